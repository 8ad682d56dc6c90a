package app.barcode;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import nullchecks.NullCheck;

public final class ErrorCodeEncoder2 implements ObjectEncoder {
    public static final ErrorCodeEncoder2 INSTANCE = new ErrorCodeEncoder2();
    public static final com.google.firebase.encoders.b_2 ERROR_CODE_DESCRIPTOR;

    static {
        // Tag 1 is local to this message. The same name carries tag 4 in BarcodeEventEncoder, so
        // the two messages must not be confused.
        com.google.firebase.encoders.b_2.b_3 errorCodeBuilder = com.google.firebase.encoders.b_2.a("errorCode");
        AtProtobuf errorCodeProto = new AtProtobuf();
        errorCodeProto.tag(1);
        ERROR_CODE_DESCRIPTOR = errorCodeBuilder.b(errorCodeProto.build()).a();
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object event, Object builder) {
        NullCheck.check(event);
        ObjectEncoderContext context = (ObjectEncoderContext) builder;
        throw null;
    }
}
