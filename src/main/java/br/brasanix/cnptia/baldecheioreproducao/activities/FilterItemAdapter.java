/*
 * Backs an expandable list of filter checkboxes, where each group is a header title and each child
 * is a FilterItem with an estado code and a selected flag. The selected estados live in
 * listaEstadosFiltrados, and inicializaFiltro copies them onto the items' flags and works out the
 * two toggles at child (0,0) and child (2,0). When a row is tapped, its item flips,
 * getEstadosFiltrados applies the linked-selection rules and rebuilds the estado list, and that
 * list goes to the RecyclerAdapter through newSetFilter before the rows are redrawn. All lookups
 * by position assume at least three groups, with group 2 holding at least nine children and group
 * 1 at least eight.
 */
package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;
import br.brasanix.cnptia.baldecheioreproducao.classes.FilterItem;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterItemAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to look up the layout inflater when a row has to be inflated.
     */
    private final Context ctx;
    /**
     * Sets the group order, and each title is a key into childTitles; a title with no entry in the
     * map makes getChildrenCount and getChild throw NullPointerException.
     */
    private final String[] headerTitles;
    private final HashMap<String, FilterItem[]> childTitles;

    /**
     * Receives the estado list whenever the selection changes, and the group position whenever a
     * group expands.
     */
    private final RecyclerAdapter recyclerAdapter;

    /**
     * The adapter owns this list: the constructor copies the elements of filtros into it,
     * getEstadosFiltrados and atualizaEstadosSelecionados refill it, and inicializaFiltro reads
     * it.
     */
    private final ArrayList<Integer> listaEstadosFiltrados = new ArrayList<>();

    private FilterViewHolder holder = new FilterViewHolder();

    /**
     * inicializaFiltro runs last because it reads childTitles and listaEstadosFiltrados, which
     * must be set first.
     */
    public FilterItemAdapter(Context ctx, String[] headerTitles, HashMap<String, FilterItem[]> childTitles, ArrayList<Integer> filtros, RecyclerAdapter recyclerAdapter) {
        this.ctx = ctx;
        this.headerTitles = headerTitles;
        this.childTitles = childTitles;
        this.recyclerAdapter = recyclerAdapter;
        listaEstadosFiltrados.addAll(filtros);
        inicializaFiltro();
    }

    public void inicializaFiltro(){
        boolean emLactacao = true;
        boolean todos = true;
        FilterItem item;

        // Starts at 1 because child (2,0) is a toggle with no estado of its own, and it is set at
        // the end.
        for (int i = 1; i < getChildrenCount(2); i++) {
            item = (FilterItem) getChild(2, i);
            if (listaEstadosFiltrados.contains(item.getEstado())){
                item.setSelected(true);
            } else {
                item.setSelected(false);
                // A missing estado at index 3 to 5 clears both toggles; anywhere else in group 2
                // it clears only todos.
                if ((i >= 3) && (i <= 5)) {
                    emLactacao = false;
                    todos = false;
                }else {
                    todos = false;
                }
            }
        }
        for (int i = 0; i < getChildrenCount(1); i++) {
            item = (FilterItem) getChild(1, i);
            if (listaEstadosFiltrados.contains(item.getEstado())){
                item.setSelected(true);
            } else {
                item.setSelected(false);
                // Only the first five children of group 1 count toward todos.
                if ((i >= 0) && (i <= 4)) todos = false;
            }
        }
        item = (FilterItem) getChild(0, 0);
        item.setSelected(todos);
        // The two toggles are never both selected; todos wins when both hold.
        if (todos) emLactacao = false;
        item = (FilterItem) getChild(2, 0);
        item.setSelected(emLactacao);
    }

    /**
     * The order matters: flags are synced before notifyDataSetChanged so the rebound checkboxes
     * read the new state. Afterwards the recycler gets the adapter's own list object, which a
     * later getEstadosFiltrados call clears and refills.
     */
    public void atualizaEstadosSelecionados(ArrayList<Integer> estadosFiltrados) {
        listaEstadosFiltrados.clear();
        listaEstadosFiltrados.addAll(estadosFiltrados);
        inicializaFiltro();
        notifyDataSetChanged();
        recyclerAdapter.newSetFilter(listaEstadosFiltrados);
    }

    @Override
    public int getGroupCount() {
        return headerTitles.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child counts come from the map array, so an empty array gives a group with no rows.
        return childTitles.get(headerTitles[groupPosition]).length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headerTitles[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childTitles.get(headerTitles[groupPosition])[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {

        final String groupTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.heading_filter_lista, null);
        }

        TextView parentTextView = convertView.findViewById(R.id.headingTextView);
        parentTextView.setText(groupTitle);

        ImageView section_image = convertView.findViewById(R.id.sectionImage);
        if (isExpanded) {
            section_image.setImageResource(R.drawable.ic_action_down);
        }else{
            section_image.setImageResource(R.drawable.ic_action_left);
        }

        return convertView;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        recyclerAdapter.collapseFilterOptions(groupPosition);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        final FilterItem currentItem = (FilterItem) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_filter_lista, null);
            convertView.setTag(holder);
        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }

        final FilterViewHolder mainViewholder = (FilterViewHolder) convertView.getTag();
        mainViewholder.iconeFiltro = convertView.findViewById(R.id.iconFilter);
        mainViewholder.iconeFiltro.setImageResource(currentItem.getIcon());
        mainViewholder.checkBoxEstado = convertView.findViewById(R.id.estadoCheckBox);
        mainViewholder.checkBoxEstado.setChecked(currentItem.isSelected());
        mainViewholder.estado = convertView.findViewById(R.id.filtroEstadoTextView);
        mainViewholder.estado.setText(currentItem.getTitulo());
        // The icon, the label and the checkbox all do the same thing. The flag is flipped first,
        // because getEstadosFiltrados reads it. notifyDataSetChanged comes last, because that call
        // can change other items' flags too.
        mainViewholder.iconeFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentItem.setSelected(!currentItem.isSelected());
                recyclerAdapter.newSetFilter(getEstadosFiltrados(currentItem));
                notifyDataSetChanged();
            }
        });
        mainViewholder.estado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentItem.setSelected(!currentItem.isSelected());
                recyclerAdapter.newSetFilter(getEstadosFiltrados(currentItem));
                notifyDataSetChanged();
            }
        });
        mainViewholder.checkBoxEstado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentItem.setSelected(!currentItem.isSelected());
                recyclerAdapter.newSetFilter(getEstadosFiltrados(currentItem));
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Expects item's flag to be already flipped. It applies the cascade rule for item's estado,
     * rebuilds the list from every flag, and updates child (0,0). It stores a copy in
     * listaEstadosFiltrados and returns the new list, not that field.
     */
    public ArrayList<Integer> getEstadosFiltrados(FilterItem item){
        FilterItem emLactacao;
        FilterItem vacaSecaVazia;
        FilterItem vacaSecaCoberta;
        FilterItem vacaLactacaoVazia;
        FilterItem vacaLactacaoCoberta;
        FilterItem vacaLactacaoPrenhe;
        FilterItem vacaSecaPrenhe;
        FilterItem novilhaCoberta;
        FilterItem novilhaPrenhe;

        FilterItem itemAux;

        ArrayList<Integer> estadosFiltrados = new ArrayList<>();

        // Copies the flag of the "show all" item onto every child of every group, itself included.
        // When that flag is on, it then clears child (2,0) and children (1,5) to (1,7), so
        // selecting everything leaves the lactation toggle and those three items unselected.
        if (item.getEstado() == Constants.MOSTRAR_TODAS){
            for (int i = 0; i < getGroupCount(); i++) {
                for (int j = 0; j < getChildrenCount(i); j++) {
                    itemAux = (FilterItem) getChild(i, j);
                    itemAux.setSelected(item.isSelected());
                }
            }
            if (item.isSelected()){
                ((FilterItem) getChild(2, 0)).setSelected(false);
                ((FilterItem) getChild(1, 5)).setSelected(false);
                ((FilterItem) getChild(1, 6)).setSelected(false);
                ((FilterItem) getChild(1, 7)).setSelected(false);
            }
        }else if (item.getEstado() == Constants.EM_LACTACAO){
            for (int i = 1; i < getChildrenCount(2); i++) {
                itemAux = (FilterItem) getChild(2, i);
                if ((itemAux.getEstado() == Constants.VACA_LACTACAO_VAZIA)||(itemAux.getEstado() == Constants.VACA_LACTACAO_COBERTA)||(itemAux.getEstado() == Constants.VACA_LACTACAO_PRENHE)){
                    itemAux.setSelected(item.isSelected());
                }else{
                    itemAux.setSelected(!item.isSelected());
                }
            }
        }else if ((item.getEstado() == Constants.VACA_LACTACAO_VAZIA)||(item.getEstado() == Constants.VACA_LACTACAO_COBERTA)||(item.getEstado() == Constants.VACA_LACTACAO_PRENHE)){
            emLactacao = (FilterItem) getChild(2, 0);
            if (item.isSelected()){
                novilhaCoberta = (FilterItem) getChild(2, 1);
                novilhaPrenhe = (FilterItem) getChild(2, 2);
                vacaLactacaoVazia = (FilterItem) getChild(2, 3);
                vacaLactacaoCoberta = (FilterItem) getChild(2, 4);
                vacaLactacaoPrenhe = (FilterItem) getChild(2, 5);
                vacaSecaPrenhe = (FilterItem) getChild(2, 6);
                vacaSecaCoberta = (FilterItem) getChild(2, 7);
                vacaSecaVazia = (FilterItem) getChild(2, 8);
                if (!novilhaCoberta.isSelected() && !novilhaPrenhe.isSelected() && !vacaSecaPrenhe.isSelected() && !vacaSecaCoberta.isSelected() && !vacaSecaVazia.isSelected()){
                    if (vacaLactacaoCoberta.isSelected()&&vacaLactacaoPrenhe.isSelected()&&vacaLactacaoVazia.isSelected()){
                        emLactacao.setSelected(true);
                    }
                }
            }else{
                emLactacao.setSelected(false);
            }
        }else if ((item.getEstado() == Constants.NOVILHA_COBERTA)||(item.getEstado() == Constants.NOVILHA_PRENHE)||(item.getEstado() == Constants.VACA_SECA_PRENHE)||(item.getEstado() == Constants.VACA_SECA_COBERTA)||(item.getEstado() == Constants.VACA_SECA_VAZIA)){
            emLactacao = (FilterItem) getChild(2, 0);
            if (item.isSelected()){
                emLactacao.setSelected(false);
            }else{
                novilhaCoberta = (FilterItem) getChild(2, 1);
                novilhaPrenhe = (FilterItem) getChild(2, 2);
                vacaLactacaoVazia = (FilterItem) getChild(2, 3);
                vacaLactacaoCoberta = (FilterItem) getChild(2, 4);
                vacaLactacaoPrenhe = (FilterItem) getChild(2, 5);
                vacaSecaPrenhe = (FilterItem) getChild(2, 6);
                vacaSecaCoberta = (FilterItem) getChild(2, 7);
                vacaSecaVazia = (FilterItem) getChild(2, 8);
                if (!novilhaCoberta.isSelected() && !novilhaPrenhe.isSelected() && !vacaSecaPrenhe.isSelected() && !vacaSecaCoberta.isSelected() && !vacaSecaVazia.isSelected()){
                    if (vacaLactacaoCoberta.isSelected()&&vacaLactacaoPrenhe.isSelected()&&vacaLactacaoVazia.isSelected()){
                        emLactacao.setSelected(true);
                    }
                }
            }

        }else if ((item.getEstado() == Constants.BEZERRA)||(item.getEstado() == Constants.NOVILHA_SEM_IDADE_SEM_PESO)||(item.getEstado() == Constants.NOVILHA_SEM_IDADE_COM_PESO)||(item.getEstado() == Constants.NOVILHA_COM_IDADE_SEM_PESO)||(item.getEstado() == Constants.NOVILHA_COM_IDADE_COM_PESO)){
            if (item.isSelected()){
                for(int i = 5; i < getChildrenCount(1); i++){
                    itemAux = (FilterItem) getChild(1,i);
                    if ((itemAux.getEstado() == Constants.ABAIXO_PESO)||(itemAux.getEstado() == Constants.ACIMA_PESO)||(itemAux.getEstado() == Constants.PESO_IDEAL)){
                        itemAux.setSelected(false);
                    }
                }
            }
        }else if ((item.getEstado() == Constants.ABAIXO_PESO)||(item.getEstado() == Constants.ACIMA_PESO)||(item.getEstado() == Constants.PESO_IDEAL)){
            if (item.isSelected()){
                for(int i = 0; i < getChildrenCount(1); i++){
                    itemAux = (FilterItem) getChild(1,i);
                    if ((itemAux.getEstado() == Constants.BEZERRA)||(itemAux.getEstado() == Constants.NOVILHA_SEM_IDADE_SEM_PESO)||(itemAux.getEstado() == Constants.NOVILHA_SEM_IDADE_COM_PESO)||(itemAux.getEstado() == Constants.NOVILHA_COM_IDADE_SEM_PESO)||(itemAux.getEstado() == Constants.NOVILHA_COM_IDADE_COM_PESO)){
                        itemAux.setSelected(false);
                    }
                }
            }
        }

        estadosFiltrados.clear();
        // Stays true only when every child of group 2 from index 1 on and children 0 to 4 of group
        // 1 are selected.
        boolean selecionarTodasCrescimento = true;
        for (int i = 1; i < getChildrenCount(2); i++) {
            itemAux = (FilterItem) getChild(2, i);
            if (itemAux.isSelected()){
                estadosFiltrados.add(itemAux.getEstado());
            }else{
                selecionarTodasCrescimento = false;
            }
        }
        for (int i = 0; i < getChildrenCount(1); i++) {
            itemAux = (FilterItem) getChild(1, i);
            if (itemAux.isSelected()){
                estadosFiltrados.add(itemAux.getEstado());
            }else{
                // Unselected items at index 5 or above in group 1 do not block the "select all"
                // state.
                if (i < 5) selecionarTodasCrescimento = false;
            }
        }

        // Overwrites whatever the "show all" branch set. After selecting all, the scan finds the
        // required items selected and gives true; after deselecting all, it gives false.
        itemAux = (FilterItem) getChild(0, 0);
        itemAux.setSelected(selecionarTodasCrescimento);

        // O estado 1 inclui tambem o estado 2
        if (estadosFiltrados.contains(Constants.BEZERRA)){
            estadosFiltrados.add(Constants.BEZERRA_PUBERDADE);
        }

        // Keeps the adapter's state in step with what is returned, so a later inicializaFiltro
        // reproduces this selection.
        listaEstadosFiltrados.clear();
        listaEstadosFiltrados.addAll(estadosFiltrados);

        return estadosFiltrados;
    }

    /**
     * Caches the three views of a child row, kept in the row's tag.
     */
    private static class FilterViewHolder {
        TextView estado;
        ImageView iconeFiltro;
        CheckBox checkBoxEstado;
    }
}
