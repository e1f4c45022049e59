// Stand-in for the game's server (Minecraft is not served here): its PvP flag, players and levels, and
// a server tick that advances time and posts each player's tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    public boolean pvp = true;
    public final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList players = new PlayerList();

    public boolean m_129799_() { return pvp; }
    public PlayerList m_6846_() { return players; }

    public ServerLevel createLevel() {
        ServerLevel level = new ServerLevel();
        levels.add(level);
        return level;
    }

    public void tick() {
        for (ServerLevel level : levels) level.time++;
        for (ServerPlayer p : List.copyOf(players.m_11314_()))
            for (TickEvent.Phase phase : TickEvent.Phase.values())
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(phase, p));
    }
}
