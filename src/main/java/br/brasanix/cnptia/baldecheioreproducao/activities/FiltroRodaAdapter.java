/*
 * Lists state filters, one row per FilterItem with an icon, a checkbox and a title, and turns taps
 * into a list of selected animal state codes. The constructor adds a show-all item at position 0
 * of the given list and checks items from the initial codes; atualizaEstadosSelecionados does the
 * same later for a new code list. A tap on any part of a row flips that item and runs
 * getEstadosFiltrados, which adjusts the group items and collects the codes. It then saves them
 * through Util and passes them to the OnAnimalsUpdated callback. Positions carry meaning: in
 * reproduction mode 1 is the lactation group and 2 to 9 are states; otherwise 1 to 5 are
 * categories and later items are weights.
 */
package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;
import br.brasanix.cnptia.baldecheioreproducao.classes.FilterItem;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;
import br.brasanix.cnptia.baldecheioreproducao.fragments.OnAnimalsUpdated;

import java.util.ArrayList;

public class FiltroRodaAdapter extends ArrayAdapter {

    // Itens do menu
    private final ArrayList<FilterItem> itensFiltro;
    // Layout do holder
    private final int layout;
    // Notificado quando os estados filtrados mudam
    private final OnAnimalsUpdated callback;

    /**
     * Chooses which position layout and grouping rules inicializaFiltro and getEstadosFiltrados
     * apply; true means position 1 is the lactation group item and real states start at position
     * 2.
     */
    boolean isRodaReproducao;

    /**
     * Copy of the state codes currently applied, replaced by atualizaEstadosSelecionados and after
     * every tap, so inicializaFiltro works from the latest selection.
     */
    private final ArrayList<Integer> listaEstadosSelecionados = new ArrayList<>();

    public FiltroRodaAdapter(Context context, int layout, ArrayList<Integer> listaEstados, ArrayList<FilterItem> itensFiltro,
                             OnAnimalsUpdated callback, boolean isRodaReproducao) {
        super(context, layout, itensFiltro);
        this.layout = layout;
        this.itensFiltro = itensFiltro;
        // The show-all item goes into the caller's own list at position 0, shifting every other
        // item up by one, which is why the index rules below count from it; building a second
        // adapter on the same list would add a second one.
        this.itensFiltro.add(0, new FilterItem(context.getString(R.string.mostrar_todas), Constants.MOSTRAR_TODAS, R.drawable.ic_filter_list_black_48dp));
        this.callback = callback;
        this.isRodaReproducao = isRodaReproducao;
        listaEstadosSelecionados.clear();
        // The codes are copied, so later changes to the caller's list do not reach this adapter.
        listaEstadosSelecionados.addAll(listaEstados);
        inicializaFiltro();
    }

    /**
     * Sets every item's checked flag from listaEstadosSelecionados without redrawing or notifying
     * anyone; callers refresh the view themselves when needed.
     */
    public void inicializaFiltro() {
        boolean todos = true;

        if (isRodaReproducao) {
            boolean emLactacao = true;

            // O item 1 fica marcado quando somente os itens 4 a 6 estao selecionados, como no clique
            for (int i = 2; i < itensFiltro.size(); i++) {
                FilterItem tempItemFiltro = itensFiltro.get(i);
                if (listaEstadosSelecionados.contains(tempItemFiltro.getEstado())) {
                    tempItemFiltro.setSelected(true);
                    if (i < 4 || i > 6) emLactacao = false;
                } else {
                    tempItemFiltro.setSelected(false);
                    if (i >= 4 && i <= 6) {
                        emLactacao = false;
                        todos = false;
                    } else {
                        todos = false;
                    }
                }
            }

            // With every state selected, only show-all is checked, never the lactation group as
            // well.
            if (todos) emLactacao = false;
            itensFiltro.get(1).setSelected(emLactacao);
        } else {
            for (int i = 1; i < itensFiltro.size(); i++) {
                FilterItem tempItemFiltro = itensFiltro.get(i);
                if (listaEstadosSelecionados.contains(tempItemFiltro.getEstado()))
                    tempItemFiltro.setSelected(true);
                else {
                    tempItemFiltro.setSelected(false);
                    // Only the states at positions 1 to 5 can clear "show all"; the weight items
                    // after them leave it checked.
                    if (i <= 5) todos = false;
                }
            }
        }
        // With no items after show-all, neither loop runs and show-all stays checked.
        itensFiltro.get(0).setSelected(todos);
    }

    /**
     * Replaces the selection from outside, rechecks the items, redraws the rows and reports the
     * codes; the callback receives this adapter's own list, not the argument.
     */
    public void atualizaEstadosSelecionados(ArrayList<Integer> estadosSelecionados) {
        listaEstadosSelecionados.clear();
        listaEstadosSelecionados.addAll(estadosSelecionados);
        inicializaFiltro();
        notifyDataSetChanged();
        callback.OnFilterActivatedListaEstadosFiltrados(listaEstadosSelecionados);
    }

    /**
     * Builds a row, reusing a recycled view's tag when one is given; the three child views are
     * looked up again on each call and get new listeners bound to this position's item, so a
     * recycled row never acts on the item it showed before.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final FilterItem currentItem = itensFiltro.get(i);
        // A new holder is made on every call but is only stored as the tag when the view is
        // inflated here.
        FiltroRodaHolder holder = new FiltroRodaHolder();

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, viewGroup, false);
            view.setTag(holder);
        } else {
            holder = (FiltroRodaHolder) view.getTag();
        }

        holder.iconeFiltro = view.findViewById(R.id.iconFilter);
        holder.checkBoxEstado = view.findViewById(R.id.estadoCheckBox);
        holder.estado = view.findViewById(R.id.filtroEstadoTextView);

        // Adicionando listeners aos itens
        holder.iconeFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip must happen before getEstadosFiltrados, which reads this item's new
                // value to decide how the group and show-all items follow.
                currentItem.setSelected(!currentItem.isSelected());
                FiltroRodaAdapter.this.callback.OnFilterActivatedListaEstadosFiltrados(getEstadosFiltrados(currentItem));
                // Redrawing is needed because getEstadosFiltrados may have changed other items,
                // whose checkboxes would otherwise show stale values.
                notifyDataSetChanged();
            }
        });

        holder.estado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem.setSelected(!currentItem.isSelected());
                FiltroRodaAdapter.this.callback.OnFilterActivatedListaEstadosFiltrados(getEstadosFiltrados(currentItem));
                notifyDataSetChanged();
            }
        });

        holder.checkBoxEstado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem.setSelected(!currentItem.isSelected());
                FiltroRodaAdapter.this.callback.OnFilterActivatedListaEstadosFiltrados(getEstadosFiltrados(currentItem));
                notifyDataSetChanged();
            }
        });

        holder.iconeFiltro.setImageResource(itensFiltro.get(i).getIcon());
        // The checkbox only mirrors the model; its click listener flips the model and the redraw
        // that follows resets the box to match.
        holder.checkBoxEstado.setChecked(currentItem.isSelected());
        holder.estado.setText(itensFiltro.get(i).getTitulo());
        return view;
    }

    /**
     * Applies the grouping rules after the clicked item has been flipped, then collects the codes
     * of checked state items, stores them through Util and in listaEstadosSelecionados, and
     * returns them.
     */
    private ArrayList<Integer> getEstadosFiltrados(FilterItem itemSelecionado) {
        FilterItem todosFiltros = itensFiltro.get(0);
        ArrayList<Integer> estadosSelecionados = new ArrayList<>();

        if (isRodaReproducao) {
            // Show-all pushes its new value to every state and unchecks the lactation group; its
            // own checkbox keeps the value the tap gave it.
            if (itemSelecionado.getEstado() == Constants.MOSTRAR_TODAS) {
                itensFiltro.get(1).setSelected(false);
                for (int i = 2; i < itensFiltro.size(); i++)
                    itensFiltro.get(i).setSelected(itemSelecionado.isSelected());
            } else {
                FilterItem grupoReprodutivos = itensFiltro.get(1);
                // Checking the group selects just the three lactation states and clears the rest;
                // unchecking it does the reverse, turning the other states on and the lactation
                // states off.
                if (itemSelecionado.getEstado() == Constants.EM_LACTACAO) {
                    for (int i = 2; i < itensFiltro.size(); i++) {
                        FilterItem tempItem = itensFiltro.get(i);
                        if (tempItem.getEstado() == Constants.VACA_LACTACAO_VAZIA || tempItem.getEstado() == Constants.VACA_LACTACAO_COBERTA || tempItem.getEstado() == Constants.VACA_LACTACAO_PRENHE)
                            tempItem.setSelected(itemSelecionado.isSelected());
                        else tempItem.setSelected(!itemSelecionado.isSelected());
                    }
                } else {
                    // Reproduction mode needs at least ten items, show-all and the group included,
                    // because fixed positions 2 to 9 are read directly and a shorter list throws
                    // IndexOutOfBoundsException.
                    FilterItem novilhaCoberta = itensFiltro.get(2);
                    FilterItem novilhaPrenhe = itensFiltro.get(3);
                    FilterItem vacaLactacaoVazia = itensFiltro.get(4);
                    FilterItem vacaLactacaoCoberta = itensFiltro.get(5);
                    FilterItem vacaLactacaoPrenhe = itensFiltro.get(6);
                    FilterItem vacaSecaPrenhe = itensFiltro.get(7);
                    FilterItem vacaSecaCoberta = itensFiltro.get(8);
                    FilterItem vacaSecaVazia = itensFiltro.get(9);

                    // Example: with positions 4, 5 and 6 on and the rest off the group is checked;
                    // turning on position 7 then unchecks it.
                    if (!novilhaCoberta.isSelected() && !novilhaPrenhe.isSelected() && !vacaSecaPrenhe.isSelected() && !vacaSecaCoberta.isSelected() && !vacaSecaVazia.isSelected() &&
                            vacaLactacaoCoberta.isSelected() && vacaLactacaoPrenhe.isSelected() && vacaLactacaoVazia.isSelected())
                        grupoReprodutivos.setSelected(true);
                    else
                        grupoReprodutivos.setSelected(false);
                }

                // Show-all follows from the states at positions 2 onward, ignoring the group item.
                boolean mostrarTodas = true;
                for (int x = 2; x < itensFiltro.size(); x++)
                    if (!itensFiltro.get(x).isSelected())
                        mostrarTodas = false;

                todosFiltros.setSelected(mostrarTodas);
            }

            estadosSelecionados.clear();
            // Positions 0 and 1 are skipped, so the result holds only real state codes.
            for (int k = 2; k < itensFiltro.size(); k++) {
                FilterItem temp = itensFiltro.get(k);
                if (temp.isSelected()) estadosSelecionados.add(temp.getEstado());
            }
            Util.setEstadosSelecionadosReproducao(estadosSelecionados);
        } else {
            // Show-all sets the five categories to its own value and clears every weight item from
            // position 6 on.
            if (itemSelecionado.getEstado() == Constants.MOSTRAR_TODAS) {
                for (int i = 1; i < 6; i++)
                    itensFiltro.get(i).setSelected(itemSelecionado.isSelected());
                for (int i = 6; i < itensFiltro.size(); i++)
                    itensFiltro.get(i).setSelected(false);
            } else if (itemSelecionado.getEstado() == Constants.BEZERRA ||
                    itemSelecionado.getEstado() == Constants.NOVILHA_SEM_IDADE_SEM_PESO ||
                    itemSelecionado.getEstado() == Constants.NOVILHA_SEM_IDADE_COM_PESO ||
                    itemSelecionado.getEstado() == Constants.NOVILHA_COM_IDADE_SEM_PESO ||
                    itemSelecionado.getEstado() == Constants.NOVILHA_COM_IDADE_COM_PESO) {
                // Checking a category clears every weight item; unchecking it leaves the others as
                // they are.
                if (itemSelecionado.isSelected()) {
                    for (int i = 6; i < itensFiltro.size(); i++)
                        itensFiltro.get(i).setSelected(false);
                }
            } else if (itemSelecionado.getEstado() == Constants.ABAIXO_PESO ||
                    itemSelecionado.getEstado() == Constants.ACIMA_PESO ||
                    itemSelecionado.getEstado() == Constants.PESO_IDEAL) {
                // Checking a weight item clears all five categories, so a checking tap leaves only
                // one kind selected.
                if (itemSelecionado.isSelected()) {
                    for (int i = 1; i < 6; i++)
                        itensFiltro.get(i).setSelected(false);
                }
            }

            // Show-all depends only on positions 1 to 5, so weight items never change it.
            boolean mostrarTodo = true;
            for (int i = 1; i < 6; i++)
                if (!itensFiltro.get(i).isSelected())
                    mostrarTodo = false;

            todosFiltros.setSelected(mostrarTodo);

            estadosSelecionados.clear();
            for (int i = 1; i < itensFiltro.size(); i++) {
                FilterItem temp = itensFiltro.get(i);
                if (temp.isSelected()) estadosSelecionados.add(temp.getEstado());
            }

            // Example: a checked BEZERRA item yields both BEZERRA and BEZERRA_PUBERDADE in the
            // result.
            if (estadosSelecionados.contains(Constants.BEZERRA))
                estadosSelecionados.add(Constants.BEZERRA_PUBERDADE);

            Util.setEstadosSelecionadosCrescimento(estadosSelecionados);
        }
        // Kept so a later inicializaFiltro starts from what the last tap produced.
        listaEstadosSelecionados.clear();
        listaEstadosSelecionados.addAll(estadosSelecionados);
        return estadosSelecionados;
    }

    // Holder da opcao do filtro
    private static class FiltroRodaHolder {
        ImageView iconeFiltro;
        CheckBox checkBoxEstado;
        TextView estado;
    }
}
