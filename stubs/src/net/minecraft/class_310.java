// Stand-in for Minecraft's client (MinecraftClient, class_310): one instance for a game folder, with the
// player, the open screen, the scaled window size, resource packs and their reload, and the client tick.
package net.minecraft;

import com.holdmylua.source.lua_runtime.ScriptHolder;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    private static class_310 instance;

    public final File field_1697;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_309 field_1774 = new class_309();
    /** The window's scaled size: the game's 854×480 at GUI scale 2. */
    public int width = 427;
    public int height = 240;

    private final class_3283 packs;
    private class_3300 resources;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    /** The pending reload (its loading overlay shows until it is done), and the tick it was started in. */
    private CompletableFuture<Void> reload;
    private int reloadStartTick;
    private int ticks;

    public class_310(File runDirectory) {
        instance = this;
        field_1697 = runDirectory;
        packs = new class_3283(new File(runDirectory, "resourcepacks").toPath());
        packs.method_14445();
        applyResources();
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /** The loading overlay: here the pending reload itself, null when none. */
    public Object method_18506() {
        return reload;
    }

    public class_3283 method_1520() {
        return packs;
    }

    public class_3300 method_1478() {
        return resources;
    }

    /** Starts a reload; it ends at the close of the next client tick. */
    public CompletableFuture<Void> method_1521() {
        if (reload == null) {
            reload = new CompletableFuture<>();
            reloadStartTick = ticks;
        }
        return reload;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: queued tasks, the screen's tick, END_CLIENT_TICK, then the end of a pending reload. */
    public void tick() {
        ticks++;
        for (int queued = tasks.size(); queued > 0; queued--) tasks.poll().run();
        if (field_1755 != null) field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
        if (reload != null && ticks > reloadStartTick) {
            CompletableFuture<Void> done = reload;
            applyResources();
            reload = null;
            done.complete(null);
        }
    }

    /** The window's scaled size changes; an open screen is laid out anew. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (field_1755 != null) field_1755.resize(width, height);
    }

    private void applyResources() {
        resources = new class_3300(packs.enabledPacks());
        ScriptHolder.reload(resources);
    }
}
