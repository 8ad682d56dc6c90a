/*
 * Holds one shared protobuf object encoder and two field descriptors for a translation message.
 * The static initializer builds sourceLanguage with tag 1 and targetLanguage with tag 2, each from
 * a field name and an AtProtobuf property.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;


public final class TranslationEncoder implements ObjectEncoder {
    /**
     * The single instance is created before the static block assigns the descriptors, because
     * static initializers run in textual order.
     */
    public static final TranslationEncoder INSTANCE = new TranslationEncoder();
    public static final FieldDescriptor sourceLanguageKey;
    public static final FieldDescriptor targetLanguageKey;

    static {
        // Each descriptor gets its own AtProtobuf so that the two tag numbers stay separate.
        // Protobuf readers rely on tags 1 and 2 remaining unique.
        FieldDescriptor.Builder builderWith = FieldDescriptor.builder("sourceLanguage");
        AtProtobuf builder = new AtProtobuf();
        builder.tag(1);
        sourceLanguageKey = builderWith.withProperty(builder.build()).build();
        FieldDescriptor.Builder builderWith2 = FieldDescriptor.builder("targetLanguage");
        AtProtobuf builder2 = new AtProtobuf();
        builder2.tag(2);
        targetLanguageKey = builderWith2.withProperty(builder2.build()).build();
    }

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object input, Object obj) {
        NullChecks.checkNotNull(input);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj;
        // Encoding this type always fails with a NullPointerException.
        throw null;
    }
}
