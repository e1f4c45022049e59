// Stand-in for the game client (Minecraft is not served here): the one client of a run, joined to the
// integrated server as one player. It ticks and records what is drawn; it renders nothing.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_ = new GameRenderer();
    public boolean windowActive = true;
    public MinecraftServer server;
    private final RenderBuffers buffers = new RenderBuffers();
    private final ItemRenderer items = new ItemRenderer();

    public static Minecraft m_91087_() { return INSTANCE; }
    public boolean m_91302_() { return windowActive; }
    public RenderBuffers m_91269_() { return buffers; }
    public ItemRenderer m_91291_() { return items; }

    /** Joins the server player's game: a new client level holding a local copy of that player. */
    public LocalPlayer join(ServerPlayer player) {
        server = player.f_8924_;
        f_91073_ = new ClientLevel();
        f_91073_.time = player.m_9236_().m_46467_();
        return f_91074_ = new LocalPlayer(f_91073_, player);
    }

    /** One game tick: the integrated server's tick, then the client's. */
    public void tick() {
        if (server != null) server.tick();
        if (f_91073_ != null) f_91073_.time++;
        if (f_91074_ != null) {
            f_91074_.follow();
            f_91063_.m_109153_().position = f_91074_.m_146892_();
        }
        for (TickEvent.Phase phase : TickEvent.Phase.values())
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(phase));
    }
}
