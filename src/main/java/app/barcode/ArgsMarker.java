package app.barcode;

/** Marks the constructors that builders call, so no one else can. */
public final class ArgsMarker {
    private ArgsMarker() {
    }
}
