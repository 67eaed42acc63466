// Stand-in for NeoForge's NetworkRegistry (host stub): delivers a payload to the handler registered for its type and
// direction, after a round trip through its stream codec.
package net.neoforged.neoforge.network.registration;

import java.util.*;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    private record Registration(StreamCodec<? super FriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, boolean toServer, boolean toClient) {}

    private static final Map<ResourceLocation, Registration> PAYLOADS = new HashMap<>();

    /**
     * Accepts a registration at any time, whereas NeoForge rejects payloads registered after its
     * registration phase has closed.
     */
    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super FriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, boolean toServer, boolean toClient) {
        if (PAYLOADS.putIfAbsent(type.id(), new Registration(codec, handler, toServer, toClient)) != null)
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
    }

    public static void handleServerbound(CustomPacketPayload payload, ServerPlayer player) {
        deliver(payload, player, true);
    }

    public static void handleClientbound(CustomPacketPayload payload, Player player) {
        deliver(payload, player, false);
    }

    @SuppressWarnings("unchecked")
    private static void deliver(CustomPacketPayload payload, Player player, boolean toServer) {
        ResourceLocation id = payload.type().id();
        Registration registration = PAYLOADS.get(id);
        if (registration == null || !(toServer ? registration.toServer : registration.toClient))
            throw new IllegalStateException("No " + (toServer ? "serverbound" : "clientbound") + " handler for payload " + id);
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) registration.codec;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, payload);
        CustomPacketPayload copy = codec.decode(new FriendlyByteBuf(buf.array()));
        ((IPayloadHandler<CustomPacketPayload>) registration.handler).handle(copy, new IPayloadContext() {
            public Player player() { return player; }

            // Runs the task at once on the calling thread and returns an already completed future,
            // unlike NeoForge, which queues it on that side's main thread.
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
