package dev.eltalio;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** A test's game: the mod loaded, default configs, and a player holding the blade (slot 0) with glowstone
 * dust (slot 1), facing +Z at the origin, joined by the client. */
public class Game {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.createLevel();
    public final ServerPlayer player;
    public final Minecraft mc = Minecraft.m_91087_();
    public final KeyMapping key;
    public final SimpleChannel channel;

    public Game() {
        try {
            ModLoader.load(EltaLioMod.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (ForgeConfigSpec spec : new ForgeConfigSpec[]{Config.SPEC, Config.CLIENT_SPEC})
            spec.values.values().forEach(Game::reset);
        channel = NetworkRegistry.CHANNELS.get(new ResourceLocation("eltalio", "blades"));
        player = new ServerPlayer(server, level);
        player.inventory.f_35974_.set(0, new ItemStack(EltaLioMod.BLADE.get()));
        player.inventory.f_35974_.set(1, new ItemStack(Items.f_42525_, 10));
        mc.join(player);
        mc.f_91080_ = null;
        mc.windowActive = true;
        Screen.controlDown = false;
        key = mc.f_91066_.keyMappings.stream().filter(k -> k.name.equals("key.eltalio.ability")).findFirst().orElseThrow();
        key.down = false;
        channel.delivered.clear();
        tick(1);
    }

    private static <T> void reset(ForgeConfigSpec.ConfigValue<T> value) { value.set(value.getDefault()); }

    public void tick(int ticks) { for (int i = 0; i < ticks; i++) mc.tick(); }

    /** An input as the client sends it: 0 press, 1 release, 2 sneak-press, 3 Ctrl-press. */
    void send(int action) { BladeNetwork.send(action); }

    /** Press, hold for the given ticks, release. */
    void hold(int ticks) {
        send(0);
        tick(ticks);
        send(1);
    }

    BladeStateManager.Session session() { return BladeStateManager.session(player); }

    public <T> List<T> received(Class<T> type) { return channel.delivered.stream().filter(type::isInstance).map(type::cast).toList(); }

    public BladeNetwork.Snapshot snapshot() {
        List<BladeNetwork.Snapshot> all = received(BladeNetwork.Snapshot.class);
        return all.get(all.size() - 1);
    }

    Zombie zombie(double x, double y, double z) {
        Zombie zombie = new Zombie(level);
        zombie.at(x, y, z);
        return zombie;
    }

    /** A wall of solid blocks four high, at z from x fromX to toX. */
    void wall(int z, int fromX, int toX) {
        for (int x = fromX; x <= toX; x++) for (int y = 0; y < 4; y++) level.solid.add(new BlockPos(x, y, z));
    }

    /** An arrow at eye height dz ahead of the player, moving along z at vz. */
    Arrow arrow(double dz, double vz, ServerPlayer owner) {
        Arrow arrow = new Arrow(level);
        arrow.at(0, 1.62, dz);
        arrow.motion = new Vec3(0, 0, vz);
        arrow.owner = owner;
        return arrow;
    }

    int dust() { return player.inventory.f_35974_.get(1).m_41613_(); }
}
