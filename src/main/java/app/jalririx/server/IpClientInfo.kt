package app.jalririx.server

/** One client IP as StatsTracker has seen it: its user agents, request total and last visit. */
data class IpClientInfo(
    val ipAddress: String,
    val userAgents: List<UserAgentInfo>,
    val totalRequests: Int,
    val lastSeen: Long
)
