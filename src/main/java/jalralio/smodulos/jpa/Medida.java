/*
 * A JPA entity for one paper size, loaded and saved by MedidaController and shown in PFormatos'
 * table. Its id is generated by the database on insert.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A paper size. Ancho and alto are stored in points, 72 per inch.
 */
@Entity
public class Medida implements Serializable {

    /**
     * IDENTITY lets the database assign the key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer medId;
    private String nombre;
    private int ancho;
    private int alto;
    private boolean predeterminada;

    public Medida() {
    }

    /**
     * The tests pass null for medId so that persist gets a fresh key.
     */
    public Medida(Integer medId, String nombre, int ancho, int alto, boolean predeterminada) {
        this.medId = medId;
        this.nombre = nombre;
        this.ancho = ancho;
        this.alto = alto;
        this.predeterminada = predeterminada;
    }

    public Integer getMedId() {
        return medId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getAncho() {
        return ancho;
    }

    public void setAncho(int ancho) {
        this.ancho = ancho;
    }

    public int getAlto() {
        return alto;
    }

    public void setAlto(int alto) {
        this.alto = alto;
    }
}
