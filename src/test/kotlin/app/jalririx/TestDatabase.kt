package app.jalririx

import app.jalririx.admin.AdminManager
import app.jalririx.data.AppDatabase

/**
 * Robolectric gives each test a fresh app; drop the process-wide database (and the admin manager
 * holding its DAOs) so the next get() opens anew.
 */
fun resetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("instance")
    field.isAccessible = true
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
    AdminManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}
