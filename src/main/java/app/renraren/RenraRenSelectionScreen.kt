package app.renraren

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.core.FilePreviewModal
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoEntity
import app.jalririx.ui2.MainViewModel
import kotlinx.coroutines.CoroutineScope
import player.VideoPlayerScreen
import t6.PdfViewerScreen
import ui.auth.AuthActionLambda

/**
 * Pick indexed files and make a time-limited quick-share link of them. The FAB opens the expiry
 * dialog while the server runs and a warning while it does not; the dialog then shows the link
 * with Copy and Share. [localUrl] is the running server's address, which the view model's
 * createRenraRenAction also reads.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RenraRenSelectionScreen(
    context: Context,
    serverRunning: Boolean,
    localUrl: String?,
    onNavigateBack: () -> Unit,
    onViewActiveShares: () -> Unit
) {
    val viewModel: MainViewModel = viewModel()
    val database = remember(context) { AppDatabase.get(context) }
    val settings = remember(context) { AppSettingsManager(context) }
    val scope = rememberCoroutineScope()

    val allFiles = remember { mutableStateOf<List<VideoEntity>>(emptyList()) }
    val query = remember { mutableStateOf("") }
    val selectedIds = remember { mutableStateOf<Set<Long>>(emptySet()) }
    val isLoading = remember { mutableStateOf(true) }
    val loadError = remember { mutableStateOf<String?>(null) }
    // The file a grid tap opened, one state a kind (VideoSelectionHandler).
    val videoState = remember { mutableStateOf<VideoEntity?>(null) }
    val pdfState = remember { mutableStateOf<VideoEntity?>(null) }
    val imageState = remember { mutableStateOf<VideoEntity?>(null) }
    val audioState = remember { mutableStateOf<VideoEntity?>(null) }
    val otherState = remember { mutableStateOf<VideoEntity?>(null) }
    val showServerWarning = remember { mutableStateOf(false) }
    val showQuickShareDialog = remember { mutableStateOf(false) }
    val selectedOption = remember { mutableStateOf<DurationOption>(FiveMinuteOption.INSTANCE) }
    val isCustom = remember { mutableStateOf(false) }
    val customText = remember { mutableStateOf("") }
    val requestId = remember { mutableStateOf<String?>(null) }
    // Null until a link is created; then the dialog shows it.
    val link = remember { mutableStateOf<String?>(null) }

    BackHandler(onBack = onNavigateBack)

    LaunchedEffect(Unit) {
        @Suppress("UNCHECKED_CAST")
        val load = RenraRenLoadEffect(scope, settings, database, allFiles, isLoading, selectedIds, loadError, null)
            as suspend CoroutineScope.() -> Unit
        load()
    }
    LaunchedEffect(loadError.value) {
        loadError.value?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }

    val files = allFiles.value.filter {
        query.value.isBlank() || it.displayName.contains(query.value, ignoreCase = true) ||
            it.fileName.contains(query.value, ignoreCase = true) || it.folderName.contains(query.value, ignoreCase = true)
    }

    // The viewers replace the screen by returning early, as in VideoSelectionScreen; closing one
    // clears its state, and the selection above is kept.
    pdfState.value?.let { PdfViewerScreen(video = it, onBackClick = { pdfState.value = null }); return }
    videoState.value?.let { VideoPlayerScreen(video = it, onBack = { videoState.value = null }); return }
    audioState.value?.let { VideoPlayerScreen(video = it, onBack = { audioState.value = null }); return }
    imageState.value?.let { ImagePreviewScreen(it, onBack = { imageState.value = null }); return }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Quick Share") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Back") }
                },
                actions = {
                    TextButton(onClick = onViewActiveShares) { ActiveSharesButtonLabel() }
                }
            )
        },
        bottomBar = { SharesSurface(files, isLoading, selectedIds) },
        floatingActionButton = {
            // The FAB shows only while something is selected.
            AnimatedVisibility(visible = selectedIds.value.isNotEmpty()) {
                AnimatedFabContent(serverRunning, selectedIds, showServerWarning, showQuickShareDialog)
            }
        }
    ) { padding ->
        RenraRenSelectionContent2(
            onNavigateBack, files, query, selectedIds, isLoading,
            videoState, pdfState, imageState, audioState, otherState
        )(padding)
    }

    // Any other file opens the modal over the screen.
    otherState.value?.let { FilePreviewModal(it, onDismiss = { otherState.value = null }) }

    if (showServerWarning.value) {
        AlertDialog(
            onDismissRequest = { showServerWarning.value = false },
            confirmButton = { TextButton(onClick = { showServerWarning.value = false }) { Text("OK") } },
            icon = { Icon(Icons.Default.Warning, contentDescription = null) },
            title = { Text("Server Not Running") },
            text = { Text("Start the server first: a quick share link only works while the server runs.") }
        )
    }

    if (showQuickShareDialog.value) {
        // Done closes the dialog and forgets the link, so the next FAB press asks for a new expiry.
        val close = { showQuickShareDialog.value = false; link.value = null; requestId.value = null }
        AlertDialog(
            onDismissRequest = close,
            icon = {
                Icon(
                    if (link.value != null) Icons.Default.CheckCircle else Icons.Default.Schedule,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
            },
            title = { Text(if (link.value != null) "Quick Share Link Created" else "Set Expiry Time") },
            text = { RenraRenSelectionContent3(link, requestId.value, context, selectedOption, isCustom, customText)() },
            confirmButton = {
                if (link.value != null) {
                    Button(onClick = close) { Text("Done") }
                } else {
                    // A typed custom value must be a positive number of minutes.
                    val enabled = !isCustom.value || (customText.value.toIntOrNull() ?: 0) > 0
                    // Typed value wins when custom is chosen; otherwise the option decides. The
                    // minutes chosen are written back into the custom field.
                    Button(
                        onClick = remember(viewModel, context) {
                            AuthActionLambda(scope, isCustom, customText, selectedOption, customText, viewModel, context, requestId, link, selectedIds)
                        },
                        enabled = enabled
                    ) { Text("Create Link") }
                }
            },
            dismissButton = {
                if (link.value == null) TextButton(onClick = close) { Text("Cancel") }
            }
        )
    }
}
