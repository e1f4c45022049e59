// Stand-in for the game's DamageSource (Minecraft is not served here): who dealt the damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(Entity direct, Entity cause) {}
