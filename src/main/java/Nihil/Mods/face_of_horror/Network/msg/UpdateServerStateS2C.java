/*
 * Carries the server's editable config values and the receiver's edit permission from server to
 * client, and stores them in ClientConfigState on arrival. The codec sends the flag first and the
 * snapshot tag second. The handler defers its work to the game thread, skips it outside the client
 * dist, then unpacks each snapshot key into typed values for one setServerSnapshot call.
 * ApplyServerConfigC2S sends it with canEditServer true after it applies and saves a change.
 */
package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.Client.ClientConfigState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class UpdateServerStateS2C implements CustomPacketPayload {
    public static final Type<UpdateServerStateS2C> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("face_of_horror", "update_server_state"));
    /**
     * Read order must mirror write order: the boolean comes off the buffer before the tag. A null
     * tag becomes an empty one, so handlers never see null.
     */
    public static final StreamCodec<FriendlyByteBuf, UpdateServerStateS2C> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {
                buf.writeBoolean(msg.canEditServer);
                buf.writeNbt(msg.serverSnapshot);
            },
            buf -> {
                boolean canEditServer = buf.readBoolean();
                CompoundTag tag = buf.readNbt();
                return new UpdateServerStateS2C(canEditServer, tag != null ? tag : new CompoundTag());
            }
    );

    public final boolean canEditServer;
    public final CompoundTag serverSnapshot;

    public UpdateServerStateS2C(boolean canEditServer, CompoundTag serverSnapshot) {
        this.canEditServer = canEditServer;
        this.serverSnapshot = serverSnapshot != null ? serverSnapshot : new CompoundTag();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final UpdateServerStateS2C msg, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Only run on client
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientOnly.apply(msg);
            }
        });
    }

    /**
     * Holding the ClientConfigState reference in this nested class means it is resolved only when
     * apply runs, which the dist check limits to the client.
     */
    private static final class ClientOnly {
        static void apply(UpdateServerStateS2C msg) {
            // Keys must match those written by ServerConfigSnapshotBuilder. A missing key reads as
            // 0 or false, so an empty snapshot yields all zeros and false.
            final int defaultMin = msg.serverSnapshot.getInt("defaultMin");
            final int fullMoonMin = msg.serverSnapshot.getInt("fullMoonMin");
            final boolean specialFullMoon = msg.serverSnapshot.getBoolean("specialFullMoonTiming");
            final int harvestMoonDays = msg.serverSnapshot.getInt("harvestMoonIntervalDays");
            final int varSec = msg.serverSnapshot.getInt("variationSec");
            final int effect = msg.serverSnapshot.getInt("effectTicks");
            final boolean increase = msg.serverSnapshot.getBoolean("increaseWithDays");
            final boolean paralysis = msg.serverSnapshot.getBoolean("applyParalysis");
            final boolean disappear = msg.serverSnapshot.getBoolean("disappearAnimations");
            final boolean allow = msg.serverSnapshot.getBoolean("allowEvent");
            final int ambientMin = msg.serverSnapshot.getInt("ambientSoundMin");
            final boolean playSounds = msg.serverSnapshot.getBoolean("playSounds");

            // increase is passed before effect, unlike the order read above. Keep this order in
            // step with setServerSnapshot's parameters when adding a value.
            ClientConfigState.setServerSnapshot(
                    defaultMin, fullMoonMin, specialFullMoon, harvestMoonDays,
                    varSec, increase, effect, paralysis, disappear, allow,
                    ambientMin, playSounds,
                    msg.canEditServer
            );
        }
    }
}
