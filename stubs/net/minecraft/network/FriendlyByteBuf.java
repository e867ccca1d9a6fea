// Stand-in for Minecraft 1.20.1's FriendlyByteBuf: a packet's payload, which the mod's one packet leaves empty.
package net.minecraft.network;

public class FriendlyByteBuf {
}
