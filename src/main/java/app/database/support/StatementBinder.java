/*
 * Binds parameter values by index: null, long, double, string or blob; the binder is Closeable.
 */
package app.database.support;

import java.io.Closeable;

public interface StatementBinder extends Closeable {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);
}
