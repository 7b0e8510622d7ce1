package onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Got It Button Content
 *
 * Label content for the "Got it!" text button.
 */
object GotItButtonContent {

    /**
     * The RowScope receiver matches a button's content slot, so this label can only be used inside
     * a Row-like scope.
     */
    val INSTANCE: @Composable RowScope.() -> Unit = {
        Text(
            text = "Got it!",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
