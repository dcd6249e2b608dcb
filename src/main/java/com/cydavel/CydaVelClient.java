/*
 * Registers a key binding when the client starts and runs a handler at the end of every client
 * tick. While method_18506 is non-null, the handler passes null to method_1507 whenever a
 * TunerScreen is open. Each key press opens TunerScreen if TunerPack is ready; otherwise it
 * activates the pack and sets pendingOpen so the screen opens on a later tick. Every tick ends
 * with TunerSession's tick.
 */
package com.cydavel;

import com.cydavel.gui.TunerScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

public class CydaVelClient implements ClientModInitializer {
    /** Opens the tuner. Bound to F6 by default. */
    public static class_304 openKey;

    /** Open right after the overlay activates once the reload has finished. */
    private static boolean pendingOpen = false;

    @Override
    public void onInitializeClient() {
        openKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.hmi_live_tuner.open", class_3675.class_307.field_1668, 295,
                class_304.class_11900.field_62556));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Close our screen while a loading overlay is shown.
            if (client.method_18506() != null && client.field_1755 instanceof TunerScreen) {
                client.method_1507(null);
            }

            if (pendingOpen && client.method_18506() == null && client.field_1724 != null
                    && client.field_1755 == null) {
                // The flag is cleared before the ready check, so a failed activation is not
                // retried every tick and the user must press the key again.
                pendingOpen = false;
                if (TunerPack.ready()) {
                    client.method_1507(new TunerScreen());
                }
            }

            // The loop drains openKey until method_1436 returns false, so queued presses are all
            // consumed, and presses made while field_1724 is null or field_1755 is set are
            // dropped.
            while (openKey.method_1436()) {
                if (client.field_1724 == null || client.field_1755 != null) continue;
                TunerPack.fixLegacyBlocks();
                if (TunerPack.ready()) {
                    client.method_1507(new TunerScreen());
                } else {
                    TunerPack.activate();
                    pendingOpen = true;
                }
            }

            TunerSession.get().tick();
        });
    }
}
