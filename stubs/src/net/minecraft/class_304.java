// Stand-in for Minecraft's KeyBinding (class_304): a key that counts its presses until they are taken.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    /** The bindings registered with the game; presses reach only these. */
    private static final List<class_304> registered = new ArrayList<>();

    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.code = code;
    }

    public static class_304 register(class_304 binding) {
        registered.add(binding);
        return binding;
    }

    /** A key press with no screen open: each registered binding of that key counts one press. */
    static void onKeyPressed(int code) {
        for (class_304 binding : registered) {
            if (binding.code == code) binding.timesPressed++;
        }
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1417(class_11908 keyInput) {
        return keyInput.key() == code;
    }

    public record class_11900(String id) {
        public static final class_11900 field_62556 = new class_11900("misc");
    }
}
