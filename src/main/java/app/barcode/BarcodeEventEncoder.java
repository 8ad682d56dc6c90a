package app.barcode;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import nullchecks.NullCheck;

/**
 * Describes the event's four protobuf fields. The tag numbers are the wire field ids, so changing
 * one makes existing encoded data decode into the wrong field.
 */
public final class BarcodeEventEncoder implements ObjectEncoder {
    public static final BarcodeEventEncoder INSTANCE = new BarcodeEventEncoder();
    public static final com.google.firebase.encoders.b_2 DURATION_MS_DESCRIPTOR;
    public static final com.google.firebase.encoders.b_2 DETECTOR_OPTIONS_DESCRIPTOR;
    public static final com.google.firebase.encoders.b_2 EVENT_TYPE_DESCRIPTOR;
    public static final com.google.firebase.encoders.b_2 ERROR_CODE_DESCRIPTOR;

    static {
        // The tags 1 to 4 follow declaration order and must stay unique within this message.
        com.google.firebase.encoders.b_2.b_3 durationBuilder = com.google.firebase.encoders.b_2.a("durationMs");
        AtProtobuf durationProto = new AtProtobuf();
        durationProto.tag(1);
        DURATION_MS_DESCRIPTOR = durationBuilder.b(durationProto.build()).a();
        com.google.firebase.encoders.b_2.b_3 detectorOptionsBuilder = com.google.firebase.encoders.b_2.a("detectorOptions");
        AtProtobuf detectorOptionsProto = new AtProtobuf();
        detectorOptionsProto.tag(2);
        DETECTOR_OPTIONS_DESCRIPTOR = detectorOptionsBuilder.b(detectorOptionsProto.build()).a();
        com.google.firebase.encoders.b_2.b_3 eventTypeBuilder = com.google.firebase.encoders.b_2.a("eventType");
        AtProtobuf eventTypeProto = new AtProtobuf();
        eventTypeProto.tag(3);
        EVENT_TYPE_DESCRIPTOR = eventTypeBuilder.b(eventTypeProto.build()).a();
        com.google.firebase.encoders.b_2.b_3 errorCodeBuilder = com.google.firebase.encoders.b_2.a("errorCode");
        AtProtobuf errorCodeProto = new AtProtobuf();
        errorCodeProto.tag(4);
        ERROR_CODE_DESCRIPTOR = errorCodeBuilder.b(errorCodeProto.build()).a();
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object event, Object builder) {
        NullCheck.check(event);
        ObjectEncoderContext context = (ObjectEncoderContext) builder;
        throw null;
    }
}
