// Stand-in for Minecraft's Screen (class_437): holds widgets, routes the mouse and keys to them, draws them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Escape closes the screen directly and ignores method_25421, while Minecraft checks it and calls
 * its close method; other keys never reach the focused widget, and scrolling always returns false,
 * while Minecraft passes it to the hovered child.
 */
public class class_437 {
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {}

    /** Set up with the client and the window's scaled size, then built. */
    public void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = new class_327();
        focused = null;
        method_37067();
        method_25426();
    }

    public void resize(int width, int height) {
        field_22789 = width;
        field_22790 = height;
        method_48640();
    }

    protected void method_25426() {}

    protected void method_48640() {
        method_37067();
        method_25426();
    }

    public void method_25393() {}

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_37067() {
        children.clear();
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    public class_364 method_25399() {
        return focused;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_339 widget : List.copyOf(children)) widget.render(context);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    public boolean method_25404(class_11908 keyInput) {
        if (keyInput.key() != 256) return false;
        field_22787.method_1507(null);
        return true;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** A press focuses and clicks the active, visible widget under it. */
    public boolean mouseClicked(class_11909 click) {
        for (class_339 widget : List.copyOf(children)) {
            if (widget.field_22763 && widget.field_22764 && widget.isMouseOver(click.x(), click.y())) {
                focused = widget;
                widget.onClick(click);
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(class_11909 click, double dragX, double dragY) {
        if (!(focused instanceof class_339 widget)) return false;
        widget.method_25349(click, dragX, dragY);
        return true;
    }

    public boolean method_25406(class_11909 click) {
        if (!(focused instanceof class_339 widget)) return false;
        widget.method_25357(click);
        return true;
    }

    public boolean method_25421() {
        return true;
    }
}
