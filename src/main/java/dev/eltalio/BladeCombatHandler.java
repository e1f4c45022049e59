/*
 * Decides whether a server player may strike a living entity, and tests blade paths against block
 * collision. Paths are straight segments traced as 27 parallel rays offset by a radius-scaled
 * grid. sweptClear gives a yes or no, and flightFraction reports how far the sweep gets before the
 * first block hit. hit checks legal before applying damage.
 */
package dev.eltalio;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class BladeCombatHandler {
    public static boolean legal(ServerPlayer p, LivingEntity e) {
        // Rejects the player itself, entities whose m_9236_ differs from the player's, and any
        // entity failing the other two checks.
        if (e == p || !e.m_6084_() || e.m_9236_() != p.m_9236_() || e.m_5833_()) {
            return false;
        }
        // With friendly fire off, allies and the player's own tamed animals are never hit.
        // Whether other players can be hit is decided by the PVP block below.
        if (!Config.FRIENDLY.get()) {
            if (p.m_7307_(e) || (e instanceof TamableAnimal t && t.m_21830_(p))) {
                return false;
            }
        }
        // Reached only after the friendly-fire filter, so a player it rejects never gets here.
        if (e instanceof Player other) {
            return Config.PVP.get() && p.f_8924_.m_129799_() && p.m_7099_(other);
        }
        // Non-player entities count only when they implement Enemy, so passive mobs are never hit.
        return e instanceof Enemy;
    }

    public static boolean clear(ServerPlayer p, Vec3 a, Vec3 b) {
        // Fluid.NONE lets the trace pass through liquids; any collider hit means the path is not
        // clear.
        return p.m_9236_().m_45547_(new ClipContext(a, b, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                p)).m_6662_() == HitResult.Type.MISS;
    }

    // Checks the path from a 3x3x3 grid of offsets around it, so the blade's width is accounted for.
    public static boolean sweptClear(ServerPlayer p, Vec3 a, Vec3 b, double radius) {
        // The offsets include the centre, and one blocked ray fails the whole sweep.
        for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) for (int z = -1; z <= 1; z++) {
            Vec3 o = new Vec3(x * radius, y * radius, z * radius);
            if (!clear(p, a.m_82549_(o), b.m_82549_(o))) return false;
        }
        return true;
    }

    public static double flightFraction(ServerPlayer p, Vec3 from, Vec3 to, double radius) {
        double fraction = 1.0;
        double length = from.m_82554_(to);
        // A zero-length path returns 0 instead of dividing by zero.
        if (length < 1.0E-8) return 0.0D;
        for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) for (int z = -1; z <= 1; z++) {
            Vec3 o = new Vec3(x * radius, y * radius, z * radius);
            Vec3 start = from.m_82549_(o); Vec3 end = to.m_82549_(o);
            BlockHitResult hit = p.m_9236_().m_45547_(new ClipContext(start, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
            // For example, with length 10 and a hit 4 blocks from that ray's start, the candidate
            // is 0.4; the smallest over all rays wins.
            if (hit.m_6662_() != HitResult.Type.MISS) fraction = Math.min(fraction, start.m_82554_(hit.m_82450_()) / length);
        }
        return Math.max(0.0D, Math.min(1.0D, fraction));
    }

    public static boolean intersects(AABB box, Vec3 a, Vec3 b) {
        // Covers either endpoint lying inside the box as well as the segment crossing it.
        return box.m_82390_(a) || box.m_82390_(b) || box.m_82371_(a, b).isPresent();
    }

    public static boolean hit(ServerPlayer p, LivingEntity e, float damage) {
        // Returns false without calling the damage method when the target is not legal.
        return legal(p, e) && e.m_6469_(p.m_269291_().m_269104_(p, p), damage);
    }
}
