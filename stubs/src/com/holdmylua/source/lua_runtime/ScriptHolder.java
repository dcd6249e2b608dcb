// Stand-in for the HMI (Hold My Items) mod's ScriptHolder: the live lists of compiled addon scripts that HMI
// renders from, refilled after every resource reload.
package com.holdmylua.source.lua_runtime;

import com.cydavel.LuaPreprocessor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import org.luaj.vm2.LuaError;

public final class ScriptHolder {
    public static final List<LuaScriptCache> itemAddonsCache = new ArrayList<>();
    public static final List<LuaScriptCache> handAddonsCache = new ArrayList<>();
    public static final List<LuaScriptCache> handRelativeAddonsCache = new ArrayList<>();

    private ScriptHolder() {}

    public static void reload(class_3300 resources) {
        fill(itemAddonsCache, resources, "holdmyitems/item_addon.lua");
        fill(handAddonsCache, resources, "holdmyitems/hand_addon.lua");
        fill(handRelativeAddonsCache, resources, "holdmyitems/hand_relative_addon.lua");
    }

    /** One entry for each copy in the resource stack, bottom first; a copy that does not compile ends the list. */
    private static void fill(List<LuaScriptCache> list, class_3300 resources, String path) {
        list.clear();
        for (class_3298 copy : resources.method_14489(class_2960.method_60656(path))) {
            try (InputStream in = copy.method_14482()) {
                list.add(new LuaScriptCache(LuaPreprocessor.process(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
            } catch (IOException | LuaError e) {
                System.err.println("[HMI stand-in] " + path + " from " + copy.method_14480() + ": " + e.getMessage());
                return;
            }
        }
    }
}
