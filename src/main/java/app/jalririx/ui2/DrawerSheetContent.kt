/*
 * Fills a navigation drawer sheet with a gradient header showing the app name and a tagline,
 * followed by one navigation item per screen. Each item reads the caller's screenState to decide
 * whether it is highlighted. On click, it writes its own Screen value into that state and closes
 * the drawer. The caller owns screenState, drawerState and scope, so any other reader of
 * screenState sees the change. Closing is a suspend call, so it needs the caller's coroutine
 * scope.
 */
package app.jalririx.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.jalririx.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * It must be called from within a column, such as a drawer sheet body, because it adds the header
 * and items to that column in order.
 */
@Composable
fun ColumnScope.DrawerSheetContent(
    scope : CoroutineScope,
    drawerState : DrawerState,
    screenState : MutableState<Screen>
) {
    // The header spans the full width with a left-to-right gradient through three fixed colours.
    // The background comes before the 24 dp padding in the chain, so the gradient also fills the
    // padded area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.horizontalGradient(
                    colors = listOf(
                        Color(0xFF312E81),
                        Color(0xFF581C87),
                        Color(0xFF831843)
                    )
                )
            )
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The icon has a null contentDescription, so screen readers skip it as decorative; its
        // tint follows the theme's primary colour.
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = MaterialTheme.colorScheme.primary
        )

        Spacer(modifier = Modifier.height(8.dp))

        // The app name comes from a string resource, as do the item labels below, so they follow
        // the device locale.
        Text(
            text = stringResource(R.string.app_name),
            style = MaterialTheme.typography.headlineMedium,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold
        )

        // The tagline is a literal string, so unlike the other texts it is not localised.
        Text(
            text = "Your Personal Cinema",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    // This gap separates the gradient header from the first item, which sits outside the header
    // column and has no background.
    Spacer(modifier = Modifier.height(8.dp))

    // Drawer Items
    NavigationDrawerItem(
        icon = { Icon(Icons.Default.Home, contentDescription = null) },
        label = { Text(stringResource(R.string.home)) },
        selected = screenState.value == Screen.HOME,
        onClick = {
            screenState.value = Screen.HOME
            scope.launch { drawerState.close() }
        },
        modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
    )

    // Every item follows the same pattern: selected is true only when screenState equals that
    // item's Screen. At most one item is highlighted, and none is if screenState holds some other
    // Screen.
    NavigationDrawerItem(
        icon = { Icon(Icons.Default.Lock, contentDescription = null) },
        label = { Text(stringResource(R.string.auth_setting)) },
        selected = screenState.value == Screen.AUTH_SETTINGS,
        onClick = {
            screenState.value = Screen.AUTH_SETTINGS
            scope.launch { drawerState.close() }
        },
        modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
    )

    // The click handler does not suspend, so drawerState.close(), which suspends while the drawer
    // animates, runs in a coroutine launched on scope. The new screen is written before the close
    // starts.
    NavigationDrawerItem(
        icon = { Icon(Icons.Default.Block, contentDescription = null) },
        label = { Text(stringResource(R.string.ip_management)) },
        selected = screenState.value == Screen.IP_MANAGEMENT,
        onClick = {
            screenState.value = Screen.IP_MANAGEMENT
            scope.launch { drawerState.close() }
        },
        modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
    )

    // ItemPadding gives this item the same standard inset as the others.
    NavigationDrawerItem(
        icon = { Icon(Icons.Default.CloudUpload, contentDescription = null) },
        label = { Text(stringResource(R.string.upload_management)) },
        selected = screenState.value == Screen.UPLOAD_MANAGEMENT,
        onClick = {
            screenState.value = Screen.UPLOAD_MANAGEMENT
            scope.launch { drawerState.close() }
        },
        modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
    )
}
