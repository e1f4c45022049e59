// Stand-in for the game's DamageSources (Minecraft is not served here).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource m_269104_(Entity direct, Entity cause) { return new DamageSource(direct, cause); }
}
