/*
 * Collects per-class encoders and turns them into a ProtoEncoder. Each registerEncoder overload
 * puts the class into its own map and removes it from the other, so a class has at most one
 * encoder and the last registration wins.
 */
package app.barcode;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.config.EncoderConfig;

import java.util.HashMap;
import java.util.Map;

public final class EncoderRegistry implements EncoderConfig {

    public static final ObjectEncoder DEFAULT_ENCODER =
            NoOpEncoder.INSTANCE;

    public static final int DEFAULT_VERSION = 0;
    public final Map objectEncoders = new HashMap();
    public final Map valueEncoders = new HashMap();
    /**
     * Never reassigned, so every built ProtoEncoder gets NoOpEncoder.INSTANCE as its fallback.
     */
    public final ObjectEncoder fallbackEncoder = DEFAULT_ENCODER;

    public final ProtoEncoder build() {
        // The maps are copied, so registrations made after build do not change a ProtoEncoder that
        // was already built.
        HashMap hashMap = new HashMap(this.objectEncoders);
        HashMap hashMap2 = new HashMap(this.valueEncoders);
        return new ProtoEncoder(hashMap, hashMap2, this.fallbackEncoder);
    }

    @Override
    public final EncoderConfig registerEncoder(Class cls, ObjectEncoder objectEncoder) {
        this.objectEncoders.put(cls, objectEncoder);
        this.valueEncoders.remove(cls);
        return this;
    }

    @Override
    public final EncoderConfig registerEncoder(Class cls, ValueEncoder valueEncoder) {
        this.valueEncoders.put(cls, valueEncoder);
        this.objectEncoders.remove(cls);
        return this;
    }
}
