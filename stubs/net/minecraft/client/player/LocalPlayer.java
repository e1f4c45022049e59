// Stand-in for the game's LocalPlayer (Minecraft is not served here): the client's copy of a server
// player, with the same id, UUID and inventory; it follows the server player's position and look.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level);
        this.serverPlayer = serverPlayer;
        id = serverPlayer.m_19879_();
        uuid = serverPlayer.m_20148_();
        inventory = serverPlayer.inventory;
        follow();
    }

    public void follow() {
        position = serverPlayer.position;
        look = serverPlayer.look;
    }
}
