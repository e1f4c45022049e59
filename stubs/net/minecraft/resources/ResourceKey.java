// Stand-in for the game's ResourceKey (Minecraft is not served here): a typed key.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {}
