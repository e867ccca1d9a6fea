/*
 * Works with the persistent loyalty entity on its own: homing back during a recall, what happens
 * when its player disappears, falling and pickup rules, and saving. spawn builds the entity
 * straight from the registered type, without going through the drop handlers. It gives the entity
 * a loyalty trident of the chosen level, Steve as owner, and a position at z 0.
 */
package com.telrivio.trident_recall;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ChunkPos;

class PersistentLoyaltyEntityTest extends ModTestBase {
    PersistentLoyaltyEntity spawn(int loyalty, double x, double y) {
        PersistentLoyaltyEntity trident = ModEntityTypes.PERSISTENT_LOYALTY.get().create(level);
        trident.setItem(loyalTrident(loyalty));
        trident.setOwnerUuid(player.m_20148_());
        trident.m_6034_(x, y, 0.0);
        level.m_7967_(trident);
        return trident;
    }

    @Test
    void recalledTridentHomesFasterWithMoreLoyaltyTicketsItsChunkAndLandsInTheInventory() {
        PersistentLoyaltyEntity slow = spawn(1, 30.0, 0.0);
        PersistentLoyaltyEntity fast = spawn(3, -30.0, 0.0);
        slow.startRecall(player);
        fast.startRecall(player);
        tick(10);
        // Ten ticks into the recall, the loyalty 3 trident has covered more of its 30 blocks than
        // the loyalty 1 trident has.
        assertTrue(fast.m_20270_(player) < slow.m_20270_(player));
        // x -30 lies in chunk -2, since floor(-30 / 16) is -2, so the fast trident's chunk must
        // hold a ticket while it travels.
        assertTrue(level.m_7726_().getTickets().contains(new ChunkPos(-2, 0)));
        // By tick 70 both tridents have arrived and been removed. Each lands in its own slot, so
        // the count is 2.
        tick(60);
        assertTrue(slow.m_213877_());
        assertTrue(fast.m_213877_());
        assertEquals(2, tridentsHeld(player));
    }

    @Test
    void recallEndsWhenItsPlayerIsGoneAndTheTridentFallsAndStopsTicketingItsChunk() {
        PersistentLoyaltyEntity trident = spawn(3, 30.0, 0.0);
        trident.startRecall(player);
        tick(5);
        // The player is removed five ticks into the recall, so the recall has nowhere left to go.
        player.m_146870_();
        tick(30);
        // Tickets are counted after 30 ticks and again after 20 more. An equal count means the
        // trident has stopped adding tickets, and m_20096_ must be true once it has fallen.
        int tickets = level.m_7726_().getTickets().size();
        tick(20);
        assertEquals(tickets, level.m_7726_().getTickets().size());
        assertTrue(trident.m_20096_());
    }

    @Test
    void idleTridentFallsRestsAndOnlyItsOwnerPicksItUpAfterThePickupDelay() {
        PersistentLoyaltyEntity trident = spawn(3, 5.0, 3.0);
        ServerPlayer alex = server.login("Alex");
        // Starting at y 3 with no recall, 20 ticks bring it down to y 0. The owner touching it at
        // once does not pick it up, because the pickup delay has not run out.
        tick(20);
        assertEquals(0.0, trident.m_20186_());
        assertTrue(trident.m_20096_());
        trident.m_6123_(player);
        assertFalse(trident.m_213877_());

        // After 20 more ticks the delay has passed. Alex can neither touch nor click it into his
        // inventory and gets PASS, while the owner's touch now removes it.
        tick(20);
        trident.m_6123_(alex);
        assertEquals(InteractionResult.PASS, trident.m_6096_(alex, InteractionHand.MAIN_HAND));
        assertFalse(trident.m_213877_());
        trident.m_6123_(player);
        assertTrue(trident.m_213877_());

        PersistentLoyaltyEntity clicked = spawn(3, 5.0, 0.0);
        // A click by the owner takes a trident that has only just spawned, so clicking does not
        // wait for the pickup delay. That makes two slots with tridents.
        assertEquals(InteractionResult.SUCCESS, clicked.m_6096_(player, InteractionHand.MAIN_HAND));
        assertTrue(clicked.m_213877_());
        assertEquals(2, tridentsHeld(player));
    }

    @Test
    void savesAndLoadsItsItemAndOwner() {
        PersistentLoyaltyEntity trident = spawn(2, 0.0, 0.0);
        PersistentLoyaltyEntity loaded = ModEntityTypes.PERSISTENT_LOYALTY.get().create(level);
        // A separately created entity is loaded from serializeNBT, so only what was saved can show
        // up: the loyalty 2 item and the owner.
        loaded.deserializeNBT(trident.serializeNBT());
        assertEquals(2, loaded.getItem().getEnchantmentLevel(Enchantments.f_44955_));
        assertEquals(player.m_20148_(), loaded.getOwnerUuid());
    }
}
