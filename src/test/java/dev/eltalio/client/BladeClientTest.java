/*
 * Checks the client half: ability key states become Input actions, server snapshots become sword
 * views that glide between updates, and impacts and formations are drawn. render clears both
 * recorders and posts one RenderLevelStageEvent; swords counts items drawn at AFTER_ENTITIES;
 * drawn counts vertices by render type name and colour.
 */
package dev.eltalio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eltalio.BladeNetwork;
import dev.eltalio.BladeNetwork.Snapshot;
import dev.eltalio.BladeNetwork.Visual;
import dev.eltalio.BladeStateManager;
import dev.eltalio.Config;
import dev.eltalio.EltaLioMod;
import dev.eltalio.Game;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class BladeClientTest {
    private final Game g = new Game();
    private final List<ItemRenderer.Drawn> items = g.mc.m_91291_().rendered;

    private void render(RenderLevelStageEvent.Stage stage) {
        items.clear();
        BufferSource.DRAWN.clear();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), 0, g.mc.f_91063_.m_109153_()));
    }

    private int swords() {
        render(RenderLevelStageEvent.Stage.AFTER_ENTITIES);
        return items.size();
    }

    /**
     * Vertex colour packed as 0xRRGGBB; a negative colour matches any vertex.
     */
    private long drawn(String type, int colour) {
        return BufferSource.DRAWN.stream().filter(v -> v.type().toString().equals(type)
                && (colour < 0 || (v.red() << 16 | v.green() << 8 | v.blue()) == colour)).count();
    }

    private List<Integer> actions() {
        return g.received(BladeNetwork.Input.class).stream().map(BladeNetwork.Input::action).toList();
    }

    /**
     * One tick with the key down, then one with it up.
     */
    private void tap() {
        g.key.down = true;
        g.tick(1);
        g.key.down = false;
        g.tick(1);
    }

    /**
     * Delivers a message to the player as the server would.
     */
    private void send(Object message) {
        g.channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> g.player), message);
    }

    /**
     * A snapshot for this player whose blades all share one visual; a count above COUNT is refused
     * on send.
     */
    private Snapshot snapshot(int blades) {
        Visual blade = new Visual(0, 0, new Vec3(1, 1, 1), new Vec3(0, 0, 1));
        return new Snapshot(g.player.m_20148_(), g.player.m_19879_(), blades, 1, 0, 0, 0, 0, -1,
                new Vec3(0, 0, 1), Vec3.f_82478_, Collections.nCopies(blades, blade));
    }

    /**
     * A plain tap sends press and release (0, 1) and enables; sneak and Ctrl taps each send a
     * single 2 and 3. The held press sends 0, and the screen interruption and the tap after
     * setting f_35977_ to 4 add one 3 between them.
     */
    @Test void keyBecomesActions() {
        tap();
        assertTrue(BladeStateManager.session(g.player).enabled);
        g.mc.f_91074_.sneaking = true;
        tap();
        g.mc.f_91074_.sneaking = false;
        Screen.controlDown = true;
        tap();
        Screen.controlDown = false;
        g.key.down = true;
        g.tick(1);
        g.mc.f_91080_ = new Screen();
        g.tick(1);
        g.mc.f_91080_ = null;
        g.key.down = false;
        g.player.inventory.f_35977_ = 4;
        tap();
        assertEquals(List.of(0, 1, 2, 3, 0, 3), actions());
    }

    /**
     * Action 4 still crosses the channel but makes no session.
     */
    @Test void actionOutsideRangeIsDropped() {
        Game fresh = new Game();
        BladeNetwork.send(4);
        assertEquals(4, fresh.received(BladeNetwork.Input.class).get(0).action());
        assertNull(BladeStateManager.session(fresh.player));
    }

    /**
     * Ticking to the next multiple of three lands on a fresh snapshot, so swords are drawn at its
     * positions, offset by the camera. After the next snapshot they sit a third of the way from
     * the old positions to the new, not on the new ones.
     */
    @Test void snapshotsBecomeViewsThatGlide() {
        tap();
        g.tick(3 - (int) (g.level.m_46467_() % 3));
        assertEquals(6, swords());
        List<Visual> before = g.snapshot().blades();
        Vec3 camera = g.mc.f_91063_.m_109153_().m_90583_();
        for (int i = 0; i < 6; i++) assertTrue(new Vec3(items.get(i).at()).m_82549_(camera).m_82554_(before.get(i).position()) < 1e-3);
        g.tick(3);
        List<Visual> after = g.snapshot().blades();
        swords();
        camera = g.mc.f_91063_.m_109153_().m_90583_();
        for (int i = 0; i < 6; i++) {
            Vec3 expected = before.get(i).position().m_165921_(after.get(i).position(), 1 / 3D);
            assertTrue(new Vec3(items.get(i).at()).m_82549_(camera).m_82554_(expected) < 1e-3);
        }
        assertEquals(EltaLioMod.BLADE.get(), items.get(0).stack().m_41720_());
    }

    /**
     * Seven blades is refused when sent. A view with no update is drawn for 30 ticks and gone on
     * the 31st; rejoining clears views and a pending impact alike.
     */
    @Test void oversizedSnapshotIsRefusedStaleViewsDropAndLevelChangeClears() {
        assertThrows(IllegalArgumentException.class, () -> send(snapshot(7)));
        send(snapshot(1));
        g.tick(30);
        assertEquals(1, swords());
        g.tick(1);
        assertEquals(0, swords());
        send(snapshot(1));
        send(new BladeNetwork.Impact(new Vec3(0, 1.6, 4), new Vec3(0, 0, 1), false));
        g.mc.join(g.player);
        g.tick(1);
        assertEquals(0, swords());
        assertEquals(0, BufferSource.DRAWN.size());
    }

    /**
     * One impact draws a fixed vertex count, glow included; 41 impacts draw only 32 times that.
     * LOW drops the glow. Impacts still draw 12 ticks on and are gone at 13, and one 66 ahead is
     * not drawn.
     */
    @Test void impactsAreKeptNearbyCappedAndFade() {
        BladeNetwork.impact(g.player, new Vec3(0, 1.6, 4), new Vec3(0, 0, 1), false);
        render(RenderLevelStageEvent.Stage.AFTER_ENTITIES);
        int one = BufferSource.DRAWN.size();
        assertTrue(drawn("eltalio_glow", -1) > 0);
        for (int i = 0; i < 40; i++) BladeNetwork.impact(g.player, new Vec3(0, 1.6, 4), new Vec3(0, 0, 1), false);
        render(RenderLevelStageEvent.Stage.AFTER_ENTITIES);
        assertEquals(32L * one, BufferSource.DRAWN.size());
        Config.LOW.set(true);
        render(RenderLevelStageEvent.Stage.AFTER_ENTITIES);
        assertEquals(0, drawn("eltalio_glow", -1));
        g.tick(12);
        render(RenderLevelStageEvent.Stage.AFTER_ENTITIES);
        assertTrue(BufferSource.DRAWN.size() > 0);
        g.tick(1);
        BladeNetwork.impact(g.player, new Vec3(0, 1.6, 66), new Vec3(0, 0, 1), false);
        render(RenderLevelStageEvent.Stage.AFTER_ENTITIES);
        assertEquals(0, BufferSource.DRAWN.size());
    }

    /**
     * Six orbiting swords draw 4 vertices each in 0xE7B969; a shot adds vertices in 0x91DCCD.
     * AFTER_SKY draws nothing at all.
     */
    @Test void arrayDrawsSwordsTrailsAndSparksOnlyAfterEntities() {
        tap();
        g.tick(3);
        assertEquals(6, swords());
        assertEquals(6 * 4, drawn("eltalio_ink", 0xE7B969));
        tap();
        g.tick(3);
        swords();
        assertTrue(drawn("eltalio_ink", 0x91DCCD) > 0);
        render(RenderLevelStageEvent.Stage.AFTER_SKY);
        assertEquals(0, items.size() + BufferSource.DRAWN.size());
    }

    /**
     * A 42-tick hold draws 45 swords, 20 with LOW; still 45 six ticks after release, then 24 * 3 +
     * 6 = 78 in flight. The 0x70DDD2 colour is absent at rest and appears once a sneak-tap guards.
     */
    @Test void chargeFinalStrikeAndGuardDrawTheirFormations() {
        tap();
        g.key.down = true;
        g.tick(42);
        assertEquals(45, swords());
        Config.LOW.set(true);
        assertEquals(20, swords());
        Config.LOW.set(false);
        g.key.down = false;
        g.tick(6);
        assertEquals(45, swords());
        g.tick(15);
        assertEquals(24 * 3 + 6, swords());
        g.tick(60);
        swords();
        assertEquals(0, drawn("eltalio_ink", 0x70DDD2));
        g.mc.f_91074_.sneaking = true;
        tap();
        g.tick(3);
        swords();
        assertTrue(drawn("eltalio_ink", 0x70DDD2) > 0);
    }
}
