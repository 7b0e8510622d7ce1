/*
 * Applies a chosen folder by stopping the file watcher service, indexing the folder on an IO
 * coroutine when shouldIndex is true, and then restarting the watcher with the folder's URI if
 * settings enable it.
 */
package app.jalririx.ui2

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.jalririx.service.FileWatcherService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun applyFolderSelection(
    mainViewModel: AppViewModel,
    context: Context,
    shouldIndex: Boolean,
    displayName: String,
    safUri: String
) {
    // Always stop any running watcher first
    context.stopService(Intent(context, FileWatcherService::class.java))

    if (shouldIndex) {
        // The launch returns at once and is not awaited, so the watcher below may start before
        // indexing finishes.
        mainViewModel.viewModelScope.launch(Dispatchers.IO) {
            mainViewModel.indexFolderFromTree(context, safUri)
        }
    } else {
        Log.d(
            "MainViewModel",
            "Same folder selected ($safUri), skipping indexing"
        )
    }

    // Always restart watcher if enabled
    val settings = mainViewModel.settingsManager.loadSettings()
    if (settings.enableFileWatcher) {
        context.startService(
            Intent(context, FileWatcherService::class.java).apply {
                // The watcher receives the tree URI string under the "folder_uri" key.
                putExtra("folder_uri", safUri)
            }
        )
    }
}
