/*
 * Runs a server-side state machine for each player's set of blades tied to one held weapon stack
 * and hotbar slot. Input actions create or update a Session, and the per-player tick then drives
 * each Blade through orbit, guard, launched, returning and cooldown states. A charged "final" move
 * gathers the free blades into a ring and pushes it forward. Cooldowns are saved as absolute ticks
 * in the player's persistent data whenever a session is cleared, and read back when a new session
 * is built. Sessions live in one static map keyed by player UUID.
 */
package dev.eltalio;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class BladeStateManager {
    /**
     * ORBIT and GUARD both count as free blades for firing and for the final move; only COOLDOWN
     * is skipped by recall.
     */
    public enum State { ORBIT, GUARD, LAUNCHED, RETURNING, COOLDOWN }

    /**
     * One blade's flight state. `since` is the tick its current state began, except during a
     * staggered recall, when it can lie in the future.
     */
    public static final class Blade {
        public final UUID id = UUID.randomUUID();
        public final int index;
        public State state = State.ORBIT;
        public long since;
        /**
         * The zero vector doubles as a "never placed" marker: tick code compares by reference and
         * snaps the blade straight to its first target.
         */
        public Vec3 position = Vec3.f_82478_;
        public Vec3 direction = Vec3.f_82478_;
        public Vec3 target = Vec3.f_82478_;
        public Vec3 origin = Vec3.f_82478_;
        public boolean returning;
        /**
         * Entities this blade has already damaged during the current launch. It is cleared on each
         * new shot, so a target is damaged at most once per flight.
         */
        public final Set<UUID> hits = new HashSet<>();

        Blade(int i) {
            index = i;
        }
    }

    /**
     * Holds everything for one player: the blades, the weapon stack and slot the session is bound
     * to, and the game-tick deadlines for each cooldown.
     */
    public static final class Session {
        public final Blade[] blades;
        public ItemStack weapon;
        public int slot;
        public int cursor;
        public boolean enabled;
        public boolean pressed;
        public long pressAt;
        public long nextShot;
        public long guardUntil;
        public long guardReady;
        public long finalReady;
        /**
         * A negative value means no final move is gathering or flying. Many checks use `gatherAt
         * >= 0` to block firing, pressing and orbit updates.
         */
        public long gatherAt = -1;
        public int gatherTicks;
        public Vec3 finalDirection = Vec3.f_82478_;
        public Vec3 finalOrigin = Vec3.f_82478_;
        public double finalDistance;
        public boolean finalFlying;
        public final Set<UUID> finalHits = new HashSet<>();

        Session(ServerPlayer p) {
            weapon = p.m_21205_();
            slot = p.m_150109_().f_35977_;
            // The blade count is read from config only when the session is built, so a config
            // change takes effect on the next session.
            blades = new Blade[Config.COUNT.get()];
            for (int i = 0; i < blades.length; i++) blades[i] = new Blade(i);
            long now = p.m_9236_().m_46467_();
            CompoundTag data = p.getPersistentData();
            finalReady = restoreReady(data, "final", now);
            guardReady = restoreReady(data, "guard", now);
            nextShot = restoreReady(data, "shot", now);
            for (Blade b : blades) {
                // Per-blade absolute tick if present, otherwise the older shared remaining-ticks value
                long recovery = data.m_128441_("eltalio.recovery." + b.index)
                        ? data.m_128454_("eltalio.recovery." + b.index) - now
                        : data.m_128454_("eltalio.recoveryRemaining");
                // A blade with recovery left starts in COOLDOWN, backdated so it ends after
                // exactly that many ticks. With recovery 25, since = now - 35, and the 60-tick
                // check passes 25 ticks later. Values above 60 are capped at a full 60-tick
                // cooldown.
                if (recovery > 0) {
                    b.state = State.COOLDOWN;
                    b.since = now - 60 + Math.min(60, recovery);
                }
            }
        }
    }

    // Reads the absolute ready tick, falling back to the older "remaining ticks" key
    private static long restoreReady(CompoundTag data, String name, long now) {
        // With an absolute key, a stored tick of 1200 at now = 1000 gives 1200, and a past tick
        // gives now. With only the legacy key, a stored remaining value of 40 gives now + 40, and
        // negatives count as zero.
        String key = "eltalio." + name + "ReadyTick";
        return data.m_128441_(key)
                ? Math.max(now, data.m_128454_(key))
                : now + Math.max(0, data.m_128454_("eltalio." + name + "Remaining"));
    }

    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    public static Session session(ServerPlayer p) {
        return SESSIONS.get(p.m_20148_());
    }

    /**
     * Requires a live, non-spectating player whose main-hand stack is the mod's blade item.
     */
    public static boolean holding(ServerPlayer p) {
        return p.m_6084_() && !p.m_5833_() && p.m_21205_().m_150930_(EltaLioMod.BLADE.get());
    }

    /**
     * Action 0 starts a press, 1 releases it, 2 recalls or raises the guard, and 3 disables and
     * recalls. A session is created on first input and is bound to the exact stack instance and
     * slot current at that moment.
     */
    public static void input(ServerPlayer p, int action) {
        if (!holding(p)) return;
        Session s = SESSIONS.computeIfAbsent(p.m_20148_(), id -> new Session(p));
        // The comparison is by reference. Any swap to a different stack object or hotbar slot ends
        // the session, which saves its cooldowns, instead of reusing it.
        if (s.weapon != p.m_21205_() || s.slot != p.m_150109_().f_35977_) {
            clear(p);
            return;
        }
        long now = p.m_9236_().m_46467_();
        if (action == 0) {
            // A press is ignored while already pressed or while a final move is in progress, so
            // pressAt keeps its first value.
            if (!s.pressed && s.gatherAt < 0) {
                s.pressed = true;
                s.pressAt = now;
            }
        } else if (action == 1) {
            if (!s.pressed) return;
            s.pressed = false;
            long held = now - s.pressAt;
            // A hold of at least CHARGE ticks tries the final move. Otherwise the first release
            // only enables the blades, and later releases fire one.
            if (held >= Config.CHARGE.get() && s.enabled) {
                // Every precondition is checked before `consume` runs, because `consume` really
                // removes items. The cost is paid only when the ring can actually form.
                if (now < s.finalReady || s.gatherAt >= 0 || available(s) == 0 || !canFormFinal(p)
                        || !consume(p, Config.FINAL_COST.get())) return;
                s.finalReady = now + Config.FINAL_CD.get();
                s.gatherAt = now;
                s.finalDirection = p.m_20154_().m_82541_();
                s.finalOrigin = p.m_146892_().m_82549_(s.finalDirection.m_82490_(2)).m_82520_(0, .35, 0);
                s.finalDistance = 0;
                s.finalHits.clear();
                // Every free blade is put into GUARD. tickFinal moves only GUARD blades, so
                // launched, returning or cooling blades stay out of the ring.
                for (Blade b : s.blades) if (b.state == State.ORBIT || b.state == State.GUARD) {
                    b.state = State.GUARD;
                    b.since = now;
                }
                sound(p, "gather", .8f);
            } else if (!s.enabled) {
                s.enabled = true;
            } else {
                fire(p, s, now);
            }
        } else if (action == 2) {
            s.pressed = false;
            // Recall wins over guarding whenever any blade is launched or a final move is active.
            // Otherwise guarding needs the blades enabled, its cooldown passed and at least one
            // free blade.
            boolean flying = Arrays.stream(s.blades).anyMatch(b -> b.state == State.LAUNCHED) || s.gatherAt >= 0;
            if (flying) recall(s, now);
            else if (s.enabled && now >= s.guardReady && available(s) > 0) {
                s.guardUntil = now + 60;
                s.guardReady = now + Config.GUARD_CD.get();
            }
        } else if (action == 3) {
            s.pressed = false;
            s.enabled = false;
            recall(s, now);
        }
    }

    /**
     * Counts blades that are free to fire, guard or join the final move.
     */
    public static int available(Session s) {
        return (int) Arrays.stream(s.blades).filter(b -> b.state == State.ORBIT || b.state == State.GUARD).count();
    }

    private static boolean consume(ServerPlayer p, int count) {
        // Creative-mode players and a zero cost always succeed without touching the inventory.
        if (p.m_7500_() || count == 0) return true;
        int total = 0;
        for (ItemStack stack : p.m_150109_().f_35974_) if (stack.m_150930_(Items.f_42525_)) total += stack.m_41613_();
        // The full total is counted first, so a shortfall returns false with nothing removed. The
        // second pass takes items from stacks in inventory order until the cost is met.
        if (total < count) return false;
        int left = count;
        for (ItemStack stack : p.m_150109_().f_35974_) {
            if (!stack.m_150930_(Items.f_42525_)) continue;
            int n = Math.min(left, stack.m_41613_());
            stack.m_41774_(n);
            left -= n;
            if (left == 0) break;
        }
        p.m_150109_().m_6596_();
        return true;
    }

    /**
     * Fires one free blade round-robin from the cursor. For example, with 6 blades, cursor 4, and
     * blades 4 and 5 busy, blade 0 fires and the cursor moves to 1.
     */
    private static void fire(ServerPlayer p, Session s, long now) {
        if (now < s.nextShot || s.gatherAt >= 0) return;
        Blade b = null;
        for (int offset = 0; offset < s.blades.length; offset++) {
            Blade candidate = s.blades[(s.cursor + offset) % s.blades.length];
            if (candidate.state == State.ORBIT || candidate.state == State.GUARD) {
                b = candidate;
                break;
            }
        }
        // The short swept check just ahead of the eye stops a blade from spawning inside a wall.
        // The cost is charged only after a blade is found and that path is clear.
        if (b == null || !BladeCombatHandler.sweptClear(p, p.m_146892_(),
                p.m_146892_().m_82549_(p.m_20154_().m_82490_(.6)), .18) || !consume(p, Config.SHOT_COST.get())) return;
        s.cursor = (b.index + 1) % s.blades.length;
        s.nextShot = now + Config.INTERVAL.get();
        b.state = State.LAUNCHED;
        b.since = now;
        b.returning = false;
        b.hits.clear();
        Vec3 eye = p.m_146892_(), look = p.m_20154_();
        b.origin = eye;
        b.position = eye.m_82549_(look.m_82490_(.6));
        b.direction = look;
        // Starts at the full range and shrinks as closer hits are found, so the last direction set
        // belongs to the nearest entity whose box crosses the look ray and has a clear line of
        // sight.
        double nearest = Config.RANGE.get();
        // Aim at the nearest visible entity along the look ray
        for (LivingEntity e : p.m_9236_().m_6443_(LivingEntity.class,
                p.m_20191_().m_82400_(nearest), x -> BladeCombatHandler.legal(p, x))) {
            Optional<Vec3> hit = e.m_20191_().m_82400_(.15)
                    .m_82371_(eye, eye.m_82549_(look.m_82490_(Config.RANGE.get())));
            if (hit.isPresent() && eye.m_82554_(hit.get()) < nearest
                    && BladeCombatHandler.clear(p, eye, hit.get())) {
                nearest = eye.m_82554_(hit.get());
                // The blade aims at the entity's box centre, not the ray hit point, so it homes
                // toward the body. With no match it keeps flying along the look vector.
                b.direction = e.m_20191_().m_82399_().m_82546_(b.position).m_82541_();
            }
        }
        b.target = b.position.m_82549_(b.direction.m_82490_(Config.RANGE.get()));
        sound(p, "launch", .6f);
    }

    private static void recall(Session s, long now) {
        // Only a recall during gathering or final flight is staggered: blade i waits i*2 ticks
        // before moving, so blade 3 starts 6 ticks later.
        boolean stagger = s.gatherAt >= 0;
        s.gatherAt = -1;
        s.finalFlying = false;
        s.guardUntil = 0;
        // Cooling blades keep their timers. Every other blade, including one already returning,
        // restarts its return from now.
        for (Blade b : s.blades) if (b.state != State.COOLDOWN) {
            b.state = State.RETURNING;
            b.since = now + (stagger ? b.index * 2 : 0);
            b.returning = true;
        }
    }

    public static Vec3 orbit(ServerPlayer p, int i, long now) {
        // Blade indices are spaced PI/3 apart, so indices 0 to 5 sit evenly around a 1.3 radius
        // circle. A doubled-frequency sine term bobs their height by up to 0.18.
        double a = now * .045 + i * Math.PI / 3;
        return p.m_20182_().m_82520_(Math.cos(a) * 1.3, 1.05 + Math.sin(a * 2) * .18, Math.sin(a) * 1.3);
    }

    private static Vec3 arc(ServerPlayer p, Session s, Blade b, long now) {
        // While a final move is active the fixed final direction is used, so the guard arc does
        // not follow the player's head.
        Vec3 d = (s.gatherAt >= 0 ? s.finalDirection : p.m_20154_()).m_82541_();
        Vec3 side = d.m_82537_(new Vec3(0, 1, 0));
        // Looking straight up or down makes the cross product with world-up nearly zero, so a
        // fixed side axis is substituted to keep normalisation defined.
        if (side.m_82556_() < .01) side = new Vec3(1, 0, 0);
        side = side.m_82541_();
        Vec3 up = side.m_82537_(d).m_82541_();
        // Blade index maps to an angle around the arc: index 0 sits at -1.25 rad and index 5 at
        // +1.25 rad. Even indices use radius 1.25 and odd ones 1.65, which staggers the blades
        // into two layers.
        double a = (b.index - 2.5) * .5;
        double r = b.index % 2 == 0 ? 1.25 : 1.65;
        return p.m_146892_().m_82549_(d.m_82490_(1.8)).m_82549_(side.m_82490_(Math.sin(a) * r))
                .m_82549_(up.m_82490_(Math.cos(a) * r - .6));
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e) {
        // Only the END phase on the server side is handled. Players without a session are skipped,
        // so sessions are created only through input.
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        Session s = SESSIONS.get(p.m_20148_());
        if (s == null) return;
        if (!holding(p) || s.weapon != p.m_21205_() || s.slot != p.m_150109_().f_35977_) {
            clear(p);
            return;
        }
        long now = p.m_9236_().m_46467_();
        // The final move advances before the blade loop, so a recall it triggers turns blades into
        // RETURNING within the same tick.
        if (s.gatherAt >= 0) tickFinal(p, s, now);
        for (Blade b : s.blades) {
            // A blade whose 60 ticks are up becomes ORBIT and then falls through into the orbit
            // branch in this same pass.
            if (b.state == State.COOLDOWN) {
                if (now - b.since < 60) continue;
                b.state = State.ORBIT;
                b.since = now;
            }
            if (b.state == State.LAUNCHED) tickShot(p, s, b, now);
            else if (b.state == State.RETURNING) {
                // Staggered returns wait here until their future `since` tick arrives.
                if (now < b.since) continue;
                Vec3 dest = orbit(p, b.index, now);
                // A blade recalled before it was ever placed lands at once, as in the orbit branch.
                if (b.position == Vec3.f_82478_) b.position = dest;
                Vec3 delta = dest.m_82546_(b.position);
                // Movement is capped at 1.1 blocks per tick. At a distance of 5.5 the factor is
                // 0.2, so the blade moves exactly 1.1. The 0.01 floor avoids dividing by zero when
                // it is already there.
                b.position = b.position.m_82549_(delta.m_82490_(Math.min(1, 1.1 / Math.max(.01, delta.m_82553_()))));
                // A blade lands once within 0.5 of its orbit slot, or after 80 ticks of returning,
                // so it cannot chase a fast-moving player forever.
                if (delta.m_82553_() < .5 || now - b.since > 80) {
                    b.state = State.ORBIT;
                    b.since = now;
                    b.returning = false;
                }
            } else if (s.gatherAt < 0) {
                // Holding a charge or an active guard window pulls free blades into the arc;
                // otherwise they orbit. This branch is skipped during a final move so tickFinal
                // has sole control of GUARD blades.
                boolean charge = s.pressed && now - s.pressAt >= Config.CHARGE.get();
                State nextState = charge || now < s.guardUntil ? State.GUARD : State.ORBIT;
                if (b.state != nextState) {
                    b.state = nextState;
                    b.since = now;
                }
                Vec3 target = b.state == State.GUARD ? arc(p, s, b, now) : orbit(p, b.index, now);
                b.position = b.position == Vec3.f_82478_ ? target
                        : b.position.m_165921_(target, b.state == State.GUARD ? .18 : .6);
            }
        }
        if (now < s.guardUntil && s.gatherAt < 0) guard(p, s, now);
        // The session is sent to the client every third tick, not every tick.
        if (now % 3 == 0) BladeNetwork.sync(p, s);
    }

    private static void tickShot(ServerPlayer p, Session s, Blade b, long now) {
        Vec3 next = b.position.m_82549_(b.direction.m_82490_(Config.SPEED.get()));
        // A shot that is older than 80 ticks, or whose next step would pass the configured range
        // from its launch point, turns back without moving.
        if (now - b.since > 80 || next.m_82554_(b.origin) > Config.RANGE.get()) {
            b.state = State.RETURNING;
            b.since = now;
            b.returning = true;
            return;
        }
        // The fraction of the step that is free of obstruction shortens `next`. A value below 1
        // later sends the blade back after it reaches the obstruction.
        double fraction = BladeCombatHandler.flightFraction(p, b.position, next, .18);
        next = b.position.m_165921_(next, fraction);
        LivingEntity best = null;
        double distance = Double.MAX_VALUE;
        for (LivingEntity target : p.m_9236_().m_6443_(LivingEntity.class,
                new AABB(b.position, next).m_82400_(.24), x -> BladeCombatHandler.legal(p, x)
                        && BladeCombatHandler.clear(p, b.position, x.m_20191_().m_82399_()))) {
            AABB box = target.m_20191_().m_82400_(.18);
            Optional<Vec3> h = box.m_82371_(b.position, next);
            // A box that already contains the blade counts as distance 0. Otherwise the squared
            // distance to the entry point ranks targets, so the nearest box along the segment
            // wins.
            double hitDistance = box.m_82390_(b.position) ? 0
                    : h.isPresent() ? b.position.m_82557_(h.get()) : Double.MAX_VALUE;
            if (hitDistance < distance) {
                best = target;
                distance = hitDistance;
            }
        }
        b.position = next;
        // A target already hit during this flight is not hit again. In that case the blade keeps
        // flying unless it was stopped by an obstruction.
        if (best != null && b.hits.add(best.m_20148_())) {
            if (BladeCombatHandler.hit(p, best, Config.DAMAGE.get().floatValue()))
                BladeNetwork.impact(p, best.m_20191_().m_82399_(), b.direction, false);
            b.state = State.RETURNING;
            b.since = now;
            b.returning = true;
            sound(p, "hit", .5f);
        } else if (fraction < 1) {
            b.state = State.RETURNING;
            b.since = now;
            b.returning = true;
        }
    }

    /**
     * Checks line of sight from the eye to the ring centre and to 24 points spaced PI/12 apart on
     * a 1.7 radius circle. This matches the ring's starting size in tickFinal.
     */
    private static boolean canFormFinal(ServerPlayer p) {
        Vec3 eye = p.m_146892_();
        Vec3 d = p.m_20154_().m_82541_();
        Vec3 center = eye.m_82549_(d.m_82490_(2)).m_82520_(0, .35, 0);
        if (!BladeCombatHandler.clear(p, eye, center)) return false;
        Vec3 side = d.m_82537_(new Vec3(0, 1, 0));
        if (side.m_82556_() < .01) side = new Vec3(1, 0, 0);
        side = side.m_82541_();
        Vec3 up = side.m_82537_(d).m_82541_();
        for (int i = 0; i < 24; i++) {
            double a = i * Math.PI / 12;
            Vec3 end = center.m_82549_(side.m_82490_(Math.cos(a) * 1.7)).m_82549_(up.m_82490_(Math.sin(a) * 1.7));
            if (!BladeCombatHandler.clear(p, eye, end)) return false;
        }
        return true;
    }

    private static void tickFinal(ServerPlayer p, Session s, long now) {
        long age = now - s.gatherAt;
        Vec3 d = s.finalDirection;
        Vec3 side = d.m_82537_(new Vec3(0, 1, 0));
        if (side.m_82556_() < .01) side = new Vec3(1, 0, 0);
        side = side.m_82541_();
        Vec3 up = side.m_82537_(d).m_82541_();
        // Gathering phase: blades converge into a shrinking ring before launch
        if (age < 15) {
            // The radius holds at 1.7 for ticks 0 to 7, then shrinks linearly to 0.65 at tick 15.
            // At age 11 it is 1.7 - 3/7 * 1.05 = 1.25.
            double radius = age < 8 ? 1.7 : 1.7 - (age - 8) / 7.0 * 1.05;
            for (Blade b : s.blades) if (b.state == State.GUARD) {
                Vec3 end = s.finalOrigin.m_82549_(side.m_82490_(Math.cos(b.index * Math.PI / 3) * radius))
                        .m_82549_(up.m_82490_(Math.sin(b.index * Math.PI / 3) * radius));
                b.position = b.position.m_165921_(end, .25);
            }
            return;
        }
        // From age 15 the ring advances 0.8 blocks per tick. The launch sound plays only on the
        // first flight tick.
        s.finalFlying = true;
        if (age == 15) sound(p, "launch", .9f);
        double step = .8;
        Vec3 center = s.finalOrigin.m_82549_(d.m_82490_(s.finalDistance));
        for (int i = 0; i < BladeGeometry.COS.length; i++) for (double radius : BladeGeometry.BLOCK_RADII) {
            Vec3 v = center.m_82549_(side.m_82490_(BladeGeometry.COS[i] * radius))
                    .m_82549_(up.m_82490_(BladeGeometry.SIN[i] * radius));
            // Every sampled point on every configured radius must have a clear path for the next
            // step. A single blocked point recalls the whole ring before any damage is dealt this
            // tick.
            if (!BladeCombatHandler.clear(p, v, v.m_82549_(d.m_82490_(step)))) {
                recall(s, now);
                return;
            }
        }
        for (LivingEntity target : p.m_9236_().m_6443_(LivingEntity.class,
                new AABB(center, center.m_82549_(d.m_82490_(step))).m_82400_(2), x -> BladeCombatHandler.legal(p, x))) {
            // At most five distinct targets are damaged over the whole final move, and each is
            // damaged at most once.
            if (s.finalHits.size() >= 5) break;
            if (s.finalHits.contains(target.m_20148_())) continue;
            boolean touches = false;
            for (int i = 0; i < 48 && !touches; i++) {
                double a = i * Math.PI / 24;
                Vec3 v = center.m_82549_(side.m_82490_(Math.cos(a) * BladeGeometry.RING_RADIUS))
                        .m_82549_(up.m_82490_(Math.sin(a) * BladeGeometry.RING_RADIUS));
                // An entity counts as touched when any of 48 points on the ring's rim sweeps
                // through its slightly enlarged box with a clear line of sight to its centre.
                touches = BladeCombatHandler.intersects(target.m_20191_().m_82400_(.2), v, v.m_82549_(d.m_82490_(step)))
                        && BladeCombatHandler.clear(p, v, target.m_20191_().m_82399_());
            }
            if (touches) {
                s.finalHits.add(target.m_20148_());
                if (BladeCombatHandler.hit(p, target, Config.FINAL_DAMAGE.get().floatValue())) {
                    BladeNetwork.impact(p, target.m_20191_().m_82399_(), d, true);
                    sound(p, "hit", .65f);
                }
            }
        }
        s.finalDistance += step;
        center = s.finalOrigin.m_82549_(d.m_82490_(s.finalDistance));
        for (Blade b : s.blades) if (b.state == State.GUARD) b.position = center
                .m_82549_(side.m_82490_(Math.cos(b.index * Math.PI / 3) * BladeGeometry.RING_RADIUS))
                .m_82549_(up.m_82490_(Math.sin(b.index * Math.PI / 3) * BladeGeometry.RING_RADIUS));
        // The move ends with a staggered recall once the travelled distance reaches the configured
        // final range.
        if (s.finalDistance >= Config.FINAL_RANGE.get()) recall(s, now);
    }

    private static void guard(ServerPlayer p, Session s, long now) {
        // Only Arrow entities within a 3-block box are considered. Still arrows and the player's
        // own arrows are ignored.
        for (AbstractArrow arrow : p.m_9236_().m_45976_(Arrow.class, p.m_20191_().m_82400_(3))) {
            if (arrow.m_20184_().m_82556_() < .01 || arrow.m_19749_() == p) continue;
            Vec3 relative = arrow.m_20182_().m_82546_(p.m_146892_());
            // Only block arrows close, in front of the player and moving toward them
            if (relative.m_82553_() > 2.8 || relative.m_82541_().m_82526_(p.m_20154_()) < .5
                    || arrow.m_20184_().m_82526_(relative) >= 0
                    || !BladeCombatHandler.clear(p, p.m_146892_(), arrow.m_20182_())) continue;
            // Each blocked arrow puts the first GUARD blade into a 60-tick COOLDOWN. Once none are
            // left, the remaining arrows get through.
            Blade b = Arrays.stream(s.blades).filter(x -> x.state == State.GUARD).findFirst().orElse(null);
            if (b == null) return;
            arrow.m_146870_();
            b.state = State.COOLDOWN;
            b.since = now;
            sound(p, "guard", .5f);
            p.m_284548_().m_8767_(ParticleTypes.f_123797_, b.position.f_82479_, b.position.f_82480_,
                    b.position.f_82481_, 5, .12, .12, .12, .02);
        }
    }

    public static void sound(ServerPlayer p, String name, float volume) {
        // Looks up the named sound in the mod's namespace at the player's block position with
        // pitch 1.
        p.m_9236_().m_5594_(null, p.m_20183_(), ForgeRegistries.SOUND_EVENTS.getValue(
                new ResourceLocation("eltalio", name)), SoundSource.PLAYERS, volume, 1);
    }

    /**
     * Ends a session and saves every deadline as an absolute tick, never earlier than now, so a
     * restored session resumes with the same remaining time.
     */
    public static void clear(ServerPlayer p) {
        Session s = SESSIONS.remove(p.m_20148_());
        if (s == null) return;
        CompoundTag data = p.getPersistentData();
        long now = p.m_9236_().m_46467_();
        data.m_128356_("eltalio.finalReadyTick", Math.max(now, s.finalReady));
        data.m_128356_("eltalio.guardReadyTick", Math.max(now, s.guardReady));
        data.m_128356_("eltalio.shotReadyTick", Math.max(now, s.nextShot));
        // Non-cooling blades store `now`, so the Session constructor computes zero recovery for
        // them.
        for (Blade b : s.blades) data.m_128356_("eltalio.recovery." + b.index,
                b.state == State.COOLDOWN ? Math.max(now, b.since + 60) : now);
        // The old remaining-ticks keys are removed so they cannot override the absolute ticks on
        // later restores.
        for (String legacy : new String[]{"finalRemaining", "guardRemaining", "shotRemaining", "recoveryRemaining"})
            data.m_128473_("eltalio." + legacy);
        BladeNetwork.clear(p);
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent e) {
        // Each online player's state is saved before the map is emptied. Clearing the map
        // afterwards also drops any session whose player was not in the list.
        for (ServerPlayer p : e.getServer().m_6846_().m_11314_()) clear(p);
        SESSIONS.clear();
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) clear(p);
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) clear(p);
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone e) {
        // The old entity's session is saved first, so its updated deadlines land in its persistent
        // data before every "eltalio." key is carried over to the new entity.
        if (e.getOriginal() instanceof ServerPlayer p) clear(p);
        CompoundTag original = e.getOriginal().getPersistentData();
        for (String key : original.m_128431_()) if (key.startsWith("eltalio."))
            e.getEntity().getPersistentData().m_128365_(key, original.m_128423_(key).m_6426_());
    }
}
