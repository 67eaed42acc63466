/*
 * Mod entry point. Its constructor receives the mod event bus and container, attaches the deferred
 * registries for blocks, entities, block entities, sounds, particles and effects, registers the
 * config specs, and initialises networking, all before any lifecycle event fires. Later, common
 * setup initialises JumpscareTester on the main thread. On the client, a nested subscriber
 * installs the factory that opens the config screen.
 */
package Nihil.Mods.face_of_horror;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Config.screen.HFConfigScreen;
import Nihil.Mods.face_of_horror.Events.JumpscareTester;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Registry.ModBlocks;
import Nihil.Mods.face_of_horror.Registry.ModEffects;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import Nihil.Mods.face_of_horror.Registry.ModTileEntities;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(face_of_horror.MODID)
public class face_of_horror {

    public static final String MODID = "face_of_horror";

    public face_of_horror(IEventBus modBus, ModContainer modContainer) {
        // Deferred registers must be attached to the mod bus during construction so their entries
        // exist when the registry events fire; attaching them later would miss those events.
        ModBlocks.BLOCKS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModTileEntities.TILE_ENTITIES.register(modBus);
        SoundRegistry.SOUND_EVENTS.register(modBus);
        ParticleRegistry.PARTICLES.register(modBus);
        ModEffects.register(modBus);

        // Common setup
        modBus.addListener(this::onCommonSetup);

        // Config Registration
        modContainer.registerConfig(ModConfig.Type.SERVER, JumpscareConfig.SERVER_SPEC);

        // Client only: common config file holding the singleplayer server defaults
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Registered only on the physical client and under its own file name, so a dedicated
            // server never creates this common config file.
            modContainer.registerConfig(
                    ModConfig.Type.COMMON,
                    JumpscareConfig.SINGLEPLAYER_DEFAULTS_SPEC,
                    JumpscareConfig.SINGLEPLAYER_DEFAULTS_FILE_NAME
            );
        }

        modContainer.registerConfig(ModConfig.Type.CLIENT, JumpscareConfig.ClientConfig.CLIENT_SPEC);

        // Network setup
        HFNetwork.init();
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs JumpscareTester.init on the main thread after the parallel common setup
        // phase.
        event.enqueueWork(JumpscareTester::init);
    }

    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Register config screen
            ModLoadingContext.get().registerExtensionPoint(
                    IConfigScreenFactory.class,
                    // The current screen is passed in as the parent to return to
                    () -> (minecraft, screen) -> new HFConfigScreen(screen)
            );
        }
    }
}
