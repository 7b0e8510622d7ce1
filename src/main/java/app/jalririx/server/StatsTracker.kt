/*
 * Keeps one process-wide record of server activity: connected clients, per-agent request counts,
 * bytes served and start time. It also keeps a per-IP history of user agents for display. Every
 * event method updates the in-memory counters at once and pushes the same change to
 * PersistentStatsManager on an IO coroutine. The persistence calls use a safe call, so events that
 * arrive before initialize are counted in memory only. snapshot and getAllIpClients only read the
 * counters, and parseUserAgent turns raw agent strings into device, OS and browser fields.
 */
package app.jalririx.server

import android.content.Context
import android.util.Log
import app.jalririx.data.PersistentStatsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import useragent.ParsedUserAgent

object StatsTracker {
    /**
     * Keyed by the full remoteAddr, port included, so two connections from one host count as two
     * active clients.
     */
    private val activeClients: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * Only non-blank user agents are counted here, while the per-IP history records missing ones
     * under "Unknown".
     */
    private val userAgentCounts = ConcurrentHashMap<String, AtomicLong>()
    private val totalBytesServed = AtomicLong(0)
    /**
     * A value of 0 means the server is not running, and getUptimeMillis returns 0 in that case.
     */
    private var serverStartTime = 0L
    private var persistentStatsManager: PersistentStatsManager? = null
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    // Store user agents per IP/client with timestamps
    // Use IP-only as key (not IP:port)
    private val ipToUserAgents = ConcurrentHashMap<String, ConcurrentHashMap<String, Pair<Long, Int>>>() // IP -> (UserAgent -> (lastSeen, count))

    /**
     * Stats initialisation and loading run in order inside one coroutine, so loading always sees
     * the initialised store.
     */
    fun initialize(context: Context) {
        persistentStatsManager = PersistentStatsManager(context)
        coroutineScope.launch {
            persistentStatsManager?.initializeStats()
            loadPersistentStats()
        }
    }

    fun onServerStarted() {
        serverStartTime = System.currentTimeMillis()
        coroutineScope.launch {
            persistentStatsManager?.setServerStartTime(serverStartTime)
        }
    }

    fun onServerStopped() {
        serverStartTime = 0L
        coroutineScope.launch {
            persistentStatsManager?.resetServerStartTime()
        }
    }

    fun onClientConnected(remoteAddr: String, userAgent: String?) {
        activeClients.add(remoteAddr)
        val ua = userAgent ?: "Unknown"
        if (!userAgent.isNullOrBlank()) {
            userAgentCounts.computeIfAbsent(userAgent) { AtomicLong(0) }.incrementAndGet()
        }

        // Track user agent per IP/client
        // Extract IP address (strip port if present)
        val ip = remoteAddr.substringAfter("/").substringBeforeLast(":")
        val ipUserAgents = ipToUserAgents.computeIfAbsent(ip) { ConcurrentHashMap() }
        // A user agent's first request stores (now, 1); each repeat replaces the timestamp and
        // adds one to the count.
        val currentTime = System.currentTimeMillis()

        // Update with latest timestamp and increment request count
        ipUserAgents.compute(ua) { _, existing -> Pair(currentTime, (existing?.second ?: 0) + 1) }

        // Update persistent stats
        coroutineScope.launch {
            persistentStatsManager?.updateClientsConnected()
        }
    }

    fun onClientDisconnected(remoteAddr: String) {
        activeClients.remove(remoteAddr)
    }

    fun onBytesServed(bytes: Long) {
        totalBytesServed.addAndGet(bytes)
        // Update persistent stats
        coroutineScope.launch {
            persistentStatsManager?.updateBytesServed(bytes)
        }
    }

    data class Snapshot(
        val activeClientCount: Int,
        val userAgents: Map<String, Long>,
        val totalBytesServed: Long,
        val serverStartTime : Long,
        val uptimeMillis: Long
    )

    /**
     * Builds a point-in-time copy: agent counts are read into plain Longs, so later increments do
     * not change the returned map.
     */
    fun snapshot(): Snapshot = Snapshot(
        activeClientCount = activeClients.size,
        userAgents = userAgentCounts.mapValues { it.value.get() },
        totalBytesServed = totalBytesServed.get(),
        serverStartTime = serverStartTime,
        uptimeMillis = getUptimeMillis()
    )

    fun getUptimeMillis(): Long {
        return if (serverStartTime > 0) System.currentTimeMillis() - serverStartTime else 0L
    }

    suspend fun getPersistentUptimeMillis(): Long {
        return persistentStatsManager?.getUptimeMillis() ?: 0L
    }

    fun getAllIpClients(): List<IpClientInfo> {
        // For each IP, the agents are listed newest first. The IP's total is the sum of its agent
        // counts, and its lastSeen is the newest agent timestamp, or 0 if the map is empty.
        return ipToUserAgents.map { (ip, userAgentsMap) ->
            val userAgents = userAgentsMap.map { (ua, data) ->
                UserAgentInfo(
                    userAgent = ua,
                    lastSeen = data.first,
                    requestCount = data.second,
                    parsed = parseUserAgent(ua)
                )
            }.sortedByDescending { it.lastSeen } // Most recent first

            IpClientInfo(
                ipAddress = ip,
                userAgents = userAgents,
                totalRequests = userAgents.sumOf { it.requestCount },
                lastSeen = userAgents.maxOfOrNull { it.lastSeen } ?: 0L
            )
        }.sortedByDescending { it.lastSeen } // Most recently seen IPs first
    }

    /**
     * Clears only the per-IP history; active clients, agent counts and bytes served are kept.
     */
    fun clearClientHistory() {
        ipToUserAgents.clear()
    }

    // Derives device type, OS and browser (with versions) from a raw user agent string
    private fun parseUserAgent(userAgent: String?): ParsedUserAgent {
        if (userAgent.isNullOrBlank()) {
            return ParsedUserAgent("Unknown", "Unknown", null, "Unknown", null, "")
        }
        val lower = userAgent.lowercase(Locale.ROOT)

        // The order of the cases matters. For example, an Android UA containing "Mobile" is
        // classed as Mobile before the tablet check, and an Android UA without "tablet" is also
        // Mobile.
        val deviceType = when {
            lower.contains("smart-tv") || lower.contains("smarttv") ||
                (lower.contains("tv") && (lower.contains("webos") || lower.contains("tizen") || lower.contains("netcast"))) -> "Smart TV"
            lower.contains("chromecast") || lower.contains("roku") -> "Streaming Device"
            lower.contains("mobile") || (lower.contains("android") && !lower.contains("tablet")) -> "Mobile"
            lower.contains("tablet") || lower.contains("ipad") -> "Tablet"
            else -> "Desktop"
        }

        // Android is tested before Linux because Android UAs contain "linux". iPhone and iPad are
        // tested before "mac os x" because iOS UAs include "like Mac OS X".
        val (os, osVersion) = when {
            lower.contains("android") -> {
                val version = Regex("android[\\s/]?([0-9.]+)").find(lower)?.groupValues?.get(1)
                Pair<String, String?>("Android", version)
            }
            lower.contains("iphone") || lower.contains("ipad") -> {
                // For "cpu iphone os 17_2", the regex captures "17_2", which becomes "17.2".
                val version = Regex("os[\\s]?([0-9_]+)").find(lower)?.groupValues?.get(1)?.replace("_", ".")
                if (lower.contains("ipad")) Pair<String, String?>("iPadOS", version) else Pair<String, String?>("iOS", version)
            }
            lower.contains("windows nt 10") -> Pair<String, String?>("Windows", "10/11")
            lower.contains("windows nt 6.3") -> Pair<String, String?>("Windows", "8.1")
            lower.contains("windows nt 6.2") -> Pair<String, String?>("Windows", "8")
            lower.contains("windows nt 6.1") -> Pair<String, String?>("Windows", "7")
            lower.contains("windows") -> Pair<String, String?>("Windows", null)
            lower.contains("mac os x") -> {
                val version = Regex("mac os x[\\s]?([0-9_]+)").find(lower)?.groupValues?.get(1)?.replace("_", ".")
                Pair<String, String?>("macOS", version)
            }
            lower.contains("linux") -> Pair<String, String?>("Linux", null)
            lower.contains("webos") -> Pair<String, String?>("webOS", null)
            lower.contains("tizen") -> Pair<String, String?>("Tizen", null)
            lower.contains("smart-tv") -> Pair<String, String?>("Smart TV OS", null)
            else -> Pair<String, String?>("Unknown", null)
        }

        // Edge is checked first because Edge UAs also carry "chrome/". Safari requires no "chrome"
        // because Chrome UAs also contain "safari/".
        val (browser, browserVersion) = when {
            lower.contains("edg/") ->
                Pair<String, String?>("Edge", Regex("edg/([0-9.]+)").find(lower)?.groupValues?.get(1))
            lower.contains("opr/") || lower.contains("opera") ->
                Pair<String, String?>("Opera", Regex("(?:opr|opera)/([0-9.]+)").find(lower)?.groupValues?.get(1))
            lower.contains("chrome/") && !lower.contains("edg") ->
                Pair<String, String?>("Chrome", Regex("chrome/([0-9.]+)").find(lower)?.groupValues?.get(1))
            lower.contains("firefox/") ->
                Pair<String, String?>("Firefox", Regex("firefox/([0-9.]+)").find(lower)?.groupValues?.get(1))
            // For Safari, the version is read from "version/", so "Version/17.1 Safari/605.1.15"
            // gives "17.1".
            lower.contains("safari/") && !lower.contains("chrome") ->
                Pair<String, String?>("Safari", Regex("version/([0-9.]+)").find(lower)?.groupValues?.get(1))
            else -> Pair<String, String?>("Unknown", null)
        }

        return ParsedUserAgent(deviceType, os, osVersion, browser, browserVersion, userAgent)
    }

    /**
     * The stored byte total replaces the in-memory count instead of being added to it.
     */
    private suspend fun loadPersistentStats() {
        persistentStatsManager?.getStats()?.let { stats ->
            // Load persistent stats into memory
            totalBytesServed.set(stats.totalBytesServed)
            // Once loaded, uptime counts from the stored start time, unless this run's start has set one.
            if (serverStartTime == 0L) serverStartTime = stats.serverStartTime

            Log.d("StatsTracker", "Loaded persistent stats: bytes=${stats.totalBytesServed}, startTime=${stats.serverStartTime}")
        }
    }
}
