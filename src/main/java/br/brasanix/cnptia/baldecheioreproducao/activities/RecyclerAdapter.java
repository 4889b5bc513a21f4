/*
 * Shows a list of animals (number, optional name and icon) and opens a per-animal action menu
 * whose options depend on the animal's state code. The adapter keeps two lists: a complete copy
 * that filtering always starts from, and the displayed list that search and filtering replace. The
 * selected filter states are loaded from Util at construction and handed to a FilterItemAdapter,
 * which receives this adapter so it can call back into it. startFilter must run before
 * collapseFilterOptions, because it is the only place the ExpandableListView is set. After a
 * filter is applied, the new displayed list is reported through callback.OnFilterActivated so the
 * hosting fragment can update.
 */
package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.classes.AcoesAnimal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;
import br.brasanix.cnptia.baldecheioreproducao.fragments.OnAnimalsUpdated;

import java.util.ArrayList;

/**
 * Binds animals to list_item rows and owns the filter state used to decide which animals appear.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
    /**
     * Set each time an item's menu button is clicked. The dialog option listeners read this field
     * when an option is chosen, not a value captured at bind time.
     */
    private Animal animal;
    private FilterItemAdapter filterItemAdapter;
    /**
     * A separate copy, so later changes to the displayed list never shrink the set that filtering
     * starts from.
     */
    private ArrayList<Animal> listaAnimaisCompleto = new ArrayList<>();
    /**
     * At construction this is the caller's own list object. Search and filtering later replace it
     * with new lists, so after either one it no longer tracks the caller's list.
     */
    private ArrayList<Animal> listaAnimaisFiltrados;
    private AcoesAnimal popController = new AcoesAnimal();
    private Context ctx;
    private PopupWindow popup;
    /**
     * Null until startFilter inflates the filter layout.
     */
    private ExpandableListView expandableListView;
    private View layoutFiltro;
    // Array com os itens selecionados no filtro da lista
    private ArrayList<Integer> estadosSelecionados = new ArrayList<>();

    // Callbacks para atualizar as fragmentos

    private final OnAnimalsUpdated callback;

    // Construtor da classe
    public RecyclerAdapter(Context ctx, ArrayList<Animal> listaAnimaisFiltrados, OnAnimalsUpdated callback) {
        // Stores the reference without copying, so the adapter first shows exactly what the caller
        // passed in.
        this.listaAnimaisFiltrados = listaAnimaisFiltrados;
        // Snapshot of the starting animals. Filtering reads this list, not the displayed one.
        listaAnimaisCompleto.addAll(listaAnimaisFiltrados);
        this.ctx = ctx;
        popup = new PopupWindow(ctx);
        this.callback = callback;
        // Must run before the FilterItemAdapter is built so that adapter receives an already
        // populated selection list.
        inicializaEstadosSelecionados();
        // The section and child titles come from Constants. Passing this adapter lets the filter
        // UI call back into it.
        filterItemAdapter = new FilterItemAdapter(ctx, Constants.TITULOS_SECOES, Constants.TITULOS_CHILDS, estadosSelecionados, this);
    }

    // Define nova lista de animais
    public void atualizaListaAnimais(ArrayList<Animal> lista) {
        // Replaces only the complete list. The displayed list and the RecyclerView stay unchanged
        // until a filter is applied again.
        listaAnimaisCompleto.clear();
        listaAnimaisCompleto.addAll(lista);
    }

    // Inicializa os estados selecionados no filtro da lista
    private void inicializaEstadosSelecionados() {
        estadosSelecionados.clear();
        // Copies the current selection from Util into the shared list, which is cleared first so
        // nothing is duplicated.
        estadosSelecionados.addAll(Util.getEstadosSelecionados());
    }

    // Reinicializa os estados selecionados no filtro da lista
    public void reiniciaEstadosSelecionados() {
        // Resets the stored selection in Util first, then reloads the local copy from it and
        // pushes that copy to the filter UI. The displayed list is not refiltered here.
        Util.inicializaEstadosSelecionados();
        estadosSelecionados.clear();
        estadosSelecionados.addAll(Util.getEstadosSelecionados());
        filterItemAdapter.atualizaEstadosSelecionados(estadosSelecionados);
    }

    // Inicializa ViewHolder
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        // Elementos da lista
        TextView nome, numero;
        ImageButton menu;
        ImageView icone;

        public MyViewHolder(View view) {
            super(view);
            // View IDs come from R.layout.list_item, inflated in onCreateViewHolder.
            nome = view.findViewById(R.id.textView8);
            numero = view.findViewById(R.id.textView9);
            menu = view.findViewById(R.id.menu);
            icone = view.findViewById(R.id.vaca_item);
        }
    }

    // Define novo ViewHolder para a lista
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Copied into a final local so the anonymous listeners can capture it. It is used as an
        // index into listaAnimaisFiltrados as that field stands at click time.
        final int auxPosition = position;

        // Define imagem de cada item
        holder.icone.setImageResource(listaAnimaisFiltrados.get(position).getResId());

        // Configura evento de clique no botão do item da lista
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the menu always acts on the element currently at this
                // index.
                animal = listaAnimaisFiltrados.get(auxPosition);
                AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
                // The menu depends on the state code. Codes up to NUM_ESTADOS_CRESCIMENTO get a
                // growth menu, which is split again at BEZERRA. Bred or pregnant heifers get their
                // own menu, and every other state gets the general menu.
                if (animal.getEstado() <= Constants.NUM_ESTADOS_CRESCIMENTO) {
                    if (animal.getEstado() <= Constants.BEZERRA) {
                        // Growth-menu titles always include the name segment, unlike the later
                        // branches that drop it when the name is empty.
                        dialog.setTitle(animal.getNumero() + " - " + animal.getNome() + " - " + Constants.ESTADOS[animal.getEstado()])
                                .setItems(R.array.menu_crescimento_lista, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Option indexes follow the order of
                                        // R.array.menu_crescimento_lista: 0 records weight, 1
                                        // opens the editor, 2 removes the animal.
                                        if (which == 0) {
                                            popController.popupRegistrarPeso(ctx, animal, callback);
                                        } else if (which == 1) {
                                            // Copies every field EditActivity needs into extras.
                                            // The three dates are passed as millisecond values
                                            // from getTimeInMillis.
                                            Bundle extras = new Bundle();
                                            extras.putString("nome", listaAnimaisFiltrados.get(auxPosition).getNome());
                                            extras.putInt("numero", listaAnimaisFiltrados.get(auxPosition).getNumero());
                                            extras.putInt("estado", listaAnimaisFiltrados.get(auxPosition).getEstado());
                                            extras.putInt("raca", listaAnimaisFiltrados.get(auxPosition).getRaca());
                                            extras.putInt("id", listaAnimaisFiltrados.get(auxPosition).getId());
                                            extras.putLong("dataParto", listaAnimaisFiltrados.get(auxPosition).getDataParto().getTimeInMillis());
                                            extras.putLong("dataCobertura", listaAnimaisFiltrados.get(auxPosition).getDataCobertura().getTimeInMillis());
                                            extras.putLong("dataNascimento", listaAnimaisFiltrados.get(auxPosition).getDataNascimento().getTimeInMillis());
                                            Intent editIntent = new Intent(ctx, EditActivity.class);
                                            editIntent.putExtras(extras);
                                            ctx.startActivity(editIntent);
                                        } else if (which == 2) {
                                            popController.removerAnimal(ctx, animal, callback);
                                        }
                                    }
                                });
                    } else {
                        dialog.setTitle(animal.getNumero() + " - " + animal.getNome() + " - " + Constants.ESTADOS[animal.getEstado()])
                                .setItems(R.array.menu_crescimento_lista_novilha, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            popController.popupNextSM(ctx, animal, callback);
                                        } else if (which == 1) {
                                            popController.popupRegistrarPeso(ctx, animal, callback);
                                        } else if (which == 2) {
                                            popController.popupUndoSM(ctx, animal, callback);
                                        } else if (which == 3) {
                                            Bundle extras = new Bundle();
                                            extras.putString("nome", listaAnimaisFiltrados.get(auxPosition).getNome());
                                            extras.putInt("numero", listaAnimaisFiltrados.get(auxPosition).getNumero());
                                            extras.putInt("estado", listaAnimaisFiltrados.get(auxPosition).getEstado());
                                            extras.putInt("raca", listaAnimaisFiltrados.get(auxPosition).getRaca());
                                            extras.putInt("id", listaAnimaisFiltrados.get(auxPosition).getId());
                                            extras.putLong("dataParto", listaAnimaisFiltrados.get(auxPosition).getDataParto().getTimeInMillis());
                                            extras.putLong("dataCobertura", listaAnimaisFiltrados.get(auxPosition).getDataCobertura().getTimeInMillis());
                                            extras.putLong("dataNascimento", listaAnimaisFiltrados.get(auxPosition).getDataNascimento().getTimeInMillis());
                                            Intent editIntent = new Intent(ctx, EditActivity.class);
                                            editIntent.putExtras(extras);
                                            ctx.startActivity(editIntent);
                                        } else if (which == 4) {
                                            popController.removerAnimal(ctx, animal, callback);
                                        }
                                    }
                                });
                    }
                } else if (animal.getEstado() == Constants.NOVILHA_COBERTA || animal.getEstado() == Constants.NOVILHA_PRENHE) {

                    // When the name is empty the title is only the number and state, avoiding an
                    // empty name segment.
                    if (animal.getNome().isEmpty()) {
                        dialog.setTitle(animal.getNumero() + " - " + Constants.ESTADOS[animal.getEstado()]);
                    } else {
                        dialog.setTitle(animal.getNumero() + " - " + animal.getNome() + " - " + Constants.ESTADOS[animal.getEstado()]);
                    }
                    // Bred or pregnant heifers get weight first, then next and undo state, then
                    // edit and remove, at indexes 0 to 4.
                    dialog.setItems(R.array.menu_reproducao_novilha_lista, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                popController.popupRegistrarPeso(ctx, animal, callback);
                            } else if (which == 1) {
                                popController.popupNextSM(ctx, animal, callback);
                            } else if (which == 2) {
                                popController.popupUndoSM(ctx, animal, callback);
                            } else if (which == 3) {
                                Bundle extras = new Bundle();
                                extras.putString("nome", listaAnimaisFiltrados.get(auxPosition).getNome());
                                extras.putInt("numero", listaAnimaisFiltrados.get(auxPosition).getNumero());
                                extras.putInt("estado", listaAnimaisFiltrados.get(auxPosition).getEstado());
                                extras.putInt("raca", listaAnimaisFiltrados.get(auxPosition).getRaca());
                                extras.putInt("id", listaAnimaisFiltrados.get(auxPosition).getId());
                                extras.putLong("dataParto", listaAnimaisFiltrados.get(auxPosition).getDataParto().getTimeInMillis());
                                extras.putLong("dataCobertura", listaAnimaisFiltrados.get(auxPosition).getDataCobertura().getTimeInMillis());
                                extras.putLong("dataNascimento", listaAnimaisFiltrados.get(auxPosition).getDataNascimento().getTimeInMillis());
                                Intent editIntent = new Intent(ctx, EditActivity.class);
                                editIntent.putExtras(extras);
                                ctx.startActivity(editIntent);
                            } else if (which == 4) {
                                popController.removerAnimal(ctx, animal, callback);
                            }
                        }
                    });
                    // The empty listener only supplies a Cancel button; AlertDialog dismisses
                    // itself when a button is pressed. The growth menus above have no such button.
                    dialog.setNegativeButton(ctx.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else {
                    if (animal.getNome().isEmpty()) {
                        dialog.setTitle(animal.getNumero() + " - " + Constants.ESTADOS[animal.getEstado()]);
                    } else {
                        dialog.setTitle(animal.getNumero() + " - " + animal.getNome() + " - " + Constants.ESTADOS[animal.getEstado()]);
                    }
                    // The general menu has no weight option: 0 next state, 1 undo, 2 edit, 3
                    // remove.
                    dialog.setItems(R.array.menu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                popController.popupNextSM(ctx, animal, callback);
                            } else if (which == 1) {
                                popController.popupUndoSM(ctx, animal, callback);
                            } else if (which == 2) {
                                Bundle extras = new Bundle();
                                extras.putString("nome", listaAnimaisFiltrados.get(auxPosition).getNome());
                                extras.putInt("numero", listaAnimaisFiltrados.get(auxPosition).getNumero());
                                extras.putInt("estado", listaAnimaisFiltrados.get(auxPosition).getEstado());
                                extras.putInt("raca", listaAnimaisFiltrados.get(auxPosition).getRaca());
                                extras.putInt("id", listaAnimaisFiltrados.get(auxPosition).getId());
                                extras.putLong("dataParto", listaAnimaisFiltrados.get(auxPosition).getDataParto().getTimeInMillis());
                                extras.putLong("dataCobertura", listaAnimaisFiltrados.get(auxPosition).getDataCobertura().getTimeInMillis());
                                extras.putLong("dataNascimento", listaAnimaisFiltrados.get(auxPosition).getDataNascimento().getTimeInMillis());
                                Intent editIntent = new Intent(ctx, EditActivity.class);
                                editIntent.putExtras(extras);
                                ctx.startActivity(editIntent);
                            } else if (which == 3) {
                                popController.removerAnimal(ctx, animal, callback);
                            }
                        }
                    });
                    dialog.setNegativeButton(ctx.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }

                // One show call serves all branches, since each branch only configures the shared
                // builder.
                dialog.show();
            }
        });

        // Configura evento de clique nos textos
        holder.nome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name, number and icon each open the same info screen for this row's animal.
                Util.openInfo(listaAnimaisFiltrados.get(auxPosition), ctx);
            }
        });

        holder.numero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openInfo(listaAnimaisFiltrados.get(auxPosition), ctx);
            }
        });

        // Configura evento de clique na imagem de cada item
        holder.icone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openInfo(listaAnimaisFiltrados.get(auxPosition), ctx);
            }
        });

        // Define números e nomes
        holder.numero.setText(String.valueOf(listaAnimaisFiltrados.get(position).getNumero()));
        // A non-empty name is shown after a separator, so number 12 and name Mimosa read as "12 -
        // Mimosa". An empty name is set to "" explicitly so a recycled row does not keep the
        // previous animal's name.
        if (!listaAnimaisFiltrados.get(position).getNome().isEmpty()) {
            holder.nome.setText(String.format(" - %s", listaAnimaisFiltrados.get(position).getNome()));
        } else {
            holder.nome.setText("");
        }
    }

    // Retorna a quantidade de itens da lista
    @Override
    public int getItemCount() {
        // Counts the displayed list, not the complete one.
        return listaAnimaisFiltrados.size();
    }

    // Filtra os animais de acordo com os estados selecionados
    public ArrayList<Animal> getAnimaisFiltrados() {
        // Builds a new list from listaAnimaisCompleto. An animal passes if its state code is
        // selected. Otherwise, for the calf and young-heifer states, the result of
        // Util.checkPesoIdade is stored on the animal and matched against the same selection. For
        // example, a BEZERRA whose state is not selected still appears if the value from
        // checkPesoIdade is selected.
        ArrayList<Animal> animaisFiltrados = new ArrayList<>();

        // Retorna lista vazia se nenhum estado estiver selecionado
        if (estadosSelecionados.size() > 0) {
            // With an empty selection the loop is skipped and an empty list is returned.
            for (Animal animal : listaAnimaisCompleto) {
                if (estadosSelecionados.contains(animal.getEstado())) {
                    animaisFiltrados.add(animal);
                } else if (animal.getEstado() == Constants.BEZERRA || animal.getEstado() == Constants.BEZERRA_PUBERDADE || animal.getEstado() == Constants.NOVILHA_SEM_IDADE_SEM_PESO ||
                        animal.getEstado() == Constants.NOVILHA_SEM_IDADE_COM_PESO || animal.getEstado() == Constants.NOVILHA_COM_IDADE_SEM_PESO || animal.getEstado() == Constants.NOVILHA_COM_IDADE_COM_PESO) {
                    // Side effect: filtering updates each young animal's pesoCorreto value even
                    // when the animal ends up excluded.
                    animal.setPesoCorreto(Util.checkPesoIdade(animal));
                    if (estadosSelecionados.contains(animal.getPesoCorreto())) {
                        animaisFiltrados.add(animal);
                    }
                }
            }
        }

        return animaisFiltrados;
    }

    // Pesquisa animais (busca)

    public void setSearchFilter(ArrayList<Animal> animaisEncontrados) {
        // A new list keeps the search from changing the list the adapter was built with. Search
        // skips the state filter and does not call the callback.
        listaAnimaisFiltrados = new ArrayList<>();
        listaAnimaisFiltrados.addAll(animaisEncontrados);
        notifyDataSetChanged();
    }

    // Pesquisa animais de acordo com os estados selecionados (filtro)

    public void startFilter() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Inflated with a null parent because the dialog hosts the view, and inflated again on
        // each call.
        layoutFiltro = inflater.inflate(R.layout.filtro_lista, null);
        expandableListView = layoutFiltro.findViewById(R.id.expandableListView);
        dialog.setView(layoutFiltro);
        // Stores the list view in a field so collapseFilterOptions can reach the currently open
        // filter dialog.
        expandableListView.setAdapter(filterItemAdapter);
        dialog.show();

    }

    // Recolhe todas as seções expandidas, exceto a seção informada
    public void collapseFilterOptions(int groupPosition) {
        // Walks group indexes 0 to 2, the number of filter sections this code expects. Each
        // expanded group other than groupPosition is collapsed, so at most that one stays open.
        for (int i = 0; i < 3; i++) {
            if (groupPosition != i) {
                if (expandableListView.isGroupExpanded(i)) {
                    expandableListView.collapseGroup(i);
                }
            }
        }
    }

    // Configura a lista de acordo com os itens do filtro selecionados pelo usuário

    public void setFilter(ArrayList<Animal> newList) {
        // Recomputes the displayed list from the complete list and the current selection, then
        // refreshes the rows and reports the result.
        listaAnimaisFiltrados = new ArrayList<>();
        listaAnimaisFiltrados.addAll(getAnimaisFiltrados());

        notifyDataSetChanged();
        callback.OnFilterActivated(listaAnimaisFiltrados);
    }

    /**
     * Replaces the selection, saves it to Util, then refilters. The selection must be updated
     * first because getAnimaisFiltrados reads estadosSelecionados.
     */
    public void newSetFilter(ArrayList<Integer> newEstados) {
        estadosSelecionados.clear();
        estadosSelecionados.addAll(newEstados);
        Util.setEstadosSelecionados(estadosSelecionados);
        listaAnimaisFiltrados = new ArrayList<>();
        listaAnimaisFiltrados.addAll(getAnimaisFiltrados());


        // Refreshes every row before the callback, so the list on screen and the list reported to
        // the fragment match.
        notifyDataSetChanged();
        callback.OnFilterActivated(listaAnimaisFiltrados);
    }
}
