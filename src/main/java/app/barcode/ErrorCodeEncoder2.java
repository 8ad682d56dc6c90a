/*
 * Singleton Firebase ObjectEncoder declaring a single errorCode field under protobuf tag 1, built
 * once in static initialization.
 */
package app.barcode;

import com.google.firebase.encoders.FieldDescriptor;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;


public final class ErrorCodeEncoder2 implements ObjectEncoder {
    public static final ErrorCodeEncoder2 INSTANCE = new ErrorCodeEncoder2();
    public static final FieldDescriptor ERROR_CODE_DESCRIPTOR;

    static {
        // The field number, not the name, identifies errorCode in encoded output, so tag 1 must
        // not change.
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeProto = new AtProtobuf();
        errorCodeProto.tag(1);
        ERROR_CODE_DESCRIPTOR = errorCodeBuilder.withProperty(errorCodeProto.build()).build();
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object event, Object builder) {
        NullChecks.check(event);
        // builder must be an ObjectEncoderContext or the cast throws ClassCastException.
        ObjectEncoderContext context = (ObjectEncoderContext) builder;
        throw null;
    }
}
