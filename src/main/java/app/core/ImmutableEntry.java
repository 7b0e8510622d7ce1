/*
 * Holds a fixed key/value pair exposed through getKey and getValue. Both fields are final, and
 * setValue always throws UnsupportedOperationException, so an entry can't change after
 * construction.
 */
package app.core;

import java.io.Serializable;

public final class ImmutableEntry extends LoadingComposables implements Serializable {

    public final Object key;
    public final Object value;

    public ImmutableEntry(Object key, Object value) {
        super(0);
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final Object setValue(Object value) {
        throw new UnsupportedOperationException();
    }
}
