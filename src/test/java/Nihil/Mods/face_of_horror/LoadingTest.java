/*
 * Checks that booting the game registers the mod's objects: each assertion looks up an id in the
 * mod's namespace in one of the game's built-in registries and expects the same object the mod's
 * own registry holder returns, so a wrong id or a missing registration fails.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Nihil.Mods.face_of_horror.Registry.ModBlocks;
import Nihil.Mods.face_of_horror.Registry.ModEffects;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import Nihil.Mods.face_of_horror.Registry.ModTileEntities;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class LoadingTest {
    /**
     * Builds an id in the mod's namespace, so id("paralysis") names MODID:paralysis.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(face_of_horror.MODID, path);
    }

    @Test
    void bootFillsTheModsRegistries() {
        // Reading MC runs TestGame's static initializers, which boot the game once per JVM before
        // any registry below is read.
        assertNotNull(TestGame.MC);
        assertEquals(ModEntities.JUMPSCARE.get(), BuiltInRegistries.ENTITY_TYPE.get(id("jumpscare")));
        assertEquals(ModEntities.HARVEST_MOON_SPIRIT.get(), BuiltInRegistries.ENTITY_TYPE.get(id("harvest_moon_spirit")));
        assertEquals(ModBlocks.CORNER_JUMPSCARE.get(), BuiltInRegistries.BLOCK.get(id("corner_jumpscare")));
        // Reusing the block's path is fine here because blocks and block entity types live in
        // separate registries.
        assertEquals(ModTileEntities.CORNER_JUMPSCARE_TILE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("corner_jumpscare")));
        assertEquals(ParticleRegistry.JUMPSCARE_PARTICLE.get(), BuiltInRegistries.PARTICLE_TYPE.get(id("jumpscare_particle")));
        assertEquals(ModEffects.PARALYSIS.value(), BuiltInRegistries.MOB_EFFECT.get(id("paralysis")));
        assertEquals(SoundRegistry.SHM_SURVIVE.get(), BuiltInRegistries.SOUND_EVENT.get(id("shm-survive")));
        // Only checks that these three sound ids exist, not which sound objects they map to.
        assertTrue(BuiltInRegistries.SOUND_EVENT.keySet().containsAll(java.util.List.of(id("jumpscare"), id("get_out"), id("giggle"))));
    }
}
