// Stand-in for Minecraft's ClickableWidget (class_339): a widget with a place, a message, and a line of its own
// when drawn.
package net.minecraft;

/**
 * Keeps each widget where it was built, since x and y are final in this stub, unlike Minecraft's
 * ClickableWidget, whose setX and setY let a screen move it.
 */
public abstract class class_339 implements class_364 {
    public final int x, y, width, height;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    protected class_2561 message;
    private float alpha = 1.0f;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25350(float alpha) {
        this.alpha = alpha;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** A press on this widget. */
    public void onClick(class_11909 click) {}

    protected void method_25349(class_11909 click, double dragX, double dragY) {}

    public void method_25357(class_11909 click) {}

    protected abstract String kind();

    protected String shownText() {
        return message.getString();
    }

    public void render(class_332 context) {
        if (field_22764) context.widget(kind(), x, y, width, height, shownText(), field_22763, alpha);
    }
}
