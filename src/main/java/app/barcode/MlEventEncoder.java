package app.barcode;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import support.ObjectChecks;

/**
 * Encoder whose fields are deviceInfos and errorInfo.
 */
public final class MlEventEncoder implements ObjectEncoder {

    public static final MlEventEncoder instance = new MlEventEncoder();
    public static final FieldDescriptor deviceInfosKey;
    public static final FieldDescriptor errorInfoKey;

    static {
        // Proto tags 1 and 2 set the wire field numbers. Changing either makes already encoded
        // data decode into the wrong field.
        FieldDescriptor.Builder deviceInfosBuilder = FieldDescriptor.builder("deviceInfos");
        ProtoTagBuilder deviceInfosTag = new ProtoTagBuilder();
        deviceInfosTag.setTag(1);
        deviceInfosKey = deviceInfosBuilder.withProperty(deviceInfosTag.build()).build();
        FieldDescriptor.Builder errorInfoBuilder = FieldDescriptor.builder("errorInfo");
        ProtoTagBuilder errorInfoTag = new ProtoTagBuilder();
        errorInfoTag.setTag(2);
        errorInfoKey = errorInfoBuilder.withProperty(errorInfoTag.build()).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        ObjectChecks.check(obj);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }
}
