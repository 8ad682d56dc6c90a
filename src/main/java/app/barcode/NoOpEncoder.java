package app.barcode;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/** The fallback for types with no encoder of their own: writes no fields for them. */
public final class NoOpEncoder implements ObjectEncoder {
    public static final NoOpEncoder INSTANCE = new NoOpEncoder();

    @Override
    public void encode(Object value, Object context) {
    }
}
