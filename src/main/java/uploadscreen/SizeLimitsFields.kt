/*
 * Renders the upload limits section, with a maximum size in gigabytes and a maximum file count,
 * each kept as raw text in caller-owned string state. Edits go through FieldUpdateLambda instances
 * tagged 10 and 11, which receive their state cast to MutableState<Any?>. The size field also
 * shows a live megabyte figure worked out from whatever text is typed at that moment.
 */
package uploadscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.jalririx.qr2.FieldUpdateLambda

class SizeLimitsFields(
    private val sizeLimit: MutableState<String>,
    private val countLimit: MutableState<String>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        val mutableState = sizeLimit
        val mutableState2 = countLimit
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "File Size & Limits",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            // The megabyte line parses the text, falling back to 0.0, then multiplies by 1024 and
            // truncates. For example, "1.5" gives 1536MB, "0.0005" gives 0MB, and empty or
            // non-numeric text gives 0MB, because a Decimal keyboard does not stop such input. The
            // update lambda is remembered without keys, so one instance is kept across
            // recompositions.
            OutlinedTextField(
                value = mutableState.value,
                onValueChange = remember { FieldUpdateLambda(mutableState as MutableState<Any?>, 10) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(text = "Maximum Size (GB)") },
                supportingText = { Text("${((mutableState.value.toDoubleOrNull() ?: 0.0) * 1024).toInt()}MB") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
            )
            // The count field uses a Number keyboard and has no conversion line, so its text is
            // passed on unparsed.
            OutlinedTextField(
                value = mutableState2.value,
                onValueChange = remember { FieldUpdateLambda(mutableState2 as MutableState<Any?>, 11) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(text = "Maximum File Count") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }
    }
}
