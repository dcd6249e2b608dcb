// Stand-in for Minecraft's ClientPlayerEntity (class_746): the player's hands and inventory.
package net.minecraft;

public class class_746 {
    private final class_1661 inventory = new class_1661();

    public class_1799 method_6047() {
        return inventory.hotbar[inventory.method_67532()];
    }

    public class_1799 method_6079() {
        return inventory.offHand;
    }

    public class_1661 method_31548() {
        return inventory;
    }
}
