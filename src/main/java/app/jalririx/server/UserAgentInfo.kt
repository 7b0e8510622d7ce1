package app.jalririx.server

import useragent.ParsedUserAgent

/**
 * Represents a user agent entry with metadata
 */
data class UserAgentInfo(
    val userAgent: String,
    val lastSeen: Long,
    val requestCount: Int,
    val parsed: ParsedUserAgent
)
