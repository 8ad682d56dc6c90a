/*
 * Singleton Firebase ObjectEncoder that writes an InputImage2 as three protobuf fields:
 * supportedFormats at tag 1, durationMs at tag 2 and errorCode at tag 3. The static initializer
 * builds each descriptor once by pairing the field name with an AtProtobuf tag annotation. encode
 * adds the event's matching values in tag order.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;


import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class ScanEventEncoder implements ObjectEncoder {
    public static final ScanEventEncoder INSTANCE = new ScanEventEncoder();
    public static final FieldDescriptor supportedFormatsKey;
    public static final FieldDescriptor durationKey;
    public static final FieldDescriptor errorCodeKey;

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("supportedFormats");
        AtProtobuf annotation = new AtProtobuf();
        annotation.tag(1);
        supportedFormatsKey = builder.withProperty(annotation.build()).build();

        // The descriptor name is durationMs while the Java constant is durationKey. The builder
        // name and the tag define the encoded field; the constant name does not.
        builder = FieldDescriptor.builder("durationMs");
        annotation = new AtProtobuf();
        annotation.tag(2);
        durationKey = builder.withProperty(annotation.build()).build();

        builder = FieldDescriptor.builder("errorCode");
        annotation = new AtProtobuf();
        annotation.tag(3);
        errorCodeKey = builder.withProperty(annotation.build()).build();
    }

    @Override
    public final void encode(Object object, Object target) throws IOException {
        // A ClassCastException is thrown for any object that is not an InputImage2. The throws
        // clause covers the IOException that context.add declares.
        InputImage2 event = (InputImage2) NullChecks.check(object);
        ObjectEncoderContext context = (ObjectEncoderContext) target;
        context.add(supportedFormatsKey, event.supportedFormats);
        context.add(durationKey, event.durationMs);
        context.add(errorCodeKey, event.errorCode);
    }
}
