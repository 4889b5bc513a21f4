/*
 * Shows three herd indicators as percentages, each with a green or red icon. onCreate loads every
 * animal through BD.buscarTodos, counts lactating cows and cows by each animal's state, and stores
 * the three rounded percentages in fields. onResume, which Android runs after onCreate, reads
 * those fields to pick the icons and fill the texts. The counts are taken once per activity
 * instance, so coming back to the screen shows the same values without querying again.
 */
package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;

import java.util.ArrayList;

public class ResumoRebanhoActivity extends AppCompatActivity {

    int totalAnimais;
    /**
     * These are kept as float so the divisions below are floating point; with int counters, 5 / 6
     * would truncate to 0 before the multiplication by 100.
     */
    float vacasLact = 0;
    float vacas = 0;

    /**
     * These whole-number percentages are set in onCreate and read in onResume for both the icon
     * thresholds and the displayed text.
     */
    int percentVacasLactVacas;
    int percentVacasRebanho;
    int percentVacasLactRebanho;

    TextView vacasLactEntreVacasTV;
    TextView vacasNoRebanhoTV;
    TextView vacasLactNoRebanhoTV;

    ImageView vacasLactIV;
    ImageView vacasRebanhoIV;
    ImageView vacasLactRebanhoIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resumo_rebanho);


        BD bd = new BD(this);

        // The list is read only once here, and its size becomes the denominator for the two
        // herd-wide percentages.
        final ArrayList<Animal> animais = bd.buscarTodos();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setTitle(getString(R.string.indicadores_zootecnicos));
        // The back arrow navigates up to this screen's parent activity through NavUtils instead of
        // relying on the system back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavUtils.navigateUpFromSameTask(ResumoRebanhoActivity.this);
            }
        });

        vacasLactEntreVacasTV = findViewById(R.id.vacas_lact_text_view);
        vacasNoRebanhoTV = findViewById(R.id.animais_prenhes_text_view);
        vacasLactNoRebanhoTV = findViewById(R.id.novilhas_text_view);

        vacasLactIV = findViewById(R.id.vacasLactIV);
        vacasRebanhoIV = findViewById(R.id.animaisPrenhesIV);
        vacasLactRebanhoIV = findViewById(R.id.novilhasIV);

        // If the list is empty, both herd-wide divisions become 0f / 0, which is NaN, and
        // Math.round of NaN gives 0, so the screen shows 0% instead of failing; the lactating
        // share behaves the same when no cow is counted.
        totalAnimais = animais.size();

        //Contabiliza a quantidade de vacas em lactação e em lactação pré parto no rebanho
        for (int i = 0; i < animais.size(); i++) {
            int estado = animais.get(i).getEstado();
            // The two checks are independent, so one animal can add to both counters in the same
            // pass.
            if (estado == Constants.VACA_LACTACAO_COBERTA || estado == Constants.VACA_LACTACAO_PRENHE|| estado == Constants.VACA_LACTACAO_VAZIA) {
                vacasLact++;
            }
            // Any state value of 10 or above counts as a cow, whatever its lactation status.
            if (estado >= 10) {
                vacas++;
            }
        }

        //Quantidade de vacas em lactação de acordo com o total de vacas
        percentVacasLactVacas = Math.round(vacasLact / vacas * 100f);
        //Quantidade de vacas no rebanho de acordo com o total de animais do rebanho
        percentVacasRebanho = Math.round(vacas / totalAnimais * 100f);
        //Quantidade de vacas em lactação de acordo com o total de animais do rebanho
        percentVacasLactRebanho = Math.round(vacasLact / totalAnimais * 100f);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Muda a cor do indicador caso a porcentagem esteja dentro da faixa ideal e ideal (aceitável) para o indicador
        if (percentVacasLactVacas >= 83) {
            // For example, 10 lactating of 12 cows gives 83.33, which rounds to 83, reaches the
            // threshold and shows green; 9 of 12 gives 75, which shows red.
            vacasLactIV.setImageDrawable(getBaseContext().getDrawable
                    (R.drawable.ic_indicadores_zootecnicos_green));
        } else {
            vacasLactIV.setImageDrawable(getBaseContext().getDrawable
                    (R.drawable.ic_indicadores_zootecnicos_red));
        }

        // The cow share of the whole herd needs at least 60 for green; 12 cows among 25 animals
        // gives 48, which shows red.
        if (percentVacasRebanho >= 60) {
            vacasRebanhoIV.setImageDrawable(getBaseContext().getDrawable
                    (R.drawable.ic_indicadores_zootecnicos_green));
        } else {
            vacasRebanhoIV.setImageDrawable(getBaseContext().getDrawable
                    (R.drawable.ic_indicadores_zootecnicos_red));
        }

        // At least half of all animals must be lactating for green; 10 lactating among 25 animals
        // gives 40, which shows red.
        if (percentVacasLactRebanho >= 50) {
            vacasLactRebanhoIV.setImageDrawable(getBaseContext().getDrawable
                    (R.drawable.ic_indicadores_zootecnicos_green));
        } else {
            vacasLactRebanhoIV.setImageDrawable(getBaseContext().getDrawable
                    (R.drawable.ic_indicadores_zootecnicos_red));
        }

        // Each format string is filled with two ints, the percentage first and then the rounded
        // count. The third text reuses the lactating count, not the total number of animals.
        vacasLactEntreVacasTV.setText(String.format(getString(R.string.vacas_lact_resumo),
                percentVacasLactVacas, Math.round(vacasLact)));
        vacasNoRebanhoTV.setText(String.format(getString(R.string.vacas_rebanho_resumo),
                percentVacasRebanho, Math.round(vacas)));
        vacasLactNoRebanhoTV.setText(String.format(getString(R.string.vacas_lact_rebanho_resumo),
                percentVacasLactRebanho, Math.round(vacasLact)));
    }
}
