// Stand-in for Minecraft's Text (class_2561): a literal string or a translation key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2561 {
    /** The loaded language file (en_us): translation key -> text. */
    public static final Map<String, String> translations = new HashMap<>();

    private final String literal;
    private final String key;

    private class_2561(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public static class_2561 method_43473() {
        return new class_2561("", null);
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key);
    }

    /** The text; a translatable one gives its translation, or its key where there is none. */
    public String getString() {
        return key == null ? literal : translations.getOrDefault(key, key);
    }
}
