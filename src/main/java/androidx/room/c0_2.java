/*
 * A context element whose key is the static c, shared by every instance; it carries a
 * ContextHandle a and an AtomicInteger b. fold applies the function once to the accumulator and
 * this element, while get, minusKey and plus defer to ElementDefaults.
 */
package androidx.room;

import java.util.concurrent.atomic.AtomicInteger;

import contexts.ContextElement;
import contexts.ContextHandle;
import contexts.ContextKey;
import contexts.ExecutionContext;

import functions.BinaryFunction;

import keys.ElementKey;

import util.ElementDefaults;

public final class c0_2 implements ContextElement {
    public static final ElementKey c = new ElementKey(1);
    public final ContextHandle a;
    public final AtomicInteger b;

    public c0_2(ContextHandle a) {
        this.a = a;
        // b starts at 0; being atomic, it can be changed from several threads without locking.
        this.b = new AtomicInteger(0);
    }

    @Override
    public final Object fold(Object obj, BinaryFunction function) {
        return function.invoke(obj, this);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return ElementDefaults.getElement(this, key);
    }

    @Override
    public final ContextKey getKey() {
        return c;
    }

    @Override
    public final ExecutionContext minusKey(ContextKey key) {
        return ElementDefaults.removeKey(this, key);
    }

    @Override
    public final ExecutionContext plus(ExecutionContext context) {
        return ElementDefaults.combine(this, context);
    }
}
