package com.cydavel.addon;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Enumerates every copy of an addon file across the loaded resource stack and reads its raw source text,
 * locating the backing file in a folder pack or a .zip pack under the resourcepacks directory when possible.
 */
public final class AddonSources {
    private AddonSources() {}

    /**
     * A stand-in entry that is not backed by any pack file; its disk and zip paths are null.
     */
    public static Entry virtualEntry(final AddonKind kind) {
        return new Entry(kind, -1, "hmi_live_tuner", "", null, null, true);
    }

    public static final class Entry {
        /** Path of the addon file inside its folder pack, when that pack is an uncompressed folder. */
        public final Path diskFile;
        /** The pack .zip file itself, when the pack is compressed. */
        public final Path zipFile;
        public final String packId;
        /** The raw text read for this entry. */
        public final String rawText;
        /** True for stand-in entries with no pack file behind them. */
        public final boolean virtual;

        Entry(final AddonKind kind, final int stackIndex, final String packId, final String rawText,
              final Path diskFile, final Path zipFile, final boolean virtual) {
            this.kind = kind;
            this.stackIndex = stackIndex;
            this.packId = packId;
            this.rawText = rawText;
            this.diskFile = diskFile;
            this.zipFile = zipFile;
            this.virtual = virtual;
        }

        public boolean writable() {
            // Only regular files count as writable targets.
            return (diskFile != null && Files.isRegularFile(diskFile)) || (zipFile != null && Files.isRegularFile(zipFile));
        }

        /** The in-pack path of this entry's addon file. */
        public String packEntryName() {
            return "assets/minecraft/" + kind.resourcePath;
        }

        /**
         * Human-facing pack label: the id without the "file/" prefix and without a ".zip" suffix.
         */
        public String packLabel() {
            String label = packId.startsWith("file/") ? packId.substring("file/".length()) : packId;
            if (label.endsWith(".zip")) label = label.substring(0, label.length() - ".zip".length());
            return label;
        }

        /** The addon flavor this file was scanned as. */
        public final AddonKind kind;

        public final int stackIndex;
    }

    public static List<Entry> scan(final AddonKind kind) {
        final List<Entry> out = new ArrayList<>();
        final class_310 client = class_310.method_1551();
        final class_2960 id = class_2960.method_60656(kind.resourcePath);
        final List<class_3298> sources = client.method_1478().method_14489(id);
        for (int i = 0; i < sources.size(); i++) {
            final class_3298 resource = sources.get(i);
            final String packId = resource.method_14480();
            final Path diskFile = resolveDiskFile(kind, packId);
            final Path zipFile = resolveZipFile(packId);
            String text = null;
            try {
                if (diskFile != null) text = Files.readString(diskFile, StandardCharsets.UTF_8);
                else if (zipFile != null) text = readZipEntry(zipFile, "assets/minecraft/" + kind.resourcePath);
            } catch (final IOException ignored) {}
            if (text == null) { // fall back to the resource's own stream (UTF-8 forced)
                try (InputStream stream = resource.method_14482()) {
                    text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                } catch (final IOException e) {
                    continue; // skip unreadable entries
                }
            }
            out.add(new Entry(kind, i, packId, text, diskFile, zipFile, false));
        }
        return out;
    }

    public static String readZipEntry(final Path zip, final String entryName) throws IOException {
        try (FileSystem fs = FileSystems.newFileSystem(zip)) {
            final Path entry = fs.getPath(entryName);
            return Files.isRegularFile(entry) ? Files.readString(entry, StandardCharsets.UTF_8) : null;
        }
    }

    private static Path packLocation(final String packId) {
        if (!packId.startsWith("file/")) return null;
        return class_310.method_1551().field_1697.toPath()
            .resolve("resourcepacks").resolve(packId.substring("file/".length()));
    }

    private static Path resolveDiskFile(final AddonKind kind, final String packId) {
        final Path packRoot = packLocation(packId);
        if (packRoot == null || !Files.isDirectory(packRoot)) return null;
        final Path file = packRoot.resolve("assets/minecraft/" + kind.resourcePath);
        return Files.isRegularFile(file) ? file : null;
    }

    private static Path resolveZipFile(final String packId) {
        final Path location = packLocation(packId);
        return location != null && Files.isRegularFile(location) && packId.endsWith(".zip") ? location : null;
    }
}
