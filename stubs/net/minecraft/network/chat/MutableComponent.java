// Stand-in for Minecraft's MutableComponent (host stub): literal text with appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only text and siblings, with no style or translatable content as in Minecraft.
 */
public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = text; }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String s) { return append(Component.literal(s)); }

    public String getString() {
        StringBuilder b = new StringBuilder(text);
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override public String toString() { return getString(); }
}
