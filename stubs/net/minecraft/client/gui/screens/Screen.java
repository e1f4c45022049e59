// Stand-in for the game's Screen (Minecraft is not served here): an open screen, and the Ctrl key state.
package net.minecraft.client.gui.screens;

public class Screen {
    public static boolean controlDown;

    public static boolean m_96637_() { return controlDown; }
}
