// Stand-in for Minecraft's ResourcePackManager (class_3283): the packs found under resourcepacks/ and the
// enabled ones, bottom of the stack first.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class class_3283 {
    private final Path folder;
    private final Map<String, Path> found = new LinkedHashMap<>();
    private final List<String> enabled = new ArrayList<>();

    public class_3283(Path folder) {
        this.folder = folder;
    }

    /** Finds each folder or .zip named N under resourcepacks/ as the pack file/N. */
    public void method_14445() {
        found.clear();
        if (!Files.isDirectory(folder)) return;
        try (Stream<Path> packs = Files.list(folder)) {
            packs.sorted().forEach(pack -> {
                String name = pack.getFileName().toString();
                if (Files.isDirectory(pack) || (Files.isRegularFile(pack) && name.endsWith(".zip"))) {
                    found.put("file/" + name, pack);
                }
            });
        } catch (IOException e) {
            System.err.println("[stand-in] cannot list " + folder + ": " + e);
        }
    }

    /** Enables a found pack on top of the others. */
    public boolean method_49427(String id) {
        if (!found.containsKey(id) || enabled.contains(id)) return false;
        enabled.add(id);
        return true;
    }

    public Collection<String> method_29210() {
        return List.copyOf(enabled);
    }

    /** The enabled packs' locations, bottom first. */
    Map<String, Path> enabledPacks() {
        Map<String, Path> packs = new LinkedHashMap<>();
        for (String id : enabled) packs.put(id, found.get(id));
        return packs;
    }
}
