/*
 * Stores and reads rows of the quick_share_files table, each pairing a renraRenId with a videoId
 * and an enabled flag. Writes go through one insertion adapter and three reusable prepared
 * statements built once in the constructor. Each write method acquires its statement, binds
 * arguments, runs it in a transaction on Room's coroutine path and then releases it. Reads build a
 * fresh RoomSQLiteQuery per call and map each cursor row to a RenraRenFile by the same column
 * lookup. One-shot reads release their query when the call ends, while the observed flow keeps its
 * query for repeated emissions.
 */
package app.jalririx.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Room data access for quick_share_files. Each write runs as its own transaction inside
 * RoomCoroutines.execute, so a statement that throws commits nothing, and reads map rows to
 * RenraRenFile by column name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RenraRenFileDao_Impl implements RenraRenFileDao {
  // Database that every adapter and statement in this class is bound to; all transactions and
  // queries here run against it.
  private final RoomDatabase __db;

  // Shared by insert and insertAll, so single and batch inserts use the same INSERT OR REPLACE
  // text and the same binding.
  private final EntityInsertionAdapter __insertionAdapterOfRenraRenFile;

  // Prepared statements live as long as the DAO and are reused; each write pairs acquire with
  // release in a finally block so the cached statement is handed back for the next caller.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByRenraRenId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByRenraRenIdAndVideoId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileEnabled;

  // The constructor only defines SQL text and binding rules; nothing touches the database until a
  // DAO method is called.
  public RenraRenFileDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRenraRenFile = new EntityInsertionAdapter<RenraRenFile>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With OR REPLACE, a row that collides with an existing one on a unique constraint
        // replaces it instead of failing the insert.
        return "INSERT OR REPLACE INTO `quick_share_files` (`renraRenId`,`videoId`,`isEnabled`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final RenraRenFile entity) {
        // Bind indexes 1 to 3 follow the column order in the INSERT text; changing one side
        // without the other would store values in the wrong columns.
        statement.bindLong(1, entity.getRenraRenId());
        statement.bindLong(2, entity.getVideoId());
        // Booleans are stored as 1 or 0. Reads treat any nonzero value as true, while
        // getEnabledByRenraRenId matches only the literal 1.
        final int _tmp = entity.isEnabled() ? 1 : 0;
        statement.bindLong(3, _tmp);
      }
    };
    this.__preparedStmtOfDeleteByRenraRenId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM quick_share_files WHERE renraRenId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByRenraRenIdAndVideoId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM quick_share_files WHERE renraRenId = ? AND videoId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileEnabled = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE quick_share_files SET isEnabled = ? WHERE renraRenId = ? AND videoId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final RenraRenFile file, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRenraRenFile.insert(file);
          // Marking success is the last step inside the try, so an exception from the insert skips
          // it and the finally ends the transaction with a rollback.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The whole list goes in under one transaction, so a failure partway through leaves none of it
  // stored; an empty list commits an empty transaction and changes nothing.
  @Override
  public Object insertAll(final List<RenraRenFile> files,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Every element is bound and run with the same compiled statement; with OR REPLACE, two
          // list entries colliding on a unique key leave only the later one.
          __insertionAdapterOfRenraRenFile.insert(files);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByRenraRenId(final long renraRenId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Arguments are bound before the transaction opens; the outer finally returns the
        // statement even when the delete or the transaction fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRenraRenId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, renraRenId);
        try {
          __db.beginTransaction();
          try {
            // The affected-row count is discarded, so deleting a renraRenId that has no rows is
            // not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByRenraRenId.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByRenraRenIdAndVideoId(final long renraRenId, final long videoId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRenraRenIdAndVideoId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, renraRenId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, videoId);
        try {
          __db.beginTransaction();
          try {
            // Removes only rows matching both ids; other files of the same renraRenId stay.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByRenraRenIdAndVideoId.release(_stmt);
        }
      }
    }, $completion);
  }

  // A (renraRenId, videoId) pair with no row updates zero rows and creates nothing, so the row
  // must already exist for the flag to change.
  @Override
  public Object updateFileEnabled(final long renraRenId, final long videoId, final boolean enabled,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileEnabled.acquire();
        int _argIndex = 1;
        // Placeholder order in the SQL is isEnabled, then renraRenId, then videoId, so the flag
        // is bound first.
        final int _tmp = enabled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, renraRenId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, videoId);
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
          __preparedStmtOfUpdateFileEnabled.release(_stmt);
        }
      }
    }, $completion);
  }

  // Nothing is queried until the flow is collected; each emission is a new list sorted by videoId,
  // and an unknown renraRenId emits an empty list.
  @Override
  public Flow<List<RenraRenFile>> observeAllByRenraRenId(final long renraRenId) {
    final String _sql = "SELECT * FROM quick_share_files WHERE renraRenId = ? ORDER BY videoId ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once when the flow is built, so every emission reads the same renraRenId.
    _statement.bindLong(_argIndex, renraRenId);
    // Only the table name is watched. A write to any row of quick_share_files, not just rows for
    // this renraRenId, can trigger a new emission that equals the previous list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"quick_share_files"}, new Callable<List<RenraRenFile>>() {
      @Override
      @NonNull
      public List<RenraRenFile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRenraRenId = CursorUtil.getColumnIndexOrThrow(_cursor, "renraRenId");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
          // The list is sized from the cursor's row count, so it never has to grow while rows are
          // added.
          final List<RenraRenFile> _result = new ArrayList<RenraRenFile>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RenraRenFile _item;
            final long _tmpRenraRenId;
            _tmpRenraRenId = _cursor.getLong(_cursorIndexOfRenraRenId);
            final long _tmpVideoId;
            _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
            final boolean _tmpIsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
            _tmpIsEnabled = _tmp != 0;
            _item = new RenraRenFile(_tmpRenraRenId,_tmpVideoId,_tmpIsEnabled);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every emission, so it is only released once the callable is collected
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Only rows whose isEnabled is exactly 1 are returned, and with no ORDER BY the row order is
  // whatever SQLite yields.
  @Override
  public Object getEnabledByRenraRenId(final long renraRenId,
      final Continuation<? super List<RenraRenFile>> $completion) {
    final String _sql = "SELECT * FROM quick_share_files WHERE renraRenId = ? AND isEnabled = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, renraRenId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RenraRenFile>>() {
      @Override
      @NonNull
      public List<RenraRenFile> call() throws Exception {
        // The query is bound before execute is called, so the callable only reads; an unknown
        // renraRenId yields an empty list, never null.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRenraRenId = CursorUtil.getColumnIndexOrThrow(_cursor, "renraRenId");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
          final List<RenraRenFile> _result = new ArrayList<RenraRenFile>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RenraRenFile _item;
            final long _tmpRenraRenId;
            _tmpRenraRenId = _cursor.getLong(_cursorIndexOfRenraRenId);
            final long _tmpVideoId;
            _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
            final boolean _tmpIsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
            _tmpIsEnabled = _tmp != 0;
            _item = new RenraRenFile(_tmpRenraRenId,_tmpVideoId,_tmpIsEnabled);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The query is released in the same finally as the cursor, so it goes back to Room once
          // this one call ends and must not be reused afterwards.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getByRenraRenId(final long renraRenId,
      final Continuation<? super List<RenraRenFile>> $completion) {
    // A one-shot read with no ORDER BY that includes disabled files, unlike
    // getEnabledByRenraRenId.
    final String _sql = "SELECT * FROM quick_share_files WHERE renraRenId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, renraRenId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RenraRenFile>>() {
      @Override
      @NonNull
      public List<RenraRenFile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRenraRenId = CursorUtil.getColumnIndexOrThrow(_cursor, "renraRenId");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
          final List<RenraRenFile> _result = new ArrayList<RenraRenFile>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RenraRenFile _item;
            final long _tmpRenraRenId;
            _tmpRenraRenId = _cursor.getLong(_cursorIndexOfRenraRenId);
            final long _tmpVideoId;
            _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
            final boolean _tmpIsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
            _tmpIsEnabled = _tmp != 0;
            _item = new RenraRenFile(_tmpRenraRenId,_tmpVideoId,_tmpIsEnabled);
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

  // Returns null when no row matches; if several rows matched, moveToFirst means only the first is
  // mapped.
  @Override
  public Object getByRenraRenIdAndVideoId(final long renraRenId, final long videoId,
      final Continuation<? super RenraRenFile> $completion) {
    final String _sql = "SELECT * FROM quick_share_files WHERE renraRenId = ? AND videoId = ?";
    // The 2 reserves argument slots for both placeholders, which are then bound in SQL order:
    // renraRenId first, videoId second.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, renraRenId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, videoId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RenraRenFile>() {
      @Override
      @Nullable
      public RenraRenFile call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRenraRenId = CursorUtil.getColumnIndexOrThrow(_cursor, "renraRenId");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
          final RenraRenFile _result;
          if (_cursor.moveToFirst()) {
            final long _tmpRenraRenId;
            _tmpRenraRenId = _cursor.getLong(_cursorIndexOfRenraRenId);
            final long _tmpVideoId;
            _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
            final boolean _tmpIsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
            _tmpIsEnabled = _tmp != 0;
            _result = new RenraRenFile(_tmpRenraRenId,_tmpVideoId,_tmpIsEnabled);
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

  // Empty because every column is a long or a boolean turned into 1 or 0 inline, so this DAO needs
  // no TypeConverter classes.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
