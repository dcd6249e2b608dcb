package com.cydavel;

import com.cydavel.addon.AddonKind;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

/** The stand-in game on a fresh game folder, the mod started once as Fabric Loader starts it. */
abstract class GameTest {
    /**
     * Static so mods load once per test run, as Fabric Loader runs an entrypoint once. Each test
     * still gets a new client and game folder.
     */
    private static boolean modLoaded;

    @TempDir
    Path gameFolder;
    class_310 client;
    final TunerSession session = TunerSession.get();

    @BeforeEach
    void startGame() throws IOException {
        // Every test starts with no selection, on item addons and the main hand.
        session.clearSelection();
        session.kind = AddonKind.ITEM_ADDON;
        session.mainHand = true;
        client = Main.start(gameFolder.toFile());
        if (!modLoaded) Main.loadMods();
        modLoaded = true;
    }

    /** Typed launcher lines; returns what they showed. */
    String play(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream print = new PrintStream(out, true, StandardCharsets.UTF_8);
        // Lines run in order against the same client, and one stream gathers all their output.
        for (String line : lines) Main.run(line, print);
        return out.toString(StandardCharsets.UTF_8);
    }

    Path overlayFile(String name) {
        return gameFolder.resolve("resourcepacks/HMI Live Tuner/assets/minecraft/holdmyitems/" + name);
    }

    /** An overlay item_addon.lua written before the first F6 (the pack keeps existing files). */
    void writeOverlay(String text) throws IOException {
        Files.createDirectories(overlayFile("item_addon.lua").getParent());
        Files.writeString(overlayFile("item_addon.lua"), text);
    }

    /** Holds a sword (tag minecraft:swords) and opens the tuner: F6, the reload, the tuner. */
    void openOnSword() {
        // The swords tag matters because the test blocks match the sword by that tag. Key 295 is
        // F6 in GLFW codes, and three ticks cover the reload.
        play("give 0 minecraft:diamond_sword minecraft:swords", "key 295", "tick 3");
    }
}
