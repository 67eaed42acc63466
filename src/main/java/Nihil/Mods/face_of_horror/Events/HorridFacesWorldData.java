/*
 * Keeps a single flag, whether the full-moon event is active, as saved data; get loads the
 * instance or creates it under one name, the setter marks it dirty, and load and save use the same
 * tag key, so a value set before a save reads back after it.
 */
package Nihil.Mods.face_of_horror.Events;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World state of the Harvest Moon event, kept in the overworld's data storage so it survives a
 * restart.
 */
public class HorridFacesWorldData extends SavedData {
    /**
     * The key the data storage files and caches this instance under; get and later saves must use
     * the same one.
     */
    private static final String NAME = "face_of_horror_world_data";
    /**
     * A world without saved data starts from the constructor with the flag false; an existing save
     * goes through load.
     */
    private static final SavedData.Factory<HorridFacesWorldData> FACTORY =
            new SavedData.Factory<>(HorridFacesWorldData::new, HorridFacesWorldData::load, null);

    private boolean fullMoonEventActive;

    // Always the overworld's storage, whatever level is passed in.
    public static HorridFacesWorldData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    public boolean isFullMoonEventActive() {
        return fullMoonEventActive;
    }

    public void setFullMoonEventActive(boolean active) {
        fullMoonEventActive = active;
        // Without setDirty the storage would not write the change at its next save, and a restart
        // would bring back the old value.
        setDirty();
    }

    private static HorridFacesWorldData load(CompoundTag tag, HolderLookup.Provider registries) {
        HorridFacesWorldData data = new HorridFacesWorldData();
        // getBoolean gives false for a missing key, so a save without this entry loads as
        // inactive.
        data.fullMoonEventActive = tag.getBoolean("FullMoonEventActive");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("FullMoonEventActive", fullMoonEventActive);
        return tag;
    }
}
