// Stand-in for Minecraft's ItemStack (class_1799): a one-item stack, or the empty one (air).
package net.minecraft;

import java.util.List;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(new class_1792(class_2960.method_60656("air"), List.of()));

    private final class_1792 item;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    public class_1792 method_7909() {
        return item;
    }

    public boolean method_7960() {
        return this == field_8037;
    }

    /** The English name, as the game's language file words it: "diamond_sword" is "Diamond Sword". */
    public class_2561 method_7964() {
        StringBuilder name = new StringBuilder();
        for (String word : item.id.path().split("_")) {
            name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }

    public class_6880<class_1792> method_41409() {
        return new class_6880<>(item, item.tags.stream().map(tag -> new class_6862<class_1792>(tag)).toList());
    }
}
