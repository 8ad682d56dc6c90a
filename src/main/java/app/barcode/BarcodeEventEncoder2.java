/*
 * Declares the Firebase encoder field descriptors for a barcode event: calling source, supported
 * formats, duration in milliseconds and error code. Each descriptor pairs a field name with a
 * protobuf tag from 1 to 4, and all four are built once in the static initializer. A single shared
 * INSTANCE serves as the encoder, and its encode method receives the value together with an
 * ObjectEncoderContext.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class BarcodeEventEncoder2 implements ObjectEncoder {
    public static final FieldDescriptor CALLING_SOURCE;
    public static final BarcodeEventEncoder2 INSTANCE = new BarcodeEventEncoder2();
    public static final FieldDescriptor DURATION_MS;
    public static final FieldDescriptor ERROR_CODE;
    public static final FieldDescriptor SUPPORTED_FORMATS;

    static {
        // Every descriptor is built the same way: a builder made from the field name, an
        // AtProtobuf annotation carrying the tag, and that annotation attached as a property. The
        // tag numbers fix the wire field numbers, so changing one changes the encoded output for
        // that field.
        FieldDescriptor.Builder callingSourceBuilder = FieldDescriptor.builder("callingSource");
        AtProtobuf callingSourceTag = new AtProtobuf();
        callingSourceTag.tag(1);
        CALLING_SOURCE = callingSourceBuilder.withProperty(callingSourceTag.build()).build();
        FieldDescriptor.Builder supportedFormatsBuilder = FieldDescriptor.builder("supportedFormats");
        AtProtobuf supportedFormatsTag = new AtProtobuf();
        supportedFormatsTag.tag(2);
        SUPPORTED_FORMATS = supportedFormatsBuilder.withProperty(supportedFormatsTag.build()).build();
        FieldDescriptor.Builder durationMsBuilder = FieldDescriptor.builder("durationMs");
        AtProtobuf durationMsTag = new AtProtobuf();
        durationMsTag.tag(3);
        DURATION_MS = durationMsBuilder.withProperty(durationMsTag.build()).build();
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeTag = new AtProtobuf();
        errorCodeTag.tag(4);
        ERROR_CODE = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        NullChecks.check(obj);
        // The second argument must be an ObjectEncoderContext; any other type fails this cast with
        // a ClassCastException.
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        // Always throws; nothing is written to the context.
        throw null;
    }
}
