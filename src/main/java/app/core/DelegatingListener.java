/*
 * Fans each event out to a public, mutable list of handlers that starts with one
 * ContextEventHandler built from the given context and callback; handle calls every handler in
 * list order, and an exception from one stops the rest.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import event.EventData;

/** Forwards each event to a list of {@link EventHandler} delegates. */
public final class DelegatingListener implements EventHandler {
    public final ArrayList delegates = new ArrayList();

    public DelegatingListener(Context context, EventCallback listener) {
        ContextEventHandler gd = new ContextEventHandler(context, listener);
        delegates.add(gd);
    }

    @Override public final void handle(EventData e) {
        Iterator it = delegates.iterator();
        while (it.hasNext()) {
            EventHandler d = (EventHandler) it.next();
            d.handle(e);
        }
    }
}
