/*
 * Draws the card shown while the server runs: a heading, the local URL beside a share-icon button,
 * a row with a QR toggle and an open-in-browser button, and a QR hint that can appear below them.
 * Callers supply the UI state and callbacks, and each button routes its click through a small
 * callable wrapper; the URL button uses UiActionHandler kind 3, which hands uiState.localUrl to
 * onCopy. The showQr state is shared by the toggle's click handler, its colour, its content and
 * the hint's visibility, so one change to showQr.value updates all four. Content is a ColumnScope
 * extension, so it can only be called inside a Column.
 */
package app.jalririx.ui2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.tutorial.tutorialTarget
import app.jalririx.R
import app.jalririx.admin.StateUpdater
import app.jalririx.admin.InvokeWrapper

/**
 * Holds the inputs for Content; the QR toggle's handler is remembered without keys, so it keeps
 * the showQr it first captured.
 */
class HomeCardContent(
    private val uiState: MainUiState,
    private val onCopy: (String) -> Unit,
    private val onShare: (String, Rect) -> Unit,
    private val onOpen: () -> Unit,
    private val showQr: MutableState<Boolean>
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = "🌐 Server Running",
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(6.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // uiState.localUrl must be non-null whenever this card is composed, or the !!
                    // throws; weight(1f) with maxLines = 1 leaves the button beside it at its
                    // natural width.
                    Text(
                        text = uiState.localUrl!!,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        modifier = Modifier.weight(1f)
                    )
                    Button(
                        onClick = remember(onCopy, uiState) { UiActionHandler(3, onCopy, uiState) },
                        modifier = Modifier.tutorialTarget(
                            "share_button",
                            onShare
                        ),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary
                        ),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Icon(
                            Icons.Default.Share,
                            "Share URL",
                            modifier = Modifier.size(20.dp)
                        )
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top
                ) {
                    Button(
                        onClick = remember {
                            StateUpdater(
                                showQr,
                                20
                            )
                        },
                        modifier = Modifier.tutorialTarget(
                            "qr_toggle_button",
                            onShare
                        ).weight(1f),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (showQr.value) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.secondary
                        ),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        QrToggleButtonContent(showQr)
                    }
                    Button(
                        onClick = remember(onOpen) {
                            InvokeWrapper(
                                10,
                                onOpen
                            )
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.secondary
                        ),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.baseline_travel_explore_24),
                            contentDescription = "Open in Browser",
                            modifier = Modifier.size(20.dp)
                        )
                    }
                }
            }
            // Runs in the Column's scope, so the hint animates in and out below the button rows
            // whenever showQr.value flips.
            AnimatedVisibility(visible = showQr.value) {
                QrScanHintContent(uiState)
            }
        }
    }
}
