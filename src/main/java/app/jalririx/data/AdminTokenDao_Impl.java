/*
 * Implements AdminTokenDao on Room, keeping AdminToken rows in the admin_tokens table, each
 * carrying a requestId string. Writes run through CoroutinesRoom.execute with an explicit
 * transaction and reusable compiled statements. Reads use pooled queries with a CancellationSignal
 * and return null when no row matches. Nothing in this class checks that a token's requestId
 * exists in admin_requests.
 */
package app.jalririx.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;



import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;



public final class AdminTokenDao_Impl implements AdminTokenDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call; it holds the SQL text and the
   * order in which the token's four fields are bound.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAdminToken;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  private final SharedSQLiteStatement __preparedStmtOfDeleteToken;

  public AdminTokenDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdminToken = new EntityInsertionAdapter<AdminToken>(__db) {
      @Override
      public String createQuery() {
        // If the new row clashes with an existing one on a unique or primary key, the old row is
        // replaced rather than the insert failing.
        return "INSERT OR REPLACE INTO `admin_tokens` (`token`,`createdAt`,`expiresAt`,`requestId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final AdminToken entity) {
        statement.bindString(1, entity.getToken());
        statement.bindLong(2, entity.getCreatedAt());
        statement.bindLong(3, entity.getExpiresAt());
        statement.bindString(4, entity.getRequestId());
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strictly less than: at currentTime 500, a token expiring at 499 is
        // removed and one expiring at 500 stays.
        final String _query = "DELETE FROM admin_tokens WHERE expiresAt < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM admin_tokens WHERE token = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final AdminToken token, final Continuation $completion) {
    // The true flag marks this as a transactional write. The inner transaction commits only after
    // setTransactionSuccessful, so the insert is rolled back if it throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAdminToken.insert(token);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteExpired(final long currentTime, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is acquired outside the transaction and released in the outer finally, so
        // it goes back to the pool even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, currentTime);
        try {
          __db.beginTransaction();
          try {
            // The number of removed rows is returned, for example 2 when two tokens had expired.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteExpired.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteToken(final String token, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteToken.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, token);
        try {
          __db.beginTransaction();
          try {
            // The method returns Unit, so the caller is not told whether the token existed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteToken.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getByToken(final String token,
      final Continuation $completion) {
    // The token string must match exactly; the pooled query is released only after the cursor has
    // been closed.
    final String _sql = "SELECT * FROM admin_tokens WHERE token = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, token);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AdminToken>() {
      @Override
      public AdminToken call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name because the query selects *; a missing column throws
          // rather than misreading a field.
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
          final AdminToken _result;
          // Only the first row is read, and the result is null when no token matches.
          if (_cursor.moveToFirst()) {
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final String _tmpRequestId;
            _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            _result = new AdminToken(_tmpToken,_tmpCreatedAt,_tmpExpiresAt,_tmpRequestId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getByRequestId(final String requestId,
      final Continuation $completion) {
    // Tokens are found by their request. The query has no ORDER BY, so if a request has several
    // tokens only one is returned, and which one is not fixed by the query.
    final String _sql = "SELECT * FROM admin_tokens WHERE requestId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, requestId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AdminToken>() {
      @Override
      public AdminToken call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
          final AdminToken _result;
          if (_cursor.moveToFirst()) {
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final String _tmpRequestId;
            _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            _result = new AdminToken(_tmpToken,_tmpCreatedAt,_tmpExpiresAt,_tmpRequestId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * The list is empty because every column maps directly to a String or a long without a type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
