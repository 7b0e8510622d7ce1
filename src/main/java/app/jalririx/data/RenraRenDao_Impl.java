/*
 * Stores and reads share rows for coroutine callers. Each DAO method wraps its SQL work in a
 * Callable and passes it to CoroutinesRoom, which runs the work and resumes the caller's
 * Continuation with the result. The constructor builds one insert adapter, one delete adapter, one
 * update adapter and two shared delete statements, all tied to the single database in __db, and
 * every later write reuses them. Each one-shot read acquires a fresh RoomSQLiteQuery, binds its
 * arguments before scheduling, and releases the query after the cursor closes. observeAllActive
 * instead returns a Flow that reruns the same bound query whenever the table changes.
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





/**
 * Room implementation of RenraRenDao over the quick_shares table. Writes run inside a
 * transaction, and reads map each row back into a RenraRen by column name.
 */
public final class RenraRenDao_Impl implements RenraRenDao {
  /**
   * Every adapter, shared statement and query in this class is created against this database, and
   * every write begins and ends its transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Its statement uses INSERT OR REPLACE, so inserting a share whose id already exists overwrites
   * that row instead of failing.
   */
  private final EntityInsertionAdapter<RenraRen> __insertionAdapterOfRenraRen;

  /**
   * Matches rows by id alone, so the other fields of the share passed to delete have no effect on
   * which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<RenraRen> __deletionAdapterOfRenraRen;

  /**
   * Binds the entity's id twice, once as the new value and once as the WHERE key, so an update
   * never moves a row to a different id.
   */
  private final EntityDeletionOrUpdateAdapter<RenraRen> __updateAdapterOfRenraRen;

  /**
   * Compiled once and handed out through acquire and release, so repeated calls to deleteExpired
   * reuse the statement instead of rebuilding the SQL.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  /**
   * Reused by deleteById through acquire and release, in the same way as the expiry statement
   * above.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public RenraRenDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRenraRen = new EntityInsertionAdapter<RenraRen>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a share built with id 0 gets a key chosen by
        // the database, while a share with id 7 replaces row 7 under OR REPLACE.
        return "INSERT OR REPLACE INTO `quick_shares` (`id`,`requestId`,`authToken`,`expiresAt`,`createdAt`,`isEnabled`,`expiryMinutes`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final RenraRen entity) {
        // Parameter positions 1 to 7 must follow the column order in createQuery above; if one
        // list is reordered without the other, values land in the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getRequestId());
        statement.bindString(3, entity.getAuthToken());
        statement.bindLong(4, entity.getExpiresAt());
        statement.bindLong(5, entity.getCreatedAt());
        // The boolean is stored as 1 or 0. The readers below turn it back with != 0, and
        // getAllActive's filter matches the stored 1.
        final int _tmp = entity.isEnabled() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getExpiryMinutes());
      }
    };
    this.__deletionAdapterOfRenraRen = new EntityDeletionOrUpdateAdapter<RenraRen>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `quick_shares` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final RenraRen entity) {
        // Only the primary key is bound, matching the single placeholder in the DELETE.
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfRenraRen = new EntityDeletionOrUpdateAdapter<RenraRen>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation raise an error and undo this statement, rather
        // than replace a row as the insert does.
        return "UPDATE OR ABORT `quick_shares` SET `id` = ?,`requestId` = ?,`authToken` = ?,`expiresAt` = ?,`createdAt` = ?,`isEnabled` = ?,`expiryMinutes` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final RenraRen entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getRequestId());
        statement.bindString(3, entity.getAuthToken());
        statement.bindLong(4, entity.getExpiresAt());
        statement.bindLong(5, entity.getCreatedAt());
        final int _tmp = entity.isEnabled() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getExpiryMinutes());
        // The eighth parameter is the WHERE key; if no row has this id, the update changes nothing
        // and raises no error.
        statement.bindLong(8, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses strict less-than. At currentTime 1000, a row with expiresAt 1000 survives this
        // delete and is also left out by the expiresAt > ? filter of the active queries.
        final String _query = "DELETE FROM quick_shares WHERE expiresAt < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes whatever row has this id; if there is none, the statement simply affects zero
        // rows.
        final String _query = "DELETE FROM quick_shares WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Passes true to CoroutinesRoom, which marks the work as a transaction. The caller resumes with
   * the row id from insertAndReturnId as a Long, including when an existing row was replaced.
   */
  @Override
  public Object insert(final RenraRen share, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfRenraRen.insertAndReturnId(share);
          // Marking success has to happen before endTransaction. If the insert throws, this line
          // is skipped and endTransaction in the finally rolls the insert back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * The count of rows deleted by handle is dropped, so the caller resumes with Unit even when no
   * row matched the share's id.
   */
  @Override
  public Object delete(final RenraRen share, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfRenraRen.handle(share);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Follows the same transaction pattern as delete. An update whose id matches no row still
   * completes with Unit.
   */
  @Override
  public Object update(final RenraRen share, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfRenraRen.handle(share);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Resumes with the number of rows removed, read from executeUpdateDelete. If no share has
   * expired, the result is 0.
   */
  @Override
  public Object deleteExpired(final long currentTime,
      final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Acquires the statement and binds the cutoff before the transaction starts. The outer
        // finally releases it after the transaction ends, whether the delete succeeded or threw.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, currentTime);
        try {
          __db.beginTransaction();
          try {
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

  /**
   * Uses the same acquire, bind, transaction and release order as deleteExpired, but drops the
   * affected-row count and completes with Unit.
   */
  @Override
  public Object deleteById(final long id, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Acquires the zero-argument query on the calling thread. false runs the read without a
   * transaction, and the CancellationSignal lets a cancelled coroutine stop the query. Rows come
   * back newest createdAt first.
   */
  @Override
  public Object getAll(final Continuation $completion) {
    final String _sql = "SELECT * FROM quick_shares ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RenraRen>>() {
      @Override
      public List<RenraRen> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looks up each column index by name once before the loop. If a column is missing from
          // the result, the read fails here before any row is mapped.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
          final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "authToken");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
          final int _cursorIndexOfExpiryMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryMinutes");
          // The list is sized from the cursor's row count. An empty table gives an empty list,
          // never null.
          final List<RenraRen> _result = new ArrayList<RenraRen>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RenraRen _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpRequestId;
            _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            final String _tmpAuthToken;
            _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final boolean _tmpIsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
            // Any nonzero stored value reads as enabled, which reverses the 1/0 binding done by
            // the adapters.
            _tmpIsEnabled = _tmp != 0;
            final int _tmpExpiryMinutes;
            _tmpExpiryMinutes = _cursor.getInt(_cursorIndexOfExpiryMinutes);
            _item = new RenraRen(_tmpId,_tmpRequestId,_tmpAuthToken,_tmpExpiresAt,_tmpCreatedAt,_tmpIsEnabled,_tmpExpiryMinutes);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Returns the query to Room after the cursor is closed. Because each call acquires its
          // own query, releasing it here is correct for one-shot reads.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Keeps rows that are enabled and expire strictly after currentTime. With currentTime 1000, a
   * row expiring at 1001 is returned, while rows expiring at 1000 or marked disabled are not.
   */
  @Override
  public Object getAllActive(final long currentTime,
      final Continuation $completion) {
    final String _sql = "SELECT * FROM quick_shares WHERE expiresAt > ? AND isEnabled = 1 ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the cutoff when the call is made, not when the callable runs. The filter therefore
    // uses the caller's timestamp even if scheduling delays the read.
    _statement.bindLong(_argIndex, currentTime);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RenraRen>>() {
      @Override
      public List<RenraRen> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
          final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "authToken");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
          final int _cursorIndexOfExpiryMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryMinutes");
          final List<RenraRen> _result = new ArrayList<RenraRen>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RenraRen _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpRequestId;
            _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            final String _tmpAuthToken;
            _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final boolean _tmpIsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
            _tmpIsEnabled = _tmp != 0;
            final int _tmpExpiryMinutes;
            _tmpExpiryMinutes = _cursor.getInt(_cursorIndexOfExpiryMinutes);
            _item = new RenraRen(_tmpId,_tmpRequestId,_tmpAuthToken,_tmpExpiresAt,_tmpCreatedAt,_tmpIsEnabled,_tmpExpiryMinutes);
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

  /**
   * Completes with at most one share, or with null when no row has this id.
   */
  @Override
  public Object getById(final long id, final Continuation $completion) {
    final String _sql = "SELECT * FROM quick_shares WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RenraRen>() {
      @Override
      public RenraRen call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
          final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "authToken");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
          final int _cursorIndexOfExpiryMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryMinutes");
          final RenraRen _result;
          // moveToFirst returns false on an empty cursor, which sends the method to the null
          // branch instead of reading columns from a missing row.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpRequestId;
            _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            final String _tmpAuthToken;
            _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final boolean _tmpIsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
            _tmpIsEnabled = _tmp != 0;
            final int _tmpExpiryMinutes;
            _tmpExpiryMinutes = _cursor.getInt(_cursorIndexOfExpiryMinutes);
            _result = new RenraRen(_tmpId,_tmpRequestId,_tmpAuthToken,_tmpExpiresAt,_tmpCreatedAt,_tmpIsEnabled,_tmpExpiryMinutes);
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
   * The SQL has no ORDER BY or LIMIT. If several rows share a requestId, only the first row the
   * cursor yields becomes the result; countByRequestId can show whether duplicates exist.
   */
  @Override
  public Object getByRequestId(final String requestId,
      final Continuation $completion) {
    final String _sql = "SELECT * FROM quick_shares WHERE requestId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, requestId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RenraRen>() {
      @Override
      public RenraRen call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
          final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "authToken");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
          final int _cursorIndexOfExpiryMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryMinutes");
          final RenraRen _result;
          // A missing requestId leaves the cursor empty, so the caller receives null rather than
          // an exception.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpRequestId;
            _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            final String _tmpAuthToken;
            _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final boolean _tmpIsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
            _tmpIsEnabled = _tmp != 0;
            final int _tmpExpiryMinutes;
            _tmpExpiryMinutes = _cursor.getInt(_cursorIndexOfExpiryMinutes);
            _result = new RenraRen(_tmpId,_tmpRequestId,_tmpAuthToken,_tmpExpiresAt,_tmpCreatedAt,_tmpIsEnabled,_tmpExpiryMinutes);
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
   * Completes with the number of rows holding this requestId. A count of 0 means getByRequestId
   * would return null for the same value.
   */
  @Override
  public Object countByRequestId(final String requestId, final Continuation $completion
      ) {
    final String _sql = "SELECT COUNT(*) FROM quick_shares WHERE requestId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, requestId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) returns one row even when nothing matches, giving 0 through getInt. The else
          // branch covers a cursor that unexpectedly has no row.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            // Reads by position 0 because the result has a single unnamed aggregate column and no
            // name to look up.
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

  /**
   * currentTime is bound once, when the Flow is created. If the Flow was built at 1000 and a row
   * expires at 1500, a write at time 2000 still re-emits that row, because the cutoff stays 1000.
   */
  @Override
  public Flow observeAllActive(final long currentTime) {
    final String _sql = "SELECT * FROM quick_shares WHERE expiresAt > ? AND isEnabled = 1 ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTime);
    // Lists quick_shares as the observed table, so any write to it makes the Flow rerun this
    // callable and emit a fresh list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"quick_shares"}, new Callable<List<RenraRen>>() {
      @Override
      public List<RenraRen> call() throws Exception {
        // Each emission runs the same bound statement again, so the argument set at creation
        // applies to every emitted list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
          final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "authToken");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
          final int _cursorIndexOfExpiryMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryMinutes");
          final List<RenraRen> _result = new ArrayList<RenraRen>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RenraRen _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpRequestId;
            _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            final String _tmpAuthToken;
            _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final boolean _tmpIsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
            _tmpIsEnabled = _tmp != 0;
            final int _tmpExpiryMinutes;
            _tmpExpiryMinutes = _cursor.getInt(_cursorIndexOfExpiryMinutes);
            _item = new RenraRen(_tmpId,_tmpRequestId,_tmpAuthToken,_tmpExpiresAt,_tmpCreatedAt,_tmpIsEnabled,_tmpExpiryMinutes);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes only the cursor for this emission and leaves the statement open, since later
          // emissions run it again.
          _cursor.close();
        }
      }

      // The query is reused on every emission, so it is only released once this callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because every mapped column is read and written as a long, an int or a
   * String, so no type converters are involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
