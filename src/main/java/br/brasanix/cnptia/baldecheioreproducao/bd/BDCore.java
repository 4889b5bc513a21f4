/*
 * Manages the SQLite database that stores the single animais table, at schema version 14.
 * Android's SQLiteOpenHelper calls onCreate for a new database and onUpgrade when a stored
 * database has a lower version. After an upgrade it sets the hasUpgraded preference, which
 * SplashScreen reads to run BD.atualizarAnimais once.
 */
package br.brasanix.cnptia.baldecheioreproducao.bd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

class BDCore extends SQLiteOpenHelper {
    private static final String BD_NOME = "BaldeCheioBD";
    /**
     * Raising this number makes the helper call onUpgrade on existing databases, where each block
     * is keyed to the old version numbers below it.
     */
    private static final int BD_VERSAO = 14;
    /**
     * The context is kept so onUpgrade can reach the default shared preferences.
     */
    private Context ctx;


    BDCore(Context ctx) {
        super(ctx, BD_NOME, null, BD_VERSAO);
            this.ctx = ctx;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// The fresh schema already holds every column that onUpgrade adds, so a new install gets
		// the full table without any upgrade step, and hasUpgraded stays unset.
		db.execSQL(
                "create table animais (" +
                        "_id integer primary key autoincrement," +
                        "nm_nome text," +
                        "ds_numero integer not null," +
                        "id_estado integer not null," +
						"dt_data_parto integer," +
						"dt_data_cio integer," +
						"dt_data_cobertura integer," +
						"abortou text not null," +
                        "id_estado_anterior integer," +
                        "dt_data_parto_anterior integer," +
                        "nr_partos integer," +
                        "nr_cios integer not null," +
                        "nr_coberturas integer not null," +
                        "nr_abortos integer not null," +
                        "nivel_atencao real not null," +
                        "dt_data_secagem integer," +
                        "id_evento_anterior integer," +
                        "dt_data_nascimento integer," +
                        "nr_peso real," +
                        "nr_libra real," +
                        "nr_raca integer not null," +
                        "id_filha integer," +
                        "dt_data_pesagem integer," +
                        "nr_peso_ideal integer," +
                        "nivel_atencao_anterior integer"+
                ")");
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int old, int novo) {
        Log.e("UPDATE", "Updating table from " + old + " to " + novo);
        // The blocks are cumulative, not exclusive: a database at version 12 runs both and gains
        // six columns, while one at version 13 runs only the second.
        if (old<13){
            db.execSQL("ALTER TABLE animais ADD nr_peso_ideal integer");
            db.execSQL("ALTER TABLE animais ADD nr_libra real");
            db.execSQL("ALTER TABLE animais ADD nr_raca integer");
            db.execSQL("ALTER TABLE animais ADD id_filha integer");
            db.execSQL("ALTER TABLE animais ADD dt_data_pesagem integer");
        }
        if (old<14){
            db.execSQL("ALTER TABLE animais ADD nivel_atencao_anterior integer");
        }


        // Set para indicar que o bd só deve ser atualizado se for a primeira instalação após uma atualização que altere a versão do bd
        Log.d("OldBD", "Iniciando sharedprefs");
        // The flag is set after the column changes, and apply writes it in the background;
        // SplashScreen clears it once the animals have been updated.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("hasUpgraded", true).apply();
        Log.d("OldBD", "Variável setada para true");

	}
}
