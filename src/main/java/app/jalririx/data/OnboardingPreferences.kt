package app.jalririx.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Manages persistent storage for onboarding-related preferences.
 * Tracks user dismissals of onboarding messages.
 */
class OnboardingPreferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_SERVER_ONBOARDING_DISMISSED = "server_onboarding_dismissed"
        private const val KEY_DISMISS_COUNT = "dismiss_count"
        private const val MAX_DISMISS_COUNT = 3
    }

    /**
     * Check if server onboarding has been dismissed.
     */
    fun isServerOnboardingDismissed(): Boolean {
        return prefs.getBoolean(KEY_SERVER_ONBOARDING_DISMISSED, false)
    }

    /**
     * Mark server onboarding as dismissed.
     */
    fun setServerOnboardingDismissed() {
        // apply() writes to disk asynchronously, but readers see the new value immediately.
        prefs.edit().putBoolean(KEY_SERVER_ONBOARDING_DISMISSED, true).apply()
    }

    /**
     * Get the number of times onboarding has been dismissed.
     */
    fun getDismissCount(): Int {
        return prefs.getInt(KEY_DISMISS_COUNT, 0)
    }

    /**
     * Increment the dismissal count.
     */
    fun incrementDismissCount() {
        // Starts from 0 when the key is absent, so the first call stores 1.
        val current = getDismissCount()
        prefs.edit().putInt(KEY_DISMISS_COUNT, current + 1).apply()
    }

    /**
     * Check if server onboarding should be shown.
     * Returns false once it was dismissed or dismissed >= MAX_DISMISS_COUNT times.
     */
    fun shouldShowServerOnboarding(): Boolean {
        // Either condition hides it: the dismissed flag alone, or three or more counted dismissals
        // even when the flag was never set.
        return !isServerOnboardingDismissed() && getDismissCount() < MAX_DISMISS_COUNT
    }

    /**
     * Reset all onboarding preferences.
     */
    fun resetOnboardingPreferences() {
        // Removing both keys restores the defaults (not dismissed, count 0), so onboarding shows
        // again.
        prefs.edit()
            .remove(KEY_SERVER_ONBOARDING_DISMISSED)
            .remove(KEY_DISMISS_COUNT)
            .apply()
    }
}
