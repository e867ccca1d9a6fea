/*
 * Sets up the mod's network channel and its one message, a RecallPacket with no fields: the client
 * sends it, and the server recalls the tridents of the player who sent it. register must run
 * before any send, so that the channel knows the packet's encoder, decoder and handler.
 */
package com.telrivio.trident_recall;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class Messages {
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(TridentRecallMain.MODID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void register() {
        CHANNEL.registerMessage(0, RecallPacket.class, (packet, buffer) -> {}, buffer -> new RecallPacket(), RecallPacket::handle);
    }

    public static <MSG> void sendToServer(MSG message) {
        CHANNEL.sendToServer(message);
    }

    /**
     * Sent by the client when its player right-clicks with an empty hand: the server recalls that player's tridents.
     */
    public static class RecallPacket {
        public static void handle(RecallPacket packet, Supplier<NetworkEvent.Context> context) {
            // The recall is queued onto the server's main thread. A null sender means no player
            // sent the packet, and then nothing is recalled.
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                if (player != null) {
                    TridentRecallMain.TridentRecallEvents.recallTridents(player);
                }
            });
            context.get().setPacketHandled(true);
        }
    }
}
