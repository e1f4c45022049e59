// Stand-in for the game's Camera (Minecraft is not served here): where the view is and its axes.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    public Vec3 position = Vec3.f_82478_;
    public final Vector3f left = new Vector3f(1, 0, 0), up = new Vector3f(0, 1, 0);

    public Vec3 m_90583_() { return position; }
    public Vector3f m_252775_() { return left; }
    public Vector3f m_253028_() { return up; }
}
