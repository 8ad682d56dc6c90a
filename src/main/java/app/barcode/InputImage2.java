package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzkk;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.nio.charset.StandardCharsets;

/** One logging event: its kind, the request facts that go with it, and what the detection did. */
public final class InputImage2 {
    public zzkk eventType;
    public RequestBuilder request;
    /** The ML Kit format bits the detector looked for (0: all). */
    public int supportedFormats;
    public long durationMs;
    public int errorCode;

    public InputImage2(int supportedFormats, long durationMs, int errorCode) {
        this.supportedFormats = supportedFormats;
        this.durationMs = durationMs;
        this.errorCode = errorCode;
    }

    public void setEventType(zzkk eventType) {
        this.eventType = eventType;
    }

    /** The kind's wire number; 0 for a telemetry event with no kind. */
    public int getEventType() {
        return eventType == null ? 0 : eventType.getNumber();
    }

    public String getEventName() {
        return eventType == null ? "" : eventType.name();
    }

    public void setRequest(RequestBuilder request) {
        this.request = request;
    }

    /** The event through ScanEventEncoder: JSON for selector 0, else protobuf. */
    public byte[] encode(int selector, boolean ignored) {
        if (selector == 0) {
            return new JsonDataEncoderBuilder().registerEncoder(InputImage2.class, ScanEventEncoder.INSTANCE).build()
                    .encode(this).getBytes(StandardCharsets.UTF_8);
        }
        EncoderRegistry registry = new EncoderRegistry();
        registry.registerEncoder(InputImage2.class, ScanEventEncoder.INSTANCE);
        return registry.build().encode(this);
    }
}
