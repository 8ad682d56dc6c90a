/*
 * Defines the seven field descriptors of an image-info protobuf message, plus one shared encoder
 * instance. The static initializer builds each descriptor the same way: it pairs a field name with
 * an AtProtobuf property and attaches it with withProperty. Tags run from 1 to 7 in the order
 * durationMs, imageSource, imageFormat, imageByteSize, imageWidth, imageHeight, rotationDegrees.
 * That is the order the static block builds them, not the order the fields are declared.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;


public final class ImageInfoEncoder implements ObjectEncoder {
    public static final FieldDescriptor durationMsKey;
    public static final FieldDescriptor imageByteSizeKey;
    public static final FieldDescriptor imageFormatKey;
    public static final FieldDescriptor imageHeightKey;
    /**
     * Static fields and the static block run in textual order, so this instance exists before any
     * descriptor is assigned. That causes no trouble, because the default constructor reads none
     * of the descriptors.
     */
    public static final ImageInfoEncoder INSTANCE = new ImageInfoEncoder();
    public static final FieldDescriptor imageSourceKey;
    public static final FieldDescriptor imageWidthKey;
    public static final FieldDescriptor rotationDegreesKey;

    static {
        // Every block repeats one pattern: a named builder, an AtProtobuf holding the tag, and
        // withProperty attaching it before build. Protobuf readers identify fields by tag number,
        // so each number must stay unique and unchanged once data has been encoded with it.
        FieldDescriptor.Builder builderWith = FieldDescriptor.builder("durationMs");
        AtProtobuf builder = new AtProtobuf();
        builder.tag(1);
        durationMsKey = builderWith.withProperty(builder.build()).build();
        FieldDescriptor.Builder builderWith2 = FieldDescriptor.builder("imageSource");
        AtProtobuf builder2 = new AtProtobuf();
        builder2.tag(2);
        imageSourceKey = builderWith2.withProperty(builder2.build()).build();
        FieldDescriptor.Builder builderWith3 = FieldDescriptor.builder("imageFormat");
        AtProtobuf builder3 = new AtProtobuf();
        builder3.tag(3);
        imageFormatKey = builderWith3.withProperty(builder3.build()).build();
        FieldDescriptor.Builder builderWith4 = FieldDescriptor.builder("imageByteSize");
        AtProtobuf builder4 = new AtProtobuf();
        builder4.tag(4);
        imageByteSizeKey = builderWith4.withProperty(builder4.build()).build();
        FieldDescriptor.Builder builderWith5 = FieldDescriptor.builder("imageWidth");
        AtProtobuf builder5 = new AtProtobuf();
        builder5.tag(5);
        imageWidthKey = builderWith5.withProperty(builder5.build()).build();
        FieldDescriptor.Builder builderWith6 = FieldDescriptor.builder("imageHeight");
        AtProtobuf builder6 = new AtProtobuf();
        builder6.tag(6);
        imageHeightKey = builderWith6.withProperty(builder6.build()).build();
        // Tag 7 is the highest number in use here, so any added field would take a number outside
        // 1 to 7.
        FieldDescriptor.Builder builderWith7 = FieldDescriptor.builder("rotationDegrees");
        AtProtobuf builder7 = new AtProtobuf();
        builder7.tag(7);
        rotationDegreesKey = builderWith7.withProperty(builder7.build()).build();
    }

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object input, Object obj) {
        NullChecks.checkNotNull(input);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj;
        // Encoding this type always fails with a NullPointerException.
        throw null;
    }
}
