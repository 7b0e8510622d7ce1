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
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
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
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    
    // Handle back press
    BackHandler(
        onBack = { onNavigateBack() }
    )
    
    // Security status state
    var isAuthEnabled by remember { mutableStateOf(false) }
    var isPinEnabled by remember { mutableStateOf(false) }
    var isLegacyPin by remember { mutableStateOf(false) }
    var isTotpEnabled by remember { mutableStateOf(true) }
    var statusMessage by remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    
    // PIN dialogs states
    var showSetupDialog by remember { mutableStateOf(false) }
    var showVerifyDialog by remember { mutableStateOf(false) }
    var showPasswordDialog by remember { mutableStateOf(false) }
    var showForgotPinInfo by remember { mutableStateOf(false) }
    var pendingAction by remember { mutableStateOf<(() -> Unit)?>(null) }
    var newPin by remember { mutableStateOf("") }
    var confirmPin by remember { mutableStateOf("") }
    var showNewPin by remember { mutableStateOf(false) }
    var showConfirmPin by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    
    // Load security status on start
    LaunchedEffect(Unit) {
        if (manager != null) {
            isAuthEnabled = manager.isAuthEnabled()
            isPinEnabled = manager.isPinSet()
            isTotpEnabled = manager.isTotpEnabled()
            isLegacyPin = manager.isLegacyPin(context)
            showSetupDialog = isAuthEnabled && !isPinEnabled
        }
    }

    // Stores the action and asks the user to verify their identity before it runs
    fun requireVerification(action: () -> Unit) {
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
            Text(
                text = if (isPinEnabled) "Password protection is on" else "Password protection is off",
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // PIN Section
        if (isPinEnabled) {
            Button(
                onClick = {
                    statusMessage = null
                    requireVerification { showPasswordDialog = true }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading,
                content = { Text("Change Password") }
            )
            
            OutlinedButton(
                onClick = {
                    requireVerification {
                        scope.launch {
                            isLoading = true
                            val removed = manager?.removePassword(context) ?: false
                            isLoading = false
                            if (removed) {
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
                content = { Text("Remove Password") }
            )
        } else {
            Button(
                onClick = { showPasswordDialog = true },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading,
                content = { Text("Set Password") }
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
                Text(
                    text = text,
                    modifier = Modifier.padding(16.dp),
                    color = if (isError) {
                        MaterialTheme.colorScheme.onErrorContainer
                    } else {
                        MaterialTheme.colorScheme.onPrimaryContainer
                    }
                )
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
            content = {
                Text(
                    text = "You can reset your PIN and set a new one.",
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        )
        
        OutlinedButton(
            onClick = { showForgotPinInfo = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = MaterialTheme.colorScheme.primary
            ),
            content = { Text("Reset PIN") }
        )
        
        OutlinedButton(
            onClick = onNavigateBack,
            modifier = Modifier.fillMaxWidth(),
            content = { Text("Back") }
        )
    }
    
    // Setup PIN dialog
    if (showSetupDialog) {
        PinSetupDialog(
            { onNavigateBack() },
            { pin, _ ->
                scope.launch {
                    val saved = manager?.setPin(pin) ?: false
                    if (saved) {
                        isAuthEnabled = true
                        showSetupDialog = false
                        statusMessage = "PIN saved" to false
                    } else {
                        statusMessage = "Could not save PIN" to true
                    }
                }
            },
            0
        )
    }
    
    // Identity verification dialog
    if (showVerifyDialog) {
        PinVerificationDialog(
            {
                showVerifyDialog = false
                pendingAction = null
            },
            {
                showVerifyDialog = false
                pendingAction?.invoke()
                pendingAction = null
            },
            { code -> manager?.verifyCode(code) ?: false },
            "Verify Your Identity",
            0
        )
    }
    
    // Set / change password dialog
    if (showPasswordDialog) {
        var pinError by remember { mutableStateOf<String?>(null) }
        var isSaving by remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = {
                showPasswordDialog = false
                newPin = ""
                confirmPin = ""
                pinError = null
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (newPin != confirmPin) {
                            pinError = "Passwords do not match"
                        } else {
                            scope.launch {
                                isSaving = true
                                val saved = manager?.setPassword(newPin) ?: false
                                isSaving = false
                                if (saved) {
                                    isPinEnabled = true
                                    showPasswordDialog = false
                                    statusMessage = "Password saved" to false
                                } else {
                                    pinError = "Could not save password"
                                }
                            }
                        }
                    },
                    enabled = !isSaving
                ) {
                    Text("Save")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showPasswordDialog = false
                        newPin = ""
                        confirmPin = ""
                        pinError = null
                    },
                    enabled = !isSaving
                ) {
                    Text("Cancel")
                }
            },
            title = {
                Text(if (isPinEnabled) "Change Password" else "Set Password")
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = newPin,
                        onValueChange = {
                            newPin = it
                            pinError = null
                        },
                        label = { Text("Password") },
                        trailingIcon = {
                            TextButton(onClick = { showNewPin = !showNewPin }) {
                                Text(if (showNewPin) "Hide" else "Show")
                            }
                        },
                        visualTransformation = if (showNewPin) {
                            VisualTransformation.None
                        } else {
                            PasswordVisualTransformation()
                        },
                        singleLine = true,
                        enabled = !isSaving
                    )
                    OutlinedTextField(
                        value = confirmPin,
                        onValueChange = {
                            confirmPin = it
                            pinError = null
                        },
                        label = { Text("Confirm password") },
                        trailingIcon = {
                            TextButton(onClick = { showConfirmPin = !showConfirmPin }) {
                                Text(if (showConfirmPin) "Hide" else "Show")
                            }
                        },
                        visualTransformation = if (showConfirmPin) {
                            VisualTransformation.None
                        } else {
                            PasswordVisualTransformation()
                        },
                        singleLine = true,
                        enabled = !isSaving
                    )
                    pinError?.let {
                        Text(
                            text = it,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        )
    }
    
    // Forgot PIN info dialog
    if (showForgotPinInfo) {
        AlertDialog(
            onDismissRequest = { showForgotPinInfo = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showForgotPinInfo = false
                        scope.launch {
                            isLoading = true
                            val reset = manager?.resetPin() ?: false
                            isLoading = false
                            if (reset) {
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
                    imageVector = Icons.Default.Lock,
                    contentDescription = null
                )
            },
            title = { Text("Reset PIN") },
            text = { Text("This will remove your current PIN.") }
        )
    }
    
    // Loading overlay
    if (isLoading) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }
}
