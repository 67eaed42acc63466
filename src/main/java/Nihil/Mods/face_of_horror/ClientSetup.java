/*
 * Client-only wiring on the mod event bus. When client setup fires, it registers renderers for two
 * entity types and one block entity type, and a nested subscriber registers the jumpscare particle
 * factory. openConfigScreen takes a tab, an edit flag and an optional server snapshot. On the
 * client thread it copies the snapshot into ClientConfigState, then builds and shows the config
 * screen.
 */
package Nihil.Mods.face_of_horror;

import Nihil.Mods.face_of_horror.Client.ClientConfigState;
import Nihil.Mods.face_of_horror.Client.FaceEntityRenderer;
import Nihil.Mods.face_of_horror.Client.JumpscareBlockEntityRenderer;
import Nihil.Mods.face_of_horror.Client.Particles.JumpscareParticle;
import Nihil.Mods.face_of_horror.Client.SpiritOfTheHarvestMoonRenderer;
import Nihil.Mods.face_of_horror.Config.screen.HFConfigScreen;
import Nihil.Mods.face_of_horror.Network.msg.OpenConfigScreenS2C;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import Nihil.Mods.face_of_horror.Registry.ModTileEntities;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

@EventBusSubscriber(modid = face_of_horror.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork moves the renderer registration onto the main thread instead of the parallel
        // setup thread this event is delivered on.
        event.enqueueWork(() -> {
            EntityRenderers.register(ModEntities.JUMPSCARE.get(), FaceEntityRenderer::new);
            EntityRenderers.register(ModEntities.HARVEST_MOON_SPIRIT.get(), SpiritOfTheHarvestMoonRenderer::new);

            BlockEntityRenderers.register(ModTileEntities.CORNER_JUMPSCARE_TILE.get(), JumpscareBlockEntityRenderer::new);
        });
    }
    @EventBusSubscriber(modid = face_of_horror.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public final class ClientParticles {
        @SubscribeEvent
        public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
            // registerSpecial binds this factory object itself to the particle type, rather than a
            // provider built from a sprite set.
            event.registerSpecial(ParticleRegistry.JUMPSCARE_PARTICLE.get(), new JumpscareParticle.Factory());
        }

    }

    // Opens the config screen on the client thread, applying the server snapshot if one was sent
    public static void openConfigScreen(OpenConfigScreenS2C.Tab tab, boolean canEditServer, CompoundTag serverSnapshot) {
        Minecraft mc = Minecraft.getInstance();
        // tell schedules the whole body on the client thread. This lets the method be called from
        // a network handler thread while the screen is still created and set on the thread that
        // owns it.
        mc.tell(() -> {
            HFConfigScreen screen = new HFConfigScreen();
            // With a null or empty tag, ClientConfigState is left as it was, including its earlier
            // canEdit value, and the screen shows those older values. Missing keys read as 0 or
            // false, because those are CompoundTag's defaults.
            if (serverSnapshot != null && !serverSnapshot.isEmpty()) {
                int defaultMin = serverSnapshot.getInt("defaultMin");
                int fullMoonMin = serverSnapshot.getInt("fullMoonMin");
                boolean specialFullMoonTiming = serverSnapshot.getBoolean("specialFullMoonTiming");
                int harvestMoonIntervalDays = serverSnapshot.getInt("harvestMoonIntervalDays");
                int variationSec = serverSnapshot.getInt("variationSec");
                int effectTicks = serverSnapshot.getInt("effectTicks");
                boolean increase = serverSnapshot.getBoolean("increaseWithDays");
                boolean paralysis = serverSnapshot.getBoolean("applyParalysis");
                boolean disappearAnimations = serverSnapshot.getBoolean("disappearAnimations");
                boolean event = serverSnapshot.getBoolean("allowEvent");
                int ambientSoundMin = serverSnapshot.getInt("ambientSoundMin");
                boolean sounds = serverSnapshot.getBoolean("playSounds");
                ClientConfigState.setServerSnapshot(defaultMin, fullMoonMin, specialFullMoonTiming, harvestMoonIntervalDays, variationSec, increase, effectTicks, paralysis, disappearAnimations, event, ambientSoundMin, sounds, canEditServer);
            }
            // Only the SERVER tab maps to the server page; CLIENT, or any other value, opens the
            // client page.
            HFConfigScreen.Tab target = (tab == OpenConfigScreenS2C.Tab.SERVER) ? HFConfigScreen.Tab.SERVER : HFConfigScreen.Tab.CLIENT;
            screen.setInitialTab(target);
            // The edit flag reaches the screen even when no snapshot was sent, so it can differ
            // from the canEdit value stored in ClientConfigState.
            screen.setServerEditability(canEditServer);
            mc.setScreen(screen);
        });
    }
}
