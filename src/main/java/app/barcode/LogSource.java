package app.barcode;

/** Where the barcode logging events say they come from. */
public final class LogSource {
    public final String name;

    public LogSource(String name) {
        this.name = name;
    }
}
