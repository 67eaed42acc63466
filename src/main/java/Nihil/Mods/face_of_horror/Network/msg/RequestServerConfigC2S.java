package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.ServerConfigSnapshotBuilder;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Empty request sent when the config screen's Server tab opens in a world; the server answers
 * with an UpdateServerStateS2C.
 */
public class RequestServerConfigC2S implements CustomPacketPayload {
    public static final Type<RequestServerConfigC2S> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("face_of_horror", "request_server_config"));
    // Nothing is written; every decode gives a new empty request.
    public static final StreamCodec<FriendlyByteBuf, RequestServerConfigC2S> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {},
            buf -> new RequestServerConfigC2S()
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final RequestServerConfigC2S msg, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            MinecraftServer server = player.getServer();
            if (server == null) return;
            // Same rule as ApplyServerConfigC2S: operator, or the singleplayer owner.
            boolean canEdit = player.hasPermissions(2) || server.isSingleplayerOwner(player.getGameProfile());
            HFNetwork.sendToPlayer(player, new UpdateServerStateS2C(canEdit, ServerConfigSnapshotBuilder.build()));
        });
    }
}
