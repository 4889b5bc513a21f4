/*
 * Keeps one app-wide weight unit in a single eagerly created instance reached through getInstance;
 * it is zero until updateUnidadePeso is called.
 */
package br.brasanix.cnptia.baldecheioreproducao.classes;

public class Rebanho {

    private static final Rebanho ourInstance = new Rebanho();

    public static Rebanho getInstance() {
        return ourInstance;
    }

    private Rebanho() {
    }

    private int unidadePeso;

    public int getUnidadePeso() {
        return unidadePeso;
    }

    public void updateUnidadePeso(int unidadePeso) {
        this.unidadePeso = unidadePeso;
    }
}
