/*
 * Builds a right-hand side panel over the game view that edits the numeric arguments of the addon
 * block selected for the held item, with all draft, selection and status state read from and
 * written to the session returned by TunerSession.get(). rebuild() discards and recreates every
 * widget from that session and is rerun after any action that changes layout or state. Slider
 * drags and typed values go through rowApply into the session, and each frame re-reads the button
 * states and status line. Labels are queued by drawLater during a rebuild and painted after the
 * widgets in the render method, dimmed along with other controls while a slider is dragged. Hotbar
 * keys and world-side scrolling change the selected slot, and the tick handler then retargets to
 * the new held item.
 */
package com.cydavel.gui;

import com.cydavel.TunerSession;
import com.cydavel.addon.AddonFile;
import com.cydavel.addon.AddonKind;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Side panel for live-tuning the held item's addon block: hand/kind toggles, one slider + editable
 * text box row per op argument, a status line and Save · Revert · Copy · Reload buttons.
 */
public class TunerScreen extends class_437 {

    /**
     * The panel sits 4 pixels from the right edge, so with PAD 6 the usable inner width is 214 -
     * 12 = 202 pixels.
     */
    private static final int PANEL_W = 214;
    private static final int PAD = 6;
    private static final int ROW_H = 19;
    // op name -> translation key suffix (class_2561.method_43471("hmi_live_tuner.op."+name))
    private static final String[] STANDARD_OPS = {"moveX", "moveY", "moveZ", "rotateX", "rotateY", "rotateZ", "scale"};

    private static final int COLOR_TITLE = 0xFFFFFFFF;
    private static final int COLOR_GRAY = 0xFFB0B0B0;
    private static final int COLOR_WARN = 0xFFFFC94D;
    private static final int COLOR_ERROR = 0xFFFF6B6B;
    private static final int COLOR_OK = 0xFF7CE87C;

    /**
     * Holds the draft, selection, target stack and status; reopening the screen keeps whatever
     * this session still holds.
     */
    private final TunerSession session = TunerSession.get();

    private int panelX;
    // rows
    private int rowScroll;
    /**
     * Vertical span of the op rows plus their scroll hint, used by the scroll handler to decide
     * whether the wheel scrolls the list.
     */
    private int opsAreaTop;
    private int opsAreaBottom;
    // The op-row specs being laid out as widgets this frame.
    private List<RowSpec> rowSpecs = List.of();
    /**
     * Set while a slider is being dragged; render and background use it to fade everything except
     * this slider.
     */
    private OpSlider draggingSlider;
    // text drawn after the widgets each frame
    private final List<Object[]> deferredText = new ArrayList<>();
    private class_4185 saveButton;
    private class_4185 revertButton;
    private class_4185 copyButton;

    /**
     * standardName is non-null only for the fixed standard rows, which read and write through the
     * session's standard-op methods instead of opIndex/argIndex.
     */
    private record RowSpec(String standardName, int opIndex, int argIndex, String label, double min, double max) {}

    public TunerScreen() {
        super(class_2561.method_43471("hmi_live_tuner.title"));
    }

    /**
     * Entry point when the screen is opened.
     */
    @Override
    protected void method_25426() {
        // reopened on the same held item -> keep the draft and just rebuild the widgets;
        // nothing selected yet or a different held item -> retarget()
        if (session.selectedEntry == null || session.heldItemChanged()) {
            retarget();
        } else {
            session.rescan();
            ensureSelection();
            rebuild();
        }
    }

    /**
     * Auto-select whenever there is anything to select: select the first match, or create a new
     * block for the target if there is none.
     */
    private void ensureSelection() {
        // Nothing to do with an empty hand or when a block is already selected.
        if (session.targetStack.method_7960() || session.block() != null) return;
        if (!session.matches.isEmpty()) {
            session.selectMatch(session.matches.get(0));
        } else {
            session.createBlock(session.createTarget());
        }
    }

    /** Recapture the held item, dropping the current selection; warns if unsaved changes were discarded. */
    private void retarget() {
        // Read before clearSelection so the warning reflects the draft that is being discarded.
        boolean hadUnsaved = session.unsaved;
        session.clearSelection();
        session.captureTarget();
        ensureSelection();
        if (hadUnsaved) {
            session.setStatus(class_2561.method_43471("hmi_live_tuner.status.dropped"), TunerSession.StatusLevel.WARN);
        }
        // The new target has a different row list, so the old scroll offset is reset.
        this.rowScroll = 0;
        this.rebuild();
    }

    @Override
    public void method_25393() {
        // follow the held item while the screen is open
        if (session.heldItemChanged()) retarget();
    }

    private void rebuild() {
        // Widgets and queued text are cleared first, because rebuild runs again after every save,
        // revert, copy, scroll and retarget.
        this.method_37067();
        deferredText.clear();

        // Example: a screen 854 wide puts the panel at x = 854 - 214 - 4 = 636, with controls from
        // x = 642.
        this.panelX = this.field_22789 - PANEL_W - 4;
        int x = panelX + PAD;
        int innerW = PANEL_W - PAD * 2;
        int y = 8;

        drawLater(x, y, () -> class_2561.method_43471("hmi_live_tuner.title"), COLOR_TITLE);
        y += 11;

        final String itemLine = session.targetStack.method_7964().getString() + " · " + session.targetId;
        drawLater(x, y, () -> class_2561.method_43470(trim(itemLine, innerW)), COLOR_GRAY);
        y += 12;

        // hand + kind toggles (switching either one retargets)
        int half = (innerW - 4) / 2;
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471(session.mainHand ? "hmi_live_tuner.hand.main" : "hmi_live_tuner.hand.off"),
                        b -> {
                            session.mainHand = !session.mainHand;
                            retarget();
                        })
                .method_46434(x, y, half, 16).method_46431());
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("hmi_live_tuner.kind." + session.kind.shortName),
                        b -> {
                            session.kind = session.kind == AddonKind.ITEM_ADDON ? AddonKind.HAND_ADDON : AddonKind.ITEM_ADDON;
                            retarget();
                        })
                .method_46434(x + half + 4, y, innerW - half - 4, 16).method_46431());
        y += ROW_H;

        if (session.targetStack.method_7960()) {
            drawLater(x, y, () -> class_2561.method_43471("hmi_live_tuner.empty_hand"), COLOR_GRAY);
            buildStatusAndButtons(y + 12);
            return;
        }

        AddonFile.Block block = session.block();
        this.opsAreaTop = y;
        // status + buttons are reserved at the bottom; rows fill the rest.
        int bottomFixed = 62;
        // 62 pixels cover the status line and two button rows, placed by buildStatusAndButtons
        // from field_22790 - 56.
        int opsAreaHeight = this.field_22790 - bottomFixed - this.opsAreaTop;

        if (block != null) {
            this.rowSpecs = buildRowSpecs(block);
            int maxRows = Math.max(1, opsAreaHeight / ROW_H);
            // Clamps the offset to 0..rows-maxRows; with 10 rows and a height of 120 (maxRows 6),
            // rowScroll stays within 0..4, and visible becomes min(10 - rowScroll, 6).
            this.rowScroll = class_3532.method_15340(this.rowScroll, 0, Math.max(0, this.rowSpecs.size() - maxRows));
            int visible = Math.min(this.rowSpecs.size() - this.rowScroll, maxRows);

            for (int i = 0; i < visible; i++) {
                RowSpec spec = this.rowSpecs.get(this.rowScroll + i);
                buildRow(spec, x, y, innerW);
                y += ROW_H;
            }
            // The hint reads for example "↕ 1-6/10" and takes 10 more pixels that count as part of
            // the scrollable area.
            if (this.rowSpecs.size() > maxRows) {
                final int yHint = y;
                int shownTo = this.rowScroll + visible;
                drawLater(x, yHint, () -> class_2561.method_43470(
                        "↕ " + (this.rowScroll + 1) + "-" + shownTo + "/" + this.rowSpecs.size()), COLOR_GRAY);
                y += 10;
            }
            this.opsAreaBottom = y;
        } else {
            this.rowSpecs = List.of();
            this.opsAreaBottom = y;
        }

        buildStatusAndButtons(y);
    }

    private void buildStatusAndButtons(int contentBottom) {
        int x = panelX + PAD;
        int innerW = PANEL_W - PAD * 2;
        int half = (innerW - 4) / 2;
        // Anchored to the screen bottom, not to contentBottom: status at height-56, button rows at
        // height-44 and height-26.
        int yBottom = this.field_22790 - 56;

        // status line
        drawLater(x, yBottom, this::statusLine, 0);
        yBottom += 12;

        // buttons: Save | Revert, Copy block, Reload models
        this.saveButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("hmi_live_tuner.save"), b -> {
            session.save();
            this.rebuild();
        }).method_46434(x, yBottom, half, 16).method_46431());
        this.revertButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("hmi_live_tuner.revert"), b -> {
            session.revert();
            this.rebuild();
        }).method_46434(x + half + 4, yBottom, innerW - half - 4, 16).method_46431());
        yBottom += 18;

        this.copyButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("hmi_live_tuner.copy"), b -> {
            // Copies the selected block's text to the clipboard, then rebuilds so the new status
            // and button states show.
            this.field_22787.field_1774.method_1455(session.blockText());
            session.setStatus(class_2561.method_43471("hmi_live_tuner.status.copied"), TunerSession.StatusLevel.OK);
            this.rebuild();
        }).method_46434(x, yBottom, half, 16).method_46431());
        // Called here as well as each frame so the new buttons start in the right enabled state.
        updateButtonStates();
        this.method_37063(class_4185.method_46430(class_2561.method_43471("hmi_live_tuner.reload"), b -> {
            // Closes this screen, then once the future from method_1521 completes, reopens a new
            // tuner on the client thread only if a player exists and no other screen has opened
            // meanwhile.
            this.field_22787.method_1507(null);
            this.field_22787.method_1521().thenRun(() -> this.field_22787.execute(() -> {
                if (this.field_22787.field_1724 != null && this.field_22787.field_1755 == null) {
                    this.field_22787.method_1507(new TunerScreen());
                }
            }));
        }).method_46434(x + half + 4, yBottom, innerW - half - 4, 16).method_46431());
    }

    /**
     * One fixed slider row per standard op (present even if the block does not contain that op yet),
     * followed by a row for every block argument not claimed by a standard row.
     */
    private List<RowSpec> buildRowSpecs(AddonFile.Block block) {
        // Example: ops [moveX(0.5), translate(1, 2, 3)] give the seven standard rows, with moveX
        // claiming (0,0), plus extra rows translate X, Y and Z, for ten rows in all.
        List<RowSpec> specs = new ArrayList<>();
        Set<Long> claimed = new HashSet<>();
        for (String name : STANDARD_OPS) {
            int found = -1;
            for (int i = 0; i < block.ops.size(); i++) {
                AddonFile.OpCall op = block.ops.get(i);
                if (!op.name.equals(name)) continue;
                // a 3-component `scale` is claimed whole by the standard scale row
                if (name.equals("scale") && op.args.size() == 3) {
                    found = i;
                    // All three components of this op are marked so none of them reappears as an
                    // extra row.
                    claimed.add(key(i, 0)); claimed.add(key(i, 1)); claimed.add(key(i, 2));
                    break;
                }
                // otherwise only a single-argument op folds into the standard row
                if (op.argCount == 1 && !op.args.isEmpty()) {
                    found = i;
                    claimed.add(key(i, 0));
                    break;
                }
            }
            boolean rotation = name.startsWith("rotate");
            // Ranges per kind: scale 0.1..3, rotations -180..180, moves -2..2; found may stay -1
            // when the block lacks the op.
            double min = name.equals("scale") ? 0.1 : (rotation ? -180.0 : -2.0);
            double max = name.equals("scale") ? 3.0 : (rotation ? 180.0 : 2.0);
            specs.add(new RowSpec(name, found, 0,
                    class_2561.method_43471("hmi_live_tuner.op." + name).getString(), min, max));
        }
        // Every OTHER arg from the block (extra ops, vector components, extra args of a standard
        // op): always visible + editable as their own row.
        for (int opIdx = 0; opIdx < block.ops.size(); opIdx++) {
            AddonFile.OpCall op = block.ops.get(opIdx);
            for (int argIdx = 0; argIdx < op.args.size(); argIdx++) {
                if (claimed.contains(key(opIdx, argIdx))) continue;
                specs.add(new RowSpec(null, opIdx, argIdx,
                        extraLabel(op, argIdx), extraMin(op, argIdx), extraMax(op, argIdx)));
            }
        }
        return specs;
    }

    /**
     * Packs both indices into one long so a Set can hold pairs; key(2, 1) has 2 in the high 32
     * bits and 1 in the low.
     */
    private static long key(int opIdx, int argIdx) {
        return ((long) opIdx << 32) | argIdx;
    }

    /**
     * Single-value ops keep their plain name; translate/scale/shear get X/Y/Z suffixes, with any
     * index above 2 also labeled Z, and other ops get "name p1", "name p2" and so on.
     */
    private static String extraLabel(AddonFile.OpCall op, int argIdx) {
        if (op.args.size() <= 1 && op.argCount <= 1) return op.name;
        return switch (op.name) {
            case "translate", "scale", "shear" -> op.name + " " + "XYZ".charAt(Math.min(argIdx, 2));
            default -> argIdx == 0 ? op.name : op.name + " p" + argIdx;
        };
    }

    /**
     * An extra scale component starts at 0.0, unlike the standard scale row's 0.1.
     */
    private static double extraMin(AddonFile.OpCall op, int argIdx) {
        if (op.name.startsWith("rotate") && argIdx == 0) return -180.0;
        return op.name.equals("scale") ? 0.0 : -2.0;
    }

    private static double extraMax(AddonFile.OpCall op, int argIdx) {
        if (op.name.startsWith("rotate") && argIdx == 0) return 180.0;
        return op.name.equals("scale") ? 3.0 : 2.0;
    }

    /**
     * Returns 0.0 when the block or the indexed op/argument is no longer present, so a row built
     * earlier still has a value.
     */
    private double rowValue(RowSpec spec) {
        if (spec.standardName() != null) return session.standardOpValue(spec.standardName());
        AddonFile.Block block = session.block();
        if (block == null || spec.opIndex() >= block.ops.size()) return 0.0;
        AddonFile.OpCall op = block.ops.get(spec.opIndex());
        return spec.argIndex() < op.args.size() ? op.args.get(spec.argIndex()).value : 0.0;
    }

    private void rowApply(RowSpec spec, double value) {
        if (spec.standardName() != null) session.setStandardOp(spec.standardName(), value);
        else session.setArg(spec.opIndex(), spec.argIndex(), value);
    }

    /**
     * Each row is a slider with a 52-pixel text box on its right; on the 202-pixel inner width the
     * slider is 146 wide.
     */
    private void buildRow(RowSpec spec, int x, int y, int innerW) {
        double current = rowValue(spec);
        // editable value box (right)
        int boxW = 52;
        int sliderW = innerW - boxW - 4;
        class_342 box = new class_342(this.field_22793, x + sliderW + 4, y, boxW, 17, class_2561.method_43470(spec.label()));
        // Accepts an optional minus, digits and one dot, so "-", "." and "-1." pass while typing,
        // but exponents such as "1e3" are refused.
        box.method_1890(s -> s.isEmpty() || s.matches("-?\\d*\\.?\\d*"));
        box.method_1852(AddonFile.formatNumber(current));
        OpSlider slider = new OpSlider(x, y, sliderW, 17, spec, current, box);
        box.method_1863(text -> {
            // Skips updates caused by the slider writing its own value into the box, which would
            // otherwise apply the value a second time.
            if (slider.syncing) return;
            // Partial input such as "-" or "." fails to parse and is left alone until it forms a
            // number.
            try {
                double typed = Double.parseDouble(text);
                rowApply(spec, typed);
                slider.setFromValue(typed);
            } catch (NumberFormatException ignored) {
                // mid-typing
            }
        });
        this.method_37063(slider);
        this.method_37063(box);
    }

    /**
     * Maps a row's min..max range onto the slider's 0..1 position while keeping the exact value
     * for its label.
     */
    private class OpSlider extends class_357 {
        private final RowSpec spec;
        private final class_342 box;
        private double realValue;
        /**
         * True only while method_25344 writes into the box, letting the box's responder ignore
         * that change.
         */
        boolean syncing;

        OpSlider(int x, int y, int w, int h, RowSpec spec, double initial, class_342 box) {
            super(x, y, w, h, class_2561.method_43473(), toSlider(spec, initial));
            this.spec = spec;
            this.box = box;
            this.realValue = initial;
            this.method_25346();
        }

        /**
         * Values outside the row range are clamped to an end of the slider; the text box can still
         * hold them.
         */
        private static double toSlider(RowSpec spec, double v) {
            return class_3532.method_15350((v - spec.min()) / (spec.max() - spec.min()), 0.0, 1.0);
        }

        void setFromValue(double v) {
            realValue = v;
            // Moves the slider without calling method_25344, so a typed value is not snapped to
            // the grid.
            this.field_22753 = toSlider(spec, v);
            this.method_25346();
        }

        @Override
        protected void method_25346() {
            this.method_25355(class_2561.method_43470(spec.label() + ": " + AddonFile.formatNumber(realValue)));
        }

        // remember the slider being dragged so the screen can dim everything else
        @Override
        protected void method_25349(class_11909 event, double dragX, double dragY) {
            draggingSlider = this;
            super.method_25349(event, dragX, dragY);
        }

        @Override
        public void method_25357(class_11909 event) {
            // drag finished
            draggingSlider = null;
            super.method_25357(event);
        }

        @Override
        protected void method_25344() {
            // Example: position 0.3 on a move row gives -2 + 0.3 × 4 = -0.8, which already lies on
            // the 0.005 grid.
            double stepped = spec.min() + this.field_22753 * (spec.max() - spec.min());
            // snap to a 0.5° (rotation) / 0.005 grid
            boolean rotation = spec.min() <= -180.0;
            // Rows whose minimum reaches -180 count as rotations; position 0.301 gives -71.64,
            // snapped to -71.5.
            double snap = rotation ? 0.5 : 0.005;
            stepped = Math.round(stepped / snap) * snap;
            realValue = stepped;
            TunerScreen.this.rowApply(spec, stepped);
            // The box update happens with syncing set, so its responder does not apply the value
            // again.
            syncing = true;
            box.method_1852(AddonFile.formatNumber(stepped));
            syncing = false;
            this.method_25346();
        }
    }

    private interface TextSupplier {
        class_2561 get();
    }

    /**
     * With an empty INFO status, shows a hint for a non-writable entry or unsaved changes, else
     * empty text that render skips.
     */
    private class_2561 statusLine() {
        if (session.statusLevel == TunerSession.StatusLevel.INFO && session.status.getString().isEmpty()) {
            // default hints
            if (session.selectedEntry != null && !session.selectedEntry.writable()) {
                return class_2561.method_43471("hmi_live_tuner.status.zip_hint");
            }
            if (session.unsaved) return class_2561.method_43471("hmi_live_tuner.status.unsaved");
            return class_2561.method_43473();
        }
        return session.status;
    }

    private int statusColor() {
        // default hints (unsaved / zip note) are warning-colored while there are unsaved changes
        if (statusLine() != session.status) return session.unsaved ? COLOR_WARN : COLOR_GRAY;
        return switch (session.statusLevel) {
            case OK -> COLOR_OK;
            case WARN -> COLOR_WARN;
            case ERROR -> COLOR_ERROR;
            default -> COLOR_GRAY;
        };
    }

    private String trim(String text, int maxWidth) {
        // Text too wide is cut to fit maxWidth minus the width of "…", then the ellipsis is
        // appended.
        if (this.field_22793.method_1727(text) <= maxWidth) return text;
        return this.field_22793.method_27523(text, maxWidth - this.field_22793.method_1727("…")) + "…";
    }

    /** Record text; it is drawn after super.render() on top of the widgets. */
    private void drawLater(int x, int y, TextSupplier supplier, int color) {
        // The supplier is called each frame, so text such as the status line stays current without
        // a rebuild.
        deferredText.add(new Object[]{x, y, supplier, color});
    }

    @Override
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // panel background and left border only; both fade while a slider is dragged
        boolean drag = draggingSlider != null;
        // Fills from panelX to the right edge; during a drag the alpha falls from 0xB0 to 0x28 so
        // the world behind shows through.
        guiGraphics.method_25294(panelX, 0, this.field_22789, this.field_22790, drag ? 0x28101018 : 0xB0101018);
        guiGraphics.method_25294(panelX - 1, 0, panelX, this.field_22790, drag ? 0x20FFFFFF : 0x60FFFFFF);
    }

    /**
     * Save needs unsaved changes and a writable entry, Revert needs unsaved changes, and Copy
     * needs a selected block.
     */
    private void updateButtonStates() {
        if (saveButton != null) {
            saveButton.field_22763 = session.unsaved && session.selectedEntry != null && session.selectedEntry.writable();
        }
        if (revertButton != null) revertButton.field_22763 = session.unsaved;
        if (copyButton != null) copyButton.field_22763 = session.block() != null;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // draw nothing while an overlay is shown
        if (this.field_22787.method_18506() != null) {
            return;
        }
        updateButtonStates();
        boolean drag = draggingSlider != null;
        // while a slider is dragged, the rest of the panel quiets down so the active control speaks
        for (class_364 child : this.method_25396()) {
            // Text boxes are hidden, and every other widget except the dragged slider is drawn at
            // 0.2 alpha.
            if (child instanceof class_342 box) {
                // value boxes are hidden during a drag
                box.field_22764 = !drag;
            } else if (child instanceof class_339 widget) {
                widget.method_25350(drag && widget != draggingSlider ? 0.2f : 1.0f);
            }
        }
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        for (Object[] entry : deferredText) {
            class_2561 text = ((TextSupplier) entry[2]).get();
            if (text.getString().isEmpty()) continue;
            int color = (Integer) entry[3];
            // Color 0 marks the status line, whose color depends on level and unsaved state.
            if (color == 0) color = statusColor();
            // Keeps the RGB but forces alpha 0x30 so labels fade during a drag.
            if (drag) color = (color & 0x00FFFFFF) | 0x30000000;
            guiGraphics.method_27535(this.field_22793, text, (Integer) entry[0], (Integer) entry[1], color);
        }
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Clears the drag state on any mouse release, in case the slider did not receive the
        // release itself.
        draggingSlider = null;
        return super.method_25406(event);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mouseX < panelX && this.field_22787.field_1724 != null) {
            // scrolling over the world = pick a hotbar slot
            class_1661 inventory = this.field_22787.field_1724.method_31548();
            // floorMod wraps around nine slots: scrolling up from slot 0 selects slot 8; the tick
            // handler then retargets.
            inventory.method_61496(Math.floorMod(inventory.method_67532() - (int) Math.signum(scrollY), 9));
            return true;
        }
        // mouse wheel over the op rows scrolls the list
        if (mouseX >= panelX && mouseY >= opsAreaTop && mouseY <= opsAreaBottom + 12 && !rowSpecs.isEmpty()) {
            // Wheel up lowers the offset; rebuild clamps it to the valid range.
            rowScroll -= (int) Math.signum(scrollY);
            rebuild();
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // let the focused edit box keep its digits etc.
        if (super.method_25404(event)) return true;
        // When a text box has focus and did not use the key, the key is not handled here, so typed
        // digits don't switch hotbar slots.
        if (this.method_25399() instanceof class_342) return false;
        // hotbar keys: select the hotbar slot, so the target follows without opening the inventory
        if (this.field_22787.field_1724 != null) {
            // Compares the event against each hotbar key binding and selects the matching slot
            // index.
            class_304[] slots = this.field_22787.field_1690.field_1852;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i].method_1417(event)) {
                    this.field_22787.field_1724.method_31548().method_61496(i);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    protected void method_48640() {
        // Rebuilds the whole layout from the current screen size and session state.
        this.rebuild();
    }
}
