// Stand-in for Minecraft's PlayerInventory (class_1661): a 9-slot hotbar, the offhand and the selected slot.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public final class_1799[] hotbar = new class_1799[9];
    public class_1799 offHand = class_1799.field_8037;
    private int selectedSlot;

    public class_1661() {
        Arrays.fill(hotbar, class_1799.field_8037);
    }

    public void method_61496(int slot) {
        selectedSlot = slot;
    }

    public int method_67532() {
        return selectedSlot;
    }
}
