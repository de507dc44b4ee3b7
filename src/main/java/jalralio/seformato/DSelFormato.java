/*
 * Modal chooser for a Formato. abrir builds a fresh dialog whose own FormatoController uses the
 * given EntityManagerFactory, loads the list and shows the dialog. When modal is true, abrir
 * returns the confirmed Formato, or null if the dialog was closed without a choice. Table rows
 * come from formatoController.listaFormatos, and the selected row is bound to formatoSel. tfBuscar
 * is bound to formatoController.busqueda. A double-click or Enter on a selected row calls
 * seleccionar, which copies formatoSel into formato and disposes the dialog, letting abrir read
 * the result.
 */
package jalralio.seformato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.swingbinding.JTableBinding;

import jalralio.smodulos.controller.FormatoController;
import jalralio.smodulos.jpa.Formato;
import jalralio.sutil.Dialogo;

public class DSelFormato extends JDialog {

    private EntityManagerFactory emf;
    /**
     * Created in the field initializer, so it already exists when initComponents binds the search
     * box and the table to its busqueda and listaFormatos properties.
     */
    private FormatoController formatoController = new FormatoController();
    /**
     * Result returned by abrir. It is set only by seleccionar and stays null when the dialog is
     * closed any other way.
     */
    private Formato formato;
    /**
     * Follows the table selection through a binding, so it can be non-null before the user has
     * confirmed anything.
     */
    private Formato formatoSel;
    public static final String PROP_FORMATOSEL = "formatoSel";
    private JScrollPane jScrollPane1;
    private JLabel lBuscar;
    private JPanel pBar;
    private JPanel pCont;
    private JTable tFormatos;
    private JTextField tfBuscar;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    /**
     * Private, so instances come only from abrir, which loads the list and shows the dialog.
     */
    private DSelFormato(java.awt.Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        // Gives the column header the same bold font as the rows.
        tFormatos.getTableHeader().setFont(tFormatos.getFont());
        // Enter in the table must not move to the next row
        tFormatos.getActionMap().put("selectNextRowCell", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        // The controller gets the factory after the bindings are active; the table stays empty
        // until abrir calls updateListaFormatos.
        this.emf = emf;
        createControllers(this.emf);
    }

    public FormatoController getFormatoController() {
        return formatoController;
    }

    private void createControllers(EntityManagerFactory emf) {
        formatoController.setEntityManagerFactory(emf);
    }

    /**
     * With modal true, setVisible blocks until seleccionar disposes the dialog or the user closes
     * it, and formato is read afterwards. With modal false it returns at once, normally with null.
     */
    public static Formato abrir(java.awt.Frame parent, boolean modal, EntityManagerFactory emf) {
        DSelFormato dSFor = new DSelFormato(parent, modal, emf);
        // Loads the list before the dialog is shown, so the table is filled on first display.
        dSFor.formatoController.updateListaFormatos();
        dSFor.tfBuscar.requestFocus();
        dSFor.setLocationRelativeTo(parent);
        dSFor.setVisible(true);
        return dSFor.formato;
    }

    /**
     * Without a selected row it only shows a message and keeps the dialog open.
     */
    public void seleccionar() {
        if (formatoSel == null) {
            JOptionPane.showMessageDialog(this, "Debes seleccionar un formato de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        } else {
            formato = formatoSel;
            // Disposing ends the blocking setVisible call in abrir, which then returns formato.
            dispose();
        }
    }

    public Formato getFormatoSel() {
        return formatoSel;
    }

    public void setFormatoSel(Formato formatoSel) {
        Formato oldFormatoSel = this.formatoSel;
        this.formatoSel = formatoSel;
        firePropertyChange(PROP_FORMATOSEL, oldFormatoSel, formatoSel);
    }

    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new JPanel();
        pBar = new JPanel();
        tfBuscar = new JTextField();
        lBuscar = new JLabel();
        jScrollPane1 = new JScrollPane();
        tFormatos = new JTable();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Seleccionar Formato");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont");

        pBar.setBackground(new java.awt.Color(235, 235, 235));
        pBar.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        pBar.setName("pBar");
        pBar.setOpaque(false);

        tfBuscar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        tfBuscar.setName("tfBuscar");
        // The text_ON_ACTION_OR_FOCUS_LOST property writes busqueda only on Enter or when the
        // field loses focus, not on each keystroke.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
        this, org.jdesktop.beansbinding.ELProperty.create("${formatoController.busqueda}"),
        tfBuscar, org.jdesktop.beansbinding.BeanProperty.create("text_ON_ACTION_OR_FOCUS_LOST"));
        bindingGroup.addBinding(binding);

        tfBuscar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfBuscarActionPerformed(evt);
            }
        });

        lBuscar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        lBuscar.setIcon(new ImageIcon(getClass().getResource("/jalralio/seformato/resources/search16.png")));
        lBuscar.setText("Buscar:");
        lBuscar.setName("lBuscar");

        GroupLayout pBarLayout = new GroupLayout(pBar);
        pBar.setLayout(pBarLayout);
        pBarLayout.setHorizontalGroup(
                pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pBarLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(lBuscar)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(tfBuscar, GroupLayout.DEFAULT_SIZE, 545, Short.MAX_VALUE)
                                .addContainerGap())
        );
        pBarLayout.setVerticalGroup(
                pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pBarLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lBuscar)
                                        .addComponent(tfBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jScrollPane1.setName("jScrollPane1");

        tFormatos.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        tFormatos.setName("tFormatos");
        tFormatos.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tFormatos.getTableHeader().setReorderingAllowed(false);

        org.jdesktop.beansbinding.ELProperty eLProperty = org.jdesktop.beansbinding.ELProperty.create("${formatoController.listaFormatos}");
        // Rebuilds the table rows from listaFormatos whenever that list changes. The two columns
        // below are read-only and show each Formato's nombre and its Medida's nombre.
        JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, tFormatos);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${nombre}"));
        columnBinding.setColumnName("Nombre");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${medida.nombre}"));
        columnBinding.setColumnName("Tama\u00f1o");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Mirrors the single selected row into formatoSel. Clearing the selection in
        // tFormatosKeyPressed therefore also clears formatoSel.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
        this, org.jdesktop.beansbinding.ELProperty.create("${formatoSel}"), tFormatos, org.jdesktop.beansbinding.BeanProperty.create("selectedElement"));
        bindingGroup.addBinding(binding);

        tFormatos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tFormatosMouseClicked(evt);
            }
        });
        tFormatos.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tFormatosKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tFormatos);

        // The search bar sits above the scrollable table, and only the table takes extra height
        // when the dialog grows.
        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
                pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, pContLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(pContLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 636, Short.MAX_VALUE)
                                        .addComponent(pBar, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
                pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pContLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(pBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        bindingGroup.bind();

        pack();
    }

    /**
     * Enter confirms only when a row is selected. Backspace drops the selection and returns focus
     * to the search box to refine the query.
     */
    private void tFormatosKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && tFormatos.getSelectedRow() != -1) {
            seleccionar();
        } else if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            tFormatos.clearSelection();
            tfBuscar.requestFocus();
        }
    }

    /**
     * Enter in the search box moves focus to the table and selects the first row when there is
     * one, so a second Enter confirms it. With no rows, focus stays in the search box.
     */
    private void tfBuscarActionPerformed(java.awt.event.ActionEvent evt) {
        if (tFormatos.getRowCount() > 0) {
            tFormatos.requestFocusInWindow();
            tFormatos.getSelectionModel().setSelectionInterval(0, 0);
        } else {
            tfBuscar.requestFocus();
        }
    }

    /**
     * Confirms on a double-click only when that click left a row selected; single clicks just
     * change formatoSel through the binding.
     */
    private void tFormatosMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2 && tFormatos.getSelectedRow() != -1) {
            seleccionar();
        }
    }
}
