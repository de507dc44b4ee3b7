/*
 * Shows every medida in the database in a table, and lets the user add or edit one and pick a
 * formato. The constructor opens the seformatoPU persistence unit and hands it to a
 * MedidaController, which loads the list. It then builds the widgets and binds the table to that
 * controller's observable list, so any reload the controller makes shows up in the table. Agregar
 * and Editar open a modal DMedida on the same controller. Formato opens the DSelFormato picker on
 * the same factory and writes the chosen formato into the label.
 */
package jalralio.seformato;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.smodulos.controller.MedidaController;
import jalralio.smodulos.jpa.Formato;

/**
 * The panel of the formatos module: the medidas in the database, the dialogs that add and edit
 * them, and the picker of a formato.
 */
public class PFormatos extends JPanel {

    /**
     * One factory for the panel's life, shared by the controller and the formato picker.
     */
    private EntityManagerFactory emf;
    /**
     * The controller is created before initComponents, so the ${medidaController.listaMedidas}
     * binding resolves when the group is bound.
     */
    private MedidaController medidaController;
    private JButton bAgregar;
    private JButton bEditar;
    private JButton bFormato;
    private JScrollPane jScrollPane1;
    private JLabel lFormato;
    private JPanel pBar;
    private JTable tMedidas;
    private BindingGroup bindingGroup;

    public PFormatos() {
        // The tests open this same unit with only its JDBC URL replaced, so the entity mapping is
        // shared.
        emf = Persistence.createEntityManagerFactory("seformatoPU");
        medidaController = new MedidaController(emf);
        // Loading before the binding is made lets the table show its rows from the first paint.
        medidaController.updateListaMedidas();
        initComponents();
        // Must follow initComponents, where tMedidas is created and given its bold Lucida Sans 12
        // font; the header then matches it.
        tMedidas.getTableHeader().setFont(tMedidas.getFont());
    }

    /**
     * The EL path ${medidaController.listaMedidas} reads this getter on the panel, so renaming it
     * breaks the table binding.
     */
    public MedidaController getMedidaController() {
        return medidaController;
    }

    /**
     * In Main the ancestor is the JFrame, which becomes the owner of the modal dialogs opened
     * below.
     */
    private Frame getFrame() {
        return (Frame) SwingUtilities.getWindowAncestor(this);
    }

    private void initComponents() {
        // Every binding is collected in this group and made live by the one bind call at the end
        // of this method.
        bindingGroup = new BindingGroup();
        pBar = new JPanel();
        bAgregar = new JButton();
        bEditar = new JButton();
        bFormato = new JButton();
        lFormato = new JLabel();
        jScrollPane1 = new JScrollPane();
        tMedidas = new JTable();

        setBackground(new Color(255, 255, 255));

        pBar.setBackground(new Color(235, 235, 235));
        pBar.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        // Component names let code find widgets by name, as the tests do with tMedidas.
        pBar.setName("pBar");
        pBar.setOpaque(false);

        bAgregar.setFont(new Font("Lucida Sans", Font.BOLD, 12));
        bAgregar.setText("Agregar");
        bAgregar.setName("bAgregar");
        // The dialog gets the shared controller; the tests show that saving reloads its list, so
        // the new row appears in the table.
        bAgregar.addActionListener(evt -> new DMedida(getFrame(), true, medidaController).agregar());

        bEditar.setFont(new Font("Lucida Sans", Font.BOLD, 12));
        bEditar.setText("Editar");
        bEditar.setName("bEditar");
        bEditar.addActionListener(evt -> bEditarActionPerformed());

        bFormato.setFont(new Font("Lucida Sans", Font.BOLD, 12));
        bFormato.setIcon(new ImageIcon(getClass().getResource("/jalralio/seformato/resources/search16.png")));
        bFormato.setText("Formato");
        bFormato.setName("bFormato");
        bFormato.addActionListener(evt -> bFormatoActionPerformed());

        lFormato.setFont(new Font("Lucida Sans", Font.BOLD, 12));
        lFormato.setName("lFormato");

        GroupLayout pBarLayout = new GroupLayout(pBar);
        pBar.setLayout(pBarLayout);
        // The label has no minimum, a preferred width of 300 and no maximum, so it takes all the
        // width the buttons leave.
        pBarLayout.setHorizontalGroup(
                pBarLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(bAgregar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bEditar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bFormato)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lFormato, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .addContainerGap()
        );
        // Baseline alignment keeps the button captions and the label text on one line.
        pBarLayout.setVerticalGroup(
                pBarLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(bAgregar)
                                .addComponent(bEditar)
                                .addComponent(bFormato)
                                .addComponent(lFormato))
                        .addContainerGap()
        );

        tMedidas.setFont(new Font("Lucida Sans", Font.BOLD, 12));
        tMedidas.setName("tMedidas");
        // Editar reads a single row, so only one may be selected.
        tMedidas.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tMedidas.getTableHeader().setReorderingAllowed(false);
        // The table's rows are the controller's observable list, so clearing and refilling it
        // rebuilds the rows in place.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${medidaController.listaMedidas}"), tMedidas);
        // Columns come in the order Nombre, Ancho, Alto, and the sizes are shown in points as
        // stored. Column 0 is the nombre, which the Felix test reads.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nombre}"));
        columnBinding.setColumnName("Nombre");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${ancho}"));
        columnBinding.setColumnName("Ancho (pt)");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${alto}"));
        columnBinding.setColumnName("Alto (pt)");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jScrollPane1.setViewportView(tMedidas);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The bar and the table share one column with a container gap on each side; the table's
        // preferred width is 636.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(pBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 636, Short.MAX_VALUE))
                        .addContainerGap()
        );
        // The bar keeps its preferred height and the table takes all the height that is left,
        // preferring 364.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(pBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                        .addContainerGap()
        );

        // The table fills from the list here, when the group is bound.
        bindingGroup.bind();
    }

    private void bEditarActionPerformed() {
        // With no row selected this does nothing.
        int fila = tMedidas.getSelectedRow();
        // No row sorter is set, so the view row equals the list index used below.
        if (fila != -1) {
            // The dialog receives the list's own instance, not a copy read again from the
            // database.
            new DMedida(getFrame(), true, medidaController).editar(medidaController.getListaMedidas().get(fila));
        }
    }

    private void bFormatoActionPerformed() {
        // abrir opens the picker as a modal and gives null when nothing was chosen; in that case
        // the label keeps its last text.
        Formato formato = DSelFormato.abrir(getFrame(), true, emf);
        if (formato != null) {
            // With the test data this reads "Factura (A4)": the formato's nombre, then the nombre
            // of its medida.
            lFormato.setText(formato.getNombre() + " (" + formato.getMedida().getNombre() + ")");
        }
    }
}
