// Stand-in for Minecraft's ResourceManager (class_3300): the files of the packs applied at the last reload.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class class_3300 {
    private final Map<String, Path> packs;

    public class_3300(Map<String, Path> packs) {
        this.packs = packs;
    }

    /** Every copy of assets/namespace/path in the applied packs, folder or zip, bottom of the stack first. */
    public List<class_3298> method_14489(class_2960 id) {
        String member = "assets/" + id.namespace() + "/" + id.path();
        List<class_3298> copies = new ArrayList<>();
        packs.forEach((packId, pack) -> {
            try {
                if (Files.isDirectory(pack)) {
                    Path file = pack.resolve(member);
                    if (Files.isRegularFile(file)) copies.add(new class_3298(packId, Files.readAllBytes(file)));
                } else if (Files.isRegularFile(pack)) {
                    try (ZipFile zip = new ZipFile(pack.toFile())) {
                        ZipEntry entry = zip.getEntry(member);
                        if (entry != null) copies.add(new class_3298(packId, zip.getInputStream(entry).readAllBytes()));
                    }
                }
            } catch (IOException e) {
                System.err.println("[stand-in] cannot read " + member + " from " + packId + ": " + e);
            }
        });
        return copies;
    }
}
