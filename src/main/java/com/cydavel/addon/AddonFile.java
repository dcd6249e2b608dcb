/*
 * Reads one addon Lua source into a list of blocks, keeping absolute character offsets so edited
 * values can be spliced back into the raw text. parse walks the source line by line. Any line
 * starting with an if at column zero goes to parseBlock, which finds the following then and the
 * next line reading end. For each block it records the hand from the condition, the included and
 * excluded item ids and tags, and the matrix operations in the body with the offsets of their
 * numeric arguments. Block then answers whether an item and hand match it, and formatNumber
 * renders numbers for writing back.
 */
package com.cydavel.addon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Structural read-model of one HMI addon Lua file, with exact source spans so edits can be spliced into the
 * original text.
 *
 * Only top-level {@code if ... then} blocks closed by a line reading exactly {@code end} are recognized; the
 * condition is scanned for item ids, tags and the hand, the body for matrix operations.
 */
public final class AddonFile {
    /** MAIN: mainHand; OFF: not mainHand; BOTH: applies to either hand. */
    public enum Hand { MAIN, OFF, BOTH }

    /** One matched matrix operation such as {@code M:moveX(matrices, 0.5)}. */
    public static final class OpCall {
        public final String name;
        public final List<NumArg> args = new ArrayList<>();
        /**
         * Counts every top-level argument after matrices, while args keeps only those that are
         * plain numbers, so args.size() can be smaller.
         */
        public final int argCount;
        OpCall(final String name, final int argCount) { this.name = name; this.argCount = argCount; }
    }

    public static final class NumArg {
        /**
         * Offsets index into the whole raw text, with end exclusive, so raw.substring(start, end)
         * yields exactly the number without surrounding whitespace.
         */
        public final int start, end; // absolute bounds of the number token
        public final double value;
        NumArg(final int start, final int end, final double value) { this.start = start; this.end = end; this.value = value; }
    }

    public static final class Block {
        /**
         * Set from blocks.size() at creation, so it equals this block's index in the blocks list.
         */
        public final int ordinal;
        /** Whole original block span, from the leading `if` to the end of the closing `end` line. */
        public final int start, end;
        /** The condition text between the leading `if` and `then`. */
        public final int condStart, condEnd;
        /** Block body between `then` and the start of the closing `end` line. */
        public final int bodyStart, bodyEnd;

        /**
         * One-based line number of the line holding the leading if.
         */
        public final int startLine;
        /**
         * Stripped copy of the condition, whereas condStart and condEnd cover the unstripped text.
         */
        public final String condition;
        public final List<String> ids = new ArrayList<>();
        public final List<String> excludedIds = new ArrayList<>();
        public final List<String> tags = new ArrayList<>();
        public final List<String> excludedTags = new ArrayList<>();
        public final List<OpCall> ops = new ArrayList<>();
        public final Hand hand;

        Block(final int ordinal, final int start, final int end, final int condStart, final int condEnd,
              final int bodyStart, final int bodyEnd, final int startLine, final String condition, final Hand hand) {
            this.ordinal = ordinal; this.start = start; this.end = end;
            this.condStart = condStart; this.condEnd = condEnd; this.bodyStart = bodyStart; this.bodyEnd = bodyEnd;
            this.startLine = startLine; this.condition = condition; this.hand = hand;
        }

        /**
         * BOTH accepts either hand, MAIN needs mainHandActive true and OFF needs it false; for
         * example OFF with mainHandActive false gives (false == false), which is true.
         */
        public boolean handMatches(final boolean mainHandActive) {
            return hand == Hand.BOTH || (hand == Hand.MAIN) == mainHandActive;
        }

        public boolean matchesById(final String itemId) {
            return ids.contains(itemId) && !excludedIds.contains(itemId);
        }

        /**
         * Returns the first listed tag the item carries, provided the item carries none of the
         * excluded tags; an excluded id rules the item out entirely.
         */
        public String matchingTag(final String itemId, final Set<String> itemTags) {
            if (excludedIds.contains(itemId)) return null;
            for (final String tag : tags) if (itemTags.contains(tag) && excludedTags.stream().noneMatch(itemTags::contains)) return tag;
            return null;
        }

        /**
         * The hand must agree, and then either a direct id match or any tag match is enough.
         */
        public boolean matches(final String itemId, final Set<String> itemTags, final boolean mainHandActive) {
            return handMatches(mainHandActive) && (matchesById(itemId) || matchingTag(itemId, itemTags) != null);
        }

        /** "name/numericArgCount;" per op in order. */
        public String opSignature() {
            final StringBuilder s = new StringBuilder();
            // Uses the numeric argument count, not argCount, so M:moveX(matrices, 0.5) gives
            // "moveX/1;" while a variable argument would give "moveX/0;".
            for (final OpCall op : ops) s.append(op.name).append('/').append(op.args.size()).append(';');
            return s.toString();
        }
    }

    /**
     * Group 1 is the operation name and group 2 is everything after the matrices comma up to the
     * closing parenthesis; one level of nested parentheses is allowed inside it.
     */
    private static final Pattern OP = Pattern.compile(
        "M\\s*:\\s*(moveX|moveY|moveZ|rotateX|rotateY|rotateZ|translate|scale|shear)\\s*\\(\\s*(?:context\\.)?matrices\\s*,((?:[^()]|\\([^()]*\\))*)\\)");
    /**
     * Group 1 is present when the check is negated with not, and group 2 is the quoted item id.
     */
    private static final Pattern IS_OF = Pattern.compile(
        "(not\\s+)?I\\s*:\\s*isOf\\(\\s*(?:context\\.)?item\\s*,\\s*Items\\s*:\\s*get\\(\\s*[\"']([^\"']+)[\"']\\s*\\)\\s*\\)");
    /**
     * Group 2 selects the tag namespace (Vanilla or Fabric) and group 3 is the quoted tag name.
     */
    private static final Pattern IS_IN = Pattern.compile(
        "(not\\s+)?I\\s*:\\s*isIn\\(\\s*(?:context\\.)?item\\s*,\\s*Tags\\s*:\\s*get(Vanilla|Fabric)Tag\\(\\s*[\"']([^\"']+)[\"']\\s*\\)\\s*\\)");
    private static final Pattern THEN = Pattern.compile("\\bthen\\b");
    /**
     * Accepts an optional minus and digits with optional fraction, or a bare fraction such as -.5;
     * a plus sign, an exponent or a trailing dot such as 2. are rejected.
     */
    private static final Pattern NUMBER = Pattern.compile("^-?(?:\\d+(?:\\.\\d+)?|\\.\\d+)$");

    public final String raw;
    public final String newline;
    public final List<Block> blocks = new ArrayList<>();
    private AddonFile(final String raw) {
        this.raw = raw;
        // A single CRLF anywhere makes the whole file count as CRLF.
        this.newline = raw.contains("\r\n") ? "\r\n" : "\n";
    }

    public static AddonFile parse(final String raw) {
        final AddonFile f = new AddonFile(raw);
        int pos = 0, line = 1;
        final int n = raw.length();
        while (pos < n) {
            final int eol = raw.indexOf('\n', pos);
            final int lineEnd = eol < 0 ? n : eol;
            if (startsWithIf(raw, pos, lineEnd)) {
                final int blockEnd = f.parseBlock(pos, line);
                // parseBlock returns -1 for a failed block, so that line is then skipped like any
                // other.
                if (blockEnd > pos) {
                    // Example: for "if x then\nfoo\nend\n" blockEnd is 17, the newline after end;
                    // the loop steps pos through 10, 14 and 18 and leaves line at 4, just past the
                    // block.
                    while (pos < blockEnd) { // advance past the block span, counting lines
                        final int nl = raw.indexOf('\n', pos);
                        if (nl < 0) { pos = n; break; }
                        pos = nl + 1; line++;
                    }
                    continue;
                }
            }
            // On a last line without a newline, lineEnd is n, so pos becomes n + 1 and the loop
            // stops.
            pos = lineEnd + 1; line++;
        }
        return f;
    }

    private static boolean startsWithIf(final String raw, final int pos, final int lineEnd) {
        // The if must sit at column zero, followed by a space or an opening parenthesis; "ifx" and
        // indented ifs are ignored.
        return lineEnd - pos >= 3 && raw.charAt(pos) == 'i' && raw.charAt(pos + 1) == 'f'
            && (raw.charAt(pos + 2) == ' ' || raw.charAt(pos + 2) == '(');
    }

    /** Parses one block; returns the span end (at the block's closing {@code end}) or -1 when not a valid block. */
    private int parseBlock(final int pos, final int startLine) {
        final Matcher then = THEN.matcher(raw);
        // The then may lie on a later line, so multi-line conditions are covered; the condition
        // runs from just after "if" to the start of then.
        if (!then.find(pos)) return -1;
        final int condStart = pos + 2, condEnd = then.start();
        // The block ends at the first following line that reads exactly 'end' (trailing whitespace ignored).
        final int bodyStart = then.end();
        // The closing end must be on a later line than then; any text after then on its own line
        // belongs to the body.
        int scan = raw.indexOf('\n', bodyStart);
        while (scan >= 0) {
            final int nl = raw.indexOf('\n', scan + 1);
            // Only trailing whitespace is stripped, so an indented end, such as one closing a
            // nested if, does not close the block.
            final String lineText = raw.substring(scan + 1, nl < 0 ? raw.length() : nl).stripTrailing();
            if (lineText.equals("end")) {
                // The span stops before the newline that follows end, or at the end of the text.
                final int end = nl < 0 ? raw.length() : nl;
                final String condition = raw.substring(condStart, condEnd);
                final Block b = new Block(blocks.size(), pos, end, condStart, condEnd, bodyStart, scan + 1, startLine,
                    condition.strip(), detectHand(condition));
                collectConditionTargets(b, condition);
                collectOps(b);
                blocks.add(b);
                return end;
            }
            scan = nl;
        }
        return -1;
    }

    private static Hand detectHand(final String condition) {
        if (condition.matches("(?s).*\\bnot\\s+(context\\.)?mainHand\\b.*")) return Hand.OFF;
        if (condition.matches("(?s).*\\bmainHand\\b.*")) return Hand.MAIN;
        return Hand.BOTH;
    }

    private static void collectConditionTargets(final Block b, final String condition) {
        final Matcher o = IS_OF.matcher(condition);
        while (o.find()) {
            // An id without a colon gets the minecraft namespace, so "stick" becomes
            // "minecraft:stick" while "mod:x" is kept as it is.
            final String id = withNamespace(o.group(2), "minecraft");
            (o.group(1) != null ? b.excludedIds : b.ids).add(id);
        }
        final Matcher t = IS_IN.matcher(condition);
        while (t.find()) {
            // Fabric tags default to the c namespace.
            final String ns = t.group(2).equals("Vanilla") ? "minecraft" : "c";
            final String tag = withNamespace(t.group(3), ns);
            (t.group(1) != null ? b.excludedTags : b.tags).add(tag);
        }
    }

    private static String withNamespace(final String id, final String defaultNs) {
        return id.contains(":") ? id : defaultNs + ":" + id;
    }

    private void collectOps(final Block b) {
        final Matcher m = OP.matcher(raw);
        // The matcher runs over raw limited to the body, so m.start(2) is already an absolute
        // offset, which NumArg relies on.
        m.region(b.bodyStart, b.bodyEnd);
        while (m.find()) {
            final String args = m.group(2);
            final int argsBase = m.start(2);
            final List<int[]> spans = splitArgs(args);
            final OpCall op = new OpCall(m.group(1), spans.size());
            for (final int[] span : spans) {
                final String token = args.substring(span[0], span[1]).strip();
                if (NUMBER.matcher(token).matches()) {
                    // Example: for moveX(matrices, 0.5) group 2 is " 0.5", the span is [0,4), one
                    // whitespace is skipped, and the number starts at argsBase + 1 and ends three
                    // characters later.
                    final int s = argsBase + span[0] + leadingWhitespace(args, span[0], span[1]);
                    op.args.add(new NumArg(s, s + token.length(), Double.parseDouble(token)));
                }
            }
            b.ops.add(op);
        }
    }

    private static int leadingWhitespace(final String s, final int from, final int to) {
        int i = from;
        while (i < to && Character.isWhitespace(s.charAt(i))) i++;
        return i - from;
    }

    /** Top-level comma split (depth-aware). */
    private static List<int[]> splitArgs(final String args) {
        final List<int[]> out = new ArrayList<>();
        // Commas inside parentheses do not split, so "f(1,2), 3" yields two spans; empty text
        // yields one empty span.
        int depth = 0, start = 0;
        for (int i = 0; i < args.length(); i++) {
            final char c = args.charAt(i);
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (c == ',' && depth == 0) { out.add(new int[] {start, i}); start = i + 1; }
        }
        out.add(new int[] {start, args.length()});
        return out;
    }

    /** Rounds to 3 decimals; integral values print without a decimal part, trailing zeros are dropped. */
    public static String formatNumber(final double v) {
        // Rounds half up to three decimals. For example 0.5 prints as "0.500", which trims to
        // "0.5", and -0.0004 rounds to zero and prints "0".
        final double r = Math.round(v * 1000.0) / 1000.0;
        if (r == Math.rint(r)) return String.valueOf((long) r);
        String s = String.format(Locale.ROOT, "%.3f", r);
        while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
        return s;
    }
}
