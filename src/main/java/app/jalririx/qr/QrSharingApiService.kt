package app.jalririx.qr

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient

/**
 * The remote QR-sharing web service that passes this server's address to a web page showing a QR
 * code (its session id). [baseUrl] comes from the system property `jalririx.qrshare.url`.
 */
class QrSharingApiService(
    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
    val baseUrl: String = System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8090").trimEnd('/'),
    val client: OkHttpClient = OkHttpClient()
) {
    companion object {
        const val BASE_URL_PROPERTY = "jalririx.qrshare.url"
    }
}

data class SendUrlRequest(val sessionId: String, val url: String)

data class SendUrlResponse(val success: Boolean, val message: String)
