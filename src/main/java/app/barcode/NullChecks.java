package app.barcode;

/** Null checks for the encoders and events: a null argument fails at once. */
public final class NullChecks {
    public static final NullChecks INSTANCE = new NullChecks();

    public static Object check(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static Object checkNotNull(Object value) {
        return check(value);
    }
}
