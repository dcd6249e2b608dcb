package com.cydavel;

import com.cydavel.addon.AddonFile;
import com.cydavel.addon.AddonKind;
import com.cydavel.addon.AddonSources;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_7923;

/**
 * All tuner state: target detection, source scanning, selection, live preview, undo, save.
 *
 * Live preview invariant: we only ever edit entries of HMI's real live addon list. The original
 * (pre-edit) compiled script is remembered, so "revert" restores it exactly.
 */
public final class TunerSession {
    private static final TunerSession INSTANCE = new TunerSession();

    public static TunerSession get() {
        return INSTANCE;
    }

    public enum StatusLevel {
        INFO, OK, WARN, ERROR
    }

    /** A scanned block that targets the current item, in scan order. */
    public record Match(AddonSources.Entry entry, int blockOrdinal, boolean byId, String viaTag) {}

    // Snapshot of what is held in the selected hand, taken by captureTarget().
    public AddonKind kind = AddonKind.ITEM_ADDON;
    public boolean mainHand = true;
    public class_1799 targetStack = class_1799.field_8037;
    public String targetId = "";
    public Set<String> targetTags = Set.of();

    public List<AddonSources.Entry> sources = List.of();
    public List<Match> matches = List.of();

    public AddonSources.Entry selectedEntry;
    public int selectedBlock = -1;

    public String originalRaw;
    public String workingRaw;
    public AddonFile parsed;

    /**
     * Script that was in the list before our first apply; appliedCache is our last compiled
     * script.
     */
    private Object originalCache;
    private Object appliedCache;
    private boolean dirty;
    private boolean compileFailed;
    public boolean unsaved;
    public boolean structuralChange;

    public class_2561 status = class_2561.method_43473();
    public StatusLevel statusLevel = StatusLevel.INFO;

    private TunerSession() {}

    // ---------------- target ----------------

    public void captureTarget() {
        class_746 player = class_310.method_1551().field_1724;
        // Outside a world the previous target is kept.
        if (player == null) return;
        targetStack = mainHand ? player.method_6047() : player.method_6079();
        targetId = class_7923.field_41178.method_10221(targetStack.method_7909()).toString();
        targetTags = targetStack.method_41409().method_40228()
                .map(tagKey -> tagKey.comp_327().toString())
                .collect(Collectors.toSet());
        // Matches depend on the target, so they are rebuilt immediately.
        rescan();
    }

    /** True when the currently held item differs from the captured target. */
    public boolean heldItemChanged() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return false;
        class_1799 held = mainHand ? player.method_6047() : player.method_6079();
        // Only the item id is compared; a change in tags or stack data alone is not reported.
        return !class_7923.field_41178.method_10221(held.method_7909()).toString().equals(targetId);
    }

    public void rescan() {
        sources = AddonSources.scan(kind);

        List<Match> found = new ArrayList<>();
        for (AddonSources.Entry source : sources) {
            // A file's blocks are authoritative in the working copy when the file is open in the editor.
            AddonFile file = AddonFile.parse(sameFile(source) && workingRaw != null ? workingRaw : source.rawText);
            for (AddonFile.Block block : file.blocks) {
                if (!block.handMatches(mainHand)) continue;
                boolean byId = block.matchesById(targetId);
                String viaTag = block.matchingTag(targetId, targetTags);
                if (byId || viaTag != null) {
                    // An id match takes precedence; viaTag is only recorded when the id did not
                    // match.
                    found.add(new Match(source, block.ordinal, byId, byId ? null : viaTag));
                }
            }
        }
        matches = Collections.unmodifiableList(found);
    }

    public AddonSources.Entry overlayEntry() {
        for (AddonSources.Entry source : sources) {
            if (TunerPack.PACK_ID.equals(source.packId)) return source;
        }
        return null;
    }

    private boolean sameFile(AddonSources.Entry entry) {
        return selectedEntry != null && entry.kind == selectedEntry.kind
                && entry.stackIndex == selectedEntry.stackIndex;
    }

    // ---------------- selection ----------------

    public void selectMatch(Match match) {
        // Same file as the open one: keep the working copy and its unsaved edits and only move the
        // selection. The clamp yields -1 when the working copy has no blocks.
        if (selectedEntry != null && match.entry().kind == selectedEntry.kind
                && match.entry().stackIndex == selectedEntry.stackIndex) {
            selectedBlock = Math.min(match.blockOrdinal(), parsed.blocks.size() - 1);
            return;
        }
        selectEntry(match.entry(), match.blockOrdinal());
    }

    public void clearSelection() {
        // Must run before selectedEntry is cleared, since revertPreview needs it to find the list
        // entry.
        revertPreview();
        selectedEntry = null;
        originalRaw = null;
        workingRaw = null;
        parsed = null;
        selectedBlock = -1;
        dirty = false;
        compileFailed = false;
        unsaved = false;
        structuralChange = false;
        setStatus(class_2561.method_43473(), StatusLevel.INFO);
    }

    private void selectEntry(AddonSources.Entry entry, int blockOrdinal) {
        // Undoes the preview of the previous entry while its caches are still set.
        revertPreview();
        selectedEntry = entry;
        originalRaw = entry.rawText;
        workingRaw = entry.rawText;
        parsed = AddonFile.parse(workingRaw);
        selectedBlock = blockOrdinal;
        originalCache = null;
        appliedCache = null;
        dirty = false;
        compileFailed = false;
        unsaved = false;
        structuralChange = false;
        setStatus(class_2561.method_43473(), StatusLevel.INFO);
    }

    // ---------------- block access & editing ----------------

    /** The currently selected block, or null. */
    public AddonFile.Block block() {
        if (parsed == null || selectedBlock < 0 || selectedBlock >= parsed.blocks.size()) return null;
        return parsed.blocks.get(selectedBlock);
    }

    /** Patch a call's numeric argument in place (keeps formatting and comments). */
    public void setArg(int opIndex, int argIndex, double value) {
        AddonFile.Block block = block();
        if (block == null || opIndex >= block.ops.size()) return;
        AddonFile.OpCall op = block.ops.get(opIndex);
        if (argIndex >= op.args.size()) return;
        AddonFile.NumArg arg = op.args.get(argIndex);
        // Arg offsets refer to the current workingRaw, so every splice must be followed by a
        // reparse before further offset-based edits.
        workingRaw = workingRaw.substring(0, arg.start)
                + AddonFile.formatNumber(value)
                + workingRaw.substring(arg.end);
        reparse();
    }

    /** Set a value for the standard control bound to a row: edit an existing same-name op or append. */
    public void setStandardOp(String opName, double value) {
        AddonFile.Block block = block();
        if (block == null) return;
        if (opName.equals("scale")) {
            setUniformScale(block, value);
            return;
        }
        // Edit an existing one-arg call of that name.
        for (int i = 0; i < block.ops.size(); i++) {
            AddonFile.OpCall op = block.ops.get(i);
            // Only a one-argument call with a patchable numeric argument is edited; otherwise a
            // new call is appended.
            if (op.name.equals(opName) && op.argCount == 1 && !op.args.isEmpty()) {
                setArg(i, 0, value);
                return;
            }
        }
        // Not present -> insert a new call right before the block's `end`, using its matrices variable.
        String call = "    M:" + opName + "(" + matricesRef() + ", " + AddonFile.formatNumber(value) + ")"
                + parsed.newline;
        // Inserted before the block's end, so the new call runs after the existing ops. The
        // structural flag makes save refuse to mirror onto changed disk text.
        workingRaw = workingRaw.substring(0, block.bodyEnd) + call + workingRaw.substring(block.bodyEnd);
        structuralChange = true;
        reparse();
    }

    /** "Scale" link: edit all three axes of an existing scale call, or insert one. */
    private void setUniformScale(AddonFile.Block block, double value) {
        // Existing three-axis form?
        for (int i = 0; i < block.ops.size(); i++) {
            AddonFile.OpCall op = block.ops.get(i);
            if (op.name.equals("scale") && op.args.size() == 3) {
                // Each setArg reparses and re-reads block(), so the later axes use offsets shifted
                // by the earlier replacement; op index i stays valid because no call is added or
                // removed.
                setArg(i, 0, value);
                setArg(i, 1, value);
                setArg(i, 2, value);
                return;
            }
        }
        // Insert a three-axis scale call.
        String text = AddonFile.formatNumber(value);
        String call = "    M:scale(" + matricesRef() + ", " + text + ", " + text + ", " + text + ")"
                + parsed.newline;
        workingRaw = workingRaw.substring(0, block.bodyEnd) + call + workingRaw.substring(block.bodyEnd);
        structuralChange = true;
        reparse();
    }

    /** Current value for the row control: first call matching the op (scale read from its first axis). */
    public double standardOpValue(String opName) {
        AddonFile.Block block = block();
        if (block != null) {
            for (AddonFile.OpCall op : block.ops) {
                if (!op.name.equals(opName)) continue;
                // A one-argument scale call falls through to the check below.
                if (opName.equals("scale") && op.args.size() == 3) return op.args.get(0).value;
                if (op.argCount == 1 && !op.args.isEmpty()) return op.args.get(0).value;
            }
        }
        // Neutral defaults: identity scale, zero move or rotation.
        return opName.equals("scale") ? 1.0 : 0.0;
    }

    private String matricesRef() {
        return "context.matrices";
    }

    private void reparse() {
        parsed = AddonFile.parse(workingRaw);
        if (selectedBlock >= parsed.blocks.size()) selectedBlock = parsed.blocks.size() - 1;
        dirty = true;
        unsaved = true;
        compileFailed = false;
    }

    // ---------------- save target ----------------

    /** Where "create block" writes. */
    public AddonSources.Entry createTarget() {
        AddonSources.Entry overlay = overlayEntry();
        if (overlay != null) return overlay;
        // Preference order: the tuner's overlay pack, then the already selected virtual entry,
        // then a fresh virtual entry.
        return selectedEntry != null && selectedEntry.virtual ? selectedEntry : AddonSources.virtualEntry(kind);
    }

    /** Append a new targeted block to the create-target file and select it. */
    public void createBlock(AddonSources.Entry target) {
        // Selecting a different target first reverts any live preview of the current one.
        if (target != selectedEntry) selectEntry(target, -1);
        String nl = parsed != null ? parsed.newline : "\r\n";
        StringBuilder sb = new StringBuilder(workingRaw);
        // Guarantees the blank separator line starts on its own line.
        if (!workingRaw.isEmpty() && !workingRaw.endsWith("\n")) sb.append(nl);
        sb.append(nl)
          .append("-- HMI Live Tuner").append(nl)
          .append("if ").append(mainHand ? "context.mainHand" : "not context.mainHand")
          .append(" and I:isOf(context.item, Items:get(\"").append(targetId).append("\")) then").append(nl)
          // Neutral amounts, so the new block changes nothing until edited.
          .append("    M:moveX(").append(matricesRef()).append(", 0)").append(nl)
          .append("    M:moveY(").append(matricesRef()).append(", 0)").append(nl)
          .append("    M:moveZ(").append(matricesRef()).append(", 0)").append(nl)
          .append("    M:rotateX(").append(matricesRef()).append(", 0)").append(nl)
          .append("    M:rotateY(").append(matricesRef()).append(", 0)").append(nl)
          .append("    M:rotateZ(").append(matricesRef()).append(", 0)").append(nl)
          .append("end").append(nl);
        workingRaw = sb.toString();
        structuralChange = true;
        reparse();
        selectedBlock = parsed.blocks.size() - 1;
        // The new block is previewed but save() refuses it until a later edit sets unsaved again.
        unsaved = false;
        dirty = true;
    }

    // ---------------- live preview ----------------

    /** Called every client tick: keeps the addon list in the desired state. */
    public void tick() {
        if (selectedEntry == null) return;
        try {
            List<Object> list = HmiBridge.addonList(kind);

            if (selectedEntry.virtual) {
                // Our appended cache entry was removed (e.g. by a reload) -> re-append.
                if (appliedCache != null && !list.contains(appliedCache) && !dirty && !compileFailed) {
                    dirty = true;
                }
            } else {
                // Pending edits wait, with dirty still set, while the list is too short to hold
                // our index.
                if (selectedEntry.stackIndex >= list.size()) return;
                Object current = list.get(selectedEntry.stackIndex);
                // The entry at our index was replaced with another compiled script: adopt it as the
                // new "original" and re-apply our edits on top.
                if (appliedCache != null && current != appliedCache && !dirty && !compileFailed) {
                    originalCache = current;
                    dirty = true;
                }
            }

            // A failed compile blocks reapplying until reparse clears compileFailed on the next
            // edit.
            if (!dirty || compileFailed) return;
            applyPreview(list);
        } catch (ReflectiveOperationException e) {
            setStatus(class_2561.method_43470("HMI bridge: " + e), StatusLevel.ERROR);
        }
    }

    private void applyPreview(List<Object> list) throws ReflectiveOperationException {
        // Cleared before compiling, so a compile or bridge failure is not retried every tick; only
        // the next edit sets dirty again.
        dirty = false;
        try {
            Object fresh = HmiBridge.compile(LuaPreprocessor.process(workingRaw));
            if (selectedEntry.virtual) {
                // Replace our previous cache in place (its position may have changed).
                int present = appliedCache == null ? -1 : list.indexOf(appliedCache);
                if (present >= 0) {
                    list.set(present, fresh);
                } else {
                    list.add(fresh);
                }
            } else {
                int index = selectedEntry.stackIndex;
                // Captured only on the first apply, so later applies keep the pre-edit script as
                // the revert baseline.
                if (originalCache == null) originalCache = list.get(index);
                list.set(index, fresh);
            }
            appliedCache = fresh;
            // Recover from a previous live error.
            if (statusLevel == StatusLevel.ERROR) setStatus(class_2561.method_43473(), StatusLevel.INFO);
        } catch (HmiBridge.LuaCompileException e) {
            compileFailed = true; // keep the last good preview applied; wait for the next edit
            setStatus(class_2561.method_43470("Lua: " + e.getMessage()), StatusLevel.ERROR);
        }
    }

    /** Restore the original compiled script and forget pending edits. */
    public void revert() {
        revertPreview();
        if (selectedEntry == null) return;
        workingRaw = originalRaw;
        parsed = AddonFile.parse(workingRaw);
        // The original text may hold fewer blocks than the edited copy.
        if (selectedBlock >= parsed.blocks.size()) selectedBlock = parsed.blocks.size() - 1;
        unsaved = false;
        structuralChange = false;
        dirty = false;
        compileFailed = false;
        setStatus(class_2561.method_43473(), StatusLevel.INFO);
    }

    private void revertPreview() {
        if (selectedEntry == null || appliedCache == null) {
            return;
        }
        try {
            List<Object> list = HmiBridge.addonList(kind);
            if (selectedEntry.virtual) {
                // A virtual entry was appended by us, so reverting removes it rather than
                // restoring a predecessor.
                list.remove(appliedCache);
            } else if (originalCache != null) {
                int index = selectedEntry.stackIndex;
                // Restore only while our compiled script still sits at the index; if something
                // else has replaced it, that entry is left alone.
                if (index < list.size() && list.get(index) == appliedCache) {
                    list.set(index, originalCache);
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }
        // Forgotten even when the bridge call failed, so a later revert never touches a stale
        // entry.
        originalCache = null;
        appliedCache = null;
    }

    // ---------------- save ----------------

    /**
     * Persist the working copy to disk (one-time ".bak" backup per file). Returns true on success.
     * Entries that are neither a plain file nor inside a zip cannot be written; that is reported
     * back as a warning.
     */
    public boolean save() {
        if (selectedEntry == null || !unsaved) return false;

        // A disk file wins over a zip when both are set.
        boolean isFile = selectedEntry.diskFile != null;
        boolean isZip = !isFile && selectedEntry.zipFile != null;
        if (!isFile && !isZip) {
            setStatus(class_2561.method_43471("hmi_live_tuner.status.zip_pack"), StatusLevel.WARN);
            return false;
        }

        try {
            // If the on-disk text changed since we read it, patch our numeric edits onto it instead of
            // writing our possibly stale copy wholesale; structural edits cannot be mirrored.
            String diskText = isFile
                    ? Files.readString(selectedEntry.diskFile, StandardCharsets.UTF_8)
                    : AddonSources.readZipEntry(selectedEntry.zipFile, selectedEntry.packEntryName());
            String toWrite;
            if (diskText != null && diskText.equals(originalRaw)) {
                toWrite = workingRaw; // disk unchanged since we read it: keep comments and whole text intact
            } else if (diskText != null && !structuralChange) {
                String mirrored = mirrorNumericEdits(diskText); // disk changed: patch numbers into it
                if (mirrored == null) {
                    setStatus(class_2561.method_43471("hmi_live_tuner.status.mirror_failed"), StatusLevel.ERROR);
                    return false;
                }
                toWrite = mirrored;
            } else {
                setStatus(class_2561.method_43471("hmi_live_tuner.status.mirror_failed"), StatusLevel.ERROR);
                return false;
            }
            if (isFile) {
                // backupOnce never overwrites an existing .bak, so it keeps the text from before
                // the first save.
                backupOnce(selectedEntry.diskFile);
                Files.writeString(selectedEntry.diskFile, toWrite, StandardCharsets.UTF_8);
            } else {
                // Zip packs: rewrite just the one member.
                backupOnce(selectedEntry.zipFile);
                writeZipEntry(selectedEntry.zipFile, selectedEntry.packEntryName(), toWrite);
            }
            originalRaw = workingRaw;
            unsaved = false;
            structuralChange = false;
            // The applied preview is now the saved state: make it the new revert baseline.
            if (appliedCache != null) originalCache = appliedCache;
            setStatus(class_2561.method_43471("hmi_live_tuner.status.saved"), StatusLevel.OK);
            return true;
        } catch (IOException e) {
            setStatus(class_2561.method_43470("IO: " + e.getMessage()), StatusLevel.ERROR);
            return false;
        }
    }

    private static void backupOnce(Path file) throws IOException {
        Path backup = file.resolveSibling(file.getFileName() + ".bak");
        if (!Files.exists(backup)) {
            Files.copy(file, backup, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    /** Atomically replace one member inside a zip (copies to a temp zip, patches, swaps in). */
    private static void writeZipEntry(Path zip, String entryName, String content) throws IOException {
        // The temp file lives beside the zip so ATOMIC_MOVE stays within one file system.
        Path tmp = Files.createTempFile(zip.toAbsolutePath().getParent(),
                zip.getFileName().toString() + ".", ".tmp.zip");
        try {
            Files.copy(zip, tmp, StandardCopyOption.REPLACE_EXISTING);
            // The zip file system must be closed, flushing the member, before the temp file is
            // moved over the original.
            try (FileSystem fs = FileSystems.newFileSystem(tmp)) {
                Path member = fs.getPath(entryName);
                // Needed when the member is new and its folders do not exist in the zip yet.
                if (member.getParent() != null) Files.createDirectories(member.getParent());
                Files.writeString(member, content, StandardCharsets.UTF_8);
            }
            Files.move(tmp, zip, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            // A no-op after a successful move; removes the temp zip when any step failed.
            Files.deleteIfExists(tmp);
        }
    }

    /**
     * Patch our session's numeric values into the current on-disk text by position: same block count
     * and identical op signature required, or null.
     */
    private String mirrorNumericEdits(String disk) {
        AddonFile diskParsed = AddonFile.parse(disk);
        AddonFile.Block ours = block();
        if (ours == null || diskParsed.blocks.size() != parsed.blocks.size()
                || selectedBlock >= diskParsed.blocks.size()) {
            return null;
        }
        // Only the selected block is patched, so numeric edits made to other blocks of this file
        // are not carried onto changed disk text.
        AddonFile.Block theirs = diskParsed.blocks.get(selectedBlock);
        if (!theirs.opSignature().equals(ours.opSignature())) return null;

        StringBuilder sb = new StringBuilder(disk);
        // Positions come from the disk parse and values from our parse; indexing theirs by our op
        // and arg indices relies on the signature check above.
        for (int o = ours.ops.size() - 1; o >= 0; o--) { // back-to-front keeps offsets valid
            List<AddonFile.NumArg> oursArgs = ours.ops.get(o).args;
            List<AddonFile.NumArg> theirArgs = theirs.ops.get(o).args;
            for (int a = oursArgs.size() - 1; a >= 0; a--) {
                AddonFile.NumArg patch = theirArgs.get(a);
                sb.replace(patch.start, patch.end, AddonFile.formatNumber(oursArgs.get(a).value));
            }
        }
        return sb.toString();
    }

    /** Current text of the selected block. */
    public String blockText() {
        AddonFile.Block block = block();
        return block == null ? "" : workingRaw.substring(block.start, block.end);
    }

    public void setStatus(class_2561 text, StatusLevel level) {
        status = text;
        statusLevel = level;
    }
}
