/*
 * Renders a fallback card for a video that can't play in the preview: a warning badge, a title, a
 * message supplied by the caller, then three full-width actions. The message comes from the shared
 * subtitle state, and reading it here makes the card recompose when that state changes. The caller
 * owns the selection: the share box only reports taps through onToggleShare and redraws once a new
 * selected value is passed in. The first action calls openWithAnotherApp with the given context
 * and video, while the last one hands off to onOpenWithApp.
 */
package app.ui.videopreview

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.jalririx.data.VideoEntity

@Composable
fun ColumnScope.VideoPreviewCardContent(subtitle: MutableState<String?>, video: VideoEntity, context: Context, selected: Boolean, onToggleShare: () -> Unit, onOpenWithApp: () -> Unit) {
	// Although the function extends ColumnScope, it lays out its own padded column and uses the
	// receiver scope for nothing shown here.
	androidx.compose.foundation.layout.Column(Modifier.padding(28.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
		// The circle uses the icon's tint color at 20% alpha, so the 80dp background behind the
		// 48dp icon is a faint version of the same color.
		Box(Modifier.size(80.dp).background(color = Color(4294286859L).copy(alpha = 0.2f), shape = CircleShape), contentAlignment = Alignment.Center) {
			Icon(Icons.Default.Warning, null, Modifier.size(48.dp), tint = Color(4294286859L))
		}
		Spacer(Modifier.height(20.dp))
		Text("Can't Play in Preview", Modifier.fillMaxWidth(), color = Color.White, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge)
		Spacer(Modifier.height(12.dp))
		// Precondition: subtitle must hold a non-null message before this card is composed,
		// because the !! throws NullPointerException on null. The value is read during
		// composition, so changing subtitle.value recomposes this text.
		val msg = subtitle.value!!
		Text(msg, Modifier.fillMaxWidth(), color = Color.White.copy(alpha = 0.8f), textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
		Spacer(Modifier.height(28.dp))
		// spacedBy(12.dp) puts 12dp between each pair of the three actions, so the actions need no
		// spacers of their own.
		androidx.compose.foundation.layout.Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
			// clickable comes after fillMaxWidth and height, so the whole 56dp strip is the tap
			// target. The tap goes straight to openWithAnotherApp rather than through a callback
			// parameter.
			Box(Modifier.fillMaxWidth().height(56.dp).background(Brush.horizontalGradient(listOf(Color(4284704497L), Color(4287323382L))), RoundedCornerShape(12.dp)).clickable { openWithAnotherApp(context, video) }, contentAlignment = Alignment.Center) {
				Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
					Icon(Icons.Default.PlayArrow, null, Modifier.size(24.dp), tint = Color.White)
					Spacer(Modifier.width(12.dp))
					androidx.compose.foundation.layout.Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
						Text("Open with Another App", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
						Text("Try VLC, MX Player, or other video apps", color = Color.White.copy(alpha = 0.8f), style = MaterialTheme.typography.bodySmall)
					}
				}
			}
			// The gradient, icon and label all switch on the same selected flag, so they always
			// agree with each other. Tapping only calls onToggleShare, and nothing in this card
			// changes selected.
			Box(Modifier.fillMaxWidth().height(56.dp).background(brush = if (selected) Brush.horizontalGradient(listOf(
				Color(4279286145L), Color(4278556265L)
			)) else Brush.horizontalGradient(listOf(Color(4293870660L), Color(4292617766L))), shape = RoundedCornerShape(12.dp)).clickable { onToggleShare() }, contentAlignment = Alignment.Center) {
				Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
					Icon(imageVector = if (selected) Icons.Default.CheckCircle else Icons.Default.Close, null, Modifier.size(24.dp), tint = Color.White)
					Spacer(Modifier.width(12.dp))
					Text(if (selected) "✓ Selected for Sharing" else "✗ Don't Share This Video", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
				}
			}
			// Unlike the first action, this button hands control to the caller's onOpenWithApp, so
			// the caller decides what opening with the default player does.
			OutlinedButton(onClick = onOpenWithApp, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White), border = BorderStroke(2.dp, Color.White.copy(alpha = 0.5f))) {
				Icon(Icons.Default.PlayArrow, null, Modifier.size(20.dp))
				Spacer(Modifier.width(8.dp))
				Text("Open with Default Player", fontWeight = FontWeight.SemiBold)
			}
		}
	}
}
