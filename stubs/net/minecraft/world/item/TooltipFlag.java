// Stand-in for the game's TooltipFlag (Minecraft is not served here): normal or advanced tooltips.
package net.minecraft.world.item;

public enum TooltipFlag { NORMAL }
