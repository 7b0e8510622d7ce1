package app.jalririx.service.dlna

import android.util.Log
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.MulticastSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * SSDP (Simple Service Discovery Protocol) advertiser for DLNA discovery.
 * Listens for M-SEARCH requests and responds with device information.
 * Sends periodic NOTIFY alive messages.
 */
class SsdpAdvertiser(
    private val deviceUuid: String,
    private val localIp: String,
    private val httpPort: Int
) {
    private val TAG = "SsdpAdvertiser"
    // The SSDP group and port; the system properties jalririx.ssdp.address / jalririx.ssdp.port
    // point them elsewhere (tests and local runs use a loopback address).
    private val SSDP_ADDRESS = System.getProperty("jalririx.ssdp.address", "239.255.255.250")
    private val SSDP_PORT = Integer.getInteger("jalririx.ssdp.port", 1900)
    private var advertisingJob: Job? = null
    private var listenerSocket: MulticastSocket? = null
    @Volatile
    private var isRunning = false

    /**
     * Create M-SEARCH response message.
     */
    private fun createMSearchResponse(st: String, usn: String): String {
        // Peers fetch the device description from this URL, so it must use the same IP and port
        // the HTTP server listens on.
        val location = "http://$localIp:$httpPort/dlna/device.xml"
        return "HTTP/1.1 200 OK\r\n" +
                "CACHE-CONTROL: max-age=1800\r\n" +
                "EXT:\r\n" +
                "LOCATION: $location\r\n" +
                "SERVER: Android/UPnP/1.0 JalriRix/1.0\r\n" +
                "ST: $st\r\n" +
                "USN: $usn\r\n" +
                "\r\n"
    }

    /**
     * Create NOTIFY alive or byebye message.
     */
    private fun createNotifyMessage(nt: String, usn: String, byebye: Boolean = false): String {
        // The same builder serves both alive and byebye; only NTS differs, and byebye peers use
        // USN to drop the cached entry.
        val nts = if (byebye) "ssdp:byebye" else "ssdp:alive"
        val location = "http://$localIp:$httpPort/dlna/device.xml"
        return "NOTIFY * HTTP/1.1\r\n" +
                "HOST: $SSDP_ADDRESS:$SSDP_PORT\r\n" +
                "CACHE-CONTROL: max-age=1800\r\n" +
                "LOCATION: $location\r\n" +
                "NT: $nt\r\n" +
                "NTS: $nts\r\n" +
                "SERVER: Android/UPnP/1.0 JalriRix/1.0\r\n" +
                "USN: $usn\r\n" +
                "\r\n"
    }

    /**
     * Handle incoming M-SEARCH request.
     */
    private fun handleMSearch(requestAddress: InetAddress, requestPort: Int) {
        // Send M-SEARCH responses for different device types
        // Respond to multiple search targets
        val responses = listOf(
            createMSearchResponse(
                st = "upnp:rootdevice",
                usn = "uuid:$deviceUuid::upnp:rootdevice"
            ),
            createMSearchResponse(
                st = "uuid:$deviceUuid",
                usn = "uuid:$deviceUuid"
            ),
            createMSearchResponse(
                st = "urn:schemas-upnp-org:device:MediaServer:1",
                usn = "uuid:$deviceUuid::urn:schemas-upnp-org:device:MediaServer:1"
            ),
            createMSearchResponse(
                st = "urn:schemas-upnp-org:service:ContentDirectory:1",
                usn = "uuid:$deviceUuid::urn:schemas-upnp-org:service:ContentDirectory:1"
            ),
            createMSearchResponse(
                st = "urn:schemas-upnp-org:service:ConnectionManager:1",
                usn = "uuid:$deviceUuid::urn:schemas-upnp-org:service:ConnectionManager:1"
            )
        )

        // Send response to requester using a simple DatagramSocket
        val socket = DatagramSocket()
        // All five targets are answered whatever ST the request asked for, one datagram each, sent
        // back to the requester's source address and port.
        try {
            for (response in responses) {
                val data = response.toByteArray()
                val packet = DatagramPacket(data, data.size, requestAddress, requestPort)
                socket.send(packet)
            }
        } finally {
            socket.close()
        }
    }

    /**
     * Listen for incoming M-SEARCH requests.
     */
    private fun listenForMSearchRequests() {
        try {
            // Binding port 1900 throws if the port is already held; the outer catch then logs and
            // the listener ends, while NOTIFY sending carries on.
            listenerSocket = MulticastSocket(SSDP_PORT)

            // Join multicast group on all network interfaces
            val group = InetAddress.getByName(SSDP_ADDRESS)

            // Get all network interfaces and join on each one that is up and not loopback
            val interfaces = java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())
            // Each interface joins separately, so one that refuses the group does not stop the
            // rest.
            for (networkInterface in interfaces) {
                try {
                    if (!networkInterface.isLoopback && networkInterface.isUp) {
                        listenerSocket?.joinGroup(
                            java.net.InetSocketAddress(group, SSDP_PORT),
                            networkInterface
                        )
                    }
                } catch (e: Exception) {
                    // Ignore interfaces that cannot join the group
                }
            }

            // One buffer is reused for every receive; datagrams over 2048 bytes are truncated to
            // fit.
            val buffer = ByteArray(2048)

            // receive() blocks, so this check only runs after a packet arrives or stop() closes
            // the socket and receive() throws.
            while (isRunning) {
                try {
                    val packet = DatagramPacket(buffer, buffer.size)
                    listenerSocket?.receive(packet)

                    // Only packet.length bytes are read, because the reused buffer can hold
                    // leftovers from a longer earlier packet.
                    val message = String(packet.data, 0, packet.length)

                    // Check if it's an M-SEARCH request
                    if (message.contains("M-SEARCH", ignoreCase = false) &&
                        message.contains("ssdp:discover", ignoreCase = false)
                    ) {
                        handleMSearch(packet.address, packet.port)
                    }

                } catch (e: Exception) {
                    // After stop() the closed socket makes receive() throw; isRunning is false by
                    // then, so that expected error is not logged.
                    if (isRunning) {
                        Log.e(TAG, "Error receiving M-SEARCH", e)
                    }
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error in M-SEARCH listener", e)
        }
    }

    /**
     * Send NOTIFY alive messages.
     */
    private fun sendNotifyAlive() {
        // CACHE-CONTROL max-age=1800 with a resend every 30 s means about 60 alive rounds fall
        // within one cache lifetime.
        val messages = listOf(
            createNotifyMessage(
                nt = "upnp:rootdevice",
                usn = "uuid:$deviceUuid::upnp:rootdevice"
            ),
            createNotifyMessage(
                nt = "uuid:$deviceUuid",
                usn = "uuid:$deviceUuid"
            ),
            createNotifyMessage(
                nt = "urn:schemas-upnp-org:device:MediaServer:1",
                usn = "uuid:$deviceUuid::urn:schemas-upnp-org:device:MediaServer:1"
            ),
            createNotifyMessage(
                nt = "urn:schemas-upnp-org:service:ContentDirectory:1",
                usn = "uuid:$deviceUuid::urn:schemas-upnp-org:service:ContentDirectory:1"
            ),
            createNotifyMessage(
                nt = "urn:schemas-upnp-org:service:ConnectionManager:1",
                usn = "uuid:$deviceUuid::urn:schemas-upnp-org:service:ConnectionManager:1"
            )
        )

        for (message in messages) {
            sendMulticast(message)
        }
    }

    /**
     * Send NOTIFY byebye messages when shutting down.
     */
    private fun sendNotifyByebye() {
        // Byebye covers three of the targets that alive announces.
        val messages = listOf(
            createNotifyMessage(
                nt = "upnp:rootdevice",
                usn = "uuid:$deviceUuid::upnp:rootdevice",
                byebye = true
            ),
            createNotifyMessage(
                nt = "uuid:$deviceUuid",
                usn = "uuid:$deviceUuid",
                byebye = true
            ),
            createNotifyMessage(
                nt = "urn:schemas-upnp-org:device:MediaServer:1",
                usn = "uuid:$deviceUuid::urn:schemas-upnp-org:device:MediaServer:1",
                byebye = true
            )
        )

        for (message in messages) {
            sendMulticast(message)
        }
    }

    /**
     * Send message to multicast group.
     */
    private fun sendMulticast(message: String) {
        try {
            // A new socket per message is closed after sending, and failures are only logged, so
            // one failed send does not stop the remaining messages.
            val socket = DatagramSocket()
            try {
                val data = message.toByteArray()
                val group = InetAddress.getByName(SSDP_ADDRESS)
                val packet = DatagramPacket(data, data.size, group, SSDP_PORT)
                socket.send(packet)
            } finally {
                socket.close()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error sending multicast", e)
        }
    }

    /**
     * Start SSDP advertising.
     */
    fun start(scope: CoroutineScope) {
        // A second start() while running is ignored, so no second set of loops or sockets is
        // created.
        if (isRunning) {
            Log.w(TAG, "SSDP advertiser already running")
            return
        }

        isRunning = true

        // Send initial NOTIFY alive
        scope.launch(Dispatchers.IO) {
            // Sent once at once, because the periodic loop waits 30 s before its first send.
            sendNotifyAlive()
        }

        // Start periodic NOTIFY alive
        advertisingJob = scope.launch(Dispatchers.IO) {
            // isRunning lets stop() end the loop even if the job is not cancelled.
            while (isActive && isRunning) {
                delay(30_000) // Send every 30 seconds
                sendNotifyAlive()
            }
        }

        // Start M-SEARCH listener
        scope.launch(Dispatchers.IO) {
            listenForMSearchRequests()
        }
    }

    /**
     * Stop SSDP advertising.
     */
    fun stop() {
        if (!isRunning) {
            return
        }

        // Cleared before the socket is closed so the listener loop exits and skips logging the
        // close-induced error.
        isRunning = false

        // Cancel advertising job
        advertisingJob?.cancel()

        // Close listener socket
        listenerSocket?.close()

        // Send byebye messages
        thread(name = "ssdp-byebye") {
            try {
                // Byebye runs on its own thread: the caller is often the main thread, where
                // network sends fail. sendMulticast already logs its own send failures.
                sendNotifyByebye()
            } catch (e: Exception) {
                Log.e(TAG, "Error sending byebye", e)
            }
        }
    }
}
