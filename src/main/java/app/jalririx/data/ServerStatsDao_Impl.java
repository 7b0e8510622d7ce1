/*
 * Persists and reads the server_stats table, which every query and partial update here treats as
 * the single row with id 1. insert and update write whole ServerStats objects, while four prepared
 * statements each overwrite one field of row 1 and stamp lastUpdated in the same statement. Every
 * write runs in its own transaction on Room's coroutine path, and the prepared statements are
 * acquired and released around each call. The partial updates only change an existing id 1 row, so
 * that row must be inserted first; until then they do nothing and getStats returns null.
 */
package app.jalririx.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;




@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerStatsDao_Impl implements ServerStatsDao {
  // Database shared by all adapters and statements of this DAO.
  private final RoomDatabase __db;

  // With INSERT OR REPLACE, inserting an id already present overwrites every column of that row,
  // so insert also works as a full reset of the stats.
  private final EntityInsertionAdapter __insertionAdapterOfServerStats;

  // Matches rows by the entity's id; a ServerStats whose id is not in the table changes nothing.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfServerStats;

  // Each of the four statements below sets one column to an absolute value and writes lastUpdated
  // in the same statement, so the two always change together.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBytesServed;

  private final SharedSQLiteStatement __preparedStmtOfUpdateClientsConnected;

  private final SharedSQLiteStatement __preparedStmtOfUpdateServerStartTime;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastUpdated;

  public ServerStatsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerStats = new EntityInsertionAdapter<ServerStats>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `server_stats` (`id`,`totalBytesServed`,`totalClientsConnected`,`serverStartTime`,`lastUpdated`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ServerStats entity) {
        // Bind indexes 1 to 5 follow the column list in the INSERT text.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getTotalBytesServed());
        statement.bindLong(3, entity.getTotalClientsConnected());
        statement.bindLong(4, entity.getServerStartTime());
        statement.bindLong(5, entity.getLastUpdated());
      }
    };
    this.__updateAdapterOfServerStats = new EntityDeletionOrUpdateAdapter<ServerStats>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The id is bound twice: slot 1 writes it back unchanged and slot 6 selects the row in the
        // WHERE clause, so an update never moves a row to another id.
        return "UPDATE OR ABORT `server_stats` SET `id` = ?,`totalBytesServed` = ?,`totalClientsConnected` = ?,`serverStartTime` = ?,`lastUpdated` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ServerStats entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getTotalBytesServed());
        statement.bindLong(3, entity.getTotalClientsConnected());
        statement.bindLong(4, entity.getServerStartTime());
        statement.bindLong(5, entity.getLastUpdated());
        statement.bindLong(6, entity.getId());
      }
    };
    this.__preparedStmtOfUpdateBytesServed = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Stores the value as the new total rather than adding it: with 1000 stored, a call with
        // 500 leaves 500, so callers must pass the running sum.
        final String _query = "UPDATE server_stats SET totalBytesServed = ?, lastUpdated = ? WHERE id = 1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateClientsConnected = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE server_stats SET totalClientsConnected = ?, lastUpdated = ? WHERE id = 1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateServerStartTime = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE server_stats SET serverStartTime = ?, lastUpdated = ? WHERE id = 1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastUpdated = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Changes only the timestamp and leaves every counter as it was.
        final String _query = "UPDATE server_stats SET lastUpdated = ? WHERE id = 1";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final ServerStats stats, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfServerStats.insert(stats);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The updated row count that handle returns is discarded, so updating a missing id fails
  // silently.
  @Override
  public Object update(final ServerStats stats, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfServerStats.handle(stats);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateBytesServed(final long totalBytes, final long timestamp,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Both arguments are bound before the transaction opens, totalBytes into slot 1 and
        // timestamp into slot 2, matching the SQL placeholder order.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBytesServed.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, totalBytes);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, timestamp);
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
          __preparedStmtOfUpdateBytesServed.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateClientsConnected(final long totalClients, final long timestamp,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Like updateBytesServed, this stores totalClients as the new absolute count, not as an
        // increment.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateClientsConnected.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, totalClients);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, timestamp);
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
          __preparedStmtOfUpdateClientsConnected.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateServerStartTime(final long startTime, final long timestamp,
      final Continuation<? super Unit> $completion) {
    // As with the other partial updates, nothing changes when no id 1 row exists, and the updated
    // row count is not checked.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateServerStartTime.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, timestamp);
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
          __preparedStmtOfUpdateServerStartTime.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateLastUpdated(final long timestamp,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastUpdated.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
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
          __preparedStmtOfUpdateLastUpdated.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getStats(final Continuation<? super ServerStats> $completion) {
    // The id is fixed in the SQL, so the query takes zero arguments, matching the acquire count of
    // 0.
    final String _sql = "SELECT * FROM server_stats WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ServerStats>() {
      @Override
      @Nullable
      public ServerStats call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTotalBytesServed = CursorUtil.getColumnIndexOrThrow(_cursor, "totalBytesServed");
          final int _cursorIndexOfTotalClientsConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "totalClientsConnected");
          final int _cursorIndexOfServerStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverStartTime");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          final ServerStats _result;
          // Only the first row is mapped; with no id 1 row the result is null, which callers have
          // to handle until the first insert.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            // The id is read as an int and the other columns as longs, passed to the ServerStats
            // constructor in column order.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final long _tmpTotalBytesServed;
            _tmpTotalBytesServed = _cursor.getLong(_cursorIndexOfTotalBytesServed);
            final long _tmpTotalClientsConnected;
            _tmpTotalClientsConnected = _cursor.getLong(_cursorIndexOfTotalClientsConnected);
            final long _tmpServerStartTime;
            _tmpServerStartTime = _cursor.getLong(_cursorIndexOfServerStartTime);
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            _result = new ServerStats(_tmpId,_tmpTotalBytesServed,_tmpTotalClientsConnected,_tmpServerStartTime,_tmpLastUpdated);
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

  // Empty because every column is a plain integer bound with bindLong, so no TypeConverter classes
  // are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
