// Stand-in for the game's Level (Minecraft is not served here): solid blocks, entities and game time,
// with the sounds and particles played in it recorded so a run can read them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    public record Sound(SoundEvent sound, BlockPos pos, SoundSource source, float volume) {}
    public record Particle(ParticleOptions type, Vec3 position, int count) {}

    public final Set<BlockPos> solid = new HashSet<>();
    public final List<Entity> entities = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public long time;

    public long m_46467_() { return time; }

    public Entity m_6815_(int id) {
        return entities.stream().filter(e -> e.m_19879_() == id).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && e.m_20191_().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    /** Casts the ray against the solid blocks (unit cubes) and returns the nearest hit. */
    public BlockHitResult m_45547_(ClipContext c) {
        // Only full unit cubes at the solid positions are tried; the block and fluid modes are
        // ignored, and the result has no hit face or block position.
        Vec3 best = null;
        for (BlockPos pos : solid) {
            AABB cube = new AABB(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1);
            Vec3 hit = cube.m_82390_(c.from()) ? c.from() : cube.m_82371_(c.from(), c.to()).orElse(null);
            if (hit != null && (best == null || c.from().m_82557_(hit) < c.from().m_82557_(best))) best = hit;
        }
        return best == null ? new BlockHitResult(c.to(), true) : new BlockHitResult(best, false);
    }

    /**
     * Records the sound instead of playing it, keeping neither the pitch nor the excluded player.
     */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(sound, pos, source, volume));
    }
}
