/*
 * One row of the IP list, merging client traffic with any block entry.
 */
package ui.ipcard

data class IpDisplayInfo(
    val ip: String,
    val customName: String?,
    val userAgents: List<String>,
    val totalRequests: Int,
    val lastSeen: Long,
    val isBlocked: Boolean,
    val blockReason: String?,
    val blockedAt: Long?
)
