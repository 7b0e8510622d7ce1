/*
 * Immutable snapshot of the main screen's state; every field has a default, so an empty
 * constructor describes the idle screen with no folder, port 8080, server stopped and nothing
 * indexing.
 */
package app.jalririx.ui2

/**
 * The port is kept as text next to its own portError message, and localUrl is what
 * createRenraRenAction and the QR hint read.
 */
data class MainUiState(
    val selectedFolderUri: String? = null,
    val selectedFolderName: String? = null,
    val useCustomPort: Boolean = false,
    val port: String = "8080",
    val portError: String? = null,
    val serverRunning: Boolean = false,
    val serverError: String? = null,
    val localUrl: String? = null,
    val stats: Stats? = null,
    val isIndexing: Boolean = false,
    val indexingProgress: IndexingProgress? = null,
    val selectiveSharing: Boolean = false,
    val selectedVideoCount: Int = 0,
    val dlnaEnabled: Boolean = false,
    val enableOtherFiles: Boolean = false,
    val showServerOnboarding: Boolean = false,
    val isHomeReady: Boolean = false
)

/** Progress of a folder index: ModifyUiStateJob builds it as (current, total, label). */
data class IndexingProgress(val current: Int, val total: Int, val label: String)
