/*
 * Stores and reads upload-session records in the SQLite table tus_upload_sessions through the Room
 * library, behind the TusUploadSessionDao interface. The constructor prepares four reusable write
 * paths: an insert adapter, an update adapter and two shared delete statements. The suspend
 * methods run those writes, plus three SELECT queries, through CoroutinesRoom.execute. Each read
 * maps the same thirteen columns back into a TusUploadSession by column name. The Room database
 * handle is the only state shared by every method.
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
 * Each public method returns Object because it is a Kotlin suspend function seen from Java: the
 * caller gets either the finished value or the coroutine-suspended marker, and the result is
 * delivered through the Continuation argument.
 */
public final class TusUploadSessionDao_Impl implements TusUploadSessionDao {
  /**
   * The database that every adapter, shared statement and query in this class is bound to; all
   * work runs against it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT statement for a whole session; it is created once in the
   * constructor and reused by insertSession.
   */
  private final EntityInsertionAdapter<TusUploadSession> __insertionAdapterOfTusUploadSession;

  /**
   * Binds every column plus the uploadId key for updateSession; handle() runs the UPDATE for the
   * entity passed in.
   */
  private final EntityDeletionOrUpdateAdapter<TusUploadSession> __updateAdapterOfTusUploadSession;

  /**
   * Reusable compiled statement for deleting one session by uploadId; it must be acquired before
   * use and released afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSession;

  /**
   * Reusable compiled statement for deleting sessions older than a cutoff, with the same
   * acquire-then-release rule as the single delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldSessions;

  /**
   * Only builds the adapters and statement holders here; their SQL is compiled later, when a
   * method first acquires or uses them.
   */
  public TusUploadSessionDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTusUploadSession = new EntityInsertionAdapter<TusUploadSession>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that conflicts with an existing row on a unique or
        // primary-key constraint deletes that row first, so inserting a session whose key already
        // exists overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `tus_upload_sessions` (`uploadId`,`fileName`,`fileSize`,`uploadedBytes`,`mimeType`,`targetPath`,`folderPath`,`hide`,`createdAt`,`lastModified`,`status`,`adminToken`,`errorMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final TusUploadSession entity) {
        // Placeholders are 1-based and follow the column list in the INSERT text exactly, so
        // adding, removing or reordering a column means changing both the SQL and these indices
        // together.
        statement.bindString(1, entity.getUploadId());
        statement.bindString(2, entity.getFileName());
        statement.bindLong(3, entity.getFileSize());
        statement.bindLong(4, entity.getUploadedBytes());
        // mimeType, folderPath, adminToken and errorMessage are the only nullable columns bound
        // here, so each is checked and written as SQL NULL when absent.
        if (entity.getMimeType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMimeType());
        }
        statement.bindString(6, entity.getTargetPath());
        if (entity.getFolderPath() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFolderPath());
        }
        // SQLite has no boolean type, so hide is stored as 1 for true and 0 for false; the readers
        // below turn any non-zero value back into true.
        final int _tmp = entity.getHide() ? 1 : 0;
        statement.bindLong(8, _tmp);
        statement.bindLong(9, entity.getCreatedAt());
        statement.bindLong(10, entity.getLastModified());
        statement.bindString(11, entity.getStatus());
        if (entity.getAdminToken() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getAdminToken());
        }
        if (entity.getErrorMessage() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getErrorMessage());
        }
      }
    };
    this.__updateAdapterOfTusUploadSession = new EntityDeletionOrUpdateAdapter<TusUploadSession>(__db) {
      @Override
      public String createQuery() {
        // The row to change is found by the 14th placeholder. With OR ABORT, a constraint
        // violation cancels only this statement and raises an error, which then fails the
        // surrounding transaction.
        return "UPDATE OR ABORT `tus_upload_sessions` SET `uploadId` = ?,`fileName` = ?,`fileSize` = ?,`uploadedBytes` = ?,`mimeType` = ?,`targetPath` = ?,`folderPath` = ?,`hide` = ?,`createdAt` = ?,`lastModified` = ?,`status` = ?,`adminToken` = ?,`errorMessage` = ? WHERE `uploadId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final TusUploadSession entity) {
        // Indices 1 to 13 mirror the insert binding, so both bind methods must stay in step with
        // the column order.
        statement.bindString(1, entity.getUploadId());
        statement.bindString(2, entity.getFileName());
        statement.bindLong(3, entity.getFileSize());
        statement.bindLong(4, entity.getUploadedBytes());
        if (entity.getMimeType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMimeType());
        }
        statement.bindString(6, entity.getTargetPath());
        if (entity.getFolderPath() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFolderPath());
        }
        final int _tmp = entity.getHide() ? 1 : 0;
        statement.bindLong(8, _tmp);
        statement.bindLong(9, entity.getCreatedAt());
        statement.bindLong(10, entity.getLastModified());
        statement.bindString(11, entity.getStatus());
        if (entity.getAdminToken() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getAdminToken());
        }
        if (entity.getErrorMessage() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getErrorMessage());
        }
        // Binds the WHERE key from the same entity, so uploadId is both the lookup key and the
        // value written to column 1. A session whose uploadId matches no row updates nothing and
        // raises no error.
        statement.bindString(14, entity.getUploadId());
      }
    };
    this.__preparedStmtOfDeleteSession = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches at most the rows with this uploadId; an id that is not present deletes zero rows
        // without error.
        return "DELETE FROM tus_upload_sessions WHERE uploadId = ?";
      }
    };
    this.__preparedStmtOfDeleteOldSessions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict: with a cutoff of 1000, a row with createdAt 999 is deleted and
        // a row with createdAt 1000 is kept.
        return "DELETE FROM tus_upload_sessions WHERE createdAt < ?";
      }
    };
  }

  @Override
  public Object insertSession(final TusUploadSession session,
      final Continuation $completion) {
    // The second argument marks this as a write that must run in a transaction, so Room runs the
    // Callable on its transaction executor rather than the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful must come before endTransaction for the insert to commit; if
        // insert throws, the flag is never set and the finally block rolls the change back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTusUploadSession.insert(session);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateSession(final TusUploadSession session,
      final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count returned by handle is discarded, so callers cannot tell from
          // this method whether a row was actually updated.
          __updateAdapterOfTusUploadSession.handle(session);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteSession(final String uploadId, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired and its argument bound before the transaction starts.
        // The outer finally returns it to the pool even when the delete or the commit throws, so
        // later deletes can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSession.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, uploadId);
        try {
          __db.beginTransaction();
          try {
            // Runs inside its own begin and end transaction pair; zero matched rows still counts
            // as success and commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteSession.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getSessionById(final String uploadId,
      final Continuation $completion) {
    // The query object is acquired and bound on the calling thread, then released in the
    // Callable's finally block once the cursor is closed, so each call uses and frees exactly one
    // pooled query.
    final String _sql = "SELECT * FROM tus_upload_sessions WHERE uploadId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uploadId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // false means the read runs outside a transaction, and the cancellation signal lets a
    // cancelled coroutine stop the query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TusUploadSession>() {
      @Override
      public TusUploadSession call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before any row is read; a missing column
          // throws here rather than producing misread values later.
          final int _cursorIndexOfUploadId = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadId");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfUploadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedBytes");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfTargetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "targetPath");
          final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "folderPath");
          final int _cursorIndexOfHide = CursorUtil.getColumnIndexOrThrow(_cursor, "hide");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAdminToken = CursorUtil.getColumnIndexOrThrow(_cursor, "adminToken");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
          final TusUploadSession _result;
          // Only the first row is used, and the method returns null when no row has this uploadId,
          // so callers must handle a null session.
          if (_cursor.moveToFirst()) {
            final String _tmpUploadId;
            _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final long _tmpUploadedBytes;
            _tmpUploadedBytes = _cursor.getLong(_cursorIndexOfUploadedBytes);
            final String _tmpMimeType;
            // Nullable text columns are checked with isNull first, so SQL NULL becomes Java null
            // rather than a value converted by the cursor.
            if (_cursor.isNull(_cursorIndexOfMimeType)) {
              _tmpMimeType = null;
            } else {
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            }
            final String _tmpTargetPath;
            _tmpTargetPath = _cursor.getString(_cursorIndexOfTargetPath);
            final String _tmpFolderPath;
            if (_cursor.isNull(_cursorIndexOfFolderPath)) {
              _tmpFolderPath = null;
            } else {
              _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
            }
            final boolean _tmpHide;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHide);
            // Any stored integer other than 0 reads as true; for example 1 gives true and 0 gives
            // false, which mirrors the insert binding.
            _tmpHide = _tmp != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpAdminToken;
            if (_cursor.isNull(_cursorIndexOfAdminToken)) {
              _tmpAdminToken = null;
            } else {
              _tmpAdminToken = _cursor.getString(_cursorIndexOfAdminToken);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            // Constructor arguments follow the same thirteen-column order as the INSERT, so a
            // change to the entity's fields has to be reflected here and in every reader.
            _result = new TusUploadSession(_tmpUploadId,_tmpFileName,_tmpFileSize,_tmpUploadedBytes,_tmpMimeType,_tmpTargetPath,_tmpFolderPath,_tmpHide,_tmpCreatedAt,_tmpLastModified,_tmpStatus,_tmpAdminToken,_tmpErrorMessage);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released, on both the success and the
          // exception paths.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getActiveSessions(
      final Continuation $completion) {
    // Filters on the literal status text 'active' and sorts newest first: a row with createdAt 200
    // comes before one with createdAt 100.
    final String _sql = "SELECT * FROM tus_upload_sessions WHERE status = 'active' ORDER BY createdAt DESC";
    // Zero bind arguments, because the status value is written into the SQL text rather than
    // passed as a parameter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TusUploadSession>>() {
      @Override
      public List<TusUploadSession> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUploadId = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadId");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfUploadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedBytes");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfTargetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "targetPath");
          final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "folderPath");
          final int _cursorIndexOfHide = CursorUtil.getColumnIndexOrThrow(_cursor, "hide");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAdminToken = CursorUtil.getColumnIndexOrThrow(_cursor, "adminToken");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
          // The list is sized from the row count up front. When no rows match, the result is an
          // empty list, not null.
          final List<TusUploadSession> _result = new ArrayList<TusUploadSession>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits every matching row exactly
          // once.
          while (_cursor.moveToNext()) {
            final TusUploadSession _item;
            final String _tmpUploadId;
            _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final long _tmpUploadedBytes;
            _tmpUploadedBytes = _cursor.getLong(_cursorIndexOfUploadedBytes);
            final String _tmpMimeType;
            if (_cursor.isNull(_cursorIndexOfMimeType)) {
              _tmpMimeType = null;
            } else {
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            }
            final String _tmpTargetPath;
            _tmpTargetPath = _cursor.getString(_cursorIndexOfTargetPath);
            final String _tmpFolderPath;
            if (_cursor.isNull(_cursorIndexOfFolderPath)) {
              _tmpFolderPath = null;
            } else {
              _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
            }
            final boolean _tmpHide;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHide);
            _tmpHide = _tmp != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpAdminToken;
            if (_cursor.isNull(_cursorIndexOfAdminToken)) {
              _tmpAdminToken = null;
            } else {
              _tmpAdminToken = _cursor.getString(_cursorIndexOfAdminToken);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            // Each row becomes a new session object built with the same field mapping as
            // getSessionById.
            _item = new TusUploadSession(_tmpUploadId,_tmpFileName,_tmpFileSize,_tmpUploadedBytes,_tmpMimeType,_tmpTargetPath,_tmpFolderPath,_tmpHide,_tmpCreatedAt,_tmpLastModified,_tmpStatus,_tmpAdminToken,_tmpErrorMessage);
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
  public Object getSessionsByStatus(final String status,
      final Continuation $completion) {
    // Unlike getActiveSessions, there is no ORDER BY here, so the row order is whatever SQLite
    // returns and callers should not rely on it.
    final String _sql = "SELECT * FROM tus_upload_sessions WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The status argument is bound as text and compared by exact equality; a value with different
    // case or spacing matches no rows.
    _statement.bindString(1, status);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TusUploadSession>>() {
      @Override
      public List<TusUploadSession> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUploadId = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadId");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfUploadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedBytes");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfTargetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "targetPath");
          final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "folderPath");
          final int _cursorIndexOfHide = CursorUtil.getColumnIndexOrThrow(_cursor, "hide");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAdminToken = CursorUtil.getColumnIndexOrThrow(_cursor, "adminToken");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
          // An empty list comes back when no session has the requested status.
          final List<TusUploadSession> _result = new ArrayList<TusUploadSession>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TusUploadSession _item;
            final String _tmpUploadId;
            _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final long _tmpUploadedBytes;
            _tmpUploadedBytes = _cursor.getLong(_cursorIndexOfUploadedBytes);
            final String _tmpMimeType;
            if (_cursor.isNull(_cursorIndexOfMimeType)) {
              _tmpMimeType = null;
            } else {
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            }
            final String _tmpTargetPath;
            _tmpTargetPath = _cursor.getString(_cursorIndexOfTargetPath);
            final String _tmpFolderPath;
            if (_cursor.isNull(_cursorIndexOfFolderPath)) {
              _tmpFolderPath = null;
            } else {
              _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
            }
            final boolean _tmpHide;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHide);
            _tmpHide = _tmp != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpAdminToken;
            if (_cursor.isNull(_cursorIndexOfAdminToken)) {
              _tmpAdminToken = null;
            } else {
              _tmpAdminToken = _cursor.getString(_cursorIndexOfAdminToken);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            // Same column-to-field mapping as the other readers; all three must change together if
            // the table changes.
            _item = new TusUploadSession(_tmpUploadId,_tmpFileName,_tmpFileSize,_tmpUploadedBytes,_tmpMimeType,_tmpTargetPath,_tmpFolderPath,_tmpHide,_tmpCreatedAt,_tmpLastModified,_tmpStatus,_tmpAdminToken,_tmpErrorMessage);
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
  public Object deleteOldSessions(final long cutoffTime,
      final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Follows the same acquire, bind, transaction and release pattern as deleteSession, with
        // the cutoff bound as a long.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldSessions.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, cutoffTime);
        try {
          __db.beginTransaction();
          try {
            // Every row whose createdAt is below the cutoff is removed in one statement inside a
            // single transaction, so either all of them are deleted or none are.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteOldSessions.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns an empty list because the mapping here uses only text, long and int columns with no
   * custom type conversion.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
