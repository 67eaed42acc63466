// Stand-in for Minecraft's EditBox (host stub): a text field that takes typing while focused and editable.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength));
    }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setValue(String text) {
        if (filter.test(text)) change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public String getValue() { return value; }

    public void setEditable(boolean editable) { this.editable = editable; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }

    private void change(String text) {
        value = text;
        if (responder != null) responder.accept(text);
    }

    private boolean canConsumeInput() { return visible && isFocused() && editable; }

    /**
     * The character is always appended at the end, unlike Minecraft's box, which inserts at the
     * cursor and replaces any selection.
     */
    @Override public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput() || Character.isISOControl(c)) return false;
        String next = value + c;
        if (next.length() <= maxLength && filter.test(next)) change(next);
        return true;
    }

    /**
     * Only backspace (GLFW key 259) is handled, unlike Minecraft, which also handles delete,
     * arrows, home, end and clipboard shortcuts.
     */
    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput() || keyCode != 259) return false;
        if (!value.isEmpty() && filter.test(value.substring(0, value.length() - 1))) change(value.substring(0, value.length() - 1));
        return true;
    }

    @Override protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, editable ? 0xE0E0E0 : 0x707070);
    }
}
