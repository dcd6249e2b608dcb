/*
 * Each test drives the tuner through typed launcher lines on a fresh game folder, then checks the
 * session, the overlay files, the rendered panel text and HMI's live script list. Clicks and
 * scrolls hit fixed points of the 427×240 scaled window, so moving a widget changes which control
 * a test presses.
 */
package com.cydavel;

import static org.junit.jupiter.api.Assertions.*;

import com.cydavel.addon.AddonKind;
import com.cydavel.gui.TunerScreen;
import com.holdmylua.source.lua_runtime.LuaScriptCache;
import com.holdmylua.source.lua_runtime.ScriptHolder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.minecraft.class_746;

/** One test a job of ../shared/jobs.md, acted out with the launcher's typed lines. */
class JobsTest extends GameTest {
    /**
     * Block 0 needs the off hand and block 1 excludes the diamond sword, so a main-hand diamond
     * sword selects block 2. That block holds a trailing comment, a three-argument translate and a
     * ${angle} placeholder, and the global.speed line feeds the preprocessing check.
     */
    private static final String SWORD_BLOCKS = """
        if not context.mainHand and I:isOf(context.item, Items:get("diamond_sword")) then
            M:moveX(context.matrices, 0.1)
        end
        if context.mainHand and not I:isOf(context.item, Items:get("diamond_sword")) and I:isIn(context.item, Tags:getVanillaTag("swords")) then
            M:moveX(context.matrices, 0.2)
        end
        -- mine
        global.speed = 2;
        if context.mainHand and I:isIn(context.item, Tags:getVanillaTag("swords")) then
            M:moveX(context.matrices, 0.5) -- keep me
            M:translate(context.matrices, 1, 2, 3)
            M:rotateX(context.matrices, ${angle})
        end
        """;

    @Test
    void f6CreatesThePackReloadsThenOpensTheTuner() throws IOException {
        client.field_1724 = null;
        play("key 295", "tick");
        assertFalse(Files.exists(overlayFile("item_addon.lua")), "no player: F6 does nothing");

        // With a player, one F6 tick writes both addon overlays, puts the pack metadata and icon
        // three folders up, and enables the pack.
        client.field_1724 = new class_746();
        play("give 0 minecraft:diamond_sword", "key 295", "tick");
        assertTrue(Files.readString(overlayFile("item_addon.lua")).startsWith("-- HMI Live Tuner overlay"));
        assertTrue(Files.readString(overlayFile("hand_addon.lua")).startsWith("-- HMI Live Tuner overlay"));
        assertTrue(Files.readString(overlayFile("../../../pack.mcmeta")).contains("\"min_format\": 69"));
        assertTrue(Files.exists(overlayFile("../../../pack.png")));
        assertTrue(client.method_1520().method_29210().contains(TunerPack.PACK_ID));
        assertNull(client.field_1755, "the tuner waits for the reload");
        // class_310 ends a reload only in a tick after the one that started it, so the tuner needs
        // two more ticks to appear.
        play("tick 2");
        assertInstanceOf(TunerScreen.class, client.field_1755);

        // Escape (256) closes the tuner; with the pack already loaded, F6 reopens it within one
        // tick.
        play("key 256", "key 295", "tick");
        assertInstanceOf(TunerScreen.class, client.field_1755, "once the pack is ready F6 opens at once");
    }

    @Test
    void f6MigratesLegacyGuards() throws IOException {
        // Only unindented guards gain the context. prefix; the indented if mainHand line stays as
        // written.
        writeOverlay("if mainHand and x then\nend\nif not mainHand then\nend\n  if mainHand then\n");
        play("key 295", "tick");
        assertEquals("if context.mainHand and x then\nend\nif not context.mainHand then\nend\n  if mainHand then\n",
                Files.readString(overlayFile("item_addon.lua")));
    }

    @Test
    void theTunerTargetsTheHeldItemsBlockOrCreatesOne() throws IOException {
        // Another enabled pack holds a bow block, so holding a bow must select that pack's entry.
        Path other = gameFolder.resolve("resourcepacks/Other/assets/minecraft/holdmyitems/item_addon.lua");
        Files.createDirectories(other.getParent());
        Files.writeString(other, "if I:isOf(context.item, Items:get(\"bow\")) then\nend\n");
        play("enable file/Other", "tick");
        writeOverlay(SWORD_BLOCKS);
        openOnSword();
        assertEquals(2, session.selectedBlock, "by tag, main hand, not excluded");
        assertTrue(play("render").contains("text 215,19 #FFB0B0B0 Diamond Sword · minecraft:diamond_sword"));

        // No block matches a stick, so one is appended after the parsed blocks, guarded by the
        // main hand and the exact id, with a zero moveX.
        play("give 0 minecraft:stick", "tick");
        assertTrue(session.blockText().startsWith(
                "if context.mainHand and I:isOf(context.item, Items:get(\"minecraft:stick\")) then\n    M:moveX(context.matrices, 0)\n"));
        assertEquals(session.parsed.blocks.size() - 1, session.selectedBlock);

        play("give 0 minecraft:bow", "tick");
        assertEquals("file/Other", session.selectedEntry.packId, "a block of another pack");

        play("give 0 air", "tick");
        assertTrue(play("render").contains("Hold an item to tune it"));
    }

    @Test
    void handAndKindButtonsRetarget() {
        openOnSword();
        // With a shield in the off hand, the hand button makes the new block guarded by not
        // context.mainHand.
        play("give offhand minecraft:shield", "click 250 35");
        assertFalse(session.mainHand);
        assertTrue(session.blockText().startsWith("if not context.mainHand and I:isOf(context.item, Items:get(\"minecraft:shield\"))"));

        play("click 350 35");
        assertEquals(AddonKind.HAND_ADDON, session.kind);
        assertEquals(AddonKind.HAND_ADDON, session.selectedEntry.kind);
        assertTrue(play("render").contains("\"Hand addon\""));
    }

    @Test
    void slidersAndValueBoxesRewriteNumbersInPlace() throws IOException {
        writeOverlay(SWORD_BLOCKS);
        openOnSword();
        play("click 320 58");
        assertTrue(session.workingRaw.contains("M:moveX(context.matrices, 0.93) -- keep me\n"));
        play("click 380 77", "type 0.25");
        assertTrue(session.blockText().endsWith("${angle})\n    M:moveY(context.matrices, 0.25)\nend"), "inserted before end");

        // Four scroll-downs reach the translate rows; the Y box rewrites only the middle argument.
        play("scroll 300 100 -1", "scroll 300 100 -1", "scroll 300 100 -1", "scroll 300 100 -1");
        assertTrue(play("render").contains("slider 215,126 146x17 \"translate Y: 2\""), "scrolled to the last rows");
        play("click 380 134", "type -1");
        assertTrue(session.workingRaw.contains("M:translate(context.matrices, 1, -1, 3)"));
        play("click 380 96", "type 2", "type 1.5");
        assertTrue(session.blockText().contains("M:scale(context.matrices, 1.5, 1.5, 1.5)"), "scale edits all three axes");
    }

    @Test
    void editsPreviewLiveInHmisList() throws IOException {
        writeOverlay(SWORD_BLOCKS);
        openOnSword();
        play("click 320 58", "tick");
        String live = ScriptHolder.itemAddonsCache.get(0).source;
        assertTrue(live.contains("M:moveX(context.matrices, 0.93)"));
        assertTrue(live.contains("local speed = registry:getOrDefault('speed', 2)"), "preprocessed as HMI does");

        // A reload refills HMI's list from disk, which still holds 0.5, so the 0.93 shows the
        // session applying its draft again.
        client.method_1521();
        play("tick 2");
        assertTrue(ScriptHolder.itemAddonsCache.get(0).source.contains("0.93"), "a reloaded entry takes the edits again");

        // With a non-Lua line appended, F6 opens without a reload, so HMI keeps its compiled
        // entry; the edited text fails to compile, which leaves that same entry and an error
        // status.
        Files.writeString(overlayFile("item_addon.lua"), SWORD_BLOCKS + "this is not lua\n");
        play("key 295", "tick", "click 250 35", "click 250 35", "tick");
        LuaScriptCache lastGood = ScriptHolder.itemAddonsCache.get(0);
        play("click 320 58", "tick");
        assertSame(lastGood, ScriptHolder.itemAddonsCache.get(0));
        assertEquals(TunerSession.StatusLevel.ERROR, session.statusLevel);
        assertTrue(session.status.getString().startsWith("Lua: "));
    }

    @Test
    void aFileWithNoPackBehindItIsPreviewedByAppending() throws IOException {
        // With the file gone, the new stick block is virtual: it is previewed as an extra entry in
        // HMI's list, but save refuses it.
        openOnSword();
        Files.delete(overlayFile("item_addon.lua"));
        play("give 0 minecraft:stick", "tick");
        assertTrue(session.selectedEntry.virtual);
        assertEquals(2, ScriptHolder.itemAddonsCache.size());
        assertTrue(ScriptHolder.itemAddonsCache.get(1).source.contains("minecraft:stick"));
        assertTrue(play("render").contains("Preview only: no file to save to"));
        play("click 320 58");
        assertFalse(session.save());
        assertEquals("No pack file behind this entry", session.status.getString());
    }

    @Test
    void saveWritesTheFileKeepingOneBackup() throws IOException {
        openOnSword();
        String original = Files.readString(overlayFile("item_addon.lua"));
        play("click 320 58", "click 250 200");
        assertEquals(session.workingRaw, Files.readString(overlayFile("item_addon.lua")));
        assertTrue(session.workingRaw.contains("M:moveX(context.matrices, 0.93)"));
        assertTrue(play("render").contains("text 215,184 #FF7CE87C Saved"));

        play("click 330 58", "click 250 200");
        assertTrue(Files.readString(overlayFile("item_addon.lua")).contains("M:moveX(context.matrices, 1.215)"));
        assertEquals(original, Files.readString(overlayFile("item_addon.lua.bak")));
    }

    @Test
    void revertRestoresTheTextAndHmisEntry() {
        play("give 0 minecraft:diamond_sword", "key 295", "tick 2");
        LuaScriptCache original = ScriptHolder.itemAddonsCache.get(0);
        play("tick");
        String read = session.originalRaw;
        play("click 320 58", "tick", "click 350 200");
        assertEquals(read, session.workingRaw);
        assertSame(original, ScriptHolder.itemAddonsCache.get(0));
    }

    @Test
    void copyPutsTheBlockOnTheClipboard() {
        openOnSword();
        play("click 250 220");
        assertEquals(session.blockText() + "\n", play("clipboard"));
        assertTrue(play("render").contains("#FF7CE87C Block copied"));
    }

    @Test
    void reloadModelsReopensOnTheSameDraft() {
        // Reload models closes the tuner; two ticks later it reopens on the unsaved draft.
        openOnSword();
        play("click 320 58", "tick", "click 350 220");
        assertNull(client.field_1755);
        String draft = session.workingRaw;
        play("tick 2");
        assertInstanceOf(TunerScreen.class, client.field_1755);
        assertEquals(draft, session.workingRaw);
        assertTrue(ScriptHolder.itemAddonsCache.get(0).source.contains("0.93"));
    }

    @Test
    void theTunerFollowsTheHeldItem() {
        // Key 50 (the 2 key) selects the stick in slot 1, which retargets the tuner and drops the
        // draft; a scroll moves the selection back to the sword.
        play("give 1 minecraft:stick");
        openOnSword();
        play("click 320 58", "release 320 58", "key 50", "tick");
        assertEquals("minecraft:stick", session.targetId);
        assertEquals("Unsaved edits dropped", session.status.getString());

        play("scroll 100 100 1", "tick");
        assertEquals("minecraft:diamond_sword", session.targetId);
    }

    @Test
    void panelDimsWhileDraggingHidesDuringReloadAndFollowsResizes() {
        openOnSword();
        String idle = play("render");
        assertTrue(idle.contains("button 215,196 99x16 \"Save\" inactive") && idle.contains("\"Revert\" inactive"));
        assertTrue(idle.contains("button 215,214 99x16 \"Copy block\" alpha 1.0"));

        String dragging = play("click 320 58", "drag 330 58", "render");
        assertFalse(dragging.contains("textbox"));
        assertTrue(dragging.contains("slider 215,50 146x17 \"Move X: 1.215\" alpha 1.0"));
        assertTrue(dragging.contains("button 215,196 99x16 \"Save\" alpha 0.2"));
        assertTrue(play("release 330 58", "render").contains("text 215,184 #FFFFC94D Unsaved changes"));

        assertTrue(play("resize 300 200", "render").contains("button 88,31 99x16 \"Main hand\""));

        client.method_1521();
        assertEquals("", play("render"), "nothing drawn under the loading overlay");
        play("tick");
        assertNull(client.field_1755);
    }
}
