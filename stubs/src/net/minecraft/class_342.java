// Stand-in for Minecraft's TextFieldWidget (class_342): a text box that refuses text its predicate fails.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Set text keeps its full length here, while Minecraft truncates it to the maximum length, 32 by
 * default.
 */
public class class_342 extends class_339 {
    private String text = "";
    private Predicate<String> predicate = text -> true;
    private Consumer<String> changedListener;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1890(Predicate<String> predicate) {
        this.predicate = predicate;
    }

    public void method_1852(String text) {
        if (!predicate.test(text)) return;
        this.text = text;
        if (changedListener != null) changedListener.accept(text);
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    @Override
    protected String kind() {
        return "textbox";
    }

    @Override
    protected String shownText() {
        return text;
    }
}
