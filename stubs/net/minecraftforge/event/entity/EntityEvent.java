// Stand-in for Forge's EntityEvent: an event about one entity, the base of the entity events below.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent<E extends Entity> extends Event {
    private final E entity;

    public EntityEvent(E entity) { this.entity = entity; }

    public E getEntity() { return entity; }
}
