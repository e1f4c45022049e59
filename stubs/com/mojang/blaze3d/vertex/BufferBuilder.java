// Stand-in for the game's BufferBuilder (Minecraft is not served here): only its size is kept.
package com.mojang.blaze3d.vertex;

public class BufferBuilder {
    public final int capacity;

    public BufferBuilder(int capacity) { this.capacity = capacity; }
}
