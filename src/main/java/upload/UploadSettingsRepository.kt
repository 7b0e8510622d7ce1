/*
 * Wraps the upload settings DAO and runs each database call on the IO dispatcher. validateFile
 * builds a validator around this repository, so every validation reads the settings stored at that
 * moment.
 */
package upload

import android.content.Context

import app.jalririx.data.AppDatabase
import app.jalririx.data.UploadSettings
import app.jalririx.data.UploadSettingsDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UploadSettingsRepository(context: Context) {
    private val uploadSettingsDao: UploadSettingsDao =
        AppDatabase.get(context).uploadSettingsDao()

    suspend fun loadUploadSettings(): UploadSettings = withContext(Dispatchers.IO) {
        // When no row is stored, the default UploadSettings are used instead.
        uploadSettingsDao.getUploadSettings() ?: UploadSettings()
    }

    suspend fun isUploadEnabled(): Boolean = withContext(Dispatchers.IO) {
        loadUploadSettings().isUploadEnabled
    }

    suspend fun updateSettings(settings: UploadSettings) = withContext(Dispatchers.IO) {
        uploadSettingsDao.upsertUploadSettings(settings)
    }

    suspend fun validateFile(fileSizeBytes: Long, fileName: String, mimeType: String?): UploadValidationResult =
        FileUploadValidator(this, fileSizeBytes, fileName, mimeType).validate()
}
