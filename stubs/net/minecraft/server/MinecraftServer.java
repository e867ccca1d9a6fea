// Stand-in for Minecraft 1.20.1's MinecraftServer: one level, its players and the tick; starting, it reads each mod's server config from the world folder.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();

    /** Starts on the world folder: a server config missing from its serverconfig folder leaves the defaults. */
    public MinecraftServer(Path worldFolder) throws IOException {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            Path file = worldFolder.resolve("serverconfig").resolve(config.fileName());
            if (config.type() == ModConfig.Type.SERVER) {
                config.spec().load(Files.exists(file) ? new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR) : null);
            }
        }
    }

    public ServerLevel m_129783_() { return overworld; }

    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    public PlayerList m_6846_() { return playerList; }

    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(overworld, name);
        playerList.m_11314_().add(player);
        overworld.m_7967_(player);
        return player;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
