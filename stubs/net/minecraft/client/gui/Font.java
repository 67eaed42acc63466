// Stand-in for Minecraft's Font (host stub): a fixed-width font, 6 px per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(String text) { return text.length() * 6; }

    public int width(Component text) { return width(text.getString()); }
}
