package jalralio.sutil;

import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

public class Focus {

    /**
     * A text field that gains focus selects all its text, so what is typed replaces it.
     */
    public static void gainFocus(FocusEvent evt) {
        ((JTextComponent) evt.getComponent()).selectAll();
    }

    /**
     * A text field that loses focus drops its selection.
     */
    public static void looseFocus(FocusEvent evt) {
        JTextComponent campo = (JTextComponent) evt.getComponent();
        campo.select(campo.getCaretPosition(), campo.getCaretPosition());
    }
}
