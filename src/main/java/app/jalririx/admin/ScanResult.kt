package app.jalririx.admin

/**
 * The outcome of an approval scan as the popup's result callback stores it.
 */
data class ScanResult(val message: String, val success: Boolean)
