/*
 * Closeable handle to an SQL database that returns Android Cursors, with transactions, raw and
 * compiled statements, queries with an optional CancellationSignal, and open and read-only checks.
 */
package app.database.support;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;

public interface Database extends Closeable {
    void beginTransaction();

    void beginTransactionNonExclusive();

    void endTransaction();

    void setTransactionSuccessful();

    boolean inTransaction();

    void execSql(String sql);

    SqlStatement compileStatement(String sql);

    Cursor query(SqlQuery query);

    Cursor queryWithSignal(SqlQuery query, CancellationSignal signal);

    Cursor rawQuery(String sql);

    boolean isOpen();

    boolean isReadOnly();
}
