// Stand-in for Minecraft's LivingEntity (host stub): attributes and timed effects with their attribute modifiers.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Empty in this stub, so effects and attribute values are not read back from saved data,
     * unlike Minecraft's LivingEntity.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public void baseTick() {
        super.baseTick();
        tickEffects();
    }

    protected void tickEffects() {
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (!instance.tick(this)) removeEffect(instance.getEffect());
        }
    }

    /**
     * Any attribute gets an instance here, made on first use, where Minecraft gives null for one
     * the entity's type does not have.
     */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    // A new effect applies its attribute modifiers; a stronger or longer one replaces the running one.
    public boolean addEffect(MobEffectInstance instance) {
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance current = activeEffects.get(effect);
        if (current == null) {
            activeEffects.put(effect, instance);
            effect.addAttributeModifiers(attributes, instance.getAmplifier());
            return true;
        }
        if (!current.update(instance)) return false;
        effect.removeAttributeModifiers(attributes);
        effect.addAttributeModifiers(attributes, current.getAmplifier());
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (activeEffects.remove(effect.value()) == null) return false;
        effect.value().removeAttributeModifiers(attributes);
        return true;
    }
}
