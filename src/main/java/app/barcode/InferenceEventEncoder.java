/*
 * Declares a shared protobuf object encoder and the three field descriptors of an inference event
 * message. The static initializer assigns tags as follows: inferenceCommonLogEvent 1, options 2,
 * imageInfo 3. Each descriptor is a field name with an AtProtobuf tag property attached through
 * withProperty.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;


public final class InferenceEventEncoder implements ObjectEncoder {
    public static final FieldDescriptor imageInfoKey;
    /**
     * The single instance is created before the static block assigns the descriptors, because
     * static initializers run in textual order.
     */
    public static final InferenceEventEncoder INSTANCE = new InferenceEventEncoder();
    public static final FieldDescriptor inferenceCommonLogEventKey;
    public static final FieldDescriptor optionsKey;

    static {
        // Tags follow build order here rather than field declaration order. For example,
        // imageInfoKey is declared first but gets tag 3.
        FieldDescriptor.Builder builderWith = FieldDescriptor.builder("inferenceCommonLogEvent");
        AtProtobuf builder = new AtProtobuf();
        builder.tag(1);
        inferenceCommonLogEventKey = builderWith.withProperty(builder.build()).build();
        FieldDescriptor.Builder builderWith2 = FieldDescriptor.builder("options");
        AtProtobuf builder2 = new AtProtobuf();
        builder2.tag(2);
        optionsKey = builderWith2.withProperty(builder2.build()).build();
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
