package app.jalririx.ui2

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

/** Opens the drawer when it is closed and closes it when open (UiActionHandler kind 1). */
class DrawerToggleAction(private val drawerState: DrawerState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (drawerState.isOpen) drawerState.close() else drawerState.open()
    }
}
