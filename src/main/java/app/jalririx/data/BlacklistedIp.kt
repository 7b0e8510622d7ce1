package app.jalririx.data

/**
 * blockedAt defaults to creation time in epoch milliseconds; reason defaults to login-failure
 * text.
 */
data class BlacklistedIp(
    val ip: String,
    val blockedAt: Long = System.currentTimeMillis(),
    val reason: String = "Multiple failed login attempts"
)
