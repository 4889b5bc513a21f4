/*
 * Collects a new animal's data from a form and inserts it into the herd database. onCreate wires
 * the toolbar, sets the four date labels to today, fills the state and breed spinners, and labels
 * the weight unit from the Rebanho setting. The state spinner's listener sets estado and shows or
 * hides the date and weight sections. The selecionaData methods, each taking the clicked View,
 * open a DatePicker and keep its Calendar in a field. The confirm menu item calls adicionarAnimal,
 * which checks the tag number, picks an Animal constructor by estado, inserts the animal and
 * restarts this screen with an empty form.
 */
package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;
import br.brasanix.cnptia.baldecheioreproducao.classes.DatePicker;
import br.brasanix.cnptia.baldecheioreproducao.classes.Rebanho;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;

import java.util.Calendar;

public class AddAnimalActivity extends AppCompatActivity {

    /**
     * Date labels handed to DatePicker.newInstance so the picker can show the chosen date;
     * onCreate starts all four at today's date.
     */
    private TextView txtParto;
    private TextView txtCobertura;

    /**
     * One builder serves every error dialog; each error path sets button, title and message again
     * before show, so text from an earlier error is overwritten.
     */
    private AlertDialog.Builder erroPopup;

    /**
     * Reproductive state chosen in spinnerRe. It drives both which sections are visible and which
     * Animal constructor adicionarAnimal uses; it stays 0 until the spinner listener runs.
     */
    private int estado;

    private Activity activity;

    private TextView txtNascimento;
    private TextView txtPesagem;
    /**
     * Weight input, read only in adicionarAnimal and only used for the BEZERRA and NOVILHA states.
     */
    private TextView txtPeso;

    /**
     * Dates saved with the animal. Each starts at the moment the activity is created, matching the
     * labels preset in onCreate, so a date the user never picks is saved as today; the
     * selecionaData methods replace these fields.
     */
    private Calendar dataParto = Calendar.getInstance();
    private Calendar dataCobertura = Calendar.getInstance();
    private Calendar dataNascimento = Calendar.getInstance();
    private Calendar dataPesagem = Calendar.getInstance();

    /**
     * Sections toggled by the state spinner; fmPeso2 is shown only for BEZERRA.
     */
    private FrameLayout fmDataCobertura;
    private FrameLayout fmDataParto;
    private FrameLayout fmDataNascimento;
    private FrameLayout fmDataPesagem;
    private FrameLayout fmPeso;
    private FrameLayout fmPeso2;

    /**
     * Breed, kept as the spinner position in R.array.racas and stored unchanged in the Animal.
     */
    private int raca = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_animal);

        // Kept so the anonymous touch listeners can hide the soft keyboard.
        activity = this;

        // Locando os FrameLayouts que deverão estar sempre visíveis ou não
        // dependendo da situação
        fmDataCobertura = findViewById(R.id.dataCoberturaFrag);
        fmDataParto = findViewById(R.id.dataPartoFrag);
        fmDataNascimento = findViewById(R.id.dataNascimentoFrag);
        fmDataPesagem = findViewById(R.id.dataPesagemFrag);
        fmPeso = findViewById(R.id.pesoFrag);
        fmPeso2 = findViewById(R.id.pesoFrag2);


        erroPopup = new AlertDialog.Builder(this);

        // Setando a toolbar
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // Setando o ícone do botão "Voltar"
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow navigates up to the parent activity, while the home menu case
                // below finishes and starts ListActivity itself.
                NavUtils.navigateUpFromSameTask(AddAnimalActivity.this);
            }
        });

        // pegando os campos
        txtParto = findViewById(R.id.txtParto);
        txtCobertura = findViewById(R.id.txtCobertura);
        txtNascimento = findViewById(R.id.txtNascimento);
        txtPesagem = findViewById(R.id.txtPesagem);
        txtPeso = findViewById(R.id.txtPeso);

        // deixando datas como dia e hora em que entrou no app
        txtParto.setText(Util.formataData(Calendar.getInstance()));
        txtCobertura.setText(Util.formataData(Calendar.getInstance()));
        txtNascimento.setText(Util.formataData(Calendar.getInstance()));
        txtPesagem.setText(Util.formataData(Calendar.getInstance()));

        // pegando os spinners
        Spinner spinnerRe = findViewById(R.id.spinnerRe);
        Spinner spinnerRaca = findViewById(R.id.spinnerRaca);

        // pegando os arrays de strings
        String[] arrayEstados = getResources().getStringArray(R.array.spinner_form_todos);
        String[] arrayRacas = getResources().getStringArray(R.array.racas);

        // escrevendo as labels dos spinners
        ArrayAdapter<String> dataAdapterRe = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrayEstados);
        ArrayAdapter<String> dataAdapterRaca = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrayRacas);
        spinnerRe.setAdapter(dataAdapterRe);
        spinnerRaca.setAdapter(dataAdapterRaca);

        // unidade de peso 1 = quilo, demais = libras
        TextView txtUnidadePeso = findViewById(R.id.textView16);
        // The unit label follows the herd-wide setting; any value other than QUILO shows pounds.
        if (Rebanho.getInstance().getUnidadePeso() == Constants.QUILO) {
            txtUnidadePeso.setText(R.string.quilo);
        } else {
            txtUnidadePeso.setText(R.string.libras);
        }

        // setando os listeners de ação de click do spinner
        spinnerRaca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int raca, long l) {

                // The position is the breed code that gets saved, so reordering R.array.racas
                // changes what stored codes mean.
                AddAnimalActivity.this.raca = raca;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerRaca.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // esconde o teclado
                Util.hideSoftKeyboard(activity);
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown.
                return false;
            }
        });

        // setando os listeners de ação de click do spinner
        spinnerRe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int estadoSpinner, long l) {
                // setando estado pelo indice; o indice 0 corresponde ao estado 1
                if (estadoSpinner == 0) estado = Constants.BEZERRA;
                else estado = Constants.ESTADOS_VACA[estadoSpinner];


                // BEZERRA shows birth, weighing and both weight sections; the VAZIA states show
                // only the calving date; the cow COBERTA and PRENHE states show calving and
                // breeding dates; the NOVILHA states show breeding, birth, weighing and the first
                // weight section. A state matching no branch leaves the previous visibility as it
                // was.
                if (estado == Constants.BEZERRA) {
                    fmDataParto.setVisibility(View.GONE);
                    fmDataCobertura.setVisibility(View.GONE);
                    fmDataNascimento.setVisibility(View.VISIBLE);
                    fmDataPesagem.setVisibility(View.VISIBLE);
                    fmPeso.setVisibility(View.VISIBLE);
                    fmPeso2.setVisibility(View.VISIBLE);
                } else if (estado == Constants.VACA_LACTACAO_VAZIA || estado == Constants.VACA_SECA_VAZIA) {
                    fmDataParto.setVisibility(View.VISIBLE);
                    fmDataCobertura.setVisibility(View.GONE);
                    fmDataNascimento.setVisibility(View.GONE);
                    fmDataPesagem.setVisibility(View.GONE);
                    fmPeso.setVisibility(View.GONE);
                    fmPeso2.setVisibility(View.GONE);
                } else if (estado == Constants.VACA_LACTACAO_COBERTA || estado == Constants.VACA_LACTACAO_PRENHE || estado == Constants.VACA_SECA_PRENHE || estado == Constants.VACA_SECA_COBERTA) {
                    fmDataParto.setVisibility(View.VISIBLE);
                    fmDataCobertura.setVisibility(View.VISIBLE);
                    fmDataNascimento.setVisibility(View.GONE);
                    fmDataPesagem.setVisibility(View.GONE);
                    fmPeso.setVisibility(View.GONE);
                    fmPeso2.setVisibility(View.GONE);
                } else if (estado == Constants.NOVILHA_COBERTA || estado == Constants.NOVILHA_PRENHE) {
                    fmDataParto.setVisibility(View.GONE);
                    fmDataCobertura.setVisibility(View.VISIBLE);
                    fmDataNascimento.setVisibility(View.VISIBLE);
                    fmDataPesagem.setVisibility(View.VISIBLE);
                    fmPeso.setVisibility(View.VISIBLE);
                    fmPeso2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerRe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // esconde o teclado
                Util.hideSoftKeyboard(activity);
                return false;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.form, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home finishes this screen and opens ListActivity directly instead of navigating up.
            case android.R.id.home:
                finish();
                startActivity(new Intent(this, ListActivity.class));
                break;
            case R.id.confirma:
                // adicionarAnimal shows its own dialogs on failure and restarts the screen on
                // success.
                adicionarAnimal();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // adiciona o animal no banco de dados
    private void adicionarAnimal() {

        // pegando o nome do formulário
        String nome = ((EditText) findViewById(R.id.nomeInfo)).getText().toString();

        // Tag number field; an empty value is rejected before any parsing or database access.
        EditText inputBrinco = findViewById(R.id.brinco);

        int numero;
        float peso;

        if (!inputBrinco.getText().toString().isEmpty()) {

            try {
                numero = Integer.parseInt(inputBrinco.getText().toString());

                // An empty weight is stored as 0. A comma is read as the decimal separator.
                peso = (float) Util.lePeso(txtPeso.getText().toString());
            } catch (NumberFormatException e) {
                // A number beyond int or a weight that is not a number saves nothing.
                erroPopup.setNeutralButton("Ok", null);
                erroPopup.setTitle(getString(R.string.form_erro));
                erroPopup.setMessage(getString(R.string.erro_numero_peso_invalido));
                erroPopup.show();
                return;
            }

            // The database is opened only for the number check and closed before the Animal is
            // built, then opened again just for the insert.
            BD bd = new BD(this);

            bd.openDB();
            // When isNumeroValidoParaInsercaoNoRebanho returns false nothing is written and the
            // toast_aviso_numero2 dialog is shown instead.
            if(bd.isNumeroValidoParaInsercaoNoRebanho(numero)) {
                bd.closeDB();

                Animal animal;
                // The constructor follows the sections shown: BEZERRA passes the weight to the
                // constructor, the NOVILHA states set it with setPeso together with the herd unit,
                // and the cow states store no weight. setPesoIdeal comes last because
                // checkPesoIdade is given the animal with its dates and weight already set.
                if (estado == Constants.BEZERRA) {
                    animal = new Animal(nome, numero, dataNascimento, peso, raca);
                    animal.setDataPesagem(dataPesagem);
                    animal.setPesoIdeal(Util.checkPesoIdade(animal));
                } else if (estado == Constants.VACA_LACTACAO_VAZIA || estado == Constants.VACA_SECA_VAZIA) {
                    animal = new Animal(nome, numero, estado, dataParto, raca);
                } else if (estado == Constants.VACA_LACTACAO_COBERTA || estado == Constants.VACA_LACTACAO_PRENHE || estado == Constants.VACA_SECA_PRENHE || estado == Constants.VACA_SECA_COBERTA) {
                    animal = new Animal(nome, numero, estado, dataParto, dataCobertura, raca);
                } else if (estado == Constants.NOVILHA_COBERTA || estado == Constants.NOVILHA_PRENHE) {
                    animal = new Animal(nome, numero, estado, dataCobertura, raca);
                    animal.setDataPesagem(dataPesagem);
                    animal.setDataNascimento(dataNascimento);
                    animal.setPeso(peso, Rebanho.getInstance().getUnidadePeso());
                    animal.setPesoIdeal(Util.checkPesoIdade(animal));

                } else {
                    // A state matching no branch still inserts an Animal built with the
                    // no-argument constructor.
                    animal = new Animal();
                }

                bd.openDB();
                bd.inserir(animal);
                bd.closeDB();
                
                Toast.makeText(getApplicationContext(), getString(R.string.form_sucesso), Toast.LENGTH_SHORT).show();
                finish();
                // Restarting this activity without animation gives an empty form for the next
                // entry, since the new instance resets every field and date.
                startActivity(new Intent(this, AddAnimalActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
            else {
                bd.closeDB();
                erroPopup.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                erroPopup.setTitle(getString(R.string.form_erro));
                erroPopup.setMessage(getString(R.string.toast_aviso_numero2));
                erroPopup.show();
            }

        } else {
            // An empty tag number gets the toast_aviso_numero message, separate from the message
            // for a number that fails the database check.
            erroPopup.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            erroPopup.setTitle(getString(R.string.form_erro));
            erroPopup.setMessage(getString(R.string.toast_aviso_numero));
            erroPopup.show();
        }
    }

    /**
     * Hides the keyboard, shows a picker bound to txtParto and stores the Calendar that getData
     * returns right after show; adicionarAnimal reads dataParto when saving.
     */
    public void selecionaDataParto(View v) {

        Util.hideSoftKeyboard(activity);
        DatePicker dp = DatePicker.newInstance(txtParto);
        dp.show(getFragmentManager(), "Data Parto");
        dataParto = dp.getData();
    }

    /**
     * Same steps as selecionaDataParto, for the breeding date label and field.
     */
    public void selecionaDataCobertura(View v) {

        Util.hideSoftKeyboard(activity);
        DatePicker dp = DatePicker.newInstance(txtCobertura);
        dp.show(getFragmentManager(), "Data Cobertura");
        dataCobertura = dp.getData();
    }

    /**
     * Same steps for the birth date, used by the BEZERRA and NOVILHA states.
     */
    public void selecionaDataNascimento(View v) {

        Util.hideSoftKeyboard(activity);
        DatePicker dp = DatePicker.newInstance(txtNascimento);
        dp.show(getFragmentManager(), "Data Nascimento");
        dataNascimento = dp.getData();
    }

    /**
     * Same steps for the weighing date, which adicionarAnimal sets with setDataPesagem.
     */
    public void selecionaDataPesagem(View v) {

        Util.hideSoftKeyboard(activity);
        DatePicker dp = DatePicker.newInstance(txtPesagem);
        dp.show(getFragmentManager(), "Data Pesagem");
        dataPesagem = dp.getData();
    }

}
