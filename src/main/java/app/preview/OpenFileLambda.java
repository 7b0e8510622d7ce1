/*
 * Coroutine body that opens a VideoEntity's content URI in an external app with an ACTION_VIEW
 * intent that grants read permission. OpenPreviewAction launches it in a scope, and the coroutine
 * machinery then calls create and invokeSuspend, which runs to completion without suspending.
 * Variant 0 falls back to an untyped chooser when the typed launch fails, while any other variant
 * only logs the failure.
 */
package app.preview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.jalririx.data.VideoEntity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class OpenFileLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VideoEntity entity;
    public final Context context;
    /**
     * 0 selects the chooser-fallback behaviour; any other value selects the single-attempt
     * behaviour, and create normalises it to 1.
     */
    public final int variant;

    public OpenFileLambda(int i, Context context, VideoEntity videoEntity, Continuation continuation) {
        // Arity 2 matches the (scope, continuation) pair that invoke receives.
        super(2, continuation);
        this.variant = i;
        this.entity = videoEntity;
        this.context = context;
    }

    @Override // SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.variant) {
            case 0:
                return new OpenFileLambda(0, this.context, this.entity, continuation);
            default:
                return new OpenFileLambda(1, this.context, this.entity, continuation);
        }
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        // The scope is only forwarded to create; the continuation is the one the new instance
        // resumes.
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (i) {
            case 0:
                // Each call builds a fresh instance through create and runs it at once with Unit
                // as the resumed value.
                return ((OpenFileLambda) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((OpenFileLambda) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object obj) {
        int i = this.variant;
        Object unit = Unit.INSTANCE;
        Context context = this.context;
        VideoEntity videoEntity = this.entity;
        switch (i) {
            case 0:
                // Rethrows if the coroutine was resumed with a failed Result instead of starting
                // normally.
                ResultKt.throwOnFailure(obj);
                try {
                    String contentUri = videoEntity.getContentUri();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type lets the system pick a matching viewer; if no activity handles
                    // it, startActivity throws and the fallback below runs.
                    intent.setDataAndType(Uri.parse(contentUri), videoEntity.getMimeType());
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read
                    // the content URI.
                    intent.addFlags(1);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.e("FilePreviewModal", "Error downloading file", e);
                    try {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        // The retry drops the MIME type and wraps the intent in a chooser titled
                        // "Open with", so the user can pick any app that accepts the bare URI.
                        intent2.setData(Uri.parse(videoEntity.getContentUri()));
                        intent2.addFlags(1);
                        context.startActivity(Intent.createChooser(intent2, "Open with"));
                    } catch (Exception e10) {
                        int iE = Log.e("FilePreviewModal", "Error opening file", e10);
                        // When both attempts fail, the result becomes the int returned by Log.e
                        // instead of Unit; launch discards it.
                        unit = new Integer(iE);
                    }
                }
                return unit;
            default:
                ResultKt.throwOnFailure(obj);
                try {
                    String contentUri2 = videoEntity.getContentUri();
                    Intent intent3 = new Intent(Intent.ACTION_VIEW);
                    intent3.setDataAndType(Uri.parse(contentUri2), videoEntity.getMimeType());
                    intent3.addFlags(1);
                    context.startActivity(intent3);
                } catch (Exception e11) {
                    // This variant has no fallback: a failed launch is only logged under the
                    // PdfViewerScreen tag.
                    int iE2 = Log.e("PdfViewerScreen", "Error downloading file", e11);
                    unit = new Integer(iE2);
                }
                return unit;
        }
    }
}
