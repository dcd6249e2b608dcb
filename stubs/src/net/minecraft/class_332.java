// Stand-in for Minecraft's DrawContext (class_332): prints what it is asked to draw, one line each, so that a
// frame can be read as text.
package net.minecraft;

import java.io.PrintStream;

public class class_332 {
    private final PrintStream out;

    public class_332(PrintStream out) {
        this.out = out;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        out.printf("fill %d,%d %d,%d #%08X%n", x1, y1, x2, y2, color);
    }

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        out.printf("text %d,%d #%08X %s%n", x, y, color, text.getString());
    }

    public void widget(String kind, int x, int y, int width, int height, String text, boolean active, float alpha) {
        out.printf("%s %d,%d %dx%d \"%s\"%s alpha %.1f%n", kind, x, y, width, height, text,
                active ? "" : " inactive", alpha);
    }
}
