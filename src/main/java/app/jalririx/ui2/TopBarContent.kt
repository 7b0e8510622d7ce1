/*
 * Draws the app's top bar: a full-width Box paints a horizontal gradient, and a transparent
 * TopAppBar sits on it with the title, a menu button and a gradient-ringed Quick Share pill. The
 * class holds a coroutine scope, a drawer state and a shared screen state from its caller. Both
 * buttons launch the suspend drawer calls on that scope, and the pill also sets the screen state
 * to QUICK_SHARE. Calling an instance as a function emits the composable content.
 */
package app.jalririx.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each instance keeps the scope, drawer and screen state it was built with, so every call to
 * invoke acts on the objects the caller passed in rather than on state of its own.
 */
class TopBarContent(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val expandedState: MutableState<Screen>,
) {
    /**
     * TopAppBar is experimental in Material 3, hence the opt-in, and Composable lets this operator
     * be called from other composable content.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // The gradient sits on this outer Box rather than on the bar, and it only shows because
        // the bar's containerColor below is transparent; an opaque container would hide it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(
                            Color(0xFF312E81),
                            Color(0xFF581C87),
                            Color(0xFF831843),
                        ),
                    ),
                ),
        ) {
            // The menu button's drawerState.open is a suspend call, so its click launches it on
            // the held scope instead of calling it from the click handler. Title, navigation and
            // action colours are set to white in the colours block, so content without its own
            // tint stays white on the gradient.
            TopAppBar(
                title = {
                    Text(
                        "EasyStream",
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Bold,
                    )
                },
                navigationIcon = {
                    IconButton(
                        onClick = { scope.launch { drawerState.open() } },
                        modifier = Modifier.padding(horizontal = 0.dp),
                    ) {
                        Icon(
                            Icons.Default.Menu,
                            contentDescription = "Menu",
                            tint = Color.White,
                        )
                    }
                },
                actions = {
                    Box(
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(end = 8.dp)
                            .background(
                                Brush.linearGradient(
                                    colors = listOf(
                                        Color(0xFF6366F1),
                                        Color(0xFF8B5CF6),
                                        Color(0xFFD946EF),
                                    ),
                                ),
                                shape = RoundedCornerShape(20.dp),
                            )
                            .padding(2.dp),
                    ) {
                        // The 2dp padding after the outer gradient leaves a 2dp gradient ring
                        // around this pill, so its 18dp corners are the outer 20dp minus that ring
                        // and the curves stay parallel. Clickable comes before the inner padding,
                        // so the whole pill, including its 14dp and 8dp inset, takes taps, while
                        // the ring does not. A tap opens the quick-share screen and closes the
                        // drawer.
                        Box(
                            modifier = Modifier
                                .wrapContentWidth()
                                .background(
                                    color = Color.White.copy(alpha = 0.15f),
                                    shape = RoundedCornerShape(18.dp),
                                )
                                .clickable(onClick = { expandedState.value = Screen.QUICK_SHARE; scope.launch { drawerState.close() } })
                                .padding(horizontal = 14.dp, vertical = 8.dp),
                        ) {
                            // Row centres the icon and label on one line, and because both boxes
                            // use wrapContentWidth, the pill is only as wide as this content plus
                            // its padding.
                            Row(
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The explicit tint overrides the white actionIconContentColor set
                                // for the bar, so this icon alone has its own colour.
                                Icon(
                                    Icons.Default.FlashOn,
                                    contentDescription = "Quick Share",
                                    modifier = Modifier.size(24.dp),
                                    tint = Color(0xFFFFD700),
                                )
                                // Across the pill this gives 14 + 24 + 6 + label width + 14 dp,
                                // plus the 2dp ring on each side.
                                Spacer(modifier = Modifier.width(6.dp))
                                // The colour is set to white here directly, matching the bar's
                                // other content.
                                Text(
                                    "Quick Share",
                                    color = Color.White,
                                    style = MaterialTheme.typography.labelLarge,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White,
                    actionIconContentColor = Color.White,
                ),
            )
        }
    }
}
