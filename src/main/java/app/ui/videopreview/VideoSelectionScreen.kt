/*
 * Lets the user pick media files stored in the app database for launching, using a three-column
 * grid of cards that can be filtered by type, extension and search text, with toggling, previews
 * and a confirmation dialog. VideoSelectionScreen keeps all screen state in remembered holders and
 * loads the rows and the stored selection once. It derives the extension menu and the filtered
 * list from that state, and passes the holders down to the grid item, summary and save helpers.
 * Setting any of the three preview holders replaces the whole screen with a viewer until that
 * viewer's back callback clears it. VideoSelectCard keeps no state: it reports taps and long
 * presses and draws its selection from isSelected.
 */
package app.ui.videopreview

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.material.icons.filled.VideoFile
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoEntity
import kotlinx.coroutines.launch
import player.VideoPlayerScreen
import t6.PdfViewerScreen

/**
 * Draws one selectable tile. A tap only calls onToggle with this entity, so the look changes only
 * when the caller passes a new isSelected.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun VideoSelectCard(
    video: VideoEntity,
    isSelected: Boolean,
    onToggle: (VideoEntity) -> Unit,
    onPreview: () -> Unit,
    modifier: Modifier
) {
    // Unselected cards sit at 95% size and animate to full size when selected, so a change in
    // isSelected eases in instead of jumping.
    val scale by animateFloatAsState(
        targetValue = if (isSelected) 1.0f else 0.95f,
        label = "scale"
    )
    
    // then() with an empty Modifier leaves unselected cards with no border; selected cards also
    // get a tinted container and 8dp instead of 2dp elevation.
    Card(
        modifier = modifier
            .scale(scale)
            .then(
                if (isSelected) {
                    Modifier.border(
                        width = 3.dp,
                        brush = Brush.linearGradient(
                            listOf(
                                Color(0xFF6366F1),
                                Color(0xFF8B5CF6),
                                Color(0xFFD946EF)
                            )
                        ),
                        shape = RoundedCornerShape(16.dp)
                    )
                } else Modifier
            ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isSelected)
                MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f)
            else
                MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = if (isSelected) 8.dp else 2.dp
        )
    ) {
        // A short tap toggles selection and a long press asks the caller for a preview; the
        // checkbox below toggles through the same callback.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onClick = { onToggle(video) },
                    onLongClick = { onPreview() }
                )
        ) {
            // Thumbnail
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .background(
                        Brush.linearGradient(
                            listOf(
                                Color(0xFF1A1A2E),
                                Color(0xFF16213E)
                            )
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The branches are checked in order on the lowercased extension, so "MP4" shows
                // the play icon, "FLAC" shows the note, "pdf" shows the PDF icon, and anything
                // else, such as "txt", gets the generic file icon.
                when {
                    video.fileExtension.lowercase() in listOf("mp4", "mkv", "avi", "mov", "wmv", "flv") ->
                        Icon(Icons.Default.PlayCircle, null, Modifier.size(40.dp), tint = Color.White)
                    video.fileExtension.lowercase() in listOf("mp3", "aac", "flac", "wav", "ogg") ->
                        Icon(Icons.Default.MusicNote, null, Modifier.size(40.dp), tint = Color.White)
                    video.fileExtension.lowercase() == "pdf" ->
                        Icon(Icons.Default.PictureAsPdf, null, Modifier.size(40.dp), tint = Color.White)
                    else ->
                        Icon(Icons.Default.VideoFile, null, Modifier.size(40.dp), tint = Color.White)
                }
            }
            
            // Title
            Text(
                video.displayName,
                style = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.Medium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                fontSize = 11.sp
            )
            
            // Checkbox
            Box(modifier = Modifier.fillMaxWidth().padding(6.dp), contentAlignment = Alignment.Center) {
                // The new checked value is ignored and onToggle is called instead, so tapping the
                // card and tapping the box flip the same set held by the caller.
                Checkbox(
                    checked = isSelected,
                    onCheckedChange = { onToggle(video) },
                    modifier = Modifier.size(28.dp),
                    colors = CheckboxDefaults.colors(
                        checkedColor = Color(0xFF6200EE),
                        uncheckedColor = MaterialTheme.colorScheme.outline
                    )
                )
            }
        }
    }
}


/**
 * The state holders are remembered, so they survive recomposition and the viewer swaps below, but
 * not leaving the composition; context feeds both the database and the settings manager.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VideoSelectionScreen(
    context: Context,
    serverRunning: Boolean,
    onNavigateBack: () -> Unit,
    onSelectionUpdated: () -> Unit
) {
    val videos = remember { mutableStateOf<List<VideoEntity>>(emptyList()) }
    val selectedIds = remember { mutableStateOf<Set<Long>>(emptySet()) }
    val isLoading = remember { mutableStateOf(true) }
    val selectedExtension = remember { mutableStateOf<String?>(null) }
    val searchQuery = remember { mutableStateOf("") }
    // Nothing in this function sets these three holders; they are passed to VideoGridItemContent
    // and cleared here only by the viewers' back callbacks.
    val previewVideo = remember { mutableStateOf<VideoEntity?>(null) }
    val selectedPreviewPdf = remember { mutableStateOf<VideoEntity?>(null) }
    val selectedPreviewVideo = remember { mutableStateOf<VideoEntity?>(null) }
    val showErrorDialog = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val db = AppDatabase.get(context)
    // This is registered before the early returns below, so it stays in the composition while a
    // viewer is shown.
    BackHandler { onNavigateBack() }
    val settingsmgr = remember { AppSettingsManager(context) }
    // When false, only entries of type "video" are listed
    val showAllFiles = remember { mutableStateOf(false) }

    // Both effects are keyed on Unit, so they run once each time the screen enters the
    // composition, and each launches its work into the remembered scope.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            // Read once. Later setting changes are not picked up while this screen is shown.
            showAllFiles.value = settingsmgr.loadSettings().enableOtherFiles
        }
    }
    
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            // Rows are read once, so later database changes show only when the screen is composed
            // anew.
            val existing = db.videoDao().getAll()
            videos.value = existing
            // Initial selection comes from the stored video_selections rows.
            selectedIds.value = db.videoDao().getSelectedVideoIds(true).map { it.videoId }.toSet()
            // The loading flag is cleared only after both the list and the selection are set, so
            // the grid first appears with its stored selection already applied.
            isLoading.value = false
        }
    }

    // This list is built from every row, including rows the type filter hides, and is recomputed
    // only when the list instance changes; uppercasing before distinct turns "mp4" and "MP4" into
    // one sorted entry, "MP4".
    val availableExtensions = remember(videos.value) {
        videos.value.map { it.fileExtension.uppercase() }.distinct().sorted()
    }
    
    // Filters run in the order type, extension, search, and the keys cover all four inputs. For
    // example, with showAllFiles false, extension "MP4" and query "cat", a video row with
    // extension mp4 in folder "Cats" passes because the folder name matches without regard to
    // case.
    val filteredVideos = remember(videos.value, selectedExtension.value, showAllFiles.value, searchQuery.value) {
        var list = videos.value
        if (!showAllFiles.value) list = list.filter { it.fileType == "video" }
        // The comparison ignores case, so the uppercase menu value matches extensions stored in
        // lowercase.
        if (selectedExtension.value != null) list = list.filter { it.fileExtension.equals(selectedExtension.value, ignoreCase = true) }
        // A query of only whitespace applies no search, but a query such as " cat" is matched with
        // its space.
        if (searchQuery.value.isNotBlank()) list = list.filter {
            it.displayName.contains(searchQuery.value, ignoreCase = true) ||
            it.fileName.contains(searchQuery.value, ignoreCase = true) ||
            it.folderName.contains(searchQuery.value, ignoreCase = true)
        }
        list
    }
    
    // Precedence is PDF viewer, then video player, then preview; because the remember calls above
    // still run first, the selection and filters are kept while a viewer covers the screen.
    if (selectedPreviewPdf.value != null) {
        PdfViewerScreen(video = selectedPreviewPdf.value!!, onBackClick = { selectedPreviewPdf.value = null })
        return
    }
    if (selectedPreviewVideo.value != null) {
        VideoPlayerScreen(video = selectedPreviewVideo.value!!, onBack = { selectedPreviewVideo.value = null })
        return
    }
    // onSelect toggles the previewed id in the same set the grid reads, so the change shows when
    // the user returns.
    if (previewVideo.value != null) {
        VideoPreviewScreen(
            video = previewVideo.value!!,
            isSelected = selectedIds.value.contains(previewVideo.value!!.id),
            onSelect = {
                val id = previewVideo.value!!.id
                selectedIds.value = if (selectedIds.value.contains(id)) selectedIds.value - id else selectedIds.value + id
            },
            onBack = { previewVideo.value = null }
        )
        return
    }
    // Only the bottom-bar button sets this flag; the text counts all loaded rows, for example "3
    // of 40 files selected", not only the rows that pass the filters.
    if (showErrorDialog.value) {
        AlertDialog(
            onDismissRequest = { showErrorDialog.value = false },
            confirmButton = {
                // Persists the full selected set, including items hidden by the current filters,
                // in place of the stored one; onSelectionUpdated runs only after the write returns.
                TextButton(onClick = remember(coroutineScope, db, onSelectionUpdated) {
                    // The handler is rebuilt only when one of the three keys changes; it receives
                    // the holders rather than their values, so it sees the current selection at
                    // click time.
                    SaveSelectionClick(coroutineScope, db, selectedIds, videos, { showErrorDialog.value = false }, onSelectionUpdated, showErrorDialog)
                }) { Text("Launch") }
            },
            dismissButton = {
                TextButton(onClick = { showErrorDialog.value = false }) { Text("Cancel") }
            },
            icon = { Icon(Icons.Default.PlayCircle, null) },
            title = { Text("Confirm selection") },
            text = { Text("${selectedIds.value.size} of ${videos.value.size} files selected") }
        )
    }
    
    // Select-all works only on the filtered list: if every shown id is selected it removes them,
    // otherwise it adds them all. Hidden selections are never touched, and on an empty list a
    // press adds nothing.
    Scaffold(
        topBar = { TopAppBar(
            title = { Text(text = "Select Videos",
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis) },
            navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.Default.ArrowBack, null) } },
            actions = {
                // Toggles the selection of every file currently listed
                val allShownSelected = filteredVideos.isNotEmpty() && filteredVideos.all { selectedIds.value.contains(it.id) }
                IconButton(onClick = {
                    val shownIds = filteredVideos.map { it.id }.toSet()
                    selectedIds.value = if (allShownSelected) selectedIds.value - shownIds else selectedIds.value + shownIds
                }) { Icon(Icons.Default.SelectAll, null) }
            }
        ) },
        bottomBar = {
            val isButtonEnabled = selectedIds.value.isNotEmpty()
            val count = selectedIds.value.size

            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.surface,
                shadowElevation = 4.dp
            ) {
                // The button is disabled while the set is empty, so "Select files to continue"
                // appears only on a disabled button; the count includes selections the filters
                // hide.
                Button(
                    onClick = { showErrorDialog.value = true },
                    enabled = isButtonEnabled,
                    modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp),
                    shape = RoundedCornerShape(14.dp)
                ) {
                    Text(if (count == 0) "Select files to continue" else "Launch $count items", fontWeight = FontWeight.Bold)
                }
            }
        },
        content = { padding ->
            Column(Modifier.fillMaxSize().padding(padding)) {
                Box(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                    // The summary gets the live holders, so it follows every toggle without extra
                    // wiring.
                    SelectionSummaryContent(serverRunning, selectedIds, videos)
                }
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    OutlinedTextField(
                        value = searchQuery.value,
                        onValueChange = { searchQuery.value = it },
                        modifier = Modifier.weight(1f),
                        singleLine = true,
                        placeholder = { Text("Search") }
                    )
                    // The open flag is remembered at this point in the Row, so only this menu uses
                    // it, and closing happens in each item's onClick as well as on dismiss.
                    var expanded by remember { mutableStateOf(false) }
                    Box {
                        IconButton(onClick = { expanded = true }) { Icon(Icons.Default.FilterList, null) }
                        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                            // "All" clears the extension filter to null, which the filtered list
                            // treats as no extension filter.
                            DropdownMenuItem(
                                text = { Text("All") },
                                onClick = { selectedExtension.value = null; expanded = false })
                            availableExtensions.forEach { ext ->
                                DropdownMenuItem(
                                    text = { Text(ext) },
                                    onClick = {
                                        selectedExtension.value = ext
                                        expanded = false
                                    }
                                )
                            }
                        }
                    }
                }
                // The empty message checks the unfiltered list, so when the filters hide every row
                // an empty grid is shown instead of the message.
                if (isLoading.value) {
                    Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                } else if (videos.value.isEmpty()) {
                    Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                        Text("No files found")
                    }
                } else {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize().weight(1f),
                        contentPadding = PaddingValues(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Items are keyed by id so they keep their identity as filters change, and
                        // lazy grids reject duplicate keys. The three preview holders are cast to
                        // MutableState<Any?> for VideoGridItemContent, and its result is invoked
                        // with the index.
                        items(filteredVideos.size, key = { filteredVideos[it].id }) { index ->
                            @Suppress("UNCHECKED_CAST")
                            with(VideoGridItemContent(
                                filteredVideos, selectedIds, selectedPreviewVideo as MutableState<Any?>,
                                selectedPreviewPdf as MutableState<Any?>, previewVideo as MutableState<Any?>
                            )) { invoke(index) }
                        }
                    }
                }
            }
        }
    )
}
