// Stand-in for the game's LevelRenderer (Minecraft is not served here): light is not modelled, so every
// position is full bright.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    public static int m_109541_(Level level, BlockPos pos) { return 0xF000F0; }
}
