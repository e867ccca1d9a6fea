// Stand-in for Minecraft 1.20.1's ChunkPos: the 16x16 column that holds a block.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public ChunkPos(BlockPos pos) { this(pos.x() >> 4, pos.z() >> 4); }

    public long m_45588_() { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
}
