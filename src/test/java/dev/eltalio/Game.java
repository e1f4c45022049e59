package dev.eltalio;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;

/** A test's game: the mod loaded, default configs, and a player holding the blade (slot 0) with glowstone
 * dust (slot 1), facing +Z at the origin, joined by the client. */
class Game {
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.createLevel();
    final ServerPlayer player;
    final Minecraft mc = Minecraft.m_91087_();
    final KeyMapping key;

    Game() {
        try {
            ModLoader.load(EltaLioMod.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (ForgeConfigSpec spec : new ForgeConfigSpec[]{Config.SPEC, Config.CLIENT_SPEC})
            spec.values.values().forEach(Game::reset);
        player = new ServerPlayer(server, level);
        player.inventory.f_35974_.set(0, new ItemStack(EltaLioMod.BLADE.get()));
        player.inventory.f_35974_.set(1, new ItemStack(Items.f_42525_, 10));
        mc.join(player);
        mc.f_91080_ = null;
        mc.windowActive = true;
        Screen.controlDown = false;
        key = mc.f_91066_.keyMappings.stream().filter(k -> k.name.equals("key.eltalio.ability")).findFirst().orElseThrow();
        key.down = false;
        tick(1);
    }

    private static <T> void reset(ForgeConfigSpec.ConfigValue<T> value) { value.set(value.getDefault()); }

    void tick(int ticks) { for (int i = 0; i < ticks; i++) mc.tick(); }

    /** An input as the client sends it: 0 press, 1 release, 2 sneak-press, 3 Ctrl-press. */
    void send(int action) { BladeNetwork.send(action); }

    /** Press, hold for the given ticks, release. */
    void hold(int ticks) {
        send(0);
        tick(ticks);
        send(1);
    }

    BladeStateManager.Session session() { return BladeStateManager.session(player); }

    int dust() { return player.inventory.f_35974_.get(1).m_41613_(); }
}
