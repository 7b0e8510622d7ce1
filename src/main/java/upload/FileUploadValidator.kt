/*
 * Checks a proposed upload against stored upload settings and returns either the first rule it
 * breaks, with a message, or a valid result. validate reads settings once through the repository.
 * It then checks, in order, the enabled flag, the size limit and, unless all file types are
 * allowed, the extension and the MIME type.
 */
package upload

class FileUploadValidator(
    private val repository: UploadSettingsRepository,
    private val fileSizeBytes: Long,
    private val fileName: String,
    private val mimeType: String?
) {
    suspend fun validate(): UploadValidationResult {
        val settings = repository.loadUploadSettings()

        if (!settings.isUploadEnabled) {
            return UploadValidationResult(false, "File upload is disabled")
        }

        // A size exactly equal to the limit passes.
        if (fileSizeBytes > settings.maxFileSizeBytes) {
            val maxSizeGb = settings.maxFileSizeBytes / (1024.0 * 1024.0 * 1024.0)
            val maxSizeMb = settings.maxFileSizeBytes / (1024.0 * 1024.0)
            // The limit is shown in whole units, truncated: 1.5 GiB gives "1GB", and 512 MiB (0.5
            // GiB) gives "512MB".
            val sizeStr = when {
                maxSizeGb >= 1 -> "${maxSizeGb.toInt()}GB"
                else -> "${maxSizeMb.toInt()}MB"
            }
            return UploadValidationResult(false, "File size exceeds maximum allowed size of $sizeStr")
        }

        if (!settings.allowAllFileTypes) {
            // "archive.tar.gz" yields "gz", while "README" yields an empty string because it has
            // no dot.
            val extension = fileName.substringAfterLast('.', "").lowercase()
            if (extension.isEmpty()) {
                return UploadValidationResult(false, "File must have an extension")
            }

            val allowedExtensions = settings.allowedExtensions
                .split(',')
                .map { it.trim().lowercase() }

            if (extension !in allowedExtensions) {
                return UploadValidationResult(false, "File extension '$extension' is not allowed")
            }

            // When no MIME type is supplied, the extension check alone decides.
            if (mimeType != null) {
                val allowedMimeTypes = settings.allowedMimeTypes
                    .split(',')
                    .map { it.trim() }

                // A pattern ending in "/*" accepts every subtype of its base type.
                val isAllowed = allowedMimeTypes.any { pattern ->
                    if (pattern.endsWith("/*")) {
                        val baseType = pattern.removeSuffix("/*")
                        mimeType.startsWith(baseType)
                    } else {
                        mimeType == pattern
                    }
                }

                if (!isAllowed) {
                    return UploadValidationResult(false, "MIME type '$mimeType' is not allowed")
                }
            }
        }

        return UploadValidationResult(true, "File is valid")
    }
}
