// Stand-in for Minecraft 1.20.1's Entity, with Forge's additions: place, motion over a flat floor at y 0, rotation, removal and saving.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int lastId;

    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    protected final RandomSource f_19796_ = new RandomSource();
    public int f_19797_;
    public boolean f_19794_;
    public boolean f_19812_;
    public float f_19859_;
    public float f_19860_;

    private final Level level;
    private final int id = ++lastId;
    private final CompoundTag persistentData = new CompoundTag();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean noGravity;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.level = level;
        m_8097_();
    }

    protected void m_8097_() {}

    protected void m_7378_(CompoundTag tag) {}

    protected void m_7380_(CompoundTag tag) {}

    public void m_8119_() {}

    public Level m_9236_() { return level; }

    public UUID m_20148_() { return uuid; }

    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public int m_19879_() { return id; }

    public double m_20185_() { return position.f_82479_; }

    public double m_20186_() { return position.f_82480_; }

    public double m_20189_() { return position.f_82481_; }

    public Vec3 m_20182_() { return position; }

    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(m_20185_()), (int) Math.floor(m_20186_()), (int) Math.floor(m_20189_())); }

    public void m_6034_(double x, double y, double z) { position = new Vec3(x, y, z); }

    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    public float m_20270_(Entity other) { return (float) Math.sqrt(position.m_82546_(other.position).m_82556_()); }

    /**
     * The eye height is always 0 in this stub, where Minecraft takes it from the entity's size and
     * pose.
     */
    public float m_20192_() { return 0.0F; }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { deltaMovement = motion; }

    /**
     * Motion is added with no block collisions, only a floor at y 0 that noPhysics skips, unlike
     * Minecraft's collision handling.
     */
    public void m_6478_(MoverType type, Vec3 motion) {
        position = position.m_82549_(motion);
        onGround = !f_19794_ && position.f_82480_ <= 0.0;
        if (onGround) position = new Vec3(position.f_82479_, 0.0, position.f_82481_);
    }

    public boolean m_20096_() { return onGround; }

    public boolean m_20068_() { return noGravity; }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    public void m_146870_() { setRemoved(RemovalReason.DISCARDED); }

    public void setRemoved(RemovalReason reason) {
        removalReason = reason;
        level.removeEntity(this);
    }

    public void unsetRemoved() { removalReason = null; }

    public boolean m_213877_() { return removalReason != null; }

    public RemovalReason m_146911_() { return removalReason; }

    public boolean m_6084_() { return !m_213877_(); }

    public void m_6123_(Player player) {}

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /**
     * Only the subclass's data is written here, not the position, motion or UUID that Minecraft
     * saves for every entity.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        m_7380_(tag);
        return tag;
    }

    public CompoundTag serializeNBT() { return m_20240_(new CompoundTag()); }

    public void deserializeNBT(CompoundTag tag) { m_7378_(tag); }

    public CompoundTag getPersistentData() { return persistentData; }

    public enum RemovalReason {
        DISCARDED, UNLOADED_TO_CHUNK
    }
}
