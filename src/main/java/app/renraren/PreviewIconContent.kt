/*
 * Draws a small badge that shows an item's kind. The badge is a 32 dp circle of 70% opaque black
 * holding a 20 dp white icon. The icon is chosen from the entity's fileType first, then from its
 * mimeType prefix, with a generic file icon as the fallback.
 */
package app.renraren

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.jalririx.data.VideoEntity

class PreviewIconContent(
    private val videoEntity: VideoEntity
) {
    
    @Composable
    fun invoke() {
        // The dark, translucent circle gives the white icon contrast on light or busy backgrounds.
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(
                    Color.Black.copy(alpha = 0.7f),
                    CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // Every branch uses the same description, "Preview", so screen readers are not told
            // the file type.
            Icon(
                imageVector = when {
                    // Branches are tested in order, so fileType wins over mimeType. A "video"
                    // entry gets the play icon whatever its mimeType is, and audio reuses that
                    // same play icon.
                    videoEntity.fileType == "video" -> Icons.Default.PlayArrow
                    videoEntity.fileType == "pdf" -> Icons.Default.Description
                    // Prefix matching covers every subtype, so "image/png" and "image/jpeg" both
                    // pick the image icon. Something like "application/zip" with another fileType
                    // falls through to the generic icon.
                    videoEntity.mimeType.startsWith("image/") -> Icons.Default.Image
                    videoEntity.mimeType.startsWith("audio/") -> Icons.Default.PlayArrow
                    else -> Icons.Default.InsertDriveFile
                },
                contentDescription = "Preview",
                modifier = Modifier.size(20.dp),
                tint = Color.White
            )
        }
    }
}
