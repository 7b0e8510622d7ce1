/*
 * Draws a file picker screen: a card that calls goBack when tapped, a search field bound to query,
 * a count of selected files, then a spinner, an empty message or a grid of files. The caller owns
 * every MutableState passed in, and this screen both reads and writes it. Typing and clearing
 * update query. Selection and the opened file states are handed on to each grid item. The shown
 * code never filters files by query: query only decides whether the clear button shows and which
 * empty message appears.
 */
package app.renraren

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.jalririx.data.VideoEntity

/**
 * Holds the state the caller shares with the screen. files is a plain list, so this instance only
 * ever shows the list it was built with.
 */
class RenraRenSelectionContent2(
    val goBack: () -> Unit,
    val files: List<VideoEntity>,
    val query: MutableState<String>,
    val selectedIds: MutableState<Set<Long>>,
    val isLoading: MutableState<Boolean>,
    val videoState: MutableState<VideoEntity?>,
    val pdfState: MutableState<VideoEntity?>,
    val imageState: MutableState<VideoEntity?>,
    val audioState: MutableState<VideoEntity?>,
    val otherState: MutableState<VideoEntity?>,
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        androidx.compose.foundation.layout.Column(
            modifier = androidx.compose.ui.Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))

            // Server info card
            androidx.compose.material3.Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = goBack),
                colors = androidx.compose.material3.CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer.copy(
                        alpha = 0.5f
                    )
                ),
            ) {
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    androidx.compose.foundation.layout.Column {
                        androidx.compose.material3.Text(
                            "WiFi Gallery Server",
                            style = androidx.compose.material3.MaterialTheme.typography.titleSmall
                        )
                    }
                }
            }

            androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))

            // Search box
            androidx.compose.material3.OutlinedTextField(
                value = query.value,
                onValueChange = { query.value = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { androidx.compose.material3.Text("Search files...") },
                leadingIcon = {
                    androidx.compose.material3.Icon(
                        Icons.Default.Info,
                        contentDescription = null
                    )
                },
                trailingIcon = {
                    if (query.value.isNotEmpty()) {
                        androidx.compose.material3.IconButton(onClick = { query.value = "" }) {
                            androidx.compose.material3.Icon(
                                Icons.Default.Close, "Clear"
                            )
                        }
                    }
                },
                singleLine = true
            )

            androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))

            // Selection count
            if (selectedIds.value.isNotEmpty()) {
                androidx.compose.material3.Text(
                    "${selectedIds.value.size} file${if (selectedIds.value.size == 1) "" else "s"} selected",
                    color = MaterialTheme.colorScheme.primary,
                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium
                )
                androidx.compose.foundation.layout.Spacer(Modifier.height(8.dp))
            }

            // Files list
            if (isLoading.value) {
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    androidx.compose.material3.CircularProgressIndicator()
                }
            } else if (files.isEmpty()) {
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    androidx.compose.foundation.layout.Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        androidx.compose.material3.Icon(
                            Icons.Default.Info,
                            contentDescription = null,
                            modifier = Modifier.size(64.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))
                        androidx.compose.material3.Text(
                            if (query.value.isNotBlank()) "No files found" else "No files available",
                            style = androidx.compose.material3.MaterialTheme.typography.titleMedium
                        )
                    }
                }
            } else {
                androidx.compose.foundation.lazy.grid.LazyVerticalGrid(
                    columns = androidx.compose.foundation.lazy.grid.GridCells.Adaptive(minSize = 160.dp),
                    modifier = Modifier,
                    contentPadding = PaddingValues(bottom = 80.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Items are keyed by id so that each item's remembered callbacks follow the
                    // same file when the list is filtered or reordered. Duplicate ids in files
                    // make the grid throw.
                    items(files.size, key = { files[it].id }) { index ->
                        VideoGridItemContent(index, files, selectedIds, videoState, pdfState, imageState, audioState, otherState)
                    }
                }
            }
        }
    }
}
