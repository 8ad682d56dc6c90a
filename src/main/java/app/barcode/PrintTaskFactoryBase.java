package app.barcode;

import java.util.AbstractSet;

/** Base of the set views here: a set whose bulk operations its subclasses tune. */
public abstract class PrintTaskFactoryBase extends AbstractSet {
}
