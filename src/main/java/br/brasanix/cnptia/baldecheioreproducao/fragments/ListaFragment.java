package br.brasanix.cnptia.baldecheioreproducao.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.activities.MainNavigationActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.RecyclerAdapter;
import br.brasanix.cnptia.baldecheioreproducao.activities.ResumoRebanhoActivity;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;

import java.util.ArrayList;

/**
 * Esse fragmento é o principal da aplicação, nele é mostrada a lista dos animais, na parte de baixo é
 * mostrada a quantidade de animais do rebanho. Esse fragmento também responde as requisições
 * de busca por um animal específico (por nome ou número) e requisições para atualizar a lista, feitas
 * a partir do {@link br.brasanix.cnptia.baldecheioreproducao.activities.RecyclerAdapter}.
 */

public class ListaFragment extends Fragment implements OnAnimalsUpdated {


    private TextView footerAnimais;
    private RecyclerView rv;
    // animais continua sendo a cópia de todos os animais
    private ArrayList<Animal> animais;
    /**
     * Holds the adapter's current filter result, taken again after each reload or update.
     */
    private ArrayList<Animal> animaisFiltrados;
    private int totalAnimais;

    private ImageView filtroImageView;

    private RecyclerAdapter animalAdapter;

    /**
     * True while the search text is non-empty.
     */
    private boolean isFiltering = false;
    /**
     * Holds the last search result so OnAnimalRemoved can drop an animal from it without
     * re-running the query.
     */
    private ArrayList<Animal> newList = new ArrayList<>();

    /**
     * Método responsável por gerar a view inicial do fragmento.
     * @param inflater O inflater utilizado para inflar a view
     * @param container O container da view
     * @param savedInstanceState O estado salvo do fragmento
     * @return A view do fragmento
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.list_frag, container, false);

        setHasOptionsMenu(true);

        rv= v.findViewById(R.id.frag_recycler_view);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        footerAnimais = v.findViewById(R.id.list_filter_textview);
        filtroImageView = v.findViewById(R.id.filterImageView);

        // The list must be loaded before the adapter is built, because the adapter is given this
        // list.
        carregaListaAnimais();

        animalAdapter = new RecyclerAdapter(getContext(), animais, this);
        rv.setAdapter(animalAdapter);

        totalAnimais = animais.size();

        ImageView img_lista_vazia = v.findViewById(R.id.img_lista_vazia);
        TextView texto_lista_vazia = v.findViewById(R.id.listaVaziaTextView);

        // With no animals, the empty-list image and text stay visible and the footer is not set.
        if(!animais.isEmpty()){
            img_lista_vazia.setVisibility(View.GONE);
            texto_lista_vazia.setVisibility(View.GONE);

            setupFooter(animais);
            rv.setVisibility(View.VISIBLE);
        }

        ((MainNavigationActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.lista_animais));

        return v;
    }

    /**
     * The total is re-read from animais on every call. A shown count that differs from the total
     * turns on the filter icon and a green background. For example, 3 of 10 gives green with the
     * icon, and 10 of 10 gives white. The singular text is used only when the total is exactly 1.
     */
    private void setupFooter(ArrayList<Animal> arrayFiltrada){
        totalAnimais = animais.size();

        if(arrayFiltrada.size() == totalAnimais) {
            filtroImageView.setVisibility(View.GONE);
            footerAnimais.setBackgroundColor(Color.WHITE);
        } else {
            filtroImageView.setVisibility(View.VISIBLE);
            footerAnimais.setBackgroundColor(Color.GREEN);
        }

        if (totalAnimais == 1){
            footerAnimais.setText(String.format(getString(R.string.numero_de_animais_singular), String.valueOf(arrayFiltrada.size()), String.valueOf(totalAnimais)));
        } else {
            footerAnimais.setText(String.format(getString(R.string.numero_de_animais), String.valueOf(arrayFiltrada.size()), String.valueOf(totalAnimais)));
        }
    }

    /**
     * Método utilizado para atualizar a lista de animais, possui a mesma funcionalidade de carregaListaAnimais,
     * contudo, após carregar os animais, ela atualiza a lista de animais do adapter.
     */
    private void refreshList(){
        // remove todos e adiciona todos novamente a partir do banco de dados
        animais = new BD(getContext()).buscarTodos();

        // Only animals with estado 1 to 6 get setupAnimal; others are kept as loaded.
        for(int i = 0; i < animais.size(); i++){
            if ((animais.get(i).getEstado() >= Constants.BEZERRA) && (animais.get(i).getEstado() <= Constants.NUM_ESTADOS_CRESCIMENTO)){
                animais.get(i).setupAnimal();
            }
        }

        // animais now refers to a new list, so the adapter has to be handed the new reference.
        animalAdapter.atualizaListaAnimais(animais);
    }

    /**
     * Método utilizado para carregar todos os animais encontrados no banco de dados na lista "animais".
     * Para os animais com estado entre 1 e 6 é executado o setup do animal.
     */
    private void carregaListaAnimais(){
        animais = new BD(getContext()).buscarTodos();

        for(int i = 0; i < animais.size(); i++){
            if ((animais.get(i).getEstado() >= Constants.BEZERRA) && (animais.get(i).getEstado() <= Constants.NUM_ESTADOS_CRESCIMENTO)){
                animais.get(i).setupAnimal();
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_lista, menu);

        // Get the SearchView
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.busca_lista));

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // When search gains focus, selections are cleared and the list is reloaded
                    // from the database, so the query runs over current data.
                    animalAdapter.reiniciaEstadosSelecionados();
                    refreshList();
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) { return false; }

            @Override
            public boolean onQueryTextChange(String newText) {

                // An empty query matches every animal, because contains("") is true. The footer
                // then shows the full count on white.
                isFiltering = !newText.isEmpty();
                newText = newText.toLowerCase();
                newList = new ArrayList<>();

                for (Animal animal : animais) {
                    String name = animal.getNome().toLowerCase();
                    String numero = String.valueOf(animal.getNumero());

                    // This is a substring match on the lower-cased name or the decimal number. For
                    // example, "12" matches numbers 12, 112 and 1205.
                    if (name.contains(newText) || numero.contains(newText)) {
                        newList.add(animal);
                    }
                }
                animalAdapter.setSearchFilter(newList);
                setupFooter(newList);
                return true;
            }
        });

        // The superclass call comes after the search view is wired up.
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Método responsável por identificar as opções selecionadas pelo usuário no menu da lista.
     * Caso a opção "Filtro" seja escolhida, é iniciado o filtro do adapter.
     * Caso a opção "Indicadores" seja escolhida, a aplicação é redirecionada para a ResumoRebanhoActivity.
     * Ao final, ele chama a implementação da superclasse para o método em questão.
     * @param item O item de menu selecionado.
     * @return O retorno da implementação da superclasse.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){

            case R.id.filtro:
                animalAdapter.startFilter();
                break;

            case R.id.indicadores:
                Intent i = new Intent(getActivity().getBaseContext(), ResumoRebanhoActivity.class);
                startActivity(i);
                break;

            default:
                break;
        }

        // Both handled items still fall through to the superclass, so the return value is always
        // the superclass result.
        return super.onOptionsItemSelected(item);
    }

    // Método chamado sempre que o fragmento volta a ficar visível.
    @Override
    public void onResume() {
        super.onResume();

        // The list is reloaded on every return because other screens may have changed the
        // database. The adapter's current filter is then re-applied to the fresh data.
        refreshList();

        animaisFiltrados = animalAdapter.getAnimaisFiltrados();

        animalAdapter.setFilter(animaisFiltrados);

        setupFooter(animaisFiltrados);

        animalAdapter.notifyDataSetChanged();
    }

    /**
     * Método responsável por atualizar o animal contido na lista animais e animaisFiltrados
     * @param bovino O animal a ser atualizado
     */
    @Override
    public void OnAnimalUpdated(Animal bovino) {
        // Removing and re-adding moves the updated animal to the end. If no element equals bovino,
        // it is simply appended.
        animais.remove(bovino);

        animais.add(bovino);

        animaisFiltrados = animalAdapter.getAnimaisFiltrados();

        animalAdapter.setFilter(animaisFiltrados);

        setupFooter(animaisFiltrados);
        animalAdapter.notifyDataSetChanged();
    }

    /**
     * Método responsável por remover o animal contido na lista animais e animaisFiltrados
     * @param bovino O animal a ser removido
     */
    @Override
    public void OnAnimalRemoved(Animal bovino) {
        animais.remove(bovino);

        // After the remove, animais is reloaded from the database anyway.
        refreshList();

        // While a search is active, the search result is kept minus the removed animal instead of
        // re-applying the adapter's filter.
        if(isFiltering){
            newList.remove(bovino);
            animalAdapter.setSearchFilter(newList);
            setupFooter(newList);
        } else {
            animaisFiltrados = animalAdapter.getAnimaisFiltrados();

            animalAdapter.setFilter(animaisFiltrados);

            setupFooter(animaisFiltrados);
        }

        animalAdapter.notifyDataSetChanged();
    }

    /**
     * Intentionally empty: the list fragment does not react to the state-list filter event.
     */
    @Override
    public void OnFilterActivatedListaEstadosFiltrados(ArrayList<Integer> estadosFiltrados) {

    }

    /**
     * Only the footer is updated; the filtered list itself is handled by the adapter.
     */
    @Override
    public void OnFilterActivated(ArrayList<Animal> filtrados) {
        setupFooter(filtrados);
    }
}
