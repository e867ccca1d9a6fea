/*
 * Gives every test class the same setup: the mod is loaded and a fresh server is started in a
 * temporary world, with Steve logged in, before each test. It also holds the shared helpers:
 * making loyalty tridents, stamping an owner, posting events to the Forge bus, ticking the server,
 * listing entities and counting held tridents. Subclasses use the world, server, level and player
 * fields that startServer sets.
 */
package com.telrivio.trident_recall;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoader;

/** The mod as the stand-in loader joins it, on a fresh stand-in server with the player Steve logged in. */
abstract class ModTestBase {
    /**
     * JUnit makes a new directory for each test and uses it as the world folder, so saved data and
     * serverconfig files do not carry over between tests.
     */
    @TempDir
    Path world;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;

    @BeforeEach
    void startServer() throws Exception {
        // The mod is loaded before the server is built, so its registrations and config exist when
        // the server starts. Calling this again inside a test rebuilds all four fields.
        ModLoader.load(TridentRecallMain.class);
        server = new MinecraftServer(world);
        level = server.m_129783_();
        // Steve logs in through the client, so Minecraft.getInstance().player becomes his
        // client-side twin with the same m_20148_, and clickEmpty clicks as him.
        player = Minecraft.getInstance().login(server, "Steve");
    }

    static ItemStack loyalTrident(int loyalty) {
        ItemStack trident = new ItemStack("minecraft:trident", 1);
        // Only the loyalty level is set. No LoyaltyOwner entry is written, so the stack stays
        // unowned until a handler or ownedBy stamps it.
        trident.enchant(Enchantments.f_44955_, loyalty);
        return trident;
    }

    static ItemStack ownedBy(Player owner, ItemStack stack) {
        // Writes only LoyaltyOwner, not LoyaltyOwnerName. The tests use it for stacks that someone
        // other than the owner is holding.
        stack.m_41784_().m_128362_("LoyaltyOwner", owner.m_20148_());
        return stack;
    }

    static void post(Event event) {
        MinecraftForge.EVENT_BUS.post(event);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    <T extends Entity> List<T> all(Class<T> type) {
        // A null area and a filter that accepts everything give every entity of this class in the
        // level.
        return level.m_6443_(type, null, entity -> true);
    }

    PersistentLoyaltyEntity toss(ItemStack stack) {
        player.drop(stack);
        List<PersistentLoyaltyEntity> tridents = all(PersistentLoyaltyEntity.class);
        // Takes the last trident in the list to be the one this drop made. It throws if the drop
        // made no trident at all.
        return tridents.get(tridents.size() - 1);
    }

    /** The client's right-click on the air with an empty hand. */
    static void clickEmpty() {
        // The event carries the client-side player, not the server player field, so recall has to
        // reach the server from a client click.
        post(new net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickEmpty(Minecraft.getInstance().player));
    }

    int tridentsHeld(Player holder) {
        int held = 0;
        for (int i = 0; i < holder.m_150109_().m_6643_(); i++) {
            // Counts slots, not items: every slot whose stack has loyalty above 0 adds one,
            // whatever its stack count.
            if (holder.m_150109_().m_8020_(i).getEnchantmentLevel(Enchantments.f_44955_) > 0) held++;
        }
        return held;
    }
}
