/*
 * Firebase ObjectEncoder singleton that declares four protobuf field descriptors, category,
 * classificationConfidence, trackingId and labelCount, tagged 1 to 4. The descriptors are built
 * once in the static initializer and shared by every use of INSTANCE.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;


import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class LabelEventEncoder implements ObjectEncoder {

    public static final LabelEventEncoder INSTANCE = new LabelEventEncoder();
    public static final FieldDescriptor categoryKey;
    public static final FieldDescriptor classificationConfidenceKey;
    public static final FieldDescriptor trackingIdKey;
    public static final FieldDescriptor labelCountKey;

    static {
        // Every descriptor follows the same steps: name the field, give it a protobuf tag through
        // AtProtobuf, then attach that tag as a property.
        FieldDescriptor.Builder builder = FieldDescriptor.builder("category");
        AtProtobuf builder2 = new AtProtobuf();
        builder2.tag(1);
        categoryKey = builder.withProperty(builder2.build()).build();
        FieldDescriptor.Builder builder3 = FieldDescriptor.builder("classificationConfidence");
        AtProtobuf builder4 = new AtProtobuf();
        builder4.tag(2);
        classificationConfidenceKey = builder3.withProperty(builder4.build()).build();
        FieldDescriptor.Builder builder5 = FieldDescriptor.builder("trackingId");
        AtProtobuf builder6 = new AtProtobuf();
        builder6.tag(3);
        trackingIdKey = builder5.withProperty(builder6.build()).build();
        // A further field would take the next free tag, 5; reusing a tag would make two fields
        // indistinguishable in protobuf output.
        FieldDescriptor.Builder builder7 = FieldDescriptor.builder("labelCount");
        AtProtobuf builder8 = new AtProtobuf();
        builder8.tag(4);
        labelCountKey = builder7.withProperty(builder8.build()).build();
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
