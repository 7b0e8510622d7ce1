/*
 * Outcome of folder validation: a validity flag, a cleaned path, or error text.
 */
package app.jalririx.tus

data class FolderValidationResult(
    val isValid: Boolean,
    val sanitizedPath: String?,
    val errorMessage: String?,
)
