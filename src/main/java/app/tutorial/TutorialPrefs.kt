package app.tutorial

import android.content.Context
import android.content.SharedPreferences

/**
 * Lightweight prefs to track tutorial completion.
 */
class TutorialPrefs(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("tutorial_prefs", Context.MODE_PRIVATE)

    /**
     * Both flags are set in one edit. apply() writes to disk asynchronously.
     */
    fun markTutorialDone() {
        prefs.edit()
            .putBoolean("main_tutorial_shown", true)
            .putBoolean("tutorial_completed", true)
            .apply()
    }

    /** Set by [markTutorialDone]: the tutorial was finished or skipped and is not shown again. */
    fun isTutorialDone(): Boolean = prefs.getBoolean("tutorial_completed", false)
}
