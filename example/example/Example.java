// The start: does the loader's and the game loop's part on the stand-in game in stubs/, and no more.
// A player holding the blade, with glowstone dust, faces a zombie; the ability key is pressed twice (the
// first press raises the array, the second fires a blade) and the game ticks.
package example;

import dev.eltalio.BladeStateManager;
import dev.eltalio.EltaLioMod;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModLoader;

public final class Example {
    public static void main(String[] args) throws Exception {
        ModLoader.load(EltaLioMod.class);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.createLevel();
        ServerPlayer player = new ServerPlayer(server, level);
        player.inventory.f_35974_.set(0, new ItemStack(EltaLioMod.BLADE.get()));
        player.inventory.f_35974_.set(1, new ItemStack(Items.f_42525_, 8));
        Zombie zombie = new Zombie(level);
        zombie.at(0, 0, 5);
        Minecraft mc = Minecraft.m_91087_();
        mc.join(player);
        KeyMapping key = mc.f_91066_.keyMappings.stream()
                .filter(k -> k.name.equals("key.eltalio.ability")).findFirst().orElseThrow();
        for (int press = 0; press < 2; press++) {
            key.down = true;
            mc.tick();
            key.down = false;
            mc.tick();
        }
        for (int i = 0; i < 20; i++) mc.tick();
        BladeStateManager.Session session = BladeStateManager.session(player);
        System.out.println("blades available: " + BladeStateManager.available(session) + " of " + session.blades.length);
        System.out.println("zombie health: " + zombie.health + " of 20");
        System.out.println("glowstone dust left: " + player.inventory.f_35974_.get(1).m_41613_());
    }
}
