// Stand-in for the game's TamableAnimal (Minecraft is not served here): a passive animal with an owner.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class TamableAnimal extends LivingEntity {
    public UUID owner;

    public TamableAnimal(Level level) { super(level); }

    public boolean m_21830_(LivingEntity entity) { return entity.m_20148_().equals(owner); }
}
