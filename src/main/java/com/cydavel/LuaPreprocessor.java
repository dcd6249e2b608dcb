package com.cydavel;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites an addon file the way HMI's resource loader does before it compiles it, so the live preview
 * compiles the same form as a reload would.
 */
public final class LuaPreprocessor {
    /** A resource-pack option placeholder; nothing fills it in, so it reads as 0. */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{[^}]*}");
    /** {@code global.NAME = VALUE;}: a variable kept in HMI's registry across reloads. */
    private static final Pattern GLOBAL = Pattern.compile("global\\.([A-Za-z_]\\w*)\\s*=([^;]*);");

    private LuaPreprocessor() {}

    public static String process(String source) {
        Set<String> globals = new LinkedHashSet<>();
        StringBuilder out = new StringBuilder();
        source.lines().forEach(line -> {
            Matcher global = GLOBAL.matcher(PLACEHOLDER.matcher(line).replaceAll("0"));
            out.append(global.replaceAll(m -> {
                globals.add(m.group(1));
                return Matcher.quoteReplacement("local " + m.group(1) + " = registry:getOrDefault('"
                        + m.group(1) + "', " + m.group(2).strip() + ")");
            })).append('\n');
        });
        if (!globals.isEmpty()) {
            out.append("\n-- PERSIST VARIABLES\n");
            for (String name : globals) out.append("registry:put('").append(name).append("', ").append(name).append(")\n");
        }
        return out.toString();
    }
}
