/*
 * Firebase ObjectEncoder singleton that declares three protobuf field descriptors, modelType,
 * isSuccessful and modelName, tagged 1, 2 and 3. The descriptors are built once in the static
 * initializer and shared by every use of INSTANCE.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;


import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class DownloadEventEncoder implements ObjectEncoder {

    public static final DownloadEventEncoder INSTANCE = new DownloadEventEncoder();

    public static final FieldDescriptor modelTypeKey;
    public static final FieldDescriptor isSuccessfulKey;
    public static final FieldDescriptor modelNameKey;

    static {
        // Each descriptor pairs a field name with an AtProtobuf tag; in protobuf output the tag,
        // not the name, identifies the field, so tags must stay distinct and stable.
        FieldDescriptor.Builder builder = FieldDescriptor.builder("modelType");
        AtProtobuf builder2 = new AtProtobuf();
        builder2.tag(1);
        modelTypeKey = builder.withProperty(builder2.build()).build();
        FieldDescriptor.Builder builder3 = FieldDescriptor.builder("isSuccessful");
        AtProtobuf builder4 = new AtProtobuf();
        builder4.tag(2);
        isSuccessfulKey = builder3.withProperty(builder4.build()).build();
        FieldDescriptor.Builder builder5 = FieldDescriptor.builder("modelName");
        AtProtobuf builder6 = new AtProtobuf();
        builder6.tag(3);
        modelNameKey = builder5.withProperty(builder6.build()).build();
    }

    // Always ends in a NullPointerException.
    @Override
    public final void encode(Object obj, Object obj2) {
        NullChecks.check(obj);
        // The second argument must be an ObjectEncoderContext, or this cast throws
        // ClassCastException.
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }
}
