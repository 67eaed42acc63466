package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Events.AmbientSoundManager;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.ServerConfigSnapshotBuilder;
import Nihil.Mods.face_of_horror.Utils.ConfigPersistence;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ApplyServerConfigC2S implements CustomPacketPayload {
    public static final Type<ApplyServerConfigC2S> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("face_of_horror", "apply_server_config"));
    public static final StreamCodec<FriendlyByteBuf, ApplyServerConfigC2S> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> buf.writeNbt(msg.payload),
            buf -> {
                CompoundTag tag = buf.readNbt();
                // A null NBT read becomes an empty tag, so the handler never sees a null payload.
                return new ApplyServerConfigC2S(tag != null ? tag : new CompoundTag());
            }
    );

    public final CompoundTag payload;

    public ApplyServerConfigC2S(CompoundTag payload) {
        this.payload = payload != null ? payload : new CompoundTag();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final ApplyServerConfigC2S msg, final IPayloadContext ctx) {
        // The work runs on the main server thread rather than the network thread, so config and
        // server state are changed from one thread only.
        ctx.enqueueWork(() -> {
            // Apply only if player is op (or the singleplayer owner)
            Player contextPlayer = ctx.player();
            // Only a server-side player can apply changes; anything else drops the packet
            // silently.
            if (!(contextPlayer instanceof ServerPlayer player)) return;
            MinecraftServer server = player.getServer();
            if (server == null) return;
            // Permission level 2 (operator) is needed on a multiplayer server; in singleplayer the
            // world's owner may always, a guest of a world opened to LAN only as an operator.
            boolean allowed = player.hasPermissions(2) || server.isSingleplayerOwner(player.getGameProfile());
            if (!allowed) return;

            CompoundTag tag = msg.payload;
            // The tag may hold only some keys.
            JumpscareConfig.applyServerValues(JumpscareConfig.SERVER, tag);

            // Immediately persist config changes to disk
            ConfigPersistence.trySaveServerConfigNow();

            // Refresh ambient sound scheduling if the interval was sent
            if (tag.contains("ambientSoundMin")) {
                // Rescheduling happens only when the ambient interval key was sent.
                AmbientSoundManager.rescheduleAll(server);
            }
            // Send fresh snapshot back to this player
            HFNetwork.sendToPlayer(player, new UpdateServerStateS2C(true, ServerConfigSnapshotBuilder.build()));
        });
    }
}
