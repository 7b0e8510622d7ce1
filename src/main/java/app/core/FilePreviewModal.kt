package app.core

import android.text.format.Formatter
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.InsertDriveFile
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import app.jalririx.data.VideoEntity
import app.preview.OpenPreviewAction

/** The file's name, type, size and folder, with a button that opens it in another app. */
@Composable
fun FilePreviewModal(entity: VideoEntity, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.AutoMirrored.Filled.InsertDriveFile, null) },
        title = { Text(entity.displayName, maxLines = 2, overflow = TextOverflow.Ellipsis) },
        text = {
            Column {
                Text("Type: ${entity.mimeType}")
                Text("Size: ${Formatter.formatShortFileSize(context, entity.fileSizeBytes)}")
                Text("Folder: ${entity.folderName}")
            }
        },
        confirmButton = {
            TextButton(onClick = { OpenPreviewAction(scope, context, entity, 0).invoke() }) { Text("Open with App") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Close") } }
    )
}
