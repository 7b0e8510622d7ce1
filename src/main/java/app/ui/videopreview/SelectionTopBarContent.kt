/*
 * Draws a top app bar over a three-colour horizontal gradient that fills the width of an enclosing
 * Box. The bar's own container is transparent, so the gradient shows through behind it. The title
 * slot passes the same video list and state holders on to SelectionTitleContent. The back-arrow
 * navigation icon forwards each tap to the onBack callback.
 */
package app.ui.videopreview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * The opt-in is needed because TopAppBar and TopAppBarDefaults are marked experimental in Material
 * 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelectionTopBarContent(
    videos: List<*>,
    searchQuery: MutableState<String>,
    selectedVideos: MutableState<Set<*>>,
    onBack: () -> Unit
) {
    // The gradient is applied to the Box because topAppBarColors takes a single Color for the
    // container, not a Brush.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.horizontalGradient(
                    listOf(
                        Color(0xFF312E81),
                        Color(0xFF581C87),
                        Color(0xFF831843)
                    )
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // A transparent container lets the gradient show. White title colour, along with the white
        // colours SelectionTitleContent sets itself, keeps the text readable on the dark
        // background.
        TopAppBar(
            title = {
                SelectionTitleContent(
                    videos = videos,
                    searchQuery = searchQuery,
                    selectedVideos = selectedVideos
                )
            },
            navigationIcon = {
                IconButton(onClick = { onBack() }) {
                    // A null description leaves this button without a spoken label for screen
                    // readers.
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
                titleContentColor = Color.White
            )
        )
    }
}
