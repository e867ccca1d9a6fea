// Stand-in for Minecraft 1.20.1's ServerLevel: a server's level that ticks its entities and keeps saved data and chunk tickets.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server) { super(server, false); }

    public Entity m_8791_(UUID uuid) { return m_6443_(Entity.class, null, entity -> entity.m_20148_().equals(uuid)).stream().findFirst().orElse(null); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public ServerChunkCache m_7726_() { return chunkSource; }

    /**
     * Ticks entities only, while Minecraft's ServerLevel tick also advances time, weather, chunks
     * and block ticks.
     */
    public void tick() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.m_213877_()) {
                entity.f_19797_++;
                entity.m_8119_();
            }
        }
    }
}
