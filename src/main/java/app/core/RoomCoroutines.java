/*
 * Bridges Room queries and transactions to suspending calls. Each executor runs the callable
 * directly when the database is open and already in a transaction. Otherwise it picks a dispatcher
 * and hands the callable to it. The dispatcher comes first from an element found in the
 * continuation's context, and failing that from a dispatcher cached in the database's backing
 * field map. Any throwable is rethrown unchanged.
 */
package app.core;

import android.os.CancellationSignal;

import java.util.Map;
import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import app.jalririx.work.LambdaFlow;

public abstract class RoomCoroutines {
    /**
     * Builds a LambdaFlow from a block holding the database, the table names and the callable.
     */
    public static final LambdaFlow createFlow(RoomDatabase database, String[] tables, Callable callable) {
        androidx.room.e_2 flowBlock = new androidx.room.e_2(database, tables, callable, null, 0);
        return new LambdaFlow(flowBlock);
    }

    public static final Object executeCancellable(RoomDatabase database, CancellationSignal signal, Callable callable, pd.f_2 continuation) {
        try {
            if (database.isOpenInternal() && database.inTransaction()) {
                return callable.call();
            }
            // When no such element is present, the shared query dispatcher from
            // RoomQueryDispatchers is used.
            androidx.room.c0_2 transactionElement = (androidx.room.c0_2) continuation.getContext().get(androidx.room.c0_2.c);
            pd.h_2 context = transactionElement != null ? transactionElement.a : RoomQueryDispatchers.getQueryDispatcher(database);
            rg.h_2 cancellable = new rg.h_2(1, pf_2.b(continuation));
            cancellable.t();
            rg.d0_2 job = rg.a0_2.u(rg.v0_2.a, context, new androidx.room.h_2(callable, cancellable, null, 0), 2);
            // The handler registered here receives the cancellation signal and the launched job,
            // and the method's result comes from cancellable.s() once the handler is in place.
            cancellable.e(new androidx.room.g_2(0, signal, job));
            return cancellable.s();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static final Object executeInTransaction(RoomDatabase database, Callable callable, pd.f_2 continuation) {
        try {
            pd.h_2 dispatcher;
            if (database.isOpenInternal() && database.inTransaction()) {
                return callable.call();
            }
            androidx.room.c0_2 transactionElement = (androidx.room.c0_2) continuation.getContext().get(androidx.room.c0_2.c);
            if (transactionElement != null) {
                dispatcher = transactionElement.a;
            } else {
                // The transaction dispatcher is created from the transaction executor on first
                // need and stored under "TransactionDispatcher", so later calls on the same
                // database reuse it.
                Map backingFieldMap = database.getBackingFieldMap();
                Object cached = backingFieldMap.get("TransactionDispatcher");
                if (cached == null) {
                    cached = new rg.u0_2(database.getTransactionExecutor());
                    backingFieldMap.put("TransactionDispatcher", cached);
                }
                dispatcher = (rg.v_2) cached;
            }
            return rg.a0_2.D(dispatcher, new androidx.room.f_2(callable, null, 0), continuation);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
