package qrsend

import app.jalririx.qr.QrSharingApiService
import app.jalririx.qr.SendUrlResponse
import app.jalririx.ui.AppCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends a URL to a web session: AppCoroutine.sendUrl with the target session first, off the main
 * thread (the call blocks).
 */
class QrSender(private val service: QrSharingApiService = QrSharingApiService()) {
    suspend fun sendUrl(url: String, target: String): Result<SendUrlResponse> =
        withContext(Dispatchers.IO, AppCoroutine.sendUrl(target, url, service))
}

/** States of the QR sharing screen's send. */
object SendIdle

object SendSuccess

data class SendError(val message: String)
