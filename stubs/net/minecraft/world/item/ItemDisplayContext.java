// Stand-in for the game's ItemDisplayContext (Minecraft is not served here).
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE }
