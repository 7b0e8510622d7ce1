/*
 * Lets the user scan a QR code and passes the scanned session id, together with serverUrl, to
 * sendUrl, then shows progress, success or failure. Three remembered states drive the screen.
 * scanning swaps the whole surface for QrScanner, sending shows a spinner while the launched
 * coroutine runs, and sendState (SendIdle at first) picks between the success card, the error card
 * and the idle card. The flow starts when Scan QR Code sets scanning. A scan result then clears
 * scanning, sets sending and launches sendUrl. Once sendUrl returns, sending is cleared and
 * whatever sendState holds decides the next card.
 */
package app.jalririx.qr2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.room.sendUrl
import kotlinx.coroutines.launch
import qrsend.QrSender
import qrsend.SendError
import qrsend.SendIdle
import qrsend.SendSuccess

/**
 * QR sharing: scan the QR code a web page shows (its session id) and send it [serverUrl], so the
 * browser opens this server. Shows the send's success or its error.
 */
@Composable
fun QrSharingScreen(serverUrl: String, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    // Remembered so that every send from this screen uses the same QrSender instance across
    // recompositions.
    val sender = remember { QrSender() }
    // The scope belongs to this composition, so a send still running is cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    val scanning = remember { mutableStateOf(false) }
    val sending = remember { mutableStateOf(false) }
    // Typed Any because the three send states are told apart here only by is-checks; it starts at
    // SendIdle, so the idle card shows first.
    val sendState: MutableState<Any> = remember { mutableStateOf(SendIdle) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    Surface(modifier.fillMaxSize()) {
        // While scanning, the scanner replaces the whole surface and the status column is not
        // composed at all.
        if (scanning.value) {
            // Clearing scanning and setting sending in the same callback makes the next frame go
            // straight from the scanner to the spinner.
            QrScanner(
                onResult = { sessionId ->
                    scanning.value = false
                    sending.value = true
                    scope.launch {
                        // sendUrl receives both state holders; which card shows afterwards depends
                        // on what sendState holds once it returns.
                        sendUrl(sender, serverUrl, sessionId, sendState, errorMessage)
                        // Cleared only after sendUrl returns, so the spinner stays up for the
                        // whole send.
                        sending.value = false
                    }
                },
                onDismiss = { scanning.value = false }
            )
        } else {
            Column(
                Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Read into a local val so the SendError branch can smart-cast it and use
                // state.message; a MutableState's value property cannot be smart-cast.
                val state = sendState.value
                // sending is tested first, so during a retry an earlier SendSuccess or SendError
                // stays hidden behind the spinner.
                when {
                    sending.value -> {
                        CircularProgressIndicator()
                        Spacer(Modifier.height(16.dp))
                        Text("Sending server address...")
                    }
                    state is SendSuccess -> {
                        Icon(Icons.Default.CheckCircle, null, Modifier.size(64.dp), tint = MaterialTheme.colorScheme.primary)
                        Spacer(Modifier.height(16.dp))
                        Text("Server address sent", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        Text("The web page now opens $serverUrl", textAlign = TextAlign.Center)
                        Spacer(Modifier.height(24.dp))
                        // Done only calls onDismiss; sendState keeps SendSuccess.
                        Button(onClick = onDismiss) { Text("Done") }
                    }
                    state is SendError -> {
                        Icon(Icons.Default.Error, null, Modifier.size(64.dp), tint = MaterialTheme.colorScheme.error)
                        Spacer(Modifier.height(16.dp))
                        Text("Sending failed", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        Text(state.message, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.error)
                        Spacer(Modifier.height(24.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            OutlinedButton(onClick = onDismiss) { Text("Close") }
                            // Try Again only sets scanning; sendState still holds SendError, so
                            // dismissing the scanner brings the same error card back.
                            Button(onClick = { scanning.value = true }) { Text("Try Again") }
                        }
                    }
                    else -> QrSharingIdleScreen(onDismiss, { scanning.value = true })
                }
            }
        }
    }
}

/**
 * The first card: what QR sharing does, Scan QR Code and Cancel ([onAction]).
 */
@Composable
fun QrSharingIdleScreen(onAction: () -> Unit, onScanQr: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier gets 16 dp padding; centring on screen comes from the surrounding
    // Column in QrSharingScreen.
    Column(modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(Icons.Default.QrCodeScanner, null, Modifier.size(64.dp), tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.height(16.dp))
        Text("Connect a web browser", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(
            "Open the web page on your computer and scan the QR code it shows. The page then opens this server.",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(24.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Cancel calls onAction, which QrSharingScreen fills with its own onDismiss.
            OutlinedButton(onClick = onAction) { Text("Cancel") }
            Button(onClick = onScanQr) { Text("Scan QR Code") }
        }
    }
}
