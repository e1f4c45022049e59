// Stand-in for the game's LongTag (Minecraft is not served here): an immutable long.
package net.minecraft.nbt;

public record LongTag(long value) implements Tag {
    @Override public Tag m_6426_() { return this; }
}
