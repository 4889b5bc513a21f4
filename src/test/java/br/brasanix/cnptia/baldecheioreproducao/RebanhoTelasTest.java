/*
 * Robolectric tests of the animal list working on a stored herd of six animals in different
 * states: rows, search, state filter, indicators, add, details, edit, remove, events with undo,
 * calving with calf registration, and weighing. Each test stores the herd through BD before
 * building MainNavigationActivity, so the list loads it on start. Animals stored later are seen by
 * screens built afterwards. Helpers chain the interaction: linha finds a row by its shown number,
 * acao opens that row's menu and taps an item, ultimoDialogo and botao act on the newest dialog,
 * and abre builds the Activity that was started. Results are read back through doBanco, toasts,
 * dialogs and texts.
 */
package br.brasanix.cnptia.baldecheioreproducao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import br.brasanix.cnptia.baldecheioreproducao.activities.AddAnimalActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.AddBezerraActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.EditActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.InfoActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.MainNavigationActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.ResumoRebanhoActivity;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;
import br.brasanix.cnptia.baldecheioreproducao.classes.DatePicker;
import br.brasanix.cnptia.baldecheioreproducao.classes.Rebanho;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;

/**
 * Os trabalhos da lista de animais, como o usuário faz (menus, linhas, diálogos),
 * num rebanho de vários animais em fases diferentes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RebanhoTelasTest {

    private ActivityController<MainNavigationActivity> controle;
    private MainNavigationActivity main;

    @Before
    public void rebanho() {
        // Weight tables, unit and the state selection are set before the herd is built, so each
        // test starts from the same shared values whatever an earlier test changed.
        Constants.setTabelasPeso();
        Rebanho.getInstance().updateUnidadePeso(Constants.QUILO);
        Util.inicializaEstadosSelecionados();

        // States and races are given as plain numbers. Other tests refer to these animals by their
        // numbers 1, 2, 7, 10, 11 and 13.
        Animal novilha7 = new Animal("Estrela", 7, 7, diasAtras(30), 2);
        novilha7.setDataNascimento(mesesAtras(16));
        Animal vaca13 = new Animal("Malhada", 13, 13, diasAtras(330), diasAtras(270), 5);
        vaca13.setDataSecagem(diasAtras(60));
        guarda(new Animal("Mimosa", 1, mesesAtras(3), 100f, 2),
                new Animal("Pintada", 2, mesesAtras(9), 190f, 2),
                novilha7,
                new Animal("Flor", 10, 10, diasAtras(40), 5),
                new Animal("Bela", 11, 11, diasAtras(120), diasAtras(30), 5),
                vaca13);

        // The controller is kept so a test can pause and resume the activity to reload the list.
        controle = Robolectric.buildActivity(MainNavigationActivity.class).setup();
        main = controle.get();
        espera();
    }

    @Test
    public void listaMostraUmaLinhaPorAnimalEORodape() {
        assertEquals(6, lista().getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.listaVaziaTextView).getVisibility());
        // The footer shows six of six.
        assertEquals(rodape(6, 6), texto(main, R.id.list_filter_textview));
        // The name column shows the name after " - ".
        assertEquals(" - Bela", ((TextView) linha(11).findViewById(R.id.textView8)).getText().toString());
    }

    @Test
    public void buscaPorNomeOuNumero() {
        SearchView busca = (SearchView) main.getToolbar().getMenu().findItem(R.id.busca_lista).getActionView();
        // Case does not matter: "BEL" finds only Bela. "1" then matches four of the six animals,
        // numbers 1, 10, 11 and 13, because their numbers contain the digit.
        busca.setQuery("BEL", false);
        assertEquals(1, lista().getAdapter().getItemCount());
        busca.setQuery("1", false);
        assertEquals(4, lista().getAdapter().getItemCount());
        assertEquals(rodape(4, 6), texto(main, R.id.list_filter_textview));
    }

    @Test
    public void filtroEmLactacaoEscondeSecasENovilhasCobertas() {
        menu(R.id.filtro);
        // The child view is built straight from the ExpandableListAdapter, without expanding the
        // group, and its text view is clicked to apply the filter.
        ExpandableListView grupos = ultimoDialogo().findViewById(R.id.expandableListView);
        View emLactacao = grupos.getExpandableListAdapter().getChildView(2, 0, false, null, grupos);
        emLactacao.findViewById(R.id.filtroEstadoTextView).performClick();
        espera();
        // Bezerra e novilha 2 (crescimento) e as vacas 10 e 11 ficam; a 7 e a 13 saem.
        assertEquals(4, lista().getAdapter().getItemCount());
        assertEquals(rodape(4, 6), texto(main, R.id.list_filter_textview));
    }

    @Test
    public void indicadoresDoRebanho() {
        menu(R.id.indicadores);
        Activity resumo = abre(ResumoRebanhoActivity.class);
        // 3 vacas (10, 11, 13), 2 em lactação (10, 11), 6 animais.
        assertEquals(resumo.getString(R.string.vacas_lact_resumo, 67, 2), texto(resumo, R.id.vacas_lact_text_view));
        assertEquals(resumo.getString(R.string.vacas_rebanho_resumo, 50, 3), texto(resumo, R.id.animais_prenhes_text_view));
        assertEquals(resumo.getString(R.string.vacas_lact_rebanho_resumo, 33, 2), texto(resumo, R.id.novilhas_text_view));
        // At 67, the lactating-cows icon is the red drawable.
        assertEquals(R.drawable.ic_indicadores_zootecnicos_red, icone(resumo, R.id.vacasLactIV));

        // Mais 3 vacas prenhes em lactação: 5 de 6 vacas (83%, a meta exata), 6 de 9, 5 de 9.
        guarda(new Animal("A", 40, 12, diasAtras(100), diasAtras(60), 5),
                new Animal("B", 41, 12, diasAtras(100), diasAtras(60), 5),
                new Animal("C", 42, 12, diasAtras(100), diasAtras(60), 5));
        // The indicators screen is opened again so it counts the three animals stored after main
        // was built.
        menu(R.id.indicadores);
        resumo = abre(ResumoRebanhoActivity.class);
        assertEquals(resumo.getString(R.string.vacas_lact_resumo, 83, 5), texto(resumo, R.id.vacas_lact_text_view));
        assertEquals(R.drawable.ic_indicadores_zootecnicos_green, icone(resumo, R.id.vacasLactIV));
        assertEquals(R.drawable.ic_indicadores_zootecnicos_green, icone(resumo, R.id.animaisPrenhesIV));
        assertEquals(R.drawable.ic_indicadores_zootecnicos_green, icone(resumo, R.id.novilhasIV));
    }

    @Test
    public void adicionarAnimalComNumeroVazioRepetidoENovo() {
        // Built without an Intent, as a fresh add form.
        AddAnimalActivity add = Robolectric.buildActivity(AddAnimalActivity.class).setup().get();
        ((Spinner) add.findViewById(R.id.spinnerRe)).setSelection(3); // vaca em lactação vazia
        espera();

        // With the number empty, the form is refused with a dialog, not a toast.
        confirma(add);
        assertEquals(add.getString(R.string.toast_aviso_numero), mensagem(ultimoDialogo()));

        ((EditText) add.findViewById(R.id.brinco)).setText("12345678901");
        confirma(add);
        assertEquals(add.getString(R.string.erro_numero_peso_invalido), mensagem(ultimoDialogo()));

        ((EditText) add.findViewById(R.id.brinco)).setText("11");
        confirma(add);
        assertEquals(add.getString(R.string.toast_aviso_numero2), mensagem(ultimoDialogo()));

        ((EditText) add.findViewById(R.id.brinco)).setText("20");
        ((EditText) add.findViewById(R.id.nomeInfo)).setText("Nova");
        confirma(add);
        assertEquals(add.getString(R.string.form_sucesso), ShadowToast.getTextOfLatestToast());
        Animal nova = doBanco(20);
        assertEquals("Nova", nova.getNome());
        assertEquals(10, nova.getEstado());
    }

    @Test
    public void detalhesMostramOProximoCio() {
        // Clicking the name column of Bela's row opens InfoActivity.
        linha(11).findViewById(R.id.textView8).performClick();
        Activity info = abre(InfoActivity.class);
        // Built from the same date thirty days back that Bela was given as her first date, moved
        // forward by Constants.DIAS_MAXIMOS_ENTRE_CIOS.
        Calendar proximoCio = diasAtras(30);
        proximoCio.add(Calendar.DATE, Constants.DIAS_MAXIMOS_ENTRE_CIOS);
        // The next-heat text is the sixth child of info_layout; reordering that layout breaks this
        // lookup.
        ViewGroup campos = info.findViewById(R.id.info_layout);
        assertEquals(info.getString(R.string.info_data_prox_cio) + " " + Util.formataData(proximoCio),
                ((TextView) campos.getChildAt(5)).getText().toString());
        assertEquals("11", ((Toolbar) info.findViewById(R.id.my_toolbar)).getTitle().toString());
    }

    @Test
    public void editarComNumeroRepetidoENovo() {
        // Item 2 of Flor's row menu starts EditActivity.
        acao(10, 2);
        EditActivity edit = (EditActivity) abre(EditActivity.class);
        EditText numero = edit.findViewById(R.id.brinco);

        // Unlike the add form, the edit form reports an over-long number with a toast.
        numero.setText("12345678901");
        confirma(edit);
        assertEquals(edit.getString(R.string.erro_numero_invalido), ShadowToast.getTextOfLatestToast());

        // 13 is Malhada's number, so the duplicate message appears.
        numero.setText("13");
        confirma(edit);
        assertEquals(edit.getString(R.string.toast_aviso_numero2), mensagem(ultimoDialogo()));

        // 30 is free. Flor keeps her name and state, and only her number changes.
        numero.setText("30");
        confirma(edit);
        assertEquals(edit.getString(R.string.toast_positivo_edicao, 30), ShadowToast.getTextOfLatestToast());
        assertEquals("Flor", doBanco(30).getNome());
        assertEquals(10, doBanco(30).getEstado());
    }

    @Test
    public void removerAnimal() {
        // Item 3 asks for confirmation, and the positive button removes the animal.
        acao(10, 3);
        botao(ultimoDialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.toast_positivo_remover_animal, 10), ShadowToast.getTextOfLatestToast());
        // A lookup by a number that no row has yields an animal with id 0.
        assertEquals(0, doBanco(10).getId());
        assertEquals(5, lista().getAdapter().getItemCount());
    }

    @Test
    public void registrarEventoOfereceOsDoEstadoESalva() {
        // Item 0 on Bela, state 11, opens the list of events offered for her state.
        acao(11, 0);
        AlertDialog eventos = ultimoDialogo();
        assertEquals(4, eventos.getListView().getCount()); // cio, cobertura, palpações + e -
        shadowOf(eventos).clickOnItem(2); // palpação positiva: sem calendário
        espera();
        // Confirming the palpation moves Bela to state 12.
        botao(ultimoDialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(12, doBanco(11).getEstado());
        assertEquals(main.getString(R.string.toast_positivo_registrar_evento, Constants.EVENTOS[8], 11,
                Constants.ESTADOS[12]), ShadowToast.getTextOfLatestToast());

        acao(11, 1); // desfazer: cios e coberturas voltam ao que eram
        botao(ultimoDialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(11, doBanco(11).getEstado());
        // The counters are read straight from the BaldeCheioBD file, read-only, for the row whose
        // ds_numero is "11"; both must be back to zero after the undo.
        try (SQLiteDatabase banco = SQLiteDatabase.openDatabase(main.getDatabasePath("BaldeCheioBD").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = banco.rawQuery("select nr_cios, nr_coberturas from animais where ds_numero = ?", new String[]{"11"})) {
            c.moveToFirst();
            assertEquals("0 0", c.getInt(0) + " " + c.getInt(1));
        }
    }

    @Test
    public void partoRegistraABezerraEDesfazerARemove() {
        // Malhada, state 13, opens the same event list, where item 0 is the calving.
        acao(13, 0);
        shadowOf(ultimoDialogo()).clickOnItem(0); // parto: abre o calendário
        espera();
        Calendar hoje = Calendar.getInstance();
        ((DatePicker) main.getFragmentManager().findFragmentByTag("data")).onDateSet(null,
                hoje.get(Calendar.YEAR), hoje.get(Calendar.MONTH), hoje.get(Calendar.DAY_OF_MONTH));
        espera();
        botao(ultimoDialogo(), DialogInterface.BUTTON_POSITIVE); // registrar o parto
        // After the calving is confirmed, state goes from 13 to 10, and a second dialog offers to
        // register the calf.
        assertEquals(10, doBanco(13).getEstado());
        botao(ultimoDialogo(), DialogInterface.BUTTON_POSITIVE); // registrar a bezerra

        AddBezerraActivity bezerra = (AddBezerraActivity) abre(AddBezerraActivity.class);
        ((EditText) bezerra.findViewById(R.id.addBezerraNumeroEditText)).setText("50");
        ((EditText) bezerra.findViewById(R.id.addBezerraPesoEditText)).setText(",");
        confirma(bezerra);
        assertEquals(bezerra.getString(R.string.erro_numero_peso_invalido), mensagem(ultimoDialogo()));
        ((EditText) bezerra.findViewById(R.id.addBezerraPesoEditText)).setText("35,4");
        confirma(bezerra);
        assertEquals(35, doBanco(50).getPesoKg(), 0.001);
        // The calf gets state 1 and is born on the date chosen for the calving.
        assertEquals(1, doBanco(50).getEstado());
        assertEquals(Util.formataData(hoje), Util.formataData(doBanco(50).getDataNascimento()));

        controle.pause().resume(); // a lista recarrega ao voltar
        espera();
        acao(13, 1); // desfazer
        botao(ultimoDialogo(), DialogInterface.BUTTON_POSITIVE);
        // Undoing a calving asks for a second confirmation. Confirming it restores state 13 and
        // deletes calf 50, which leaves six rows.
        assertEquals(main.getString(R.string.msg_cancelar_pos_parto), mensagem(ultimoDialogo()));
        botao(ultimoDialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(13, doBanco(13).getEstado());
        assertEquals(0, doBanco(50).getId());
        assertEquals(6, lista().getAdapter().getItemCount());
    }

    @Test
    public void desfazerSemRegistro() {
        // Flor has no registered event, so undo shows an error naming number 10 and leaves her
        // state unchanged.
        acao(10, 1);
        assertEquals(main.getString(R.string.popup_msg_desfazer_registro_erro, 10), mensagem(ultimoDialogo()));
        assertEquals(10, doBanco(10).getEstado());
    }

    @Test
    public void pesagemVaziaDepoisValidaEAvisoDeSobrepeso() {
        acao(1, 0);
        // Confirming the weighing with an empty field leads to an error dialog.
        botao(ultimoDialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.erro_peso_nao_preenchido), mensagem(ultimoDialogo()));
        botao(ultimoDialogo(), DialogInterface.BUTTON_NEUTRAL); // reabre a pesagem
        ((EditText) ultimoDialogo().findViewById(R.id.popupPesoText)).setText(",");
        botao(ultimoDialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.erro_peso_nao_preenchido), mensagem(ultimoDialogo()));
        botao(ultimoDialogo(), DialogInterface.BUTTON_NEUTRAL);
        ((EditText) ultimoDialogo().findViewById(R.id.popupPesoText)).setText("120");
        botao(ultimoDialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(120, doBanco(1).getPesoKg(), 0.001);
        assertEquals(main.getString(R.string.pesagem_sucesso, 1), ShadowToast.getTextOfLatestToast());

        // Novilha de 9 meses (estado 2), raça média: 300 kg passa do máximo da tabela.
        acao(2, 1);
        ((EditText) ultimoDialogo().findViewById(R.id.popupPesoText)).setText("300");
        botao(ultimoDialogo(), DialogInterface.BUTTON_POSITIVE);
        // The state stays 2, and the newest dialog is the overweight alert, checked by its title.
        assertEquals(2, doBanco(2).getEstado());
        assertEquals(main.getString(R.string.gordura_popup_titulo),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // Ajudas

    private static Calendar diasAtras(int dias) {
        // Moves back by calendar days, so diasAtras(30) is exactly thirty days before today at the
        // current time.
        Calendar data = Calendar.getInstance();
        data.add(Calendar.DATE, -dias);
        return data;
    }

    /**
     * The extra five days put the date past the whole months. For example, mesesAtras(9) is nine
     * months and five days ago.
     */
    private static Calendar mesesAtras(int meses) {
        Calendar data = Calendar.getInstance();
        data.add(Calendar.MONTH, -meses);
        data.add(Calendar.DATE, -5);
        return data;
    }

    private void guarda(Animal... animais) {
        // Each call opens and closes its own BD on the application context.
        BD bd = new BD(RuntimeEnvironment.getApplication());
        bd.openDB();
        for (Animal animal : animais) bd.inserir(animal);
        bd.closeDB();
    }

    private Animal doBanco(int numero) {
        // A separate BD for each lookup. Callers treat an id of 0 in the result as no animal with
        // that number.
        BD bd = new BD(RuntimeEnvironment.getApplication());
        bd.openDB();
        Animal animal = bd.buscarAnimalNumero(numero);
        bd.closeDB();
        return animal;
    }

    private static void espera() {
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView lista() {
        // Idles first, so adapter changes from searches, filters or dialogs are applied before
        // rows are counted.
        espera();
        return main.findViewById(R.id.frag_recycler_view);
    }

    private View linha(int numero) {
        RecyclerView rv = lista();
        // Only rows currently laid out as RecyclerView children are searched; a row that is not
        // bound fails the test here.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View linha = rv.getChildAt(i);
            if (((TextView) linha.findViewById(R.id.textView9)).getText().toString().equals(String.valueOf(numero))) return linha;
        }
        fail("sem linha para o animal " + numero);
        return null;
    }

    // Abre o menu da linha do animal e toca o item na posição dada.
    private void acao(int numero, int item) {
        // The item index is a position in whatever list the row's dialog shows for that animal.
        linha(numero).findViewById(R.id.menu).performClick();
        espera();
        shadowOf(ultimoDialogo()).clickOnItem(item);
        espera();
    }

    // O ListaFragment trata o item e devolve o resultado da superclasse (false).
    private void menu(int id) {
        // The return value is not asserted.
        main.getToolbar().getMenu().performIdentifierAction(id, 0);
        espera();
    }

    private static void confirma(Activity tela) {
        ((Toolbar) tela.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.confirma, 0);
        espera();
    }

    private Activity abre(Class<? extends Activity> tela) {
        // Takes the next Intent that main started; assertNotNull fails if the last action started
        // nothing.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        Activity aberta = Robolectric.buildActivity(tela, intent).setup().get();
        espera();
        return aberta;
    }

    private static AlertDialog ultimoDialogo() {
        // Idles first, so a dialog posted by a click has been shown before it is fetched.
        espera();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String mensagem(AlertDialog dialogo) {
        return shadowOf(dialogo).getMessage().toString();
    }

    private static void botao(AlertDialog dialogo, int qual) {
        // Clicks the real button view so the dialog's own click handling runs, then idles for
        // whatever it posts.
        dialogo.getButton(qual).performClick();
        espera();
    }

    private String rodape(int mostrados, int total) {
        // The expected footer comes from the same resource, with both counts passed as text, so
        // the check does not depend on the language.
        return main.getString(R.string.numero_de_animais, String.valueOf(mostrados), String.valueOf(total));
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static int icone(Activity tela, int id) {
        // Compares the resource id the drawable was created from, so the icon's color is checked
        // by which drawable was set.
        return shadowOf(((ImageView) tela.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
