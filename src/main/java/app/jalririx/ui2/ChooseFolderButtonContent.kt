/*
 * Draws the inside of a Choose Folder button: an 18 dp add icon, a 6 dp gap and a medium-weight 14
 * sp label.
 */
package app.jalririx.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * As a RowScope extension, it can only be called inside a row content lambda, such as a Button's,
 * which places the three children side by side.
 */
@Composable
fun RowScope.ChooseFolderButtonContent() {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = "Pick Folder",
        modifier = Modifier.size(18.dp)
    )

    Spacer(Modifier.width(6.dp))

    Text(
        "Choose Folder",
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium
    )
}
