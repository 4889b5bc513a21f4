/*
 * Registers a calf born to an existing animal and links it to its mother. The launching Intent
 * supplies the birth date and the mother's number; the birth label is fixed to that date, while
 * the weighing date starts as today and can be changed with selecionaDataBezerraPesagem. On the
 * confirm menu item, adicionarAnimal checks the tag number, inserts the calf, reads it back to get
 * its id and stores that id on the mother through setIdFilha. Only a true result closes the
 * screen, with a message that includes the calf number.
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

public class AddBezerraActivity extends AppCompatActivity {

    /**
     * One builder serves every error dialog; each path resets button, title and message before
     * show.
     */
    private AlertDialog.Builder erroPopup;
    private Activity activity;

    /**
     * The birth date comes from the Intent and has no picker on this screen; the field is final
     * because onCreate only changes its time.
     */
    private final Calendar dataNascimento = Calendar.getInstance();
    private Calendar dataPesagem = Calendar.getInstance();

    private TextView txtPesagem;
    private TextView txtPeso;

    private int raca = 0;
    /**
     * Calf number parsed in adicionarAnimal, kept as a field so the confirm message can show it.
     */
    private int numero = -1;
    /**
     * Mother's number from the extra "numero"; it stays -1 when there are no extras or the key is
     * missing.
     */
    private int numeroMae = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bezerra);
        activity = this;

        // configurando o alertDialog de erro.
        erroPopup = new AlertDialog.Builder(this);

        // Setando a toolbar
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // Setando o ícone do botão "Voltar"
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavUtils.navigateUpFromSameTask(AddBezerraActivity.this);
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // pega a data de nascimento e o número da mãe passados nos extras
                dataNascimento.setTimeInMillis(bundle.getLong("dataNascimento"));
                numeroMae = bundle.getInt("numero", -1);
            }
        }

        // configurando o campo de data de nascimento para o padrao da classe util
        TextView txtNascimento = findViewById(R.id.addBezerraNascimentoTextView);
        txtPeso = findViewById(R.id.addBezerraPesoEditText);
        txtNascimento.setText(Util.formataData(dataNascimento));
        txtPesagem = findViewById(R.id.txtPesagem);
        txtPesagem.setText(Util.formataData(Calendar.getInstance()));

        // pegando o spinner de raças
        Spinner spinnerRaca = findViewById(R.id.addBezerraSpinnerRaca);

        // pegando os arrays de strings
        String[] breedsArray = getResources().getStringArray(R.array.racas);

        // unidade de peso 1 = quilo, demais = libras
        TextView txtUnidadePeso = findViewById(R.id.textView16);
        // The unit label follows the herd-wide setting; any value other than QUILO shows pounds.
        if (Rebanho.getInstance().getUnidadePeso() == Constants.QUILO) {
            txtUnidadePeso.setText(R.string.quilo);
        } else {
            txtUnidadePeso.setText(R.string.libras);
        }

        // populando o adapter do spinner com a lista de raças
        spinnerRaca.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, breedsArray));

        // listener para mudar a raça de acordo com que o usuário escolher
        spinnerRaca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position in R.array.racas is saved as the breed code.
                raca = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // listener para esconder o teclado ao acessar o spinner
        spinnerRaca.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftKeyboard(activity);
                // Returning false leaves the touch to the spinner so its dropdown still opens.
                return false;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // adicionando o menu
        getMenuInflater().inflate(R.menu.form, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                // Cancelling shows a message and finishes, returning to the screen that started
                // this one.
                Toast.makeText(getBaseContext(), getString(R.string.registrar_bezerra_cancelado), Toast.LENGTH_SHORT).show();
                finish();
                break;
            }
            case R.id.confirma: {
                // The screen closes only when adicionarAnimal returns true; on failure its dialog
                // stays over the open form. The message is formatted with numero, the value just
                // parsed.
                if (adicionarAnimal()) {
                    Toast.makeText(getBaseContext(), String.format(getBaseContext().getString(R.string.registrar_bezerra_confirmado), numero), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adiciona o animal no banco de dados
     *
     * @return true se sucesso ou false se houve algum erro
     */
    private boolean adicionarAnimal() {

        // pegando o nome do formulário
        String nome = ((EditText) findViewById(R.id.addBezerraNomeEditText)).getText().toString();

        EditText inputBrinco = findViewById(R.id.addBezerraNumeroEditText);

        float peso;

        // Becomes true once the calf is inserted; every error path leaves it false.
        boolean sucesso = false;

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
                return false;
            }

            BD bd = new BD(this);

            // The database stays open through the check, the insert, both lookups and the mother
            // update, and is closed once afterwards.
            bd.openDB();
            if(bd.isNumeroValidoParaInsercaoNoRebanho(numero)) {
                // The weight goes to the constructor as read, with no unit argument, and the ideal
                // weight is computed after the weighing date is set.
                Animal animal = new Animal(nome, numero, dataNascimento, peso, raca);
                animal.setDataPesagem(dataPesagem);
                animal.setPesoIdeal(Util.checkPesoIdade(animal));
                bd.inserir(animal);

                sucesso = true;

                Toast.makeText(getBaseContext(), getString(R.string.form_sucesso), Toast.LENGTH_SHORT).show();

                // The inserted calf is read back by its number to get its id; the mother, found by
                // numeroMae, then stores that id through setIdFilha and is saved with atualizar.
                Animal bezerra = bd.buscarAnimalNumero(numero);
                Animal vaca = bd.buscarAnimalNumero(numeroMae);
                vaca.setIdFilha(bezerra.getId());
                bd.atualizar(vaca);
            }
            else {
                erroPopup.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                erroPopup.setTitle(getString(R.string.form_erro));
                erroPopup.setMessage(getString(R.string.toast_aviso_numero2));
                erroPopup.show();
            }

            bd.closeDB();

        } else {
            // An empty tag number gets the toast_aviso_numero message and returns false without
            // opening the database.
            erroPopup.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            erroPopup.setTitle(getString(R.string.form_erro));
            erroPopup.setMessage(getString(R.string.toast_aviso_numero));
            erroPopup.show();
        }

        return sucesso;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a picker bound to txtPesagem and stores the Calendar that getData returns right after
     * show; adicionarAnimal puts it on the calf with setDataPesagem. Without this call the
     * weighing date is the activity's creation time.
     */
    public void selecionaDataBezerraPesagem(View v) {
        Util.hideSoftKeyboard(activity);

        DatePicker dp = DatePicker.newInstance(txtPesagem);
        dp.show(getFragmentManager(), "Data Pesagem");
        dataPesagem = dp.getData();
    }
}
