/*
 * Creates an object from a class name through its no-argument constructor and returns it as a
 * PlaylistServer. A name that cannot be found becomes an IllegalArgumentException. Each of the
 * four reflective construction failures is wrapped in a RuntimeException by
 * rethrowInstantiationError. An object that is not a PlaylistServer also ends in a
 * RuntimeException.
 */
package glide.module;

import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class GlideModuleLoader {

    public static PlaylistServer load(String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }

        Object module;
        try {
            // The class must declare a no-argument constructor; without one this throws
            // NoSuchMethodException, and if the constructor itself throws, the cause arrives
            // wrapped in InvocationTargetException.
            module = clazz.getDeclaredConstructor().newInstance();
        } catch (InstantiationException e) {
            rethrowInstantiationError(e, clazz);
            return null;
        } catch (IllegalAccessException e) {
            rethrowInstantiationError(e, clazz);
            return null;
        } catch (NoSuchMethodException e) {
            rethrowInstantiationError(e, clazz);
            return null;
        } catch (InvocationTargetException e) {
            rethrowInstantiationError(e, clazz);
            return null;
        }

        if (!(module instanceof PlaylistServer)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
        }
        return (PlaylistServer) module;
    }

    /**
     * Always throws, so the returns after its calls in load are never reached; the original
     * exception is kept as the cause.
     */
    public static void rethrowInstantiationError(ReflectiveOperationException e, Class clazz) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz,
                e);
    }
}
