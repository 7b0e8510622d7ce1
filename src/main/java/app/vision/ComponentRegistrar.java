/*
 * Singleton callbacks for the vision module. FAILURE_LISTENER logs a failed model preload and is
 * attached in MobileVisionBase's constructor. FACTORY acts as a component factory that queries a
 * container for the VisionComponent set.
 */
package app.vision;

import android.util.Log;

import d.h_2;

import e6.m_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import xa.s_2;

public final class ComponentRegistrar implements c9.c_2, xa.b_2 {
    public static final ComponentRegistrar FAILURE_LISTENER = new ComponentRegistrar();
    public static final ComponentRegistrar FACTORY = new ComponentRegistrar();

    /**
     * Logs only when the logger's tag is loggable at level 6, which is Log.ERROR.
     */
    @Override // c9.c_2
    public void C(Exception exc) {
        m_2 log = MobileVisionBase.logger;
        if (Log.isLoggable((String) log.b, 6)) {
            Log.e("MobileVisionBase", log.D("Error preloading model resource"), exc);
        }
    }

    /**
     * Creates a new registrar on each call.
     */
    @Override // xa.b_2
    public Object f(s_2 componentContainer) {
        Set components = componentContainer.c(VisionComponent.class);
        ComponentRegistrar registrar = new ComponentRegistrar();
        HashMap map = new HashMap();
        HashMap map2 = new HashMap();
        Iterator it = components.iterator();
        while (it.hasNext()) {
            throw h_2.c(it);
        }
        return registrar;
    }
}
