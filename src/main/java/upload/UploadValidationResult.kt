/*
 * Validation outcome: a pass/fail flag and a readable reason.
 */
package upload

data class UploadValidationResult(
    val isValid: Boolean,
    val message: String,
)
