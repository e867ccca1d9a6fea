/*
 * Follows a recall from a client click to the trident's return: which clicks count, how the recall
 * delay and the buffer hold a click back, and where owned items are pulled from. Besides the
 * player's own tridents, they come from another player, a mob, the ground, a far-off vanilla
 * thrown trident and a trident in an unloaded chunk. Clicks are posted for the client player
 * through clickEmpty or RightClickBlock. A result is read either from tridentsHeld or from
 * m_20068_ turning true.
 */
package com.telrivio.trident_recall;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

class RecallTest extends ModTestBase {
    @Test
    void rightClickOnTheAirBringsTheTridentIntoTheInventory() {
        PersistentLoyaltyEntity trident = toss(loyalTrident(3));
        // 25 ticks is past the default 20-tick delay, so the click counts. The 60 ticks after it
        // cover the 30 blocks back to the player.
        tick(25);
        player.m_6021_(30.0, 0.0, 0.0);
        clickEmpty();
        tick(60);
        assertTrue(trident.m_213877_());
        assertEquals(1, tridentsHeld(player));
    }

    @Test
    void recallTakesOwnedItemsFromOtherPlayersMobsAndTheGround() {
        ServerPlayer alex = server.login("Alex");
        alex.m_6021_(10.0, 0.0, 0.0);
        // Alex's inventory and the mob's main hand both hold items stamped for Steve. The ground
        // item is unstamped until the pickup below.
        alex.m_150109_().m_36054_(ownedBy(player, loyalTrident(1)));
        Mob mob = new Mob(level);
        mob.setCanPickUpLoot(true);
        mob.m_6021_(-10.0, 0.0, 5.0);
        mob.m_8061_(EquipmentSlot.MAINHAND, ownedBy(player, loyalTrident(2)));
        level.m_7967_(mob);
        ItemEntity dropped = new ItemEntity(level, 0.0, 0.0, 20.0, loyalTrident(3));
        level.m_7967_(dropped);
        tick(25);
        // Touched by its owner whose inventory was full: stamped, it lies tracked until the next sweep.
        post(new EntityItemPickupEvent(player, dropped));
        // Entered by hand under Steve, with its m_20148_ and m_20183_, so the recall can find it
        // on the ground.
        TridentTrackerData.get(level).addTrident(player.m_20148_(), dropped.m_20148_(), dropped.m_20183_());

        clickEmpty();
        tick(60);
        // All three items come back to Steve: Alex is left with none and the mob's main hand ends
        // empty.
        assertEquals(3, tridentsHeld(player));
        assertEquals(0, tridentsHeld(alex));
        assertTrue(mob.m_6844_(EquipmentSlot.MAINHAND).m_41619_());
    }

    @Test
    void farAndUnloadedTridentsGetChunkTicketsAndComeBack() {
        // A vanilla ThrownTrident stamped for Steve lies 200 blocks out, and a persistent one is
        // marked unloaded after 25 ticks.
        ThrownTrident thrown = new ThrownTrident(player, ownedBy(player, loyalTrident(3)));
        thrown.m_6021_(200.0, 0.0, 0.0);
        level.m_7967_(thrown);
        PersistentLoyaltyEntity unloaded = toss(loyalTrident(3));
        tick(25);
        unloaded.setRemoved(Entity.RemovalReason.UNLOADED_TO_CHUNK);

        clickEmpty();
        tick(1);
        List<ChunkPos> tickets = level.m_7726_().getTickets();
        assertTrue(thrown.hasDealtDamage());
        // One tick after the click, the thrown trident has dealt damage and sits 64 blocks from
        // the player, having started at 200. Chunk (4, 0), from 64 / 16, and chunk (0, 0), where
        // the unloaded trident was dropped, both hold tickets.
        assertEquals(64.0, thrown.m_20270_(player), 1.0E-3);
        assertTrue(tickets.contains(new ChunkPos(4, 0)));
        assertTrue(tickets.contains(new ChunkPos(0, 0)));

        // Once the unloaded trident is back in the level, its recall finishes within five ticks.
        unloaded.unsetRemoved();
        level.m_7967_(unloaded);
        tick(5);
        assertTrue(unloaded.m_213877_());
        assertEquals(1, tridentsHeld(player));
    }

    @Test
    void clickBeforeDelayLessBufferIsDroppedAndOneWithinTheBufferWaitsForTheDelay() {
        PersistentLoyaltyEntity early = toss(loyalTrident(3));
        player.m_6021_(10.0, 0.0, 0.0);
        // With the default delay of 20 ticks and a buffer of 4, a click at tick 10 comes before
        // tick 16, so it is dropped and nothing has started 30 ticks later.
        tick(10);
        clickEmpty();
        tick(30);
        assertFalse(early.m_20068_());

        PersistentLoyaltyEntity buffered = toss(loyalTrident(3));
        // A click at tick 17 falls inside the window from tick 16 to 20, so it waits. At tick 19
        // recall has not started, and by tick 21 it has.
        tick(17);
        clickEmpty();
        tick(2);
        assertFalse(buffered.m_20068_());
        tick(2);
        assertTrue(buffered.m_20068_());
    }

    @Test
    void blockClickNeedsAnEmptyHandAndAPlayerWithoutTridentsRecallsNothing() {
        PersistentLoyaltyEntity trident = toss(loyalTrident(3));
        player.m_6021_(10.0, 0.0, 0.0);
        tick(25);
        Player client = Minecraft.getInstance().player;
        // A block click with a stick in slot 0 starts nothing. After slot 0 is set to
        // ItemStack.f_41583_, the same click starts the recall.
        client.m_150109_().m_6836_(0, new ItemStack("minecraft:stick", 1));
        post(new PlayerInteractEvent.RightClickBlock(client));
        tick(2);
        assertFalse(trident.m_20068_());
        client.m_150109_().m_6836_(0, ItemStack.f_41583_);
        post(new PlayerInteractEvent.RightClickBlock(client));
        tick(2);
        assertTrue(trident.m_20068_());

        PersistentLoyaltyEntity another = toss(loyalTrident(3));
        tick(25);
        // Logging Alex in through the client makes the client player his twin. He owns no
        // tridents, so his click leaves Steve's trident alone.
        Minecraft.getInstance().login(server, "Alex");
        clickEmpty();
        tick(2);
        assertFalse(another.m_20068_());
    }
}
