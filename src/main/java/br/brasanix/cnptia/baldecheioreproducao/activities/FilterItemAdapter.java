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
import br.brasanix.cnptia.baldecheioreproducao.classes.FilterItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expandable filter list with three groups. Group 0 child 0 and group 2 child 0 are aggregate
 * toggles derived from the other children. The remaining children of groups 1 and 2 each add their
 * estado to the filter.
 */
public class FilterItemAdapter extends BaseExpandableListAdapter {

    private final Context ctx;
    private final String[] headerTitles;
    /**
     * Keyed by header title. Every entry of headerTitles needs a key here, or the child lookups
     * throw NullPointerException.
     */
    private final HashMap<String, FilterItem[]> childTitles;

    private final RecyclerAdapter recyclerAdapter;

    /**
     * Holds its own copy of the active estados, so later changes to the caller's list don't reach
     * this adapter.
     */
    private final ArrayList<Integer> listaEstadosFiltrados = new ArrayList<>();

    private FilterViewHolder holder = new FilterViewHolder();

    public FilterItemAdapter(Context ctx, String[] headerTitles, HashMap<String, FilterItem[]> childTitles, ArrayList<Integer> filtros, RecyclerAdapter recyclerAdapter) {
        this.ctx = ctx;
        this.headerTitles = headerTitles;
        this.childTitles = childTitles;
        this.recyclerAdapter = recyclerAdapter;
        listaEstadosFiltrados.addAll(filtros);
        inicializaFiltro();
    }

    /**
     * Rebuilds each item's selected flag from listaEstadosFiltrados, then derives both aggregate
     * toggles. Group 0 child 0 ends selected only if every counted child of groups 1 and 2 is
     * selected. Group 2 child 0 ends selected only if children 3 to 5 of group 2 are selected and
     * group 0 child 0 is not.
     */
    public void inicializaFiltro(){
        boolean reproducao = true;
        boolean crescimento = true;
        FilterItem item;

        // Starts at 1 because child 0 is an aggregate toggle, set at the end.
        for (int i = 1; i < getChildrenCount(2); i++) {
            item = (FilterItem) getChild(2, i);
            if (listaEstadosFiltrados.contains(item.getEstado())){
                item.setSelected(true);
            } else {
                item.setSelected(false);
                // A missing estado at index 3 to 5 clears both toggles; anywhere else in group 2
                // it clears only crescimento.
                if ((i >= 3) && (i <= 5)) {
                    reproducao = false;
                    crescimento = false;
                }else {
                    crescimento = false;
                }
            }
        }
        for (int i = 0; i < getChildrenCount(1); i++) {
            item = (FilterItem) getChild(1, i);
            if (listaEstadosFiltrados.contains(item.getEstado())){
                item.setSelected(true);
            } else {
                item.setSelected(false);
                // Only the first five children of group 1 count toward crescimento.
                if ((i >= 0) && (i <= 4)) crescimento = false;
            }
        }
        item = (FilterItem) getChild(0, 0);
        item.setSelected(crescimento);
        // The two toggles are never both selected; crescimento wins when both hold.
        if (crescimento) reproducao = false;
        item = (FilterItem) getChild(2, 0);
        item.setSelected(reproducao);
    }

    /**
     * Selections are rebuilt before the list is handed to recyclerAdapter.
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

    /**
     * Ids are plain positions, so they stay stable only while headerTitles and the child arrays
     * keep their order.
     */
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

        TextView parentTextView = (TextView)convertView.findViewById(R.id.headingTextView);
        parentTextView.setText(groupTitle);

        ImageView section_image = (ImageView)convertView.findViewById(R.id.sectionImage);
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
        mainViewholder.iconeFiltro = (ImageView) convertView.findViewById(R.id.iconFilter);
        mainViewholder.iconeFiltro.setImageResource(currentItem.getIcon());
        mainViewholder.checkBoxEstado = (CheckBox) convertView.findViewById(R.id.estadoCheckBox);
        mainViewholder.checkBoxEstado.setChecked(currentItem.isSelected());
        mainViewholder.estado = (TextView) convertView.findViewById(R.id.filtroEstadoTextView);
        mainViewholder.estado.setText(currentItem.getTitulo());
        // Listeners are replaced on every bind so a recycled row acts on the item it now shows.
        // Icon, title and checkbox all run the same toggle.
        mainViewholder.iconeFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggle first, because getEstadosFiltrados reads the new state.
                // notifyDataSetChanged then redraws other rows whose flags it changed.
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
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Applies the side effects of toggling item, then collects the estados of every selected
     * non-aggregate child of groups 2 and 1. It stores them as the active list and returns them.
     * Group 1 needs at least 8 children and group 2 at least 9, or the fixed indexes below throw.
     */
    public ArrayList<Integer> getEstadosFiltrados(FilterItem item){
        FilterItem crescimento;
        FilterItem reproducao;
        FilterItem sSemCios;
        FilterItem sVaziaLac;
        FilterItem sVaziaNLac;
        FilterItem sVazia;
        FilterItem sVaziaPrenhez;
        FilterItem pIncerta;
        FilterItem pProvavel;

        FilterItem itemAux;

        ArrayList<Integer> estadosFiltrados = new ArrayList<>();

        // Estado 1000 copies its own state to every child of every group. When selected, group 2
        // child 0 and group 1 children 5 to 7 are cleared again.
        if (item.getEstado() == 1000){
            for (int i = 0; i < getGroupCount(); i++) {
                for (int j = 0; j < getChildrenCount(i); j++) {
                    itemAux = (FilterItem) getChild(i, j);
                    itemAux.setSelected(item.isSelected());
                }
            }
            if (item.isSelected()){
                reproducao = (FilterItem) getChild(2, 0);
                reproducao.setSelected(false);
                sVaziaNLac = (FilterItem) getChild(1, 5);
                sVaziaNLac.setSelected(false);
                sVaziaPrenhez = (FilterItem) getChild(1, 6);
                sVaziaPrenhez.setSelected(false);
                pProvavel = (FilterItem) getChild(1, 7);
                pProvavel.setSelected(false);
            }
        }else if (item.getEstado() == 1001){
            // For estado 1001, group 2 children with estado 10, 11 or 12 follow the item, and the
            // others take the opposite state.
            for (int i = 1; i < getChildrenCount(2); i++) {
                itemAux = (FilterItem) getChild(2, i);
                if ((itemAux.getEstado() == 10)||(itemAux.getEstado() == 11)||(itemAux.getEstado() == 12)){
                    itemAux.setSelected(item.isSelected());
                }else{
                    itemAux.setSelected(!item.isSelected());
                }
            }
        }else if ((item.getEstado() == 10)||(item.getEstado() == 11)||(item.getEstado() == 12)){
            // For estado 10, 11 or 12, selecting sets group 2 child 0 only when children 3 to 5
            // are all selected and 1, 2, 6, 7 and 8 are not. Deselecting clears it.
            crescimento = (FilterItem) getChild(2, 0);
            if (item.isSelected()){
                pIncerta = (FilterItem) getChild(2, 1);
                pProvavel = (FilterItem) getChild(2, 2);
                sVaziaLac = (FilterItem) getChild(2, 3);
                sVaziaNLac = (FilterItem) getChild(2, 4);
                sVazia = (FilterItem) getChild(2, 5);
                sVaziaPrenhez = (FilterItem) getChild(2, 6);
                sSemCios = (FilterItem) getChild(2, 7);
                reproducao = (FilterItem) getChild(2, 8);
                if (!pIncerta.isSelected() && !pProvavel.isSelected() && !sVaziaPrenhez.isSelected() && !sSemCios.isSelected() && !reproducao.isSelected()){
                    if (sVaziaNLac.isSelected()&&sVazia.isSelected()&&sVaziaLac.isSelected()){
                        crescimento.setSelected(true);
                    }
                }
            }else{
                crescimento.setSelected(false);
            }
        }else if ((item.getEstado() == 7)||(item.getEstado() == 8)||(item.getEstado() == 13)||(item.getEstado() == 14)||(item.getEstado() == 15)){
            // Estados 7, 8, 13, 14 and 15 work the other way round: selecting clears group 2 child
            // 0, and deselecting may set it under the same rule.
            crescimento = (FilterItem) getChild(2, 0);
            if (item.isSelected()){
                crescimento.setSelected(false);
            }else{
                pIncerta = (FilterItem) getChild(2, 1);
                pProvavel = (FilterItem) getChild(2, 2);
                sVaziaLac = (FilterItem) getChild(2, 3);
                sVaziaNLac = (FilterItem) getChild(2, 4);
                sVazia = (FilterItem) getChild(2, 5);
                sVaziaPrenhez = (FilterItem) getChild(2, 6);
                sSemCios = (FilterItem) getChild(2, 7);
                reproducao = (FilterItem) getChild(2, 8);
                if (!pIncerta.isSelected() && !pProvavel.isSelected() && !sVaziaPrenhez.isSelected() && !sSemCios.isSelected() && !reproducao.isSelected()){
                    if (sVaziaNLac.isSelected()&&sVazia.isSelected()&&sVaziaLac.isSelected()){
                        crescimento.setSelected(true);
                    }
                }
            }

        }else if ((item.getEstado() == 1)||(item.getEstado() == 3)||(item.getEstado() == 4)||(item.getEstado() == 5)||(item.getEstado() == 6)){
            // Selecting estado 1, 3, 4, 5 or 6 clears any group 1 child from index 5 on whose
            // estado is 1002, 1003 or 1004.
            if (item.isSelected()){
                for(int i = 5; i < getChildrenCount(1); i++){
                    itemAux = (FilterItem) getChild(1,i);
                    if ((itemAux.getEstado() == 1004)||(itemAux.getEstado() == 1003)||(itemAux.getEstado() == 1002)){
                        itemAux.setSelected(false);
                    }
                }
            }
        }else if ((item.getEstado() == 1004)||(item.getEstado() == 1003)||(item.getEstado() == 1002)){
            // Selecting 1002, 1003 or 1004 clears every group 1 child with estado 1, 3, 4, 5 or 6.
            if (item.isSelected()){
                for(int i = 0; i < getChildrenCount(1); i++){
                    itemAux = (FilterItem) getChild(1,i);
                    if ((itemAux.getEstado() == 1)||(itemAux.getEstado() == 3)||(itemAux.getEstado() == 4)||(itemAux.getEstado() == 5)||(itemAux.getEstado() == 6)){
                        itemAux.setSelected(false);
                    }
                }
            }
        }

        estadosFiltrados.clear();
        boolean selecionarTodasCrescimento = true;
        // Group 0 and group 2 child 0 never add an estado.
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
                // As in inicializaFiltro, only the first five children of group 1 affect group 0
                // child 0.
                if (i < 5) selecionarTodasCrescimento = false;
            }
        }

        itemAux = (FilterItem) getChild(0, 0);
        itemAux.setSelected(selecionarTodasCrescimento);

        // O estado 1 inclui tambem o estado 2
        if (estadosFiltrados.contains(1)){
            estadosFiltrados.add(2);
        }

        // Keeps the adapter's list in step, so a later inicializaFiltro reproduces this selection.
        listaEstadosFiltrados.clear();
        listaEstadosFiltrados.addAll(estadosFiltrados);

        return estadosFiltrados;
    }

    private static class FilterViewHolder {
        TextView estado;
        ImageView iconeFiltro;
        CheckBox checkBoxEstado;
    }
}
