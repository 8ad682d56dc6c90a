package app.barcode;

/** Receives the events an Options asks to be sent. */
public interface Listener {
    void onEvent(InputImage2 event);
}
