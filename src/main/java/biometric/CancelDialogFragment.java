/*
 * A dialog fragment that keeps a Handler bound to the main looper and an Action constructed with a
 * reference to this fragment.
 */
package biometric;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class CancelDialogFragment extends fragments.BaseDialogFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final actions.Action cancelObserver = new actions.Action(this, 23);

    @Override
    public final void onCancel(DialogInterface dialogInterface) { throw null; }
}
