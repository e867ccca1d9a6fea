// Stand-in for Forge's PlayerInteractEvent: a player's right-click with the main hand (its inventory's slot 0).
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityEvent;

public class PlayerInteractEvent extends EntityEvent<Player> {
    protected PlayerInteractEvent(Player player) { super(player); }

    public Level getLevel() { return getEntity().m_9236_(); }

    public ItemStack getItemStack() { return getEntity().m_150109_().m_8020_(0); }

    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player) { super(player); }
    }

    /** Posted on the client only, and only when the hand is empty. */
    public static class RightClickEmpty extends PlayerInteractEvent {
        public RightClickEmpty(Player player) { super(player); }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player) { super(player); }
    }
}
