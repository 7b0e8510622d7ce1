/*
 * Shows the security settings for the server password and lets the user enable, change or remove
 * it, or reset it. Status is loaded once from AuthManager when the screen opens, and the cards and
 * buttons follow that state. Actions that change a password that is already set first wait for an
 * identity check in the verification dialog. Several state holders are kept as MutableState values
 * and passed to helpers such as loadAuthSettings, PinSubmitHandler and PinResetAction, so their
 * writes recompose this screen. Removal and reset run in coroutines that set isLoading around the
 * call and report the result through statusMessage.
 */
package ui.auth

import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.jalririx.auth.AuthManager
import kotlinx.coroutines.launch

/**
 * Auth Settings Screen
 * Allows users to view security status and reset PIN in Settings
 */
@Composable
fun AuthSettingsScreen(
    manager: AuthManager?,
    onNavigateBack: () -> Unit,
    onExit: (() -> Unit)?
) {
    // The scope is tied to this composition, so coroutines launched from the buttons are cancelled
    // when the screen leaves composition.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    
    // Handle back press
    BackHandler(
        onBack = { onNavigateBack() }
    )
    
    // Security status state: isAuthEnabled is the APP PIN being set, isPinEnabled the web PIN protection
    val authEnabledState = remember { mutableStateOf(false) }
    // The holder stays a val so it can be handed to helpers, and the delegated var reads and
    // writes the same state, so a helper's write recomposes this screen.
    var isAuthEnabled by authEnabledState
    val pinEnabledState = remember { mutableStateOf(false) }
    var isPinEnabled by pinEnabledState
    var isLegacyPin by remember { mutableStateOf(false) }
    var isTotpEnabled by remember { mutableStateOf(true) }
    // Holds the message text and an error flag, and null hides the status card; for example
    // "Password removed" to false draws on primaryContainer, while a true flag uses
    // errorContainer.
    val statusMessageState = remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    var statusMessage by statusMessageState
    // The biometric card appears only when both of these and isAuthEnabled are true.
    val biometricAllowed = remember { mutableStateOf(true) }
    val biometricAvailable = remember { mutableStateOf(false) }
    
    // PIN dialogs states
    val setupDialogState = remember { mutableStateOf(false) }
    var showSetupDialog by setupDialogState
    var showVerifyDialog by remember { mutableStateOf(false) }
    val passwordDialogState = remember { mutableStateOf(false) }
    var showPasswordDialog by passwordDialogState
    var showForgotPinInfo by remember { mutableStateOf(false) }
    // Keeps the deferred action until verification succeeds. Both cancel and success clear it, so
    // a stored action runs at most once.
    var pendingAction by remember { mutableStateOf<(() -> Unit)?>(null) }
    // The PIN text is shared between the dialog content and PinResetAction, and every dismissal
    // path clears it so old digits don't reappear.
    val newPin = remember { mutableStateOf("") }
    val confirmPin = remember { mutableStateOf("") }
    val showNewPin = remember { mutableStateOf(false) }
    val showConfirmPin = remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    
    // Load security status on start; the APP PIN set-up opens when no APP PIN is set
    LaunchedEffect(Unit) {
        // With a null manager nothing loads, and every flag keeps its initial remembered value.
        if (manager != null) {
            // The holders are passed so loadAuthSettings can write the loaded status, and can open
            // the set-up dialog, straight into this screen's state.
            loadAuthSettings(manager, context, authEnabledState, pinEnabledState, biometricAllowed, biometricAvailable, setupDialogState)
        }
    }

    // Stores the action and asks the user to verify their identity before it runs
    fun requireVerification(action: () -> Unit) {
        // Any earlier pending action is overwritten. Every branch ends by setting
        // showVerifyDialog, so the action always waits for the dialog.
        pendingAction = action
        if (isLegacyPin && isTotpEnabled) {
            if (isLegacyPin && isTotpEnabled) {
                showVerifyDialog = true
                return
            }
            showVerifyDialog = true
            return
        }
        showVerifyDialog = true
    }

    // The column scrolls because its cards, buttons and messages can exceed the screen height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.Lock,
                contentDescription = "Security",
                modifier = Modifier.size(32.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.Top) {
                Text(
                    text = "Security Settings",
                    style = MaterialTheme.typography.headlineMedium
                )
                Text(
                    text = "Protect your media server",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        
        HorizontalDivider()
        
        // Server password section
        Text(
            text = "Server Password",
            style = MaterialTheme.typography.titleLarge
        )
        
        // The card colour follows isPinEnabled: primaryContainer while protection is on,
        // surfaceVariant while it is off.
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = if (isPinEnabled) {
                    MaterialTheme.colorScheme.primaryContainer
                } else {
                    MaterialTheme.colorScheme.surfaceVariant
                }
            )
        ) {
            with(ProtectionStatusCard(pinEnabledState)) { invoke() }
        }

        // All three conditions must hold. With no APP PIN set, or with biometrics not allowed or
        // not available, the card is not drawn.
        if (isAuthEnabled && biometricAllowed.value && biometricAvailable.value) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer)
            ) {
                with(BiometricCardContent) { invoke() }
            }
        }

        // PIN Section
        if (isPinEnabled) {
            // Clears any old status message before asking for verification, so the result of the
            // new change is not mixed with a previous one.
            Button(
                onClick = {
                    statusMessage = null
                    requireVerification { showPasswordDialog = true }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading,
                content = { with(ChangePinButtonContent) { invoke() } }
            )
            
            OutlinedButton(
                onClick = {
                    requireVerification {
                        // The removal runs in a coroutine so the suspend call does not block
                        // composition, and isLoading disables the buttons while it runs.
                        scope.launch {
                            isLoading = true
                            // Success is counted when manager is not null and setPassword returns
                            // a non-null value. With a null manager, removed is false and the
                            // error message appears.
                            val removed = manager?.setPassword("", false) != null
                            isLoading = false
                            if (removed) {
                                // The flag is cleared locally, so the screen switches to the
                                // enable button without reloading status.
                                isPinEnabled = false
                                statusMessage = "Password removed" to false
                            } else {
                                statusMessage = "Could not remove password" to true
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading,
                content = { with(DisablePinButtonContent) { invoke() } }
            )
        } else {
            // Enabling protection while none is set opens the password dialog directly, without
            // verification.
            Button(
                onClick = { showPasswordDialog = true },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading,
                content = { with(EnablePinButtonContent) { invoke() } }
            )
        }
        
        Spacer(modifier = Modifier.height(24.dp))
        
        // Legacy warning
        if (isLegacyPin && isTotpEnabled) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.tertiaryContainer
                ),
                content = {
                    Text(
                        text = "Legacy PIN detected. Please update your password.",
                        modifier = Modifier.padding(16.dp),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            )
        }

        // The pair is destructured into text and isError, which pick the card colour and are
        // passed to StatusMessageRow.
        statusMessage?.let { (text, isError) ->
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = if (isError) {
                        MaterialTheme.colorScheme.errorContainer
                    } else {
                        MaterialTheme.colorScheme.primaryContainer
                    }
                )
            ) {
                with(StatusMessageRow(text, isError)) { invoke() }
            }
        }
        
        Spacer(modifier = Modifier.weight(1f))
        
        HorizontalDivider()
        
        // Forgot PIN info
        Text(
            text = "Forgot Your PIN?",
            style = MaterialTheme.typography.titleLarge
        )

        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.secondaryContainer
            ),
            content = { with(AuthSettingsCardContent) { Content() } }
        )
        
        OutlinedButton(
            onClick = { showForgotPinInfo = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = MaterialTheme.colorScheme.primary
            ),
            content = { with(ResetPinButtonContent) { Content() } }
        )
        
        OutlinedButton(
            onClick = onNavigateBack,
            modifier = Modifier.fillMaxWidth(),
            content = { with(BackToMainButtonContent) { Content() } }
        )
    }
    
    // Setup PIN dialog
    if (showSetupDialog && manager != null) {
        // Dismissing set-up navigates back. The handler gets the holders it needs to record the
        // new APP PIN, report status and close this dialog itself.
        PinSetupDialog(
            { onNavigateBack() },
            PinSubmitHandler(scope, manager, authEnabledState, biometricAllowed, setupDialogState, statusMessageState)
        )
    }
    
    // Identity verification dialog
    if (showVerifyDialog) {
        // The arguments are cancel, success, the code check and the title. The check returns false
        // when manager is null, so verification can't succeed without one.
        PinVerificationDialog(
            {
                showVerifyDialog = false
                pendingAction = null
            },
            {
                showVerifyDialog = false
                // The dialog flag is lowered before the action runs, so an action that opens
                // another dialog is not covered by this one.
                pendingAction?.invoke()
                pendingAction = null
            },
            { code -> manager?.verifyAppPin(code) ?: false },
            "Verify Your Identity"
        )
    }
    
    // Set / change password dialog
    if (showPasswordDialog) {
        // These are remembered inside the branch, so they are forgotten and start fresh each time
        // the dialog opens again.
        val pinError = remember { mutableStateOf<String?>(null) }
        val isSaving = remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = {
                showPasswordDialog = false
                newPin.value = ""
                confirmPin.value = ""
                pinError.value = null
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (manager != null) {
                            // A new PinResetAction is built and invoked on each click. It receives
                            // the holders it needs to report errors, mark saving, update
                            // pinEnabledState, close the dialog and post a status message.
                            PinResetAction(newPin, confirmPin, pinError, isSaving, pinEnabledState, passwordDialogState, statusMessageState, manager, scope)()
                        }
                    },
                    enabled = !isSaving.value
                ) {
                    // While isSaving is true, both Save and Cancel are disabled, so a save in
                    // progress can't be submitted twice or dismissed.
                    Text("Save")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showPasswordDialog = false
                        newPin.value = ""
                        confirmPin.value = ""
                        pinError.value = null
                    },
                    enabled = !isSaving.value
                ) {
                    Text("Cancel")
                }
            },
            title = {
                Text(if (isPinEnabled) "Change Server PIN" else "Enable PIN Protection")
            },
            text = {
                AuthSettingsContent(pinEnabledState, newPin, showNewPin, pinError, confirmPin, showConfirmPin, isSaving)
            }
        )
    }
    
    // Forgot PIN info dialog
    if (showForgotPinInfo) {
        // Confirms a full reset, which clears both the APP PIN and the server password flags.
        AlertDialog(
            onDismissRequest = { showForgotPinInfo = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showForgotPinInfo = false
                        scope.launch {
                            isLoading = true
                            // Uses the same rule as removal: success needs a non-null manager and
                            // a non-null result from factoryReset.
                            val reset = manager?.factoryReset() != null
                            isLoading = false
                            if (reset) {
                                // The flags are cleared locally and the set-up dialog is kept
                                // closed before onExit is called. When onExit is null, the user
                                // stays on this screen and sees the message.
                                isAuthEnabled = false
                                isPinEnabled = false
                                showSetupDialog = false
                                statusMessage = "PIN reset" to false
                                onExit?.invoke()
                            } else {
                                statusMessage = "Could not reset PIN" to true
                            }
                        }
                    }
                ) {
                    Text("Reset")
                }
            },
            dismissButton = {
                TextButton(onClick = { showForgotPinInfo = false }) {
                    Text("Cancel")
                }
            },
            icon = {
                Icon(
                    imageVector = Icons.Default.Warning,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
            },
            title = { Text("Reset PIN") },
            text = { ResetWarningContent() }
        )
    }
    
    // Loading overlay
    if (isLoading) {
        // Drawn after the column so the spinner sits on top of it while a removal or reset is in
        // progress.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }
}
