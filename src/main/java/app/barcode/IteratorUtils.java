package app.barcode;

import java.util.Iterator;

public abstract class IteratorUtils {
    /** Removes every element the iterator reaches. */
    public static void clearIterator(Iterator iterator) {
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }
}
