/*
 * Obtains the platform BiometricManager system service from a Context, which can be null where the
 * service is unavailable.
 */
package biometric;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;

public abstract class BiometricManagerHelper {
    public static BiometricManager getBiometricManager(Context context) { return context.getSystemService(BiometricManager.class); }
}
