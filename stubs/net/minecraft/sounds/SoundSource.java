// Stand-in for the game's SoundSource (Minecraft is not served here).
package net.minecraft.sounds;

public enum SoundSource { PLAYERS }
