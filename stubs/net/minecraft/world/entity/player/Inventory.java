// Stand-in for the game's Inventory (Minecraft is not served here): 36 slots and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = Arrays.asList(new ItemStack[36]);
    public int f_35977_;

    public Inventory() { for (int i = 0; i < f_35974_.size(); i++) f_35974_.set(i, ItemStack.f_41583_); }

    public void m_6596_() {}
}
