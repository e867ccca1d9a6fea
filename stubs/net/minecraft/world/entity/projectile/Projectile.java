// Stand-in for Minecraft 1.20.1's Projectile: an entity with an owner, found by UUID and saved as "Owner".
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;

    protected Projectile(Level level) { super(null, level); }

    public Entity m_19749_() { return ownerUUID != null && m_9236_() instanceof ServerLevel level ? level.m_8791_(ownerUUID) : null; }

    public void m_5602_(Entity owner) { ownerUUID = owner == null ? null : owner.m_20148_(); }

    /**
     * Writes only "Owner", while Minecraft's Projectile also saves "LeftOwner" and "HasBeenShot".
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
    }
}
