/*
 * Registers the mod's sound events under the face_of_horror namespace through one deferred
 * register. Each event is created by a helper that builds its id from its name. Holders resolve to
 * their SoundEvent only after registration, and SHM_GET_OUT reuses GET_OUT's holder instead of
 * adding an entry.
 */
package Nihil.Mods.face_of_horror.Registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Sound registry for mod sound events.
 */
public class SoundRegistry {
    private static final String MODID = "face_of_horror";
    
    /**
     * Must be declared before any registerSound call: static fields initialize in textual order,
     * and a null register here would throw when the first holder is created.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, MODID);

    /**
     * Uses the name both as the registry path and in the event's id, e.g. "stinger" becomes
     * face_of_horror:stinger. Variable range means how far the sound carries follows the volume it
     * is played at.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> registerSound(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MODID, name);
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }

    // Ambient / effect sounds
    public static final DeferredHolder<SoundEvent, SoundEvent> JUMPSCARE = registerSound("jumpscare");
    public static final DeferredHolder<SoundEvent, SoundEvent> AMBIENCE = registerSound("ambience");
    public static final DeferredHolder<SoundEvent, SoundEvent> FACE_SOUNDS = registerSound("face_sounds");
    
    // Voice lines
    public static final DeferredHolder<SoundEvent, SoundEvent> DEFAULT_AMBIENCE_LOOK_AT_ME = registerSound("default_ambience_look_at_me");
    public static final DeferredHolder<SoundEvent, SoundEvent> DEFAULT_AMBIENCE_I_CAN_SEE_YOU = registerSound("default_ambience_i_can_see_you");
    public static final DeferredHolder<SoundEvent, SoundEvent> DEFAULT_AMBIENCE_GIGGLE = registerSound("default_ambience_giggle");
    public static final DeferredHolder<SoundEvent, SoundEvent> LOOK_AT_ME = registerSound("look_at_me");
    public static final DeferredHolder<SoundEvent, SoundEvent> STINGER = registerSound("stinger");
    
    // Further voice lines
    public static final DeferredHolder<SoundEvent, SoundEvent> I_CAN_SEE_YOU = registerSound("i_can_see_you");
    public static final DeferredHolder<SoundEvent, SoundEvent> DEATH = registerSound("death");
    public static final DeferredHolder<SoundEvent, SoundEvent> GET_OUT = registerSound("get_out");
    /**
     * Same holder as GET_OUT, not a second registration, so both names play get_out.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SHM_GET_OUT = GET_OUT; // alias
    public static final DeferredHolder<SoundEvent, SoundEvent> GIGGLE = registerSound("giggle");
    
    // SHM event sounds (background tracks, introduction)
    public static final DeferredHolder<SoundEvent, SoundEvent> SHM_INTRODUCTION = registerSound("shm_introduction");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHM_BACKGROUND = registerSound("shm_background");
    
    // SHM victory/failure sounds
    public static final DeferredHolder<SoundEvent, SoundEvent> SHM_SUCCESS = registerSound("shm-success");
    /**
     * Hyphens are valid in resource paths, so these ids keep them as written, e.g.
     * face_of_horror:shm-fail.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SHM_FAIL = registerSound("shm-fail");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHM_SURVIVE = registerSound("shm-survive");
}
