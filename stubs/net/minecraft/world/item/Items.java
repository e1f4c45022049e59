// Stand-in for the game's Items (Minecraft is not served here): glowstone dust and the five vanilla
// weapons the client draws beside the blade.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_42525_ = new Item(new Item.Properties());
    public static final Item f_42383_ = new Item(new Item.Properties());
    public static final Item f_42430_ = new Item(new Item.Properties());
    public static final Item f_42393_ = new Item(new Item.Properties());
    public static final Item f_42386_ = new Item(new Item.Properties());
    public static final Item f_42391_ = new Item(new Item.Properties());
}
