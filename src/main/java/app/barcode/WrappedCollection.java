/*
 * A List view over one key's values in a MapBasedMultimap. Each method first calls refreshIfEmpty
 * and then works on the wrapped list. Inserts raise the shared size count and call addToMap when
 * the list was empty before. Removals lower the count and then call removeIfEmpty.
 */
package app.barcode;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/** The live list of one key of a list multimap. */
public class WrappedCollection extends CheckedCollection implements List {
    public WrappedCollection(MapBasedMultimap multimap, Object key, List list, CheckedCollection ancestor) {
        super(multimap, key, list, ancestor);
    }

    final List list() {
        return (List) wrapped;
    }

    @Override
    public Object get(int index) {
        refreshIfEmpty();
        return list().get(index);
    }

    @Override
    public Object set(int index, Object element) {
        refreshIfEmpty();
        return list().set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        refreshIfEmpty();
        // This is read before the insert, because afterwards the list is never empty; addToMap
        // runs only on the step from empty to one element.
        boolean wasEmpty = wrapped.isEmpty();
        list().add(index, element);
        MapBasedMultimap.postIncrementSize(multimap);
        if (wasEmpty) {
            addToMap();
        }
    }

    @Override
    public boolean addAll(int index, Collection collection) {
        // Each element goes through add, so the size and key bookkeeping happens per element.
        // Starting at index 2, [a, b] lands at 2 and 3 in order.
        int at = index;
        for (Object element : collection) {
            add(at++, element);
        }
        return !collection.isEmpty();
    }

    @Override
    public Object remove(int index) {
        refreshIfEmpty();
        Object removed = list().remove(index);
        MapBasedMultimap.postDecrementSize(multimap);
        removeIfEmpty();
        return removed;
    }

    @Override
    public int indexOf(Object o) {
        refreshIfEmpty();
        return list().indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        refreshIfEmpty();
        return list().lastIndexOf(o);
    }

    @Override
    public ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        refreshIfEmpty();
        return list().listIterator(index);
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        refreshIfEmpty();
        // A sublist of a sublist still passes the outermost wrapper as its ancestor.
        return multimap.wrapList(key, list().subList(fromIndex, toIndex), ancestor == null ? this : ancestor);
    }
}
