package app.jalririx

import app.jalririx.admin.AdminManager
import app.jalririx.data.AppDatabase
import app.jalririx.server.StatsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Robolectric gives each test a fresh app; drop the process-wide database (and the admin manager
 * holding its DAOs) so the next get() opens anew. StatsTracker's background writes end first: one
 * still running on the closed database would fail later, in another test.
 */
fun resetDatabase() {
    val scope = StatsTracker::class.java.getDeclaredField("coroutineScope").apply { isAccessible = true }
    val job = (scope.get(StatsTracker) as CoroutineScope).coroutineContext[Job]!!
    val end = System.currentTimeMillis() + 5000
    while (job.children.any { it.isActive } && System.currentTimeMillis() < end) Thread.sleep(10)
    val field = AppDatabase::class.java.getDeclaredField("instance")
    field.isAccessible = true
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
    AdminManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}
