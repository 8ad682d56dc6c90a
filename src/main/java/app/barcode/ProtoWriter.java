/*
 * Builds one ProtobufEncoder in the constructor from two class-to-encoder maps and a fallback
 * encoder. Each later write then encodes a single value onto the same stream.
 */
package app.barcode;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.proto.ProtobufEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/** Writes an object as protobuf to a stream through firebase-encoders-proto, with the given encoders. */
public final class ProtoWriter {
    public final OutputStream output;
    public final ProtobufEncoder encoder;

    public ProtoWriter(OutputStream output, Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder) {
        this.output = output;
        ProtobufEncoder.Builder builder = ProtobufEncoder.builder();
        // The maps are raw: each key must be a Class and each value the matching encoder type, or
        // the cast throws ClassCastException while the writer is being built.
        for (Object entry : objectEncoders.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            builder.registerEncoder((Class) e.getKey(), (ObjectEncoder) e.getValue());
        }
        for (Object entry : valueEncoders.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            builder.registerEncoder((Class) e.getKey(), (ValueEncoder) e.getValue());
        }
        // The fallback takes any type that has no encoder registered for it.
        this.encoder = builder.registerFallbackEncoder(fallbackEncoder).build();
    }

    public void write(Object value) throws IOException {
        // write neither flushes nor closes the stream; that is left to whoever owns it.
        encoder.encode(value, output);
    }
}
