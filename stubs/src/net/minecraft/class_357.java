// Stand-in for Minecraft's SliderWidget (class_357): a click or a drag takes the value, 0-1, from the mouse's x.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    public void onClick(class_11909 click) {
        setValueFromMouse(click.x());
    }

    @Override
    protected void method_25349(class_11909 click, double dragX, double dragY) {
        setValueFromMouse(click.x());
    }

    private void setValueFromMouse(double mouseX) {
        double old = field_22753;
        field_22753 = class_3532.method_15350((mouseX - (x + 4)) / (width - 8), 0.0, 1.0);
        if (old != field_22753) method_25344();
        method_25346();
    }

    @Override
    protected String kind() {
        return "slider";
    }
}
