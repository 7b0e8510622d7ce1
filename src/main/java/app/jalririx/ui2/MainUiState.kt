package app.jalririx.ui2

/**
 * port stays text so an invalid entry can be held alongside portError.
 */
data class MainUiState(
    val selectedFolderUri: String?,
    val selectedFolderName: String?,
    val useCustomPort: Boolean,
    val port: String,
    val portError: String?,
    val serverRunning: Boolean,
    val serverError: String?,
    val localUrl: String?,
    val stats: Stats?,
    val isIndexing: Boolean,
    val indexingProgress: IndexingProgress?,
    val selectiveSharing: Boolean,
    val selectedVideoCount: Int,
    val dlnaEnabled: Boolean,
    val enableOtherFiles: Boolean,
    val showServerOnboarding: Boolean
)
