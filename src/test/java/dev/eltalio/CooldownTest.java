/*
 * Checks how blade cooldowns outlive a session: logout, dimension change and server stop write
 * them as absolute tick keys into the player's persistent data and clear the session, a clone
 * copies those keys, and the next session reads them back, older remaining-tick keys included.
 * armed() supplies a game whose guard and shot cooldowns are running.
 */
package dev.eltalio;

import static dev.eltalio.BladeStateManager.State.COOLDOWN;
import static dev.eltalio.BladeStateManager.State.ORBIT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Function;

import dev.eltalio.BladeStateManager.Session;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;

import org.junit.jupiter.api.Test;

class CooldownTest {
    /**
     * Level tick that saved keys and session fields are compared with.
     */
    private static long now(Game g) { return g.level.m_46467_(); }

    /** Enables the array, opens a guard and fires a shot: guard and shot cooldowns are running. */
    private static Game armed() {
        Game g = new Game();
        g.hold(1);
        g.send(2);
        g.hold(1);
        return g;
    }

    /**
     * Each event, on its own armed game, clears the session and sends an empty snapshot. It saves
     * the guard and shot ready ticks as the session held them, and the current tick for the unused
     * final strike and for blade 5, which was not cooling.
     */
    @Test void logoutDimensionChangeAndStoppingSaveAndClear() {
        List<Function<Game, Event>> events = List.of(g -> new PlayerEvent.PlayerLoggedOutEvent(g.player),
                g -> new PlayerEvent.PlayerChangedDimensionEvent(g.player), g -> new ServerStoppingEvent(g.server));
        for (Function<Game, Event> event : events) {
            Game g = armed();
            Session s = g.session();
            MinecraftForge.EVENT_BUS.post(event.apply(g));
            assertNull(g.session());
            CompoundTag data = g.player.getPersistentData();
            assertEquals(s.guardReady, data.m_128454_("eltalio.guardReadyTick"));
            assertEquals(s.nextShot, data.m_128454_("eltalio.shotReadyTick"));
            assertEquals(now(g), data.m_128454_("eltalio.finalReadyTick"));
            assertEquals(now(g), data.m_128454_("eltalio.recovery.5"));
            BladeNetwork.Snapshot cleared = g.snapshot();
            assertEquals(0, cleared.mode());
            assertEquals(-1, cleared.gather());
            assertTrue(cleared.blades().isEmpty());
        }
    }

    /**
     * Stopping still drops the session of a player missing from the list
     * server.m_6846_().m_11314_() returns, but writes no keys for it.
     */
    @Test void stoppingDropsSessionsOfUnlistedPlayers() {
        Game g = armed();
        g.server.m_6846_().m_11314_().clear();
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(g.server));
        assertNull(g.session());
        assertFalse(g.player.getPersistentData().m_128441_("eltalio.guardReadyTick"));
    }

    /**
     * Clone copies the saved keys to the new player but not the unrelated "other" key, so the copy
     * has one key fewer.
     */
    @Test void respawnCopiesSavedKeys() {
        Game g = armed();
        long guardReady = g.session().guardReady;
        g.player.getPersistentData().m_128356_("other", 1);
        ServerPlayer respawned = new ServerPlayer(g.server, g.level);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, g.player));
        assertNull(g.session());
        CompoundTag data = respawned.getPersistentData();
        assertEquals(guardReady, data.m_128454_("eltalio.guardReadyTick"));
        assertEquals(g.player.getPersistentData().m_128431_().size() - 1, data.m_128431_().size());
        assertFalse(data.m_128441_("other"));
    }

    /**
     * Blade 0 blocks an arrow and recovers 60 ticks later; after a final strike and a logout, a
     * session made 30 ticks on keeps finalReady and guardReady as the same absolute ticks, while
     * the passed shot reads as now. A blade still cooling across a dimension change recovers on
     * exactly since + 60 and is in cooldown one tick before.
     */
    @Test void newSessionKeepsRemainingCooldownsAndRecovery() {
        Game g = new Game();
        g.hold(1);
        g.send(2);
        g.tick(1);
        g.arrow(1.5, -1, null);
        g.tick(1);
        long recovered = g.session().blades[0].since + 60, guardReady = g.session().guardReady;
        g.tick(65);
        g.hold(40);
        long finalReady = g.session().finalReady;
        g.tick(20);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(g.player));
        g.tick(30);
        g.send(1);
        Session s = g.session();
        assertEquals(finalReady, s.finalReady);
        assertEquals(guardReady, s.guardReady);
        assertEquals(now(g), s.nextShot);
        assertTrue(recovered < now(g));
        assertEquals(ORBIT, s.blades[0].state);

        Game cooling = armed();
        cooling.arrow(1.5, -1, null);
        cooling.tick(1);
        BladeStateManager.Blade blocked = cooling.session().blades[1];
        assertEquals(COOLDOWN, blocked.state);
        recovered = blocked.since + 60;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(cooling.player));
        cooling.tick(10);
        cooling.send(1);
        assertEquals(COOLDOWN, cooling.session().blades[1].state);
        assertEquals(ORBIT, cooling.session().blades[2].state);
        cooling.tick((int) (recovered - now(cooling)) - 1);
        assertEquals(COOLDOWN, cooling.session().blades[1].state);
        cooling.tick(1);
        assertEquals(ORBIT, cooling.session().blades[1].state);
    }

    /**
     * Remaining keys count ticks from now: final 50 gives now + 50, guard -5 is held at now,
     * recovery 30 cools every blade for 30 ticks. After those 30 ticks the save drops the final
     * and recovery remaining keys and writes finalReadyTick as now + 20.
     */
    @Test void olderRemainingKeysAreAddedToNowAndRemovedOnSave() {
        Game g = new Game();
        CompoundTag data = g.player.getPersistentData();
        data.m_128356_("eltalio.finalRemaining", 50);
        data.m_128356_("eltalio.guardRemaining", -5);
        data.m_128356_("eltalio.recoveryRemaining", 30);
        g.send(1);
        Session s = g.session();
        assertEquals(now(g) + 50, s.finalReady);
        assertEquals(now(g), s.guardReady);
        assertEquals(now(g), s.nextShot);
        for (BladeStateManager.Blade b : s.blades) assertEquals(COOLDOWN, b.state);
        g.tick(29);
        assertEquals(COOLDOWN, s.blades[0].state);
        g.tick(1);
        assertEquals(ORBIT, s.blades[0].state);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(g.player));
        assertFalse(data.m_128441_("eltalio.finalRemaining") || data.m_128441_("eltalio.recoveryRemaining"));
        assertEquals(now(g) + 20, data.m_128454_("eltalio.finalReadyTick"));
    }
}
