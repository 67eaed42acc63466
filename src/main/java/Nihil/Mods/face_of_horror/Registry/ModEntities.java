/*
 * Declares the mod's two entity types through a deferred register, so the game creates them in the
 * entity-type registry under the face_of_horror namespace. Each holder resolves to its type only
 * after registration has run.
 */
package Nihil.Mods.face_of_horror.Registry;

import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity registry for mod entities.
 * Uses NeoForge DeferredRegister for entity type registration.
 */
public class ModEntities {
    private static final String MODID = "face_of_horror";
    
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, MODID);

    /**
     * A 0.5 by 1.5 block box, sent to clients within 16 chunks and updated every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FaceEntity>> JUMPSCARE = ENTITIES.register("jumpscare",
            () -> EntityType.Builder.of(FaceEntity::new, MobCategory.MISC)
                    .sized(0.5f, 1.5f)
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .build(MODID + ":jumpscare"));

    /**
     * A larger 1.5 by 3.5 box, tracked from up to 64 chunks away, updated each tick and unharmed
     * by fire or lava.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpiritOfTheHarvestMoonEntity>> HARVEST_MOON_SPIRIT = ENTITIES.register("harvest_moon_spirit",
            () -> EntityType.Builder.of(SpiritOfTheHarvestMoonEntity::new, MobCategory.MISC)
                    .sized(1.5f, 3.5f)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .fireImmune() 
                    .build(MODID + ":harvest_moon_spirit"));
}
