/*
 * Builds an object on each get() call, choosing how by kind. Kinds 0 to 3 cast source to
 * transport.TransportSource and create from it with an encoding name and a transformer. Every
 * other kind treats source as a class name and instantiates it by reflection as a
 * components.Registrar through its no-argument constructor. Nothing is cached, so each call
 * creates a new object.
 */
package app.core;

import android.util.Log;

import app.jalririx.admin.SpacerHelper;
import text.TextFormatter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class LazyProvider implements db.Provider {

    /**
     * Selects the branch in get(). Source must match it, a TransportSource for 0 to 3 and a String
     * otherwise, or the cast throws ClassCastException.
     */
    public final int kind;
    public final Object source;

    public LazyProvider(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        switch (kind) {
            // Each kind pairs an encoding name with a transformer: 0 is json with
            // EventTransformer(3), 1 is proto with EventTransformer(2), and 2 and 3 use the shared
            // Transformers.JSON and PROTO.
            case 0 : return ((transport.TransportSource) source).create(new encoding.Encoding("json"), new EventTransformer(3));
            case 1 : return ((transport.TransportSource) source).create(new encoding.Encoding("proto"), new EventTransformer(2));
            case 2 : return ((transport.TransportSource) source).create(new encoding.Encoding("json"), common.Transformers.JSON);
            case 3 : return ((transport.TransportSource) source).create(new encoding.Encoding("proto"), common.Transformers.PROTO);
        }
        String className = (String) source;
        components.Registrar registrar = null;
        try {
            Class componentClass =
                    Class.forName(className);
            Class<?> raw = componentClass;
            // A class that loads but doesn't implement Registrar fails here with
            // RegistrarException instead of being cast.
            if (!components.Registrar.class.isAssignableFrom(raw)) {
                throw new components.RegistrarException(
                        "Class "
                                + className
                                + " is not an instance of com.google.firebase.components.ComponentRegistrar");
            }
            // Passing null as the parameter-type array selects the no-argument constructor, and
            // the null argument array invokes it with no arguments.
            Constructor ctor = raw.getDeclaredConstructor(null);
            registrar =
                    (components.Registrar) ctor.newInstance(null);
        } catch (ClassNotFoundException e) {
            // A missing class is only logged, so get() returns null for it. Every other reflective
            // failure is wrapped in RegistrarException with its cause attached.
            Log.w("ComponentDiscovery", "Class " + className + " is not an found.");
        } catch (IllegalAccessException e) {
            throw new components.RegistrarException(SpacerHelper.concat("Could not instantiate ", className, "."), e);
        } catch (InstantiationException e) {
            throw new components.RegistrarException(SpacerHelper.concat("Could not instantiate ", className, "."), e);
        } catch (NoSuchMethodException e) {
            throw new components.RegistrarException(TextFormatter.join("Could not instantiate ", className), e);
        } catch (InvocationTargetException e) {
            throw new components.RegistrarException(TextFormatter.join("Could not instantiate ", className), e);
        }
        return registrar;
    }
}
