package app.barcode;

/** Collects elements; add returns the collector so calls chain. */
public abstract class ElementAdder {
    public abstract ElementAdder add(Object element);
}
