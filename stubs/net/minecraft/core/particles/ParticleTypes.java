// Stand-in for the game's ParticleTypes (Minecraft is not served here): the particles the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions f_123797_ = new ParticleOptions("f_123797_");
    public static final ParticleOptions f_175830_ = new ParticleOptions("f_175830_");
}
