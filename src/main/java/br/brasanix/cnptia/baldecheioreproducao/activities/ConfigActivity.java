/*
 * Edits the producer's details, which are kept in shared preferences. onCreate reads four strings
 * into text fields. The confirm item of the form menu writes them back under the same keys, shows
 * a toast and closes the screen. The Up/home item closes the screen and starts ListActivity. The
 * four key strings are repeated in onCreate and setConfig, so they must stay identical in both
 * places.
 */
package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;

/**
 * classe para controlar a Activity que mostra o menu de configuração
 */
public class ConfigActivity extends AppCompatActivity {

    /**
     * Opened in onCreate; setConfig relies on it, so the menu can only save after onCreate has
     * run.
     */
    private SharedPreferences sharedPref;
    private TextView nomeProdutor;
    private TextView nomePropriedade;
    private TextView cidadeProdutor;
    private TextView ufProdutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);

        // The file is named by Constants.TAG_PREFERENCES and opened in private mode, so only this
        // app can read it.
        sharedPref = getBaseContext().getSharedPreferences(Constants.TAG_PREFERENCES, MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // Without a toolbar in the layout, this screen has no back arrow of its own.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavUtils.navigateUpFromSameTask(ConfigActivity.this);
                }
            });
        }

        nomeProdutor = findViewById(R.id.nomeProdutor);
        nomePropriedade = findViewById(R.id.nomePropriedade);
        cidadeProdutor = findViewById(R.id.cidadeProdutor);
        ufProdutor = findViewById(R.id.ufProdutor);

        // A key that was never saved gives an empty string, so the fields start blank on first
        // use.
        nomeProdutor.setText(sharedPref.getString("nomeProdutor", ""));
        nomePropriedade.setText(sharedPref.getString("nomePropriedade", ""));
        cidadeProdutor.setText(sharedPref.getString("cidadeProdutor", ""));
        ufProdutor.setText(sharedPref.getString("ufProdutor", ""));

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The form menu must contain the R.id.confirma item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.form, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Saves the fields; setConfig also closes this screen.
            case R.id.confirma:
                setConfig();
                break;
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Closes this screen and opens a new ListActivity, rather than going back to
                // whichever screen opened this one.
                this.finish();
                startActivity(new Intent(this, ListActivity.class));
                break;
        }
        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the four text fields under the keys read in onCreate. apply() updates the in-memory
     * preferences at once and saves to disk in the background. The screen then shows the success
     * toast and finishes, returning to the previous activity.
     */
    private void setConfig() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("nomeProdutor", nomeProdutor.getText().toString());
        editor.putString("nomePropriedade", nomePropriedade.getText().toString());
        editor.putString("cidadeProdutor", cidadeProdutor.getText().toString());
        editor.putString("ufProdutor", ufProdutor.getText().toString());
        editor.apply();

        Toast.makeText(this, getString(R.string.dados_sucesso), Toast.LENGTH_SHORT).show();

        this.finish();
    }

}
