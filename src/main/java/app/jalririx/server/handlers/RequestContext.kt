package app.jalririx.server.handlers

/**
 * Request context for storing request-level data
 */
data class RequestContext(
    val uri: String,
    val method: String,
    val clientIp: String,
)
