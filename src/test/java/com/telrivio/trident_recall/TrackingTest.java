/*
 * Checks TridentTrackerData, which maps each owner's trident ids to a BlockPos, as tridents join,
 * fall, are destroyed, unload and are saved. It also checks WeaponDictionaryData, a saved mapping
 * from string to string. tracked reads Steve's entries from the level's tracker.
 */
package com.telrivio.trident_recall;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ThrownTrident;

class TrackingTest extends ModTestBase {
    Map<UUID, BlockPos> tracked() {
        return TridentTrackerData.get(level).getTridents(player.m_20148_());
    }

    @Test
    void trackerFollowsTridentsThroughJoinTicksRemovalUnloadAndSave() {
        PersistentLoyaltyEntity kept = toss(loyalTrident(3));
        PersistentLoyaltyEntity destroyed = toss(loyalTrident(3));
        // A tossed trident is tracked at once at (0, 1, 0). After it falls for 20 ticks the entry
        // reads (0, 0, 0), so ticking keeps the position up to date.
        assertEquals(new BlockPos(0, 1, 0), tracked().get(kept.m_20148_()));
        tick(20);
        assertEquals(new BlockPos(0, 0, 0), tracked().get(kept.m_20148_()));

        // A destroyed trident leaves the tracker. One that has unloaded stays, with its last
        // position, through the save.
        destroyed.m_146870_();
        kept.setRemoved(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        level.m_8895_().save();
        assertEquals(Set.of(kept.m_20148_()), tracked().keySet());
        assertEquals(new BlockPos(0, 0, 0), tracked().get(kept.m_20148_()));
    }

    @Test
    void thrownLoyaltyTridentIsTrackedUnderItsStampedOwner() {
        ThrownTrident thrown = new ThrownTrident(server.login("Alex"), ownedBy(player, loyalTrident(3)));
        level.m_7967_(thrown);
        // Thrown by Alex but stamped for Steve, the trident reports Steve through m_19749_ and is
        // filed in Steve's map.
        assertSame(player, thrown.m_19749_());
        assertTrue(tracked().containsKey(thrown.m_20148_()));
    }

    @Test
    void weaponDictionaryKeepsItsMappingsThroughASaveAndIsDirtiedOnlyByAChange() {
        WeaponDictionaryData dictionary = WeaponDictionaryData.get(level);
        dictionary.addMapping("minecraft:trident", "minecraft:trident");
        // A new mapping marks the data dirty. After the save, get returns a new instance read back
        // with the mapping. Adding the same pair again leaves it clean.
        assertTrue(dictionary.isDirty());
        level.m_8895_().save();
        WeaponDictionaryData loaded = WeaponDictionaryData.get(level);
        assertNotSame(dictionary, loaded);
        assertEquals("minecraft:trident", loaded.getEntityFor("minecraft:trident"));
        loaded.addMapping("minecraft:trident", "minecraft:trident");
        assertFalse(loaded.isDirty());
    }
}
