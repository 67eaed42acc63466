// Stand-in for Minecraft's EntityType (host stub): size and flags of one kind of entity.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Only size and fire immunity are kept; Minecraft's EntityType also holds the factory, category,
 * tracking settings and more.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", Builder.of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));

    private final EntityDimensions dimensions;
    private final boolean fireImmune;

    public EntityType(EntityDimensions dimensions, boolean fireImmune) {
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    public EntityDimensions getDimensions() { return dimensions; }

    public boolean fireImmune() { return fireImmune; }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }

    // The raw parameter lets `Builder.of(SomeEntity::new, ...)` infer T even when the entity has several constructors.
    @FunctionalInterface
    @SuppressWarnings("rawtypes")
    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType type, Level level);
    }

    public static class Builder<T extends Entity> {
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            // Factory and category are dropped here; Minecraft's builder keeps both for creating
            // entities and reporting the category.
            return new Builder<>();
        }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> fireImmune() {
            fireImmune = true;
            return this;
        }

        // No network tracking in the stand-in: the client shares the server's entities.
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(dimensions, fireImmune);
        }
    }
}
