/*
 * Immutable snapshot of the app's settings; every default matches the fallback that
 * AppSettingsManager.loadSettings passes to SharedPreferences, so an empty store loads as
 * AppSettings().
 */
package app.jalririx.data

data class AppSettings(
    val serverPort: Int = 8080,
    val useCustomPort: Boolean = false,
    val selectedFolderUri: String? = null,
    val lastIndexedFolderUri: String? = null,
    val lastIndexTime: Long = 0L,
    val isServerRunning: Boolean = false,
    val enablePassword: Boolean = false,
    val enableFileWatcher: Boolean = true,
    val thumbnailQuality: Int = 80,
    val maxThumbnailSize: Int = 320,
    val autoIndexOnStart: Boolean = true,
    val selectiveSharing: Boolean = false,
    val dlnaEnabled: Boolean = false,
    val enableOtherFiles: Boolean = false
)
