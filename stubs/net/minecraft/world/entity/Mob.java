// Stand-in for Minecraft 1.20.1's Mob: a living entity that may pick up loot.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private boolean canPickUpLoot;

    public Mob(Level level) { super(level); }

    public boolean m_21531_() { return canPickUpLoot; }

    public void setCanPickUpLoot(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
}
