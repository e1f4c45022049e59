// Stand-in for the game's LivingEntity (Minecraft is not served here): health and hurt.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float health = 20;

    public LivingEntity(Level level) { super(level); }

    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }
    public ItemStack m_21205_() { return ItemStack.f_41583_; }

    /**
     * No armour, effects or invulnerability time, unlike the game's hurt.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || amount <= 0) return false;
        health = Math.max(0, health - amount);
        return true;
    }
}
