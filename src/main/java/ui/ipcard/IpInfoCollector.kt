/*
 * Merges a fixed list of client records with each emitted blacklist into display rows sorted by
 * lastSeen, largest first. Every emission rebuilds the whole list, writes it into the shared
 * result state, then clears the loading flag.
 */
package ui.ipcard

import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager
import app.jalririx.data.BlacklistedIp
import app.jalririx.server.IpClientInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collecteur personnalisé pour le flux des IPs bloquées qui combine avec les infos clients
 */
internal class IpInfoCollector(
    private val ipInfos: List<IpClientInfo>,
    private val authManager: AuthManager,
    private val resultState: MutableState<List<IpDisplayInfo>>,
    private val loadingState: MutableState<Boolean>
) : FlowCollector<List<BlacklistedIp>> {
    override suspend fun emit(value: List<BlacklistedIp>) {
        // Clé normalisée : sans "/" initial ni port
        val blacklistByIp = value.associateBy { it.ip.removePrefix("/").substringBefore(":") }
        val allIps = (ipInfos.map { it.ipAddress } + blacklistByIp.keys).toSet()

        val customNames = mutableMapOf<String, String?>()
        // Addresses without a stored label get no entry, so customNames[ip] below yields null for
        // them.
        for (ip in allIps) {
            val label = authManager.getIpLabel(ip)
            if (label != null) {
                customNames[ip] = label.customName
            }
        }

        resultState.value = allIps.map { ip ->
            val client = ipInfos.firstOrNull { it.ipAddress == ip }
            val blocked = blacklistByIp[ip]
            // An address that is only blocked gets zero requests and its block time as lastSeen,
            // else 0.
            IpDisplayInfo(
                ip = ip,
                customName = customNames[ip],
                userAgents = client?.userAgents?.map { it.userAgent } ?: emptyList(),
                totalRequests = client?.totalRequests ?: 0,
                lastSeen = client?.lastSeen ?: blocked?.blockedAt ?: 0L,
                isBlocked = blocked != null,
                blockReason = blocked?.reason,
                blockedAt = blocked?.blockedAt
            )
        }.sortedByDescending { it.lastSeen }
        loadingState.value = false
    }
}
