/*
 * Holds one shared protobuf object encoder and a single field descriptor. The static initializer
 * builds that descriptor from the name identifiedLanguage and an AtProtobuf property with tag 1.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;


public final class LanguageIdEncoder implements ObjectEncoder {
    public static final LanguageIdEncoder INSTANCE = new LanguageIdEncoder();
    public static final FieldDescriptor identifiedLanguageKey;

    static {
        FieldDescriptor.Builder builderWith = FieldDescriptor.builder("identifiedLanguage");
        AtProtobuf builder = new AtProtobuf();
        builder.tag(1);
        // withProperty attaches the tag annotation, and build fixes the descriptor, which the
        // class then exposes as a public constant.
        identifiedLanguageKey = builderWith.withProperty(builder.build()).build();
    }

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object input, Object obj) {
        NullChecks.checkNotNull(input);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj;
        // Encoding this type always fails with a NullPointerException.
        throw null;
    }
}
