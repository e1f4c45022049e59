// Stand-in for the game's particle types (Minecraft is not served here): a named particle.
package net.minecraft.core.particles;

public record ParticleOptions(String name) {}
