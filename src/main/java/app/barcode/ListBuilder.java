/*
 * Builder that collects elements through PrintTask2's append and appendAll and turns contents and
 * size into an ImmutableList. Every adding method returns this, so calls can be chained.
 */
package app.barcode;

public final class ListBuilder extends PrintTask2 {

    public ListBuilder() {
        super(4);
    }

    @Override
    public final ElementAdder add(Object element) {
        super.append(element);
        return this;
    }

    public final ListBuilder addElement(Object element) {
        super.append(element);
        return this;
    }

    public final ListBuilder addAll(Iterable elements) {
        super.appendAll(elements);
        return this;
    }

    public final ImmutableList build() {
        // forceCopy is set before the contents array is handed to the list.
        this.forceCopy = true;
        return ImmutableList.fromArray(this.contents, this.size);
    }

}
