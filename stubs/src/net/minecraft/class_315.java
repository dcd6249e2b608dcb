// Stand-in for Minecraft's GameOptions (class_315): the hotbar keys and the resource pack refresh.
package net.minecraft;

public class class_315 {
    public final class_304[] field_1852 = new class_304[9];

    public class_315() {
        for (int i = 0; i < 9; i++) {
            field_1852[i] = new class_304("key.hotbar." + (i + 1), class_3675.class_307.field_1668, 49 + i,
                    class_304.class_11900.field_62556);
        }
    }

    /** Takes the manager's enabled packs as the game's packs: the reload applies them. */
    public void method_49598(class_3283 manager) {
        // The manager is ignored here, whereas Minecraft also stores its pack list in the options.
        class_310.method_1551().method_1521();
    }
}
