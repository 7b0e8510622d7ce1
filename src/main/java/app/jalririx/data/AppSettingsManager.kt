/*
 * Persists AppSettings in SharedPreferences. loadSettings rebuilds a whole snapshot from the
 * stored keys. saveSettings writes every field in one batched edit, and each update method
 * rewrites only one or two keys. All writes use apply(), so the in-memory values change at once
 * and reach disk in the background; a loadSettings right after an update already sees the new
 * value. A caller that holds an older AppSettings and later passes it to saveSettings overwrites
 * any single-key updates made in between.
 */
package app.jalririx.data

import android.content.Context
import android.content.SharedPreferences

/**
 * All keys live in one private file, "jalririx_settings". The key strings are shared between
 * loadSettings, saveSettings and the update methods, so renaming one orphans its stored value.
 */
class AppSettingsManager(private val context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("jalririx_settings", Context.MODE_PRIVATE)

    /**
     * A missing key falls back to its own default, so a store where only server_port was written
     * still returns defaults for the other thirteen fields.
     */
    fun loadSettings(): AppSettings {
        //Cargar configuraciones desde SharedPreferences
        return AppSettings(
            serverPort = prefs.getInt("server_port", 8080),
            useCustomPort = prefs.getBoolean("use_custom_port", false),
            selectedFolderUri = prefs.getString("selected_folder_uri", null),
            lastIndexedFolderUri = prefs.getString("last_indexed_folder_uri", null),
            lastIndexTime = prefs.getLong("last_index_time", 0L),
            isServerRunning = prefs.getBoolean("is_server_running", false),
            enablePassword = prefs.getBoolean("enable_password", false),
            enableFileWatcher = prefs.getBoolean("enable_file_watcher", true),
            thumbnailQuality = prefs.getInt("thumbnail_quality", 80),
            maxThumbnailSize = prefs.getInt("max_thumbnail_size", 320),
            autoIndexOnStart = prefs.getBoolean("auto_index_on_start", true),
            selectiveSharing = prefs.getBoolean("selective_sharing", false),
            dlnaEnabled = prefs.getBoolean("dlna_enabled", false),
            enableOtherFiles = prefs.getBoolean("enable_other_files", false)
        ).also {
            it.toString()
        }
    }

    /**
     * Passing a null value to putString removes that key, so a null selectedFolderUri saved here
     * loads back as null rather than as a string.
     */
    fun saveSettings(settings: AppSettings) {
        prefs.edit().apply {
            putInt("server_port", settings.serverPort)
            putBoolean("use_custom_port", settings.useCustomPort)
            putString("selected_folder_uri", settings.selectedFolderUri)
            putString("last_indexed_folder_uri", settings.lastIndexedFolderUri)
            putLong("last_index_time", settings.lastIndexTime)
            putBoolean("is_server_running", settings.isServerRunning)
            putBoolean("enable_password", settings.enablePassword)
            putBoolean("enable_file_watcher", settings.enableFileWatcher)
            putInt("thumbnail_quality", settings.thumbnailQuality)
            putInt("max_thumbnail_size", settings.maxThumbnailSize)
            putBoolean("auto_index_on_start", settings.autoIndexOnStart)
            putBoolean("selective_sharing", settings.selectiveSharing)
            putBoolean("dlna_enabled", settings.dlnaEnabled)
            putBoolean("enable_other_files", settings.enableOtherFiles)
            // All fourteen puts are committed together by this single apply, so a concurrent
            // reader never sees half of the snapshot written.
            apply()
            settings.toString()
        }
    }

    //Métodos de actualización individuales
    fun updateSelectedFolder(uri: String?) {
        // A null uri removes the key, and the next loadSettings reports selectedFolderUri as null.
        prefs.edit().putString("selected_folder_uri", uri).apply()
    }

    fun updateServerPort(port: Int) {
        prefs.edit().putInt("server_port", port).apply()
    }

    fun updateServerRunning(isRunning: Boolean) {
        prefs.edit().putBoolean("is_server_running", isRunning).apply()
    }
    
    fun updatePasswordEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("enable_password", enabled).apply()
    }
    
    fun updateUseCustomPort(useCustom: Boolean) {
        prefs.edit().putBoolean("use_custom_port", useCustom).apply()
    }

    /**
     * Folder and timestamp go into one edit so they are committed together. lastIndexTime defaults
     * to the moment of the call, which loadSettings later returns as lastIndexTime.
     */
    fun updateIndexState(
        folderUri: String,
        lastIndexTime: Long = System.currentTimeMillis()
    ) {
        prefs.edit().apply {
            putString("last_indexed_folder_uri", folderUri)
            putLong("last_index_time", lastIndexTime)
            apply()
        }
    }

    fun updateSelectiveSharing(enabled: Boolean) {
        prefs.edit().putBoolean("selective_sharing", enabled).apply()
    }

    fun updateDlnaEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("dlna_enabled", enabled).apply()
    }

    fun updateEnableOtherFiles(enabled: Boolean) {
        prefs.edit().putBoolean("enable_other_files", enabled).apply()
    }

    /**
     * Removes every key in the preferences file, so the next loadSettings returns pure defaults,
     * for example serverPort 8080 and enableFileWatcher true.
     */
    fun clearSettings() {
        prefs.edit().clear().apply()
    }
}
