/*
 * Checks AddonFile parsing on small inline sources: where blocks begin and end, which items and
 * hand a condition targets, the numeric arguments of M: calls with their spans, and how numbers
 * are written back.
 */
package com.cydavel.addon;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AddonFileTest {
    @Test
    void blocksAreTopLevelIfsClosedByAnEndLine() {
        // In this CRLF text, the nested if and its end stay inside the first block, an end line
        // with trailing spaces still closes it, if(c) needs no space, and the unclosed if open
        // yields no block. startLine counts from 1.
        String raw = "-- head\r\nif a then\r\n  if b then\r\n  end\r\nend  \r\nif(c) then\r\nend\r\nif open then\r\n";
        AddonFile file = AddonFile.parse(raw);
        assertEquals("\r\n", file.newline);
        assertEquals(2, file.blocks.size());
        AddonFile.Block first = file.blocks.get(0);
        assertEquals(2, first.startLine);
        assertEquals("if a then\r\n  if b then\r\n  end\r\nend  \r", raw.substring(first.start, first.end));
        assertEquals("\r\n  if b then\r\n  end\r\n", raw.substring(first.bodyStart, first.bodyEnd));
        assertEquals("a", first.condition);
        assertEquals(6, file.blocks.get(1).startLine);
    }

    @Test
    void conditionsGiveTargetsAndHand() {
        // Bare ids gain the minecraft namespace, single quotes work, getFabricTag maps to c: and
        // getVanillaTag to minecraft:, and both item and context.item are read. A bare mainHand
        // counts as the main hand, and a condition with no hand test means both.
        AddonFile file = AddonFile.parse("""
            if not context.mainHand and I:isOf(item, Items:get("bow")) and not I:isOf(context.item, Items:get('mod:x')) then
            end
            if mainHand and I:isIn(context.item, Tags:getFabricTag("tools")) and not I:isIn(item, Tags:getVanillaTag("axes")) then
            end
            if I:isIn(item, Tags:getVanillaTag("swords")) and not I:isOf(item, Items:get("stick")) then
            end
            """);
        AddonFile.Block off = file.blocks.get(0), main = file.blocks.get(1), both = file.blocks.get(2);
        assertEquals(AddonFile.Hand.OFF, off.hand);
        assertEquals(List.of("minecraft:bow"), off.ids);
        assertEquals(List.of("mod:x"), off.excludedIds);
        assertTrue(off.matches("minecraft:bow", Set.of(), false));
        assertFalse(off.matches("minecraft:bow", Set.of(), true));

        assertEquals(AddonFile.Hand.MAIN, main.hand);
        assertEquals(List.of("c:tools"), main.tags);
        assertEquals(List.of("minecraft:axes"), main.excludedTags);
        assertEquals("c:tools", main.matchingTag("minecraft:iron_pickaxe", Set.of("c:tools")));
        assertNull(main.matchingTag("minecraft:iron_axe", Set.of("c:tools", "minecraft:axes")), "an excluded tag");

        assertEquals(AddonFile.Hand.BOTH, both.hand);
        assertTrue(both.matches("minecraft:iron_sword", Set.of("minecraft:swords"), false));
        assertFalse(both.matches("minecraft:stick", Set.of("minecraft:swords"), true), "an excluded id wins over its tag");
    }

    @Test
    void opsKeepTheSpanOfEachNumericArgument() {
        // Only M: calls count, so N:moveY is skipped. argCount counts every argument after the
        // matrices (2 for rotateY), while args and the signature keep only number literals, so
        // f(1, 2) adds none to rotateZ. The literal -.5 reads as -0.5.
        String raw = "if x then\n  M:moveX(matrices, -.5)\n  M : rotateY( context.matrices ,  angle, 45 )\n  M:scale(context.matrices, s, 2, 3.25)\n  N:moveY(matrices, 1)\n  M:rotateZ(matrices, f(1, 2), 30)\nend\n";
        AddonFile.Block block = AddonFile.parse(raw).blocks.get(0);
        assertEquals("moveX/1;rotateY/1;scale/2;rotateZ/1;", block.opSignature());
        AddonFile.OpCall rotate = block.ops.get(1);
        assertEquals(2, rotate.argCount);
        assertEquals("45", raw.substring(rotate.args.get(0).start, rotate.args.get(0).end));
        assertEquals(-0.5, block.ops.get(0).args.get(0).value);
        assertEquals(3.25, block.ops.get(2).args.get(1).value);
    }

    @Test
    void numbersRoundToThreeDecimalsWithoutTrailingZeros() {
        // 1.9996 rounds to 2.000 and is shown as 2; -0.0001 rounds to zero and prints as 0 with no
        // sign.
        assertEquals("2", AddonFile.formatNumber(1.9996));
        assertEquals("0.123", AddonFile.formatNumber(0.12345));
        assertEquals("-0.5", AddonFile.formatNumber(-0.5));
        assertEquals("0", AddonFile.formatNumber(-0.0001));
        assertEquals("180", AddonFile.formatNumber(180.0));
    }
}
