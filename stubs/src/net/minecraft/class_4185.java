// Stand-in for Minecraft's ButtonWidget (class_4185): a click runs its press action.
package net.minecraft;

/**
 * A button built without method_46434 is 0×0 here, while Minecraft's builder defaults to 150 wide
 * and 20 high.
 */
public class class_4185 extends class_339 {
    private final PressAction action;

    private class_4185(int x, int y, int width, int height, class_2561 message, PressAction action) {
        super(x, y, width, height, message);
        this.action = action;
    }

    public static Builder method_46430(class_2561 message, PressAction action) {
        return new Builder(message, action);
    }

    @Override
    public void onClick(class_11909 click) {
        action.onPress(this);
    }

    @Override
    protected String kind() {
        return "button";
    }

    public interface PressAction {
        void onPress(class_4185 button);
    }

    public static class Builder {
        private final class_2561 message;
        private final PressAction action;
        private int x, y, width, height;

        private Builder(class_2561 message, PressAction action) {
            this.message = message;
            this.action = action;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, action);
        }
    }
}
