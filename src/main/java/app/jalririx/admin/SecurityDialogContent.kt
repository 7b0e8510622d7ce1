package app.jalririx.admin

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The approval dialog of [AdminApprovalPopup]: who asks, then Scan QR Code / Deny; after the scan
 * the result (approved, failed) or, with no approval within the request's minute, the timeout.
 */
@Composable
fun SecurityDialogContent(
    onDismiss: () -> Unit,
    onScanComplete: () -> Unit,
    scanState: ScanState,
    requesterLoginId: String,
    qrData: String?
) {
    // The dialog's own copy of the state: it follows the popup's, and the timeout can end it.
    val resultState = remember { mutableStateOf(ScanState.INITIAL) }
    LaunchedEffect(scanState) { resultState.value = scanState }
    LaunchedEffect(Unit) { TimeoutCoroutine.start(true, resultState) }
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)),
        contentAlignment = Alignment.Center
    ) {
        Card(Modifier.fillMaxWidth().padding(24.dp)) {
            Column(
                Modifier.padding(24.dp).fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(Icons.Default.Security, contentDescription = null, modifier = Modifier.size(48.dp), tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.height(12.dp))
                Text("Admin Login Request", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                Text("Requested by: $requesterLoginId", style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
                Spacer(Modifier.height(16.dp))
                when (resultState.value) {
                    ScanState.SUCCESS -> {
                        Text(
                            "QR code scanned. Request approved.",
                            color = MaterialTheme.colorScheme.primary,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyLarge
                        )
                        Spacer(Modifier.height(16.dp))
                        Button(onClick = onDismiss) { with(OkButtonContent) { Content() } }
                    }
                    ScanState.FAILED -> {
                        with(FailedMessageContent) { Content() }
                        Button(onClick = onDismiss) { with(ConfirmButtonContent) { Content() } }
                    }
                    ScanState.TIMEOUT -> {
                        with(TimeoutMessageContent) { Content() }
                        OutlinedButton(onClick = onDismiss) { with(CloseButtonContent) { Content() } }
                    }
                    else -> {
                        Text(
                            "Scan the QR code shown on the web page to approve this login.",
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Spacer(Modifier.height(16.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            OutlinedButton(onClick = onDismiss) { with(DenyButtonContent) { Content() } }
                            // Kind 0: the scan starts only from the dialog's first state.
                            val startScan = remember(onScanComplete) { StateEffect(resultState, onScanComplete, 0) }
                            Button(onClick = { startScan.invoke() }) {
                                with(ScanQrButtonContent) { Content() }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The full-screen scanner over the dialog; back leaves it without a result.
 */
@Composable
fun SecurityScannerOverlays(onScanResult: (String?) -> Unit, onBackPressed: () -> Unit) {
    BackHandler(onBack = onBackPressed)
    AdminQrScannerDialogContent(onQrResult = { onScanResult(it) }, onDismiss = onBackPressed, modifier = Modifier.fillMaxSize())
}
