/*
 * Defines the SQLite schema behind AppDatabase at version 23: thirteen application tables plus
 * Room's own master table. It also hands out one lazily built data-access object per DAO type.
 * createOpenHelper builds a RoomOpenHelper delegate whose hooks create, drop, open and validate
 * that schema, and passes it to the builder's SQLiteOpenHelper factory. onOpen turns on foreign
 * keys and starts the invalidation tracker, whose table list in createInvalidationTracker has to
 * name the same thirteen tables that createAllTables makes. clearAllTables empties every table in
 * one transaction. The converter and auto-migration methods report, at build time, what the DAOs
 * need.
 */
package app.jalririx.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Silences compiler warnings about casts, projections and deprecated Room APIs used below; it
 * changes no runtime behaviour.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"] )
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first videoDao() call and returned unchanged afterwards. Kotlin's default lazy is
   * synchronized, so two threads racing on the first call still get the same instance. Every DAO
   * field below follows this pattern.
   */
  private val _videoDao: Lazy<VideoDao> = lazy {
      VideoDao_Impl(this)
    }

  private val _authDao: Lazy<AuthDao> = lazy {
      AuthDao_Impl(this)
    }

  private val _adminRequestDao: Lazy<AdminRequestDao> = lazy {
      AdminRequestDao_Impl(this)
    }

  /**
   * Admin tokens live in admin_tokens, keyed by token text, and each row also stores the requestId
   * it came from as a plain column with no foreign key.
   */
  private val _adminTokenDao: Lazy<AdminTokenDao> = lazy {
      AdminTokenDao_Impl(this)
    }

  private val _uploadSettingsDao: Lazy<UploadSettingsDao> = lazy {
      UploadSettingsDao_Impl(this)
    }

  /**
   * TusUploadSessionDao_Impl works against tus_upload_sessions, whose nullable columns map to
   * nullable entity fields.
   */
  private val _tusUploadSessionDao: Lazy<TusUploadSessionDao> = lazy {
      TusUploadSessionDao_Impl(this)
    }

  private val _serverStatsDao: Lazy<ServerStatsDao> = lazy {
      ServerStatsDao_Impl(this)
    }

  /**
   * Validation maps the quick_shares table to the entity class RenraRen and quick_share_files to
   * RenraRenFile, so these two DAOs sit over the only pair of tables joined by foreign keys.
   */
  private val _renraRenDao: Lazy<RenraRenDao> = lazy {
      RenraRenDao_Impl(this)
    }

  private val _renraRenFileDao: Lazy<RenraRenFileDao> = lazy {
      RenraRenFileDao_Impl(this)
    }

  /**
   * The base class calls this once during initialization with the builder's configuration. It
   * assembles the callback that owns schema creation, migration and validation, then lets
   * config.sqliteOpenHelperFactory build the real helper. The file name and the helper
   * implementation therefore come from the builder, not from this class.
   */
  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // 23 is the schema version. If a stored version is lower, RoomOpenHelper runs the builder's
    // migrations, or dropAllTables followed by createAllTables when destructive fallback is
    // allowed. The first string passed after this delegate must equal the identity hash that
    // createAllTables writes into room_master_table, because RoomOpenHelper compares the two on
    // open and refuses a mismatch at the same version.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(23) {
      // Runs on a brand-new file, and again after dropAllTables in a destructive migration. IF NOT
      // EXISTS makes a second run harmless. Every column type and NOT NULL flag here must agree
      // with onValidateSchema, or the next validation reports this table as changed.
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted video. A later row therefore
        // never takes an id that quick_share_files or video_selections once held.
        db.execSQL("CREATE TABLE IF NOT EXISTS `videos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contentUri` TEXT NOT NULL, `displayName` TEXT NOT NULL, `fileName` TEXT NOT NULL, `folderName` TEXT NOT NULL, `durationMs` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `thumbnailPath` TEXT NOT NULL, `fileSizeBytes` INTEGER NOT NULL, `lastModifiedMs` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `fileExtension` TEXT NOT NULL, `isStreamable` INTEGER NOT NULL, `fileType` TEXT NOT NULL)")
        // The primary key id is a plain INTEGER without AUTOINCREMENT, so callers choose it.
        // upload_settings and server_stats use the same shape.
        db.execSQL("CREATE TABLE IF NOT EXISTS `auth_settings` (`id` INTEGER NOT NULL, `isPasswordEnabled` INTEGER NOT NULL, `password` TEXT NOT NULL, `appPin` TEXT NOT NULL, `isAppPinSet` INTEGER NOT NULL, `allowBiometricForPin` INTEGER NOT NULL, `lastPasswordChangeTime` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Keyed by the IP text, so each address has at most one row. A second plain INSERT for the
        // same ip fails on the primary key unless the statement carries its own conflict clause.
        db.execSQL("CREATE TABLE IF NOT EXISTS `blacklisted_ips` (`ip` TEXT NOT NULL, `blockedAt` INTEGER NOT NULL, `reason` TEXT NOT NULL, PRIMARY KEY(`ip`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `auth_tokens` (`token` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, PRIMARY KEY(`token`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `ip_labels` (`ip` TEXT NOT NULL, `customName` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`ip`))")
        // video_selections holds videoId only as a primary key, with no foreign key to videos.
        // Deleting a video does not remove its selection row the way it removes quick_share_files
        // rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `video_selections` (`videoId` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`videoId`))")
        // approvedAt is the only nullable column here. It matches the Column entry with notNull
        // false in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `admin_requests` (`requestId` TEXT NOT NULL, `data` TEXT NOT NULL, `key` TEXT NOT NULL, `publicKey` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, `isApproved` INTEGER NOT NULL, `approvedAt` INTEGER, PRIMARY KEY(`requestId`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `admin_tokens` (`token` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, `requestId` TEXT NOT NULL, PRIMARY KEY(`token`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `upload_settings` (`id` INTEGER NOT NULL, `maxFileSizeBytes` INTEGER NOT NULL, `allowedMimeTypes` TEXT NOT NULL, `allowedExtensions` TEXT NOT NULL, `allowedTypes` TEXT NOT NULL, `isUploadEnabled` INTEGER NOT NULL, `requireAdminToken` INTEGER NOT NULL, `allowSubdirectories` INTEGER NOT NULL, `maxFilesPerUpload` INTEGER NOT NULL, `allowAllFileTypes` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // mimeType, folderPath, adminToken and errorMessage may be NULL. The other nine columns
        // must always be set, including status, which is stored as TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tus_upload_sessions` (`uploadId` TEXT NOT NULL, `fileName` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `uploadedBytes` INTEGER NOT NULL, `mimeType` TEXT, `targetPath` TEXT NOT NULL, `folderPath` TEXT, `hide` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `status` TEXT NOT NULL, `adminToken` TEXT, `errorMessage` TEXT, PRIMARY KEY(`uploadId`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `server_stats` (`id` INTEGER NOT NULL, `totalBytesServed` INTEGER NOT NULL, `totalClientsConnected` INTEGER NOT NULL, `serverStartTime` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The AUTOINCREMENT id is the parent key that quick_share_files.renraRenId refers to.
        db.execSQL("CREATE TABLE IF NOT EXISTS `quick_shares` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `requestId` TEXT NOT NULL, `authToken` TEXT NOT NULL, `expiresAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, `expiryMinutes` INTEGER NOT NULL)")
        // The composite key allows one row per share and video pair. ON DELETE CASCADE removes
        // child rows when either parent row goes. For example, deleting video 7 removes rows (3,
        // 7) and (5, 7). SQLite only acts on this while foreign_keys is on, which onOpen sets.
        db.execSQL("CREATE TABLE IF NOT EXISTS `quick_share_files` (`renraRenId` INTEGER NOT NULL, `videoId` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, PRIMARY KEY(`renraRenId`, `videoId`), FOREIGN KEY(`renraRenId`) REFERENCES `quick_shares`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`videoId`) REFERENCES `videos`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // An index on each foreign key column lets SQLite find child rows without a table scan
        // when a parent row is deleted. Validation expects both indexes under exactly these names.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_quick_share_files_renraRenId` ON `quick_share_files` (`renraRenId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_quick_share_files_videoId` ON `quick_share_files` (`videoId`)")
        // Room's bookkeeping table holds one row, id 42, that stores the schema identity hash. The
        // hash in the INSERT below must equal the one handed to RoomOpenHelper in
        // createOpenHelper.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6aff16199f9020f4c24b9cfd43f1c702')")
      }

      // Used only for destructive migration: every table, and all of its data, is dropped before
      // createAllTables rebuilds them. Callbacks then learn of it through onDestructiveMigration.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `videos`")
        db.execSQL("DROP TABLE IF EXISTS `auth_settings`")
        db.execSQL("DROP TABLE IF EXISTS `blacklisted_ips`")
        db.execSQL("DROP TABLE IF EXISTS `auth_tokens`")
        db.execSQL("DROP TABLE IF EXISTS `ip_labels`")
        db.execSQL("DROP TABLE IF EXISTS `video_selections`")
        db.execSQL("DROP TABLE IF EXISTS `admin_requests`")
        db.execSQL("DROP TABLE IF EXISTS `admin_tokens`")
        db.execSQL("DROP TABLE IF EXISTS `upload_settings`")
        db.execSQL("DROP TABLE IF EXISTS `tus_upload_sessions`")
        db.execSQL("DROP TABLE IF EXISTS `server_stats`")
        db.execSQL("DROP TABLE IF EXISTS `quick_shares`")
        db.execSQL("DROP TABLE IF EXISTS `quick_share_files`")
        // mCallbacks stays null when the builder registered no callbacks, so each hook checks for
        // null before looping.
        val _callbacks: List<Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // createAllTables has already run by the time this is called, so builder callbacks can
      // insert seed rows into existing tables.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      // Runs on every open of the connection, after any create or migration step. The order below
      // means callbacks see a connection with foreign keys on and change tracking installed.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        // Stores the open database on the base class, which reads mDatabase for its open and
        // transaction handling.
        mDatabase = db
        db.execSQL("PRAGMA foreign_keys = ON")
        // Sets up change tracking on this connection for the tables named in
        // createInvalidationTracker, so writes through any DAO reach table observers.
        internalInitInvalidationTracker(db)
        val _callbacks: List<Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      // Runs before the migration steps. It removes Room's full-text-search sync triggers so that
      // migrations can alter tables freely.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      // Left empty: no work is needed after migrations beyond the schema check in
      // onValidateSchema.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Runs after migrations and compares each table in the file with the shape this class
      // expects, in the same order as createAllTables. It returns on the first mismatch, so a
      // message names only one table even if several differ. A false result stops the database
      // from opening.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // The capacity equals the column count. Column arguments are, in order: name, declared
        // type, notNull, position in the primary key (0 for columns outside it), default value and
        // origin.
        val _columnsVideos: MutableMap<String, TableInfo.Column> = HashMap(15)
        // Position 1 marks id as the first and only primary key column, matching INTEGER PRIMARY
        // KEY in createAllTables.
        _columnsVideos.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("contentUri", TableInfo.Column("contentUri", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("folderName", TableInfo.Column("folderName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("durationMs", TableInfo.Column("durationMs", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("width", TableInfo.Column("width", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("height", TableInfo.Column("height", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("thumbnailPath", TableInfo.Column("thumbnailPath", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("fileSizeBytes", TableInfo.Column("fileSizeBytes", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("lastModifiedMs", TableInfo.Column("lastModifiedMs", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("mimeType", TableInfo.Column("mimeType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("fileExtension", TableInfo.Column("fileExtension", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("isStreamable", TableInfo.Column("isStreamable", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("fileType", TableInfo.Column("fileType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Empty sets mean the videos table is expected to have no foreign keys and no indexes of
        // its own. The foreign keys that point at videos belong to quick_share_files.
        val _foreignKeysVideos: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesVideos: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoVideos: TableInfo = TableInfo("videos", _columnsVideos, _foreignKeysVideos,
            _indicesVideos)
        val _existingVideos: TableInfo = TableInfo.read(db, "videos")
        // TableInfo equality compares the table name, the column map, the foreign keys and the
        // indexes. A single changed nullability, type or key position makes the table fail.
        if (!_infoVideos.equals(_existingVideos)) {
          // The message names the table and the entity class bound to it, then prints the expected
          // and the found description so a maintainer can compare them by hand.
          return RoomOpenHelper.ValidationResult(false, """
              |videos(app.jalririx.data.VideoEntity).
              | Expected:
              |""".trimMargin() + _infoVideos + """
              |
              | Found:
              |""".trimMargin() + _existingVideos)
        }
        // auth_settings stores password and appPin as NOT NULL text, so empty values must be
        // written as strings rather than NULL.
        val _columnsAuthSettings: MutableMap<String, TableInfo.Column> = HashMap(7)
        _columnsAuthSettings.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAuthSettings.put("isPasswordEnabled", TableInfo.Column("isPasswordEnabled",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAuthSettings.put("password", TableInfo.Column("password", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAuthSettings.put("appPin", TableInfo.Column("appPin", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAuthSettings.put("isAppPinSet", TableInfo.Column("isAppPinSet", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAuthSettings.put("allowBiometricForPin", TableInfo.Column("allowBiometricForPin",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAuthSettings.put("lastPasswordChangeTime",
            TableInfo.Column("lastPasswordChangeTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAuthSettings: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesAuthSettings: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoAuthSettings: TableInfo = TableInfo("auth_settings", _columnsAuthSettings,
            _foreignKeysAuthSettings, _indicesAuthSettings)
        val _existingAuthSettings: TableInfo = TableInfo.read(db, "auth_settings")
        if (!_infoAuthSettings.equals(_existingAuthSettings)) {
          return RoomOpenHelper.ValidationResult(false, """
              |auth_settings(app.jalririx.data.AuthSettings).
              | Expected:
              |""".trimMargin() + _infoAuthSettings + """
              |
              | Found:
              |""".trimMargin() + _existingAuthSettings)
        }
        // Only ip takes position 1. blockedAt and reason have position 0 because they sit outside
        // the key.
        val _columnsBlacklistedIps: MutableMap<String, TableInfo.Column> = HashMap(3)
        _columnsBlacklistedIps.put("ip", TableInfo.Column("ip", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBlacklistedIps.put("blockedAt", TableInfo.Column("blockedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlacklistedIps.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBlacklistedIps: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesBlacklistedIps: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoBlacklistedIps: TableInfo = TableInfo("blacklisted_ips", _columnsBlacklistedIps,
            _foreignKeysBlacklistedIps, _indicesBlacklistedIps)
        val _existingBlacklistedIps: TableInfo = TableInfo.read(db, "blacklisted_ips")
        if (!_infoBlacklistedIps.equals(_existingBlacklistedIps)) {
          return RoomOpenHelper.ValidationResult(false, """
              |blacklisted_ips(app.jalririx.data.BlacklistedIp).
              | Expected:
              |""".trimMargin() + _infoBlacklistedIps + """
              |
              | Found:
              |""".trimMargin() + _existingBlacklistedIps)
        }
        // auth_tokens mirrors the expiry pair in createAllTables. Both times are NOT NULL
        // integers.
        val _columnsAuthTokens: MutableMap<String, TableInfo.Column> = HashMap(3)
        _columnsAuthTokens.put("token", TableInfo.Column("token", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAuthTokens.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAuthTokens.put("expiresAt", TableInfo.Column("expiresAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAuthTokens: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesAuthTokens: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoAuthTokens: TableInfo = TableInfo("auth_tokens", _columnsAuthTokens,
            _foreignKeysAuthTokens, _indicesAuthTokens)
        val _existingAuthTokens: TableInfo = TableInfo.read(db, "auth_tokens")
        if (!_infoAuthTokens.equals(_existingAuthTokens)) {
          return RoomOpenHelper.ValidationResult(false, """
              |auth_tokens(app.jalririx.data.AuthToken).
              | Expected:
              |""".trimMargin() + _infoAuthTokens + """
              |
              | Found:
              |""".trimMargin() + _existingAuthTokens)
        }
        val _columnsIpLabels: MutableMap<String, TableInfo.Column> = HashMap(3)
        _columnsIpLabels.put("ip", TableInfo.Column("ip", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIpLabels.put("customName", TableInfo.Column("customName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIpLabels.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysIpLabels: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesIpLabels: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoIpLabels: TableInfo = TableInfo("ip_labels", _columnsIpLabels, _foreignKeysIpLabels,
            _indicesIpLabels)
        val _existingIpLabels: TableInfo = TableInfo.read(db, "ip_labels")
        if (!_infoIpLabels.equals(_existingIpLabels)) {
          return RoomOpenHelper.ValidationResult(false, """
              |ip_labels(app.jalririx.data.IpLabel).
              | Expected:
              |""".trimMargin() + _infoIpLabels + """
              |
              | Found:
              |""".trimMargin() + _existingIpLabels)
        }
        // videoId is this table's sole key column, and the empty foreign key set below confirms it
        // has no link to videos.
        val _columnsVideoSelections: MutableMap<String, TableInfo.Column> = HashMap(3)
        _columnsVideoSelections.put("videoId", TableInfo.Column("videoId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoSelections.put("isSelected", TableInfo.Column("isSelected", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoSelections.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVideoSelections: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesVideoSelections: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoVideoSelections: TableInfo = TableInfo("video_selections", _columnsVideoSelections,
            _foreignKeysVideoSelections, _indicesVideoSelections)
        val _existingVideoSelections: TableInfo = TableInfo.read(db, "video_selections")
        if (!_infoVideoSelections.equals(_existingVideoSelections)) {
          return RoomOpenHelper.ValidationResult(false, """
              |video_selections(app.jalririx.data.VideoSelection).
              | Expected:
              |""".trimMargin() + _infoVideoSelections + """
              |
              | Found:
              |""".trimMargin() + _existingVideoSelections)
        }
        // The capacity of 8 matches the eight admin_requests columns, with requestId as the single
        // text key.
        val _columnsAdminRequests: MutableMap<String, TableInfo.Column> = HashMap(8)
        _columnsAdminRequests.put("requestId", TableInfo.Column("requestId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminRequests.put("data", TableInfo.Column("data", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminRequests.put("key", TableInfo.Column("key", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminRequests.put("publicKey", TableInfo.Column("publicKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminRequests.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminRequests.put("expiresAt", TableInfo.Column("expiresAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminRequests.put("isApproved", TableInfo.Column("isApproved", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // notNull false here matches the column created without NOT NULL. Adding NOT NULL on
        // either side alone breaks validation.
        _columnsAdminRequests.put("approvedAt", TableInfo.Column("approvedAt", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAdminRequests: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesAdminRequests: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoAdminRequests: TableInfo = TableInfo("admin_requests", _columnsAdminRequests,
            _foreignKeysAdminRequests, _indicesAdminRequests)
        val _existingAdminRequests: TableInfo = TableInfo.read(db, "admin_requests")
        if (!_infoAdminRequests.equals(_existingAdminRequests)) {
          return RoomOpenHelper.ValidationResult(false, """
              |admin_requests(app.jalririx.data.AdminRequest).
              | Expected:
              |""".trimMargin() + _infoAdminRequests + """
              |
              | Found:
              |""".trimMargin() + _existingAdminRequests)
        }
        // admin_tokens carries requestId as a NOT NULL text column but with no foreign key, as the
        // empty set below shows.
        val _columnsAdminTokens: MutableMap<String, TableInfo.Column> = HashMap(4)
        _columnsAdminTokens.put("token", TableInfo.Column("token", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminTokens.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminTokens.put("expiresAt", TableInfo.Column("expiresAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminTokens.put("requestId", TableInfo.Column("requestId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAdminTokens: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesAdminTokens: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoAdminTokens: TableInfo = TableInfo("admin_tokens", _columnsAdminTokens,
            _foreignKeysAdminTokens, _indicesAdminTokens)
        val _existingAdminTokens: TableInfo = TableInfo.read(db, "admin_tokens")
        if (!_infoAdminTokens.equals(_existingAdminTokens)) {
          return RoomOpenHelper.ValidationResult(false, """
              |admin_tokens(app.jalririx.data.AdminToken).
              | Expected:
              |""".trimMargin() + _infoAdminTokens + """
              |
              | Found:
              |""".trimMargin() + _existingAdminTokens)
        }
        // All ten upload_settings columns are NOT NULL. The allowed MIME types, extensions and
        // types are each stored as a single text value.
        val _columnsUploadSettings: MutableMap<String, TableInfo.Column> = HashMap(10)
        _columnsUploadSettings.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUploadSettings.put("maxFileSizeBytes", TableInfo.Column("maxFileSizeBytes",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUploadSettings.put("allowedMimeTypes", TableInfo.Column("allowedMimeTypes", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUploadSettings.put("allowedExtensions", TableInfo.Column("allowedExtensions", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUploadSettings.put("allowedTypes", TableInfo.Column("allowedTypes", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUploadSettings.put("isUploadEnabled", TableInfo.Column("isUploadEnabled", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUploadSettings.put("requireAdminToken", TableInfo.Column("requireAdminToken",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUploadSettings.put("allowSubdirectories", TableInfo.Column("allowSubdirectories",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUploadSettings.put("maxFilesPerUpload", TableInfo.Column("maxFilesPerUpload",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUploadSettings.put("allowAllFileTypes", TableInfo.Column("allowAllFileTypes",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUploadSettings: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesUploadSettings: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoUploadSettings: TableInfo = TableInfo("upload_settings", _columnsUploadSettings,
            _foreignKeysUploadSettings, _indicesUploadSettings)
        val _existingUploadSettings: TableInfo = TableInfo.read(db, "upload_settings")
        if (!_infoUploadSettings.equals(_existingUploadSettings)) {
          return RoomOpenHelper.ValidationResult(false, """
              |upload_settings(app.jalririx.data.UploadSettings).
              | Expected:
              |""".trimMargin() + _infoUploadSettings + """
              |
              | Found:
              |""".trimMargin() + _existingUploadSettings)
        }
        // Thirteen columns are expected. Four of them, mimeType, folderPath, adminToken and
        // errorMessage, are marked notNull false below.
        val _columnsTusUploadSessions: MutableMap<String, TableInfo.Column> = HashMap(13)
        _columnsTusUploadSessions.put("uploadId", TableInfo.Column("uploadId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTusUploadSessions.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTusUploadSessions.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTusUploadSessions.put("uploadedBytes", TableInfo.Column("uploadedBytes", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The first nullable column of this table. The other three follow at folderPath,
        // adminToken and errorMessage.
        _columnsTusUploadSessions.put("mimeType", TableInfo.Column("mimeType", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTusUploadSessions.put("targetPath", TableInfo.Column("targetPath", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTusUploadSessions.put("folderPath", TableInfo.Column("folderPath", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTusUploadSessions.put("hide", TableInfo.Column("hide", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTusUploadSessions.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTusUploadSessions.put("lastModified", TableInfo.Column("lastModified", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTusUploadSessions.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTusUploadSessions.put("adminToken", TableInfo.Column("adminToken", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTusUploadSessions.put("errorMessage", TableInfo.Column("errorMessage", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTusUploadSessions: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesTusUploadSessions: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoTusUploadSessions: TableInfo = TableInfo("tus_upload_sessions",
            _columnsTusUploadSessions, _foreignKeysTusUploadSessions, _indicesTusUploadSessions)
        val _existingTusUploadSessions: TableInfo = TableInfo.read(db, "tus_upload_sessions")
        if (!_infoTusUploadSessions.equals(_existingTusUploadSessions)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tus_upload_sessions(app.jalririx.data.TusUploadSession).
              | Expected:
              |""".trimMargin() + _infoTusUploadSessions + """
              |
              | Found:
              |""".trimMargin() + _existingTusUploadSessions)
        }
        // server_stats keeps running counters as INTEGER columns, which SQLite stores as signed
        // 64-bit values.
        val _columnsServerStats: MutableMap<String, TableInfo.Column> = HashMap(5)
        _columnsServerStats.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsServerStats.put("totalBytesServed", TableInfo.Column("totalBytesServed", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServerStats.put("totalClientsConnected", TableInfo.Column("totalClientsConnected",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServerStats.put("serverStartTime", TableInfo.Column("serverStartTime", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServerStats.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysServerStats: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesServerStats: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoServerStats: TableInfo = TableInfo("server_stats", _columnsServerStats,
            _foreignKeysServerStats, _indicesServerStats)
        val _existingServerStats: TableInfo = TableInfo.read(db, "server_stats")
        if (!_infoServerStats.equals(_existingServerStats)) {
          return RoomOpenHelper.ValidationResult(false, """
              |server_stats(app.jalririx.data.ServerStats).
              | Expected:
              |""".trimMargin() + _infoServerStats + """
              |
              | Found:
              |""".trimMargin() + _existingServerStats)
        }
        // The failure message below pairs quick_shares with the RenraRen entity, although the
        // table and the class have different names.
        val _columnsQuickShares: MutableMap<String, TableInfo.Column> = HashMap(7)
        _columnsQuickShares.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickShares.put("requestId", TableInfo.Column("requestId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickShares.put("authToken", TableInfo.Column("authToken", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickShares.put("expiresAt", TableInfo.Column("expiresAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickShares.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickShares.put("isEnabled", TableInfo.Column("isEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickShares.put("expiryMinutes", TableInfo.Column("expiryMinutes", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysQuickShares: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesQuickShares: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoQuickShares: TableInfo = TableInfo("quick_shares", _columnsQuickShares,
            _foreignKeysQuickShares, _indicesQuickShares)
        val _existingQuickShares: TableInfo = TableInfo.read(db, "quick_shares")
        if (!_infoQuickShares.equals(_existingQuickShares)) {
          return RoomOpenHelper.ValidationResult(false, """
              |quick_shares(app.jalririx.data.RenraRen).
              | Expected:
              |""".trimMargin() + _infoQuickShares + """
              |
              | Found:
              |""".trimMargin() + _existingQuickShares)
        }
        // Part of the composite key, so renraRenId sits at position 1 and videoId at position 2.
        val _columnsRenraRenFiles: MutableMap<String, TableInfo.Column> = HashMap(3)
        _columnsRenraRenFiles.put("renraRenId", TableInfo.Column("renraRenId", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // Position 2 makes videoId the second column of the composite key (renraRenId, videoId).
        // This matches the PRIMARY KEY order in the CREATE statement, and swapping the positions
        // would fail validation.
        _columnsRenraRenFiles.put("videoId", TableInfo.Column("videoId", "INTEGER", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRenraRenFiles.put("isEnabled", TableInfo.Column("isEnabled", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // Capacity 2 for the two foreign keys. Arguments are: referenced table, ON DELETE action,
        // ON UPDATE action, child columns, parent columns. CASCADE and NO ACTION must match the
        // CREATE statement word for word.
        val _foreignKeysRenraRenFiles: MutableSet<TableInfo.ForeignKey> = HashSet(2)
        _foreignKeysRenraRenFiles.add(TableInfo.ForeignKey("quick_shares", "CASCADE", "NO ACTION",
            listOf("renraRenId"), listOf("id")))
        _foreignKeysRenraRenFiles.add(TableInfo.ForeignKey("videos", "CASCADE", "NO ACTION",
            listOf("videoId"), listOf("id")))
        // Index arguments are the name, unique set to false, the indexed columns and their sort
        // orders. The names must equal those used in the CREATE INDEX statements.
        val _indicesRenraRenFiles: MutableSet<TableInfo.Index> = HashSet(2)
        _indicesRenraRenFiles.add(TableInfo.Index("index_quick_share_files_renraRenId", false,
            listOf("renraRenId"), listOf("ASC")))
        _indicesRenraRenFiles.add(TableInfo.Index("index_quick_share_files_videoId", false,
            listOf("videoId"), listOf("ASC")))
        val _infoRenraRenFiles: TableInfo = TableInfo("quick_share_files",
            _columnsRenraRenFiles, _foreignKeysRenraRenFiles, _indicesRenraRenFiles)
        val _existingRenraRenFiles: TableInfo = TableInfo.read(db, "quick_share_files")
        if (!_infoRenraRenFiles.equals(_existingRenraRenFiles)) {
          return RoomOpenHelper.ValidationResult(false, """
              |quick_share_files(app.jalririx.data.RenraRenFile).
              | Expected:
              |""".trimMargin() + _infoRenraRenFiles + """
              |
              | Found:
              |""".trimMargin() + _existingRenraRenFiles)
        }
        // All thirteen tables matched, so opening continues to onOpen.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "6aff16199f9020f4c24b9cfd43f1c702", "3b69da7599a537af3cc32c10f180ff2b")
    // The name comes from the builder. Room's in-memory builder leaves it null, which gives a
    // database that lives only as long as the connection.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
        .callback(_openCallback).build()
    // The factory chosen on the builder decides which SQLite helper implementation backs the
    // database. This method only supplies the configuration and callback.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Lists every table whose writes should notify observers such as LiveData or Flow queries. A
   * table left out of this list would change without notifying anyone.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // No full-text-search shadow tables and no views exist in this schema, so both maps are empty.
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "videos", "auth_settings",
        "blacklisted_ips", "auth_tokens", "ip_labels", "video_selections", "admin_requests",
        "admin_tokens", "upload_settings", "tus_upload_sessions", "server_stats", "quick_shares",
        "quick_share_files")
  }

  /**
   * Deletes every row of every table but keeps the schema and the room_master_table row. For
   * example, after the call, videos is empty while its id sequence is kept.
   */
  public override fun clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Defers foreign key checks until commit, so the delete order below cannot trip a constraint
      // partway through. Cascades still run immediately: deleting videos empties the matching
      // quick_share_files rows at once.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      // The order follows createAllTables. Parent tables are cleared before quick_share_files,
      // which the deferred check and the cascades allow.
      _db.execSQL("DELETE FROM `videos`")
      _db.execSQL("DELETE FROM `auth_settings`")
      _db.execSQL("DELETE FROM `blacklisted_ips`")
      _db.execSQL("DELETE FROM `auth_tokens`")
      _db.execSQL("DELETE FROM `ip_labels`")
      _db.execSQL("DELETE FROM `video_selections`")
      _db.execSQL("DELETE FROM `admin_requests`")
      _db.execSQL("DELETE FROM `admin_tokens`")
      _db.execSQL("DELETE FROM `upload_settings`")
      _db.execSQL("DELETE FROM `tus_upload_sessions`")
      _db.execSQL("DELETE FROM `server_stats`")
      _db.execSQL("DELETE FROM `quick_shares`")
      _db.execSQL("DELETE FROM `quick_share_files`")
      // Only when every DELETE succeeded. Otherwise endTransaction rolls all of them back
      // together.
      super.setTransactionSuccessful()
    } finally {
      // Commits or rolls back. Both the checkpoint and the VACUUM run in either case because they
      // sit in the finally block.
      super.endTransaction()
      // A full WAL checkpoint copies the logged changes into the main file, so the VACUUM that
      // follows can shrink the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite refuses VACUUM inside a transaction. This check is true only when the caller had
      // its own transaction open, and then the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports. Room checks at
   * build time that the builder supplied every converter listed.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(VideoDao::class.java, VideoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AuthDao::class.java, AuthDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AdminRequestDao::class.java, AdminRequestDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AdminTokenDao::class.java, AdminTokenDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UploadSettingsDao::class.java,
        UploadSettingsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TusUploadSessionDao::class.java,
        TusUploadSessionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ServerStatsDao::class.java,
        ServerStatsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RenraRenDao::class.java, RenraRenDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RenraRenFileDao::class.java,
        RenraRenFileDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because no auto-migration declares a spec class.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so any version upgrade relies on migrations added on the builder or on
   * destructive fallback through dropAllTables.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList()
    return _autoMigrations
  }

  /**
   * Each accessor below returns the lazily built DAO from its field, the same instance on every
   * call for the life of this database object.
   */
  public override fun videoDao(): VideoDao = _videoDao.value

  public override fun authDao(): AuthDao = _authDao.value

  public override fun adminRequestDao(): AdminRequestDao = _adminRequestDao.value

  public override fun adminTokenDao(): AdminTokenDao = _adminTokenDao.value

  public override fun uploadSettingsDao(): UploadSettingsDao = _uploadSettingsDao.value

  public override fun tusUploadSessionDao(): TusUploadSessionDao = _tusUploadSessionDao.value

  public override fun serverStatsDao(): ServerStatsDao = _serverStatsDao.value

  /**
   * Returns the DAO for the RenraRen entity, which validation binds to the quick_shares table.
   */
  public override fun renraRenDao(): RenraRenDao = _renraRenDao.value

  /**
   * Returns the DAO for the RenraRenFile entity, which validation binds to the quick_share_files
   * join table.
   */
  public override fun renraRenFileDao(): RenraRenFileDao = _renraRenFileDao.value
}
