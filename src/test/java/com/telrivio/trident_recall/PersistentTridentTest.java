/*
 * Covers how loose loyalty items turn into persistent loyalty entities. A stamped drop turns at
 * once. An item entity that knows its thrower turns one tick later. Owned items within 64 blocks
 * turn in a sweep every 20 ticks. Items turn when dropped at death. The tests also check a chunk
 * ticket where a player died and a cap that sends the oldest of four persistent tridents home.
 */
package com.telrivio.trident_recall;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

class PersistentTridentTest extends ModTestBase {
    @Test
    void stampedItemIsReplacedAtOnceAndOneKnownByItsThrowerATickLater() {
        player.m_6021_(3.0, 0.0, 4.0);
        // The drop leaves no item entity behind. The replacement keeps loyalty 2, takes Steve as
        // owner and stands at his x 3 and z 4.
        PersistentLoyaltyEntity tossed = toss(loyalTrident(2));
        assertTrue(all(ItemEntity.class).isEmpty());
        assertEquals(player.m_20148_(), tossed.getOwnerUuid());
        assertEquals(2, tossed.getItem().getEnchantmentLevel(Enchantments.f_44955_));
        assertEquals(3.0, tossed.m_20185_());
        assertEquals(4.0, tossed.m_20189_());

        // Not stamped, but m_32052_ is set to Steve, and it is still a plain item entity right
        // after joining the level.
        ItemEntity thrown = new ItemEntity(level, 5.0, 0.0, 5.0, loyalTrident(1));
        thrown.m_32052_(player.m_20148_());
        level.m_7967_(thrown);
        assertEquals(List.of(thrown), all(ItemEntity.class));
        tick(1);
        assertTrue(thrown.m_213877_());
        // Looked up by the removed item's m_20148_, so the replacement must reuse that id.
        PersistentLoyaltyEntity converted = (PersistentLoyaltyEntity) level.m_8791_(thrown.m_20148_());
        assertEquals(player.m_20148_(), converted.getOwnerUuid());
    }

    @Test
    void playerSweepEveryTwentyTicksTakesOwnedItemsWithin64Blocks() {
        ItemEntity near = new ItemEntity(level, 10.0, 0.0, 0.0, loyalTrident(1));
        ItemEntity far = new ItemEntity(level, 100.0, 0.0, 0.0, loyalTrident(1));
        level.m_7967_(near);
        level.m_7967_(far);
        // The pickups stamp both items but leave them as item entities. After 1 + 18 ticks nothing
        // has turned yet. On tick 20 the sweep turns near, which is 10 blocks away, but not far,
        // which is 100 blocks away, past the 64-block range.
        tick(1);
        post(new EntityItemPickupEvent(player, near));
        post(new EntityItemPickupEvent(player, far));
        tick(18);
        assertFalse(near.m_213877_());
        tick(1);
        assertTrue(near.m_213877_());
        assertFalse(far.m_213877_());
        assertEquals(1, all(PersistentLoyaltyEntity.class).size());
    }

    @Test
    void deathDropsReplaceEachLoyaltyItemOnceAndTicketTheDeathChunk() {
        // At (40, 40) the player is in chunk (2, 2), since 40 / 16 rounds down to 2.
        player.m_6021_(40.0, 0.0, 40.0);
        player.m_150109_().m_36054_(loyalTrident(3));
        player.m_150109_().m_36054_(new ItemStack("minecraft:stick", 1));
        // The death event comes first. The drops are then built from the inventory, posted and
        // spawned. Only the loyalty trident turns into a single entity whose item keeps
        // LoyaltyOwner, and the stick stays as the one item entity.
        post(new LivingDeathEvent(player));
        List<ItemEntity> drops = new ArrayList<>();
        for (int slot = 0; slot < 2; slot++) drops.add(new ItemEntity(level, 40.0, 0.0, 40.0, player.m_150109_().m_8020_(slot)));
        post(new LivingDropsEvent(player, drops));
        drops.forEach(level::m_7967_);

        List<PersistentLoyaltyEntity> tridents = all(PersistentLoyaltyEntity.class);
        assertEquals(1, tridents.size());
        assertEquals(player.m_20148_(), tridents.get(0).getItem().m_41783_().m_128342_("LoyaltyOwner"));
        assertEquals(1, all(ItemEntity.class).size());
        assertTrue(level.m_7726_().getTickets().contains(new ChunkPos(2, 2)));
    }

    @Test
    void fourthPersistentTridentSendsTheOldestHome() {
        PersistentLoyaltyEntity oldest = toss(loyalTrident(1));
        toss(loyalTrident(2));
        toss(loyalTrident(3));
        // Three thrown tridents leave none held. The fourth sends the first home: it is removed,
        // three remain, and one is back in the inventory.
        assertEquals(0, tridentsHeld(player));
        toss(loyalTrident(1));
        assertTrue(oldest.m_213877_());
        assertEquals(3, all(PersistentLoyaltyEntity.class).size());
        assertEquals(1, tridentsHeld(player));
    }
}
