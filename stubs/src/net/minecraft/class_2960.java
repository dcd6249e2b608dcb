// Stand-in for Minecraft's Identifier (class_2960): a namespace:path pair.
package net.minecraft;

public record class_2960(String namespace, String path) {
    public static class_2960 method_60656(String path) {
        return new class_2960("minecraft", path);
    }

    /** "ns:path", or "path" in the minecraft namespace. */
    public static class_2960 parse(String id) {
        // Takes any characters, unlike Minecraft, which throws on an invalid id.
        int colon = id.indexOf(':');
        return colon < 0 ? method_60656(id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
