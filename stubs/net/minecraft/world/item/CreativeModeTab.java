// Stand-in for the game's CreativeModeTab (Minecraft is not served here).
package net.minecraft.world.item;

public class CreativeModeTab {}
