// Stand-in for Minecraft 1.20.1's Player, with Forge's tick and toss events: a named living entity with an inventory.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private Component actionBar;

    public Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    public Inventory m_150109_() { return inventory; }

    public void m_5661_(Component message, boolean onActionBar) {
        if (onActionBar) actionBar = message;
    }

    public Component getActionBar() { return actionBar; }

    public Component m_7755_() { return Component.m_237113_(name); }

    @Override
    public float m_20192_() { return 1.62F; }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** Tosses a stack from eye height: Forge posts ItemTossEvent, then the item joins the level unless it was canceled. */
    public ItemEntity drop(ItemStack stack) {
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + m_20192_() - 0.3, m_20189_(), stack);
        if (!MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this))) m_9236_().m_7967_(item);
        return item;
    }
}
