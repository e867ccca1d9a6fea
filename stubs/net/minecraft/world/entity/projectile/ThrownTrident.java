// Stand-in for Minecraft 1.20.1's ThrownTrident: a thrown trident, saved with its item as "Trident" and "DealtDamage".
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ThrownTrident extends Projectile {
    private ItemStack tridentItem;
    private boolean dealtDamage;

    /**
     * No loyalty level or glint is stored in entity data, unlike Minecraft.
     */
    public ThrownTrident(LivingEntity owner, ItemStack stack) {
        super(owner.m_9236_());
        m_5602_(owner);
        m_6034_(owner.m_20185_(), owner.m_20186_() + owner.m_20192_() - 0.1, owner.m_20189_());
        this.tridentItem = stack.m_41777_();
    }

    public boolean hasDealtDamage() { return dealtDamage; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Trident", tridentItem.m_41739_(new CompoundTag()));
        tag.m_128379_("DealtDamage", dealtDamage);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("Trident", 10)) tridentItem = ItemStack.m_41712_(tag.m_128469_("Trident"));
        dealtDamage = tag.m_128471_("DealtDamage");
    }
}
