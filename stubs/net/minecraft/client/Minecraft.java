// Stand-in for Minecraft 1.20.1's client: the local player in its client level, logged in to an integrated server.
package net.minecraft.client;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    private MinecraftServer server;

    public static Minecraft getInstance() { return INSTANCE; }

    public MinecraftServer getSingleplayerServer() { return server; }

    /** Logs in to the server as a new player, and makes the local player its client-side twin. */
    public ServerPlayer login(MinecraftServer server, String name) {
        ServerPlayer serverPlayer = server.login(name);
        this.server = server;
        player = new Player(new Level(null, true), name);
        player.m_20084_(serverPlayer.m_20148_());
        return serverPlayer;
    }
}
