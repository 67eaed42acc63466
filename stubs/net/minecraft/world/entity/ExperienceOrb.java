// Stand-in for Minecraft's ExperienceOrb (host stub): an orb holding experience, gone after 6000 ticks.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        setYRot(random.nextFloat() * 360.0F);
        this.value = value;
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount >= 6000) discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        value = tag.getInt("Value");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Minecraft stores Value as a short and also saves age, health and count.
        tag.putInt("Value", value);
    }
}
