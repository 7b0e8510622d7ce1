/*
 * Key object: two instances are equal when their strings are equal, two nulls included, and the
 * hash comes from that same string, so equal keys hash alike.
 */
package service.broker.parcel;

import java.util.Arrays;

/** Immutable holder of a single string value. */
public final class StringKey implements api.ApiOptions {
    /**
     * EMPTY holds null, so it equals any StringKey whose value is null; its hash is 31, from
     * Arrays.hashCode of a one-element null array.
     */
    public static final StringKey EMPTY = new StringKey(null);

    public final String value;

    public StringKey(String value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof StringKey)) return false;
        StringKey otherKey = (StringKey) other;
        return Equality.equal(value, otherKey.value);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] {value});
    }
}
