/*
 * Robolectric tests of the app's entry and navigation. The splash leads to MainNavigationActivity
 * showing the list, each navigation id either swaps the content or starts an Activity, and
 * PopupActivity returns a number or a lowercase name. Screens sit in two managers at the same
 * fragment_container: the list and wheels in the support FragmentManager, the settings in the
 * platform one, so the tests check each manager. Robolectric only records started activities, so
 * abre builds each one from its Intent.
 */
package br.brasanix.cnptia.baldecheioreproducao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import br.brasanix.cnptia.baldecheioreproducao.activities.AddAnimalActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.AjudaActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.MainNavigationActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.PopupActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.SplashScreen;
import br.brasanix.cnptia.baldecheioreproducao.fragments.GeneralPrefsFragment;
import br.brasanix.cnptia.baldecheioreproducao.fragments.ListaFragment;
import br.brasanix.cnptia.baldecheioreproducao.fragments.ProfilePrefsFragment;
import br.brasanix.cnptia.baldecheioreproducao.fragments.RodaCrescimentoFragment;
import br.brasanix.cnptia.baldecheioreproducao.fragments.RodaReproducaoFragment;

/** O início (SplashScreen -> tela principal com a lista), cada item da navegação e o popup de busca. */
@RunWith(RobolectricTestRunner.class)
public class InicioNavegacaoTest {

    @Test
    public void aberturaLevaATelaPrincipalComALista() {
        // The clock is read before the splash is built, so the elapsed time covers the whole
        // delay.
        long inicio = SystemClock.uptimeMillis();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent proxima = shadowOf(splash).getNextStartedActivity();
        // A animação de 2,5 s é o temporizador (o looper do Robolectric avança o relógio por ela).
        assertTrue(SystemClock.uptimeMillis() - inicio >= 2500);
        assertEquals(MainNavigationActivity.class.getName(), proxima.getComponent().getClassName());
        // isFinishing shows the splash finished itself after starting the main screen.
        assertTrue(splash.isFinishing());

        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class, proxima).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(atual(main) instanceof ListaFragment);
        // Nothing is stored in this test, so the list's empty-state text must be visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.listaVaziaTextView).getVisibility());
        assertEquals(main.getString(R.string.lista_animais), main.getSupportActionBar().getTitle().toString());
        // O menu da lista e o da navegação convivem na toolbar.
        Menu menu = main.getToolbar().getMenu();
        assertNotNull(menu.findItem(R.id.busca_lista));
        assertNotNull(menu.findItem(R.id.nav_ajuda));
    }

    @Test
    public void cadaItemDaNavegacaoAbreSuaTela() {
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        clica(main, R.id.nav_roda_reproducao);
        assertTrue(atual(main) instanceof RodaReproducaoFragment);
        clica(main, R.id.nav_roda_crescimento);
        assertTrue(atual(main) instanceof RodaCrescimentoFragment);

        clica(main, R.id.nav_configuracoes);
        // Settings go into the platform manager, so the support manager's container is empty while
        // they show.
        assertNull(atual(main));
        GeneralPrefsFragment prefs = (GeneralPrefsFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
        Preference perfil = prefs.findPreference("perfil");
        // The profile listener replaces the general settings; onBackPressed bringing
        // GeneralPrefsFragment back shows the replacement was put on the back stack.
        perfil.getOnPreferenceClickListener().onPreferenceClick(perfil);
        ShadowLooper.idleMainLooper();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProfilePrefsFragment);
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof GeneralPrefsFragment);

        clica(main, R.id.nav_lista);
        assertTrue(atual(main) instanceof ListaFragment);
        // Going back to the list also empties the platform container, so the settings do not
        // remain under the list.
        assertNull(main.getFragmentManager().findFragmentById(R.id.fragment_container));

        // Add and help start activities instead of swapping fragments; abre takes their Intents in
        // the order they were started.
        clica(main, R.id.nav_adicionar);
        abre(main, AddAnimalActivity.class);
        clica(main, R.id.nav_ajuda);
        abre(main, AjudaActivity.class);
    }

    @Test
    public void popupDeBuscaDevolveNumeroOuNome() {
        Intent pedido = new Intent().putExtra("texto", "Buscar animal").putExtra("modo", 0);
        // A digits-only entry comes back as the int extra numero; -1 would mean the extra is
        // missing.
        assertEquals(12, busca(pedido, "12").getIntExtra("numero", -1));
        // An entry containing letters comes back only as nome, even though it also contains a
        // digit.
        Intent nome = busca(pedido, "Bela 2");
        assertEquals("bela 2", nome.getStringExtra("nome")); // em minúsculas, como as rodas comparam
        assertFalse(nome.hasExtra("numero"));
    }

    /** Digita o texto na PopupActivity aberta com esse pedido, confirma e devolve o resultado. */
    public static Intent busca(Intent pedido, String digitado) {
        // The views are reached by position under the content view's first child: the label at 0,
        // the text field at 1 and the confirm control at 2. Reordering that layout breaks this
        // helper.
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, pedido).setup().get();
        ViewGroup campos = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(pedido.getStringExtra("texto"), ((TextView) campos.getChildAt(0)).getText().toString());
        ((EditText) campos.getChildAt(1)).setText(digitado);
        campos.getChildAt(2).performClick();
        // Confirming must finish the popup with RESULT_OK; the returned Intent is what the callers
        // inspect.
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        return shadowOf(popup).getResultIntent();
    }

    /**
     * Idles before the action so pending menu work is done, and after it so the fragment
     * transaction or started Intent is recorded. performIdentifierAction must return true, meaning
     * something handled the id.
     */
    private static void clica(MainNavigationActivity main, int id) {
        ShadowLooper.idleMainLooper();
        assertTrue(main.getToolbar().getMenu().performIdentifierAction(id, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void abre(MainNavigationActivity main, Class<?> tela) {
        // getNextStartedActivity removes the Intent from Robolectric's queue, so each call takes
        // the next screen that was started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        // A tela abre sem recurso faltando.
        Robolectric.buildActivity(tela.asSubclass(android.app.Activity.class), intent).setup();
    }

    /**
     * Only the support FragmentManager is checked, so the platform settings fragments show up here
     * as null.
     */
    private static androidx.fragment.app.Fragment atual(MainNavigationActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
