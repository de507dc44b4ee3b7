/*
 * Keeps, in an observable list, the formatos whose nombre contains busqueda, ignoring case and
 * sorted by nombre. The factory must be set before setBusqueda or updateListaFormatos is called.
 * Each search opens a short-lived EntityManager.
 */
package jalralio.smodulos.controller;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.jdesktop.observablecollections.ObservableCollections;

import jalralio.smodulos.jpa.Formato;

/**
 * This keeps the formatos whose nombre holds busqueda, in a list that a table binds to. A new
 * busqueda reloads the list at once.
 */
public class FormatoController {

    private EntityManagerFactory emf;
    /**
     * Empty busqueda gives the pattern "%%", which matches every formato with a nombre.
     */
    private String busqueda = "";
    private final List<Formato> listaFormatos = ObservableCollections.observableList(new ArrayList<Formato>());

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public String getBusqueda() {
        return busqueda;
    }

    public void setBusqueda(String busqueda) {
        this.busqueda = busqueda;
        updateListaFormatos();
    }

    public List<Formato> getListaFormatos() {
        return listaFormatos;
    }

    public void updateListaFormatos() {
        EntityManager em = emf.createEntityManager();
        try {
            // Both sides are upper-cased, so "fact" becomes "%FACT%" and matches "Factura".
            List<Formato> formatos = em.createQuery("SELECT f FROM Formato f WHERE UPPER(f.nombre) LIKE :busqueda ORDER BY f.nombre", Formato.class)
                    .setParameter("busqueda", "%" + busqueda.toUpperCase() + "%").getResultList();
            // The list is refilled in place so that a binding on it sees the change.
            listaFormatos.clear();
            listaFormatos.addAll(formatos);
        } finally {
            em.close();
        }
    }
}
