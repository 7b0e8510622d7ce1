/*
 * Stores and loads rows of the upload_settings table through Room, mapping each of its ten columns
 * to a field of UploadSettings and back. Every write (insert, update, deleteById,
 * upsertUploadSettings) is a suspending call that CoroutinesRoom.execute runs with its transaction
 * flag set, and each wraps one statement in begin, setTransactionSuccessful and end, so an
 * exception rolls the statement back. Reads (getUploadSettings, getSettings, getById) run without
 * a transaction, map at most the first cursor row and return null when there is none. The insert
 * adapter, update adapter and delete statement are built once in the constructor and reused by
 * every call on this database.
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





/**
 * Every method taking a Continuation is a Kotlin suspend function as seen from Java: the caller's
 * coroutine is passed last, and the declared Object return is either the finished Unit or
 * UploadSettings result or the coroutine suspension marker.
 */
public final class UploadSettingsDao_Impl implements UploadSettingsDao {
  /**
   * Database that every statement runs against; it also supplies the beginTransaction,
   * setTransactionSuccessful and endTransaction calls used by the write methods.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and is shared by insert and upsertUploadSettings, so
   * both methods write a row the same way.
   */
  private final EntityInsertionAdapter<UploadSettings> __insertionAdapterOfUploadSettings;

  /**
   * Binds a full row and matches the target row by id; only update uses it.
   */
  private final EntityDeletionOrUpdateAdapter<UploadSettings> __updateAdapterOfUploadSettings;

  /**
   * One reusable DELETE statement; each use must pair acquire with release so later calls can
   * rebind the same compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public UploadSettingsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUploadSettings = new EntityInsertionAdapter<UploadSettings>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means that if the new row clashes with an existing one on a unique or
        // primary-key constraint, SQLite deletes the old row and inserts this one, so settings
        // whose key already exists overwrite that row instead of failing.
        return "INSERT OR REPLACE INTO `upload_settings` (`id`,`maxFileSizeBytes`,`allowedMimeTypes`,`allowedExtensions`,`allowedTypes`,`isUploadEnabled`,`requireAdminToken`,`allowSubdirectories`,`maxFilesPerUpload`,`allowAllFileTypes`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UploadSettings entity) {
        // Placeholders are 1-based and follow the column order in the query above; changing one
        // side without the other writes values into the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getMaxFileSizeBytes());
        statement.bindString(3, entity.getAllowedMimeTypes());
        statement.bindString(4, entity.getAllowedExtensions());
        statement.bindString(5, entity.getAllowedTypes());
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false; the
        // readers below turn any nonzero value back into true.
        final int _tmp = entity.isUploadEnabled() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.getRequireAdminToken() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final int _tmp_2 = entity.getAllowSubdirectories() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        statement.bindLong(9, entity.getMaxFilesPerUpload());
        final int _tmp_3 = entity.getAllowAllFileTypes() ? 1 : 0;
        statement.bindLong(10, _tmp_3);
      }
    };
    this.__updateAdapterOfUploadSettings = new EntityDeletionOrUpdateAdapter<UploadSettings>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT means a constraint violation stops this statement, undoes its changes and
        // throws; settings whose id matches no row change nothing and add no row.
        return "UPDATE OR ABORT `upload_settings` SET `id` = ?,`maxFileSizeBytes` = ?,`allowedMimeTypes` = ?,`allowedExtensions` = ?,`allowedTypes` = ?,`isUploadEnabled` = ?,`requireAdminToken` = ?,`allowSubdirectories` = ?,`maxFilesPerUpload` = ?,`allowAllFileTypes` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UploadSettings entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getMaxFileSizeBytes());
        statement.bindString(3, entity.getAllowedMimeTypes());
        statement.bindString(4, entity.getAllowedExtensions());
        statement.bindString(5, entity.getAllowedTypes());
        final int _tmp = entity.isUploadEnabled() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.getRequireAdminToken() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final int _tmp_2 = entity.getAllowSubdirectories() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        statement.bindLong(9, entity.getMaxFilesPerUpload());
        final int _tmp_3 = entity.getAllowAllFileTypes() ? 1 : 0;
        statement.bindLong(10, _tmp_3);
        // The eleventh placeholder is the WHERE id. Because the SET clause binds the same getId
        // value, an update never moves a row to a new id: settings with id 1 rewrite row 1 in
        // place.
        statement.bindLong(11, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM upload_settings WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * The true flag runs the callable on the database's transaction executor rather than its query
   * executor.
   */
  @Override
  public Object insert(final UploadSettings settings, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Adds or replaces one row; if this throws, setTransactionSuccessful is skipped and the
          // endTransaction in finally rolls the transaction back.
          __insertionAdapterOfUploadSettings.insert(settings);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Changes only an existing row with the same id; a missing id does nothing and is not turned
   * into an insert.
   */
  @Override
  public Object update(final UploadSettings settings, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows it changed, but that count is dropped here, so the
          // caller cannot tell whether a row matched.
          __updateAdapterOfUploadSettings.handle(settings);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Removes the row with the given id; an id with no row deletes nothing and does not throw.
   */
  @Override
  public Object deleteById(final int id, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction starts. The outer finally
        // releases it even if the delete or the transaction fails; without that release, later
        // calls could not reuse the shared statement.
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
   * Returns the first row of the table, or null when the table is empty; the false flag selects
   * the query executor and no transaction.
   */
  @Override
  public Object getUploadSettings(final Continuation $completion) {
    // With LIMIT 1 and no ORDER BY, SQLite chooses which row comes back, so the result is only
    // well defined while the table holds at most one row.
    final String _sql = "SELECT * FROM upload_settings LIMIT 1";
    // Borrows a pooled query object with zero bind arguments; the finally below must hand it back
    // with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets cancellation of the calling coroutine be passed on to the running query.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UploadSettings>() {
      @Override
      @Nullable
      public UploadSettings call() throws Exception {
        // The false argument uses the cursor as it is, without copying it into memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the order of SELECT * does not matter, but a missing
          // column throws IllegalArgumentException even when the table is empty.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMaxFileSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "maxFileSizeBytes");
          final int _cursorIndexOfAllowedMimeTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedMimeTypes");
          final int _cursorIndexOfAllowedExtensions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedExtensions");
          final int _cursorIndexOfAllowedTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedTypes");
          final int _cursorIndexOfIsUploadEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadEnabled");
          final int _cursorIndexOfRequireAdminToken = CursorUtil.getColumnIndexOrThrow(_cursor, "requireAdminToken");
          final int _cursorIndexOfAllowSubdirectories = CursorUtil.getColumnIndexOrThrow(_cursor, "allowSubdirectories");
          final int _cursorIndexOfMaxFilesPerUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "maxFilesPerUpload");
          final int _cursorIndexOfAllowAllFileTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "allowAllFileTypes");
          final UploadSettings _result;
          // moveToFirst returns false for an empty result, which gives null; only the first row is
          // read and any further rows are ignored.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final long _tmpMaxFileSizeBytes;
            _tmpMaxFileSizeBytes = _cursor.getLong(_cursorIndexOfMaxFileSizeBytes);
            final String _tmpAllowedMimeTypes;
            _tmpAllowedMimeTypes = _cursor.getString(_cursorIndexOfAllowedMimeTypes);
            final String _tmpAllowedExtensions;
            _tmpAllowedExtensions = _cursor.getString(_cursorIndexOfAllowedExtensions);
            final String _tmpAllowedTypes;
            _tmpAllowedTypes = _cursor.getString(_cursorIndexOfAllowedTypes);
            final boolean _tmpIsUploadEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUploadEnabled);
            // A stored 1 gives true and 0 gives false; any other nonzero value, such as 2, also
            // gives true.
            _tmpIsUploadEnabled = _tmp != 0;
            final boolean _tmpRequireAdminToken;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRequireAdminToken);
            _tmpRequireAdminToken = _tmp_1 != 0;
            final boolean _tmpAllowSubdirectories;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowSubdirectories);
            _tmpAllowSubdirectories = _tmp_2 != 0;
            final int _tmpMaxFilesPerUpload;
            _tmpMaxFilesPerUpload = _cursor.getInt(_cursorIndexOfMaxFilesPerUpload);
            final boolean _tmpAllowAllFileTypes;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAllowAllFileTypes);
            _tmpAllowAllFileTypes = _tmp_3 != 0;
            _result = new UploadSettings(_tmpId,_tmpMaxFileSizeBytes,_tmpAllowedMimeTypes,_tmpAllowedExtensions,_tmpAllowedTypes,_tmpIsUploadEnabled,_tmpRequireAdminToken,_tmpAllowSubdirectories,_tmpMaxFilesPerUpload,_tmpAllowAllFileTypes);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query object released whether the mapping succeeds or
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Looks up one row by id and returns null when no row has that id.
   */
  @Override
  public Object getById(final int id, final Continuation $completion) {
    final String _sql = "SELECT * FROM upload_settings WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound here, before the callable runs, so the query object already carries it when
    // the worker thread executes the query.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UploadSettings>() {
      @Override
      @Nullable
      public UploadSettings call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMaxFileSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "maxFileSizeBytes");
          final int _cursorIndexOfAllowedMimeTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedMimeTypes");
          final int _cursorIndexOfAllowedExtensions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedExtensions");
          final int _cursorIndexOfAllowedTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedTypes");
          final int _cursorIndexOfIsUploadEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadEnabled");
          final int _cursorIndexOfRequireAdminToken = CursorUtil.getColumnIndexOrThrow(_cursor, "requireAdminToken");
          final int _cursorIndexOfAllowSubdirectories = CursorUtil.getColumnIndexOrThrow(_cursor, "allowSubdirectories");
          final int _cursorIndexOfMaxFilesPerUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "maxFilesPerUpload");
          final int _cursorIndexOfAllowAllFileTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "allowAllFileTypes");
          final UploadSettings _result;
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final long _tmpMaxFileSizeBytes;
            _tmpMaxFileSizeBytes = _cursor.getLong(_cursorIndexOfMaxFileSizeBytes);
            final String _tmpAllowedMimeTypes;
            _tmpAllowedMimeTypes = _cursor.getString(_cursorIndexOfAllowedMimeTypes);
            final String _tmpAllowedExtensions;
            _tmpAllowedExtensions = _cursor.getString(_cursorIndexOfAllowedExtensions);
            final String _tmpAllowedTypes;
            _tmpAllowedTypes = _cursor.getString(_cursorIndexOfAllowedTypes);
            final boolean _tmpIsUploadEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUploadEnabled);
            _tmpIsUploadEnabled = _tmp != 0;
            final boolean _tmpRequireAdminToken;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRequireAdminToken);
            _tmpRequireAdminToken = _tmp_1 != 0;
            final boolean _tmpAllowSubdirectories;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowSubdirectories);
            _tmpAllowSubdirectories = _tmp_2 != 0;
            final int _tmpMaxFilesPerUpload;
            _tmpMaxFilesPerUpload = _cursor.getInt(_cursorIndexOfMaxFilesPerUpload);
            final boolean _tmpAllowAllFileTypes;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAllowAllFileTypes);
            _tmpAllowAllFileTypes = _tmp_3 != 0;
            _result = new UploadSettings(_tmpId,_tmpMaxFileSizeBytes,_tmpAllowedMimeTypes,_tmpAllowedExtensions,_tmpAllowedTypes,_tmpIsUploadEnabled,_tmpRequireAdminToken,_tmpAllowSubdirectories,_tmpMaxFilesPerUpload,_tmpAllowAllFileTypes);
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
   * Runs the same LIMIT 1 query and mapping as getUploadSettings, so for the same table contents
   * it returns the same result.
   */
  @Override
  public Object getSettings(final Continuation $completion) {
    final String _sql = "SELECT * FROM upload_settings LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UploadSettings>() {
      @Override
      @Nullable
      public UploadSettings call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMaxFileSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "maxFileSizeBytes");
          final int _cursorIndexOfAllowedMimeTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedMimeTypes");
          final int _cursorIndexOfAllowedExtensions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedExtensions");
          final int _cursorIndexOfAllowedTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedTypes");
          final int _cursorIndexOfIsUploadEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadEnabled");
          final int _cursorIndexOfRequireAdminToken = CursorUtil.getColumnIndexOrThrow(_cursor, "requireAdminToken");
          final int _cursorIndexOfAllowSubdirectories = CursorUtil.getColumnIndexOrThrow(_cursor, "allowSubdirectories");
          final int _cursorIndexOfMaxFilesPerUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "maxFilesPerUpload");
          final int _cursorIndexOfAllowAllFileTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "allowAllFileTypes");
          final UploadSettings _result;
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final long _tmpMaxFileSizeBytes;
            _tmpMaxFileSizeBytes = _cursor.getLong(_cursorIndexOfMaxFileSizeBytes);
            final String _tmpAllowedMimeTypes;
            _tmpAllowedMimeTypes = _cursor.getString(_cursorIndexOfAllowedMimeTypes);
            final String _tmpAllowedExtensions;
            _tmpAllowedExtensions = _cursor.getString(_cursorIndexOfAllowedExtensions);
            final String _tmpAllowedTypes;
            _tmpAllowedTypes = _cursor.getString(_cursorIndexOfAllowedTypes);
            final boolean _tmpIsUploadEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUploadEnabled);
            _tmpIsUploadEnabled = _tmp != 0;
            final boolean _tmpRequireAdminToken;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRequireAdminToken);
            _tmpRequireAdminToken = _tmp_1 != 0;
            final boolean _tmpAllowSubdirectories;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowSubdirectories);
            _tmpAllowSubdirectories = _tmp_2 != 0;
            final int _tmpMaxFilesPerUpload;
            _tmpMaxFilesPerUpload = _cursor.getInt(_cursorIndexOfMaxFilesPerUpload);
            final boolean _tmpAllowAllFileTypes;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAllowAllFileTypes);
            _tmpAllowAllFileTypes = _tmp_3 != 0;
            _result = new UploadSettings(_tmpId,_tmpMaxFileSizeBytes,_tmpAllowedMimeTypes,_tmpAllowedExtensions,_tmpAllowedTypes,_tmpIsUploadEnabled,_tmpRequireAdminToken,_tmpAllowSubdirectories,_tmpMaxFilesPerUpload,_tmpAllowAllFileTypes);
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
   * Uses the same INSERT OR REPLACE adapter as insert, so it creates the row when its key is new
   * and replaces the existing row when the key is already present.
   */
  @Override
  public Object upsertUploadSettings(final UploadSettings settings,
      final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUploadSettings.insert(settings);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns an empty list because every column maps straight to an int, long, boolean or String,
   * so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
