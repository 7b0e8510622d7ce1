/*
 * Implements AdminRequestDao on Room, storing AdminRequest rows in the admin_requests table. Each
 * public method returns through a Kotlin Continuation. Writes go through CoroutinesRoom.execute
 * with the transaction flag set, and each wraps its statement in an explicit begin,
 * mark-successful, end transaction. Reads use pooled RoomSQLiteQuery objects and a
 * CancellationSignal, so a cancelled coroutine can abort the query. Insert and update share one
 * column order and binding scheme, and the three row-reading queries rebuild AdminRequest with the
 * same column-by-column mapping, so a schema change must be made in every one of these places.
 */
package app.jalririx.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityDeletionOrUpdateAdapter;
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



import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;



public final class AdminRequestDao_Impl implements AdminRequestDao {
  /**
   * Every adapter and statement in this class is bound to this database, and all queries and
   * transactions run against it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call; it holds both the SQL text and
   * the binding of the entity's fields.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAdminRequest;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAdminRequest;

  /**
   * Compiled once and shared: acquire hands out the statement, and the caller must release it
   * afterwards so that later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByRequestId;

  public AdminRequestDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdminRequest = new EntityInsertionAdapter<AdminRequest>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new row clashes with an existing one on a unique or primary
        // key, the old row is deleted and this one written, so insert also acts as an overwrite.
        return "INSERT OR REPLACE INTO `admin_requests` (`requestId`,`data`,`key`,`publicKey`,`createdAt`,`expiresAt`,`isApproved`,`approvedAt`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final AdminRequest entity) {
        statement.bindString(1, entity.getRequestId());
        statement.bindString(2, entity.getData());
        statement.bindString(3, entity.getKey());
        statement.bindString(4, entity.getPublicKey());
        statement.bindLong(5, entity.getCreatedAt());
        statement.bindLong(6, entity.getExpiresAt());
        // SQLite has no boolean type, so approval is stored as 1 or 0; the readers below turn any
        // non-zero value back into true.
        final int _tmp = entity.isApproved() ? 1 : 0;
        statement.bindLong(7, _tmp);
        // approvedAt is a nullable Long, so it is tested before binding; a null becomes SQL NULL
        // instead of being unboxed, and the readers check isNull to restore it.
        if (entity.getApprovedAt() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getApprovedAt());
        }
      }
    };
    this.__updateAdapterOfAdminRequest = new EntityDeletionOrUpdateAdapter<AdminRequest>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an error instead of
        // replacing rows; if no row has the given requestId, nothing changes and no error is
        // raised.
        return "UPDATE OR ABORT `admin_requests` SET `requestId` = ?,`data` = ?,`key` = ?,`publicKey` = ?,`createdAt` = ?,`expiresAt` = ?,`isApproved` = ?,`approvedAt` = ? WHERE `requestId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final AdminRequest entity) {
        statement.bindString(1, entity.getRequestId());
        statement.bindString(2, entity.getData());
        statement.bindString(3, entity.getKey());
        statement.bindString(4, entity.getPublicKey());
        statement.bindLong(5, entity.getCreatedAt());
        statement.bindLong(6, entity.getExpiresAt());
        final int _tmp = entity.isApproved() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getApprovedAt() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getApprovedAt());
        }
        // The ninth placeholder is the WHERE key and reads the same requestId as the first, so an
        // update can never move a row to a different requestId.
        statement.bindString(9, entity.getRequestId());
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strictly less than. With currentTime 1000, a row with expiresAt 999 is
        // deleted and one with 1000 is kept. getActiveRequests uses greater-than, so that 1000 row
        // is neither deleted nor listed as active.
        final String _query = "DELETE FROM admin_requests WHERE expiresAt < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByRequestId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM admin_requests WHERE requestId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final AdminRequest request, final Continuation $completion) {
    // The true flag runs the callable as a transactional write through Room's coroutine support;
    // the explicit transaction inside rolls the insert back if anything throws before
    // setTransactionSuccessful.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAdminRequest.insert(request);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final AdminRequest request, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity and runs the UPDATE; the count of changed rows it returns is
          // discarded, so callers cannot tell whether any row matched.
          __updateAdapterOfAdminRequest.handle(request);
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
        // The shared statement is acquired before the transaction and released in the outer
        // finally, so it goes back to the pool even when the delete or the transaction fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, currentTime);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of removed rows, and that becomes the
            // method's result, for example 3 when three requests had expired.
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
  public Object deleteByRequestId(final String requestId,
      final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRequestId.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, requestId);
        try {
          __db.beginTransaction();
          try {
            // The deleted-row count is ignored, so deleting an unknown requestId simply removes
            // nothing and reports nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByRequestId.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getByRequestId(final String requestId,
      final Continuation $completion) {
    final String _sql = "SELECT * FROM admin_requests WHERE requestId = ?";
    // The query object comes from a pool, sized here for one argument, and is released in the
    // finally after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, requestId);
    // Handed to CoroutinesRoom so that cancelling the calling coroutine can also cancel the
    // running query.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // false marks this as a plain read that is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AdminRequest>() {
      @Override
      public AdminRequest call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The query selects *, so columns are found by name rather than by position; a missing
          // column throws instead of silently reading the wrong field.
          final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "publicKey");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfIsApproved = CursorUtil.getColumnIndexOrThrow(_cursor, "isApproved");
          final int _cursorIndexOfApprovedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "approvedAt");
          final AdminRequest _result;
          // Only the first row is read; when no row matches, the result is null.
          if (_cursor.moveToFirst()) {
            final String _tmpRequestId;
            _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpPublicKey;
            _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final boolean _tmpIsApproved;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsApproved);
            _tmpIsApproved = _tmp != 0;
            final Long _tmpApprovedAt;
            if (_cursor.isNull(_cursorIndexOfApprovedAt)) {
              _tmpApprovedAt = null;
            } else {
              _tmpApprovedAt = _cursor.getLong(_cursorIndexOfApprovedAt);
            }
            _result = new AdminRequest(_tmpRequestId,_tmpData,_tmpKey,_tmpPublicKey,_tmpCreatedAt,_tmpExpiresAt,_tmpIsApproved,_tmpApprovedAt);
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
  public Object getActiveRequests(final long currentTime,
      final Continuation $completion) {
    // A request counts as active only while it is unapproved and its expiry is strictly after
    // currentTime.
    final String _sql = "SELECT * FROM admin_requests WHERE expiresAt > ? AND isApproved = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTime);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AdminRequest>>() {
      @Override
      public List<AdminRequest> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "publicKey");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfIsApproved = CursorUtil.getColumnIndexOrThrow(_cursor, "isApproved");
          final int _cursorIndexOfApprovedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "approvedAt");
          // The list is pre-sized to the cursor's row count; when nothing matches, the loop never
          // runs and an empty list is returned, not null.
          final List<AdminRequest> _result = new ArrayList<AdminRequest>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AdminRequest _item;
            final String _tmpRequestId;
            _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpPublicKey;
            _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final boolean _tmpIsApproved;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsApproved);
            _tmpIsApproved = _tmp != 0;
            final Long _tmpApprovedAt;
            if (_cursor.isNull(_cursorIndexOfApprovedAt)) {
              _tmpApprovedAt = null;
            } else {
              _tmpApprovedAt = _cursor.getLong(_cursorIndexOfApprovedAt);
            }
            _item = new AdminRequest(_tmpRequestId,_tmpData,_tmpKey,_tmpPublicKey,_tmpCreatedAt,_tmpExpiresAt,_tmpIsApproved,_tmpApprovedAt);
            _result.add(_item);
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
  public Object getCount(final Continuation $completion) {
    final String _sql = "SELECT COUNT(*) FROM admin_requests";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) yields exactly one row, so the zero fallback only covers a cursor that
          // unexpectedly has no rows.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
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
  public Object getByDataAndKey(final String data, final String key,
      final Continuation $completion) {
    // Both values must match exactly. The query has no ORDER BY, so if several rows share the same
    // data and key, which one moveToFirst picks is not fixed by the query.
    final String _sql = "SELECT * FROM admin_requests WHERE data = ? AND key = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, data);
    _argIndex = 2;
    _statement.bindString(_argIndex, key);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AdminRequest>() {
      @Override
      public AdminRequest call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "publicKey");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfIsApproved = CursorUtil.getColumnIndexOrThrow(_cursor, "isApproved");
          final int _cursorIndexOfApprovedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "approvedAt");
          final AdminRequest _result;
          if (_cursor.moveToFirst()) {
            final String _tmpRequestId;
            _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpPublicKey;
            _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final boolean _tmpIsApproved;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsApproved);
            _tmpIsApproved = _tmp != 0;
            final Long _tmpApprovedAt;
            if (_cursor.isNull(_cursorIndexOfApprovedAt)) {
              _tmpApprovedAt = null;
            } else {
              _tmpApprovedAt = _cursor.getLong(_cursorIndexOfApprovedAt);
            }
            _result = new AdminRequest(_tmpRequestId,_tmpData,_tmpKey,_tmpPublicKey,_tmpCreatedAt,_tmpExpiresAt,_tmpIsApproved,_tmpApprovedAt);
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
   * The list is empty because no column needs a Room type converter: the boolean and the nullable
   * Long are mapped by hand in bind and in the readers.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
