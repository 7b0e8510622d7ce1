/*
 * Forwards a biometric capability query for the given authenticator flags to the platform
 * BiometricManager.
 */
package biometric;

import android.hardware.biometrics.BiometricManager;

public abstract class BiometricAuthHelper {
    public static int canAuthenticate(BiometricManager biometricManager, int authenticators) { return biometricManager.canAuthenticate(authenticators); }
}
