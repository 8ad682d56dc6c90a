/*
 * Singleton ObjectEncoder that declares two protobuf-tagged field descriptors, built once in the
 * static initializer: "detectorOptions" at tag 1 and "errorCode" at tag 2. encode passes the
 * object to NullChecks.check and casts the target to an ObjectEncoderContext, but it adds neither
 * descriptor to that context.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;


import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class DetectorOptionsEncoder implements ObjectEncoder {
    public static final DetectorOptionsEncoder INSTANCE = new DetectorOptionsEncoder();
    public static final FieldDescriptor detectorOptionsKey;
    public static final FieldDescriptor errorCodeKey;

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("detectorOptions");
        AtProtobuf annotation = new AtProtobuf();
        annotation.tag(1);
        detectorOptionsKey = builder.withProperty(annotation.build()).build();

        builder = FieldDescriptor.builder("errorCode");
        annotation = new AtProtobuf();
        annotation.tag(2);
        errorCodeKey = builder.withProperty(annotation.build()).build();
    }

    @Override
    public final void encode(Object object, Object target) {
        NullChecks.check(object);
        ObjectEncoderContext context = (ObjectEncoderContext) target;
        // Encoding is not supported here; always fails.
        throw null;
    }
}
