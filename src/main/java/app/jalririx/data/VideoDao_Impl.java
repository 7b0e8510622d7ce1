/*
 * Stores video records in a `videos` table and per-video selection flags in a `video_selections`
 * table through Room. Each operation is exposed as a Kotlin suspend function, except observeAll,
 * which returns a Flow. The constructor prepares two insert-or-replace adapters and four reusable
 * delete statements, all bound to the one RoomDatabase. Every write except updateVisibility
 * acquires one of these, runs it inside an explicit transaction, and then hands it back. Reads
 * bind their arguments on the calling thread, run a one-off query and map each cursor row into a
 * VideoEntity or VideoSelection. No method here writes both tables, and the observeAll Flow
 * listens only to `videos`, so selection changes never re-emit it.
 */
package app.jalririx.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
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
 * All fields are final and set once in the constructor. Shared statements are lent out through
 * acquire and release; when the cached copy is already in use, acquire compiles another one, so
 * concurrent callers do not share bindings.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoDao_Impl implements VideoDao {
  // The single database that every adapter, shared statement and query in this class runs against;
  // each begin/end transaction pair below is opened and closed on it.
  private final RoomDatabase __db;

  // Writes VideoEntity rows with INSERT OR REPLACE and backs both upsert and upsertAll.
  private final EntityInsertionAdapter<VideoEntity> __insertionAdapterOfVideoEntity;

  // Writes VideoSelection rows with INSERT OR REPLACE and backs both saveSelection and
  // saveSelections.
  private final EntityInsertionAdapter<VideoSelection> __insertionAdapterOfVideoSelection;

  // Reusable statement that empties `videos`. Both clear and deleteAll acquire this same object,
  // so the two methods always behave identically.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Reusable statement for the name-pattern delete run by cleanupTrashedFiles; it has no
  // placeholders, so nothing has to be bound before it runs.
  private final SharedSQLiteStatement __preparedStmtOfCleanupTrashedFiles;

  // Reusable statement that deletes selection rows for one videoId; unlike the other shared
  // deletes, it has a placeholder that deleteSelection binds on every call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSelection;

  // Reusable statement that empties `video_selections`, used only by clearAllSelections.
  private final SharedSQLiteStatement __preparedStmtOfClearAllSelections;

  // Only defines the SQL text of each adapter and shared statement. Room compiles a statement
  // lazily on its first acquire, so building this object does not touch the database file.
  public VideoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoEntity = new EntityInsertionAdapter<VideoEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity built with id 0 is written with a
        // NULL id while any other id is stored as given. With OR REPLACE, a row that clashes with
        // an existing row on a unique or primary key deletes and replaces that row instead of
        // failing. For example, id 0 binds NULL, while id 42 binds 42 and replaces any clashing
        // row.
        return "INSERT OR REPLACE INTO `videos` (`id`,`contentUri`,`displayName`,`fileName`,`folderName`,`durationMs`,`width`,`height`,`thumbnailPath`,`fileSizeBytes`,`lastModifiedMs`,`mimeType`,`fileExtension`,`isStreamable`,`fileType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VideoEntity entity) {
        // Bind index n fills the n-th placeholder in createQuery, so adding or moving a column
        // means renumbering every later bind. An id of 0 bound here is what the nullif in the SQL
        // turns into NULL.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getContentUri());
        statement.bindString(3, entity.getDisplayName());
        statement.bindString(4, entity.getFileName());
        statement.bindString(5, entity.getFolderName());
        statement.bindLong(6, entity.getDurationMs());
        statement.bindLong(7, entity.getWidth());
        statement.bindLong(8, entity.getHeight());
        statement.bindString(9, entity.getThumbnailPath());
        statement.bindLong(10, entity.getFileSizeBytes());
        statement.bindLong(11, entity.getLastModifiedMs());
        statement.bindString(12, entity.getMimeType());
        statement.bindString(13, entity.getFileExtension());
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; every
        // reader below treats any nonzero stored value as true.
        final int _tmp = entity.isStreamable() ? 1 : 0;
        statement.bindLong(14, _tmp);
        statement.bindString(15, entity.getFileType());
      }
    };
    this.__insertionAdapterOfVideoSelection = new EntityInsertionAdapter<VideoSelection>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // There is no nullif here, so videoId is stored exactly as given, including 0. OR REPLACE
        // makes a save that clashes with an existing row on a unique or primary key overwrite
        // isSelected and updatedAt instead of throwing.
        return "INSERT OR REPLACE INTO `video_selections` (`videoId`,`isSelected`,`updatedAt`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VideoSelection entity) {
        statement.bindLong(1, entity.getVideoId());
        // Uses the same 1/0 encoding as isStreamable. getSelectedVideoIds and getSelectedCount
        // bind their flag the same way, so the encodings must stay in step or those filters will
        // match nothing.
        final int _tmp = entity.isSelected() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getUpdatedAt());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // There is no WHERE clause, so every video row is removed; this statement never touches
        // `video_selections`.
        final String _query = "DELETE FROM videos";
        return _query;
      }
    };
    this.__preparedStmtOfCleanupTrashedFiles = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // In LIKE, '%' matches any run of characters and ASCII case is ignored, so "CLIP.TMP" also
        // matches '%.tmp'. GLOB takes '_' literally and keeps case, so 'trash_*' matches
        // "trash_a.mp4" but not "trashX.mp4", and 'deleted_*' behaves the same way. Editing these
        // patterns changes which rows a cleanup removes.
        final String _query = "DELETE FROM videos WHERE displayName LIKE '.%' OR displayName LIKE '%.tmp' OR displayName LIKE '.trashed-%' OR displayName GLOB 'trash_*' OR displayName GLOB 'deleted_*'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSelection = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The single placeholder is bound fresh on each deleteSelection call; a videoId with no
        // row simply deletes nothing and raises no error.
        final String _query = "DELETE FROM video_selections WHERE videoId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllSelections = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Empties `video_selections` only; video rows are left in place.
        final String _query = "DELETE FROM video_selections";
        return _query;
      }
    };
  }

  // Inserts or replaces a single video row. The Object return and Continuation parameter are how a
  // Kotlin suspend function looks from Java: the outcome, here Unit, is delivered through
  // $completion.
  @Override
  public Object upsert(final VideoEntity video, final Continuation<? super Unit> $completion) {
    // Passing true tells CoroutinesRoom.execute that the block needs a transaction, so it is
    // dispatched on Room's transaction dispatcher unless the caller is already inside a Room
    // transaction.
    return CoroutinesRoom.execute(__db, true, () -> {
      // The explicit transaction wraps the insert so that, if it throws, the finally block ends
      // the transaction without setTransactionSuccessful and the write is rolled back.
      __db.beginTransaction();
      try {
        __insertionAdapterOfVideoEntity.insert(video);
        // This must come after the insert and before endTransaction, because endTransaction
        // commits only when the transaction was first marked successful.
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        // Always ends the transaction, committing or rolling back, so an exception never leaves
        // the connection inside an open transaction.
        __db.endTransaction();
      }
    }, $completion);
  }

  // Inserts or replaces a whole list in one transaction, so either every row is written or, if any
  // insert throws, none are. An empty list opens and commits a transaction that changes nothing.
  @Override
  public Object upsertAll(final List<VideoEntity> videos,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        // Each element is bound and executed in turn on the same statement. With OR REPLACE, two
        // elements in one list that clash on a key leave only the later one in the table.
        __insertionAdapterOfVideoEntity.insert(videos);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  // Stores one selection row; a row that clashes on a key is replaced, as described for the
  // selection adapter.
  @Override
  public Object saveSelection(final VideoSelection selection,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        __insertionAdapterOfVideoSelection.insert(selection);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  // Stores a list of selections atomically. As in upsertAll, a failure part way through rolls back
  // every row written by this call.
  @Override
  public Object saveSelections(final List<VideoSelection> selections,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        __insertionAdapterOfVideoSelection.insert(selections);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  // Deletes every video row and completes with Unit. It has exactly the same statement and effect
  // as deleteAll.
  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      // The shared statement is acquired before the transaction and handed back in the outer
      // finally, so it is returned even when beginTransaction or the delete throws. Skipping
      // release would leave it marked in use, and every later acquire would compile a fresh copy.
      final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
      try {
        __db.beginTransaction();
        try {
          // The number of deleted rows is discarded; among the deletes, only cleanupTrashedFiles
          // returns it.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      } finally {
        __preparedStmtOfClear.release(_stmt);
      }
    }, $completion);
  }

  /**
   * Runs the interface's default implementation inside a database transaction.
   */
  @Override
  public Object updateVisibility(final List<Long> videoIds, final boolean isUnsourced,
      final Continuation<? super Unit> $completion) {
    // The lambda receives this DAO together with videoIds and isUnsourced. withTransaction
    // suspends until the lambda finishes, committing if it completes and rolling back if it
    // throws, so its database work lands as a single unit.
    return RoomDatabaseKt.withTransaction(__db, new VideoQueryLambda(this, videoIds, isUnsourced), $completion);
  }

  // Deletes video rows whose displayName matches the shared statement's name patterns and returns
  // how many rows were removed. For example, rows named ".nomedia", "clip.TMP" and "movie.mp4"
  // give 2: the first matches '.%', the second matches '%.tmp' regardless of case, and the third
  // matches nothing.
  @Override
  public Object cleanupTrashedFiles(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfCleanupTrashedFiles.acquire();
      try {
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows the DELETE removed, boxed into an
          // Integer so the suspend function can deliver it; 0 means no name matched.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      } finally {
        __preparedStmtOfCleanupTrashedFiles.release(_stmt);
      }
    }, $completion);
  }

  // Removes every selection row, whether selected or not; the videos table is left unchanged.
  @Override
  public Object clearAllSelections(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllSelections.acquire();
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
        __preparedStmtOfClearAllSelections.release(_stmt);
      }
    }, $completion);
  }

  // Identical to clear, because it acquires the same shared DELETE FROM videos statement. Changing
  // the SQL of __preparedStmtOfClear changes both methods at once.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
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
        __preparedStmtOfClear.release(_stmt);
      }
    }, $completion);
  }

  // Removes the selection row or rows stored for one video id and completes with Unit.
  @Override
  public Object deleteSelection(final long videoId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSelection.acquire();
      // The statement object is reused across calls, so the id is bound fresh each time, before
      // the transaction opens and before the delete runs.
      int _argIndex = 1;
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
        // Handed back even when the delete fails, so the next deleteSelection call can reuse the
        // compiled statement instead of compiling another.
        __preparedStmtOfDeleteSelection.release(_stmt);
      }
    }, $completion);
  }

  // Returns a Flow that runs the query when collection starts and again each time Room reports a
  // change to `videos`, emitting a new list on every run.
  @Override
  public Flow<List<VideoEntity>> observeAll() {
    // Rows come back with the highest id first.
    final String _sql = "SELECT * FROM videos ORDER BY id DESC";
    // Acquired once, outside the Callable, because the Flow reruns the same query on every
    // invalidation. For that reason it is not released after each run, only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false runs each query outside a transaction. The table array is what the Flow listens to, so
    // if the query ever reads another table, that table must be added here for its changes to
    // trigger a refresh.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"videos"}, new Callable<List<VideoEntity>>() {
      @Override
      @NonNull
      public List<VideoEntity> call() throws Exception {
        // DBUtil.query runs the bound query and returns a cursor; false asks it not to copy the
        // cursor first, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name once per run rather than once per row.
          // getColumnIndexOrThrow throws if SELECT * no longer yields one of these names, so
          // renaming a column without updating them fails at read time.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUri");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "durationMs");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
          final int _cursorIndexOfFileSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSizeBytes");
          final int _cursorIndexOfLastModifiedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedMs");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
          final int _cursorIndexOfIsStreamable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamable");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          // getCount sizes the list up front; an empty table yields an empty list, never null.
          final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VideoEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpContentUri;
            _tmpContentUri = _cursor.getString(_cursorIndexOfContentUri);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpFolderName;
            _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            final long _tmpDurationMs;
            _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final String _tmpThumbnailPath;
            _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
            final long _tmpFileSizeBytes;
            _tmpFileSizeBytes = _cursor.getLong(_cursorIndexOfFileSizeBytes);
            final long _tmpLastModifiedMs;
            _tmpLastModifiedMs = _cursor.getLong(_cursorIndexOfLastModifiedMs);
            final String _tmpMimeType;
            _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            final String _tmpFileExtension;
            _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
            final boolean _tmpIsStreamable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsStreamable);
            // Any nonzero stored value reads as true, so 2 or -1 would also count as streamable.
            _tmpIsStreamable = _tmp != 0;
            final String _tmpFileType;
            _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            // The arguments follow the VideoEntity constructor's parameter order, which matches
            // the insert adapter's column order. A reordered constructor would swap values of the
            // same type, such as width and height, without any error. The six VideoEntity readers
            // in this class each repeat this mapping, so a column change must update all of them.
            _item = new VideoEntity(_tmpId,_tmpContentUri,_tmpDisplayName,_tmpFileName,_tmpFolderName,_tmpDurationMs,_tmpWidth,_tmpHeight,_tmpThumbnailPath,_tmpFileSizeBytes,_tmpLastModifiedMs,_tmpMimeType,_tmpFileExtension,_tmpIsStreamable,_tmpFileType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor after each emission, even when the mapping throws part way.
          _cursor.close();
        }
      }

      // Releases the query object only when this Callable is garbage collected, once nothing holds
      // the Flow any longer.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot read of all videos in the same highest-id-first order as observeAll, delivered as a
  // list.
  @Override
  public Object getAll(final Continuation<? super List<VideoEntity>> $completion) {
    final String _sql = "SELECT * FROM videos ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The CancellationSignal lets Room abort the running query if the calling coroutine is
    // cancelled; false keeps the read outside a transaction.
    return CoroutinesRoom.execute(__db, false, new CancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUri");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
        final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
        final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "durationMs");
        final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
        final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
        final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
        final int _cursorIndexOfFileSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSizeBytes");
        final int _cursorIndexOfLastModifiedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedMs");
        final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
        final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
        final int _cursorIndexOfIsStreamable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamable");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final VideoEntity _item;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpContentUri;
          _tmpContentUri = _cursor.getString(_cursorIndexOfContentUri);
          final String _tmpDisplayName;
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          final String _tmpFileName;
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          final String _tmpFolderName;
          _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
          final long _tmpDurationMs;
          _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
          final int _tmpWidth;
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
          final int _tmpHeight;
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
          final String _tmpThumbnailPath;
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
          final long _tmpFileSizeBytes;
          _tmpFileSizeBytes = _cursor.getLong(_cursorIndexOfFileSizeBytes);
          final long _tmpLastModifiedMs;
          _tmpLastModifiedMs = _cursor.getLong(_cursorIndexOfLastModifiedMs);
          final String _tmpMimeType;
          _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
          final String _tmpFileExtension;
          _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
          final boolean _tmpIsStreamable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsStreamable);
          _tmpIsStreamable = _tmp != 0;
          final String _tmpFileType;
          _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
          _item = new VideoEntity(_tmpId,_tmpContentUri,_tmpDisplayName,_tmpFileName,_tmpFolderName,_tmpDurationMs,_tmpWidth,_tmpHeight,_tmpThumbnailPath,_tmpFileSizeBytes,_tmpLastModifiedMs,_tmpMimeType,_tmpFileExtension,_tmpIsStreamable,_tmpFileType);
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
        // Unlike observeAll, this query runs only once, so its statement is released in the same
        // finally block as the cursor.
        _statement.release();
      }
    }, $completion);
  }

  // Looks up one video by id, delivering null when no row has that id.
  @Override
  public Object getById(final long id, final Continuation<? super VideoEntity> $completion) {
    final String _sql = "SELECT * FROM videos WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound on the caller's thread before the query is dispatched; index 1 is the
    // single ? in the WHERE clause.
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.execute(__db, false, new CancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUri");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
        final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
        final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "durationMs");
        final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
        final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
        final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
        final int _cursorIndexOfFileSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSizeBytes");
        final int _cursorIndexOfLastModifiedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedMs");
        final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
        final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
        final int _cursorIndexOfIsStreamable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamable");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final VideoEntity _result;
        // Only the first row is mapped; with no LIMIT in the SQL, any further rows sharing the id
        // are ignored.
        if (_cursor.moveToFirst()) {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpContentUri;
          _tmpContentUri = _cursor.getString(_cursorIndexOfContentUri);
          final String _tmpDisplayName;
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          final String _tmpFileName;
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          final String _tmpFolderName;
          _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
          final long _tmpDurationMs;
          _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
          final int _tmpWidth;
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
          final int _tmpHeight;
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
          final String _tmpThumbnailPath;
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
          final long _tmpFileSizeBytes;
          _tmpFileSizeBytes = _cursor.getLong(_cursorIndexOfFileSizeBytes);
          final long _tmpLastModifiedMs;
          _tmpLastModifiedMs = _cursor.getLong(_cursorIndexOfLastModifiedMs);
          final String _tmpMimeType;
          _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
          final String _tmpFileExtension;
          _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
          final boolean _tmpIsStreamable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsStreamable);
          _tmpIsStreamable = _tmp != 0;
          final String _tmpFileType;
          _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
          _result = new VideoEntity(_tmpId,_tmpContentUri,_tmpDisplayName,_tmpFileName,_tmpFolderName,_tmpDurationMs,_tmpWidth,_tmpHeight,_tmpThumbnailPath,_tmpFileSizeBytes,_tmpLastModifiedMs,_tmpMimeType,_tmpFileExtension,_tmpIsStreamable,_tmpFileType);
        } else {
          // A missing id produces null rather than an exception, so callers must handle the null
          // case.
          _result = null;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  // Finds a video whose contentUri equals the given string under SQL =, or delivers null if there
  // is none.
  @Override
  public Object getByContentUri(final String contentUri,
      final Continuation<? super VideoEntity> $completion) {
    // LIMIT 1 has no ORDER BY, so if several rows share a URI, the query does not fix which one
    // comes back.
    final String _sql = "SELECT * FROM videos WHERE contentUri = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, contentUri);
    return CoroutinesRoom.execute(__db, false, new CancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUri");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
        final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
        final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "durationMs");
        final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
        final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
        final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
        final int _cursorIndexOfFileSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSizeBytes");
        final int _cursorIndexOfLastModifiedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedMs");
        final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
        final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
        final int _cursorIndexOfIsStreamable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamable");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final VideoEntity _result;
        if (_cursor.moveToFirst()) {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpContentUri;
          _tmpContentUri = _cursor.getString(_cursorIndexOfContentUri);
          final String _tmpDisplayName;
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          final String _tmpFileName;
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          final String _tmpFolderName;
          _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
          final long _tmpDurationMs;
          _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
          final int _tmpWidth;
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
          final int _tmpHeight;
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
          final String _tmpThumbnailPath;
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
          final long _tmpFileSizeBytes;
          _tmpFileSizeBytes = _cursor.getLong(_cursorIndexOfFileSizeBytes);
          final long _tmpLastModifiedMs;
          _tmpLastModifiedMs = _cursor.getLong(_cursorIndexOfLastModifiedMs);
          final String _tmpMimeType;
          _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
          final String _tmpFileExtension;
          _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
          final boolean _tmpIsStreamable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsStreamable);
          _tmpIsStreamable = _tmp != 0;
          final String _tmpFileType;
          _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
          _result = new VideoEntity(_tmpId,_tmpContentUri,_tmpDisplayName,_tmpFileName,_tmpFolderName,_tmpDurationMs,_tmpWidth,_tmpHeight,_tmpThumbnailPath,_tmpFileSizeBytes,_tmpLastModifiedMs,_tmpMimeType,_tmpFileExtension,_tmpIsStreamable,_tmpFileType);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  // Despite its name, this delivers whole VideoSelection rows whose isSelected equals the flag,
  // not bare ids. Passing false lists rows explicitly saved as deselected; it does not list videos
  // that have no selection row at all.
  @Override
  public Object getSelectedVideoIds(final boolean selected,
      final Continuation<? super List<VideoSelection>> $completion) {
    final String _sql = "SELECT * FROM video_selections WHERE isSelected = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The flag is encoded as 1/0 to match how the selection adapter stores isSelected. A stored
    // value other than 0 or 1 would match neither true nor false.
    final int _tmp = selected ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return CoroutinesRoom.execute(__db, false, new CancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
        final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
        final List<VideoSelection> _result = new ArrayList<VideoSelection>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final VideoSelection _item;
          final long _tmpVideoId;
          _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
          final boolean _tmpIsSelected;
          final int _tmp_1;
          // A separate name, _tmp_1, is used because _tmp already holds the bound flag in the
          // enclosing method.
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
          _tmpIsSelected = _tmp_1 != 0;
          final long _tmpUpdatedAt;
          _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
          _item = new VideoSelection(_tmpVideoId,_tmpIsSelected,_tmpUpdatedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  // Counts selection rows whose isSelected equals the flag. For example, rows for videos 1, 2 and
  // 3 stored as 1, 1 and 0 give 2 for true and 1 for false; videos with no selection row count
  // toward neither.
  @Override
  public Object getSelectedCount(final boolean selected,
      final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM video_selections WHERE isSelected = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = selected ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return CoroutinesRoom.execute(__db, false, new CancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final Integer _result;
        if (_cursor.moveToFirst()) {
          final int _tmp_1;
          // COUNT(*) yields a single row with a single column, so index 0 is read directly with no
          // name lookup.
          _tmp_1 = _cursor.getInt(0);
          _result = _tmp_1;
        } else {
          // COUNT(*) without GROUP BY returns a row even on an empty table, so this branch only
          // keeps the result at 0 rather than null.
          _result = 0;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  // Fetches the selection row saved for one video, or delivers null if none was saved.
  @Override
  public Object getSelection(final long videoId,
      final Continuation<? super VideoSelection> $completion) {
    final String _sql = "SELECT * FROM video_selections WHERE videoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoId);
    return CoroutinesRoom.execute(__db, false, new CancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
        final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
        final VideoSelection _result;
        // With no LIMIT in the SQL, only the first matching row is mapped.
        if (_cursor.moveToFirst()) {
          final long _tmpVideoId;
          _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
          final boolean _tmpIsSelected;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
          _tmpIsSelected = _tmp != 0;
          final long _tmpUpdatedAt;
          _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
          _result = new VideoSelection(_tmpVideoId,_tmpIsSelected,_tmpUpdatedAt);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  // Loads every selection row, selected or not; there is no ORDER BY, so the order of the list is
  // not guaranteed.
  @Override
  public Object getAllSelections(final Continuation<? super List<VideoSelection>> $completion) {
    final String _sql = "SELECT * FROM video_selections";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new CancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
        final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
        final List<VideoSelection> _result = new ArrayList<VideoSelection>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final VideoSelection _item;
          final long _tmpVideoId;
          _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
          final boolean _tmpIsSelected;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
          _tmpIsSelected = _tmp != 0;
          final long _tmpUpdatedAt;
          _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
          _item = new VideoSelection(_tmpVideoId,_tmpIsSelected,_tmpUpdatedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  // All videos ordered by displayName ascending. Rows with equal names have no defined order
  // between them, and how upper- and lower-case names interleave follows the column's collation,
  // which this query does not set.
  @Override
  public Object getAllSortedByDisplayNameAsc(
      final Continuation<? super List<VideoEntity>> $completion) {
    final String _sql = "SELECT * FROM videos ORDER BY displayName ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new CancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUri");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
        final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
        final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "durationMs");
        final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
        final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
        final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
        final int _cursorIndexOfFileSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSizeBytes");
        final int _cursorIndexOfLastModifiedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedMs");
        final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
        final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
        final int _cursorIndexOfIsStreamable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamable");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final VideoEntity _item;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpContentUri;
          _tmpContentUri = _cursor.getString(_cursorIndexOfContentUri);
          final String _tmpDisplayName;
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          final String _tmpFileName;
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          final String _tmpFolderName;
          _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
          final long _tmpDurationMs;
          _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
          final int _tmpWidth;
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
          final int _tmpHeight;
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
          final String _tmpThumbnailPath;
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
          final long _tmpFileSizeBytes;
          _tmpFileSizeBytes = _cursor.getLong(_cursorIndexOfFileSizeBytes);
          final long _tmpLastModifiedMs;
          _tmpLastModifiedMs = _cursor.getLong(_cursorIndexOfLastModifiedMs);
          final String _tmpMimeType;
          _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
          final String _tmpFileExtension;
          _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
          final boolean _tmpIsStreamable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsStreamable);
          _tmpIsStreamable = _tmp != 0;
          final String _tmpFileType;
          _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
          _item = new VideoEntity(_tmpId,_tmpContentUri,_tmpDisplayName,_tmpFileName,_tmpFolderName,_tmpDurationMs,_tmpWidth,_tmpHeight,_tmpThumbnailPath,_tmpFileSizeBytes,_tmpLastModifiedMs,_tmpMimeType,_tmpFileExtension,_tmpIsStreamable,_tmpFileType);
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  // Same as the ascending variant with the order reversed; both map rows exactly as getAll does.
  @Override
  public Object getAllSortedByDisplayNameDesc(
      final Continuation<? super List<VideoEntity>> $completion) {
    final String _sql = "SELECT * FROM videos ORDER BY displayName DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new CancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUri");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
        final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
        final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "durationMs");
        final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
        final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
        final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
        final int _cursorIndexOfFileSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSizeBytes");
        final int _cursorIndexOfLastModifiedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedMs");
        final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
        final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
        final int _cursorIndexOfIsStreamable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamable");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final VideoEntity _item;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpContentUri;
          _tmpContentUri = _cursor.getString(_cursorIndexOfContentUri);
          final String _tmpDisplayName;
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          final String _tmpFileName;
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          final String _tmpFolderName;
          _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
          final long _tmpDurationMs;
          _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
          final int _tmpWidth;
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
          final int _tmpHeight;
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
          final String _tmpThumbnailPath;
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
          final long _tmpFileSizeBytes;
          _tmpFileSizeBytes = _cursor.getLong(_cursorIndexOfFileSizeBytes);
          final long _tmpLastModifiedMs;
          _tmpLastModifiedMs = _cursor.getLong(_cursorIndexOfLastModifiedMs);
          final String _tmpMimeType;
          _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
          final String _tmpFileExtension;
          _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
          final boolean _tmpIsStreamable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsStreamable);
          _tmpIsStreamable = _tmp != 0;
          final String _tmpFileType;
          _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
          _item = new VideoEntity(_tmpId,_tmpContentUri,_tmpDisplayName,_tmpFileName,_tmpFolderName,_tmpDurationMs,_tmpWidth,_tmpHeight,_tmpThumbnailPath,_tmpFileSizeBytes,_tmpLastModifiedMs,_tmpMimeType,_tmpFileExtension,_tmpIsStreamable,_tmpFileType);
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  // An empty list declares that this DAO needs no type converter classes: every bind and read
  // above uses only long, int, String, or a boolean stored as 1/0.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
