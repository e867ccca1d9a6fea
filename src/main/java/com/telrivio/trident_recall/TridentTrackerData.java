/*
 * Keeps, for each player UUID, a map from trident UUID to a block position, and writes and reads
 * it as nested compound tags so it persists with the world. addTrident and removeTrident change
 * the map and call m_77762_, while get fetches the shared instance through the level's server,
 * using load and create as its two factories.
 */
package com.telrivio.trident_recall;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class TridentTrackerData extends SavedData
{
    /**
     * The outer key is the player UUID and the inner key the trident UUID; removal never drops an
     * inner map, so emptied ones stay.
     */
    private final Map<UUID, Map<UUID, BlockPos>> playerToTridents = new HashMap<>();

    public static TridentTrackerData create()
    {
        return new TridentTrackerData();
    }

    public static TridentTrackerData load(CompoundTag tag)
    {
        TridentTrackerData data = new TridentTrackerData();
        if (tag.m_128425_("Tridents", 10))
        {
            CompoundTag tridentsTag = tag.m_128469_("Tridents");
            for (String playerStr : tridentsTag.m_128431_())
            {
                // A bad player key or any bad trident key throws out of this try, so that player's
                // whole entry is skipped, since the put comes only after every trident has parsed.
                try
                {
                    UUID playerUuid = UUID.fromString(playerStr);
                    CompoundTag tridentMapTag = tridentsTag.m_128469_(playerStr);
                    Map<UUID, BlockPos> tridentMap = new HashMap<>();

                    for (String tridentStr : tridentMapTag.m_128431_())
                    {
                        long posLong = tridentMapTag.m_128454_(tridentStr);
                        tridentMap.put(UUID.fromString(tridentStr), BlockPos.m_122022_(posLong));
                    }

                    data.playerToTridents.put(playerUuid, tridentMap);
                }
                catch (Exception ignored) {}
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag)
    {
        CompoundTag tridentsTag = new CompoundTag();
        for (Map.Entry<UUID, Map<UUID, BlockPos>> entry : this.playerToTridents.entrySet())
        {
            CompoundTag tridentMapTag = new CompoundTag();
            for (Map.Entry<UUID, BlockPos> tridentEntry : entry.getValue().entrySet())
            {
                // Each position is written as one long under the trident's UUID string, the same
                // form load reads back.
                tridentMapTag.m_128356_(tridentEntry.getKey().toString(), tridentEntry.getValue().m_121878_());
            }
            tridentsTag.m_128365_(entry.getKey().toString(), tridentMapTag);
        }
        tag.m_128365_("Tridents", tridentsTag);
        return tag;
    }

    public void addTrident(UUID player, UUID trident, BlockPos pos)
    {
        this.playerToTridents.computeIfAbsent(player, k -> new HashMap<>()).put(trident, pos);
        this.m_77762_();
    }

    public void removeTrident(UUID player, UUID trident)
    {
        // Unknown players are ignored without calling m_77762_; for a known player it is called
        // even when the trident was absent.
        if (this.playerToTridents.containsKey(player))
        {
            this.playerToTridents.get(player).remove(trident);
            this.m_77762_();
        }
    }

    public Map<UUID, BlockPos> getTridents(UUID player)
    {
        // For a known player this returns the stored inner map itself; for others it returns a new
        // empty map that is not kept.
        return this.playerToTridents.getOrDefault(player, new HashMap<>());
    }

    public static TridentTrackerData get(ServerLevel level)
    {
        return level.m_7654_().m_129783_()
                .m_8895_()
                .m_164861_(TridentTrackerData::load, TridentTrackerData::create, "trident_recall_tracker");
    }
}
