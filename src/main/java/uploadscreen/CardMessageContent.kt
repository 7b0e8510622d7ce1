/*
 * Shows a status message as padded text in a column scope, with the text colour taken from the
 * theme according to whether the message reports success.
 */
package uploadscreen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The class is itself a composable lambda, so an instance can fill any ColumnScope content slot
 * directly.
 */
class CardMessageContent(
    val text: String,
    val isSuccess: Boolean,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(scope: ColumnScope) {
        // Success messages use the primary container colour, failures the error container colour
        val cardTextColor: Color =
            if (this.isSuccess) MaterialTheme.colorScheme.onPrimaryContainer
            else MaterialTheme.colorScheme.onErrorContainer
        // The padding sits on the text itself, inside whatever container hosts this content.
        Text(
            text = this.text,
            modifier = Modifier.padding(16.dp),
            color = cardTextColor,
        )
    }
}
