/*
 * Shows a full-screen preview of an item's image. The entity's contentUri string is parsed into a
 * Uri and passed to Coil's AsyncImage, which loads it asynchronously. The image is drawn inside a
 * centered box that fills the space left after the caller's padding.
 */
package app.renraren

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.foundation.layout.PaddingValues
import app.jalririx.data.VideoEntity
import coil.compose.AsyncImage

class ImagePreviewContent(
    private val videoEntity: VideoEntity
) {
  
  @Composable
  fun invoke(padding: PaddingValues) {
    // padding comes after fillMaxSize, so the box takes the full size and then insets its content
    // by the caller's PaddingValues.
    Box(
        modifier = Modifier.fillMaxSize().padding(padding),
        contentAlignment = Alignment.Center
    ) {
      // ContentScale.Fit keeps the aspect ratio: a 4000x2000 image in a 1000x1000 area is drawn at
      // 1000x500, and the remaining space stays empty.
      AsyncImage(
          model = Uri.parse(videoEntity.contentUri),
          contentDescription = videoEntity.displayName,
          modifier = Modifier.fillMaxSize(),
          contentScale = ContentScale.Fit
      )
    }
  }
}
