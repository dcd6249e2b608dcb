// Stand-in for Minecraft's Resource (class_3298): one copy of a file, and the pack it came from.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class class_3298 {
    private final String packId;
    private final byte[] bytes;

    public class_3298(String packId, byte[] bytes) {
        this.packId = packId;
        this.bytes = bytes;
    }

    public String method_14480() {
        return packId;
    }

    public InputStream method_14482() throws IOException {
        return new ByteArrayInputStream(bytes);
    }
}
