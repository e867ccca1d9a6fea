/*
 * Checks the owner stamp on loyalty items. Three events write it: picking up an item entity,
 * stopping the use of an item, and right-clicking with an item. An existing stamp is never
 * overwritten, while plain tridents and client-side clicks are left alone. A stamp has two keys:
 * LoyaltyOwner holds the player's m_20148_ and LoyaltyOwnerName holds the player's name. The
 * tooltip test then checks that only stamped stacks get a grey owner line.
 */
package com.telrivio.trident_recall;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

class OwnershipTest extends ModTestBase {
    @Test
    void pickupChargeAndRightClickStampLoyaltyItemsOnceOnTheServerOnly() {
        ItemStack picked = loyalTrident(1);
        ItemStack charged = loyalTrident(1);
        ItemStack held = loyalTrident(1);
        // Three separate stacks, one for each way of stamping: picking up an item entity, the end
        // of using an item (built with a duration of 10), and a right-click with the stack in slot
        // 0.
        post(new EntityItemPickupEvent(player, new ItemEntity(level, 0.0, 0.0, 0.0, picked)));
        post(new LivingEntityUseItemEvent.Stop(player, charged, 10));
        player.m_150109_().m_6836_(0, held);
        // This event is built from the player alone, so for held to be stamped, the handler must
        // find the stack on the player.
        post(new PlayerInteractEvent.RightClickItem(player));
        for (ItemStack stack : List.of(picked, charged, held)) {
            assertEquals(player.m_20148_(), stack.m_41783_().m_128342_("LoyaltyOwner"));
            assertEquals("Steve", stack.m_41783_().m_128461_("LoyaltyOwnerName"));
        }

        // Alex finishes using the stack that is already stamped, and Steve's name stays, so a
        // stamp is written once.
        post(new LivingEntityUseItemEvent.Stop(server.login("Alex"), charged, 10));
        assertEquals("Steve", charged.m_41783_().m_128461_("LoyaltyOwnerName"));

        ItemStack plain = new ItemStack("minecraft:trident", 1);
        // A trident with no enchantment gets no tag at all, so m_41782_ stays false.
        post(new LivingEntityUseItemEvent.Stop(player, plain, 10));
        assertFalse(plain.m_41782_());

        // The same right-click by the client-side player must not stamp anything. The enchantment
        // already gave this stack a tag, so only the LoyaltyOwner key is checked.
        Player client = Minecraft.getInstance().player;
        ItemStack clientSide = loyalTrident(1);
        client.m_150109_().m_6836_(0, clientSide);
        post(new PlayerInteractEvent.RightClickItem(client));
        assertFalse(clientSide.m_41783_().m_128441_("LoyaltyOwner"));
    }

    @Test
    void tooltipNamesTheOwnerInGreyOnStampedItemsOnly() {
        ItemStack stamped = loyalTrident(3);
        // Only the first stack is stamped. Both tooltip events fill the same list, so a single
        // line in it shows that the unstamped stack added nothing.
        post(new LivingEntityUseItemEvent.Stop(player, stamped, 10));
        List<Component> lines = new ArrayList<>();
        post(new ItemTooltipEvent(stamped, lines));
        post(new ItemTooltipEvent(loyalTrident(3), lines));
        assertEquals(1, lines.size());
        assertEquals("Loyal to Steve", lines.get(0).getString());
        // The line is cast to MutableComponent to read its formatting, which must be
        // ChatFormatting.GRAY.
        assertEquals(ChatFormatting.GRAY, ((MutableComponent) lines.get(0)).getFormatting());
    }
}
