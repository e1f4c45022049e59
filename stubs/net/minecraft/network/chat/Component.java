// Stand-in for the game's chat Component (Minecraft is not served here): text with a colour.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
}
