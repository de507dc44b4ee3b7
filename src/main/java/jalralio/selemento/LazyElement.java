package jalralio.selemento;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

public class LazyElement {

    /**
     * This registers the class as a service under its name. Its instance is made by its no-arg
     * constructor only when the service is first asked for.
     */
    public static <T> void registerService(BundleContext context, final Class<T> clase) {
        context.registerService(clase.getName(), new ServiceFactory<T>() {
            @Override
            public T getService(Bundle bundle, ServiceRegistration<T> registration) {
                try {
                    return clase.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }

            @Override
            public void ungetService(Bundle bundle, ServiceRegistration<T> registration, T service) {
            }
        }, null);
    }
}
