// Stand-in for Minecraft 1.20.1's ItemDisplayContext: how an item is held when drawn.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    THIRD_PERSON_RIGHT_HAND
}
