// Stand-in for Minecraft's Keyboard (class_309): routes key presses and holds the clipboard.
package net.minecraft;

public class class_309 {
    public String clipboard = "";

    public void method_1455(String text) {
        // Kept in a field here, whereas Minecraft sets the system clipboard.
        clipboard = text;
    }

    /** A key press: to the open screen, else to the key bindings. */
    public void onKey(int code) {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null) screen.method_25404(new class_11908(code, 0, 0));
        else class_304.onKeyPressed(code);
    }
}
