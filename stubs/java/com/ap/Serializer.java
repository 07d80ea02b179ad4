// Stand-in for the AirPush SDK's Serializer: Java serialization, read back by SdkUtils.deserialize.
package com.ap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class Serializer {
    private Serializer() {
    }

    /** Null when the object cannot be written. */
    public static byte[] serialize(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            Logger.log();
            return null;
        }
    }
}
