// Stand-in for the game's DefaultVertexFormat (Minecraft is not served here).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");
}
