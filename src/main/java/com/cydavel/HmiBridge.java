package com.cydavel;

import com.cydavel.addon.AddonKind;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * All calls into the HMI internals are reflective.
 * Classes used:
 * - {@code com.holdmylua.source.lua_runtime.ScriptHolder}: public static List holders named by
 * {@link AddonKind#holderField}.
 * - {@code com.holdmylua.source.lua_runtime.LuaScriptCache}: public ctor {@code (String)}
 * which compiles the script.
 */
public final class HmiBridge {
    private static final String SCRIPT_HOLDER = "com.holdmylua.source.lua_runtime.ScriptHolder";
    private static final String SCRIPT_CACHE = "com.holdmylua.source.lua_runtime.LuaScriptCache";

    private static Constructor<?> cacheCtor;

    private HmiBridge() {}

    /** The live list HMI builds items/hands from. Mutating it immediately affects the held item. */
    @SuppressWarnings("unchecked")
    public static List<Object> addonList(AddonKind kind) throws ReflectiveOperationException {
        Field field = Class.forName(SCRIPT_HOLDER).getField(kind.holderField);
        return (List<Object>) field.get(null);
    }

    /** Compiles preprocessed Lua source into a real LuaScriptCache. Throws on Lua errors. */
    public static Object compile(String preprocessedSource) throws ReflectiveOperationException, LuaCompileException {
        if (cacheCtor == null) {
            cacheCtor = Class.forName(SCRIPT_CACHE).getConstructor(String.class);
        }
        try {
            return cacheCtor.newInstance(preprocessedSource);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new LuaCompileException(String.valueOf(cause.getMessage()), cause);
        }
    }

    public static class LuaCompileException extends Exception {
        public LuaCompileException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
