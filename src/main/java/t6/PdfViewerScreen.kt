/*
 * Opens the file as a PDF once per video id, renders the current page to a bitmap off the main
 * thread, and shows it scaled to fit. A disposable effect opens the descriptor and the renderer
 * and closes both when the screen leaves. A launched effect keyed on the renderer and the page
 * index redraws whenever either changes, and the navigation overlay turns pages by writing
 * currentPage. An open failure fills errorMessage, which takes precedence over any page.
 */
package t6

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.jalririx.data.VideoEntity
import app.jalririx.ui.AppCoroutine
import app.preview.OpenPreviewAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows [video] one page at a time through [PdfRenderer]. A tap on the page shows or hides the
 * page overlay; the top bar opens the file in another app.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PdfViewerScreen(video: VideoEntity, onBackClick: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val renderer = remember { mutableStateOf<PdfRenderer?>(null) }
    val pageCount = remember { mutableStateOf(0) }
    val currentPage = remember { mutableStateOf(0) }
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val showControls = remember { mutableStateOf(true) }
    BackHandler { onBackClick() }

    // The open runs inside the effect, after the first composition, so the first frame shows the
    // spinner; a new video id closes the old renderer and descriptor before the next file is
    // opened.
    DisposableEffect(video.id) {
        var descriptor: ParcelFileDescriptor? = null
        try {
            descriptor = context.contentResolver.openFileDescriptor(Uri.parse(video.contentUri), "r")
            // A null descriptor fails the !! here and is handled by the catch like any other open
            // failure.
            val pdf = PdfRenderer(descriptor!!)
            renderer.value = pdf
            pageCount.value = pdf.pageCount
        } catch (e: Throwable) {
            // Throwable: where the platform's PDF support is missing, PdfRenderer fails with an
            // Error rather than an exception.
            Log.e("PdfViewerScreen", "Error opening PDF", e)
            errorMessage.value = "Unable to open PDF: ${e.message}"
        }
        // The renderer is closed before the descriptor it reads from.
        onDispose {
            renderer.value?.close()
            descriptor?.close()
        }
    }
    // When the page index changes, Compose cancels the coroutine for the previous page and starts
    // this effect again for the new index.
    LaunchedEffect(renderer.value, currentPage.value) {
        // Nothing renders until an open has succeeded; after a failure the renderer stays null and
        // the error text is shown instead.
        val pdf = renderer.value ?: return@LaunchedEffect
        // The rendered page arrives through the bitmap state, which drives the when below.
        withContext(Dispatchers.IO) { AppCoroutine.renderPage(pdf, bitmap, currentPage)(this) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(video.displayName, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                },
                actions = {
                    IconButton(onClick = { OpenPreviewAction(scope, context, video, 1).invoke() }) {
                        Icon(Icons.AutoMirrored.Filled.OpenInNew, "Open externally")
                    }
                }
            )
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            val page = bitmap.value
            // An error hides any page already drawn, and with neither an error nor a bitmap the
            // spinner shows.
            when {
                errorMessage.value != null -> Text(
                    errorMessage.value!!,
                    Modifier.align(Alignment.Center).padding(24.dp),
                    color = MaterialTheme.colorScheme.error
                )
                // currentPage is zero-based, so index 0 is described as Page 1; a tap anywhere on
                // the page flips the overlay.
                page != null -> Image(
                    page.asImageBitmap(),
                    "Page ${currentPage.value + 1}",
                    Modifier.fillMaxSize().clickable { showControls.value = !showControls.value },
                    contentScale = ContentScale.Fit
                )
                else -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
            // Hidden while pageCount is 0, which covers the time before the open, a failed open
            // and an empty document.
            AnimatedVisibility(showControls.value && pageCount.value > 0, Modifier.align(Alignment.BottomCenter)) {
                PdfNavigationOverlay(currentPage, pageCount)
            }
        }
    }
}

/** The page index held by [state], for callers outside this file. */
fun getCurrentPage(state: MutableState<Int>): Int = state.value
