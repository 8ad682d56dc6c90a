/*
 * Declares a shared protobuf object encoder with three field descriptors, each built from a name
 * and an AtProtobuf tag. The names and tags are the same as those in InferenceEventEncoder:
 * inferenceCommonLogEvent 1, options 2, imageInfo 3. A change to one class's numbering would
 * therefore make the two disagree.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;


public final class InferenceLogEventEncoder implements ObjectEncoder {
    public static final FieldDescriptor imageInfoKey;
    /**
     * This instance is initialized before the static block runs, which is fine because no
     * constructor code reads the descriptors.
     */
    public static final InferenceLogEventEncoder INSTANCE = new InferenceLogEventEncoder();
    public static final FieldDescriptor inferenceCommonLogEventKey;
    public static final FieldDescriptor optionsKey;

    static {
        FieldDescriptor.Builder builderWith = FieldDescriptor.builder("inferenceCommonLogEvent");
        AtProtobuf builder = new AtProtobuf();
        builder.tag(1);
        inferenceCommonLogEventKey = builderWith.withProperty(builder.build()).build();
        FieldDescriptor.Builder builderWith2 = FieldDescriptor.builder("options");
        AtProtobuf builder2 = new AtProtobuf();
        builder2.tag(2);
        optionsKey = builderWith2.withProperty(builder2.build()).build();
        // imageInfo is declared first among the fields but is tagged 3, so the tag comes from this
        // block, not from the declaration order.
        FieldDescriptor.Builder builderWith3 = FieldDescriptor.builder("imageInfo");
        AtProtobuf builder3 = new AtProtobuf();
        builder3.tag(3);
        imageInfoKey = builderWith3.withProperty(builder3.build()).build();
    }

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object input, Object obj) {
        NullChecks.checkNotNull(input);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj;
        // Encoding this type always fails with a NullPointerException.
        throw null;
    }
}
