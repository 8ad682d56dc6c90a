/*
 * Holds one shared ObjectEncoder instance and three protobuf field descriptors, "options",
 * "eventType" and "errorCode", tagged 1, 2 and 3 and built once when the class loads. This
 * "errorCode" descriptor is separate from the one in ErrorCodeEncoder, which uses tag 1 for the
 * same name.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class LogEventEncoder implements ObjectEncoder {
    public static final LogEventEncoder INSTANCE = new LogEventEncoder();
    public static final FieldDescriptor OPTIONS_DESCRIPTOR;
    public static final FieldDescriptor EVENT_TYPE_DESCRIPTOR;
    public static final FieldDescriptor ERROR_CODE_DESCRIPTOR;

    static {
        // The tag identifies the field in protobuf output, so changing a tag number changes the
        // encoded bytes.
        FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
        AtProtobuf optionsTag = new AtProtobuf();
        optionsTag.tag(1);
        OPTIONS_DESCRIPTOR = optionsBuilder
                .withProperty(optionsTag.build())
                .build();
        FieldDescriptor.Builder eventTypeBuilder = FieldDescriptor.builder("eventType");
        AtProtobuf eventTypeTag = new AtProtobuf();
        eventTypeTag.tag(2);
        EVENT_TYPE_DESCRIPTOR = eventTypeBuilder.withProperty(eventTypeTag.build()).build();
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeTag = new AtProtobuf();
        errorCodeTag.tag(3);
        ERROR_CODE_DESCRIPTOR = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
    }

    @Override
    public final void encode(Object value, Object handle) {
        // The value is handed to NullChecks before the context is cast.
        NullChecks.INSTANCE.check(value);
        ObjectEncoderContext ctx = (ObjectEncoderContext) handle;
        throw null;
    }
}
