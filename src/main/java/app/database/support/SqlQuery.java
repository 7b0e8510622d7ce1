/*
 * Pairs SQL text with a callback that binds its arguments to a StatementBinder.
 */
package app.database.support;

public interface SqlQuery {
    String getSql();

    void bind(StatementBinder statement);
}
