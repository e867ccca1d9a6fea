/*
 * Sets up the mod's entity-type registry with one entity type, keyed "persistent_loyalty", whose
 * instances are built by PersistentLoyaltyEntity's constructor in the MISC category. register has
 * to be handed the mod event bus, or the deferred entry is never added to the game registry.
 */
package com.telrivio.trident_recall;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntityTypes
{
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, TridentRecallMain.MODID);

    /**
     * The builder supplier runs only when the deferred register fires, so these settings apply at
     * registration and not at class load.
     */
    public static final RegistryObject<EntityType<PersistentLoyaltyEntity>> PERSISTENT_LOYALTY =
            ENTITY_TYPES.register("persistent_loyalty", () -> EntityType.Builder.<PersistentLoyaltyEntity>m_20704_(PersistentLoyaltyEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(10)
                    .m_20717_(20)
                    .m_20712_("persistent_loyalty"));

    public static void register(IEventBus eventBus)
    {
        ENTITY_TYPES.register(eventBus);
    }
}
