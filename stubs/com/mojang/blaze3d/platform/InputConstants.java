// Stand-in for the game's InputConstants (Minecraft is not served here).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM }
}
