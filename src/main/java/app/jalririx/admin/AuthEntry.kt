/*
 * Holds one login request's IDs, nonce, public key and its creation and expiry times. The data
 * class supplies equals and copy, while hashCode and toString are written by hand.
 */
package app.jalririx.admin

data class AuthEntry(
    val requestId: String,
    val nonce: String,
    val publicKey: String,
    val createdAt: Long,
    val expiresAt: Long
) {
    // The signature is never set, so it hashes as 0 between publicKey and createdAt
    override fun hashCode(): Int {
        // Each step computes 31 * result + next field, so the order of the fields changes the
        // hash; equal entries still get equal hashes.
        var result = requestId.hashCode()
        result = 31 * result + nonce.hashCode()
        result = 31 * result + publicKey.hashCode()
        result = 31 * result
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + expiresAt.hashCode()
        return result
    }

    override fun toString(): String {
        // The signature=null part is fixed text, because the class has no signature property to
        // read.
        return "AuthEntry(requestId=$requestId, nonce=$nonce, publicKey=$publicKey, " +
                "signature=null, createdAt=$createdAt, expiresAt=$expiresAt)"
    }
}
