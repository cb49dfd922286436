/*
 * Chooses the process-wide ContextManager once, at class load: it tries to load the OpenTelemetry
 * shim class by name and falls back to ContextManagerImpl when that class is absent. getCurrent
 * delegates to whichever manager was chosen.
 */
package app.tracing;

import java.util.logging.Level;
import java.util.logging.Logger;

import trace.ContextManager;
import app.util2.CommonUtils;

public final class ContextManagerHolder {
    public static final Logger LOGGER = Logger.getLogger(ContextManagerHolder.class.getName());
    public static final ContextManager MANAGER;

    static {
       final ClassLoader loader = ContextManager.class.getClassLoader();
       ContextManager manager;
        try {
            String otelManagerClassName = "io.opentelemetry.opencensusshim.OpenTelemetryContextManager";
            // The class is looked up through the ContextManager class loader; only
            // ClassNotFoundException leads to the fallback, so any other error from loading or
            // instance creation escapes class initialisation.
            final Class<?> otelContextManager = Class.forName(otelManagerClassName, true, loader);
            manager = CommonUtils.newProviderInstance(otelContextManager, ContextManager.class);
        } catch (ClassNotFoundException e) {
            LOGGER.log(Level.FINE, "Couldn't load full implementation for OpenTelemetry context manager, now loading original implementation.", e);
            manager = new ContextManagerImpl();
        }
        MANAGER = manager;
    }

    public static TracingContext getCurrent() {
        return MANAGER.currentContext();
    }
}
