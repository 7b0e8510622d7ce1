/*
 * Compose and callback glue. The QR scanner dialog wraps its callback through qrDataHandler, and
 * the drawer sheet applies the theme's surface colours around DrawerSheetContent.
 * renraRenFileEnabledHandler binds a view model, context and RenraRen into a two-argument
 * callback.
 */
package app.jalririx.admin

import android.content.Context
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.jalririx.data.RenraRen
import app.jalririx.qr2.QrScanner
import app.jalririx.ui2.DrawerSheetContent
import app.jalririx.ui2.MainViewModel
import app.jalririx.ui2.Screen
import kotlinx.coroutines.CoroutineScope

@Composable
fun AdminQrScannerDialogContent(onQrResult: (String) -> Unit, onDismiss: () -> Unit, modifier: Modifier) {
    // Keyed on onQrResult, so QrScanner receives the same lambda across recompositions until the
    // callback changes.
    val onResult = remember(onQrResult) { qrDataHandler(onQrResult) }
    QrScanner(onResult, onDismiss, modifier)
}

@Composable
fun AppDrawerSheet(scope: CoroutineScope, drawerState: DrawerState, currentRoute: MutableState<Screen>) {
    ModalDrawerSheet(
        drawerContainerColor = MaterialTheme.colorScheme.surface,
        drawerContentColor = MaterialTheme.colorScheme.onSurface
    ) {
        DrawerSheetContent(scope, drawerState, currentRoute)
    }
}

/**
 * The returned lambda reads renraRen.id from the captured object on each call and forwards fileId
 * and enabled to the view model.
 */
fun renraRenFileEnabledHandler(
    viewModel: MainViewModel,
    context: Context,
    renraRen: RenraRen
): (Long, Boolean) -> Unit = { fileId, enabled ->
    viewModel.setRenraRenFileEnabled(context, renraRen.id, fileId, enabled)
}
