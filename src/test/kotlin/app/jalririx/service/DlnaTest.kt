package app.jalririx.service

import android.content.Context
import android.net.wifi.WifiManager
import androidx.test.core.app.ApplicationProvider
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoEntity
import app.jalririx.resetDatabase
import app.jalririx.service.dlna.DlnaContentDirectory
import app.jalririx.service.dlna.DlnaDescriptionGenerator
import app.jalririx.service.dlna.SoapActionHandler
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.SocketTimeoutException
import javax.xml.parsers.DocumentBuilderFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import org.w3c.dom.Document

@RunWith(RobolectricTestRunner::class)
class DlnaTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val loopback = InetAddress.getByName("127.0.0.1")

    @After
    fun tearDown() {
        System.clearProperty("jalririx.ssdp.address")
        System.clearProperty("jalririx.ssdp.port")
        resetDatabase()
    }

    /**
     * Parses any XML string into a namespace-aware DOM, and getElementsByTagName below matches
     * prefixed names such as dc:title as written.
     */
    private fun xml(text: String): Document =
        DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            .newDocumentBuilder().parse(text.byteInputStream())

    private fun DatagramSocket.receiveText(): String {
        // Receives one UDP datagram of up to 2048 bytes, and anything longer is cut at that size.
        val packet = DatagramPacket(ByteArray(2048), 2048)
        receive(packet)
        return String(packet.data, 0, packet.length)
    }

    @Test
    fun discoveryAnswersMSearchAndSaysByebye() {
        val ssdpPort = DatagramSocket(0).use { it.localPort }
        System.setProperty("jalririx.ssdp.address", "127.0.0.1")
        System.setProperty("jalririx.ssdp.port", ssdpPort.toString())
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setInetAddress(loopback)
        shadowOf(wifi).setConnectionInfo(info)

        val server = DlnaMediaServer(context, 8080)
        runBlocking { server.start() }
        assertTrue(server.contentDirectory != null)

        // The listener binds on its own coroutine: ask until it answers.
        val search = ("M-SEARCH * HTTP/1.1\r\nHOST: 127.0.0.1:$ssdpPort\r\nMAN: \"ssdp:discover\"\r\n" +
            "MX: 1\r\nST: ssdp:all\r\n\r\n").toByteArray()
        val answer = DatagramSocket().use { client ->
            client.soTimeout = 300
            var text: String? = null
            // Up to 20 tries of 300 ms each, about 6 seconds in all. A timeout sends the search
            // again and the first answer ends the loop. If none arrives, text stays null and
            // answer!! fails the test.
            for (attempt in 1..20) {
                client.send(DatagramPacket(search, search.size, loopback, ssdpPort))
                text = try { client.receiveText() } catch (e: SocketTimeoutException) { continue }
                break
            }
            text
        }
        assertTrue(answer!!.startsWith("HTTP/1.1 200 OK"))
        assertTrue(answer.contains("LOCATION: http://127.0.0.1:8080/dlna/device.xml"))
        // The USN carries the server's device UUID, the same one used in the UDN below.
        assertTrue(answer.contains("USN: uuid:${server.getDeviceUuid()}::"))

        // The device description at that location names both services.
        val device = xml(
            DlnaDescriptionGenerator.generateDeviceDescription(
                server.getDeviceUuid(), "JalriRix Media Server", "", "Personal Video Server", "127.0.0.1", 8080
            )
        )
        val services = device.getElementsByTagName("serviceType")
        assertEquals(
            listOf("urn:schemas-upnp-org:service:ContentDirectory:1", "urn:schemas-upnp-org:service:ConnectionManager:1"),
            (0 until services.length).map { services.item(it).textContent }
        )
        assertEquals("uuid:${server.getDeviceUuid()}", device.getElementsByTagName("UDN").item(0).textContent)
        val cdActions = xml(DlnaDescriptionGenerator.generateContentDirectoryServiceDescription())
            .getElementsByTagName("action").length
        val cmActions = xml(DlnaDescriptionGenerator.generateConnectionManagerServiceDescription())
            .getElementsByTagName("action").length
        // ContentDirectory declares four actions and ConnectionManager three.
        assertEquals(4 to 3, cdActions to cmActions)

        MulticastSocket(ssdpPort).use { listener ->
            listener.soTimeout = 3000
            // The listener is bound before stop so it can't miss the byebye. Other notices are
            // skipped until one carries ssdp:byebye, and the 3-second timeout fails the test if
            // none comes.
            server.stop()
            var notice = listener.receiveText()
            while (!notice.contains("NTS: ssdp:byebye")) notice = listener.receiveText()
            assertTrue(notice.startsWith("NOTIFY * HTTP/1.1"))
        }
    }

    /**
     * Builds a Browse envelope with the given object id, flag and paging and hands it to
     * handleBrowseAction. A RequestedCount of 0, the default, asks for all matches under the
     * ContentDirectory rules.
     */
    private fun browse(dir: DlnaContentDirectory, objectId: String, flag: String, start: Int = 0, count: Int = 0): Document =
        xml(
            SoapActionHandler.handleBrowseAction(
                "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" +
                    "<u:Browse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\"><ObjectID>$objectId</ObjectID>" +
                    "<BrowseFlag>$flag</BrowseFlag><Filter>*</Filter><StartingIndex>$start</StartingIndex>" +
                    "<RequestedCount>$count</RequestedCount><SortCriteria></SortCriteria></u:Browse></s:Body></s:Envelope>",
                dir
            )
        )

    /**
     * Returns the text of the first element with that tag name, or null when there is none.
     */
    private fun Document.text(tag: String) = getElementsByTagName(tag).item(0)?.textContent

    @Test
    fun browseListsSharedFilesWithPaging() = runBlocking {
        val dao = AppDatabase.get(context).videoDao()
        dao.upsertAll(
            listOf(
                VideoEntity(contentUri = "c://a", displayName = "A & B.mp4", fileSizeBytes = 10, durationMs = 61_500),
                VideoEntity(contentUri = "c://b", displayName = "b.mkv", mimeType = "video/x-matroska"),
                VideoEntity(contentUri = "c://c", displayName = "c.pdf", mimeType = "application/pdf", fileType = "document")
            )
        )
        // Ids come in display-name order, A & B.mp4, b.mkv, c.pdf, so ids[1] is b.mkv.
        val ids = dao.getAllSortedByDisplayNameAsc().map { it.id }
        val dir = DlnaContentDirectory(context, "127.0.0.1", 8080)

        // The pdf stays out while other files are off; the second page of size 1 is b.mkv.
        val page = browse(dir, "0", "BrowseDirectChildren", start = 1, count = 1)
        assertEquals("1" to "2", page.text("NumberReturned") to page.text("TotalMatches"))
        // Result holds the DIDL-Lite document as escaped text, so it is parsed a second time.
        val didl = xml(page.text("Result")!!)
        assertEquals("b.mkv", didl.text("dc:title"))
        assertEquals("http://127.0.0.1:8080/dlna/video/${ids[1]}", didl.text("res"))
        assertEquals("http://127.0.0.1:8080/dlna/thumbnail/${ids[1]}", didl.text("upnp:albumArtURI"))

        val item = xml(browse(dir, ids[0].toString(), "BrowseMetadata").text("Result")!!)
        // The ampersand in the title survives both parses, so it was escaped in the DIDL.
        assertEquals("A & B.mp4", item.text("dc:title"))
        // 61_500 ms is 1 minute, 1 second and 500 ms, written as H:MM:SS.mmm.
        assertEquals("0:01:01.500", item.getElementsByTagName("res").item(0).attributes.getNamedItem("duration").textContent)

        // Selective sharing: only the selected file is listed; the other one no longer exists.
        AppSettingsManager(context).updateSelectiveSharing(true)
        dao.updateVisibility(listOf(ids[0]), true)
        assertEquals("1", browse(dir, "0", "BrowseDirectChildren").text("TotalMatches"))
        // 701 is the ContentDirectory error for an unknown object id.
        assertEquals("701", browse(dir, ids[1].toString(), "BrowseMetadata").text("errorCode"))
    }
}
