package app.jalririx

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import app.jalririx.admin.AdminManager
import app.jalririx.admin.approveAdminRequest
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoEntity
import app.jalririx.data.VideoRepository
import app.jalririx.server.OttServerService
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.ServerSocket
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * A chosen folder (clip.mp4, notes.pdf, sub/beach.mp4) indexed as the app indexes it, and
 * OttServerService started as the app starts it (intent with extra_port), answering on localhost.
 */
abstract class RunningServer {
    protected val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A port the system reported free a moment ago; the socket is closed at once so the service
     * can bind it itself.
     */
    protected val port = ServerSocket(0).use { it.localPort }
    /**
     * A ten second read timeout makes a stalled response fail the call instead of hanging the
     * test.
     */
    protected val client = OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build()
    protected lateinit var service: ServiceController<OttServerService>
    protected lateinit var folder: File
    /**
     * The rows read right after indexing; id looks names up here, so rows added later are not
     * found.
     */
    protected lateinit var videos: List<VideoEntity>
    /** The last admin poll's body, signed over its nonce. */
    protected var adminPoll = ""

    @Before
    fun startServer() = runBlocking {
        // dir is the real directory the files are written into; tree is the Uri the app reads it
        // through.
        val (dir, tree) = sharedFolder()
        folder = dir
        File(dir, "clip.mp4").writeBytes(ByteArray(1000) { it.toByte() })
        File(dir, "notes.pdf").writeBytes("%PDF-1.4".toByteArray())
        File(dir, "sub").mkdirs()
        File(dir, "sub/beach.mp4").writeBytes(ByteArray(10))
        val settings = AppSettingsManager(context)
        settings.saveSettings(settings.loadSettings().copy(selectedFolderUri = tree.toString()))
        // The hook runs after the folder is recorded but before indexing and the service start, so
        // settings it saves are in place for both.
        beforeStart()
        // The progress callback is ignored; runBlocking holds setup until indexing and the read
        // below are done.
        VideoRepository(context).reindexFromFolder(tree.toString()) { _, _, _ -> }
        videos = AppDatabase.get(context).videoDao().getAll()
        // The port travels in the intent as the app sends it; startCommand(0, 1) delivers that
        // intent with no flags as start id 1.
        service = Robolectric.buildService(OttServerService::class.java, Intent().putExtra("extra_port", port))
        service.create().startCommand(0, 1)
        // The service says it is up (DLNA included) with its started broadcast.
        waitFor { shadowOf(context as Application).broadcastIntents.any { it.action == OttServerService.ACTION_SERVER_STARTED } }
    }

    /** Settings a test needs before the server starts. */
    protected open fun beforeStart() {}

    @After
    fun stopServer() {
        // The service goes first, then the database, so the next test's startServer opens a new
        // one.
        service.destroy()
        resetDatabase()
    }

    protected fun waitFor(check: () -> Boolean) {
        // Polls every 50 ms for up to 20 s; the assertion fails the test once the deadline passes
        // with check still false.
        val end = System.currentTimeMillis() + 20_000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    protected fun get(path: String, build: Request.Builder.() -> Unit = {}): Response =
        client.newCall(Request.Builder().url("http://127.0.0.1:$port$path").apply(build).build()).execute()

    /** A request from another machine: its own loopback address [from] (still to 127.0.0.1) and user agent. */
    protected fun getFrom(from: String, path: String, userAgent: String): Response {
        val local = InetAddress.getByName(from)
        // The no-argument form binds the local end to from, on any free port, before it is
        // connected; the host-only forms do the same, and forms given a local address use it as
        // given.
        val sockets = object : SocketFactory() {
            override fun createSocket() = Socket().apply { bind(InetSocketAddress(local, 0)) }
            override fun createSocket(host: String, port: Int) = Socket(host, port, local, 0)
            override fun createSocket(host: String, port: Int, l: InetAddress, lp: Int) = Socket(host, port, l, lp)
            override fun createSocket(host: InetAddress, port: Int) = Socket(host, port, local, 0)
            override fun createSocket(host: InetAddress, port: Int, l: InetAddress, lp: Int) = Socket(host, port, l, lp)
        }
        return OkHttpClient.Builder().socketFactory(sockets).build().newCall(
            Request.Builder().url("http://127.0.0.1:$port$path").header("User-Agent", userAgent).build()
        ).execute()
    }

    protected fun post(path: String, body: String, type: String = "application/json", extra: Request.Builder.() -> Unit = {}): Response =
        get(path) { post(body.toRequestBody(type.toMediaType())); extra() }

    /** The admin login as a web client does it, approved as the in-app scanner approves it. */
    protected fun adminToken(): String {
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        // Login-init with a fresh request id and the client's public key, X.509-encoded and
        // base64; the reply carries the request id the server kept and a nonce.
        val init = post("/api/admin/login-init", JSONObject().put("request_id", "web-${System.nanoTime()}")
            .put("public_key", Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)).toString()).json()
        val requestId = init.getString("request_id")
        // The nonce is base64-decoded and its raw bytes are signed with the private key.
        val poll = JSONObject().put("request_id", requestId).put("signature", Base64.encodeToString(
            Signature.getInstance("SHA256withECDSA").apply { initSign(keys.private); update(Base64.decode(init.getString("nonce"), Base64.DEFAULT)) }.sign(),
            Base64.NO_WRAP)).toString()
        // Before approval the poll answers 202, the request still pending.
        post("/api/admin/login-poll", poll).use { assertEquals(202, it.code) }
        runBlocking { AdminManager.getInstance(context).approveAdminRequest(requestId) }
        // Kept so a test can poll again with the same signed body.
        adminPoll = poll
        // The same poll, once approved, returns the token.
        return post("/api/admin/login-poll", poll).json().getString("auth_token")
    }

    /**
     * Reads the whole body and closes the response; a response without a body throws.
     */
    protected fun Response.json() = JSONObject(use { it.body!!.string() })
    /**
     * Throws NoSuchElementException when no indexed file has that display name, e.g.
     * id("clip.mp4") finds the top-level clip.
     */
    protected fun id(name: String) = videos.first { it.displayName == name }.id
}
