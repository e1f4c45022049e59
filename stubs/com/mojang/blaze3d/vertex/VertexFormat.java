// Stand-in for the game's VertexFormat (Minecraft is not served here).
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {
    public enum Mode { QUADS }
}
