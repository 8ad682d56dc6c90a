package app.barcode;

/** The image an event is about: its size and format. */
public final class EventMetadata {
    public final int width;
    public final int height;
    public final int format;

    public EventMetadata(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }
}
