package app.jalririx.data

/**
 * Every field has a default, so a no-argument constructor exists.
 */
data class IpLabel(
    val ip: String = "",
    val customName: String = "",
    val updatedAt: Long = System.currentTimeMillis()
)
