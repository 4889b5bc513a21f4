/*
 * Tests the daily alarm and the post-upgrade recompute by driving the real app start-up under
 * Robolectric. Rows are written straight into the app's SQLite file, either through BD or as a
 * hand-built version 12 table, and read back with raw queries. Starting SplashScreen schedules a
 * repeating alarm. Firing that alarm, or starting the app again after an upgrade, changes
 * `id_estado`. `iniciaApp` follows the launcher path from the splash screen to the main screen.
 * The tests also read the default SharedPreferences flag `hasUpgraded` to check that the recompute
 * runs on the next start and only once.
 */
package br.brasanix.cnptia.baldecheioreproducao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import br.brasanix.cnptia.baldecheioreproducao.activities.MainNavigationActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.SplashScreen;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.classes.AlarmReceiver;
import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Rebanho;

/**
 * The daily growth update through the alarm, and the recompute after a database upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmeTest {

    private Application app;
    private ShadowAlarmManager alarmes;

    @Before
    public void prepara() {
        app = RuntimeEnvironment.getApplication();
        alarmes = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Rebanho is a singleton reached through `getInstance`, so its weight unit is set before
        // every test and a value left by another test does not carry over.
        Rebanho.getInstance().updateUnidadePeso(1);
    }

    @Test
    public void aberturaDeixaUmSoAlarmeDiario() {
        // The splash screen is opened twice, so the single alarm expected below shows that a
        // second start replaces the schedule rather than adding another one.
        Robolectric.buildActivity(SplashScreen.class).setup();
        Robolectric.buildActivity(SplashScreen.class).setup();

        assertEquals(1, alarmes.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarme = alarmes.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarme.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarme.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmeMudaABezerraQuePassouDosOitoMeses() {
        Animal crescida = new Animal("Crescida", 1, meses(-9), 150f, 2);
        crescida.setEstado(1);
        BD bd = new BD(app);
        bd.openDB();
        bd.inserir(crescida);
        bd.inserir(new Animal("Nova", 2, meses(-3), 60f, 2));
        bd.closeDB();
        // The full row is saved before the alarm fires so that it can be compared column by column
        // afterwards.
        String antes = linha(1);

        Robolectric.buildActivity(SplashScreen.class).setup();
        alarmes.fireAlarm(alarmes.getScheduledAlarms().get(0));
        // Firing the alarm only delivers the broadcast, and draining the main looper lets the
        // receiver's queued work finish before the rows are read.
        ShadowLooper.idleMainLooper();

        assertEquals(2, estado(1));
        assertEquals(1, estado(2));
        // only the columns the alarm writes back change
        String escritas = "(?m)^\\s*(id_estado|nr_peso_ideal|id_estado_anterior|id_evento_anterior|nivel_atencao_anterior|id_filha)=.*$";
        // `(?m)` makes `^` and `$` match at each line of the row dump, so each listed column's
        // line is blanked in both dumps and every other column must match exactly.
        assertEquals(antes.replaceAll(escritas, ""), linha(1).replaceAll(escritas, ""));
    }

    @Test
    public void inicioSobreBancoVersao12RecalculaUmaVez() {
        File arquivo = app.getDatabasePath("BaldeCheioBD");
        arquivo.getParentFile().mkdirs();
        SQLiteDatabase velho = SQLiteDatabase.openOrCreateDatabase(arquivo, null);
        velho.execSQL("create table animais (_id integer primary key autoincrement, nm_nome text, "
                + "ds_numero integer not null, id_estado integer not null, dt_data_parto integer, dt_data_cio integer, "
                + "dt_data_cobertura integer, abortou text not null, id_estado_anterior integer, "
                + "dt_data_parto_anterior integer, nr_partos integer, nr_cios integer not null, "
                + "nr_coberturas integer not null, nr_abortos integer not null, nivel_atencao real not null, "
                + "dt_data_secagem integer, id_evento_anterior integer, dt_data_nascimento integer, nr_peso real)");
        ContentValues cv = new ContentValues();
        cv.put("nm_nome", "Antiga");
        cv.put("ds_numero", 1);
        cv.put("id_estado", 1);
        cv.put("abortou", "false");
        cv.put("nr_cios", 0);
        cv.put("nr_coberturas", 0);
        cv.put("nr_abortos", 0);
        cv.put("nivel_atencao", 0);
        cv.put("dt_data_nascimento", meses(-10).getTimeInMillis());
        cv.put("nr_peso", 150);
        velho.insert("animais", null, cv);
        // Marks the file as version 12 so that opening it through the app triggers the schema
        // upgrade checked below.
        velho.setVersion(12);
        velho.close();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        // the start over the old database upgrades it when the list first reads it
        iniciaApp();
        String colunas;
        try (SQLiteDatabase banco = banco(); Cursor c = banco.rawQuery("pragma table_info(animais)", null)) {
            colunas = DatabaseUtils.dumpCursorToString(c);
        }
        for (String coluna : new String[]{"nr_peso_ideal", "nr_libra", "nr_raca", "id_filha", "dt_data_pesagem", "nivel_atencao_anterior"}) {
            // The trailing newline forces an exact column name, because `name=nr_peso` alone would
            // also match the line for `nr_peso_ideal`.
            assertTrue(coluna, colunas.contains("name=" + coluna + "\n"));
        }
        assertTrue(prefs.getBoolean("hasUpgraded", false));

        // the next start recomputes the growth animals and clears the flag
        iniciaApp();
        assertEquals(2, estado(1));
        // The default is `true`, so a missing key fails the test instead of passing as cleared.
        assertFalse(prefs.getBoolean("hasUpgraded", true));

        // and only once
        try (SQLiteDatabase banco = banco()) {
            // Setting the animal back to state 1 means that a second recompute on the next start
            // would show up as state 2 again.
            banco.execSQL("update animais set id_estado = ? where ds_numero = ?", new Object[]{1, 1});
        }
        iniciaApp();
        assertEquals(1, estado(1));
    }

    // SplashScreen as the launcher starts it, then the screen it opens after 2.5 s
    private void iniciaApp() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Advances the looper clock by 2.5 s so that the splash screen's delayed start of the next
        // screen runs.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent principal = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainNavigationActivity.class.getName(), principal.getComponent().getClassName());
        // The main screen is built from the exact Intent the splash screen sent, so any action or
        // extras it carries reach the activity.
        Robolectric.buildActivity(MainNavigationActivity.class, principal).setup();
        ShadowLooper.idleMainLooper();
    }

    private SQLiteDatabase banco() {
        // Each call opens a new read-write connection to the app's database file, and callers
        // close it with try-with-resources.
        return SQLiteDatabase.openDatabase(app.getDatabasePath("BaldeCheioBD").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    private int estado(int numero) {
        try (SQLiteDatabase banco = banco(); Cursor c = banco.rawQuery("select id_estado from animais where ds_numero = ?", new String[]{String.valueOf(numero)})) {
            c.moveToFirst();
            // If no row has that number, `moveToFirst` returns false and `getInt` throws, which
            // fails the test.
            return c.getInt(0);
        }
    }

    private String linha(int numero) {
        try (SQLiteDatabase banco = banco(); Cursor c = banco.rawQuery("select * from animais where ds_numero = ?", new String[]{String.valueOf(numero)})) {
            c.moveToFirst();
            return DatabaseUtils.dumpCurrentRowToString(c);
        }
    }

    private static Calendar meses(int meses) {
        Calendar data = Calendar.getInstance();
        // A negative count moves back in time, so `meses(-9)` is nine months before now; Calendar
        // clamps the day, so 31 May minus three months gives the last day of February.
        data.add(Calendar.MONTH, meses);
        return data;
    }
}
