// Stand-in for Forge's LivingDeathEvent: a living entity dies.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityEvent;

public class LivingDeathEvent extends EntityEvent<LivingEntity> {
    public LivingDeathEvent(LivingEntity entity) { super(entity); }
}
