// Stand-in for the game's Attribute (Minecraft is not served here).
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name) {}
