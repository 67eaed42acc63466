/*
 * Carries the tab, the edit permission and a server config snapshot from server to client. The
 * codec writes and reads these three in a fixed order, the constructor turns null inputs into
 * defaults, and handle opens the screen on the client's main thread through a nested holder, so
 * client classes are loaded only on the client.
 */
package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.ClientSetup;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent by /jumpscare config: opens the config screen on the given tab with the server's values.
 */
public class OpenConfigScreenS2C implements CustomPacketPayload {
    /**
     * writeEnum sends the ordinal, so both sides need the same constants in the same order.
     */
    public enum Tab { CLIENT, SERVER }

    /**
     * Must match the id registered in HFNetwork, or the payload cannot be paired with its codec
     * and handler.
     */
    public static final Type<OpenConfigScreenS2C> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("face_of_horror", "open_config_screen"));
    public static final StreamCodec<FriendlyByteBuf, OpenConfigScreenS2C> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {
                // Read back in the same order: tab, boolean, NBT.
                buf.writeEnum(msg.tab);
                buf.writeBoolean(msg.canEditServer);
                buf.writeNbt(msg.serverSnapshot);
            },
            buf -> {
                Tab tab = buf.readEnum(Tab.class);
                boolean canEditServer = buf.readBoolean();
                // readNbt can give null; the constructor replaces it with an empty tag.
                return new OpenConfigScreenS2C(tab, canEditServer, buf.readNbt());
            }
    );

    public final Tab tab;
    public final boolean canEditServer;
    public final CompoundTag serverSnapshot;

    public OpenConfigScreenS2C(Tab tab, boolean canEditServer, CompoundTag serverSnapshot) {
        // A null tab falls back to CLIENT, so writeEnum always has a constant to write.
        this.tab = tab != null ? tab : Tab.CLIENT;
        this.canEditServer = canEditServer;
        // The screen therefore never receives a null snapshot, only an empty one.
        this.serverSnapshot = serverSnapshot != null ? serverSnapshot : new CompoundTag();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final OpenConfigScreenS2C msg, final IPayloadContext ctx) {
        // enqueueWork moves the call off the network thread, since opening a screen changes client
        // state.
        ctx.enqueueWork(() -> {
            // Only run on client
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientOnly.open(msg);
            }
        });
    }

    /**
     * Holder class so ClientSetup (and the client classes it uses) is resolved only on the client.
     */
    private static final class ClientOnly {
        static void open(OpenConfigScreenS2C msg) {
            ClientSetup.openConfigScreen(msg.tab, msg.canEditServer, msg.serverSnapshot);
        }
    }
}
