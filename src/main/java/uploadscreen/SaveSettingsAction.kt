/*
 * Runs one save as a suspending function. It raises the saving flag, converts the screen's string
 * and boolean states into an UploadSettings record, and hands that record and the repository to an
 * ActionCoroutine run on the IO dispatcher. It then posts a message pair whose Boolean marks
 * success or failure. The saving flag is lowered in every outcome, so button content keyed on it
 * returns to its idle label.
 */
package uploadscreen

import b6.ActionCoroutine
import android.util.Log
import androidx.compose.runtime.MutableState
import app.jalririx.data.UploadSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import upload.UploadSettingsRepository

// Saves the upload settings entered on the screen and reports the outcome as a message.
internal class SaveSettingsAction(
    private val repository: UploadSettingsRepository,
    private val savingState: MutableState<Boolean>,
    private val maxSizeMbState: MutableState<String>,
    private val uploadDirState: MutableState<String>,
    private val extensionsState: MutableState<String>,
    private val mimeTypesState: MutableState<Set<String>>,
    private val overwriteExistingState: MutableState<Boolean>,
    private val autoStartState: MutableState<Boolean>,
    private val keepHistoryState: MutableState<Boolean>,
    private val timeoutState: MutableState<String>,
    private val allowAllTypesState: MutableState<Boolean>,
    private val resultMessageState: MutableState<Pair<String, Boolean>?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            savingState.value = true
            // Blank or non-numeric input falls back to 50.0. The value is multiplied by 1024 three
            // times, and then toLong drops the fraction: 1.5 becomes 1610612736 and the default
            // becomes 53687091200.
            val maxSizeBytes =
                (maxSizeMbState.value.toDoubleOrNull() ?: 50.0).let { mb ->
                    (mb * 1024 * 1024 * 1024)
                        .toLong()
                }
            // Every save builds the record with id 1; a file count that is not an integer
            // becomes 10, and an empty type set is joined to an empty string.
            val uploadSettings =
                UploadSettings(
                    id = 1,
                    maxFileSizeBytes = maxSizeBytes,
                    allowedMimeTypes = uploadDirState.value,
                    allowedExtensions = extensionsState.value,
                    allowedTypes = mimeTypesState.value.joinToString(","),
                    isUploadEnabled = overwriteExistingState.value,
                    requireAdminToken = autoStartState.value,
                    allowSubdirectories = keepHistoryState.value,
                    maxFilesPerUpload = timeoutState.value.toIntOrNull() ?: 10,
                    allowAllFileTypes = allowAllTypesState.value,
                )
            // withContext switches to Dispatchers.IO, runs the ActionCoroutine built from 13, the
            // repository and the record, and suspends until it finishes. Anything it throws
            // reaches the catch below, so the success message is set only after a normal return.
            withContext(Dispatchers.IO, ActionCoroutine(13, repository, uploadSettings))
            resultMessageState.value = Pair("✓ Upload settings saved successfully", true)
        } catch (e: Exception) {
            Log.e("UploadManagementScreen", "Error saving settings", e)
            // e.message can be null, and then the template inserts the text null. The false in the
            // pair marks the message as an error.
            resultMessageState.value = Pair("Error saving settings: ${e.message}", false)
        } finally {
            // finally also runs after the catch, so the flag never stays true after a failed save.
            savingState.value = false
        }
    }
}
