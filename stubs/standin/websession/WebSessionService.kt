// Stand-in for the remote QR-sharing web service (not to be had here): a small HTTP server on
// 127.0.0.1 that keeps web sessions (a web page that shows its session id as a QR code) and serves
// POST /api/websocket/send-url {"sessionId","url"}: the URL is kept for a known session
// (200 {"success":true,...}); an unknown session gets 404, a body without both fields 400, each
// with {"success":false,"message"}. The app reaches it through the system property
// jalririx.qrshare.url (QrSharingApiService). `main` is its own start (README).
package standin.websession

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import org.json.JSONObject

/**
 * The service as it runs: `PORT SESSION_ID...` listens on 127.0.0.1:PORT, opens a session for each
 * id, writes the QR code that each session's page shows to `websession-ID.png` in the temporary
 * directory, and prints each URL that a session receives.
 */
fun main(args: Array<String>) {
    val web = WebSessionService(args[0].toInt()) { id, url -> println("session $id received $url") }.start()
    for (id in args.drop(1)) {
        web.openSession(id)
        val page = File(System.getProperty("java.io.tmpdir"), "websession-$id.png").also { writeQrCode(id, it) }
        println("session $id open at ${web.baseUrl}; its page's QR code: $page")
    }
    Thread.currentThread().join()
}

/** Writes a PNG of a QR code holding [text], as a web page shows it. */
fun writeQrCode(text: String, file: File) {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
    val image = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until 300) for (y in 0 until 300) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xffffff)
    ImageIO.write(image, "png", file)
}

class WebSessionService(port: Int = 0, private val onUrl: (String, String) -> Unit = { _, _ -> }) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val sessions = ConcurrentHashMap<String, String>()

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    init {
        server.createContext("/api/websocket/send-url") { exchange -> sendUrl(exchange) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** A web page opened a session: it waits for a URL. */
    fun openSession(sessionId: String) {
        sessions[sessionId] = ""
    }

    /** The URL sent to [sessionId], or null while none has come. */
    fun urlFor(sessionId: String): String? = sessions[sessionId]?.ifEmpty { null }

    private fun sendUrl(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val json = try {
            JSONObject(body)
        } catch (e: Exception) {
            JSONObject()
        }
        val sessionId = json.optString("sessionId")
        val url = json.optString("url")
        val (code, message) = when {
            exchange.requestMethod != "POST" -> 405 to "Method not allowed"
            sessionId.isEmpty() || url.isEmpty() -> 400 to "sessionId and url are required"
            !sessions.containsKey(sessionId) -> 404 to "Session not found: $sessionId"
            else -> {
                sessions[sessionId] = url
                onUrl(sessionId, url)
                200 to "URL sent to session"
            }
        }
        val answer = JSONObject().put("success", code == 200).put("message", message).toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, answer.size.toLong())
        exchange.responseBody.use { it.write(answer) }
    }
}
