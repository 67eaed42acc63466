// Stand-in for Minecraft's CollisionContext (host stub): the entity a shape is asked for, if any.
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface CollisionContext {
    @Nullable Entity getEntity();

    static CollisionContext empty() { return () -> null; }

    static CollisionContext of(Entity entity) { return () -> entity; }
}
