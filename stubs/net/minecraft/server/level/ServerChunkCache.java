// Stand-in for Minecraft 1.20.1's ServerChunkCache: keeps the chunk tickets it is given in a list; loads nothing.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    private final List<ChunkPos> tickets = new ArrayList<>();

    /**
     * Type, distance and value are ignored and repeats are listed again; the game merges equal
     * tickets.
     */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.add(pos); }

    public List<ChunkPos> getTickets() { return tickets; }
}
