package jalralio.smodulos.jpa;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A print formato on a Medida. Formatos are made by other parts of the program; this module only
 * reads them.
 */
@Entity
public class Formato implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer forId;
    private String nombre;
    @ManyToOne
    private Medida medida;

    public String getNombre() {
        return nombre;
    }

    public Medida getMedida() {
        return medida;
    }
}
