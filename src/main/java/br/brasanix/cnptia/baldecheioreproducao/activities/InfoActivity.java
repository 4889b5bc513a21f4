/*
 * Shows one animal's details taken from the extras of the starting intent. It copies the values
 * into fields, builds a text view per detail, and adds to the layout only the views that fit the
 * animal's phase code. Name, phase and breed are added whenever extras exist; the other lines
 * depend on the branch matched by estado. The toolbar shows the animal's icon and number, and
 * without an intent or extras the views are built but nothing is added.
 */
package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;
import br.brasanix.cnptia.baldecheioreproducao.classes.Rebanho;

import java.util.Objects;

public class InfoActivity extends AppCompatActivity
{
    /**
     * Filled only from intent extras in onCreate; a missing string key leaves null, which
     * String.format prints as the word null, and missing numeric keys give zero.
     */
    protected String nome;
    protected int numero;
    protected int estado;
    protected int raca;
    protected double peso;
    protected String dataP;
    protected String dataC;
    protected String dataCio;
    protected String dataProxParto;
    protected String dataProxCio;
    protected String dataSec;
    protected String dataNasc;
    protected String dataPeso;
    protected int icon;
    /**
     * Ideal weight as received; in the non-kilogram branch it is overwritten with the converted
     * value before display.
     */
    protected float pesoIdeal;

    protected TextView nomeTV;
    protected TextView estadoTV;
    protected TextView racaTV;
    protected TextView dataPTV;
    protected TextView pesoTV;
    protected TextView pesoIdealTV;
    protected TextView dataCTV;
    protected TextView dataCioTV;
    protected TextView dataPrevCioTV;
    protected TextView dataPrevPTV;
    protected TextView dataSecTV;
    protected TextView dataNascTV;
    protected TextView dataPesoTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        LinearLayout ll = findViewById(R.id.info_layout);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        Intent intent = getIntent();

        // Every detail view is created and sized up front, whether or not it will be shown, so
        // each branch below only picks which ones to add.
        nomeTV = new TextView(this);
        nomeTV.setTextSize(Constants.FONT_SIZE);
        estadoTV = new TextView(this);
        estadoTV.setTextSize(Constants.FONT_SIZE);
        racaTV = new TextView(this);
        racaTV.setTextSize(Constants.FONT_SIZE);
        dataPTV = new TextView(this);
        dataPTV.setTextSize(Constants.FONT_SIZE);
        dataCTV = new TextView(this);
        dataCTV.setTextSize(Constants.FONT_SIZE);
        dataCioTV = new TextView(this);
        dataCioTV.setTextSize(Constants.FONT_SIZE);
        dataPrevCioTV = new TextView(this);
        dataPrevCioTV.setTextSize(Constants.FONT_SIZE);
        dataPrevPTV = new TextView(this);
        dataPrevPTV.setTextSize(Constants.FONT_SIZE);
        dataSecTV = new TextView(this);
        dataSecTV.setTextSize(Constants.FONT_SIZE);
        dataNascTV = new TextView(this);
        dataNascTV.setTextSize(Constants.FONT_SIZE);
        dataPesoTV = new TextView(this);
        dataPesoTV.setTextSize(Constants.FONT_SIZE);
        pesoTV = new TextView(this);
        pesoTV.setTextSize(Constants.FONT_SIZE);
        pesoIdealTV = new TextView(this);
        pesoIdealTV.setTextSize(Constants.FONT_SIZE);

        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Animal
                nome = extras.getString("nome");
                numero = extras.getInt("numero");
                estado = extras.getInt("estado");
                raca = extras.getInt("raca");
                dataP = extras.getString("dataP");
                dataC = extras.getString("dataC");
                dataCio = extras.getString("dataCio");
                dataProxParto = extras.getString("dataPrevParto");
                dataProxCio = extras.getString("dataProxCio");
                dataSec = extras.getString("dataSecagem");
                dataPeso = extras.getString("dataPesagem");
                icon = extras.getInt("icon");
                dataNasc = extras.getString("dataNascimento");
                peso = extras.getDouble("peso");
                pesoIdeal = extras.getFloat("peso_ideal", 0);

                nomeTV.setText(String.format("%s %s", getString(R.string.info_nome), nome));
                // estado and raca index ESTADOS and NOMES_RACAS directly, so a code outside their
                // range throws ArrayIndexOutOfBoundsException, and a missing key gives 0, the
                // first entry.
                estadoTV.setText(String.format("%s %s", getString(R.string.info_fase), Constants.ESTADOS[estado]));
                racaTV.setText(String.format("%s: %s", getString(R.string.raca), Constants.NOMES_RACAS[raca]));
                dataPTV.setText(String.format("%s %s", getString(R.string.info_data_parto), dataP));
                dataCTV.setText(String.format("%s %s", getString(R.string.info_data_cobertura), dataC));
                dataCioTV.setText(String.format("%s %s", getString(R.string.info_data_cio), dataCio));
                dataPrevCioTV.setText(String.format("%s %s", getString(R.string.info_data_prox_cio), dataProxCio));
                dataPrevPTV.setText(String.format("%s %s", getString(R.string.info_data_prev_parto), dataProxParto));
                dataSecTV.setText(String.format("%s %s", getString(R.string.info_data_secagem), dataSec));
                dataNascTV.setText(String.format("%s %s", getString(R.string.info_data_nascimento), dataNasc));
                dataPesoTV.setText(String.format("%s: %s", getString(R.string.data_peso), dataPeso));

                // Unidade de peso 1 = kg
                if (Rebanho.getInstance().getUnidadePeso() == Constants.QUILO) {
                    // The %.00f pattern prints no decimals and rounds half up, so 350.6 becomes
                    // 351.
                    pesoTV.setText(String.format(getString(R.string.info_pesokg), String.format("%.00f", peso)));
                    pesoIdealTV.setText(String.format(getString(R.string.peso_idealkg), String.format("%.00f", pesoIdeal)));
                } else {
                    // In this branch peso is printed unchanged with the pound label, while only
                    // pesoIdeal is multiplied by INDICE_CONVERSAO_QUILO_LIBRA below.
                    pesoTV.setText(String.format(getString(R.string.info_pesolbs), String.format("%.00f", peso)));
                    pesoIdeal = pesoIdeal * Constants.INDICE_CONVERSAO_QUILO_LIBRA;
                    pesoIdealTV.setText(String.format(getString(R.string.peso_ideallbs), String.format("%.00f", pesoIdeal)));
                }

                myToolbar.setNavigationIcon(icon);
                // The icon resource must resolve, or requireNonNull throws; the bounds make a 200
                // by 200 box starting 100 pixels in on each axis.
                Objects.requireNonNull(myToolbar.getNavigationIcon()).setBounds(100, 100, 300, 300);
                // Concatenating with an empty string turns the number into the toolbar title text.
                Objects.requireNonNull(getSupportActionBar()).setTitle(numero + "");

                ll.addView(nomeTV);
                ll.addView(estadoTV);
                ll.addView(racaTV);

                // Only the dry pregnant cow adds the drying date, only heifer growth and calf
                // phases add the ideal weight, and a code that matches no branch leaves just name,
                // phase and breed.
                if (estado == Constants.VACA_LACTACAO_VAZIA || estado == Constants.VACA_SECA_VAZIA)
                {
                    ll.addView(dataPTV);
                    ll.addView(dataCioTV);
                    ll.addView(dataPrevCioTV);
                }
                else if (estado == Constants.VACA_LACTACAO_COBERTA || estado == Constants.VACA_SECA_COBERTA)
                {
                    ll.addView(dataPTV);
                    ll.addView(dataCTV);
                    ll.addView(dataPrevCioTV);
                }
                else if (estado == Constants.VACA_LACTACAO_PRENHE)
                {
                    ll.addView(dataPTV);
                    ll.addView(dataCTV);
                    ll.addView(dataPrevPTV);
                }
                else if (estado == Constants.VACA_SECA_PRENHE)
                {
                    ll.addView(dataPTV);
                    ll.addView(dataCTV);
                    ll.addView(dataPrevPTV);
                    ll.addView(dataSecTV);
                }
                else if (estado == Constants.NOVILHA_VAZIA)
                {
                    ll.addView(dataNascTV);
                    ll.addView(dataCioTV);
                    ll.addView(dataPrevCioTV);
                }
                else if (estado == Constants.NOVILHA_COBERTA)
                {
                    ll.addView(dataCTV);
                    ll.addView(dataPrevCioTV);
                    ll.addView(pesoTV);
                }
                else if (estado == Constants.NOVILHA_PRENHE)
                {
                    ll.addView(dataCTV);
                    ll.addView(dataPrevPTV);
                    ll.addView(pesoTV);
                }
                else if (estado == Constants.NOVILHA_COM_IDADE_COM_PESO || estado == Constants.NOVILHA_SEM_IDADE_SEM_PESO || estado == Constants.NOVILHA_SEM_IDADE_COM_PESO || estado == Constants.NOVILHA_COM_IDADE_SEM_PESO)
                {
                    ll.addView(dataNascTV);
                    ll.addView(dataPesoTV);
                    ll.addView(pesoTV);
                    ll.addView(pesoIdealTV);
                    ll.addView(dataCioTV);
                    ll.addView(dataPrevCioTV);
                }
                else if (estado == Constants.BEZERRA || estado == Constants.BEZERRA_PUBERDADE)
                {
                    ll.addView(dataNascTV);
                    ll.addView(dataPesoTV);
                    ll.addView(pesoTV);
                    ll.addView(pesoIdealTV);
                }
            }
        }
    }
}
