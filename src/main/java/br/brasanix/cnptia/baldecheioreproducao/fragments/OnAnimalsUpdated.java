/*
 * Callbacks that report an updated or removed animal, or an applied filter given as state codes or
 * as the filtered animals.
 */
package br.brasanix.cnptia.baldecheioreproducao.fragments;

import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;

import java.util.ArrayList;

public interface OnAnimalsUpdated {
    void OnAnimalUpdated(Animal bovino);
    void OnAnimalRemoved(Animal animal);
    void OnFilterActivatedListaEstadosFiltrados(ArrayList<Integer> estadosFiltrados);
    void OnFilterActivated(ArrayList<Animal> filtrados);
}
