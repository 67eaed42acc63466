package Nihil.Mods.face_of_horror.Registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Particle registry for mod particle types.
 */
public class ParticleRegistry {
    private static final String MODID = "face_of_horror";

    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(BuiltInRegistries.PARTICLE_TYPE, MODID);

    /**
     * The face shown in front of the player; false: not always rendered at long range.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> JUMPSCARE_PARTICLE =
            PARTICLES.register("jumpscare_particle", () -> new SimpleParticleType(false));
}
