/*
 * Callback that, when invoked, launches an OpenFileLambda in the stored coroutine scope to open
 * the entity's file, then returns Unit at once without waiting for it.
 */
package app.preview;

import android.content.Context;

import app.jalririx.data.VideoEntity;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class OpenPreviewAction implements Function0 {
    public final CoroutineScope scope;
    public final Context context;
    public final VideoEntity entity;
    /**
     * 0 launches the chooser-fallback variant of OpenFileLambda; any other value launches variant
     * 1.
     */
    public final int variant;

    public OpenPreviewAction(CoroutineScope coroutineScope, Context context, VideoEntity videoEntity, int i) {
        this.variant = i;
        this.scope = coroutineScope;
        this.context = context;
        this.entity = videoEntity;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // The continuation is null because launch builds the running instance through
                // OpenFileLambda.create with its own continuation; EmptyCoroutineContext adds
                // nothing to the scope's context.
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OpenFileLambda(0, this.context, this.entity, null));
                break;
            default:
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OpenFileLambda(1, this.context, this.entity, null));
                break;
        }
        return Unit.INSTANCE;
    }
}
