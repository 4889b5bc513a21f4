/*
 * Drives the settings, profile, help and older screens through MainNavigationActivity's toolbar
 * menu, the preference fragments it places in `fragment_container`, and the dialogs they open.
 * Each helper drains the main looper after acting, so the assertions see settled UI. The setup
 * points Constants at the current Application and resets shared state before each test. The
 * teardown puts the Constants context back and returns the weight unit to kilograms. Data goes in
 * and out of the database through BD: `guarda` writes animals and `doBanco` reads them. Screens
 * that the main activity launches are followed by `abre`, which builds the next started Intent.
 */
package br.brasanix.cnptia.baldecheioreproducao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

import br.brasanix.cnptia.baldecheioreproducao.activities.AddAnimalActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.AjudaActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.ConfigActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.FiltroActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.ListActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.MainNavigationActivity;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;
import br.brasanix.cnptia.baldecheioreproducao.classes.Rebanho;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;
import br.brasanix.cnptia.baldecheioreproducao.fragments.GeneralPrefsFragment;
import br.brasanix.cnptia.baldecheioreproducao.fragments.ProfilePrefsFragment;

/**
 * Configurações, perfil, ajuda e as telas antigas, abertos como o usuário abre
 * (menu da tela principal, preferências, diálogos).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ConfiguracoesTest {

    /**
     * Set by `abreConfiguracoes` or by a test directly; `menu`, `fragmento` and `abre` all read
     * it, so one of those must run first.
     */
    private MainNavigationActivity main;
    private Field ctx;
    /**
     * Holds the value of Constants' static context from before the swap, so `fim` can put it back.
     */
    private Object ctxAnterior;

    @Before
    public void inicio() throws Exception {
        // Constants guarda o contexto da primeira App do processo; o Robolectric cria uma App por
        // teste, e as preferências lidas por Animal/StateMachine têm de ser as desta.
        ctx = Constants.class.getDeclaredField("ctx");
        ctx.setAccessible(true);
        ctxAnterior = ctx.get(null);
        ctx.set(null, RuntimeEnvironment.getApplication());
        // These calls come after the reflective swap, so they run with this test's Application in
        // place.
        Constants.setTabelasPeso();
        Rebanho.getInstance().updateUnidadePeso(Constants.QUILO);
        Util.inicializaEstadosSelecionados();
    }

    @After
    public void fim() throws Exception {
        ctx.set(null, ctxAnterior);
        // Puts the weight unit back to kilograms because `unidadeEmLibrasMudaOFormulario` switches
        // it to pounds on the shared Rebanho.
        Rebanho.getInstance().updateUnidadePeso(Constants.QUILO);
    }

    @Test
    public void unidadeEmLibrasMudaOFormulario() {
        GeneralPrefsFragment prefs = abreConfiguracoes();
        assertEquals(main.getString(R.string.quilo), prefs.findPreference("unidade_peso").getSummary().toString());

        clica(prefs, "unidade_peso");
        // Item 1 is the second entry of the unit list dialog, which the next assertions expect to
        // select pounds (unit 2).
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        espera();
        assertEquals(2, Rebanho.getInstance().getUnidadePeso());
        assertEquals(main.getString(R.string.libras), prefs.findPreference("unidade_peso").getSummary().toString());

        menu(R.id.nav_adicionar);
        Activity form = abre(AddAnimalActivity.class);
        // The add form is checked after the setting changes, which shows that it reads the current
        // unit when it opens.
        assertEquals(main.getString(R.string.libras), ((TextView) form.findViewById(R.id.textView16)).getText().toString());
        // Bezerra (primeira fase do formulário) pesada em libras: 220 lb guardam-se como ~99,8 kg.
        ((EditText) form.findViewById(R.id.brinco)).setText("30");
        ((EditText) form.findViewById(R.id.txtPeso)).setText("220");
        ((Toolbar) form.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.confirma, 0);
        espera();
        // Checks the conversion: 220 / 2.2046 ≈ 99.79 kg, with a tolerance of 1 kg.
        assertEquals(220 / 2.2046, doBanco(30).getPesoKg(), 1.0);
    }

    @Test
    public void mesesDaRodaMudamAFaseDaNovilha() {
        // 16 meses, raça média, 250 kg: abaixo do limite dos 15 meses (24) e dos 18 meses (27).
        guarda(new Animal("Estrela", 5, mesesAtras(16), 250f, 2));
        // The animal's starting phase is checked before the setting changes, so that the change to
        // 3 below is caused by the setting.
        assertEquals(5, doBanco(5).getEstado());

        GeneralPrefsFragment prefs = abreConfiguracoes();
        assertEquals(main.getString(R.string.vinte_quatro), prefs.findPreference("meses_roda").getSummary().toString());
        clica(prefs, "meses_roda");
        // Item 1 of the `meses_roda` dialog is 27, as the summary assertion that follows confirms.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        espera();
        assertEquals("27", prefs.findPreference("meses_roda").getSummary().toString());
        // Na roda de 27 meses a novilha de 16 meses ainda não chegou à última faixa.
        assertEquals(3, doBanco(5).getEstado());
    }

    @Test
    public void removerTodosEsvaziaAListaEDepoisNaoHaOQueRemover() {
        // Two animals are stored so that the first "remove all" has something to delete.
        guarda(new Animal("Mimosa", 1, mesesAtras(3), 100f, 2), new Animal("Flor", 10, 10, mesesAtras(1), 5));
        GeneralPrefsFragment prefs = abreConfiguracoes();

        clica(prefs, "remover_animais");
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.popup_titulo_remover_todos), shadowOf(dialogo).getTitle().toString());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        assertEquals(main.getString(R.string.toast_positivo_remover_todos), ShadowToast.getTextOfLatestToast());

        menu(R.id.nav_lista);
        assertEquals(View.VISIBLE, main.findViewById(R.id.listaVaziaTextView).getVisibility());

        menu(R.id.nav_configuracoes);
        // Clears the record of dialogs, so the null below shows that the second click opened no
        // confirmation and only showed the toast.
        ShadowAlertDialog.reset();
        // The fragment is looked up again because the menu navigation put a new one into the
        // container.
        clica(fragmento(GeneralPrefsFragment.class), "remover_animais");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(main.getString(R.string.sem_animais_remover), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void perfilApareceNasDuasRodas() {
        clica(abreConfiguracoes(), "perfil");
        ProfilePrefsFragment perfil = fragmento(ProfilePrefsFragment.class);
        escreve(perfil, "NOME_PRODUTOR", "Ana Souza");
        escreve(perfil, "UF_PRODUTOR", "SP");
        assertEquals("Ana Souza", perfil.findPreference("NOME_PRODUTOR").getSummary().toString());
        // The summary and the stored SharedPreferences value are both checked, so the test covers
        // the display and the save.
        assertEquals("Ana Souza", ((EditTextPreference) perfil.findPreference("NOME_PRODUTOR")).getSharedPreferences()
                .getString("NOME_PRODUTOR", null));

        // Voltar (tecla do aparelho) leva do perfil às configurações.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the down and up events are sent, as a real key press sends both.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        espera();
        assertNotNull(fragmento(GeneralPrefsFragment.class));
        // Reaberto, o perfil mostra o valor guardado como resumo.
        clica(fragmento(GeneralPrefsFragment.class), "perfil");
        assertEquals("Ana Souza", fragmento(ProfilePrefsFragment.class).findPreference("NOME_PRODUTOR").getSummary().toString());

        menu(R.id.nav_roda_crescimento);
        // The growth wheel screen is searched in depth for any text that contains the producer
        // name.
        assertNotNull(textoCom(main.findViewById(R.id.fragment_container), "Ana Souza"));
        menu(R.id.nav_roda_reproducao);
        TextView info = textoCom(main.findViewById(R.id.fragment_container), "Ana Souza");
        // The reproduction wheel shows the state after the name, as text ending in " - SP".
        assertTrue(info.getText().toString().endsWith(" - SP"));
    }

    @Test
    public void configActivityLeESalvaEmPreferencias() {
        // ConfigActivity uses its own preferences file named "Preferências", which is separate
        // from the default preferences used by the fragments.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Preferências", 0);
        sp.edit().putString("nomeProdutor", "Ana").commit();
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, new Intent()).setup().get();
        assertEquals("Ana", ((TextView) config.findViewById(R.id.nomeProdutor)).getText().toString());

        ((EditText) config.findViewById(R.id.nomePropriedade)).setText("Sítio Boa Vista");
        ((EditText) config.findViewById(R.id.ufProdutor)).setText("MG");
        // Lets pending UI work settle after the text edits before the confirm action runs.
        ShadowLooper.idleMainLooper();
        ((Toolbar) config.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.confirma, 0);
        assertEquals(config.getString(R.string.dados_sucesso), ShadowToast.getTextOfLatestToast());
        assertTrue(config.isFinishing());
        assertEquals("Sítio Boa Vista", sp.getString("nomePropriedade", null));
        assertEquals("MG", sp.getString("ufProdutor", null));
        // A field left blank is saved as an empty string, not left absent.
        assertEquals("", sp.getString("cidadeProdutor", null));
    }

    @Test
    public void telasAntigasAbremPorIntent() {
        // A smoke test: it passes as long as both older activities go through setup without
        // throwing.
        Robolectric.buildActivity(ListActivity.class, new Intent()).setup();
        Robolectric.buildActivity(FiltroActivity.class, new Intent()).setup();
    }

    @Test
    public void ajudaMostraSuaPaginaEVoltaATelaPrincipal() throws Exception {
        main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        espera();
        menu(R.id.nav_ajuda);
        AjudaActivity ajuda = (AjudaActivity) abre(AjudaActivity.class);
        String pagina = ajuda.getString(R.string.arquivo_ajuda_roda);
        assertEquals("file:///android_asset/" + pagina,
                shadowOf((WebView) ajuda.findViewById(R.id.webViewImport)).getLastLoadedUrl());
        // Opening the asset throws IOException if the help page named in the resource is missing
        // from the assets.
        ajuda.getAssets().open(pagina).close();

        Toolbar barra = ajuda.findViewById(R.id.my_toolbar);
        // A seta chama NavUtils.navigateUpFromSameTask, que lança exceção sem pai declarado; o
        // Robolectric não executa a volta em si, então confere-se o pai para onde ela vai.
        barra.getChildAt(indiceBotaoVoltar(barra)).performClick();
        assertEquals(MainNavigationActivity.class.getName(),
                NavUtils.getParentActivityIntent(ajuda).getComponent().getClassName());
    }

    // Ajudas

    private GeneralPrefsFragment abreConfiguracoes() {
        // Builds a new main activity for each call and stores it in `main`, which the other
        // helpers then use.
        main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        espera();
        menu(R.id.nav_configuracoes);
        return fragmento(GeneralPrefsFragment.class);
    }

    private <T extends PreferenceFragment> T fragmento(Class<T> tipo) {
        // The framework FragmentManager is used because these are `android.preference` fragments;
        // if the container holds a different fragment type, the cast throws ClassCastException.
        return tipo.cast(main.getFragmentManager().findFragmentById(R.id.fragment_container));
    }

    private void menu(int id) {
        espera();
        // `performIdentifierAction` returns false when no item with that ID handles the action, so
        // a missing menu entry fails here.
        assertTrue(main.getToolbar().getMenu().performIdentifierAction(id, 0));
        espera();
    }

    private static void clica(PreferenceFragment tela, String chave) {
        Preference p = tela.findPreference(chave);
        // Clicking through the preference screen runs the same path as a user tap, which opens the
        // preference's dialog or calls its click handler.
        p.performClick(tela.getPreferenceScreen());
        espera();
    }

    private static void escreve(PreferenceFragment tela, String chave, String texto) {
        clica(tela, chave);
        ((EditTextPreference) tela.findPreference(chave)).getEditText().setText(texto);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
    }

    private Activity abre(Class<? extends Activity> tela) {
        // `getNextStartedActivity` takes the Intent off the queue, so each launch can be followed
        // only once.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        // The Intent sent by the main activity is used to build the target, so the target gets
        // exactly what the main activity sent.
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /**
     * Searches the view tree depth first, checking a view before its children, and returns the
     * first TextView whose text contains the string, or null if there is none.
     */
    private static TextView textoCom(View v, String texto) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(texto)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView achado = textoCom(((ViewGroup) v).getChildAt(i), texto);
                if (achado != null) return achado;
            }
        }
        return null;
    }

    private static int indiceBotaoVoltar(Toolbar barra) {
        for (int i = 0; i < barra.getChildCount(); i++) {
            if (barra.getChildAt(i) instanceof android.widget.ImageButton) return i;
        }
        // Fails with a clear message when the toolbar shows no navigation button.
        throw new AssertionError("sem botão de voltar");
    }

    private static Animal doBanco(int numero) {
        BD bd = new BD(RuntimeEnvironment.getApplication());
        bd.openDB();
        // A new BD is opened and closed for each read, so the result shows what was saved and not
        // what a screen holds in memory.
        Animal a = bd.buscarAnimalNumero(numero);
        bd.closeDB();
        return a;
    }

    private static void guarda(Animal... animais) {
        BD bd = new BD(RuntimeEnvironment.getApplication());
        bd.openDB();
        for (Animal a : animais) bd.inserir(a);
        bd.closeDB();
    }

    private static Calendar mesesAtras(int meses) {
        Calendar data = Calendar.getInstance();
        data.add(Calendar.MONTH, -meses);
        // Goes back five more days, so `mesesAtras(16)` lands 16 months and 5 days ago, and
        // month-based age does not sit exactly on a boundary.
        data.add(Calendar.DATE, -5);
        return data;
    }

    private static void espera() {
        // Runs all main-looper tasks that are due now, without moving the clock forward.
        ShadowLooper.idleMainLooper();
    }
}
