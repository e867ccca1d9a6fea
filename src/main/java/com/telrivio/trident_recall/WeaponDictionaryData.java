/*
 * Holds a persistent mapping from item id strings to entity id strings, saved under a "Dictionary"
 * compound tag and fetched through get under the name "weapon_dictionary".
 */
package com.telrivio.trident_recall;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class WeaponDictionaryData extends SavedData {
    private final Map<String, String> dictionary = new HashMap<>();

    public static WeaponDictionaryData create() {
        return new WeaponDictionaryData();
    }

    public static WeaponDictionaryData load(CompoundTag tag) {
        WeaponDictionaryData data = new WeaponDictionaryData();
        // The Dictionary tag is read without a presence check, and each key's string value becomes
        // one entry.
        CompoundTag dictTag = tag.m_128469_("Dictionary");
        for (String itemKey : dictTag.m_128431_()) {
            data.dictionary.put(itemKey, dictTag.m_128461_(itemKey));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag dictTag = new CompoundTag();
        for (Map.Entry<String, String> entry : dictionary.entrySet()) {
            dictTag.m_128359_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("Dictionary", dictTag);
        return tag;
    }

    public void addMapping(String itemId, String entityId) {
        // The write and the m_77762_ call happen only when the item is new or its entity id
        // changed, so repeating a mapping leaves the data untouched.
        if (!dictionary.containsKey(itemId) || !dictionary.get(itemId).equals(entityId)) {
            dictionary.put(itemId, entityId);
            this.m_77762_();
        }
    }

    public String getEntityFor(String itemId) {
        // Returns null for an item that was never mapped.
        return dictionary.get(itemId);
    }

    public static WeaponDictionaryData get(ServerLevel level) {
        return level.m_7654_().m_129783_()
                .m_8895_()
                .m_164861_(WeaponDictionaryData::load, WeaponDictionaryData::create, "weapon_dictionary");
    }
}
