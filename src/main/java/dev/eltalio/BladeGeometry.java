/*
 * Holds shared blade geometry: a fixed ring radius with a smaller and a larger radius beside it,
 * 96-entry cosine and sine tables, and a Basis of side, up and direction vectors. Basis.point
 * offsets a center by cos(angle)·radius along side and sin(angle)·radius along up.
 */
package dev.eltalio;

import net.minecraft.world.phys.Vec3;

public final class BladeGeometry {
    public static final double RING_RADIUS = 1.45D;
    public static final double[] BLOCK_RADII = {1.20D, RING_RADIUS, 1.70D};
    public static final double[] COS = new double[96];
    public static final double[] SIN = new double[96];

    static {
        for (int i = 0; i < COS.length; i++) {
            // Each step is π/48, so the 96 entries cover one full turn; i = 24 gives π/2 (COS
            // about 0, SIN 1).
            double angle = Math.PI * i / 48.0D;
            COS[i] = Math.cos(angle);
            SIN[i] = Math.sin(angle);
        }
    }

    public record Basis(Vec3 side, Vec3 up, Vec3 direction) {
        public Vec3 point(Vec3 center, double angle, double radius) {
            return center
                    .m_82549_(side.m_82490_(Math.cos(angle) * radius))
                    .m_82549_(up.m_82490_(Math.sin(angle) * radius));
        }
    }

    public static Basis basis(Vec3 direction) {
        // A direction whose m_82556_ is below 1.0e-8 is replaced by (0, 0, 1).
        Vec3 d = direction.m_82556_() < 1.0e-8 ? new Vec3(0.0, 0.0, 1.0) : direction.m_82541_();
        Vec3 side = d.m_82537_(new Vec3(0.0, 1.0, 0.0));
        if (side.m_82556_() < 0.01) side = new Vec3(1.0, 0.0, 0.0);
        side = side.m_82541_();
        return new Basis(side, side.m_82537_(d).m_82541_(), d);
    }

    private BladeGeometry() {}
}
