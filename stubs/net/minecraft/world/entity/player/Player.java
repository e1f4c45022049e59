// Stand-in for the game's Player (Minecraft is not served here): inventory, creative and spectator flags.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public Inventory inventory = new Inventory();
    public boolean creative, spectator;

    public Player(Level level) { super(level); }

    public Inventory m_150109_() { return inventory; }
    @Override public ItemStack m_21205_() { return inventory.f_35974_.get(inventory.f_35977_); }
    public boolean m_7500_() { return creative; }
    @Override public boolean m_5833_() { return spectator; }
    /** Players on the same team cannot harm each other. */
    public boolean m_7099_(Player other) { return !m_7307_(other); }
}
