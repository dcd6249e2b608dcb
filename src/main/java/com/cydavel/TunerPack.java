/*
 * Manages an overlay resource pack under the resourcepacks folder of field_1697. It writes
 * pack.mcmeta, the item and hand addon files and an optional cover image, then selects the pack
 * through the manager from method_1520. ready is true only when those three files exist and
 * PACK_ID is in the collection from method_29210. That is why callers activate first and check
 * ready again on a later tick. fixLegacyBlocks rewrites old guard lines in whichever addon files
 * exist.
 */
package com.cydavel;

import com.cydavel.addon.AddonKind;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import net.minecraft.class_310;
import net.minecraft.class_3283;

/**
 * The auto-managed overlay resource pack, laid out like an HMI addon pack.
 */
public final class TunerPack {
    public static final String PACK_NAME = "HMI Live Tuner";
    /**
     * The "file/" prefix on the folder name is the form that ready checks for and that activate
     * passes to method_49427.
     */
    public static final String PACK_ID = "file/" + PACK_NAME;

    private static final String MCMETA = """
        {
          "pack": {
            "min_format": 69,
            "max_format": 99,
            "description": "Item/hand tweaks made in-game with HMI Live Tuner"
          }
        }
        """;

    private static final String FILE_HEADER = """
        -- HMI Live Tuner overlay
        -- Blocks below are added by the in-game tuner (F6) and apply on top of other packs.
        """;

    private TunerPack() {}

    public static Path root() {
        return class_310.method_1551().field_1697.toPath().resolve("resourcepacks").resolve(PACK_NAME);
    }

    public static Path addonFile(AddonKind kind) {
        return root().resolve("assets/minecraft/" + kind.resourcePath);
    }

    public static boolean ready() {
        return Files.isRegularFile(root().resolve("pack.mcmeta"))
                && Files.isRegularFile(addonFile(AddonKind.ITEM_ADDON))
                && Files.isRegularFile(addonFile(AddonKind.HAND_ADDON))
                && class_310.method_1551().method_1520().method_29210().contains(PACK_ID);
    }

    /** Writes missing pack files (existing ones are left untouched, so a user edit survives). */
    public static void createFiles() throws IOException {
        // Parent directories must exist before writeIfMissing runs, and this single call creates
        // root and assets/minecraft/holdmyitems together.
        Files.createDirectories(root().resolve("assets/minecraft/holdmyitems"));
        writeIfMissing(root().resolve("pack.mcmeta"), MCMETA);
        writeIfMissing(addonFile(AddonKind.ITEM_ADDON), FILE_HEADER);
        writeIfMissing(addonFile(AddonKind.HAND_ADDON), FILE_HEADER);
        // Nice-to-have cover image so the pack looks labeled in the resource pack menu.
        Path cover = root().resolve("pack.png");
        if (!Files.isRegularFile(cover)) {
            try (InputStream in = TunerPack.class.getResourceAsStream("/assets/hmi_live_tuner/pack_cover.png")) {
                // A missing bundled image gives a null stream and is skipped, but an IOException
                // from the copy still propagates to the caller.
                if (in != null) Files.copy(in, cover);
            }
        }
    }

    private static void writeIfMissing(Path file, String content) throws IOException {
        // Only a path that is not a regular file is written, so a directory at that path makes
        // Files.writeString throw.
        if (!Files.isRegularFile(file)) Files.writeString(file, content, StandardCharsets.UTF_8);
    }

    /**
     * Rewrites leftover {@code if mainHand} / {@code if not mainHand} guards to use
     * {@code context.mainHand} in both overlay files.
     */
    public static void fixLegacyBlocks() {
        // Multiline mode anchors ^ at every line start, and \b keeps names such as mainHandItem
        // from matching. Example: "if not mainHand then" becomes "if not context.mainHand then".
        // "if mainHand" becomes "if context.mainHand" because the unmatched group 1 adds nothing.
        Pattern legacy = Pattern.compile("(?m)^if (not )?mainHand\\b");
        for (AddonKind kind : new AddonKind[] { AddonKind.ITEM_ADDON, AddonKind.HAND_ADDON }) {
            Path file = addonFile(kind);
            try {
                if (!Files.isRegularFile(file)) continue;
                String text = Files.readString(file, StandardCharsets.UTF_8);
                String fixed = legacy.matcher(text).replaceAll("if $1context.mainHand");
                // The file is written only when the text changed, so files with no legacy guards
                // stay byte-identical. An IOException is logged and the loop moves on to the next
                // kind.
                if (!fixed.equals(text)) Files.writeString(file, fixed, StandardCharsets.UTF_8);
            } catch (IOException e) {
                System.err.println("[HMI Live Tuner] legacy block migration failed: " + e);
            }
        }
    }

    /** Creates the pack if needed and selects it. */
    public static void activate() {
        class_310 mc = class_310.method_1551();
        try {
            createFiles();
        } catch (IOException e) {
            System.err.println("[HMI Live Tuner] failed to create overlay pack: " + e);
            // On failure the method returns before the manager is touched, so the pack is not
            // selected.
            return;
        }
        class_3283 manager = mc.method_1520();
        manager.method_14445(); // rescan available packs
        // The rescan above has to run first so that a freshly created folder can be found under
        // PACK_ID.
        manager.method_49427(PACK_ID);
        mc.field_1690.method_49598(manager);
    }
}
