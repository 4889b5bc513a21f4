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
import br.brasanix.cnptia.baldecheioreproducao.classes.FilterItem;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;
import br.brasanix.cnptia.baldecheioreproducao.fragments.OnAnimalsUpdated;

import java.util.ArrayList;

/**
 * Filter menu adapter with two modes chosen by isRodaReproducao. Behaviour depends on item
 * positions as well as estado values, so the order of itensFiltro must be kept.
 */
public class FiltroRodaAdapter extends ArrayAdapter {

    // Itens do menu
    private final ArrayList<FilterItem> itensFiltro;
    // Layout do holder
    private final int layout;
    // Notificado quando os estados filtrados mudam
    private final OnAnimalsUpdated callback;

    boolean isRodaReproducao;

    private final ArrayList<Integer> listaEstadosSelecionados = new ArrayList<>();

    public FiltroRodaAdapter(Context context, int layout, ArrayList<Integer> listaEstados, ArrayList<FilterItem> itensFiltro,
                             OnAnimalsUpdated callback, boolean isRodaReproducao) {
        super(context, layout, itensFiltro);
        this.layout = layout;
        this.itensFiltro = itensFiltro;
        // Inserts the "show all" item into the caller's own list, which shifts every later index
        // by one. Passing the same list to a second adapter adds another copy. getEstadosFiltrados
        // recognises this item by its estado 1000.
        this.itensFiltro.add(0, new FilterItem(context.getString(R.string.mostrar_todas), 1000, R.drawable.ic_filter_list_black_48dp));
        this.callback = callback;
        this.isRodaReproducao = isRodaReproducao;
        listaEstadosSelecionados.clear();
        // Copies the states, so later changes to listaEstados by the caller do not reach this
        // adapter.
        listaEstadosSelecionados.addAll(listaEstados);
        inicializaFiltro();
    }

    /**
     * Rebuilds every item's checked state from listaEstadosSelecionados. In reproduction mode
     * index 1 is the group item and states start at index 2; otherwise states start at index 1.
     */
    public void inicializaFiltro() {
        boolean todos = true;

        if (isRodaReproducao) {
            boolean pelomenosUmaReproducao = true;

            // O item 1 fica marcado quando somente os itens 4 a 6 estao selecionados, como no clique
            for (int i = 2; i < itensFiltro.size(); i++) {
                FilterItem tempItemFiltro = itensFiltro.get(i);
                if (listaEstadosSelecionados.contains(tempItemFiltro.getEstado())) {
                    tempItemFiltro.setSelected(true);
                    if (i < 4 || i > 6) pelomenosUmaReproducao = false;
                } else {
                    tempItemFiltro.setSelected(false);
                    if (i >= 4 && i <= 6) {
                        pelomenosUmaReproducao = false;
                        todos = false;
                    } else {
                        todos = false;
                    }
                }
            }

            // When every state is selected, only "show all" ends up checked, not the group item.
            if (todos) pelomenosUmaReproducao = false;
            itensFiltro.get(1).setSelected(pelomenosUmaReproducao);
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
        itensFiltro.get(0).setSelected(todos);
    }

    public void atualizaEstadosSelecionados(ArrayList<Integer> estadosSelecionados) {
        listaEstadosSelecionados.clear();
        listaEstadosSelecionados.addAll(estadosSelecionados);
        inicializaFiltro();
        notifyDataSetChanged();
        // The callback receives the adapter's own list, not a copy.
        callback.OnFilterActivatedListaEstadosFiltrados(listaEstadosSelecionados);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final FilterItem currentItem = itensFiltro.get(i);
        // A new holder is made on every call but stored only with a newly inflated view. Recycled
        // views reuse their stored holder, and its fields are looked up again below either way.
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
                // The toggle must come first because getEstadosFiltrados reads the new value.
                // notifyDataSetChanged then redraws the other items it changed.
                currentItem.setSelected(!currentItem.isSelected());
                FiltroRodaAdapter.this.callback.OnFilterActivatedListaEstadosFiltrados(getEstadosFiltrados(currentItem));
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
        holder.checkBoxEstado.setChecked(currentItem.isSelected());
        holder.estado.setText(itensFiltro.get(i).getTitulo());
        return view;
    }

    /**
     * Applies the side effects of toggling itemSelecionado on the other items, then returns the
     * selected states. The same states are also stored in Util and in listaEstadosSelecionados.
     */
    private ArrayList<Integer> getEstadosFiltrados(FilterItem itemSelecionado) {
        FilterItem todosFiltros = itensFiltro.get(0);
        ArrayList<Integer> estadosSelecionados = new ArrayList<>();

        if (isRodaReproducao) {
            if (itemSelecionado.getEstado() == 1000) {
                // "Show all" gives every state its own value and always unchecks the group item.
                itensFiltro.get(1).setSelected(false);
                for (int i = 2; i < itensFiltro.size(); i++)
                    itensFiltro.get(i).setSelected(itemSelecionado.isSelected());
            } else {
                FilterItem grupoReprodutivos = itensFiltro.get(1);
                // For the group item, estados 10, 11 and 12 follow it and every other state takes
                // the opposite value. Checking it leaves only those three selected.
                if (itemSelecionado.getEstado() == 1001) {
                    for (int i = 2; i < itensFiltro.size(); i++) {
                        FilterItem tempItem = itensFiltro.get(i);
                        if (tempItem.getEstado() == 10 || tempItem.getEstado() == 11 || tempItem.getEstado() == 12)
                            tempItem.setSelected(itemSelecionado.isSelected());
                        else tempItem.setSelected(!itemSelecionado.isSelected());
                    }
                } else {
                    // Fixed positions: this branch needs at least 10 items, up to index 9.
                    FilterItem vazia = itensFiltro.get(2);
                    FilterItem prenhe = itensFiltro.get(3);
                    FilterItem crioulo = itensFiltro.get(4);
                    FilterItem cruza = itensFiltro.get(5);
                    FilterItem cruza2 = itensFiltro.get(6);
                    FilterItem taInseminada = itensFiltro.get(7);
                    FilterItem taPrenhe = itensFiltro.get(8);
                    FilterItem inseminada = itensFiltro.get(9);

                    // The group item is checked only when, among positions 2 to 9, exactly
                    // positions 4, 5 and 6 are selected.
                    if (!vazia.isSelected() && !prenhe.isSelected() && !taInseminada.isSelected() && !taPrenhe.isSelected() && !inseminada.isSelected() &&
                            cruza.isSelected() && cruza2.isSelected() && crioulo.isSelected())
                        grupoReprodutivos.setSelected(true);
                    else
                        grupoReprodutivos.setSelected(false);
                }

                boolean mostrarTodas = true;
                for (int x = 2; x < itensFiltro.size(); x++)
                    if (!itensFiltro.get(x).isSelected())
                        mostrarTodas = false;

                todosFiltros.setSelected(mostrarTodas);
            }

            estadosSelecionados.clear();
            // Starts at index 2 so the 1000 item and the group item never appear among the
            // returned states.
            for (int k = 2; k < itensFiltro.size(); k++) {
                FilterItem temp = itensFiltro.get(k);
                if (temp.isSelected()) estadosSelecionados.add(temp.getEstado());
            }
            Util.setEstadosSelecionadosReproducao(estadosSelecionados);
        } else {
            if (itemSelecionado.getEstado() == 1000) {
                // Positions 1 to 5 and positions 6 onward are exclusive groups. "Show all" sets 1
                // to 5 to its own value and always clears 6 onward.
                for (int i = 1; i < 6; i++)
                    itensFiltro.get(i).setSelected(itemSelecionado.isSelected());
                for (int i = 6; i < itensFiltro.size(); i++)
                    itensFiltro.get(i).setSelected(false);
            } else if (itemSelecionado.getEstado() == 1 ||
                    itemSelecionado.getEstado() == 3 ||
                    itemSelecionado.getEstado() == 4 ||
                    itemSelecionado.getEstado() == 5 ||
                    itemSelecionado.getEstado() == 6) {
                // Checking one of these states clears positions 6 onward; unchecking it changes
                // nothing else.
                if (itemSelecionado.isSelected()) {
                    for (int i = 6; i < itensFiltro.size(); i++)
                        itensFiltro.get(i).setSelected(false);
                }
            } else if (itemSelecionado.getEstado() == 1004 ||
                    itemSelecionado.getEstado() == 1003 ||
                    itemSelecionado.getEstado() == 1002) {
                // Checking 1002, 1003 or 1004 clears positions 1 to 5.
                if (itemSelecionado.isSelected()) {
                    for (int i = 1; i < 6; i++)
                        itensFiltro.get(i).setSelected(false);
                }
            }

            // "Show all" is checked only when positions 1 to 5 all are.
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

            // Estado 2 has no item of its own and is filtered together with 1. For example, [1, 4]
            // becomes [1, 4, 2].
            if (estadosSelecionados.contains(1))
                estadosSelecionados.add(2);

            Util.setEstadosSelecionadosCrescimento(estadosSelecionados);
        }
        // Keeps the adapter's own list in step with what the callback just received.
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
