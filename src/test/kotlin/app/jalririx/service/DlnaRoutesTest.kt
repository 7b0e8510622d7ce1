/*
 * Starts the server with DLNA enabled and checks its /dlna routes over HTTP: the device
 * description, a SOAP Browse on the ContentDirectory control URL, and ranged and full streaming of
 * the clip. beforeStart points SSDP at loopback on a free port and turns the setting on, so
 * discovery traffic stays local.
 */
package app.jalririx.service

import app.jalririx.RunningServer
import app.jalririx.data.AppSettingsManager
import java.net.DatagramSocket
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The /dlna routes of the running server with the DLNA setting on (SSDP kept on loopback). */
@RunWith(RobolectricTestRunner::class)
class DlnaRoutesTest : RunningServer() {
    override fun beforeStart() {
        System.setProperty("jalririx.ssdp.address", "127.0.0.1")
        // A datagram socket opened on port 0 gets a free port, which is read and then released for
        // SSDP to use.
        System.setProperty("jalririx.ssdp.port", DatagramSocket(0).use { it.localPort }.toString())
        val settings = AppSettingsManager(context)
        settings.saveSettings(settings.loadSettings().copy(dlnaEnabled = true))
    }

    @After
    fun clearSsdp() {
        System.clearProperty("jalririx.ssdp.address")
        System.clearProperty("jalririx.ssdp.port")
    }

    @Test
    fun describesBrowsesAndStreams() {
        get("/dlna/device.xml").use { assertTrue(it.body!!.string().contains("urn:schemas-upnp-org:device:MediaServer:1")) }
        val browse = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" +
            "<u:Browse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\"><ObjectID>0</ObjectID>" +
            "<BrowseFlag>BrowseDirectChildren</BrowseFlag><Filter>*</Filter><StartingIndex>0</StartingIndex>" +
            "<RequestedCount>10</RequestedCount><SortCriteria></SortCriteria></u:Browse></s:Body></s:Envelope>"
        val result = post("/dlna/control/ContentDirectory", browse, "text/xml") {
            header("SOAPACTION", "\"urn:schemas-upnp-org:service:ContentDirectory:1#Browse\"")
        }.use { it.body!!.string() }
        val clip = id("clip.mp4")
        // The Browse result lists the clip by name with its /dlna/video URL.
        assertTrue(result.contains("clip.mp4") && result.contains("/dlna/video/$clip"))
        // Two ranged requests on one kept-alive connection: each gets exactly its bytes.
        repeat(2) {
            get("/dlna/video/$clip") { header("Range", "bytes=100-199") }.use {
                // Bytes 100..199 of the clip equal their offsets, so the second request would show
                // any misalignment left by the first.
                assertEquals(206, it.code)
                assertEquals((100..199).map { b -> b.toByte() }, it.body!!.bytes().toList())
            }
        }
        get("/dlna/video/$clip").use { assertEquals(1000, it.body!!.bytes().size) }
    }
}
