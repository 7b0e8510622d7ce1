/*
 * An action that starts a coroutine on the given scope, running ActionCoroutine for one IP with
 * the auth manager, the entry and a loading state. invoke returns at once without waiting for the
 * coroutine.
 */
package ui.ipcard;

import androidx.compose.runtime.MutableState;

import app.jalririx.auth.AuthManager;
import androidx.room.ActionCoroutine;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ScopeLaunchAction implements Function0 {
    public final CoroutineScope scope;
    public final AuthManager authManager;
    public final IpDisplayInfo ipCard;
    public final String ip;
    public final MutableState loading;

    public ScopeLaunchAction(CoroutineScope coroutineScope, AuthManager authManager, IpDisplayInfo ipDisplayInfo, String str, MutableState mutableState) {
        this.scope = coroutineScope;
        this.authManager = authManager;
        this.ipCard = ipDisplayInfo;
        this.ip = str;
        this.loading = mutableState;
    }

    @Override
    public final Object invoke() {
        // A fresh coroutine object is created on each invoke, so repeated calls each launch a
        // separate run.
        ActionCoroutine coroutine = new ActionCoroutine(this.authManager, this.ipCard, this.ip, this.loading, null, 5);
        // The empty context keeps the scope's own dispatcher and job, and DEFAULT start schedules
        // the coroutine right away.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, coroutine);
        return Unit.INSTANCE;
    }
}
