// Stand-in for Minecraft's Registries (class_7923): the item registry.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_1792> field_41178 = item -> item.id;

    private class_7923() {}
}
