/*
 * Holds the client's copy of the server's event, effect and sound settings as static fields, all
 * written together by setServerSnapshot and readable from anywhere on the client. Until the first
 * snapshot arrives, every field keeps its Java default of 0 or false.
 */
package Nihil.Mods.face_of_horror.Client;

public final class ClientConfigState {
    private ClientConfigState() {
    }

    // Pulled from the server when available
    public static int defaultIntervalMin;
    public static int fullMoonIntervalMin;
    public static boolean specialFullMoonTiming;
    public static int harvestMoonIntervalDays;
    public static int variationSeconds;
    public static boolean increaseWithDays;

    public static int effectTimeTicks;
    public static boolean applyParalysis;
    public static boolean disappearAnimations;
    public static boolean allowEvent;

    public static int ambientSoundIntervalMin;
    public static boolean playSounds;

    public static boolean canEdit;
    public static volatile int snapshotVersion = 0;

    public static void setServerSnapshot(int defaultMin, int fullMoonMin, boolean specialFullMoon, int harvestMoonDays, int variationSec, boolean increase,
                                         int effect, boolean paralysis, boolean disappearAnimationsEnabled,
                                         boolean event, int ambientSoundMin, boolean sounds, boolean canEditServer) {
        defaultIntervalMin = defaultMin;
        fullMoonIntervalMin = fullMoonMin;
        specialFullMoonTiming = specialFullMoon;
        harvestMoonIntervalDays = harvestMoonDays;
        variationSeconds = variationSec;
        increaseWithDays = increase;
        effectTimeTicks = effect;
        applyParalysis = paralysis;
        disappearAnimations = disappearAnimationsEnabled;
        allowEvent = event;
        ambientSoundIntervalMin = ambientSoundMin;
        playSounds = sounds;
        canEdit = canEditServer;
        // Incremented last, after every field is written, so a version number saved before a call
        // no longer matches after it; this counter is volatile, the settings fields are not.
        snapshotVersion++;
    }
}
