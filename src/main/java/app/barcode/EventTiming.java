package app.barcode;

/** When an event began and how long it took, in milliseconds. */
public final class EventTiming {
    public final long startMs;
    public final long durationMs;

    public EventTiming(long startMs, long durationMs) {
        this.startMs = startMs;
        this.durationMs = durationMs;
    }
}
