package app.jalririx.server.handlers

/**
 * Authentication result
 */
data class AuthenticationResult(
    val role: String?,
    val isAuthenticated: Boolean,
    val renraRenId: Long?,
    val enabledVideoIds: Set<Long>?
)
