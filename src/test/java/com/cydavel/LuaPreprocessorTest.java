/*
 * Checks LuaPreprocessor.process against exact output for one mixed source and for text with no
 * globals.
 */
package com.cydavel;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LuaPreprocessorTest {
    @Test
    void rewritesAsHmisLoaderDoes() {
        // CRLF splits like LF, ${speed} reads as 0 with its padding stripped, and speed, set
        // twice, gets one registry:put, in first-seen order.
        String source = "global.speed =  ${speed} ;\r\nM:moveX(m, ${x}) global.spin = a + 1;\nglobal.speed = 3;\nend";
        assertEquals("""
            local speed = registry:getOrDefault('speed', 0)
            M:moveX(m, 0) local spin = registry:getOrDefault('spin', a + 1)
            local speed = registry:getOrDefault('speed', 3)
            end

            -- PERSIST VARIABLES
            registry:put('speed', speed)
            registry:put('spin', spin)
            """, LuaPreprocessor.process(source));
        assertEquals("x = '$1'\n", LuaPreprocessor.process("x = '$1'"), "no globals: no persist section");
    }
}
