/*
 * Holds one shared protobuf object encoder and two field descriptors. The static initializer
 * builds metric with tag 1 and result with tag 2, each from a field name and an AtProtobuf
 * property attached through withProperty.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;


public final class MetricResultEncoder implements ObjectEncoder {
    /**
     * This instance is created before the static block assigns the descriptors, since static
     * initializers run in textual order.
     */
    public static final MetricResultEncoder INSTANCE = new MetricResultEncoder();
    public static final FieldDescriptor metricKey;
    public static final FieldDescriptor resultKey;


    static {
        // Each descriptor needs its own AtProtobuf so that its tag number stays independent of the
        // others.
        FieldDescriptor.Builder builderWith = FieldDescriptor.builder("metric");
        AtProtobuf builder = new AtProtobuf();
        builder.tag(1);
        metricKey = builderWith.withProperty(builder.build()).build();
        FieldDescriptor.Builder builderWith2 = FieldDescriptor.builder("result");
        AtProtobuf builder2 = new AtProtobuf();
        builder2.tag(2);
        resultKey = builderWith2.withProperty(builder2.build()).build();
    }

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object input, Object obj) {
        NullChecks.checkNotNull(input);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj;
        // Encoding this type always fails with a NullPointerException.
        throw null;
    }
}
