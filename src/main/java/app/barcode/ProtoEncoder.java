/*
 * Encodes an object to protobuf bytes by running a fresh ProtoWriter over the stored type
 * encoders, value encoders and fallback encoder on each call.
 */
package app.barcode;

import com.google.firebase.encoders.ObjectEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public final class ProtoEncoder {
    public final Map encoders;
    public final ObjectEncoder fallbackEncoder;
    public final Map valueEncoders;

    public ProtoEncoder(Map encoders, Map valueEncoders, ObjectEncoder fallbackEncoder) {
        this.encoders = encoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public final byte[] encode(Object event) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            new ProtoWriter(output, this.encoders, this.valueEncoders, this.fallbackEncoder).write(event);
        } catch (IOException ignored) {
        }
        return output.toByteArray();
    }
}
