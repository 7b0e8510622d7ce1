package app.security.tls

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

/**
 * Indexes CA certificates by subject and finds the one whose
 * public key verifies a given certificate's signature.
 */
class TrustedCertificateIndex(
    vararg caCerts: X509Certificate,
) : TrustAnchorIndex {
    /**
     * Keys are subjects; each holds a set because several CA certificates may share one subject.
     * Candidates are tried in the order they were passed in.
     */
    private val index: LinkedHashMap<X500Principal, MutableSet<X509Certificate>> =
        LinkedHashMap()

    init {
        for (caCert in caCerts) {
            index.getOrPut(caCert.subjectX500Principal) { mutableSetOf() }
                .add(caCert)
        }
    }

    override fun findIssuer(
        certificate: X509Certificate,
    ): X509Certificate? {
        // The issuer name only narrows the search and the signature check decides. An unknown name
        // returns null without trying any key.
        val candidates =
            index[certificate.issuerX500Principal] ?: return null
        var issuer: X509Certificate? = null
        for (candidate in candidates) {
            try {
                // verify throws when the key does not match, so the first candidate whose key
                // verifies is returned.
                certificate.verify(candidate.publicKey)
                issuer = candidate
                break
            } catch (_: Exception) {
                // Not signed by this candidate; try the next one.
            }
        }
        return issuer
    }

    override fun equals(other: Any?): Boolean =
        other === this ||
            (other is TrustedCertificateIndex && other.index == this.index)

    override fun hashCode(): Int = index.hashCode()
}
