/*
 * Turns a list of animals into rows that show each animal's image, number and optional name.
 * Tapping the name, the number or the image opens the animal's details through Util.openInfo.
 * Tapping the row's menu button builds an AlertDialog whose entries depend on the animal's state.
 * Each entry is routed to an AcoesAnimal action, which gets the shared callback so it can report
 * changes, or to EditActivity with the animal's fields in a Bundle. One dialog builder and one
 * current-animal field are shared by all rows and are rewritten on every menu tap before the
 * dialog is shown.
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.classes.AcoesAnimal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;
import br.brasanix.cnptia.baldecheioreproducao.fragments.OnAnimalsUpdated;

import java.util.ArrayList;

public class AnimalAdapter extends ArrayAdapter<Animal> {
    /**
     * Context used to start EditActivity, to read the cancel string and to pass to the AcoesAnimal
     * actions.
     */
    private Context ctx;
    private final int layout;
    /**
     * A single builder for every row; each menu tap overwrites its title and items before show()
     * builds a new dialog from it.
     */
    private AlertDialog.Builder popupMenu;
    private AcoesAnimal popController;
    /**
     * The animal whose menu was tapped most recently; the dialog item listeners read it, so it
     * must be set before the dialog is built.
     */
    private Animal animal;
    /**
     * Handed unchanged to every AcoesAnimal action so it can report that the list changed.
     */
    private OnAnimalsUpdated callback;

    //construtor
    public AnimalAdapter(Context context, int resource, ArrayList<Animal> objects, OnAnimalsUpdated callback) {
        // resource is the row layout that getView inflates for each position.
        super(context, resource, objects);
        popController = new AcoesAnimal();
        popupMenu = new AlertDialog.Builder(getContext());
        this.ctx = context;
        layout = resource;
        this.callback = callback;
    }

    //permite editar os itens da lista
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final View result;

        result = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        AnimalHolder viewHolder = new AnimalHolder();
        viewHolder.nome = result.findViewById(R.id.textView8);
        viewHolder.numero = result.findViewById(R.id.textView9);
        viewHolder.menu = result.findViewById(R.id.menu);
        viewHolder.vaca = result.findViewById(R.id.vaca_item);
        // The row image is whatever drawable id the animal returns from getResId.
        viewHolder.vaca.setImageResource(getItem(position).getResId());


        viewHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than at bind time, so the dialog acts on the item
                // currently at this position.
                animal = getItem(position);
                // Picks one of four menus. States up to BEZERRA_PUBERDADE get the basic growth
                // menu, and states up to NUM_ESTADOS_CRESCIMENTO get the growth menu that starts
                // with advancing. Above that, NOVILHA_COBERTA and NOVILHA_PRENHE get the
                // reproductive menu for heifers and every other state gets the general menu. A
                // state exactly equal to BEZERRA_PUBERDADE takes the basic growth menu, because
                // both tests use <=.
                if (animal.getEstado() <= Constants.NUM_ESTADOS_CRESCIMENTO) {
                    if (animal.getEstado() <= Constants.BEZERRA_PUBERDADE) {
                        // ESTADOS is indexed by the state, so the state must be a valid index.
                        // These growth titles always include the name, even when it is empty.
                        popupMenu.setTitle(animal.getNumero() + " - " + animal.getNome() + " - " + Constants.ESTADOS[animal.getEstado()])
                                .setItems(R.array.menu_crescimento_lista, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //registrar peso
                                        if (which == 0) {
                                            popController.popupRegistrarPeso(ctx, animal, callback);
                                        }
                                        //retroceder SM
                                        else if (which == 1) {
                                            popController.popupUndoSM(ctx, animal, callback);
                                        }
                                        //editar
                                        else if (which == 2) {
                                            // The same eight keys are built in all four edit
                                            // branches, so a renamed or added key must be changed
                                            // in each one. Each date is sent as epoch
                                            // milliseconds, and a null date here would throw a
                                            // NullPointerException before the activity starts.
                                            Bundle b = new Bundle();
                                            b.putString("nome", getItem(position).getNome());
                                            b.putInt("numero", getItem(position).getNumero());
                                            b.putInt("estado", getItem(position).getEstado());
                                            b.putInt("raca", getItem(position).getRaca());
                                            b.putInt("id",getItem(position).getId());
                                            b.putLong("dataParto",getItem(position).getDataParto().getTimeInMillis());
                                            b.putLong("dataCobertura", getItem(position).getDataCobertura().getTimeInMillis());
                                            b.putLong("dataNascimento", getItem(position).getDataNascimento().getTimeInMillis());
                                            Intent intent = new Intent(ctx, EditActivity.class);
                                            intent.putExtras(b);
                                            ctx.startActivity(intent);
                                        }
                                        //remover
                                        else if (which == 3) {
                                            // Removal goes through AcoesAnimal with the callback,
                                            // so the list owner learns of the change there.
                                            popController.removerAnimal(ctx, animal, callback);
                                        }
                                    }
                                });
                    } else {
                        // For growth states past BEZERRA_PUBERDADE, this menu adds an advance
                        // entry at position 0, which shifts every other index up by one compared
                        // with the first menu.
                        popupMenu.setTitle(animal.getNumero() + " - " + animal.getNome() + " - " + Constants.ESTADOS[animal.getEstado()])
                                .setItems(R.array.menu_crescimento_lista_novilha, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //avanço SM
                                        if (which == 0) {
                                            popController.popupNextSM(ctx, animal, callback);
                                        }
                                        //registrar peso
                                        else if (which == 1) {
                                            popController.popupRegistrarPeso(ctx, animal, callback);
                                        }
                                        //retroceder SM
                                        else if (which == 2) {
                                            popController.popupUndoSM(ctx, animal, callback);
                                        }
                                        //editar
                                        else if (which == 3) {
                                            Bundle b = new Bundle();
                                            b.putString("nome", getItem(position).getNome());
                                            b.putInt("numero", getItem(position).getNumero());
                                            b.putInt("estado", getItem(position).getEstado());
                                            b.putInt("raca", getItem(position).getRaca());
                                            b.putInt("id",getItem(position).getId());
                                            b.putLong("dataParto",getItem(position).getDataParto().getTimeInMillis());
                                            b.putLong("dataCobertura", getItem(position).getDataCobertura().getTimeInMillis());
                                            b.putLong("dataNascimento", getItem(position).getDataNascimento().getTimeInMillis());
                                            Intent intent = new Intent(ctx, EditActivity.class);
                                            intent.putExtras(b);
                                            ctx.startActivity(intent);
                                        }
                                        //remover
                                        else if (which == 4) {
                                            popController.removerAnimal(ctx, animal, callback);
                                        }
                                    }
                                });
                    }
                } else if (animal.getEstado() != Constants.NOVILHA_COBERTA && animal.getEstado() != Constants.NOVILHA_PRENHE) {
                    // When the name is empty the title leaves it out, so it never shows a double
                    // separator.
                    if (animal.getNome().isEmpty()) {
                        popupMenu.setTitle(animal.getNumero() + " - " + Constants.ESTADOS[animal.getEstado()]);
                    } else {
                        popupMenu.setTitle(animal.getNumero() + " - " + animal.getNome() + " - " + Constants.ESTADOS[animal.getEstado()]);
                    }
                    popupMenu.setItems(R.array.menu, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cases follow the order of the R.array.menu entries; a which value
                            // with no case does nothing.
                            switch (which) {
                                //avançar SM
                                case 0:
                                    popController.popupNextSM(ctx, animal, callback);
                                    break;
                                //regredir SM
                                case 1:
                                    popController.popupUndoSM(ctx, animal, callback);
                                    break;
                                //editar
                                case 2:
                                    Bundle b = new Bundle();
                                    b.putString("nome", getItem(position).getNome());
                                    b.putInt("numero", getItem(position).getNumero());
                                    b.putInt("estado", getItem(position).getEstado());
                                    b.putInt("raca", getItem(position).getRaca());
                                    b.putInt("id",getItem(position).getId());
                                    b.putLong("dataParto",getItem(position).getDataParto().getTimeInMillis());
                                    b.putLong("dataCobertura", getItem(position).getDataCobertura().getTimeInMillis());
                                    b.putLong("dataNascimento", getItem(position).getDataNascimento().getTimeInMillis());
                                    Intent intent = new Intent(ctx, EditActivity.class);
                                    intent.putExtras(b);
                                    ctx.startActivity(intent);
                                    break;
                                //remover animal
                                case 3:
                                    popController.removerAnimal(ctx, animal, callback);
                                    break;
                            }
                        }
                    });
                    // The empty listener only adds a cancel button; the dialog closes on its own
                    // when the button is pressed.
                    popupMenu.setNegativeButton(ctx.getString(R.string.cancelar), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                } else {
                    // Covers NOVILHA_COBERTA and NOVILHA_PRENHE. Their menu puts weight
                    // registration first, so the indices differ from the general menu.
                    if (animal.getNome().isEmpty()) {
                        popupMenu.setTitle(animal.getNumero() + " - " + Constants.ESTADOS[animal.getEstado()]);
                    } else {
                        popupMenu.setTitle(animal.getNumero() + " - " + animal.getNome() + " - " + Constants.ESTADOS[animal.getEstado()]);
                    }
                    // Positions 0 to 4 match the order of the
                    // R.array.menu_reproducao_novilha_lista entries.
                    popupMenu.setItems(R.array.menu_reproducao_novilha_lista, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                //registrar peso
                                case 0:
                                    popController.popupRegistrarPeso(ctx, animal, callback);
                                    break;
                                //avanço SM
                                case 1:
                                    popController.popupNextSM(ctx, animal, callback);
                                    break;
                                //regredir SM
                                case 2:
                                    popController.popupUndoSM(ctx, animal, callback);
                                    break;
                                //editar
                                case 3:
                                    Bundle b = new Bundle();
                                    b.putString("nome", getItem(position).getNome());
                                    b.putInt("numero", getItem(position).getNumero());
                                    b.putInt("estado", getItem(position).getEstado());
                                    b.putInt("raca", getItem(position).getRaca());
                                    b.putInt("id",getItem(position).getId());
                                    b.putLong("dataParto",getItem(position).getDataParto().getTimeInMillis());
                                    b.putLong("dataCobertura", getItem(position).getDataCobertura().getTimeInMillis());
                                    b.putLong("dataNascimento", getItem(position).getDataNascimento().getTimeInMillis());
                                    Intent intent = new Intent(ctx, EditActivity.class);
                                    intent.putExtras(b);
                                    ctx.startActivity(intent);
                                    break;
                                //remover
                                case 4:
                                    popController.removerAnimal(ctx, animal, callback);
                                    break;
                            }
                        }
                    });
                    popupMenu.setNegativeButton(ctx.getString(R.string.cancelar), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                // Builds and shows a dialog from whatever title, items and button the builder
                // holds at this moment.
                popupMenu.show();
            }
        });
        // The name, the number and the image all open the same details screen for the item at this
        // position.
        viewHolder.nome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Util.openInfo(getItem(position), ctx);
            }
        });
        viewHolder.numero.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Util.openInfo(getItem(position), ctx);
            }
        });
        viewHolder.vaca.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Util.openInfo(getItem(position), ctx);
            }
        });
        // Returning false leaves the long press unconsumed, so it does nothing beyond the default
        // behaviour.
        viewHolder.nome.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // The holder is stored as the tag and read straight back; since rows are never reused, the
        // tag matters only within this call.
        result.setTag(viewHolder);
        // Return the completed view to render on screen
        AnimalHolder tag = (AnimalHolder) result.getTag();
        // Joining with "" turns the int number into text.
        tag.numero.setText("" + getItem(position).getNumero());
        // The name is written only when it is not empty, so an unnamed animal keeps the layout's
        // default text in that view.
        if (!getItem(position).getNome().isEmpty())
            tag.nome.setText(" - "+getItem(position).getNome());
        return result;
    }

    /**
     * Holds the four views of one row, filled in getView just after inflating the row.
     */
    public static class AnimalHolder {
        TextView nome;
        TextView numero;
        ImageButton menu;
        ImageView vaca;
    }
}
