package jalralio.seformato;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * The program's start: it runs Felix embedded, installs and starts the bundle named by the first
 * argument (a jar or a folder of classes with its manifest), and shows the PFormatos service in a
 * window. The bundle, Swing and JPA classes all load from the one class path.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("seformato-felix").toString());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
        config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP);
        Framework felix = new Felix(config);
        felix.start();
        BundleContext context = felix.getBundleContext();
        context.installBundle("reference:" + new File(args[0]).toURI()).start();
        PFormatos panel = (PFormatos) context.getService(context.getServiceReference(PFormatos.class.getName()));
        JFrame frame = new JFrame("Formatos");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(panel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
