// Stand-in for the game's ServerPlayer (Minecraft is not served here): a player joined to a server.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        f_8924_ = server;
        server.m_6846_().m_11314_().add(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) level; }
}
