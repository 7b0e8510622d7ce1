/*
 * Obtains the KeyguardManager system service from a Context, then asks it whether the device is
 * protected by a lock-screen PIN, pattern or password.
 */
package biometric;

import android.app.KeyguardManager;
import android.content.Context;

public abstract class KeyguardHelper {
    public static KeyguardManager getKeyguardManager(Context context) { return context.getSystemService(KeyguardManager.class); }

    public static boolean isDeviceSecure(KeyguardManager keyguardManager) { return keyguardManager.isDeviceSecure(); }
}
