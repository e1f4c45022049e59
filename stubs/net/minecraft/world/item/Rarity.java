// Stand-in for the game's Rarity (Minecraft is not served here).
package net.minecraft.world.item;

public enum Rarity { COMMON, RARE }
