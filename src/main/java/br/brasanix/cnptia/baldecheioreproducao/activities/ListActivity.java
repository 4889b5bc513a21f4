/*
 * Activity that, when created, only inflates the list layout; onCreate sets none of the database,
 * animal list, adapter, dialog, preference, request code or file-type fields it declares.
 */
package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ListActivity extends AppCompatActivity {
    private static final String TAG = "App";

    private BD bd;

    private ArrayList<Animal> animais;
    private AnimalAdapter animalAdapter;
    private ArrayList<String> importFile;

    private AlertDialog.Builder popupExport, popupImport, popupImportErro;

    private Toolbar myToolbar;
    private ListView listaAnimais;
    private Context ctx;

    private SharedPreferences sharedPref;

    final int REQUEST_CODE_PICK_DIR = 1;
    final int REQUEST_CODE_PICK_FILE = 2;

    private ArrayList<Integer> numerosBanco;
    private ArrayList<Integer> numerosArquivo;

    private boolean paused = false;
    private String path = null;
    private boolean listaReproducao = true;

    /**
     * Pattern of day, month and four-digit year, then hour and minute, joined by underscores with
     * no slashes or colons.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HH_mm");

    private String nomeArquivo = "";

    /**
     * Starts at 0, the value of ARQUIVO_ANTIGO; the three file kinds are -1, 0 and 1.
     */
    int tipoArquivo = 0;
    final int ARQUIVO_INVALIDO = -1;
    final int ARQUIVO_ANTIGO = 0;
    final int ARQUIVO_NOVO = 1;

    private String erro = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);

    }


}
