/*
 * Runs the server half of the blade ability through Game: each test sends inputs or holds the key,
 * ticks, then checks the Session, entity health, dust left, recorded sounds and delivered
 * messages. A first input only enables the array, so firing takes hold(1) twice. Game's
 * constructor resets every config value to its default, so a Config.set only counts if it comes
 * after the Game it should affect is built.
 */
package dev.eltalio;

import static dev.eltalio.BladeStateManager.State.COOLDOWN;
import static dev.eltalio.BladeStateManager.State.GUARD;
import static dev.eltalio.BladeStateManager.State.LAUNCHED;
import static dev.eltalio.BladeStateManager.State.ORBIT;
import static dev.eltalio.BladeStateManager.State.RETURNING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dev.eltalio.BladeStateManager.Blade;
import dev.eltalio.BladeStateManager.Session;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class BladeServerTest {
    private final Game g = new Game();

    /**
     * Level tick that the session's ready ticks, gatherAt and Blade.since are compared with.
     */
    private long now() { return g.level.m_46467_(); }

    /**
     * Paths of all sounds the level recorded; tests only ask whether a name occurs, not how often
     * or in what order.
     */
    private List<String> sounds() { return g.level.sounds.stream().map(s -> s.sound().location().path()).toList(); }

    /**
     * Number of the session's blades in the given state.
     */
    private long count(Session s, BladeStateManager.State state) { return Arrays.stream(s.blades).filter(b -> b.state == state).count(); }

    /**
     * The first tap enables without firing. Nine ticks bring three snapshots, one per three ticks,
     * and each blade ends within .1 of its orbit point for its index at the current tick.
     */
    @Test void firstTapEnablesAndBladesOrbit() {
        g.hold(1);
        Session s = g.session();
        assertTrue(s.enabled);
        int before = g.received(BladeNetwork.Snapshot.class).size();
        g.tick(9);
        assertEquals(3, g.received(BladeNetwork.Snapshot.class).size() - before);
        BladeNetwork.Snapshot snap = g.snapshot();
        assertEquals(6, snap.available());
        assertEquals(1, snap.mode());
        assertEquals(6, snap.blades().size());
        for (Blade b : s.blades) {
            assertEquals(ORBIT, b.state);
            assertTrue(b.position.m_82554_(BladeStateManager.orbit(g.player, b.index, now())) < .1);
        }
    }

    /**
     * The second tap launches blade 0, moves the cursor to 1 and spends one dust (10 to 9). Eight
     * ticks later the zombie is at 14 of 20, so a shot deals 6, and the impact is on its box
     * centre; thirty more ticks bring the blade home without a second hit.
     */
    @Test void shotFliesHitsOnceAndReturns() {
        Zombie zombie = g.zombie(0, 0, 5);
        g.hold(1);
        g.hold(1);
        Session s = g.session();
        assertEquals(LAUNCHED, s.blades[0].state);
        assertEquals(1, s.cursor);
        assertEquals(9, g.dust());
        assertTrue(sounds().contains("launch"));
        g.tick(8);
        assertEquals(14, zombie.health);
        BladeNetwork.Impact impact = g.received(BladeNetwork.Impact.class).get(0);
        assertFalse(impact.finisher());
        assertTrue(impact.position().m_82554_(zombie.m_20191_().m_82399_()) < 1e-6);
        assertTrue(sounds().contains("hit"));
        g.tick(30);
        assertEquals(ORBIT, s.blades[0].state);
        assertEquals(14, zombie.health);
    }

    /**
     * Creative fires without spending; 1 dust against a cost of 2 fires nothing and keeps the
     * dust; a solid block at (0, 1, 0) blocks both the shot and its cost. SHOT_COST is set after
     * poor is built, and boxed's constructor resets it again.
     */
    @Test void shotCostsDustUnlessCreativeAndNeedsEnoughAndAClearSpawn() {
        g.hold(1);
        g.player.creative = true;
        g.hold(1);
        assertEquals(10, g.dust());
        assertEquals(LAUNCHED, g.session().blades[0].state);

        Game poor = new Game();
        poor.player.inventory.f_35974_.set(1, new ItemStack(Items.f_42525_, 1));
        Config.SHOT_COST.set(2);
        poor.hold(1);
        poor.hold(1);
        assertEquals(1, poor.dust());
        assertEquals(0, count(poor.session(), LAUNCHED));

        Game boxed = new Game();
        boxed.level.solid.add(new BlockPos(0, 1, 0));
        boxed.hold(1);
        boxed.hold(1);
        assertEquals(10, boxed.dust());
        assertEquals(0, count(boxed.session(), LAUNCHED));
    }

    /**
     * The TamableAnimal at 2.5 is nearer but skipped, and of the zombies only the one at 5 is hit.
     * The third press falls inside the shot interval and fires nothing; the later press fires
     * blade 1, the next in turn.
     */
    @Test void shotAimsAtNearestLegalTargetAndRoundRobinWaitsForInterval() {
        TamableAnimal animal = new TamableAnimal(g.level);
        animal.at(0, 0, 2.5);
        Zombie near = g.zombie(0, 0, 5), far = g.zombie(0, 0, 8);
        g.hold(1);
        g.hold(1);
        g.hold(1);
        assertEquals(1, count(g.session(), LAUNCHED));
        g.tick(10);
        assertEquals(20, animal.health);
        assertEquals(14, near.health);
        assertEquals(20, far.health);
        g.hold(1);
        assertEquals(LAUNCHED, g.session().blades[1].state);
    }

    /**
     * A wall at z 3 turns the shot back short of it within three ticks, sparing the zombie at 6.
     * With RANGE 4 and nothing in the way, the blade is still launched after four ticks and turns
     * back on the fifth.
     */
    @Test void wallStopsShotAndRangeTurnsItBack() {
        Zombie zombie = g.zombie(0, 0, 6);
        g.wall(3, -1, 1);
        g.hold(1);
        g.hold(1);
        g.tick(3);
        assertEquals(RETURNING, g.session().blades[0].state);
        assertTrue(g.session().blades[0].position.f_82481_ < 3);
        g.tick(10);
        assertEquals(20, zombie.health);

        Game open = new Game();
        Config.RANGE.set(4D);
        open.hold(1);
        open.hold(1);
        open.tick(4);
        assertEquals(LAUNCHED, open.session().blades[0].state);
        open.tick(1);
        assertEquals(RETURNING, open.session().blades[0].state);
    }

    /**
     * Holding 40 ticks then releasing starts the final strike: dust 10 to 7, so it costs 3,
     * finalReady lands 240 ticks on, gatherAt is the release tick, and all six blades guard.
     * Nothing flies for 14 ticks; by 30 both zombies have lost 12 and every impact is a finisher.
     * Thirty ticks on, gatherAt is -1 and nothing was hit twice.
     */
    @Test void finalStrikeGathersFliesHitsAndRecalls() {
        Zombie a = g.zombie(0, 0, 6), b = g.zombie(.5, 0, 12);
        g.hold(1);
        g.hold(40);
        Session s = g.session();
        assertEquals(7, g.dust());
        assertEquals(now() + 240, s.finalReady);
        assertEquals(now(), s.gatherAt);
        assertEquals(6, count(s, GUARD));
        assertTrue(sounds().contains("gather"));
        g.tick(14);
        assertFalse(s.finalFlying);
        assertEquals(20, a.health);
        g.tick(16);
        assertTrue(s.finalFlying);
        assertEquals(8, a.health);
        assertEquals(8, b.health);
        assertTrue(g.received(BladeNetwork.Impact.class).stream().allMatch(BladeNetwork.Impact::finisher));
        g.tick(30);
        assertEquals(-1, s.gatherAt);
        assertEquals(8, a.health);
        assertEquals(0, count(s, GUARD) + count(s, LAUNCHED));
    }

    /**
     * Of seven zombies in line from z 5 to 11, five take 12 and two keep 20, so one strike hits
     * five at most. A wall at z 9 ends the strike short of FINAL_RANGE; a wall at z 1 refuses it
     * with no cost and no gather; a long hold as the first input only enables.
     */
    @Test void finalStrikeHitsFiveAtMostAndStopsAtWallsOrRefuses() {
        List<Zombie> line = new ArrayList<>();
        for (int z = 5; z < 12; z++) line.add(g.zombie(0, 0, z));
        g.hold(1);
        g.hold(40);
        g.tick(60);
        assertEquals(5, line.stream().filter(z -> z.health == 8).count());
        assertEquals(2, line.stream().filter(z -> z.health == 20).count());

        Game walled = new Game();
        Zombie behind = walled.zombie(0, 0, 12);
        walled.wall(9, -3, 3);
        walled.hold(1);
        walled.hold(40);
        walled.tick(25);
        assertEquals(-1, walled.session().gatherAt);
        assertTrue(walled.session().finalDistance < Config.FINAL_RANGE.get());
        assertEquals(20, behind.health);

        Game blocked = new Game();
        blocked.wall(1, -3, 3);
        blocked.hold(1);
        blocked.hold(40);
        assertEquals(10, blocked.dust());
        assertEquals(-1, blocked.session().gatherAt);

        Game disabled = new Game();
        disabled.hold(40);
        assertTrue(disabled.session().enabled);
        assertEquals(10, disabled.dust());
        assertEquals(-1, disabled.session().gatherAt);
    }

    /**
     * A sneak-press guards with all six. An unowned arrow 1.5 ahead closing at 1 per tick is
     * removed and one blade cools down. After 60 ticks all six orbit again with mode still 1, and
     * a second sneak-press then puts no blade in guard.
     */
    @Test void guardBlocksArrowInFront() {
        g.hold(1);
        g.send(2);
        g.tick(1);
        Session s = g.session();
        assertEquals(6, count(s, GUARD));
        Arrow arrow = g.arrow(1.5, -1, null);
        g.tick(1);
        assertTrue(arrow.removed);
        assertEquals(1, count(s, COOLDOWN));
        assertTrue(sounds().contains("guard"));
        assertEquals(ParticleTypes.f_123797_, g.level.particles.get(0).type());
        g.tick(60);
        assertEquals(6, count(s, ORBIT));
        assertEquals(1, g.snapshot().mode());
        g.send(2);
        g.tick(1);
        assertEquals(0, count(s, GUARD));
    }

    /**
     * All four pass: one coming from behind, one ahead flying away, one closing at only .05 per
     * tick, and one the player owns.
     */
    @Test void guardLetsOtherArrowsPass() {
        g.hold(1);
        g.send(2);
        g.tick(1);
        List<Arrow> arrows = List.of(g.arrow(-1.5, 1, null), g.arrow(1.5, 1, null), g.arrow(1.5, -.05, null), g.arrow(1.5, -1, g.player));
        g.tick(1);
        assertTrue(arrows.stream().noneMatch(a -> a.removed));
        assertEquals(0, count(g.session(), COOLDOWN));
    }

    /**
     * Sneaking while a blade is in flight recalls all six instead of guarding, leaving guardUntil
     * at 0. Sneaking five ticks into a final strike sets gatherAt to -1 and spaces each blade's
     * since two ticks by index: blade 3 gets now + 6.
     */
    @Test void sneakRecallsFlyingBladesStaggeredAfterFinalStrike() {
        g.hold(1);
        g.hold(1);
        g.tick(2);
        g.send(2);
        Session s = g.session();
        assertEquals(6, count(s, RETURNING));
        assertEquals(0, s.guardUntil);
        g.tick(40);
        assertEquals(6, count(s, ORBIT));

        g.tick(10);
        g.hold(40);
        g.tick(5);
        g.send(2);
        assertEquals(-1, s.gatherAt);
        for (Blade b : s.blades) assertEquals(now() + b.index * 2L, b.since);
    }

    /**
     * Ctrl-press disables the array and recalls all six; three ticks on, the snapshot shows mode 0
     * and no blades.
     */
    @Test void ctrlPutsArrayAway() {
        g.hold(1);
        g.hold(1);
        g.send(3);
        Session s = g.session();
        assertFalse(s.enabled);
        assertEquals(6, count(s, RETURNING));
        g.tick(3);
        assertEquals(0, g.snapshot().mode());
        assertTrue(g.snapshot().blades().isEmpty());
        // Ctrl as a fresh session's first input, far from the world origin: the blades are ready at once.
        BladeStateManager.clear(g.player);
        g.player.at(500, 0, 0);
        g.send(3);
        g.tick(1);
        g.hold(1);
        assertEquals(6, BladeStateManager.available(g.session()));
    }

    /**
     * With PVP on, a shot hits another player for the same 6 as a zombie.
     */
    @Test void otherPlayerIsHitOnlyWithPvp() {
        ServerPlayer other = new ServerPlayer(g.server, g.level);
        other.at(0, 0, 5);
        Config.PVP.set(true);
        g.hold(1);
        g.hold(1);
        g.tick(8);
        assertEquals(14, other.health);
    }

    /**
     * A zombie in the player's level is legal; the player itself, an entity in another Level and a
     * TamableAnimal are not; a shared team blocks unless FRIENDLY is on; zero health blocks.
     * Another player needs both Config.PVP and server.pvp, is refused as a spectator, and with a
     * shared team stays refused even with FRIENDLY on.
     */
    @Test void targetRules() {
        ServerPlayer p = g.player, other = new ServerPlayer(g.server, g.level);
        Zombie zombie = g.zombie(0, 0, 3);
        assertTrue(BladeCombatHandler.legal(p, zombie));
        assertFalse(BladeCombatHandler.legal(p, p));
        Zombie elsewhere = new Zombie(new Level());
        assertFalse(BladeCombatHandler.legal(p, elsewhere));
        TamableAnimal pet = new TamableAnimal(g.level);
        assertFalse(BladeCombatHandler.legal(p, pet));
        zombie.team = p.team = "red";
        assertFalse(BladeCombatHandler.legal(p, zombie));
        Config.FRIENDLY.set(true);
        assertTrue(BladeCombatHandler.legal(p, zombie));
        zombie.health = 0;
        assertFalse(BladeCombatHandler.legal(p, zombie));

        Config.FRIENDLY.set(false);
        p.team = null;
        assertFalse(BladeCombatHandler.legal(p, other));
        Config.PVP.set(true);
        assertTrue(BladeCombatHandler.legal(p, other));
        g.server.pvp = false;
        assertFalse(BladeCombatHandler.legal(p, other));
        g.server.pvp = true;
        other.spectator = true;
        assertFalse(BladeCombatHandler.legal(p, other));
        other.spectator = false;
        other.team = p.team = "red";
        assertFalse(BladeCombatHandler.legal(p, other));
        Config.FRIENDLY.set(true);
        assertFalse(BladeCombatHandler.legal(p, other));
    }

    /**
     * Setting f_35977_ from 0 to 2 drops the session on the next tick and sends mode 0; back at 0,
     * the next input makes a new session that is not enabled. A new blade stack put into slot 0
     * drops the session too, though it holds the same item.
     */
    @Test void switchingAwayEndsSessionAndNextInputStartsFresh() {
        g.hold(1);
        Session first = g.session();
        g.player.inventory.f_35977_ = 2;
        g.tick(1);
        assertNull(g.session());
        assertEquals(0, g.snapshot().mode());
        g.player.inventory.f_35977_ = 0;
        g.send(0);
        assertNotNull(g.session());
        assertFalse(g.session().enabled);
        assertTrue(first != g.session());

        g.player.inventory.f_35974_.set(0, new ItemStack(EltaLioMod.BLADE.get()));
        g.tick(1);
        assertNull(g.session());
    }
}
