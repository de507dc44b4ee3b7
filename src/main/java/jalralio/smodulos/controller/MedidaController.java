package jalralio.smodulos.controller;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.jdesktop.observablecollections.ObservableCollections;

import jalralio.smodulos.jpa.Medida;

/**
 * This saves medidas and keeps the list of all of them that a table binds to. The list is
 * observable and reloaded in place, so a bound table shows each change at once.
 */
public class MedidaController {

    private final EntityManagerFactory emf;
    private final List<Medida> listaMedidas = ObservableCollections.observableList(new ArrayList<Medida>());

    public MedidaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public List<Medida> getListaMedidas() {
        return listaMedidas;
    }

    public void crear(Medida medida) {
        EntityManager em = emf.createEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(medida);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    public void editar(Medida medida) {
        EntityManager em = emf.createEntityManager();
        try {
            em.getTransaction().begin();
            em.merge(medida);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    public void updateListaMedidas() {
        EntityManager em = emf.createEntityManager();
        try {
            List<Medida> medidas = em.createQuery("SELECT m FROM Medida m ORDER BY m.nombre", Medida.class).getResultList();
            listaMedidas.clear();
            listaMedidas.addAll(medidas);
        } finally {
            em.close();
        }
    }
}
