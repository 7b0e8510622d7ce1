package app.jalririx

import app.jalririx.admin.AdminManager
import app.jalririx.data.AppDatabase

/**
 * Robolectric gives each test a fresh app; drop the process-wide database (and the admin manager
 * holding its DAOs) so the next get() opens anew. The old one is left open: background work of a
 * stopped server (stats) may still write to it.
 */
fun resetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("instance")
    field.isAccessible = true
    field.set(null, null)
    AdminManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}
