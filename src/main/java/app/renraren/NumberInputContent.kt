/*
 * Draws a single-line number field whose text lives in a caller-owned MutableState, so each
 * keystroke writes straight into that state and the field re-reads it on recomposition.
 */
package app.renraren

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

class NumberInputContent(val numberInput: MutableState<String>) {
    /**
     * Being an operator, an instance can be called as content(scope), like a composable function.
     */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            // The value stays a String. KeyboardType.Number only picks the keyboard layout and
            // filters nothing, so the state can hold empty or non-numeric text, and the "0"
            // placeholder shows only while it is empty.
            OutlinedTextField(
                value = numberInput.value,
                onValueChange = { numberInput.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Number") },
                placeholder = { Text("0") },
                leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) },
                supportingText = { Text("Enter a number") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
        }
    }
}
