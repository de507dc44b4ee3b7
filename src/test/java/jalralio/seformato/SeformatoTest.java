/*
 * Drives the module as the user would, with its real dialogs and controllers. Every test except
 * the last gets a new in-memory H2 database, and cerrar disposes every window so no test sees
 * another's. Dialog actions run on the event thread through invokeAndWait. invokeLater is used
 * instead whenever the action opens a modal message, which cerrarMensaje then finds and closes
 * from the test thread. The last test starts Main and checks its table against the file database.
 */
package jalralio.seformato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jalralio.smodulos.controller.MedidaController;
import jalralio.smodulos.jpa.Formato;
import jalralio.smodulos.jpa.Medida;

/**
 * The module's uses through its real dialogs and controllers, on an in-memory database, and
 * the program's start in Felix on the file database. They need a display (Xvfb).
 */
public class SeformatoTest {

    /**
     * Static so the count survives JUnit making a new instance per test; it names the databases
     * mem:prueba1, mem:prueba2 and so on.
     */
    private static int pruebas;
    private EntityManagerFactory emf;
    private MedidaController medidaController;

    @Before
    public void abrirBase() {
        emf = Persistence.createEntityManagerFactory("seformatoPU",
                Collections.singletonMap("javax.persistence.jdbc.url", "jdbc:h2:mem:prueba" + (++pruebas) + ";MODE=LEGACY"));
        medidaController = new MedidaController(emf);
    }

    @After
    public void cerrar() throws Exception {
        // Disposal runs on the event thread. Without it, ventana and cerrarMensaje could find
        // windows left by an earlier test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        emf.close();
    }

    @Test
    public void agregarGuardaLaMedidaEnPuntos() throws Exception {
        // false makes the dialog non-modal, so agregar shows it without blocking the test thread.
        DMedida dMedida = new DMedida(null, false, medidaController);
        dMedida.agregar();
        escribir(dMedida, "tfNombre", "A4");
        escribir(dMedida, "tfAncho", "21.0");
        escribir(dMedida, "tfAlto", "29.7");
        SwingUtilities.invokeAndWait(dMedida::guardar);

        List<Medida> medidas = leerMedidas();
        assertEquals(1, medidas.size());
        assertEquals("A4", medidas.get(0).getNombre());
        // 21.0 cm is 21 / 2.54 * 72 = 595.27 pt, stored as 595. 29.7 cm is 841.89 pt, stored as
        // 842, so values are rounded to the nearest point.
        assertEquals(595, medidas.get(0).getAncho());
        assertEquals(842, medidas.get(0).getAlto());
        // guardar reloaded the controller's list, so it holds the saved row with its generated id.
        assertEquals(medidas.get(0).getMedId(), medidaController.getListaMedidas().get(0).getMedId());
        assertFalse(dMedida.isVisible());
    }

    @Test
    public void unNombreVacioNoSeGuarda() throws Exception {
        DMedida dMedida = new DMedida(null, false, medidaController);
        dMedida.agregar();
        escribir(dMedida, "tfAncho", "21.0");
        // invokeAndWait would block here behind the modal message that guardar shows.
        SwingUtilities.invokeLater(dMedida::guardar);

        assertEquals("Debes completar el nombre de la medida", cerrarMensaje());
        assertTrue(leerMedidas().isEmpty());
        assertTrue(dMedida.isVisible());
    }

    @Test
    public void editarMuestraCentimetrosYCambiaLaMismaFila() throws Exception {
        medidaController.crear(new Medida(null, "A4", 595, 842, false));
        medidaController.updateListaMedidas();
        Medida medida = medidaController.getListaMedidas().get(0);
        DMedida dMedida = new DMedida(null, false, medidaController);
        dMedida.editar(medida);
        // 595 pt is 595 * 2.54 / 72 = 20.99 cm, and 842 pt shows as 29.7.
        assertEquals("20.99", this.<JTextField>buscar(dMedida, "tfAncho").getText());
        assertEquals("29.7", this.<JTextField>buscar(dMedida, "tfAlto").getText());

        escribir(dMedida, "tfNombre", "Propia");
        SwingUtilities.invokeAndWait(dMedida::guardar);
        // Saving the shown values does not drift: 20.99 cm gives back 595.0 pt and 29.7 cm gives
        // back 842.
        assertEquals(595, leerMedidas().get(0).getAncho());
        assertEquals(842, leerMedidas().get(0).getAlto());

        escribir(dMedida, "tfAncho", "10.0");
        escribir(dMedida, "tfAlto", "20.0");
        SwingUtilities.invokeAndWait(dMedida::guardar);

        List<Medida> medidas = leerMedidas();
        assertEquals(1, medidas.size());
        // The same medId and a single row show that the edit updated the row instead of inserting
        // a new one.
        assertEquals(medida.getMedId(), medidas.get(0).getMedId());
        assertEquals("Propia", medidas.get(0).getNombre());
        // 10 cm is 283.46 pt, stored as 283; 20 cm is 566.93 pt, stored as 567.
        assertEquals(283, medidas.get(0).getAncho());
        assertEquals(567, medidas.get(0).getAlto());
    }

    @Test
    public void elegirUnFormato() throws Exception {
        medidaController.crear(new Medida(null, "A4", 595, 842, false));
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        for (String nombre : new String[] {"Factura", "Boleta"}) {
            // Formato has no setters, so its rows are inserted with SQL on JPA's default names;
            // each one takes the MEDID of the only medida.
            em.createNativeQuery("INSERT INTO FORMATO (NOMBRE, MEDIDA_MEDID) SELECT ?, MEDID FROM MEDIDA")
                    .setParameter(1, nombre).executeUpdate();
        }
        em.getTransaction().commit();
        em.close();

        AtomicReference<Formato> elegido = new AtomicReference<>();
        // abrir blocks until the modal picker closes, so it runs on its own thread and hands its
        // result back through the AtomicReference.
        Thread hilo = new Thread(() -> elegido.set(DSelFormato.abrir(null, true, emf)));
        hilo.start();
        esperar(() -> ventana(DSelFormato.class) != null);
        DSelFormato dSelFormato = ventana(DSelFormato.class);
        JTable tFormatos = buscar(dSelFormato, "tFormatos");
        assertEquals(2, tFormatos.getRowCount());

        // No row is selected yet, so seleccionar answers with the message.
        SwingUtilities.invokeLater(dSelFormato::seleccionar);
        assertEquals("Debes seleccionar un formato de la lista", cerrarMensaje());

        JTextField tfBuscar = buscar(dSelFormato, "tfBuscar");
        SwingUtilities.invokeAndWait(() -> {
            // postActionEvent fires the field's action as Enter would, running the search.
            tfBuscar.setText("fact");
            tfBuscar.postActionEvent();
        });
        assertEquals(1, tFormatos.getRowCount());
        // After a search that finds rows, the first row is selected.
        assertEquals(0, tFormatos.getSelectedRow());
        // Enter on the table chooses the selected row and closes the picker, so abrir returns.
        SwingUtilities.invokeAndWait(() -> tFormatos.dispatchEvent(
                new KeyEvent(tFormatos, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
        // The timeout keeps a picker that never closes from hanging the run.
        hilo.join(10000);

        assertEquals("Factura", elegido.get().getNombre());
        assertEquals("A4", elegido.get().getMedida().getNombre());
    }

    @Test
    public void escapeFocoYLimiteDelNombre() throws Exception {
        DMedida dMedida = new DMedida(null, false, medidaController);
        dMedida.agregar();
        JTextField tfAncho = buscar(dMedida, "tfAncho");
        JTextField tfNombre = buscar(dMedida, "tfNombre");

        SwingUtilities.invokeAndWait(tfAncho::requestFocusInWindow);
        esperar(tfAncho::isFocusOwner);
        // Gaining focus selected the whole initial text, "0.0".
        assertEquals("0.0", tfAncho.getSelectedText());
        SwingUtilities.invokeAndWait(tfNombre::requestFocusInWindow);
        esperar(tfNombre::isFocusOwner);
        assertNull(tfAncho.getSelectedText());

        SwingUtilities.invokeAndWait(() -> {
            // Only 45 of the 46 keys get through, so tfNombre has 45 columns and Limite drops the
            // 46th.
            for (int i = 0; i < 46; i++) {
                tfNombre.dispatchEvent(new KeyEvent(tfNombre, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x'));
            }
        });
        assertEquals(45, tfNombre.getText().length());

        // isDisplayable false means Escape disposed the dialog, and nothing was saved.
        SwingUtilities.invokeAndWait(() -> tfNombre.dispatchEvent(
                new KeyEvent(tfNombre, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        assertFalse(dMedida.isDisplayable());
        assertTrue(leerMedidas().isEmpty());
    }

    @Test
    public void felixIniciaElBundleYMuestraLasMedidas() throws Exception {
        // Tests run in target/, so this is the file database of the persistence unit.
        Files.deleteIfExists(Paths.get("seformato.mv.db"));
        EntityManagerFactory archivo = Persistence.createEntityManagerFactory("seformatoPU");
        new MedidaController(archivo).crear(new Medida(null, "Carta", 612, 792, false));
        archivo.close();

        // The bundle passed is the location Main was loaded from, the compiled classes folder.
        // main returns once the frame is shown.
        Main.main(new String[] {new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()});
        esperar(() -> ventana(JFrame.class) != null);
        JTable tMedidas = buscar(ventana(JFrame.class), "tMedidas");
        assertEquals(1, tMedidas.getRowCount());
        assertEquals("Carta", tMedidas.getValueAt(0, 0));
    }

    /**
     * Reads through its own EntityManager, so it sees what was committed rather than the
     * controller's list.
     */
    private List<Medida> leerMedidas() {
        EntityManager em = emf.createEntityManager();
        try {
            return em.createQuery("SELECT m FROM Medida m", Medida.class).getResultList();
        } finally {
            em.close();
        }
    }

    private void escribir(Container ventana, String nombre, String texto) throws Exception {
        JTextField campo = buscar(ventana, nombre);
        SwingUtilities.invokeAndWait(() -> campo.setText(texto));
    }

    @SuppressWarnings("unchecked")
    private <T extends Component> T buscar(Container contenedor, String nombre) {
        for (Component c : contenedor.getComponents()) {
            if (nombre.equals(c.getName())) {
                return (T) c;
            }
            if (c instanceof Container) {
                T encontrado = buscar((Container) c, nombre);
                if (encontrado != null) {
                    return encontrado;
                }
            }
        }
        return null;
    }

    /**
     * isShowing skips windows that are hidden or disposed; the first match wins.
     */
    private static <T extends Window> T ventana(Class<T> clase) {
        for (Window w : Window.getWindows()) {
            if (clase.isInstance(w) && w.isShowing()) {
                return clase.cast(w);
            }
        }
        return null;
    }

    /** This waits for the message dialog, closes it as its button would and returns its text. */
    private String cerrarMensaje() throws Exception {
        AtomicReference<JOptionPane> pane = new AtomicReference<>();
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof javax.swing.JDialog) {
                    JOptionPane p = buscarPane((Container) w);
                    pane.set(p);
                    if (p != null) {
                        return true;
                    }
                }
            }
            return false;
        });
        // Setting the pane's value is what its button does; it ends the modal showMessageDialog
        // call.
        SwingUtilities.invokeAndWait(() -> pane.get().setValue(JOptionPane.OK_OPTION));
        return (String) pane.get().getMessage();
    }

    private static JOptionPane buscarPane(Container contenedor) {
        for (Component c : contenedor.getComponents()) {
            if (c instanceof JOptionPane) {
                return (JOptionPane) c;
            }
            // The search goes down through nested containers.
            if (c instanceof Container && buscarPane((Container) c) != null) {
                return buscarPane((Container) c);
            }
        }
        return null;
    }

    /**
     * Polls every 50 ms, up to 200 times (about 10 s), then asserts once more so a timeout fails
     * the test.
     */
    private static void esperar(BooleanSupplier condicion) throws Exception {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condicion.getAsBoolean());
    }
}
