package app.barcode;

public class ImmutableElementList extends ImmutableList {
    public ImmutableElementList(Object[] array) {
        super(array, array.length);
    }

    /**
     * Clones the array first, so the caller's later writes don't reach the list; the constructor
     * uses the array as given.
     */
    public static ImmutableElementList fromArray(Object[] array) {
        return new ImmutableElementList(array.clone());
    }
}
