package uploadscreen

import android.util.Log
import java.util.Locale
import androidx.compose.runtime.MutableState
import app.jalririx.data.UploadSettings
import upload.UploadSettingsRepository

/**
 * Loads upload settings from repository into state variables
 * Handles file size conversion and state updates
 */
class UploadSettingsLoader(
    private val repository: UploadSettingsRepository,
    private val settings: MutableState<UploadSettings?>,
    private val maxFileSizeText: MutableState<String>,
    private val allowedMimeTypes: MutableState<String>,
    private val allowedExtensions: MutableState<String>,
    private val allowedTypes: MutableState<Set<String>>,
    private val uploadEnabled: MutableState<Boolean>,
    private val requireAdminToken: MutableState<Boolean>,
    private val allowSubdirectories: MutableState<Boolean>,
    private val maxFilesPerUpload: MutableState<String>,
    private val allowAllFileTypes: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<Pair<String, Boolean>?>
) {
    /**
     * Load upload settings from repository
     */
    suspend fun load() {
        try {
            val loadedSettings = repository.loadUploadSettings()
            // If a later line throws, the states set before it keep their new values. The catch
            // only sets error and loading.
            settings.value = loadedSettings
            // Convert bytes to GB for display
            val maxFileSizeBytes = loadedSettings.maxFileSizeBytes
            // The threshold is binary: 1 GiB is 1073741824 bytes. For example, 5368709120 bytes
            // gives "5.0", and 16106127360 gives "15". At 10 or more, toInt truncates, so 10.7
            // shows as "10". Under 1 GiB up to three decimals are kept, so 536870912 gives "0.5".
            val gbValue = if (maxFileSizeBytes >= 1024L * 1024L * 1024L) {
                val gb = maxFileSizeBytes / (1024.0 * 1024.0 * 1024.0)
                if (gb >= 10.0) gb.toInt().toString() else "%.1f".format(Locale.ROOT, gb)
            } else {
                "%.3f".format(Locale.ROOT, maxFileSizeBytes / (1024.0 * 1024.0 * 1024.0)).trimEnd('0').trimEnd('.')
            }
            maxFileSizeText.value = gbValue
            allowedMimeTypes.value = loadedSettings.allowedMimeTypes
            allowedExtensions.value = loadedSettings.allowedExtensions
            // A comma-separated string becomes trimmed entries, and the Set drops duplicates. For
            // example, "a, b,a" becomes {a, b}.
            allowedTypes.value = loadedSettings.allowedTypes.split(',').map { it.trim() }.toSet()
            uploadEnabled.value = loadedSettings.isUploadEnabled
            requireAdminToken.value = loadedSettings.requireAdminToken
            allowSubdirectories.value = loadedSettings.allowSubdirectories
            maxFilesPerUpload.value = "${loadedSettings.maxFilesPerUpload}"
            allowAllFileTypes.value = loadedSettings.allowAllFileTypes

            // loading is cleared on both success and failure, so the loading state never stays on.
            loading.value = false
        } catch (e: Exception) {
            Log.e("UploadManagementScreen", "Error loading settings", e)
            error.value = Pair("Error loading settings: ${e.message}",false)
            loading.value = false
        }
    }
}
