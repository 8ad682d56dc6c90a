/*
 * Holds one shared protobuf object encoder and one field descriptor. The static initializer builds
 * that descriptor from the field name identifiedLanguages and an AtProtobuf property carrying tag
 * 1.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;


public final class IdentifiedLanguagesEncoder implements ObjectEncoder {
    /**
     * A single shared instance is enough because the encoder keeps no per-instance state.
     */
    public static final IdentifiedLanguagesEncoder INSTANCE = new IdentifiedLanguagesEncoder();
    public static final FieldDescriptor identifiedLanguagesKey;

    static {
        // The AtProtobuf tag, not the name string, is the protobuf field number written on the
        // wire.
        FieldDescriptor.Builder builderWith = FieldDescriptor.builder("identifiedLanguages");
        AtProtobuf builder = new AtProtobuf();
        builder.tag(1);
        identifiedLanguagesKey = builderWith.withProperty(builder.build()).build();
    }

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object input, Object obj) {
        NullChecks.checkNotNull(input);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj;
        // Encoding this type always fails with a NullPointerException.
        throw null;
    }
}
