// Stand-in for the game's launcher (net.minecraft.client.main.Main): starts the stand-in client on a game
// folder with a player in the world, does Fabric Loader's part (finds the mod through fabric.mod.json, loads
// its English language file and calls its client entrypoints), then acts out typed lines as the player would.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.holdmylua.source.lua_runtime.LuaScriptCache;
import com.holdmylua.source.lua_runtime.ScriptHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_11909;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_746;

/**
 * Takes the game folder from the first bare argument, defaulting to run, where the game's launcher
 * reads a --gameDir option; main then starts the mod and feeds each stdin line to run, which
 * prints a message for a bad number or a missing word so that one bad line does not end the
 * session.
 */
public final class Main {
    private static double mouseX, mouseY;

    private Main() {}

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "run"));
        loadMods();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) {
            System.out.println("> " + line);
            run(line, System.out);
        }
    }

    /** The client for a game folder, with a player in the world. */
    public static class_310 start(File gameFolder) {
        class_310 client = new class_310(gameFolder);
        client.field_1724 = new class_746();
        return client;
    }

    /** Fabric Loader's part: the mod's language file, then each of its client entrypoints. */
    public static void loadMods() throws IOException {
        JsonObject mod = readJson("/fabric.mod.json");
        JsonObject lang = readJson("/assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
        // Puts the mod's en_us strings straight into one shared map, whereas the game reads every
        // pack's language files for the selected language through its resource manager, with no
        // part taken by Fabric Loader.
        lang.entrySet().forEach(entry -> class_2561.translations.put(entry.getKey(), entry.getValue().getAsString()));
        // Runs only the client list and reads each entry as a class-name string, whereas Fabric
        // Loader runs main entrypoints first and also accepts object entries with a value and a
        // language adapter, which getAsString here would reject.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            try {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                        .onInitializeClient();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot start entrypoint " + entrypoint, e);
            }
        }
    }

    private static JsonObject readJson(String resource) throws IOException {
        try (InputStream in = Main.class.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("not on the classpath: " + resource);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Acts out one typed line; what it shows goes to out. */
    public static void run(String line, PrintStream out) {
        class_310 client = class_310.method_1551();
        String[] words = line.strip().split("\\s+");
        String rest = line.strip().substring(words[0].length()).strip();
        try {
            switch (words[0]) {
                case "" -> { }
                case "give" -> give(client, words, out);
                case "key" -> client.field_1774.onKey(Integer.parseInt(words[1]));
                case "tick" -> {
                    for (int n = words.length > 1 ? Integer.parseInt(words[1]) : 1; n > 0; n--) client.tick();
                }
                case "click", "drag", "release", "scroll" -> mouse(client.field_1755, words, out);
                case "type" -> {
                    if (client.field_1755 != null && client.field_1755.method_25399() instanceof class_342 box) {
                        box.method_1852(rest);
                    } else {
                        out.println("no text box focused");
                    }
                }
                case "render" -> {
                    if (client.field_1755 == null) out.println("no screen open");
                    else client.field_1755.method_25394(new class_332(out), (int) mouseX, (int) mouseY, 0);
                }
                case "resize" -> client.resize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "enable" -> {
                    class_3283 manager = client.method_1520();
                    manager.method_14445();
                    if (manager.method_49427(rest)) client.field_1690.method_49598(manager);
                    else out.println("no pack to enable: " + rest);
                }
                case "hmi" -> {
                    printList(out, "itemAddonsCache", ScriptHolder.itemAddonsCache);
                    printList(out, "handAddonsCache", ScriptHolder.handAddonsCache);
                    printList(out, "handRelativeAddonsCache", ScriptHolder.handRelativeAddonsCache);
                }
                case "clipboard" -> out.println(client.field_1774.clipboard);
                default -> out.println("unknown command: " + words[0]);
            }
        } catch (NumberFormatException e) {
            out.println("bad number: " + e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            out.println("missing argument for " + words[0]);
        }
    }

    /** give <slot 0-8 | offhand> <item id> [tag id ...] */
    private static void give(class_310 client, String[] words, PrintStream out) {
        class_2960 id = class_2960.parse(words[2]);
        class_1799 stack = id.equals(class_2960.method_60656("air")) ? class_1799.field_8037
                : new class_1799(new class_1792(id, Arrays.stream(words, 3, words.length).map(class_2960::parse).toList()));
        class_1661 inventory = client.field_1724.method_31548();
        if (words[1].equals("offhand")) {
            inventory.offHand = stack;
            return;
        }
        int slot = Integer.parseInt(words[1]);
        if (slot < 0 || slot > 8) out.println("slot must be 0-8 or offhand");
        else inventory.hotbar[slot] = stack;
    }

    private static void mouse(class_437 screen, String[] words, PrintStream out) {
        double x = Double.parseDouble(words[1]), y = Double.parseDouble(words[2]);
        if (screen == null) {
            out.println("no screen open");
            return;
        }
        // The game draws frames between inputs: one, unseen, so the widgets stand as drawn.
        screen.method_25394(new class_332(new PrintStream(OutputStream.nullOutputStream())), (int) mouseX, (int) mouseY, 0);
        class_11909 click = new class_11909(x, y, 0);
        switch (words[0]) {
            case "click" -> screen.mouseClicked(click);
            case "drag" -> screen.mouseDragged(click, x - mouseX, y - mouseY);
            case "release" -> screen.method_25406(click);
            default -> screen.method_25401(x, y, 0, Double.parseDouble(words[3]));
        }
        mouseX = x;
        mouseY = y;
    }

    private static void printList(PrintStream out, String name, List<LuaScriptCache> list) {
        out.println(name + ": " + list.size());
        for (int i = 0; i < list.size(); i++) {
            out.println("  [" + i + "]");
            list.get(i).source.lines().forEach(sourceLine -> out.println("    " + sourceLine));
        }
    }
}
