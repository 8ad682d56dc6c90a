/*
 * Holds one shared protobuf object encoder and three field descriptors for model information. The
 * static initializer assigns the tags in build order: modelType 1, isDownloaded 2, modelName 3.
 * Each descriptor pairs a field name with an AtProtobuf tag through withProperty.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;


public final class ModelInfoEncoder implements ObjectEncoder {
    public static final FieldDescriptor isDownloadedKey;
    /**
     * Because INSTANCE sits between the field declarations, it is created before the static block
     * sets any descriptor. That causes no trouble, since no constructor code reads them.
     */
    public static final ModelInfoEncoder INSTANCE = new ModelInfoEncoder();
    public static final FieldDescriptor modelNameKey;
    public static final FieldDescriptor modelTypeKey;


    static {
        // modelType is built first and gets tag 1, even though isDownloadedKey is declared first.
        // The tag, not the declaration position, fixes the wire field number.
        FieldDescriptor.Builder builderWith = FieldDescriptor.builder("modelType");
        AtProtobuf builder = new AtProtobuf();
        builder.tag(1);
        modelTypeKey = builderWith.withProperty(builder.build()).build();
        FieldDescriptor.Builder builderWith2 = FieldDescriptor.builder("isDownloaded");
        AtProtobuf builder2 = new AtProtobuf();
        builder2.tag(2);
        isDownloadedKey = builderWith2.withProperty(builder2.build()).build();
        FieldDescriptor.Builder builderWith3 = FieldDescriptor.builder("modelName");
        AtProtobuf builder3 = new AtProtobuf();
        builder3.tag(3);
        modelNameKey = builderWith3.withProperty(builder3.build()).build();
    }

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object input, Object obj) {
        NullChecks.checkNotNull(input);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj;
        // Encoding this type always fails with a NullPointerException.
        throw null;
    }
}
