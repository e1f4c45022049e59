// Stand-in for the game's MutableComponent (Minecraft is not served here).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    public ChatFormatting format;

    MutableComponent(String text) { this.text = text; }

    @Override public String getString() { return text; }
    public MutableComponent m_130940_(ChatFormatting format) { this.format = format; return this; }
}
