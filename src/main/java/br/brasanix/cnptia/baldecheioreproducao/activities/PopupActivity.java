package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.brasanix.cnptia.baldecheioreproducao.R;

/**
 * Popup de busca das rodas: mostra o texto recebido ("texto"), um campo e o botão de confirmar.
 * Devolve "numero" quando o texto digitado é um número inteiro, senão "nome" com o texto em
 * minúsculas, como as rodas comparam os nomes.
 */
public class PopupActivity extends AppCompatActivity {

    private EditText campo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int margem = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(margem, margem, margem, margem);

        TextView texto = new TextView(this);
        texto.setTextSize(20f);
        texto.setText(getIntent().getStringExtra("texto"));

        campo = new EditText(this);
        campo.setSingleLine(true);

        Button confirmar = new Button(this);
        confirmar.setText(R.string.confirmar);
        confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmar();
            }
        });

        layout.addView(texto);
        layout.addView(campo);
        layout.addView(confirmar);
        setContentView(layout);
    }

    private void confirmar() {
        String digitado = campo.getText().toString();
        Intent resultado = new Intent();

        if (digitado.matches("[0-9]{1,9}")) {
            resultado.putExtra("numero", Integer.parseInt(digitado));
        } else {
            resultado.putExtra("nome", digitado.toLowerCase());
        }
        setResult(Activity.RESULT_OK, resultado);
        finish();
    }
}
