package app.jalririx.tus

/**
 * TUS Protocol Response Models
 */
data class TusResponse(
    val statusCode: Int,
    val headers: Map<String, String>,
    val body: String?,
)
