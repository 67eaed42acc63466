package Nihil.Mods.face_of_horror.Network;

import Nihil.Mods.face_of_horror.Network.msg.ApplyServerConfigC2S;
import Nihil.Mods.face_of_horror.Network.msg.OpenConfigScreenS2C;
import Nihil.Mods.face_of_horror.Network.msg.RequestServerConfigC2S;
import Nihil.Mods.face_of_horror.Network.msg.UpdateServerStateS2C;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class HFNetwork {
    // Both sides must register the same version, or the connection is refused.
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Called from the mod constructor, which has no bus argument here: the active container is the
     * mod being constructed, so its bus is the mod bus where payload registration is fired.
     */
    public static void init() {
        ModLoadingContext.get().getActiveContainer().getEventBus().addListener(HFNetwork::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        registrar.playToServer(ApplyServerConfigC2S.TYPE, ApplyServerConfigC2S.STREAM_CODEC, ApplyServerConfigC2S::handle);
        registrar.playToServer(RequestServerConfigC2S.TYPE, RequestServerConfigC2S.STREAM_CODEC, RequestServerConfigC2S::handle);
        registrar.playToClient(UpdateServerStateS2C.TYPE, UpdateServerStateS2C.STREAM_CODEC, UpdateServerStateS2C::handle);
        registrar.playToClient(OpenConfigScreenS2C.TYPE, OpenConfigScreenS2C.STREAM_CODEC, OpenConfigScreenS2C::handle);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }
}
