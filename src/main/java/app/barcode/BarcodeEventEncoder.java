/*
 * Singleton Firebase ObjectEncoder that declares the protobuf field layout of a barcode event:
 * durationMs, detectorOptions, eventType and errorCode under tags 1 to 4. The descriptors are
 * built once in static initialization and shared by every use of INSTANCE.
 */
package app.barcode;

import com.google.firebase.encoders.FieldDescriptor;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;


public final class BarcodeEventEncoder implements ObjectEncoder {
    /**
     * The class has no instance fields, so this one shared instance serves all callers.
     */
    public static final BarcodeEventEncoder INSTANCE = new BarcodeEventEncoder();
    public static final FieldDescriptor DURATION_MS_DESCRIPTOR;
    public static final FieldDescriptor DETECTOR_OPTIONS_DESCRIPTOR;
    public static final FieldDescriptor EVENT_TYPE_DESCRIPTOR;
    public static final FieldDescriptor ERROR_CODE_DESCRIPTOR;

    static {
        // Each descriptor pairs a field name with an AtProtobuf tag; the tag, not the name,
        // identifies the field in protobuf output, so tags must stay unique and unchanged.
        FieldDescriptor.Builder durationBuilder = FieldDescriptor.builder("durationMs");
        AtProtobuf durationProto = new AtProtobuf();
        durationProto.tag(1);
        DURATION_MS_DESCRIPTOR = durationBuilder.withProperty(durationProto.build()).build();
        FieldDescriptor.Builder detectorOptionsBuilder = FieldDescriptor.builder("detectorOptions");
        AtProtobuf detectorOptionsProto = new AtProtobuf();
        detectorOptionsProto.tag(2);
        DETECTOR_OPTIONS_DESCRIPTOR = detectorOptionsBuilder.withProperty(detectorOptionsProto.build()).build();
        FieldDescriptor.Builder eventTypeBuilder = FieldDescriptor.builder("eventType");
        AtProtobuf eventTypeProto = new AtProtobuf();
        eventTypeProto.tag(3);
        EVENT_TYPE_DESCRIPTOR = eventTypeBuilder.withProperty(eventTypeProto.build()).build();
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeProto = new AtProtobuf();
        errorCodeProto.tag(4);
        ERROR_CODE_DESCRIPTOR = errorCodeBuilder.withProperty(errorCodeProto.build()).build();
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object event, Object builder) {
        NullChecks.check(event);
        // The builder argument must be an ObjectEncoderContext, otherwise the cast throws
        // ClassCastException.
        ObjectEncoderContext context = (ObjectEncoderContext) builder;
        throw null;
    }
}
