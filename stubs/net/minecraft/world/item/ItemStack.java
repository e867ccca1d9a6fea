// Stand-in for Minecraft 1.20.1's ItemStack: an item id, a count and an NBT tag that holds its enchantments.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.enchantment.Enchantment;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack("minecraft:air", 0);

    private final String id;
    /**
     * The count is fixed here, unlike Minecraft's ItemStack, where it can change.
     */
    private final int count;
    private CompoundTag tag;

    public ItemStack(String id, int count) {
        this.id = id;
        this.count = count;
    }

    public boolean m_41619_() { return count <= 0 || id.equals("minecraft:air"); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(id, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    public boolean m_41782_() { return tag != null; }

    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", id);
        out.putInt("Count", count);
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) {
        ItemStack stack = new ItemStack(in.m_128461_("id"), in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").copy();
        return stack;
    }

    public void enchant(Enchantment enchantment, int level) {
        ListTag enchantments = m_41784_().m_128437_("Enchantments", 10);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", enchantment.id());
        // The level is stored as an int, where Minecraft stores a short.
        entry.putInt("lvl", level);
        enchantments.add(entry);
        tag.m_128365_("Enchantments", enchantments);
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        if (tag == null) return 0;
        for (Tag entry : tag.m_128437_("Enchantments", 10)) {
            if (entry instanceof CompoundTag compound && compound.m_128461_("id").equals(enchantment.id())) return compound.m_128445_("lvl");
        }
        return 0;
    }

    @Override
    public String toString() { return count + " " + id; }
}
