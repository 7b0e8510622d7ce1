/*
 * Stores one object a for the ScanComposables and ServerUrlContent interfaces; invoke only casts
 * its argument to DrawerCoroutine and calls getClass, so a null or wrong-typed argument throws.
 */
package androidx.lifecycle.viewmodel.compose;

import callbacks.ScanComposables;

import handlers.ServerUrlContent;

import state.DrawerCoroutine;
import state.IpEntry;

public final class b_2 implements ScanComposables, ServerUrlContent {
    public final Object a;

    public b_2(Object a) {
        this.a = a;
    }

    @Override
    public void invoke(Object obj) {
        ((DrawerCoroutine) obj).getClass();
    }

    public b_2(IpEntry entry, Object a, long extra) {
        this.a = a;
    }
}
