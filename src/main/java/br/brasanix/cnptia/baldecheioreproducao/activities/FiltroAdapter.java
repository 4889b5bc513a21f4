/*
 * Fills each row of a list of state names with a label and an icon. Unless the list is a legend, a
 * tap on the icon or the label ends the hosting activity with a result under the key "estado". The
 * mode stored in shared preferences under TAG_MODO_ATIVO chooses the branch. The reproduction
 * branch turns the row position into an estado code and uses reproduction icons; any other mode
 * returns the raw position and uses growth icons. Legend rows take reproduction icons and get no
 * click handlers.
 */
package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;

import java.util.ArrayList;

public class FiltroAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private Context ctx;
    private  ArrayList<String> arrayEstados;
    private  ArrayList<Integer> filtro;
    /**
     * Read on every getView, so a mode change takes effect at the next bind; if the key is
     * missing, the reproduction mode is used.
     */
    private SharedPreferences sharedPref;


    /**
     * When true, rows are display-only and tapping them does nothing.
     */
    private boolean isLegenda = false;

    AnimalHolder holder;
    AnimalHolder mainViewHolder = null;

    private int layout;

    /**
     * ctx must be an Activity, because it is cast here and later used to set a result and finish;
     * any other Context throws ClassCastException.
     */
    public FiltroAdapter(Context ctx,int resource, ArrayList objects, boolean isLegenda) {
        super(ctx, resource, objects);
        this.ctx = ctx;
        this.layout = resource;
        this.activity = (Activity)ctx;
        this.arrayEstados = objects;
        this.holder = new AnimalHolder();
        this.sharedPref = ctx.getSharedPreferences(Constants.TAG_PREFERENCES, Context.MODE_PRIVATE);
        this.isLegenda = isLegenda;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        this.filtro = new ArrayList<>();

        // Inflates a new row on each call; parent supplies layout parameters but the row is not
        // attached to it.
        View view = LayoutInflater.from(getContext()).inflate(layout, parent, false);

        holder.estado = view.findViewById(R.id.estado_legenda);
        holder.vaca = view.findViewById(R.id.icon_legenda);
        view.setTag(holder);
        mainViewHolder = (AnimalHolder) view.getTag();
        if (!isLegenda) {
            // String comparison against the reproduction tag chooses the position-to-estado
            // mapping below.
            if (this.sharedPref.getString(Constants.TAG_MODO_ATIVO, Constants.TAG_ATIVO_REPRODUCAO).equals(Constants.TAG_ATIVO_REPRODUCAO)) {
                holder.vaca.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        // Position 0 maps to "show all", position 1 to the lactation toggle, and
                        // any later position n to ORDEM_ANTIGA_VACAS[n-1]. For example, position 2
                        // sends ORDEM_ANTIGA_VACAS[1], so index 0 of that array is never sent from
                        // here.
                        if (position == 0){
                            intent.putExtra("estado", Constants.MOSTRAR_TODAS);
                        }else if (position == 1){
                            intent.putExtra("estado", Constants.EM_LACTACAO);
                        }else {
                            intent.putExtra("estado",Constants.ORDEM_ANTIGA_VACAS[position-1]);
                        }
                        // Sets the result before finishing, so the caller receives the intent with
                        // the chosen estado.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
                holder.estado.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        if (position == 0){
                            intent.putExtra("estado", Constants.MOSTRAR_TODAS);
                        }else if (position == 1){
                            intent.putExtra("estado", Constants.EM_LACTACAO);
                        }else {
                            intent.putExtra("estado",Constants.ORDEM_ANTIGA_VACAS[position-1]);
                        }
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
                // Picks the icon at index position when position is less than the list size;
                // otherwise the icon is left as the layout defines it.
                for (int i = 0; i < arrayEstados.size(); i++) {
                    if (position == i) {
                        holder.vaca.setImageResource(Constants.RES_IDS_REPRODUCAO_ANTIGO[i]);
                    }
                }
            } else {
                holder.vaca.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        // In growth mode the row position itself is the returned estado.
                        intent.putExtra("estado", position);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
                holder.estado.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.putExtra("estado", position);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
                for (int i = 0; i < arrayEstados.size(); i++) {
                    if (position == i) {
                        holder.vaca.setImageResource(Constants.RES_IDS_CRESCIMENTO[i]);
                    }
                }
            }
        } else {
            // Legend rows use the reproduction icon array, whatever the stored mode.
            for (int i = 0; i < arrayEstados.size(); i++) {
                if (position == i) {
                    holder.vaca.setImageResource(Constants.RES_IDS_REPRODUCAO_ANTIGO[i]);
                }
            }
        }
        // The label is the string at this position in the backing list.
        mainViewHolder.estado.setText(getItem(position));
        return view;
    }

    /**
     * Groups the label and icon views of one row.
     */
    public static class AnimalHolder {
        TextView estado;
        ImageView vaca;
    }

    public ArrayList<Integer> getFiltro() {
        return filtro;
    }
}
