// Stand-in for the game's NBT tag (Minecraft is not served here).
package net.minecraft.nbt;

public interface Tag {
    Tag m_6426_();
}
