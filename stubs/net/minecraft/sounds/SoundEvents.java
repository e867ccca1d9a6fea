// Stand-in for Minecraft 1.20.1's SoundEvents: the ones the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_12516_ = new SoundEvent(new ResourceLocation("minecraft", "item.trident.return"));
    public static final SoundEvent f_12019_ = new SoundEvent(new ResourceLocation("minecraft", "entity.item.pickup"));
}
