/*
 * Encodes a ResultHolder as a one-field protobuf message: the value from getBarcodeData is written
 * under the "errorCode" descriptor with tag 1, which the static block builds once.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class ErrorCodeEncoder implements ObjectEncoder {
    public static final ErrorCodeEncoder INSTANCE = new ErrorCodeEncoder();
    public static final FieldDescriptor ERROR_CODE_DESCRIPTOR;

    static {
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeTag = new AtProtobuf();
        errorCodeTag.tag(1);
        ERROR_CODE_DESCRIPTOR = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both casts throw ClassCastException if the method is called with other types.
        ResultHolder res = (ResultHolder) obj;
        ObjectEncoderContext oec = (ObjectEncoderContext) obj2;
        oec.add(ERROR_CODE_DESCRIPTOR, res.getBarcodeData());
    }
}
