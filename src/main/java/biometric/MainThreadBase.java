/*
 * A base fragment that keeps a Handler bound to the main looper for posting work to the UI thread.
 */
package biometric;

import android.os.Handler;
import android.os.Looper;

import fragments.BaseFragment;

public class MainThreadBase extends BaseFragment {
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
}
