// Stand-in for Minecraft 1.20.1's MultiBufferSource: where drawing goes; the stand-in draws nothing.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
