package app.barcode;

/** Whether detections are logged, and in which encoding (selector 0: JSON, else protobuf). */
public final class DetectorOptions {
    public final boolean loggingEnabled;
    public final int selector;

    public DetectorOptions(boolean loggingEnabled, int selector) {
        this.loggingEnabled = loggingEnabled;
        this.selector = selector;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public int getSelector() {
        return selector;
    }
}
