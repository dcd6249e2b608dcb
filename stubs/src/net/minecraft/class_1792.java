// Stand-in for Minecraft's Item (class_1792): an item id and the tags it is in.
package net.minecraft;

import java.util.List;

public class class_1792 {
    public final class_2960 id;
    public final List<class_2960> tags;

    public class_1792(class_2960 id, List<class_2960> tags) {
        this.id = id;
        this.tags = List.copyOf(tags);
    }
}
