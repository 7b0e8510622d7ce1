package app.renraren

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.jalririx.data.AppDatabase
import app.jalririx.data.RenraRen
import app.jalririx.data.RenraRenFile
import app.jalririx.ui2.AppViewModel
import app.core.BackHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun ActiveQuickSharesScreen(
    context: Context,
    onNavigateBack: () -> Unit
) {
    val database = AppDatabase.get(context)
    // Remembered so the same AppViewModel instance survives recomposition.
    val appViewModel = remember { AppViewModel() }

    // Sits outside remember, so initialize runs on every recomposition of this screen, not only
    // the first.
    appViewModel.initialize(context)

    var quickShares by remember { mutableStateOf<List<RenraRen>>(emptyList()) }
    var shareFiles by remember { mutableStateOf<Map<Long, List<Pair<RenraRenFile, *>>>>(emptyMap()) }
    // Starts as an empty set rather than null and is replaced by the loaded config.
    var hotspotConfig by remember { mutableStateOf<Any?>(emptySet<Any>()) }
    var isLoading by remember { mutableStateOf(true) }
    // Null means no dialog. Otherwise it holds the id of the share awaiting delete confirmation.
    var showDeleteDialog by remember { mutableStateOf<Long?>(null) }
    rememberCoroutineScope()

    // Handle back button
    BackHandler(onBack = { onNavigateBack() })

    // Keyed on Unit, so the config and active shares load once when the screen enters composition.
    LaunchedEffect(Unit) {
        // Load hotspot config
        hotspotConfig = database.key_value()
            .loadValue("hotspot_config", RenraRenHotspotConfig::class.java)

        // Load quick shares
        val allShares = database.quickShares().getAllActive()
        quickShares = allShares

        // Cleared only after both loads above have completed.
        isLoading = false
    }

    // Load files for each share whenever the list of shares changes
    val shareIds = quickShares.map { it.id }
    // Keyed on the id list, so adding or removing a share restarts this effect and cancels a pass
    // still in progress. A share whose fields change but whose id stays the same is not reloaded.
    LaunchedEffect(shareIds) {
        quickShares.forEach { share ->
            val files = database.quickShares().getFilesForShare(share.id)
            // Merging one entry at a time lets cards fill in as their files arrive. Ids that leave
            // the list keep their old entry in the map.
            shareFiles = shareFiles + (share.id to files)
        }
    }

    Scaffold(
        topBar = {
            CommonAppBar(
                enableBackButton = true,
                onBackClick = onNavigateBack,
                title = "Active Quick Shares"
            )
        }
    ) { _ ->
        ActiveQuickSharesContent(
            appViewModel = appViewModel,
            context = context,
            isLoading = isLoading,
            quickShares = quickShares,
            shareFiles = shareFiles,
            hotspotConfig = hotspotConfig,
            showDeleteDialog = showDeleteDialog,
            onShowDeleteDialog = { id -> showDeleteDialog = id }
        )
    }

    // Confirming deletes the share, then clears the id so the dialog closes.
    showDeleteDialog?.let { shareId ->
        AlertDialog(
            onDismissRequest = { showDeleteDialog = null },
            confirmButton = {
                TextButton(onClick = {
                    appViewModel.deleteRenraRen(context, shareId)
                    showDeleteDialog = null
                }) {
                    Text("Delete")
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = null }) {
                    Text("Cancel")
                }
            },
            icon = { Icon(Icons.Default.Delete, contentDescription = null) },
            title = { Text("Delete Quick Share") },
            text = { Text("Are you sure you want to delete this quick share?") }
        )
    }
}

@Composable
fun RenraRenCard(
    share: RenraRen,
    files: List<Pair<RenraRenFile, *>>,
    isVpnConnected: Boolean,
    onDelete: () -> Unit,
    onToggle: (RenraRenFile, Boolean) -> Unit,
    onCardClick: () -> Unit,
    onShowExpirationSettings: () -> Unit
) {
    // Refreshed every second by the loop below, which makes isExpired and remainingTime recompute.
    val currentTime = remember { mutableStateOf(System.currentTimeMillis()) }
    // Counts as expired from the exact expiry millisecond onward.
    val isExpired = currentTime.value >= share.expiresAt

    // Update time periodically
    LaunchedEffect(share.expiresAt) {
        while (true) {
            kotlinx.coroutines.delay(1000)
            currentTime.value = System.currentTimeMillis()
        }
    }

    // Rebuilt on every recomposition, so on every tick. It uses the device locale and default time
    // zone.
    val dateFormat = SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault())
    val expiresAtStr = dateFormat.format(Date(share.expiresAt))

    // Integer division truncates at each step. For 90,061,000 ms: seconds 90061, minutes 1501,
    // hours 25, days 1, remHours 1, giving "Expires in 1 day 1 hour". Anything under 1000 ms gives
    // "0 seconds".
    val remainingTime = run {
        val diff = share.expiresAt - currentTime.value
        if (diff <= 0) "Expired" else {
            val seconds = diff / 1000
            val minutes = seconds / 60
            val hours = minutes / 60
            val days = hours / 24

            when {
                days > 0 -> {
                    val remHours = hours % 24
                    if (remHours > 0) "Expires in $days day${if (days == 1L) "" else "s"} $remHours hour${if (remHours == 1L) "" else "s"}"
                    else "Expires in $days day${if (days == 1L) "" else "s"}"
                }
                hours > 0 -> {
                    val remMinutes = minutes % 60
                    if (remMinutes > 0) "Expires in $hours hour${if (hours == 1L) "" else "s"} $remMinutes minute${if (remMinutes == 1L) "" else "s"}"
                    else "Expires in $hours hour${if (hours == 1L) "" else "s"}"
                }
                minutes > 0 -> "Expires in $minutes minute${if (minutes == 1L) "" else "s"}"
                else -> "Expires in $seconds second${if (seconds == 1L) "" else "s"}"
            }
        }
    }

    val enabledFileCount = files.count { it.first.isEnabled }

    Card(
        modifier = Modifier
            .fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = if (share.isEnabled && !isExpired) {
                MaterialTheme.colorScheme.surface
            } else {
                MaterialTheme.colorScheme.surfaceVariant
            }
        )
    ) {
        RenraRenCardContent(
            isVpnConnected = isVpnConnected,
            files = files,
            onDelete = onDelete,
            share = share,
            isExpired = isExpired,
            remainingTime = remainingTime,
            expiresAtStr = expiresAtStr,
            enabledFileCount = enabledFileCount,
            currentTime = currentTime,
            onCardClick = onCardClick,
            onShowExpirationSettings = onShowExpirationSettings,
            onToggle = onToggle
        )
    }
}
