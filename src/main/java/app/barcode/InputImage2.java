package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzkk;

/** One logging event: its kind, the request facts that go with it, and its encoded form. */
public final class InputImage2 {
    public zzkk eventType;
    public RequestBuilder request;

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

    /** The event as protobuf, through the encoders registered in an EncoderRegistry. */
    public byte[] encode(int selector, boolean ignored) {
        return new EncoderRegistry().build().encode(this);
    }
}
