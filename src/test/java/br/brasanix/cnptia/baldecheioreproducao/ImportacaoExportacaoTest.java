/*
 * Robolectric tests that drive the settings screen of MainNavigationActivity to export the stored
 * herd and producer preferences to a file, import files through the chooser's result, and open the
 * import-format page. Every test starts from the same setup: a fixed weight unit and weight
 * tables, settings opened through the navigation menu, and BD and SharedPreferences handles on the
 * activity. Export is checked by a round trip. The herd is described as strings, exported, wiped
 * together with the preferences, imported again and compared. Import errors are checked through
 * the dialog text, which names each rejected file line with a code.
 */
package br.brasanix.cnptia.baldecheioreproducao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import br.brasanix.cnptia.baldecheioreproducao.activities.ArquivoImportActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.MainNavigationActivity;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;
import br.brasanix.cnptia.baldecheioreproducao.classes.Rebanho;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;

/**
 * Settings -> exportar writes the herd file, Settings -> importar reads one back
 * through the file chooser's result in MainNavigationActivity, Settings -> arquivo_import shows the format.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportacaoExportacaoTest {

    private MainNavigationActivity activity;
    /**
     * Platform PreferenceFragment found through getFragmentManager, not the support manager,
     * because the settings live there; clica looks preferences up in it by key.
     */
    private PreferenceFragment configuracoes;
    private SharedPreferences prefs;
    private BD bd;

    @Before
    public void abreConfiguracoes() {
        // Rebanho is a single shared instance, so its weight unit is set at the start of each test
        // before any ideal weight is computed.
        Rebanho.getInstance().updateUnidadePeso(1);
        Constants.setTabelasPeso();
        activity = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // The settings open through the navigation item. Idling lets the fragment transaction
        // commit, otherwise findFragmentById below would return null.
        shadowOf(activity).clickMenuItem(R.id.nav_configuracoes);
        ShadowLooper.idleMainLooper();
        configuracoes = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        bd = new BD(activity);
    }

    @Test
    public void exportaEImportaORebanho() {
        // The dates are relative to today, so ages and ideal weights change from day to day; the
        // round trip compares each animal after import with the same animal before export, so the
        // day does not matter.
        Animal bezerra = new Animal("Mimosa", 12, data(-3, 0), 80f, Constants.RACA_GIROLANDO);
        bezerra.setDataPesagem(data(0, -10));
        bezerra.setPesoIdeal(Util.checkPesoIdade(bezerra));
        Animal novilha = new Animal("Flor", 20, Constants.NOVILHA_PRENHE, data(0, -60), Constants.RACA_JERSEY);
        novilha.setDataNascimento(data(-20, 0));
        novilha.setPesoImport(300);
        novilha.setPesoIdeal(Util.checkPesoIdade(novilha));
        grava(bezerra, novilha,
                new Animal("Estrela", 7, Constants.VACA_LACTACAO_PRENHE, data(0, -200), data(0, -100), Constants.RACA_HOLANDES),
                new Animal("Pintada", 31, Constants.VACA_SECA_VAZIA, data(0, -300), Constants.RACA_JERSOLANDO));
        // commit writes synchronously, so the export reads these values; they must come back after
        // the preferences are cleared below.
        prefs.edit().putString("NOME_PRODUTOR", "João").putString("NOME_PROPRIEDADE", "Sítio Boa Vista")
                .putString("CIDADE_PRODUTOR", "Campinas").putString("UF_PRODUTOR", "SP").commit();
        // Snapshot of every field that descreve lists, in buscarTodos order, taken before export
        // so the same list can be compared after import.
        List<String> rebanho = descreve(bd.buscarTodos());

        clica("exportar");
        String mensagem = mensagemDoDialogo();
        // The path is cut from the first Constants.PATH in the message up to, but not including,
        // the last character. For example, "...gravados em <PATH>name.txt." yields
        // "<PATH>name.txt".
        assertTrue(mensagem, mensagem.startsWith("Os animais foram gravados em " + Constants.PATH));
        File arquivo = new File(mensagem.substring(mensagem.indexOf(Constants.PATH), mensagem.length() - 1));
        // The file name must be eight digits, underscore, two digits, underscore, two digits, then
        // .txt.
        assertTrue(arquivo.getName(), arquivo.getName().matches("\\d{8}_\\d{2}_\\d{2}\\.txt"));

        // Both stores are emptied, so anything found afterwards can only have come from the
        // exported file.
        bd.recreate();
        prefs.edit().clear().commit();
        importa(arquivo);

        // Four animals were written by grava, and the toast must count all four back.
        assertEquals("Animais importados: 4.", ShadowToast.getTextOfLatestToast());
        // Order counts as well as content: the imported list must match the snapshot position by
        // position.
        assertEquals(rebanho, descreve(bd.buscarTodos()));
        assertEquals("João|Sítio Boa Vista|Campinas|SP", prefs.getString("NOME_PRODUTOR", "") + "|"
                + prefs.getString("NOME_PROPRIEDADE", "") + "|" + prefs.getString("CIDADE_PRODUTOR", "")
                + "|" + prefs.getString("UF_PRODUTOR", ""));
    }

    @Test
    public void semAnimaisNaoExporta() {
        // With nothing stored, export stops at a toast.
        clica("exportar");
        assertEquals("Não há animais para exportar.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void arquivoComErrosNaoImportaNada() throws Exception {
        // Number 50 is stored before the import, so the file line that reuses 50 is checked
        // against the existing herd; this animal is also the only row expected afterwards.
        grava(new Animal("Antiga", 50, Constants.VACA_LACTACAO_VAZIA, data(0, -30), 0));
        importa(arquivo("101; 2.5 Rev. 5",
                "201;Outro produtor",
                "Boa;1;10;1;;;;01/02/2024;;;",
                "Fase;2;20;1;;;;01/02/2024;;;",
                "Repetida;1;10;1;;;;01/02/2024;;;",
                "NoRebanho;50;10;1;;;;01/02/2024;;;",
                "Raca;3;10;9;;;;01/02/2024;;;",
                "Um nome comprido demais para o campo;4;10;1;;;;01/02/2024;;;",
                "Peso;5;1;1;01/02/2024;;;;;;muito",
                "Nascimento;6;1;1;;;;;;;",
                "Pesagem;7;1;1;01/02/2024;;;;;31/02/2024;80",
                "Cobertura;8;11;1;;2024-01-01;;01/02/2024;;;",
                "Parto;9;10;1;;;;;;;"));

        // All rejected lines are reported together in one dialog, one "Linha n: código c" entry
        // per line, in file order.
        assertEquals("Linha 4: código 104\nLinha 5: código 103\nLinha 6: código 103\nLinha 7: código 106\n"
                + "Linha 8: código 109\nLinha 9: código 107\nLinha 10: código 108\nLinha 11: código 110\n"
                + "Linha 12: código 111\nLinha 13: código 112", mensagemDoDialogo());
        assertEquals(1, bd.buscarTodos().size());
        assertEquals("", prefs.getString("NOME_PRODUTOR", ""));

        importa(arquivo("Boa;1;10;1;;;;01/02/2024;;;"));
        assertEquals("Linha 1: código 51", mensagemDoDialogo());
    }

    @Test
    public void arquivoAntigoImporta() throws Exception {
        // This layout has no 101 header. Its first lines start with the owner and state labels
        // taken from string resources, so the expected text follows the app's current language.
        importa(arquivo(activity.getString(R.string.proprietario) + ";Ana",
                activity.getString(R.string.estado) + ";MG",
                "Velha;5;13;1;;01/03/2024;10/05/2024;01/12/2023;;;"));

        assertEquals("Animais importados: 1.", ShadowToast.getTextOfLatestToast());
        Animal velha = bd.buscarTodos().get(0);
        // The sixth, seventh and eighth fields of the data line are expected in cobertura, parto
        // and secagem respectively, and the third field becomes the state.
        assertEquals("Velha 5 13 01/03/2024 01/12/2023 10/05/2024", velha.getNome() + " " + velha.getNumero() + " "
                + velha.getEstado() + " " + Util.formataData(velha.getDataCobertura()) + " "
                + Util.formataData(velha.getDataParto()) + " " + Util.formataData(velha.getDataSecagem()));
        assertEquals("Ana MG", prefs.getString("NOME_PRODUTOR", "") + " " + prefs.getString("UF_PRODUTOR", ""));
    }

    @Test
    public void paginaDoFormatoAbre() throws Exception {
        // The click only starts an Intent. Robolectric does not launch it, so the test builds
        // ArquivoImportActivity from the recorded Intent.
        clica("arquivo_import");
        ArquivoImportActivity tela = Robolectric.buildActivity(ArquivoImportActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        WebView webView = tela.findViewById(R.id.webViewImport);
        assertEquals("file:///android_asset/formato_importacao.html", shadowOf(webView).getLastLoadedUrl());
        String texto;
        // The shadow WebView only records the loaded URL, so the page content is read from the
        // same asset file.
        try (InputStream pagina = tela.getAssets().open("formato_importacao.html")) {
            texto = new String(pagina.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Each error code asserted in arquivoComErrosNaoImportaNada, plus the 51 of the headerless
        // file, must appear as a table cell, keeping the help page in step with the importer.
        for (String parte : new String[]{"101; 2.5 Rev. 5", "<td>201</td>", "<td>204</td>", "dd/mm/aaaa", "Peso em quilos",
                "<td>51</td>", "<td>103</td>", "<td>104</td>", "<td>106</td>", "<td>107</td>", "<td>108</td>",
                "<td>109</td>", "<td>110</td>", "<td>111</td>", "<td>112</td>"}) {
            assertTrue(parte, texto.contains(parte));
        }
    }

    /**
     * Calls the preference's click listener directly instead of clicking a view. It then idles so
     * the dialogs, toasts or Intents posted by the handler exist before the caller checks them. An
     * unknown key gives a null preference and fails here.
     */
    private void clica(String chave) {
        Preference preferencia = configuracoes.findPreference(chave);
        preferencia.getOnPreferenceClickListener().onPreferenceClick(preferencia);
        ShadowLooper.idleMainLooper();
    }

    // Settings -> importar, then the chooser answers with the file
    private void importa(File arquivo) {
        clica("importar");
        // The chooser must be started for result with request code 2, and its EXTRA_INTENT must
        // carry an ACTION_GET_CONTENT Intent.
        ShadowActivity.IntentForResult seletor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, seletor.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) seletor.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // receiveResult delivers a file Uri as the chooser's answer, which is where the import
        // runs; idling afterwards lets its toast or dialog appear.
        shadowOf(activity).receiveResult(seletor.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(arquivo)));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Joins the lines with \n, with no trailing newline, and writes them as UTF-8 to a new temp
     * file in the cache dir, so each call gets its own file.
     */
    private File arquivo(String... linhas) throws Exception {
        File arquivo = File.createTempFile("rebanho", ".txt", activity.getCacheDir());
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            saida.write(String.join("\n", linhas).getBytes(StandardCharsets.UTF_8));
        }
        return arquivo;
    }

    /**
     * Reads only the newest AlertDialog, so the text of an earlier dialog can no longer be checked
     * once another has been shown.
     */
    private String mensagemDoDialogo() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialogo).getMessage().toString();
    }

    /**
     * Opens the database once for the whole batch of inserts and closes it afterwards.
     */
    private void grava(Animal... animais) {
        bd.openDB();
        for (Animal animal : animais) bd.inserir(animal);
        bd.closeDB();
    }

    /**
     * Shifts today by whole months, then by days. For example, data(0, -10) is ten days ago.
     * Calendar clamps the day of month, so a month back from the 31st lands on the last day of a
     * shorter month.
     */
    private static Calendar data(int meses, int dias) {
        Calendar data = Calendar.getInstance();
        data.add(Calendar.MONTH, meses);
        data.add(Calendar.DAY_OF_MONTH, dias);
        return data;
    }

    /**
     * One semicolon-joined string per animal, covering the fields an export and import must keep;
     * two lists are equal only when every field and the order match.
     */
    private static List<String> descreve(List<Animal> animais) {
        List<String> descricao = new ArrayList<>();
        for (Animal a : animais) {
            descricao.add(a.getNome() + ";" + a.getNumero() + ";" + a.getEstado() + ";" + a.getRaca() + ";"
                    + Util.formataData(a.getDataNascimento()) + ";" + Util.formataData(a.getDataCobertura()) + ";"
                    + Util.formataData(a.getDataParto()) + ";" + Util.formataData(a.getDataCio()) + ";"
                    + Util.formataData(a.getDataPesagem()) + ";" + a.getPesoKg() + ";" + a.getPesoIdeal());
        }
        return descricao;
    }
}
