package app.renraren

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.activity.compose.BackHandler
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import app.jalririx.data.AppDatabase
import app.jalririx.data.RenraRen
import app.jalririx.data.RenraRenFile
import app.jalririx.data.VideoEntity
import app.jalririx.ui2.AppViewModel
import kotlinx.coroutines.CoroutineScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActiveQuickSharesScreen(
    context: Context,
    onNavigateBack: () -> Unit
) {
    val database = AppDatabase.get(context)
    // The activity's view model, as RenraRenSelectionScreen takes it: it holds the running server's
    // address, which a card's link carries.
    val appViewModel: AppViewModel = viewModel()

    val quickShares = remember { mutableStateOf<List<RenraRen>>(emptyList()) }
    val shareFiles = remember { mutableStateOf<Map<Long, List<Pair<RenraRenFile, VideoEntity>>>>(emptyMap()) }
    // Ids of the cards whose file lists are shown.
    val expandedIds = remember { mutableStateOf<Set<Long>>(emptySet()) }
    val isLoading = remember { mutableStateOf(true) }
    // Null means no dialog. Otherwise it holds the id of the share awaiting delete confirmation.
    val showDeleteDialog = remember { mutableStateOf<Long?>(null) }

    // Handle back button
    BackHandler(onBack = { onNavigateBack() })

    // Keyed on Unit, so the active shares are observed from when the screen enters composition;
    // each new list also drops expanded ids of shares that are gone.
    LaunchedEffect(Unit) { ActiveSharesCollector(database, quickShares, isLoading, expandedIds) }

    // Load files for each share whenever the list of shares changes
    val shareIds = quickShares.value.map { it.id }
    // Keyed on the id list, so adding or removing a share restarts this effect and cancels a pass
    // still in progress. A share whose fields change but whose id stays the same is not reloaded.
    // Each share's file rows are observed (CoroutineBlock kind 7), so an enabled flag changed by a
    // checkbox comes back here; ids that leave the list keep their old entry in the map.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(shareIds, block = RenraRenSelectionEffect(quickShares, database, shareFiles, null) as suspend CoroutineScope.() -> Unit)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Active Quick Shares") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Back") }
                }
            )
        }
    ) { padding ->
        ActiveQuickSharesContent(
            padding = padding,
            viewModel = appViewModel,
            context = context,
            isLoading = isLoading,
            quickShares = quickShares,
            shareFiles = shareFiles,
            expandedIds = expandedIds,
            deleteDialogId = showDeleteDialog
        )
    }

    // Confirming deletes the share, then clears the id so the dialog closes.
    showDeleteDialog.value?.let { shareId ->
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = null },
            confirmButton = {
                TextButton(onClick = remember(shareId) { LaunchShareAction(appViewModel, context, shareId, showDeleteDialog) }) {
                    Text("Delete")
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog.value = null }) {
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
    files: List<Pair<RenraRenFile, VideoEntity>>,
    isExpanded: Boolean,
    onExpandToggle: () -> Unit,
    onFileToggle: (Long, Boolean) -> Unit,
    onCardClick: () -> Unit,
    onShowDelete: () -> Unit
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
            isExpanded = isExpanded,
            files = files,
            onExpandToggle = onExpandToggle,
            share = share,
            isExpired = isExpired,
            remainingTime = remainingTime,
            expiresAtStr = expiresAtStr,
            enabledFileCount = enabledFileCount,
            onCardClick = onCardClick,
            onShowDelete = onShowDelete,
            onFileToggle = onFileToggle
        )
    }
}
