/*
 * An entity that carries a client-synced item stack and an optional owner UUID, and moves either
 * by falling or by flying back to a player. On the server, an entity with an owner reports its
 * position to TridentTrackerData every 20 ticks. startRecall sets a target player, and each later
 * tick steers the entity toward that player, faster at higher Loyalty levels, and keeps its chunk
 * loaded with a ticket. Pickup happens on contact once a delay has run out, on interaction, or
 * when the flight gets close. Item and owner are written to the save tag; recall state is not.
 */
package com.telrivio.trident_recall;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PersistentLoyaltyEntity extends Entity
{
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.m_135353_(PersistentLoyaltyEntity.class, EntityDataSerializers.f_135033_);

    private UUID ownerUuid;
    /**
     * Ticks before touch pickup is allowed, for example 40 ticks, which is two seconds at 20 ticks
     * per second; startRecall sets it to zero, and interaction pickup ignores it.
     */
    private int pickupDelay = 40;
    private boolean isRecalling = false;
    /**
     * Held only in memory, so after a reload the entity starts out falling rather than recalling.
     */
    private Player recallTarget = null;

    public PersistentLoyaltyEntity(EntityType<?> entityType, Level level)
    {
        super(entityType, level);
    }

    @Override
    protected void m_8097_()
    {
        this.f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
    }

    public void setItem(ItemStack stack)
    {
        this.f_19804_.m_135381_(DATA_ITEM, stack);
    }

    public ItemStack getItem()
    {
        return this.f_19804_.m_135370_(DATA_ITEM);
    }

    public void setOwnerUuid(UUID uuid)
    {
        this.ownerUuid = uuid;
    }

    public UUID getOwnerUuid()
    {
        return this.ownerUuid;
    }

    public void startRecall(Player player)
    {
        this.isRecalling = true;
        this.recallTarget = player;
        this.pickupDelay = 0;

        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12516_, SoundSource.PLAYERS, 10.0F, 1.0F);
    }

    @Override
    public void m_8119_()
    {
        super.m_8119_();

        // Register in global tracker
        if (!this.m_9236_().m_5776_() && this.ownerUuid != null && this.f_19797_ % 20 == 0)
        {
            TridentTrackerData.get((ServerLevel) this.m_9236_()).addTrident(this.ownerUuid, this.m_20148_(), this.m_20183_());
        }

        // Keep the chunk loaded while flying back
        if (this.isRecalling && !this.m_9236_().m_5776_() && this.f_19797_ % 10 == 0) {
            // The ticket is re-added every 10 ticks at the current chunk, so the loaded area
            // follows the entity as it crosses chunk borders.
            ChunkPos chunkPos = new ChunkPos(this.m_20183_());
            ((ServerLevel) this.m_9236_()).m_7726_().m_8387_(TridentRecallMain.TRIDENT_RECALL_TICKET, chunkPos, 2, chunkPos);
        }


        if (this.pickupDelay > 0) {
            this.pickupDelay--;
        }

        // Recall continues only while the target is alive; otherwise the else branch clears it and
        // gravity takes over.
        if (this.isRecalling && this.recallTarget != null && this.recallTarget.m_6084_())
        {
            // Gravity and block collision are switched off, so the flight goes straight through
            // terrain.
            this.m_20242_(true);
            this.f_19794_ = true;

            if (!this.m_9236_().m_5776_() && Config.DEBUG_DISTANCE.get())
            {
                double distance = this.m_20270_(this.recallTarget);
                this.recallTarget.m_5661_(Component.m_237113_(String.format("Recall distance: %.1f blocks", distance)), true);
            }

            int loyaltyLevel = this.getItem().getEnchantmentLevel(Enchantments.f_44955_);
            // A stack without Loyalty is treated as level 1, so recall still pulls at 0.05 per
            // tick.
            if (loyaltyLevel <= 0) loyaltyLevel = 1;

            Vec3 targetPos = new Vec3(this.recallTarget.m_20185_(), this.recallTarget.m_20186_() + (this.recallTarget.m_20192_() * 0.5), this.recallTarget.m_20189_());
            Vec3 flightDir = targetPos.m_82546_(this.m_20182_());

            double speedMultiplier = 0.05 * loyaltyLevel;

            // Old velocity keeps 95% and gains the unit direction times 0.05 × level; at Loyalty 3
            // that adds 0.15 per tick, which caps speed near 0.15 / 0.05 = 3 blocks per tick.
            Vec3 newVelocity = this.m_20184_().m_82490_(0.95).m_82549_(flightDir.m_82541_().m_82490_(speedMultiplier));
            this.m_20256_(newVelocity);

            // The squared distance is compared, so 2.5 means within about 1.58 blocks of the aim
            // point at half the player's eye height; the owner and delay checks are not applied
            // here.
            if (flightDir.m_82556_() < 2.5)
            {
                tryPickup(this.recallTarget);
            }

            this.m_6478_(MoverType.SELF, this.m_20184_());
        }
        else
        {
            if (this.isRecalling)
            {
                // The recalling player died or left: drop the recall so the weapon falls and its chunk is freed
                this.isRecalling = false;
                this.recallTarget = null;
                this.m_20242_(false);
            }
            this.f_19794_ = false;
            // On the ground motion is zeroed; in the air it loses 0.04 of upward speed each tick
            // unless the no-gravity flag is set.
            if (this.m_20096_())
            {
                this.m_20256_(Vec3.f_82478_);
            }
            else
            {
                if (!this.m_20068_())
                {
                    this.m_20256_(this.m_20184_().m_82520_(0.0, -0.04, 0.0));
                }
                this.m_6478_(MoverType.SELF, this.m_20184_());
            }
        }

        this.f_19812_ = true;

        Vec3 velocity = this.m_20184_();
        float targetYRot = this.m_146908_();
        float targetXRot = this.m_146909_();

        if (this.isRecalling)
        {
            if (velocity.m_82556_() > 1.0E-5D)
            {
                // The recall angles turn yaw by 180 degrees and negate pitch relative to the
                // falling ones; velocity (0, 0, 1) gives yaw 0 while falling and 180 while
                // recalling.
                targetYRot = (float) (Math.atan2(velocity.f_82479_, velocity.f_82481_) * (180D / Math.PI)) + 180.0F;
                targetXRot = -(float) (Math.atan2(velocity.f_82480_, velocity.m_165924_()) * (180D / Math.PI));
            }
        }
        else if (!this.m_20096_())
        {
            if (velocity.m_82556_() > 1.0E-5D)
            {
                targetYRot = (float) (Math.atan2(velocity.f_82479_, velocity.f_82481_) * (180D / Math.PI));
                targetXRot = (float) (Math.atan2(velocity.f_82480_, velocity.m_165924_()) * (180D / Math.PI));
            }
        }
        else
        {
            // A grounded entity keeps its yaw and is tilted to pitch −60.
            targetXRot = -60.0F;
        }

        // The old angles are kept as previous rotation before the new ones are set.
        this.f_19860_ = this.m_146909_();
        this.f_19859_ = this.m_146908_();

        // The wrapped difference takes the short way round: turning from 170 to −170 adds +20
        // instead of −340.
        this.m_146922_(this.m_146908_() + Mth.m_14177_(targetYRot - this.m_146908_()));
        this.m_146926_(this.m_146909_() + Mth.m_14177_(targetXRot - this.m_146909_()));
    }

    @Override
    public void m_6123_(Player player)
    {
        // An ownerless entity can be picked up by any player.
        if (!this.m_9236_().m_5776_() && this.pickupDelay <= 0 && (this.ownerUuid == null || player.m_20148_().equals(this.ownerUuid)))
        {
            tryPickup(player);
        }
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand)
    {
        if (!this.m_9236_().m_5776_() && (this.ownerUuid == null || player.m_20148_().equals(this.ownerUuid)))
        {
            tryPickup(player);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    public void tryPickup(Player player)
    {
        // If the inventory does not accept the stack, the entity stays in the world and a later
        // tick or touch tries again.
        if (player.m_150109_().m_36054_(this.getItem()))
        {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12019_, SoundSource.PLAYERS, 0.2F,
                    ((this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.7F + 1.0F) * 2.0F);
            this.m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag)
    {
        if (tag.m_128441_("Item"))
        {
            this.setItem(ItemStack.m_41712_(tag.m_128469_("Item")));
        }
        if (tag.m_128403_("Owner"))
        {
            this.ownerUuid = tag.m_128342_("Owner");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag)
    {
        // An empty stack is not written, so on load the entity keeps its default empty item.
        if (!this.getItem().m_41619_())
        {
            tag.m_128365_("Item", this.getItem().m_41739_(new CompoundTag()));
        }
        if (this.ownerUuid != null)
        {
            tag.m_128362_("Owner", this.ownerUuid);
        }
    }
}
