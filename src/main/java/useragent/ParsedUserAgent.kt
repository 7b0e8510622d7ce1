package useragent

/** Device type, OS and browser that StatsTracker reads from a raw user agent. */
data class ParsedUserAgent(
    val deviceType: String,
    val os: String,
    val osVersion: String?,
    val browser: String,
    val browserVersion: String?,
    val raw: String
)
