package jalralio.sutil;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class Limite {

    /**
     * A key typed into a text field that already holds as many characters as its columns is
     * dropped.
     */
    public static void limitar(KeyEvent evt) {
        JTextField campo = (JTextField) evt.getComponent();
        if (campo.getText().length() >= campo.getColumns()) {
            evt.consume();
        }
    }
}
