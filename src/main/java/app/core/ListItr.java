/*
 * Walks an IndexedList in both directions as a read-only ListIterator. The cursor sits between
 * elements: next reads at cursor and then advances, while previous steps back and then reads. The
 * bounds come from the size taken at construction, not the list's current size. add and set always
 * throw UnsupportedOperationException.
 */
package app.core;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ListItr extends com.google.android.gms.internal.mlkit_vision_barcode_bundled.p0_2 implements ListIterator {

    public final int size;
    public int cursor;
    public final IndexedList list;

    /**
     * start may equal size, placing the cursor after the last element: with size 3 and start 3,
     * hasNext is false and previous returns index 2.
     */
    public ListItr(IndexedList list, int start) {
        super(2);
        int size = list.size();
        if (start < 0 || start > size) {
            throw new IndexOutOfBoundsException(common.IndexMessages.outOfRange(start, size, "index"));
        }
        this.size = size;
        this.cursor = start;
        this.list = list;
    }

    @Override
    public final void add(Object e) {
        throw new UnsupportedOperationException();
    }

    public final Object elementAt(int index) {
        return list.get(index);
    }

    @Override
    public final boolean hasNext() {
        return cursor < size;
    }

    @Override
    public final boolean hasPrevious() {
        return cursor > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        return elementAt(cursor++);
    }

    @Override
    public final int nextIndex() {
        return cursor;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) throw new NoSuchElementException();
        return elementAt(--cursor);
    }

    @Override
    public final int previousIndex() {
        return cursor - 1;
    }

    @Override
    public final void set(Object e) {
        throw new UnsupportedOperationException();
    }
}
