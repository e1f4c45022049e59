// Stand-in for the game's ChatFormatting (Minecraft is not served here).
package net.minecraft;

public enum ChatFormatting { AQUA, GRAY }
