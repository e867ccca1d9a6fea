// Stand-in for Minecraft 1.20.1's CompoundTag: named NBT values; numbers, flags and UUIDs are kept as Java values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128365_(String key, Tag value) { values.put(key, value); }

    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }

    public boolean m_128441_(String key) { return values.containsKey(key); }

    /** Type ids: 8 string, 10 compound. */
    public boolean m_128425_(String key, int type) {
        // Only type ids 8 and 10 are recognised here; Minecraft matches any tag type id and also
        // treats 99 as any number.
        Object value = values.get(key);
        return type == 8 ? value instanceof StringTag : type == 10 && value instanceof CompoundTag;
    }

    public Set<String> m_128431_() { return values.keySet(); }

    public void m_128362_(String key, UUID value) { values.put(key, value); }

    public UUID m_128342_(String key) { return (UUID) values.get(key); }

    public boolean m_128403_(String key) { return values.get(key) instanceof UUID; }

    public void m_128359_(String key, String value) { values.put(key, StringTag.m_129297_(value)); }

    public String m_128461_(String key) { return values.get(key) instanceof StringTag string ? string.value() : ""; }

    public void m_128356_(String key, long value) { values.put(key, value); }

    public long m_128454_(String key) { return values.get(key) instanceof Number number ? number.longValue() : 0L; }

    public void m_128379_(String key, boolean value) { values.put(key, value); }

    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean flag && flag; }

    public void putInt(String key, int value) { values.put(key, value); }

    public int m_128445_(String key) { return values.get(key) instanceof Number number ? number.intValue() : 0; }

    public ListTag m_128437_(String key, int type) { return values.get(key) instanceof ListTag list ? list : new ListTag(); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        // Only nested compounds are copied; lists and other values stay shared, unlike Minecraft,
        // which copies every nested tag.
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public String toString() { return values.toString(); }
}
