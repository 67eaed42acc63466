/*
 * Registers the mod's only mob effect, a harmful paralysis that takes away the whole of the
 * target's total movement speed and jump strength, in a deferred register for the mod id. The
 * entry is created by its supplier only once register(modBus) has hooked the register to the mod
 * event bus and the registry event has run; before that, PARALYSIS cannot be resolved.
 */
package Nihil.Mods.face_of_horror.Registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Mob effect registry for mod effects.
 */
public class ModEffects {
    private static final String MODID = "face_of_horror";

    /**
     * Suppliers in this register run when the mob effect registry is built, not when this class
     * loads.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, MODID);

    /**
     * Holds the target still: -100% of total movement speed and jump strength while it lasts.
     * The modifiers go when the effect ends.
     */
    public static final DeferredHolder<MobEffect, MobEffect> PARALYSIS = MOB_EFFECTS.register("paralysis",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x1A1A1A) {}
                    .addAttributeModifier(Attributes.MOVEMENT_SPEED, ResourceLocation.fromNamespaceAndPath(MODID, "paralysis_speed"),
                            -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                    .addAttributeModifier(Attributes.JUMP_STRENGTH, ResourceLocation.fromNamespaceAndPath(MODID, "paralysis_jump"),
                            -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

    /**
     * Must be called while the mod is being constructed, before registration events fire, or
     * PARALYSIS is never added to the registry.
     */
    public static void register(IEventBus modBus) {
        MOB_EFFECTS.register(modBus);
    }
}
