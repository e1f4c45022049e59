// Stand-in for the game's BufferBuilder (Minecraft is not served here): nothing is buffered.
package com.mojang.blaze3d.vertex;

public class BufferBuilder {
    public BufferBuilder(int capacity) {}
}
