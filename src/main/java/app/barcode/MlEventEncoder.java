/*
 * A Firebase ObjectEncoder singleton whose two field descriptors name the protobuf fields
 * deviceInfos (tag 1) and errorInfo (tag 2). The descriptors are built once in the static
 * initializer and shared through instance.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;


public final class MlEventEncoder implements ObjectEncoder {

    public static final MlEventEncoder instance = new MlEventEncoder();
    public static final FieldDescriptor deviceInfosKey;
    public static final FieldDescriptor errorInfoKey;

    static {
        // AtProtobuf attaches the protobuf tag number to the descriptor. In encoded proto output,
        // the tag, not the name, identifies the field.
        FieldDescriptor.Builder deviceInfosBuilder = FieldDescriptor.builder("deviceInfos");
        AtProtobuf deviceInfosTag = new AtProtobuf();
        deviceInfosTag.tag(1);
        deviceInfosKey = deviceInfosBuilder.withProperty(deviceInfosTag.build()).build();
        FieldDescriptor.Builder errorInfoBuilder = FieldDescriptor.builder("errorInfo");
        AtProtobuf errorInfoTag = new AtProtobuf();
        errorInfoTag.tag(2);
        errorInfoKey = errorInfoBuilder.withProperty(errorInfoTag.build()).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        NullChecks.check(obj);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }
}
