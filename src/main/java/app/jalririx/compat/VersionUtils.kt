package app.jalririx.compat

import android.os.Build
import app.jalririx.compat.a_2
import java.util.Locale

/**
 * Utility class for version compatibility checks
 */
object VersionUtils {
    init {
        // Queried once at class load, and only from API 30 on.
        val sdkInt = Build.VERSION.SDK_INT
        val extensions = a_2.a
        if (sdkInt >= Build.VERSION_CODES.R) {
            extensions.a(Build.VERSION_CODES.R)
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            extensions.a(Build.VERSION_CODES.S)
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            extensions.a(Build.VERSION_CODES.TIRAMISU)
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            extensions.a(1000000)
        }
    }

    fun isAtLeastTiramisu(): Boolean {
        // Handle both release and preview API levels
        val sdkInt = Build.VERSION.SDK_INT
        // True on a released API 33 or later. Also true on a preview build from API 32 whose
        // codename sorts at or after "TIRAMISU" in upper case. Release builds report the codename
        // "REL", so they never take the preview path.
        return sdkInt >= Build.VERSION_CODES.TIRAMISU || 
               (sdkInt >= 32 && Build.VERSION.CODENAME != "REL" && 
                Build.VERSION.CODENAME.uppercase(Locale.ROOT) >= "TIRAMISU".uppercase(Locale.ROOT))
    }
}
