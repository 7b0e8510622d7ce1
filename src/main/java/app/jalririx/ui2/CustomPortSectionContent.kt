/*
 * Renders the port input for a custom server port: a full-width single-line field bound to
 * state.port, with either the current port error or a hint beneath it, passing each edit straight
 * to the caller.
 */
package app.jalririx.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The AnimatedVisibilityScope receiver means this is called from inside an animated-visibility
 * block; the field itself does no filtering or validation.
 */
@Composable
fun AnimatedVisibilityScope.CustomPortSectionContent(
        state: MainUiState,
        onValueChange: (String) -> Unit
) {
    Column {
        Spacer(Modifier.height(12.dp))
        // A non-null portError switches three things together: the supporting text shows the
        // error, its colour becomes the theme error colour, and the field draws in error state.
        OutlinedTextField(
                value = state.port,
                onValueChange = onValueChange,
                label = { Text("Port") },
                placeholder = { Text("8080") },
                leadingIcon = { Icon(Icons.Filled.Settings, contentDescription = null) },
                supportingText = {
                    Text(
                            text = state.portError
                                            ?: "Leave default for automatic detection (recommended)",
                            color =
                                    if (state.portError != null) MaterialTheme.colorScheme.error
                                    else Color.Unspecified
                    )
                },
                singleLine = true,
                isError = state.portError != null,
                modifier = Modifier.fillMaxWidth()
        )
    }
}
