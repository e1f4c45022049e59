// Stand-in for the game's ItemStack (Minecraft is not served here): an item and a count.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }
    public ItemStack(Item item) { this(item, 1); }

    public Item m_41720_() { return item; }
    public boolean m_150930_(Item other) { return count > 0 && item == other; }
    public int m_41613_() { return count; }
    public void m_41774_(int n) { count = Math.max(0, count - n); }
}
