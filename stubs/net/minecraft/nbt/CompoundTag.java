// Stand-in for the game's CompoundTag (Minecraft is not served here): a map of named tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public Tag m_128423_(String key) { return tags.get(key); }
    public void m_128365_(String key, Tag tag) { tags.put(key, tag); }
    public void m_128473_(String key) { tags.remove(key); }
    public Set<String> m_128431_() { return tags.keySet(); }
    public void m_128356_(String key, long value) { tags.put(key, new LongTag(value)); }
    /** 0 when the key is missing or not a long. */
    public long m_128454_(String key) { return tags.get(key) instanceof LongTag t ? t.value() : 0; }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }
}
