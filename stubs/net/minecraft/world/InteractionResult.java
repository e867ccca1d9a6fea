// Stand-in for Minecraft 1.20.1's InteractionResult: the results the mod gives.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS
}
