package app.jalririx.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The app's one Room database. Its schema and DAOs are the hand-kept AppDatabase_Impl and *_Impl
 * classes, which Room finds by name.
 */
@Database(
    entities = [VideoEntity::class, AuthSettings::class, BlacklistedIp::class, AuthToken::class,
        IpLabel::class, VideoSelection::class, AdminRequest::class, AdminToken::class,
        UploadSettings::class, TusUploadSession::class, ServerStats::class, RenraRen::class,
        RenraRenFile::class],
    version = 23,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun videoDao(): VideoDao
    abstract fun authDao(): AuthDao
    abstract fun adminRequestDao(): AdminRequestDao
    abstract fun adminTokenDao(): AdminTokenDao
    abstract fun uploadSettingsDao(): UploadSettingsDao
    abstract fun tusUploadSessionDao(): TusUploadSessionDao
    abstract fun serverStatsDao(): ServerStatsDao
    abstract fun renraRenDao(): RenraRenDao
    abstract fun renraRenFileDao(): RenraRenFileDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun get(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "jalririx.db"
                ).build().also { instance = it }
            }
    }
}
