/*
 * OSGi bundle activator that registers PFormatos as a service through LazyElement when the bundle
 * starts; stop does nothing.
 */
package jalralio.seformato;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import jalralio.selemento.LazyElement;

public class FormatoActivator implements BundleActivator {

    @Override
    public void start(BundleContext context) throws Exception {
        LazyElement.registerService(context, PFormatos.class);
    }

    @Override
    public void stop(BundleContext context) throws Exception {

    }
}
