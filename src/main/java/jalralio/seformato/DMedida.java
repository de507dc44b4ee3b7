/*
 * Modal dialog that creates or edits a Medida, a named size whose width and height are stored as
 * whole points at 72 per inch but typed and shown in centimetres. Callers open it with agregar for
 * a blank record or editar for an existing one. Both reset the bound properties before showing the
 * dialog. Beans Binding ties tfNombre to medida.nombre and tfAncho and tfAlto to the ancho and
 * alto properties, so each setter must fire its property change for the fields to refresh. guardar
 * checks the name, converts centimetres back to points, creates or updates through
 * MedidaController, refreshes its list and hides the dialog.
 */
package jalralio.seformato;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import jalralio.smodulos.controller.MedidaController;
import jalralio.smodulos.jpa.Medida;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.Limite;

public final class DMedida extends JDialog {

    /**
     * Receives the create, edit and list-refresh calls from guardar; it is assigned only after
     * initComponents has built and bound the fields, which do not use it.
     */
    private MedidaController medidaController;
    /**
     * Entity being edited; its nombre is bound to tfNombre, so replacing it through setMedida
     * switches which object the name field writes to.
     */
    private Medida medida;
    public static final String PROP_MEDIDA = "medida";
    /**
     * Width in centimetres as shown in tfAncho, kept apart from the entity and converted to points
     * only in guardar; alto does the same for height.
     */
    private double ancho = 0.0;
    public static final String PROP_ANCHO = "ancho";
    private double alto = 0.0;
    public static final String PROP_ALTO = "alto";
    /**
     * Points per inch; with 2.54 cm per inch it converts between the stored point values and the
     * centimetre values in the fields.
     */
    public static final double PPI = 72.0;
    private JButton bGuardar;
    private JPanel jPanel2;
    private JLabel lAncho;
    private JLabel lNombre;
    private JLabel lAlto;
    private JPanel pCont;
    private JTextField tfAlto;
    private JTextField tfAncho;
    private JTextField tfNombre;
    private BindingGroup bindingGroup;

    public DMedida(java.awt.Frame parent, boolean modal, MedidaController mc) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        this.medidaController = mc;
    }

    public double getAlto() {
        return alto;
    }

    /**
     * Fires PROP_ALTO so the READ_WRITE binding on tfAlto re-reads the value; setAncho and
     * setMedida follow the same pattern.
     */
    public void setAlto(double alto) {
        double oldAlto = this.alto;
        this.alto = alto;
        firePropertyChange(PROP_ALTO, oldAlto, alto);
    }

    public double getAncho() {
        return ancho;
    }

    public void setAncho(double ancho) {
        double oldAncho = this.ancho;
        this.ancho = ancho;
        firePropertyChange(PROP_ANCHO, oldAncho, ancho);
    }

    public Medida getMedida() {
        return medida;
    }

    public void setMedida(Medida medida) {
        Medida oldMedida = this.medida;
        this.medida = medida;
        firePropertyChange(PROP_MEDIDA, oldMedida, medida);
    }

    public void agregar() {
        // Clearing first makes the next setMedida fire even when the same Medida is passed again,
        // because a change event is dropped when old and new values are equal.
        setMedida(null);
        setMedida(new Medida(null, "", 0, 0, false));
        // Resets the shown sizes, which live outside the entity and would otherwise keep the
        // values from the previous use of the dialog.
        setAlto(0);
        setAncho(0);
        tfNombre.requestFocus();
        setLocationRelativeTo(getParent());
        // When the dialog is modal this call blocks until guardar hides it or the user closes it,
        // so agregar returns only then; editar behaves the same.
        setVisible(true);
    }

    /**
     * m must be non-null, since its sizes are read right away; any earlier centimetre values are
     * overwritten from it.
     */
    public void editar(Medida m) {
        setMedida(null);        
        setMedida(m);
        // stored sizes are in points; shown in centimetres
        setAlto(BigDecimal.valueOf(m.getAlto()/PPI*2.54).setScale(2, RoundingMode.HALF_UP).doubleValue());
        setAncho(BigDecimal.valueOf(m.getAncho()/PPI*2.54).setScale(2, RoundingMode.HALF_UP).doubleValue());
        tfNombre.requestFocus();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /**
     * Expects medida to have been set by agregar or editar. When the name is empty it only shows a
     * message, and the dialog stays open with the user's input.
     */
    public void guardar() {
        if (medida.getNombre().equals("")) {
            JOptionPane.showMessageDialog(this, "Debes completar el nombre de la medida", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        } else {
            // This rounds to the nearest point, so the two decimals shown by editar give back the
            // stored size. For example, 21.00 cm gives 21 / 2.54 * 72 = 595.28, stored as 595.
            medida.setAncho((int) Math.round((ancho / 2.54) * PPI));
            // Converts the height the same way as the width. For example, 29.70 cm gives 29.70 /
            // 2.54 * 72 = 841.89, stored as 842, which editar shows again as 29.70.
            medida.setAlto((int) Math.round((alto / 2.54) * PPI));
            try {
                // A null id marks a record that has not been stored yet, so it is created; any
                // other id is updated in place.
                if (medida.getMedId() == null) {
                    this.medidaController.crear(medida);
                } else {
                    this.medidaController.editar(medida);
                }
                // The list is refreshed and the dialog hidden only after the create or edit call
                // returns without an exception.
                medidaController.updateListaMedidas();
                setVisible(false);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "La medida no pudo ser registrado int\u00e9ntelo de nuevo", "Mensaje", JOptionPane.ERROR_MESSAGE);
                Logger.getLogger(DMedida.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Builds the fields, registers the three bindings, lays out the panels and packs the dialog.
     * All bindings become active only at the single bindingGroup.bind call near the end.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();
        pCont = new JPanel();
        jPanel2 = new JPanel();
        lAncho = new JLabel();
        tfAncho = new JTextField();
        bGuardar = new JButton();
        lNombre = new JLabel();
        tfNombre = new JTextField();
        tfAlto = new JTextField();
        lAlto = new JLabel();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Medida");
        setResizable(false);

        pCont.setBackground(new Color(255, 255, 255));
        pCont.setName("pCont");

        jPanel2.setBackground(new Color(235, 235, 235));
        jPanel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel2.setName("jPanel2");
        jPanel2.setOpaque(false);

        lAncho.setFont(new Font("Lucida Sans", Font.BOLD, 12));
        lAncho.setText("Ancho (cm):");
        lAncho.setName("lAncho");

        // The layout below fixes this field at 174 pixels wide, so the column count does not set
        // its size; the same holds for tfAlto.
        tfAncho.setColumns(255);
        tfAncho.setFont(new Font("Lucida Sans", Font.BOLD, 12));
        tfAncho.setName("tfAncho");
        // READ_WRITE binds the text to the ancho property, so input typed here flows into ancho
        // and setAncho refreshes the text. A null or unreadable source shows as an empty field.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, 
        this, ELProperty.create("${ancho}"), tfAncho, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        tfAncho.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfAnchoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfAnchoFocusLost(evt);
            }
        });

        bGuardar.setFont(new Font("Lucida Sans", Font.BOLD, 12));
        // The icon must be on the classpath at this path; a null resource URL makes ImageIcon
        // fail, and the dialog cannot be built.
        bGuardar.setIcon(new ImageIcon(getClass().getResource("/jalralio/seformato/resources/save16.png")));
        bGuardar.setText("Guardar");
        bGuardar.setToolTipText("Guardar Categor\u00eda");
        bGuardar.setName("bGuardar");
        bGuardar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bGuardarActionPerformed(evt);
            }
        });

        lNombre.setFont(new Font("Lucida Sans", Font.BOLD, 12));
        lNombre.setText("Nombre:");
        lNombre.setName("lNombre");

        tfNombre.setColumns(45);
        tfNombre.setFont(new Font("Lucida Sans", Font.BOLD, 12));
        tfNombre.setName("tfNombre");
        // The name binding goes through medida, so it follows whichever Medida setMedida installs,
        // and it writes the typed name straight into that entity.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, 
        this, ELProperty.create("${medida.nombre}"), tfNombre, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfNombre.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfNombreFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfNombreFocusLost(evt);
            }
        });
        tfNombre.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                tfNombreKeyTyped(evt);
            }
        });

        tfAlto.setColumns(255);
        tfAlto.setFont(new Font("Lucida Sans", Font.BOLD, 12));
        tfAlto.setName("tfAlto");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, 
        this, ELProperty.create("${alto}"), tfAlto, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfAlto.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfAltoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfAltoFocusLost(evt);
            }
        });

        lAlto.setFont(new Font("Lucida Sans", Font.BOLD, 12));
        lAlto.setText("Alto (cm):");
        lAlto.setName("lAlto");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Places the labels in one column and the fields in another. The name field stretches, the
        // two size fields are fixed at 174 pixels, and a growable gap pushes the save button to
        // the right edge.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(lNombre)
                                                .addComponent(lAncho))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(tfNombre, GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)
                                                .addGroup(jPanel2Layout.createSequentialGroup()
                                                        .addComponent(tfAncho, GroupLayout.PREFERRED_SIZE, 174, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(lAlto)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(tfAlto, GroupLayout.PREFERRED_SIZE, 174, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                                                        .addComponent(bGuardar)))
                                        .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(lNombre)
                                                .addComponent(tfNombre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(lAncho)
                                                .addComponent(tfAncho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(lAlto)
                                                .addComponent(tfAlto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(bGuardar))
                                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
                pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(pContLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addContainerGap())
        );
        pContLayout.setVerticalGroup(
                pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(pContLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pCont, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        // Activates every binding at once after all are registered; the fields then read the
        // current values, which are zero sizes and a null medida until agregar or editar runs.
        bindingGroup.bind();

        pack();
    }

    /**
     * The button uses the same guardar path that callers can invoke directly.
     */
    private void bGuardarActionPerformed(java.awt.event.ActionEvent evt) {
        guardar();
    }

    private void tfAnchoFocusGained(FocusEvent evt) {
        Focus.gainFocus(evt);
    }

    private void tfAnchoFocusLost(FocusEvent evt) {
        Focus.looseFocus(evt);
    }

    private void tfNombreFocusGained(FocusEvent evt) {
        Focus.gainFocus(evt);
    }

    private void tfNombreFocusLost(FocusEvent evt) {
        Focus.looseFocus(evt);
    }

    private void tfNombreKeyTyped(KeyEvent evt) {
        Limite.limitar(evt);
    }

    private void tfAltoFocusGained(FocusEvent evt) {
        Focus.gainFocus(evt);
    }

    private void tfAltoFocusLost(FocusEvent evt) {
        Focus.looseFocus(evt);
    }
}
