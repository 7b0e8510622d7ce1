/*
 * A coroutine exception handler that, only on API levels 26 and 27, passes an exception to the
 * thread pre-handler returned reflectively by Thread.getUncaughtExceptionPreHandler. On other
 * levels the exception is ignored. The method lookup runs once and its result is cached in
 * _preHandler, with the handler object itself meaning the lookup has not happened yet.
 */
package exceptions;

import android.os.Build;

import contexts.ContextElement;
import contexts.ExecutionContext;

import coroutines.ExceptionHandler;
import coroutines.ExceptionHandlerKey;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class AndroidExceptionHandler extends ContextElement implements ExceptionHandler {
    /**
     * Starts as this, used as a marker, and holds the looked-up Method or null after the first
     * call. It is volatile so other threads see the cached value.
     */
    private volatile Object _preHandler = this;

    public AndroidExceptionHandler() {
        super(ExceptionHandlerKey.INSTANCE);
    }

    @Override
    public final void handleException(ExecutionContext context, Throwable exception) {
        Thread.UncaughtExceptionHandler handler = null;
        if (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT >= 28) {
            return;
        }
        Object h = _preHandler;
        Method field;
        // The lookup result, null included, is cached after the first call.
        if (h != this) {
            field = (Method) h;
        } else {
            field = null;
            try {
                Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                // A method that is not both public and static is discarded, and any reflection
                // failure leaves null cached, so the lookup is never retried.
                if (!Modifier.isPublic(declaredMethod.getModifiers())) {
                    declaredMethod = null;
                } else if (!Modifier.isStatic(declaredMethod.getModifiers())) {
                    declaredMethod = null;
                }
                field = declaredMethod;
            } catch (Throwable ignored) {
            }
            this._preHandler = field;
        }
        Object obj;
        try {
            obj = field != null ? field.invoke(null, new Object[0]) : null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        if (obj instanceof Thread.UncaughtExceptionHandler) {
            handler = (Thread.UncaughtExceptionHandler) obj;
        }
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), exception);
        }
    }

    // Rethrows the throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
