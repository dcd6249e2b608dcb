/*
 * Covers save when the file on disk no longer matches what the tuner read, and save into a zip
 * pack. A changed file takes our numbers only when its ops and our blocks still line up; otherwise
 * save refuses and leaves the file as it is.
 */
package com.cydavel;

import static org.junit.jupiter.api.Assertions.*;

import com.cydavel.addon.AddonSources;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/** Save's branches beside the plain one: a file changed on disk, and a zip pack. */
class SaveTest extends GameTest {
    private static final String BLOCK = """
        if context.mainHand and I:isOf(context.item, Items:get("diamond_sword")) then
            M:moveX(context.matrices, 0.5)
        end
        """;

    @Test
    void aFileChangedOnDiskGetsTheNumbersPatchedIn() throws IOException {
        writeOverlay(BLOCK);
        openOnSword();
        play("click 320 58");
        // Their edit adds a comment and changes 0.5 to 0.7; the ops still match, so our 0.93 is
        // patched into their text and their comment stays.
        Files.writeString(overlayFile("item_addon.lua"), "-- theirs\n" + BLOCK.replace("0.5", "0.7"));
        play("click 250 200");
        assertEquals("-- theirs\n" + BLOCK.replace("0.5", "0.93"), Files.readString(overlayFile("item_addon.lua")));
    }

    @Test
    void aFileChangedOnDiskIsRefusedWhenItsOpsOrOurBlocksDiffer() throws IOException {
        writeOverlay(BLOCK);
        openOnSword();
        play("click 320 58");
        // An extra moveY in their block changes its ops, so save refuses and their text stays.
        String theirs = BLOCK.replace("end", "    M:moveY(context.matrices, 1)\nend");
        Files.writeString(overlayFile("item_addon.lua"), theirs);
        play("click 250 200");
        assertEquals("File changed on disk: not saved", session.status.getString());
        assertEquals(theirs, Files.readString(overlayFile("item_addon.lua")));

        // This time our draft has inserted a moveY that the block on disk lacks, so the save is
        // refused again.
        play("click 380 77", "type 1");
        Files.writeString(overlayFile("item_addon.lua"), BLOCK.replace("0.5", "0.7"));
        play("click 250 200");
        assertEquals(BLOCK.replace("0.5", "0.7"), Files.readString(overlayFile("item_addon.lua")), "an inserted op");
    }

    @Test
    void aZipPackGetsItsMemberRewritten() throws IOException {
        Path zip = gameFolder.resolve("resourcepacks/Zipped.zip");
        Files.createDirectories(zip.getParent());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/minecraft/holdmyitems/item_addon.lua"));
            out.write(BLOCK.getBytes(StandardCharsets.UTF_8));
        }
        // The zip member is rewritten with moveX 0.75, and the pack's previous bytes are kept in
        // Zipped.zip.bak.
        play("enable file/Zipped.zip", "tick", "give 0 minecraft:diamond_sword");
        session.captureTarget();
        AddonSources.Entry entry = session.sources.get(0);
        session.selectMatch(new TunerSession.Match(entry, 0, true, null));
        session.setStandardOp("moveX", 0.75);
        assertTrue(session.save());
        assertEquals(BLOCK.replace("0.5", "0.75"), AddonSources.readZipEntry(zip, entry.packEntryName()));
        assertEquals(BLOCK, AddonSources.readZipEntry(gameFolder.resolve("resourcepacks/Zipped.zip.bak"), entry.packEntryName()));
    }
}
