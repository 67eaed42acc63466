// Stand-in for Minecraft's IntegerProperty (host stub).
package net.minecraft.world.level.block.state.properties;

public final class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String name) { super(name); }

    // values are not checked against min..max here
    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name); }
}
