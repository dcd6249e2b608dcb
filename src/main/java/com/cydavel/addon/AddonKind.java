/*
 * Enumerates three addon kinds, each carrying a resource path, a holder field name and a short
 * name, and lets callers step through them in a fixed cycle.
 */
package com.cydavel.addon;

/** The HMI addon flavors the tuner can drive. */
public enum AddonKind {
    ITEM_ADDON("holdmyitems/item_addon.lua", "itemAddonsCache", "item_addon"),
    HAND_ADDON("holdmyitems/hand_addon.lua", "handAddonsCache", "hand_addon"),
    HAND_RELATIVE_ADDON("holdmyitems/hand_relative_addon.lua", "handRelativeAddonsCache", "hand_relative_addon");

    public final String resourcePath;
    public final String holderField;
    public final String shortName;

    AddonKind(final String resourcePath, final String holderField, final String shortName) {
        this.resourcePath = resourcePath;
        this.holderField = holderField;
        this.shortName = shortName;
    }

    public AddonKind next() {
        final AddonKind[] all = values();
        // Wraps past the last constant in declaration order, so HAND_ADDON.next() gives
        // HAND_RELATIVE_ADDON and HAND_RELATIVE_ADDON.next() gives ITEM_ADDON.
        return all[(ordinal() + 1) % all.length];
    }
}
