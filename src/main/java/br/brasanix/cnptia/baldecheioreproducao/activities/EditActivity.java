/*
 * Edits an existing animal whose values arrive as extras on the launching Intent. onCreate fills
 * the name, number, breed spinner and three date labels from those extras and shows only the date
 * fields that fit the animal's state. The confirm menu item runs editar, which checks the number
 * against the herd through BD, copies the form into the shared Animal and saves it; the home item
 * runs cancelar. The three selecionaData methods open a DatePicker tied to one label and one
 * Calendar field.
 */
package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;
import br.brasanix.cnptia.baldecheioreproducao.classes.DatePicker;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;

import java.util.Calendar;

public class EditActivity extends AppCompatActivity {

    private EditText tvNome;
    private EditText tvNumero;
    private TextView txtParto;
    private TextView txtCobertura;
    private TextView txtNascimento;
    private int estado;
    /**
     * Number the animal had when the screen opened; editar compares the typed number with it so
     * that keeping the same number skips the herd check.
     */
    private int numero;
    /**
     * Index into the racas string array, set from the extras and then updated by the spinner
     * listener; editar stores it as the breed.
     */
    private int raca;
    /**
     * Only the id is set in onCreate; editar fills every other value just before bd.editar, so the
     * id from the extras is what travels with the edited data.
     */
    private final Animal animal = new Animal();
    /**
     * Each Calendar starts at the current time and is overwritten from the extras; Bundle.getLong
     * returns 0 for a missing key, so a missing date becomes the epoch.
     */
    private Calendar dataParto = Calendar.getInstance();
    private Calendar dataCobertura = Calendar.getInstance();
    private Calendar dataNascimento = Calendar.getInstance();
    /**
     * One builder is reused; each failed number check sets the same button, title and message
     * again before showing it.
     */
    private AlertDialog.Builder erroPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        // The layout may lack the toolbar, so the navigation icon and listener are only attached
        // when it was found.
        if (myToolbar != null) {
            myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavUtils.navigateUpFromSameTask(EditActivity.this);
                }
            });
        }
        Intent it = getIntent();
        erroPopup = new AlertDialog.Builder(this);
        tvNome = findViewById(R.id.nome);
        tvNumero = findViewById(R.id.brinco);
        txtParto = findViewById(R.id.txtPartoEdit);
        txtCobertura = findViewById(R.id.txtCoberturaEdit);
        txtNascimento = findViewById(R.id.txtNascimentoEdit);
        FrameLayout dataCoberturaFrag = findViewById(R.id.dataCoberturaFragEdit);
        FrameLayout dataPartoFrag = findViewById(R.id.dataPartoFragEdit);
        FrameLayout dataNascimentoFrag = findViewById(R.id.dataNascimentoFragEdit);
        Spinner spinnerRaca = findViewById(R.id.editSpinnerRaca);

        ArrayAdapter<String> adapterRacas = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.racas));
        spinnerRaca.setAdapter(adapterRacas);

        // Without extras the fields stay blank, estado and numero stay 0 and the animal keeps no
        // id from the caller.
        if(it != null){
            Bundle params = it.getExtras();
            if(params != null){
                String nome = params.getString("nome");
                numero = params.getInt("numero");
                animal.setId(params.getInt("id"));
                tvNome.setText(nome);
                tvNumero.setText(String.valueOf(numero));
                estado = params.getInt("estado");
                Log.d("Estado", estado + "");
                raca = params.getInt("raca");
                dataCobertura.setTimeInMillis(params.getLong("dataCobertura"));
                dataParto.setTimeInMillis(params.getLong("dataParto"));
                dataNascimento.setTimeInMillis(params.getLong("dataNascimento"));
                txtCobertura.setText(Util.formataData(dataCobertura));
                txtParto.setText(Util.formataData(dataParto));
                txtNascimento.setText(Util.formataData(dataNascimento));

                // Growth states up to NUM_ESTADOS_CRESCIMENTO and NOVILHA_VAZIA show only the
                // birth date, empty cows show only the calving date, covered or pregnant cows show
                // calving and coverage, and covered or pregnant heifers show coverage and birth; a
                // state matching no branch keeps the layout's default visibility.
                if(estado <= Constants.NUM_ESTADOS_CRESCIMENTO) {
                    dataPartoFrag.setVisibility(View.GONE);
                    dataCoberturaFrag.setVisibility(View.GONE);
                    dataNascimentoFrag.setVisibility(View.VISIBLE);
                }else if(estado == Constants.VACA_LACTACAO_VAZIA || estado == Constants.VACA_SECA_VAZIA) {
                    dataPartoFrag.setVisibility(View.VISIBLE);
                    dataCoberturaFrag.setVisibility(View.GONE);
                    dataNascimentoFrag.setVisibility(View.GONE);
                }else if(estado == Constants.VACA_LACTACAO_COBERTA || estado == Constants.VACA_LACTACAO_PRENHE || estado == Constants.VACA_SECA_PRENHE || estado == Constants.VACA_SECA_COBERTA){
                    dataPartoFrag.setVisibility(View.VISIBLE);
                    dataCoberturaFrag.setVisibility(View.VISIBLE);
                    dataNascimentoFrag.setVisibility(View.GONE);
                }else if(estado == Constants.NOVILHA_COBERTA || estado == Constants.NOVILHA_PRENHE){
                    dataPartoFrag.setVisibility(View.GONE);
                    dataCoberturaFrag.setVisibility(View.VISIBLE);
                    dataNascimentoFrag.setVisibility(View.VISIBLE);
                }else if(estado == Constants.NOVILHA_VAZIA){
                    dataPartoFrag.setVisibility(View.GONE);
                    dataCoberturaFrag.setVisibility(View.GONE);
                    dataNascimentoFrag.setVisibility(View.VISIBLE);
                }

                // The selection is set from the saved breed index before the listener is attached;
                // if the listener reports that same item later, it only reassigns the same value
                // to raca.
                spinnerRaca.setSelection(raca);
                spinnerRaca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        raca = i;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.form, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home runs cancelar and confirma runs editar; every case still returns the result of the
        // superclass handler.
        switch(item.getItemId()){
            case android.R.id.home:
                cancelar();
                break;

            case R.id.confirma:
                editar();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The connection opened here is closed on every path: the parse failure closes it before
     * returning, and the duplicate, empty and success paths all reach closeDB at the end, even
     * after finish.
     */
    private void editar() {
        BD bd = new BD(this);
        bd.openDB();
        Context context = getApplicationContext();

        if(!tvNumero.getText().toString().isEmpty()) {
            // A number beyond int is refused before the checks below parse it.
            try {
                Integer.parseInt(tvNumero.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(context, getString(R.string.erro_numero_invalido), Toast.LENGTH_SHORT).show();
                bd.closeDB();
                return;
            }
            // Only a changed number is checked; for an animal opened as 12, typing 12 skips
            // isNumeroValidoParaInsercaoNoRebanho, while typing 15 asks BD and shows the error
            // popup if it refuses.
            if(Integer.parseInt(tvNumero.getText().toString()) != numero &&
                    !bd.isNumeroValidoParaInsercaoNoRebanho(Integer.parseInt(tvNumero.getText().toString()))) {

                // The empty listener means the OK button only dismisses the dialog; nothing is
                // saved and the form stays open for correction.
                erroPopup.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                });
                erroPopup.setTitle(getString(R.string.form_erro));
                erroPopup.setMessage(getString(R.string.toast_aviso_numero2));
                erroPopup.show();
            }else {
                // All form values are copied, including dates whose fields were hidden, so those
                // keep the values from the extras.
                animal.setNome(tvNome.getText().toString());
                animal.setNumero(Integer.parseInt(tvNumero.getText().toString()));
                animal.setRaca(raca);
                animal.setDataCobertura(dataCobertura);
                animal.setDataParto(dataParto);
                animal.setDataNascimento(dataNascimento);
                animal.setEstado(estado);
                // For the six calf and heifer growth states setupAnimal runs on the filled animal
                // before saving; every other state is saved as entered.
                if(estado == Constants.BEZERRA || estado == Constants.BEZERRA_PUBERDADE || estado == Constants.NOVILHA_SEM_IDADE_SEM_PESO || estado == Constants.NOVILHA_SEM_IDADE_COM_PESO || estado == Constants.NOVILHA_COM_IDADE_SEM_PESO || estado == Constants.NOVILHA_COM_IDADE_COM_PESO){
                    animal.setupAnimal();
                }
                bd.editar(animal);
                // The success message is formatted with the number just stored on the animal.
                Toast toast = Toast.makeText(context, String.format(getString(R.string.toast_positivo_edicao), animal.getNumero()), Toast.LENGTH_SHORT);
                toast.show();
                finish();
            }
        }else {
            // An empty number field saves nothing and leaves the screen open with a warning.
            Toast toast = Toast.makeText(context, getString(R.string.toast_aviso_numero), Toast.LENGTH_SHORT);
            toast.show();
        }
        bd.closeDB();
    }

    private void cancelar(){
        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_negativo_edicao), Toast.LENGTH_SHORT);
        toast.show();
        // After closing this screen ListActivity is started explicitly, so cancelling always lands
        // on the list.
        finish();
        startActivity(new Intent(this, ListActivity.class));
    }

    public void selecionaDataParto(View v){
        // The picker receives the label it updates and the current dataParto; the field then takes
        // the Calendar returned by getData, and the string is the fragment tag.
        DatePicker picker = DatePicker.newInstance(txtParto, dataParto);
        picker.show(getFragmentManager(), "Data Parto");
        dataParto = picker.getData();
    }

    public void selecionaDataCobertura(View v){
        // Same steps as the calving date, bound to the coverage label and dataCobertura.
        DatePicker picker = DatePicker.newInstance(txtCobertura, dataCobertura);
        picker.show(getFragmentManager(), "Data Cobertura");
        dataCobertura = picker.getData();
    }

    public void selecionaDataNascimento(View v){
        // Same steps again, bound to the birth label and dataNascimento.
        DatePicker picker = DatePicker.newInstance(txtNascimento, dataNascimento);
        picker.show(getFragmentManager(), "Data Nascimento");
        dataNascimento = picker.getData();
    }
}
