/*
 * Shows a security dialog that slides and fades in while visible is true, with a scanner overlay
 * on top whenever the scan state is SCANNING. Each opening resets the scan state and builds a new
 * QR payload from the current time in milliseconds. Closing resets the state again after 300 ms.
 * The dialog's scan-complete callback moves the state to SCANNING, and the overlay's result moves
 * it back to INITIAL before calling onApprove, which gets an empty string and false when the
 * result is null.
 */
package app.jalririx.admin

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * Popup dialog for admin security approval
 */
@Composable
fun AdminApprovalPopup(
    visible: Boolean,
    loginId: String,
    onApprove: (String, Boolean) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    // The approval's result callback writes the scan's outcome here (MainActivity keeps it).
    scanStateHolder: MutableState<ScanState> = remember { mutableStateOf(ScanState.INITIAL) }
) {
    // Delegates to the holder, so a caller that passed its own holder sees every write, while the
    // default holder lives only in this composition.
    var scanState by scanStateHolder
    var qrData by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    
    // Handle opening security popup
    LaunchedEffect(visible) {
        if (visible) {
            scanState = ScanState.INITIAL
            qrData = "admin_request_${System.currentTimeMillis()}"
        }
    }
    
    // Handle dismissing popup
    LaunchedEffect(visible) {
        // Both effects restart when visible changes, so reopening within 300 ms cancels this delay
        // before its reset runs.
        if (!visible) {
            // Small delay before resetting state
            kotlinx.coroutines.delay(300)
            scanState = ScanState.INITIAL
        }
    }
    
    // Both slide offsets equal the content's full height, so it enters from just below its bounds
    // and leaves the same way.
    AnimatedVisibility(
        visible = visible,
        enter = slideInVertically(
            initialOffsetY = { it },
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioMediumBouncy,
                stiffness = Spring.StiffnessLow
            )
        ) + fadeIn(
            animationSpec = tween(600)
        ),
        exit = slideOutVertically(
            targetOffsetY = { it },
            animationSpec = tween(400)
        ) + fadeOut(
            animationSpec = tween(300)
        )
    ) {
        // Dialog content
        SecurityDialogContent(
            onDismiss = onDismiss,
            onScanComplete = {
                scanState = ScanState.SCANNING
            },
            scanState = scanState,
            requesterLoginId = loginId,
            qrData = qrData
        )
    }
    
    // Security scanner overlay (appears over dialog when scanning)
    if (scanState == ScanState.SCANNING) {
        // Drawn after AnimatedVisibility, so it sits above the dialog, and any change out of
        // SCANNING removes it.
        SecurityScannerOverlays(
            onScanResult = { result ->
                // Back to the dialog first: the approval's result may arrive at once.
                scanState = ScanState.INITIAL
                onApprove(result ?: "", result != null)
            },
            onBackPressed = { scanState = ScanState.INITIAL }
        )
    }
}
