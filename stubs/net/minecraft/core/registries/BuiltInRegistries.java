// Stand-in for Minecraft's BuiltInRegistries (host stub).
package net.minecraft.core.registries;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>("sound_event");
    public static final Registry<Block> BLOCK = new Registry<>("block");
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>("entity_type");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>("block_entity_type");
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>("particle_type");
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>("mob_effect");
    /**
     * A plain list of these six; Minecraft keeps its registries in a root registry,
     * BuiltInRegistries.REGISTRY.
     */
    public static final List<Registry<?>> REGISTRIES = List.of(SOUND_EVENT, BLOCK, ENTITY_TYPE, BLOCK_ENTITY_TYPE, PARTICLE_TYPE, MOB_EFFECT);
}
