/*
 * Compiled statement that binds arguments, then runs as an insert or an update/delete.
 */
package app.database.support;

public interface SqlStatement extends StatementBinder {
    long executeInsert();

    int executeUpdateDelete();
}
