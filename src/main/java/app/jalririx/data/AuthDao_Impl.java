/*
 * Stores and reads authentication data in a Room-backed SQLite database: one settings row, session
 * tokens, blocked IP addresses and user-given IP labels. Each write runs inside its own
 * transaction on Room's coroutine executor and hands back Unit through the supplied continuation.
 * Single-row reads map the first matching row to an entity or return null. The two list reads
 * return Flows that run their query again whenever Room reports a change to the watched table.
 * Every insert and update path goes through the adapters and reusable statements built once in the
 * constructor, so this object must be built with the same RoomDatabase that all of its methods
 * later use.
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
 * Implements AuthDao against one RoomDatabase. Several coroutines can share one instance, because
 * each reusable statement is taken with acquire and handed back with release inside a single call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AuthDao_Impl implements AuthDao {
  // The database that every adapter, shared statement and query in this class runs against, and
  // whose transactions each write opens and closes.
  private final RoomDatabase __db;

  // Writes the settings entity with INSERT OR REPLACE, so saving it a second time overwrites the
  // earlier row instead of failing on a key clash.
  private final EntityInsertionAdapter<AuthSettings> __insertionAdapterOfAuthSettings;

  private final EntityInsertionAdapter<BlacklistedIp> __insertionAdapterOfBlacklistedIp;

  private final EntityInsertionAdapter<AuthToken> __insertionAdapterOfAuthToken;

  private final EntityInsertionAdapter<IpLabel> __insertionAdapterOfIpLabel;

  // Deletes a blocked-IP row by matching only its ip column. The other fields of the entity passed
  // in play no part in the match.
  private final EntityDeletionOrUpdateAdapter<BlacklistedIp> __deletionAdapterOfBlacklistedIp;

  // Each SharedSQLiteStatement compiles its SQL once and lends it out through acquire, so a caller
  // must call release on it afterwards or the statement cannot be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBlacklistedIps;

  private final SharedSQLiteStatement __preparedStmtOfDeleteToken;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredTokens;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTokens;

  private final SharedSQLiteStatement __preparedStmtOfDeleteIpLabel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllIpLabels;

  // Builds every write adapter and shared statement up front. None of them touches the database
  // until one of the methods below runs it.
  public AuthDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAuthSettings = new EntityInsertionAdapter<AuthSettings>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with a unique constraint of auth_settings
        // removes the old row first. Writing the same id twice therefore leaves one row holding
        // the latest values.
        return "INSERT OR REPLACE INTO `auth_settings` (`id`,`isPasswordEnabled`,`password`,`appPin`,`isAppPinSet`,`allowBiometricForPin`,`lastPasswordChangeTime`) VALUES (?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement statement, AuthSettings entity) {
        statement.bindLong(1, entity.getId());
        // SQLite has no boolean type, so each flag is stored as 1 or 0. getAuthSettings reads any
        // nonzero value back as true.
        statement.bindLong(2, (entity.isPasswordEnabled() ? 1L : 0L));
        statement.bindString(3, entity.getPassword());
        statement.bindString(4, entity.getAppPin());
        statement.bindLong(5, (entity.isAppPinSet() ? 1L : 0L));
        statement.bindLong(6, (entity.getAllowBiometricForPin() ? 1L : 0L));
        statement.bindLong(7, entity.getLastPasswordChangeTime());
      }
    };
    this.__insertionAdapterOfBlacklistedIp = new EntityInsertionAdapter<BlacklistedIp>(__db) {
      @Override
      public String createQuery() {
        // A block on an IP that is already listed replaces the stored row, which resets blockedAt
        // and reason to the new values.
        return "INSERT OR REPLACE INTO `blacklisted_ips` (`ip`,`blockedAt`,`reason`) VALUES (?,?,?)";
      }

      public void bind(SupportSQLiteStatement statement, BlacklistedIp entity) {
        statement.bindString(1, entity.getIp());
        statement.bindLong(2, entity.getBlockedAt());
        statement.bindString(3, entity.getReason());
      }
    };
    this.__insertionAdapterOfAuthToken = new EntityInsertionAdapter<AuthToken>(__db) {
      @Override
      public String createQuery() {
        // Inserting a token value that already exists overwrites its createdAt and expiresAt
        // rather than adding a second row.
        return "INSERT OR REPLACE INTO `auth_tokens` (`token`,`createdAt`,`expiresAt`) VALUES (?,?,?)";
      }

      public void bind(SupportSQLiteStatement statement, AuthToken entity) {
        statement.bindString(1, entity.getToken());
        statement.bindLong(2, entity.getCreatedAt());
        statement.bindLong(3, entity.getExpiresAt());
      }
    };
    this.__insertionAdapterOfIpLabel = new EntityInsertionAdapter<IpLabel>(__db) {
      @Override
      public String createQuery() {
        // Saving a label for an IP that already has one replaces customName and updatedAt, so
        // there is at most one label for each clashing key.
        return "INSERT OR REPLACE INTO `ip_labels` (`ip`,`customName`,`updatedAt`) VALUES (?,?,?)";
      }

      public void bind(SupportSQLiteStatement statement, IpLabel entity) {
        statement.bindString(1, entity.getIp());
        statement.bindString(2, entity.getCustomName());
        statement.bindLong(3, entity.getUpdatedAt());
      }
    };
    this.__deletionAdapterOfBlacklistedIp = new EntityDeletionOrUpdateAdapter<BlacklistedIp>(__db) {
      @Override
      public String createQuery() {
        // Only the ip value is bound, through the bind method below, so any BlacklistedIp carrying
        // the same ip removes the stored row. If no row matches, nothing is deleted and no error
        // is raised.
        return "DELETE FROM `blacklisted_ips` WHERE `ip` = ?";
      }

      public void bind(SupportSQLiteStatement statement, BlacklistedIp entity) {
        statement.bindString(1, entity.getIp());
      }
    };
    this.__preparedStmtOfDeleteAllBlacklistedIps = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM blacklisted_ips";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM auth_tokens WHERE token = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredTokens = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict. With currentTime 1000, a token with expiresAt 999 is deleted,
        // while one with expiresAt 1000 is kept.
        final String _query = "DELETE FROM auth_tokens WHERE expiresAt < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTokens = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM auth_tokens";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteIpLabel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ip_labels WHERE ip = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllIpLabels = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ip_labels";
        return _query;
      }
    };
  }

  // Upserts the settings row. The return value is the suspend-call result that
  // CoroutinesRoom.execute produces for the given continuation.
  @Override
  public Object updateAuthSettings(final AuthSettings settings,
      Continuation $completion) {
    // The true argument asks Room to run the callable on its transaction executor, so this write
    // does not share a thread with other write transactions.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The insert sits between beginTransaction and endTransaction. If the insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the change back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAuthSettings.insert(settings);
          // This mark must come before endTransaction in the finally block. Without it the
          // transaction ends in a rollback and the insert is lost.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Stores one token row through the same transaction pattern used by updateAuthSettings.
  @Override
  public Object insertToken(final AuthToken token, Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAuthToken.insert(token);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Blocks an IP by upserting its row. The transaction ensures a failed write leaves no partial
  // change.
  @Override
  public Object addBlacklistedIp(final BlacklistedIp ip,
      Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBlacklistedIp.insert(ip);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Unblocks an IP. handle runs the delete statement for this one entity inside the transaction.
  @Override
  public Object removeBlacklistedIp(final BlacklistedIp ip,
      Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfBlacklistedIp.handle(ip);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Empties the blocked-IP table in a single statement.
  @Override
  public Object deleteAllBlacklistedIps(Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired outside the transaction. The outer finally releases it even
        // when beginTransaction or the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBlacklistedIps.acquire();
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of rows removed, but the count is dropped
            // here, so callers cannot tell whether the table was already empty.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Handing the statement back lets the next call reuse the compiled SQL. Leaving this out
          // would keep it on loan.
          __preparedStmtOfDeleteAllBlacklistedIps.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes at most the rows whose token column equals the given string.
  @Override
  public Object deleteToken(final String token, Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteToken.acquire();
        int _argIndex = 1;
        // Binding happens before the transaction opens. The statement is shared, so it has to be
        // acquired, bound, run and released within this one call.
        _stmt.bindString(_argIndex, token);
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
          __preparedStmtOfDeleteToken.release(_stmt);
        }
      }
    }, $completion);
  }

  // Purges tokens that expired before currentTime. The caller chooses the clock, so expiresAt must
  // be stored in the same time unit as the value passed here.
  @Override
  public Object deleteExpiredTokens(final long currentTime,
      Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredTokens.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, currentTime);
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
          __preparedStmtOfDeleteExpiredTokens.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes every token, for example to sign out all sessions at once, using the shared DELETE
  // without a WHERE clause.
  @Override
  public Object deleteAllTokens(Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTokens.acquire();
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
          __preparedStmtOfDeleteAllTokens.release(_stmt);
        }
      }
    }, $completion);
  }

  // Upserts an IP label, following the same transaction pattern as the other inserts.
  @Override
  public Object saveIpLabel(final IpLabel label, Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfIpLabel.insert(label);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes the label for one IP. An IP with no label changes nothing.
  @Override
  public Object deleteIpLabel(final String ip, Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIpLabel.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, ip);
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
          __preparedStmtOfDeleteIpLabel.release(_stmt);
        }
      }
    }, $completion);
  }

  // Clears all labels. Any Flow from getAllIpLabels then emits an empty list.
  @Override
  public Object deleteAllIpLabels(Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllIpLabels.acquire();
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
          __preparedStmtOfDeleteAllIpLabels.release(_stmt);
        }
      }
    }, $completion);
  }

  // Settings live in a single row with the fixed id 1. A row saved under any other id is never
  // read here.
  @Override
  public Object getAuthSettings(Continuation $completion) {
    final String _sql = "SELECT * FROM auth_settings WHERE id = 1";
    // A pooled query with no bind arguments. It is released in the finally block below once the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // The false argument means no transaction is needed for this read. The cancellation signal is
    // passed to execute, while the cursor query itself gets null.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AuthSettings>() {
      @Override
      public AuthSettings call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name before any row is read. If a column is missing
          // from the table, this throws instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsPasswordEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isPasswordEnabled");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfAppPin = CursorUtil.getColumnIndexOrThrow(_cursor, "appPin");
          final int _cursorIndexOfIsAppPinSet = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppPinSet");
          final int _cursorIndexOfAllowBiometricForPin = CursorUtil.getColumnIndexOrThrow(_cursor, "allowBiometricForPin");
          final int _cursorIndexOfLastPasswordChangeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPasswordChangeTime");
          final AuthSettings _result;
          // Only the first row is mapped. With no row for id 1, the method returns null, so
          // callers must treat the settings as possibly unset.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final boolean _tmpIsPasswordEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsPasswordEnabled);
            // A stored 0 gives false and any other integer gives true. For example, 1 or 2 both
            // read as true.
            _tmpIsPasswordEnabled = _tmp != 0;
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            final String _tmpAppPin;
            _tmpAppPin = _cursor.getString(_cursorIndexOfAppPin);
            final boolean _tmpIsAppPinSet;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAppPinSet);
            _tmpIsAppPinSet = _tmp_1 != 0;
            final boolean _tmpAllowBiometricForPin;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowBiometricForPin);
            _tmpAllowBiometricForPin = _tmp_2 != 0;
            final long _tmpLastPasswordChangeTime;
            _tmpLastPasswordChangeTime = _cursor.getLong(_cursorIndexOfLastPasswordChangeTime);
            _result = new AuthSettings(_tmpId,_tmpIsPasswordEnabled,_tmpPassword,_tmpAppPin,_tmpIsAppPinSet,_tmpAllowBiometricForPin,_tmpLastPasswordChangeTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released back to the pool. Both happen even
          // when mapping a column throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up one token by its exact value. It returns null when no row matches, and it does not
  // check expiresAt, so callers must compare it against the clock themselves.
  @Override
  public Object getToken(final String token, Continuation $completion) {
    final String _sql = "SELECT * FROM auth_tokens WHERE token = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, token);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AuthToken>() {
      @Override
      public AuthToken call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final AuthToken _result;
          if (_cursor.moveToFirst()) {
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            _result = new AuthToken(_tmpToken,_tmpCreatedAt,_tmpExpiresAt);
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

  // Despite the name, this returns the matching BlacklistedIp row or null rather than a boolean. A
  // non-null result means the IP is listed.
  @Override
  public Object isIpBlacklisted(final String ip, Continuation $completion) {
    final String _sql = "SELECT * FROM blacklisted_ips WHERE ip = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ip);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<BlacklistedIp>() {
      @Override
      public BlacklistedIp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
          final int _cursorIndexOfBlockedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "blockedAt");
          final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
          final BlacklistedIp _result;
          if (_cursor.moveToFirst()) {
            final String _tmpIp;
            _tmpIp = _cursor.getString(_cursorIndexOfIp);
            final long _tmpBlockedAt;
            _tmpBlockedAt = _cursor.getLong(_cursorIndexOfBlockedAt);
            final String _tmpReason;
            _tmpReason = _cursor.getString(_cursorIndexOfReason);
            _result = new BlacklistedIp(_tmpIp,_tmpBlockedAt,_tmpReason);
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

  // Returns a Flow that runs the query again each time ip_labels changes, emitting a fresh list
  // every time. Rows come in no guaranteed order because the query has no ORDER BY.
  @Override
  public Flow getAllIpLabels() {
    final String _sql = "SELECT * FROM ip_labels";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only writes to ip_labels trigger a new emission. Changes to other tables do not make this
    // Flow emit.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ip_labels"}, new Callable<List<IpLabel>>() {
      @Override
      public List<IpLabel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
          final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "customName");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // The list is sized from the row count, so no resizing happens while rows are added. An
          // empty table yields an empty list, not null.
          final List<IpLabel> _result = new ArrayList<IpLabel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final IpLabel _item;
            final String _tmpIp;
            _tmpIp = _cursor.getString(_cursorIndexOfIp);
            final String _tmpCustomName;
            _tmpCustomName = _cursor.getString(_cursorIndexOfCustomName);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new IpLabel(_tmpIp,_tmpCustomName,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The query is kept because the Flow runs it again on
          // later changes.
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is finalized, since every re-run of
      // the Flow needs the same bound statement.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Fetches the label for one IP, or null if that IP has none.
  @Override
  public Object getIpLabel(final String ip, Continuation $completion) {
    final String _sql = "SELECT * FROM ip_labels WHERE ip = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ip);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<IpLabel>() {
      @Override
      public IpLabel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
          final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "customName");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final IpLabel _result;
          if (_cursor.moveToFirst()) {
            final String _tmpIp;
            _tmpIp = _cursor.getString(_cursorIndexOfIp);
            final String _tmpCustomName;
            _tmpCustomName = _cursor.getString(_cursorIndexOfCustomName);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new IpLabel(_tmpIp,_tmpCustomName,_tmpUpdatedAt);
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

  // Emits the whole blocked list, newest blockedAt first, and emits it again after every change to
  // blacklisted_ips.
  @Override
  public Flow getAllBlacklistedIps() {
    final String _sql = "SELECT * FROM blacklisted_ips ORDER BY blockedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"blacklisted_ips"}, new Callable<List<BlacklistedIp>>() {
      @Override
      public List<BlacklistedIp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
          final int _cursorIndexOfBlockedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "blockedAt");
          final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
          // With no blocked IPs, the Flow emits an empty list.
          final List<BlacklistedIp> _result = new ArrayList<BlacklistedIp>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BlacklistedIp _item;
            final String _tmpIp;
            _tmpIp = _cursor.getString(_cursorIndexOfIp);
            final long _tmpBlockedAt;
            _tmpBlockedAt = _cursor.getLong(_cursorIndexOfBlockedAt);
            final String _tmpReason;
            _tmpReason = _cursor.getString(_cursorIndexOfReason);
            _item = new BlacklistedIp(_tmpIp,_tmpBlockedAt,_tmpReason);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query outlives each emission, so it is released here and not in the finally block
      // above.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Tells Room that this DAO needs no type converters. All columns map directly to strings, ints
  // and longs.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
