// Stand-in for Minecraft's RegistryEntry (class_6880): a registered value with its tags.
package net.minecraft;

import java.util.List;
import java.util.stream.Stream;

public record class_6880<T>(T value, List<class_6862<T>> tags) {
    public Stream<class_6862<T>> method_40228() {
        return tags.stream();
    }
}
