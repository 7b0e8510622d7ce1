/*
 * Shows a prebuilt QR bitmap centred in a padded box that fills the card; label is used only in
 * the image's content description for accessibility.
 */
package app.jalririx.ui2

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp

class QrCodeCardContent(
    private val label: String,
    private val qrBitmap: Bitmap
) {
    @Composable
    fun ColumnScope.Content() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            contentAlignment = Alignment.Center
        ) {
            // The Image's default ContentScale.Fit scales the bitmap to the padded box while
            // keeping its aspect ratio, so no part of the code is cropped.
            Image(
                bitmap = qrBitmap.asImageBitmap(),
                contentDescription = "QR Code for $label",
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
