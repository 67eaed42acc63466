// Stand-in for Minecraft's Attributes (host stub): the vanilla attributes the mod touches.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    public static final Holder<Attribute> MOVEMENT_SPEED = create(0.7, 0.0, 1024.0);
    public static final Holder<Attribute> JUMP_STRENGTH = create(0.42, 0.0, 32.0);

    private static Holder<Attribute> create(double defaultValue, double min, double max) {
        return Holder.direct(new Attribute(defaultValue, min, max));
    }
}
