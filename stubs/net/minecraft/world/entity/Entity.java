// Stand-in for the game's Entity (Minecraft is not served here): position, look, box, motion and the
// Forge persistent data. A new entity is placed in its level at once.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    public Level level;
    protected int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    public Vec3 position = Vec3.f_82478_;
    public Vec3 look = new Vec3(0, 0, 1);
    public Vec3 motion = Vec3.f_82478_;
    public double width = .6, height = 1.8, eyeHeight = 1.62;
    public boolean removed, sneaking;
    /** Scoreboard team name; entities on the same team are allies. */
    public String team;
    private final CompoundTag persistentData = new CompoundTag();

    public Entity(Level level) {
        level.entities.add(this);
        this.level = level;
    }

    public Entity at(double x, double y, double z) { position = new Vec3(x, y, z); return this; }

    public Level m_9236_() { return level; }
    public UUID m_20148_() { return uuid; }
    public int m_19879_() { return id; }
    public Vec3 m_20182_() { return position; }
    /**
     * Returns the current position with no blending by partial tick, unlike the game, which
     * interpolates from the previous tick's position.
     */
    public Vec3 m_20318_(float partialTick) { return position; }
    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }
    public AABB m_20191_() {
        return new AABB(position.f_82479_ - width / 2, position.f_82480_, position.f_82481_ - width / 2,
                position.f_82479_ + width / 2, position.f_82480_ + height, position.f_82481_ + width / 2);
    }
    public Vec3 m_20154_() { return look.m_82541_(); }
    public float m_20192_() { return (float) eyeHeight; }
    public Vec3 m_146892_() { return position.m_82520_(0, eyeHeight, 0); }
    /**
     * Also ignores the partial tick; the game interpolates the eye position between ticks.
     */
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }
    public Vec3 m_20184_() { return motion; }
    public boolean m_6144_() { return sneaking; }
    public boolean m_6084_() { return !removed; }
    public boolean m_5833_() { return false; }
    public boolean m_7307_(Entity other) { return team != null && team.equals(other.team); }
    public DamageSources m_269291_() { return new DamageSources(); }
    public CompoundTag getPersistentData() { return persistentData; }

    public void m_146870_() {
        removed = true;
        level.entities.remove(this);
    }
}
