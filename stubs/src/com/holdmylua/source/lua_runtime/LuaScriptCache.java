// Stand-in for the HMI (Hold My Items) mod's LuaScriptCache: one addon script, compiled with LuaJ.
package com.holdmylua.source.lua_runtime;

import org.luaj.vm2.Globals;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaScriptCache {
    private static final Globals GLOBALS = JsePlatform.standardGlobals();

    /** The compiled source, as handed in. */
    public final String source;

    /** Compiles the source without running it; LuaJ's LuaError goes out when it does not compile. */
    public LuaScriptCache(String source) {
        GLOBALS.load(source, "addon");
        this.source = source;
    }
}
