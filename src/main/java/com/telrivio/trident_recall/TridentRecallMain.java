/*
 * Registers the server config, the custom entity type, its client renderer and the network
 * messages, then handles Forge events that tie enchanted (f_44955_) stacks to an owner and bring
 * them back on request. Handlers stamp stacks with a LoyaltyOwner UUID and name. Dropped or
 * spawned owned items are swapped for PersistentLoyaltyEntity instances, and each owner's entities
 * are recorded in TridentTrackerData as they join and leave levels. recallTridents queues entity
 * UUIDs in pendingRecalls and adds TRIDENT_RECALL_TICKET chunk tickets so those entities can be
 * found. onServerTick then retries applyRecall on each queued entity until it succeeds, its player
 * goes offline or 5000 ms pass.
 */
package com.telrivio.trident_recall;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(TridentRecallMain.MODID)
public class TridentRecallMain {
    /**
     * Ticket type shared by every chunk-loading request in this file; the chunk position is both
     * the ticket's location and its value, and tickets are ordered by the packed long from
     * ChunkPos.m_45588_.
     */
    public static final TicketType<ChunkPos> TRIDENT_RECALL_TICKET = TicketType.m_9465_(
            "trident_recall",
            Comparator.comparingLong(ChunkPos::m_45588_),
            100 // Lifetime in ticks
    );
    public static final String MODID = "trident_recall";

    /**
     * Order matters: the SERVER config is registered first because later handlers read
     * Config.RECALL_DELAY and Config.BUFFER_DELAY, and the entity types go on the mod bus before
     * the renderer registration refers to PERSISTENT_LOYALTY.
     */
    public TridentRecallMain() {
        net.minecraftforge.fml.ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.SERVER, Config.SPEC);

        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEntityTypes.register(modEventBus);

        MinecraftForge.EVENT_BUS.register(this);
        // Sets up the packet channel that onRightClickEmpty and onRightClickBlock use to send
        // RecallPacket.
        Messages.register();
    }

    /**
     * Registered only on the CLIENT dist, so the renderer class is referenced only there.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = net.minecraftforge.api.distmarker.Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onRegisterRenderers(net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers event) {
            // Binds the PERSISTENT_LOYALTY entity type to PersistentLoyaltyRenderer, whose
            // constructor serves as the factory.
            event.registerEntityRenderer(ModEntityTypes.PERSISTENT_LOYALTY.get(), com.telrivio.trident_recall.client.PersistentLoyaltyRenderer::new);
        }
    }

    /**
     * Every handler and all queued state below is static, so one set of queues serves every level
     * on the server.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class TridentRecallEvents {

        /**
         * Records which player asked for a recall and the wall-clock time of the request in
         * milliseconds; onServerTick compares that time with System.currentTimeMillis() to drop
         * requests older than 5000 ms.
         */
        private static class RecallInfo {
            UUID playerId;
            long requestTime;
            RecallInfo(UUID playerId) {
                this.playerId = playerId;
                this.requestTime = System.currentTimeMillis();
            }
        }

        /**
         * Maps an entity UUID to the request waiting on it. recallTridents and
         * spawnAndRecallTrident fill it and onServerTick drains it. A second put for the same UUID
         * replaces the RecallInfo, which restarts the 5000 ms window and can change the requesting
         * player.
         */
        public static final Map<UUID, RecallInfo> pendingRecalls = new java.util.concurrent.ConcurrentHashMap<>();

        /**
         * Safely assigns Loyalty ownership to an ItemStack.
         */
        private static void stampIfLoyal(ItemStack stack, Player player) {
            // The stamp is written only when the stack is non-empty and carries the enchantment,
            // and only if no LoyaltyOwner is present yet. The first stamp wins: a stack picked up
            // by another player keeps its original owner UUID and name.
            if (!stack.m_41619_()
                    && stack.getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantments.f_44955_) > 0) {
                if (!stack.m_41784_().m_128403_("LoyaltyOwner")) {
                    stack.m_41784_().m_128362_("LoyaltyOwner", player.m_20148_());
                    stack.m_41784_().m_128359_("LoyaltyOwnerName", player.m_7755_().getString());
                }
            }
        }

        @SubscribeEvent
        public static void onItemTooltip(net.minecraftforge.event.entity.player.ItemTooltipEvent event) {
            ItemStack stack = event.getItemStack();
            // The name shown is the one copied at stamp time, so the tooltip keeps the name the
            // owner had when the stack was first stamped.
            if (stack.m_41782_() && stack.m_41783_().m_128441_("LoyaltyOwnerName")) {
                String ownerName = stack.m_41783_().m_128461_("LoyaltyOwnerName");
                // Add a clean, grey text detailing the owner's name
                event.getToolTip().add(net.minecraft.network.chat.Component.m_237113_("Loyal to " + ownerName).m_130940_(net.minecraft.ChatFormatting.GRAY));
            }
        }

        @SubscribeEvent
        public static void onItemPickup(EntityItemPickupEvent event) {
            // This handler and the ones below it act only when m_5776_() is false, so the stamp is
            // written on one side only.
            if (!event.getEntity().m_9236_().m_5776_()) {
                // An unclaimed stack becomes the picker's; a stamped stack keeps its owner because
                // stampIfLoyal never overwrites.
                stampIfLoyal(event.getItem().m_32055_(), event.getEntity());
            }
        }

        @SubscribeEvent
        public static void onWeaponChargeStop(net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Stop event) {
            if (!event.getEntity().m_9236_().m_5776_() && event.getEntity() instanceof Player player) {
                // Stamps the stack the player stopped using, so a charged throw carries its owner
                // before it leaves the hand.
                stampIfLoyal(event.getItem(), player);
            }
        }

        @SubscribeEvent
        public static void onInstantThrow(PlayerInteractEvent.RightClickItem event) {
            if (!event.getLevel().m_5776_()) {
                // Covers item uses that take effect on a single right-click, with no
                // charge-and-release step.
                stampIfLoyal(event.getItemStack(), event.getEntity());
            }
        }

        @SubscribeEvent
        public static void onItemToss(net.minecraftforge.event.entity.item.ItemTossEvent event) {
            if (!event.getPlayer().m_9236_().m_5776_()) {
                // Besides the stack stamp, the tossed entity gets the player's UUID through
                // m_32052_, giving onServerTick's entity-tag fallback an owner even when the stack
                // was not stamped.
                stampIfLoyal(event.getEntity().m_32055_(), event.getPlayer());
                event.getEntity().m_32052_(event.getPlayer().m_20148_());
            }
        }

        @SubscribeEvent
        public static void onPlayerDeath(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
            if (!event.getEntity().m_9236_().m_5776_()) {
                if (event.getEntity() instanceof Player player) {
                    // Keep the death chunk loaded for a moment so items spawn safely
                    if (player.m_9236_() instanceof ServerLevel serverLevel) {
                        ChunkPos chunkPos = new ChunkPos(player.m_20183_());

                        // Adds a radius-3 ticket centred on the death chunk; it lapses after the
                        // ticket type's lifetime, so the chunk is held only briefly.
                        serverLevel.m_7726_().m_8387_(TRIDENT_RECALL_TICKET, chunkPos, 3, chunkPos);
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onPlayerDeathDrops(net.minecraftforge.event.entity.living.LivingDropsEvent event) {
            if (!event.getEntity().m_9236_().m_5776_()) {
                if (event.getEntity() instanceof Player player) {
                    // Matching drops are collected here and removed after the loop, because
                    // changing event.getDrops() while iterating it would break the iteration.
                    List<ItemEntity> toRemove = new ArrayList<>();
                    for (ItemEntity drop : event.getDrops()) {
                        // Stamp it with Loyalty
                        stampIfLoyal(drop.m_32055_(), player);
                        drop.m_32052_(player.m_20148_());
                        if (drop.m_32055_().getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantments.f_44955_) > 0) {
                            // Replace the dropped loyalty item with a persistent trident entity
                            if (drop.m_9236_() instanceof ServerLevel serverLevel) {
                                // The new entity takes over the drop's UUID (drop.m_20148_()), so
                                // any tracker entry or ActiveTridents id keyed by that UUID now
                                // refers to the replacement.
                                spawnPersistentTrident(serverLevel, drop.m_20182_(), drop.m_20184_(), drop.m_32055_().m_41777_(), player.m_20148_(), drop.m_20148_());
                                toRemove.add(drop);
                            }
                        }
                    }
                    // Prevent the vanilla item from being double-spawned!
                    event.getDrops().removeAll(toRemove);
                }
            }
        }

        /**
         * Enchanted items that joined with no LoyaltyOwner stamp wait here until they have ticked
         * once, so an owner can be found on the stack or in the entity's Thrower tag. Only
         * onItemSpawn adds entries and only onServerTick removes them.
         */
        private static final List<ItemEntity> pendingConversions = new ArrayList<>();

        @SubscribeEvent
        public static void onItemSpawn(EntityJoinLevelEvent event) {
            // Stamped items are replaced at once: the join is canceled and a new entity is spawned
            // at the item's position and motion with a fresh UUID. Unstamped items are queued
            // instead.
            if (!event.getLevel().m_5776_() && event.getEntity() instanceof ItemEntity itemEntity) {
                ItemStack stack = itemEntity.m_32055_();

                if (stack.getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantments.f_44955_) > 0) {

                    UUID throwerID = null;
                    if (stack.m_41782_() && stack.m_41783_().m_128403_("LoyaltyOwner")) {
                        throwerID = stack.m_41783_().m_128342_("LoyaltyOwner");
                    }

                    if (throwerID != null && event.getLevel() instanceof ServerLevel serverLevel) {
                        // Cancel the join and immediately replace with Trident!
                        event.setCanceled(true);
                        itemEntity.m_146870_(); // Destroy the item entity
                        // The replacement gets a new UUID, so the item's own id is removed from
                        // the tracker to avoid leaving an entry for an entity that never joins.
                        TridentTrackerData.get(serverLevel).removeTrident(throwerID, itemEntity.m_20148_());
                        spawnPersistentTrident(serverLevel, itemEntity.m_20182_(), itemEntity.m_20184_(), stack.m_41777_(), throwerID, null);
                    } else {
                        pendingConversions.add(itemEntity);
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase == TickEvent.Phase.END) {

                // 1. Handle pending item-to-trident conversions
                if (!pendingConversions.isEmpty()) {
                    List<ItemEntity> toRemove = new ArrayList<>();
                    for (ItemEntity itemEntity : pendingConversions) {
                        // Items that stopped being alive are dropped from the queue without
                        // conversion.
                        if (!itemEntity.m_6084_()) {
                            toRemove.add(itemEntity);
                            continue;
                        }

                        // Wait until the item has survived at least 1 full server tick.
                        if (itemEntity.f_19797_ >= 1) {
                            // An entry is removed once it is old enough in a ServerLevel, whether
                            // or not an owner is found; an item with no owner is left as it is and
                            // is not retried. Entries outside a ServerLevel stay queued.
                            if (itemEntity.m_9236_() instanceof ServerLevel serverLevel) {
                                toRemove.add(itemEntity);

                                ItemStack stack = itemEntity.m_32055_();
                                UUID throwerID = null;
                                if (stack.m_41782_() && stack.m_41783_().m_128403_("LoyaltyOwner")) {
                                    throwerID = stack.m_41783_().m_128342_("LoyaltyOwner");
                                }

                                // Fallback: if ItemStack NBT didn't have it, check entity NBT
                                if (throwerID == null) {
                                    CompoundTag itemData = new CompoundTag();
                                    // Writes the entity's full data into a new tag so the
                                    // entity-level Thrower UUID can be read as a second source of
                                    // ownership.
                                    itemEntity.m_20240_(itemData);
                                    if (itemData.m_128403_("Thrower")) {
                                        throwerID = itemData.m_128342_("Thrower");
                                    }
                                }

                                if (throwerID != null) {
                                    // The old UUID is captured before the item is destroyed and
                                    // passed on, so the replacement inherits it together with any
                                    // tracker entry under it.
                                    UUID oldId = itemEntity.m_20148_();
                                    itemEntity.m_146870_(); // Destroys the ghost item completely
                                    spawnPersistentTrident(serverLevel, itemEntity.m_20182_(), itemEntity.m_20184_(), stack.m_41777_(), throwerID, oldId);
                                }
                            }
                        }
                    }
                    // Removal happens after the loop to avoid a ConcurrentModificationException on
                    // the list being iterated.
                    pendingConversions.removeAll(toRemove);
                }

                // 2. Handle pending entity recalls (apply or time out)
                List<UUID> resolvedRecalls = new ArrayList<>();
                long now = System.currentTimeMillis();

                for (Map.Entry<UUID, RecallInfo> entry : pendingRecalls.entrySet()) {
                    UUID entityId = entry.getKey();
                    RecallInfo info = entry.getValue();

                    // Timeout in milliseconds: a request made at 1000 is still tried at 6000
                    // (difference 5000, not greater) and dropped at 6001, whether or not it ever
                    // took effect.
                    if (now - info.requestTime > 5000) {
                        resolvedRecalls.add(entityId);
                        continue;
                    }

                    // A requester who is no longer in the server's player list cancels the
                    // request.
                    Player player = event.getServer().m_6846_().m_11259_(info.playerId);
                    if (player == null) {
                        resolvedRecalls.add(entityId);
                        continue;
                    }

                    Entity entity = null;
                    // Searches every level and stops at the first one holding the UUID, so a
                    // recalled entity may be in a different dimension from the player.
                    for (ServerLevel serverLevel : event.getServer().m_129785_()) {
                        entity = serverLevel.m_8791_(entityId);
                        if (entity != null) break;
                    }

                    if (entity != null) {
                        // applyRecall returns false only while the entity is too young; the entry
                        // then stays and is retried each tick. An entity not found in any level
                        // also stays queued until the timeout.
                        if (applyRecall(entity, player)) {
                            resolvedRecalls.add(entityId);
                        }
                    }
                }

                // Removed after the loop so the requests being walked are not changed
                // mid-iteration.
                resolvedRecalls.forEach(pendingRecalls::remove);
            }
        }

        private static void spawnAndRecallTrident(ServerLevel serverLevel, Vec3 pos, ItemStack stack, UUID ownerID, Player player) {
            // Used when a stack is taken from an inventory or from mob equipment. The new entity
            // starts with zero motion and its age preset past the recall delay. No UUID is reused
            // and the three-entity limit is not applied.
            PersistentLoyaltyEntity customEntity = new PersistentLoyaltyEntity(ModEntityTypes.PERSISTENT_LOYALTY.get(), serverLevel);
            customEntity.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            customEntity.m_20256_(Vec3.f_82478_);
            customEntity.setItem(stack);
            customEntity.setOwnerUuid(ownerID);
            // Example: RECALL_DELAY 1.5 gives 30 + 1 = 31 ticks, which passes applyRecall's check
            // of at least 30, so the recall takes effect on the next server tick.
            customEntity.f_19797_ = (int)(Config.RECALL_DELAY.get() * 20.0) + 1;
            serverLevel.m_7967_(customEntity);
            // Queued under the new entity's UUID for the requesting player, which may differ from
            // the owner passed in ownerID.
            pendingRecalls.put(customEntity.m_20148_(), new RecallInfo(player.m_20148_()));
        }

        /**
         * Helper method to replace a standard vanilla item/trident with the custom entity
         */
        private static void spawnPersistentTrident(net.minecraft.world.level.Level level, Vec3 pos, Vec3 motion, ItemStack stack, UUID ownerID, UUID existingUUID) {
            // Does nothing unless the level is a ServerLevel. When existingUUID is null the entity
            // keeps the UUID it was constructed with.
            if (level instanceof ServerLevel serverLevel) {
                PersistentLoyaltyEntity customEntity = new PersistentLoyaltyEntity(ModEntityTypes.PERSISTENT_LOYALTY.get(), serverLevel);

                if (existingUUID != null) {
                    customEntity.m_20084_(existingUUID);
                }

                customEntity.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                customEntity.m_20256_(motion);
                customEntity.setItem(stack);
                customEntity.setOwnerUuid(ownerID);

                // Orientation is derived only when squared motion exceeds 1.0E-5, so near-still
                // drops keep the default rotation. Example: motion (0, 1, 1) gives yaw atan2(0, 1)
                // = 0°, horizontal distance 1 and pitch atan2(1, 1) = 45°; both values are also
                // copied into f_19859_ and f_19860_.
                if (motion.m_82556_() > 1.0E-5) {
                    double hDist = motion.m_165924_();
                    customEntity.m_146922_((float)(Math.atan2(motion.f_82479_, motion.f_82481_) * (180.0D / Math.PI)));
                    customEntity.m_146926_((float)(Math.atan2(motion.f_82480_, hDist) * (180.0D / Math.PI)));
                    customEntity.f_19859_ = customEntity.m_146908_();
                    customEntity.f_19860_ = customEntity.m_146909_();
                }

                serverLevel.m_7967_(customEntity);

                // Strict 3 Trident Limit Logic
                if (ownerID != null) {
                    Player player = serverLevel.m_46003_(ownerID);
                    if (player != null && player.m_6084_()) {
                        CompoundTag persistentData = player.getPersistentData();
                        CompoundTag modData = persistentData.m_128469_("trident_recall");

                        // A list of string tags (NBT type 8) stored in the player's persistent
                        // data under trident_recall/ActiveTridents. New UUIDs are appended at the
                        // end, so index 0 is the oldest.
                        net.minecraft.nbt.ListTag activeTridents = modData.m_128437_("ActiveTridents", 8);

                        // Each spawn removes at most one entry before appending. A list of 3
                        // becomes 2 and then 3 again; a longer list keeps its length.
                        if (activeTridents.size() >= 3) {
                            String oldestUUIDStr = activeTridents.m_128778_(0);
                            activeTridents.remove(0);
                            try {
                                // The oldest entity is looked up only in this level. A malformed
                                // UUID string or a failed pickup is swallowed, and the entry stays
                                // removed in either case.
                                Entity oldestEntity = serverLevel.m_8791_(UUID.fromString(oldestUUIDStr));
                                if (oldestEntity instanceof PersistentLoyaltyEntity persistentEntity) {
                                    persistentEntity.tryPickup(player);
                                }
                            } catch (Exception ignored) {}
                        }

                        activeTridents.add(net.minecraft.nbt.StringTag.m_129297_(customEntity.m_20148_().toString()));
                        // Both the list and its parent compound are written back under their keys
                        // after the append.
                        modData.m_128365_("ActiveTridents", activeTridents);
                        persistentData.m_128365_("trident_recall", modData);
                    }
                }
            }
        }
        // --- Entity Tracking ---
        @SubscribeEvent
        public static void onEntityJoin(EntityJoinLevelEvent event) {
            // Handles three kinds of joining entity: owned projectiles, owned
            // PersistentLoyaltyEntity instances and stamped enchanted items. Each is recorded
            // under its owner's UUID with its UUID and current block position.
            if (!event.getLevel().m_5776_() && event.getLevel() instanceof ServerLevel serverLevel) {
                // Restore the stamped owner on projectiles thrown by someone else before adding to tracker
                if (event.getEntity() instanceof Projectile proj && proj.m_19749_() != null) {
                    // Reads the projectile's serialized Trident compound (NBT type 10) and its
                    // item tag. When the stamped LoyaltyOwner differs from the current owner and
                    // that player is in this level, ownership is handed back to them through
                    // m_5602_.
                    CompoundTag tag = proj.serializeNBT();
                    if (tag.m_128425_("Trident", 10)) {
                        CompoundTag tridentItem = tag.m_128469_("Trident");
                        if (tridentItem.m_128425_("tag", 10)) {
                            CompoundTag itemTags = tridentItem.m_128469_("tag");
                            if (itemTags.m_128403_("LoyaltyOwner") && !itemTags.m_128342_("LoyaltyOwner").equals(proj.m_19749_().m_20148_())) {
                                UUID trueOwner = itemTags.m_128342_("LoyaltyOwner");
                                Player truePlayer = serverLevel.m_46003_(trueOwner);
                                if (truePlayer != null) {
                                    proj.m_5602_(truePlayer);
                                }
                            }
                        }
                    }

                    // Track vanilla TridentEntity
                    tag = proj.serializeNBT(); // re-serialize to grab any changes we just made!
                    // A case-sensitive search over the whole serialized tag. The LoyaltyOwner key
                    // alone does not match "loyalty", and any other lowercase occurrence anywhere
                    // in the tag does.
                    if (tag.toString().contains("loyalty") || tag.m_128445_("Loyalty") > 0) {
                        TridentTrackerData.get(serverLevel).addTrident(proj.m_19749_().m_20148_(), proj.m_20148_(), proj.m_20183_());
                    }
                }
                // Track custom PersistentLoyaltyEntity
                if (event.getEntity() instanceof PersistentLoyaltyEntity persistentEntity && persistentEntity.getOwnerUuid() != null) {
                    TridentTrackerData.get(serverLevel).addTrident(persistentEntity.getOwnerUuid(), persistentEntity.m_20148_(), persistentEntity.m_20183_());
                }

                // Track loitering items
                if (event.getEntity() instanceof ItemEntity itemEntity) {
                    ItemStack stack = itemEntity.m_32055_();
                    if (stack.getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantments.f_44955_) > 0 && stack.m_41782_() && stack.m_41783_().m_128403_("LoyaltyOwner")) {
                        UUID ownerID = stack.m_41783_().m_128342_("LoyaltyOwner");
                        TridentTrackerData.get(serverLevel).addTrident(ownerID, itemEntity.m_20148_(), itemEntity.m_20183_());
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onEntityLeave(EntityLeaveLevelEvent event) {
            if (!event.getLevel().m_5776_() && event.getLevel() instanceof ServerLevel serverLevel) {
                // A flagged entity is untracked unless its removal reason name contains UNLOADED.
                // Any Throwable while reading the reason leaves shouldRemoveTracker true, so the
                // entry is removed.
                if (event.getEntity().m_213877_()) {
                    // Only remove it if it was actually DESTROYED (picked up, despawned, killed).
                    // If it was just UNLOADED (chunk unloaded), keep it tracked!
                    boolean shouldRemoveTracker = true;
                    try {
                        Entity.RemovalReason reason = event.getEntity().m_146911_();
                        if (reason != null && reason.name().contains("UNLOADED")) {
                            shouldRemoveTracker = false;
                        }
                    } catch (Throwable ignored) {}

                    if (shouldRemoveTracker) {
                        // Any projectile with an owner is passed to removeTrident, whether or not
                        // it was ever recorded on join.
                        if (event.getEntity() instanceof Projectile proj && proj.m_19749_() != null) {
                            TridentTrackerData.get(serverLevel).removeTrident(proj.m_19749_().m_20148_(), proj.m_20148_());
                        }
                        if (event.getEntity() instanceof PersistentLoyaltyEntity persistentEntity && persistentEntity.getOwnerUuid() != null) {
                            TridentTrackerData.get(serverLevel).removeTrident(persistentEntity.getOwnerUuid(), persistentEntity.m_20148_());
                        }
                        if (event.getEntity() instanceof ItemEntity itemEntity) {
                            ItemStack stack = itemEntity.m_32055_();
                            if (stack.getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantments.f_44955_) > 0 && stack.m_41782_() && stack.m_41783_().m_128403_("LoyaltyOwner")) {
                                UUID ownerID = stack.m_41783_().m_128342_("LoyaltyOwner");
                                TridentTrackerData.get(serverLevel).removeTrident(ownerID, itemEntity.m_20148_());
                            }
                        }
                    }
                } else {
                    // Not flagged as removed: treat it as a chunk/world unload and KEEP it tracked.
                    if (event.getEntity() instanceof Projectile proj && proj.m_19749_() != null) {
                        TridentTrackerData.get(serverLevel).addTrident(proj.m_19749_().m_20148_(), proj.m_20148_(), proj.m_20183_());
                    }
                    if (event.getEntity() instanceof PersistentLoyaltyEntity persistentEntity && persistentEntity.getOwnerUuid() != null) {
                        TridentTrackerData.get(serverLevel).addTrident(persistentEntity.getOwnerUuid(), persistentEntity.m_20148_(), persistentEntity.m_20183_());
                    }
                    if (event.getEntity() instanceof ItemEntity itemEntity) {
                        ItemStack stack = itemEntity.m_32055_();
                        if (stack.getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantments.f_44955_) > 0 && stack.m_41782_() && stack.m_41783_().m_128403_("LoyaltyOwner")) {
                            UUID ownerID = stack.m_41783_().m_128342_("LoyaltyOwner");
                            TridentTrackerData.get(serverLevel).addTrident(ownerID, itemEntity.m_20148_(), itemEntity.m_20183_());
                        }
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
            // Runs only when m_5776_() is true and leaves the recall itself to whatever handles
            // RecallPacket.
            if (event.getLevel().m_5776_()) {
                Messages.sendToServer(new Messages.RecallPacket());
            }
        }

        @SubscribeEvent
        public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
            // Sends only when the clicked stack is empty, so using an item on a block does not
            // also trigger a recall.
            if (event.getLevel().m_5776_() && event.getItemStack().m_41619_()) {
                Messages.sendToServer(new Messages.RecallPacket());
            }
        }

        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().m_5776_()) {
                // Runs once every 20 ticks of the player's f_19797_ count, at 0, 20, 40 and so on.
                // It scans a 128-block cube centred on the player.
                if (event.player.f_19797_ % 20 == 0) {
                    double range = 64.0D;
                    net.minecraft.world.phys.AABB searchArea = new net.minecraft.world.phys.AABB(
                            event.player.m_20185_() - range, event.player.m_20186_() - range, event.player.m_20189_() - range,
                            event.player.m_20185_() + range, event.player.m_20186_() + range, event.player.m_20189_() + range
                    );

                    List<ItemEntity> items = event.player.m_9236_().m_45976_(ItemEntity.class, searchArea);
                    for (ItemEntity itemEntity : items) {
                        // Items already replaced earlier in this pass, or by another player's
                        // scan, fail this check and are skipped.
                        if (!itemEntity.m_213877_() && itemEntity.m_6084_()) {
                            ItemStack stack = itemEntity.m_32055_();
                            if (stack.getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantments.f_44955_) > 0) {
                                UUID throwerID = null;
                                if (stack.m_41782_() && stack.m_41783_().m_128403_("LoyaltyOwner")) {
                                    throwerID = stack.m_41783_().m_128342_("LoyaltyOwner");
                                }
                                // Any stamped item in range is converted, not only those owned by
                                // the scanning player. The replacement gets a fresh UUID, so the
                                // old id is removed from the tracker first.
                                if (throwerID != null && event.player.m_9236_() instanceof ServerLevel serverLevel) {
                                    UUID oldId = itemEntity.m_20148_();
                                    itemEntity.m_146870_(); // Completely destroy the standard item
                                    TridentTrackerData.get(serverLevel).removeTrident(throwerID, oldId);

                                    // Instantly override it with the custom entity!
                                    spawnPersistentTrident(serverLevel, itemEntity.m_20182_(), itemEntity.m_20184_(), stack.m_41777_(), throwerID, null);
                                }
                            }
                        }
                    }
                }
            }
        }

        public static void recallTridents(Player player) {
            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                // Works on the tracker's known entries plus three direct searches: other players'
                // inventories, mob equipment and nearby owned entities.
                Map<UUID, BlockPos> knownTridents = TridentTrackerData.get(serverLevel).getTridents(player.m_20148_());

                // Both settings are seconds converted to ticks. Example: RECALL_DELAY 2.0 and
                // BUFFER_DELAY 0.5 give 40 and 10, so loaded entities of age 30 or more are queued
                // now but applyRecall waits until age 40, within the 5000 ms window.
                double delayTicks = Config.RECALL_DELAY.get() * 20.0;
                double bufferTicks = Config.BUFFER_DELAY.get() * 20.0;

                // 0. Pull owned tridents out of the inventories of other players on the server
                for (net.minecraft.server.level.ServerPlayer otherPlayer : serverLevel.m_7654_().m_6846_().m_11314_()) {
                    if (otherPlayer == player) continue;
                    for (int i = 0; i < otherPlayer.m_150109_().m_6643_(); i++) {
                        ItemStack st = otherPlayer.m_150109_().m_8020_(i);
                        if (st.m_41782_() && st.m_41783_().m_128403_("LoyaltyOwner") && st.m_41783_().m_128342_("LoyaltyOwner").equals(player.m_20148_())) {
                            // The slot is cleared before the spawn, and the same stack object is
                            // handed to the new entity.
                            otherPlayer.m_150109_().m_6836_(i, ItemStack.f_41583_);
                            spawnAndRecallTrident(serverLevel, otherPlayer.m_20182_(), st, player.m_20148_(), player);
                        }
                    }
                }

                // 1. Recall tracked tridents
                for (UUID uuid : knownTridents.keySet()) {
                    Entity entity = serverLevel.m_8791_(uuid);
                    if (entity != null) {
                        // Loaded entities younger than delay minus buffer are skipped and not
                        // queued, so a second request is needed for them later.
                        if (entity.f_19797_ >= delayTicks - bufferTicks) {
                            pendingRecalls.put(uuid, new RecallInfo(player.m_20148_()));
                            // Briefly load the tracked chunk
                            ChunkPos chunkPos = new ChunkPos(knownTridents.get(uuid));
                            serverLevel.m_7726_().m_8387_(TRIDENT_RECALL_TICKET, chunkPos, 3, chunkPos);
                        }
                    } else {
                        // Entity is not loaded: queue it and load the tracked chunk
                        pendingRecalls.put(uuid, new RecallInfo(player.m_20148_()));
                        ChunkPos chunkPos = new ChunkPos(knownTridents.get(uuid));
                        serverLevel.m_7726_().m_8387_(TRIDENT_RECALL_TICKET, chunkPos, 3, chunkPos);
                    }
                }

                // 2. Extract from Mobs (Endermen, Zombies, etc. holding the trident)
                double range = 128.0D;
                net.minecraft.world.phys.AABB searchArea = new net.minecraft.world.phys.AABB(
                        player.m_20185_() - range, player.m_20186_() - range, player.m_20189_() - range,
                        player.m_20185_() + range, player.m_20186_() + range, player.m_20189_() + range
                );
                // Only mobs passing the m_21531_ filter are checked, within a 256-block cube
                // centred on the player; each equipment slot stamped to the requester is emptied
                // and respawned as a recalling entity.
                List<net.minecraft.world.entity.Mob> mobs = player.m_9236_().m_6443_(net.minecraft.world.entity.Mob.class, searchArea, m -> m.m_21531_());
                for (net.minecraft.world.entity.Mob mob : mobs) {
                    for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                        ItemStack st = mob.m_6844_(slot);
                        if (st.m_41782_() && st.m_41783_().m_128403_("LoyaltyOwner") && st.m_41783_().m_128342_("LoyaltyOwner").equals(player.m_20148_())) {
                            mob.m_8061_(slot, ItemStack.f_41583_);
                            spawnAndRecallTrident(serverLevel, mob.m_20182_(), st, player.m_20148_(), player);
                        }
                    }
                }

                // 3. Queue nearby owned projectiles that are not yet pending
                List<Entity> entities = player.m_9236_().m_6443_(Entity.class, searchArea, e -> {
                    // Entities already queued, including those queued above in this call, are
                    // skipped so their RecallInfo timestamps are not reset.
                    if (pendingRecalls.containsKey(e.m_20148_())) return false;

                    if (e instanceof Projectile proj && proj.m_19749_() != null) {
                        return proj.m_19749_().m_20148_().equals(player.m_20148_());
                    }
                    if (e instanceof PersistentLoyaltyEntity persistentProj) {
                        return player.m_20148_().equals(persistentProj.getOwnerUuid());
                    }

                    // Any other entity counts when its serialized data has an Owner UUID equal to
                    // the requester's; this serializes each remaining entity in the box.
                    CompoundTag nbt = e.serializeNBT();
                    return nbt.m_128403_("Owner") && nbt.m_128342_("Owner").equals(player.m_20148_());
                });

                for (Entity entity : entities) {
                    // Uses the same age threshold as the tracked-entity step above.
                    if (entity.f_19797_ >= delayTicks - bufferTicks) {
                        pendingRecalls.put(entity.m_20148_(), new RecallInfo(player.m_20148_()));
                    }
                }
            }
        }

        private static boolean applyRecall(Entity entity, Player player) {
            // Returns false only while the entity is younger than the full delay. Every other path
            // returns true, and the caller then removes the request.
            double delayTicks = Config.RECALL_DELAY.get() * 20.0;

            // Prevent recalling if it hasn't aged enough yet
            if (entity.f_19797_ < delayTicks) return false;

            // Replace a dropped item with a recalling custom trident instead of just deleting it
            if (entity instanceof ItemEntity itemEntity && itemEntity.m_9236_() instanceof ServerLevel serverLevel) {
                // An item is destroyed and replaced by a pre-aged entity that
                // spawnAndRecallTrident queues again. The next tick applies that new queue entry,
                // so the item returns one tick later.
                ItemStack st = itemEntity.m_32055_();
                entity.m_146870_(); // Remove the old item entity
                spawnAndRecallTrident(serverLevel, entity.m_20182_(), st, player.m_20148_(), player);
                return true;
            }

            boolean isLoyal = false;
            // A PersistentLoyaltyEntity always counts. Other entities are judged by the same
            // serialized-text and Loyalty-byte test used when they join.
            if (entity instanceof PersistentLoyaltyEntity) {
                isLoyal = true;
            } else {
                CompoundTag tag = entity.serializeNBT();
                if (tag.toString().contains("loyalty") || tag.m_128445_("Loyalty") > 0) {
                    isLoyal = true;
                }
            }

            if (isLoyal) {
                // Stop the entity and start its return to the player
                if (entity instanceof PersistentLoyaltyEntity persistentEntity) {
                    persistentEntity.m_20256_(Vec3.f_82478_);
                    // Motion is zeroed first so startRecall begins from rest.
                    persistentEntity.startRecall(player); // Activate custom homing AI
                } else {
                    CompoundTag tag = entity.serializeNBT();
                    // DealtDamage is set through a full serialize-edit-deserialize round trip,
                    // which is skipped when the flag is already true.
                    if (!tag.m_128471_("DealtDamage")) {
                        tag.m_128379_("DealtDamage", true);
                        entity.deserializeNBT(tag);
                    }
                    entity.m_20256_(Vec3.f_82478_);
                }

                // Teleport the trident to within 64 blocks of the player
                double distance = entity.m_20270_(player);
                // Entities more than 64 blocks away are moved to 64 blocks from the player along
                // the line toward the entity. Example: player (0, 64, 0) and entity (300, 64, 400)
                // are 500 apart; the unit direction (0.6, 0, 0.8) scaled by 64 puts the entity at
                // (38.4, 64, 51.2).
                if (distance > 64.0) {
                    Vec3 playerPos = player.m_20182_();
                    Vec3 entityPos = entity.m_20182_();
                    Vec3 offset = entityPos.m_82546_(playerPos).m_82541_().m_82490_(64.0);
                    Vec3 newPos = playerPos.m_82549_(offset);
                    entity.m_6021_(newPos.f_82479_, newPos.f_82480_, newPos.f_82481_);

                    // Add a chunk ticket at the new position
                    if (entity.m_9236_() instanceof ServerLevel sl) {
                        // Coordinates are cast to int to build the BlockPos for the chunk that now
                        // holds the moved entity, and that chunk gets its own ticket.
                        ChunkPos newChunk = new ChunkPos(new BlockPos((int)newPos.f_82479_, (int)newPos.f_82480_, (int)newPos.f_82481_));
                        sl.m_7726_().m_8387_(TRIDENT_RECALL_TICKET, newChunk, 3, newChunk);
                    }
                }
            }
            // Reached for non-loyal entities as well, so their queue entries are cleared without
            // any change to the entity.
            return true;
        }
    }
}
