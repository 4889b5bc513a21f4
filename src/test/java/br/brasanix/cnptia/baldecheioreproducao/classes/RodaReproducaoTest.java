/*
 * Robolectric tests for the reproduction wheel. setUp stores six animals at set days since calving
 * or since service, opens the wheel from the navigation drawer, and keeps the activity, its layout
 * and its Roda. Each test then drives that screen through helpers shared with RodaCrescimentoTest
 * and checks angles, menus, filters, alerts and the database. doBanco reads the stored row again,
 * so tests see what was saved rather than the objects held by the wheel.
 */
package br.brasanix.cnptia.baldecheioreproducao.classes;

import static br.brasanix.cnptia.baldecheioreproducao.classes.RodaCrescimentoTest.anguloDesde90;
import static br.brasanix.cnptia.baldecheioreproducao.classes.RodaCrescimentoTest.antes;
import static br.brasanix.cnptia.baldecheioreproducao.classes.RodaCrescimentoTest.clicaItem;
import static br.brasanix.cnptia.baldecheioreproducao.classes.RodaCrescimentoTest.desenha;
import static br.brasanix.cnptia.baldecheioreproducao.classes.RodaCrescimentoTest.indice;
import static br.brasanix.cnptia.baldecheioreproducao.classes.RodaCrescimentoTest.naTela;
import static br.brasanix.cnptia.baldecheioreproducao.classes.RodaCrescimentoTest.rebanho;
import static br.brasanix.cnptia.baldecheioreproducao.classes.RodaCrescimentoTest.registraEvento;
import static br.brasanix.cnptia.baldecheioreproducao.classes.RodaCrescimentoTest.toStrings;
import static br.brasanix.cnptia.baldecheioreproducao.classes.RodaCrescimentoTest.toca;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.activities.App;
import br.brasanix.cnptia.baldecheioreproducao.activities.MainNavigationActivity;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;

/** A roda da reprodução aberta pela navegação, sobre vacas e novilhas em vários estados. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RodaReproducaoTest {

    /**
     * Degrees per day when a year fills the circle: 83 days gives about 81.9°, and 7 days about
     * 6.9°.
     */
    static final float GRAUS_DIA = 360f / 365f;

    /**
     * These three fields are filled again by setUp before every test.
     */
    MainNavigationActivity main;
    View tela;
    Roda roda;

    @Before
    public void setUp() {
        RodaCrescimentoTest.preparaApp();
        BD bd = new BD(App.getContext());
        bd.openDB();
        // The rows are written before the screen opens, so the wheel loads all six when it is
        // first shown.
        bd.inserir(new Animal("", 10, 10, antes(Calendar.DATE, 40), 0));                     // pariu há 40 dias
        bd.inserir(new Animal("", 11, 11, antes(Calendar.DATE, 100), antes(Calendar.DATE, 19), 0)); // cio previsto
        bd.inserir(new Animal("", 12, 12, antes(Calendar.DATE, 200), antes(Calendar.DATE, 120), 0));
        bd.inserir(new Animal("", 13, 13, antes(Calendar.DATE, 330), antes(Calendar.DATE, 230), 0));
        // Animal 7 gets the heifer menu and is placed at 10 + 83 days, so its date counts as a
        // service date.
        bd.inserir(new Animal("", 7, 7, antes(Calendar.DATE, 10), 0));
        bd.inserir(new Animal("", 8, 8, antes(Calendar.DATE, 270), 0));                      // parto próximo
        bd.closeDB();
        // The layout and the wheel are fetched only after the activity exists.
        main = RodaCrescimentoTest.abre(R.id.nav_roda_reproducao);
        tela = main.findViewById(R.id.roda_reproducao_relative_layout);
        roda = RodaCrescimentoTest.rodaDe(main);
    }

    /**
     * Opens and closes its own connection on each call; for a number with no row the test below
     * expects an Animal whose number is 0.
     */
    static Animal doBanco(int numero) {
        BD bd = new BD(App.getContext());
        bd.openDB();
        Animal a = bd.buscarAnimalNumero(numero);
        bd.closeDB();
        return a;
    }

    @Test
    public void vacasFicamPelasSuasDatas() {
        assertEquals(6, roda.posicionados.size());
        // dias desde o parto (10) ou desde a cobertura mais DIAS_POS_COBERTURA_RODA (7, 8, 11 a 13)
        int[][] esperados = {{10, 40}, {11, 19 + 83}, {12, 120 + 83}, {13, 230 + 83}, {7, 10 + 83}, {8, 270 + 83}};
        // The 1.5° margin is about a day and a half; animal 12, for example, should sit at (120 +
        // 83) × 360 / 365 ≈ 200.2° past 90°.
        for (int[] e : esperados)
            assertEquals("animal " + e[0], e[1] * GRAUS_DIA, anguloDesde90(roda, e[0]), 1.5);
    }

    @Test
    public void toqueAbreOMenuDoEstadoEUmEventoMoveAVaca() {
        // A heifer gets its own list of actions, not the general cow menu.
        float[] novilha = naTela(roda, 7);
        toca(roda, novilha[0], novilha[1]);
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.menu_reproducao_novilha_lista)),
                toStrings(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));

        float[] vaca = naTela(roda, 10);
        toca(roda, vaca[0], vaca[1]);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title ends with the touched animal's number.
        assertTrue(shadowOf(menu).getTitle().toString().endsWith("10"));
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.menu)), toStrings(shadowOf(menu).getItems()));
        // Item 0 records a service today, so state 11 is stored and the animal moves to 0 + 83
        // days.
        registraEvento(main, roda, 10, 0, R.string.cobertura);

        assertEquals(11, doBanco(10).getEstado());
        // The wheel is redrawn before positions are read, so the new date is used.
        desenha(roda);
        assertEquals(83 * GRAUS_DIA, anguloDesde90(roda, 10), 1.5);
    }

    @Test
    public void palpacaoNegativaLevaANovilhaParaARodaDoCrescimento() {
        // Item 1 on the heifer records a negative palpation.
        registraEvento(main, roda, 7, 1, R.string.palpacao_negativa);
        desenha(roda);
        int estado = doBanco(7).getEstado();
        // States 1 to 6 belong to the growth wheel, so the heifer leaves this wheel, and index -1
        // means it is no longer drawn here.
        assertTrue(estado >= 1 && estado <= 6);
        assertEquals(-1, indice(roda, 7));
        // The toast names the new state, and the herd label drops to 5 of 5.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(Constants.ESTADOS[estado] + "."));
        assertEquals(main.getString(R.string.numero_de_animais, "5", "5"), rebanho(tela).getText().toString());
    }

    @Test
    public void removerTiraAVacaDaRoda() {
        float[] vaca = naTela(roda, 12);
        toca(roda, vaca[0], vaca[1]);
        // Each looper idle lets the next dialog appear: first the confirmation, then the result of
        // the positive button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // remover
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, doBanco(12).getNumero()); // sem linha: um Animal novo
        // Five animals remain in the filtered list, none of them number 12.
        assertEquals(5, roda.getAnimaisFiltrados().size());
        for (Animal a : roda.getAnimaisFiltrados()) assertTrue(a.getNumero() != 12);
        assertEquals(main.getString(R.string.numero_de_animais, "5", "5"), rebanho(tela).getText().toString());
    }

    @Test
    public void imagemQueNaoSeGravaNaoEOferecida() throws Exception {
        // Same check as on the growth wheel, through the shared helper.
        RodaCrescimentoTest.capturaQueNaoGrava(main, tela);
    }

    @Test
    public void girarUmaSemanaMudaAData() {
        TextView data = tela.findViewById(android.R.id.text1);
        double antes = anguloDesde90(roda, 12);
        // The seven-day button moves the date forward a week: the label shows today + 7, and each
        // animal turns about 6.9°, checked within 1°.
        tela.findViewById(R.id.roda_sete).performClick();
        desenha(roda);
        assertEquals(Util.formataData(antes(Calendar.DATE, -7)), data.getText().toString());
        assertEquals(antes + 7 * GRAUS_DIA, anguloDesde90(roda, 12), 1);
    }

    @Test
    public void grupoEmLactacaoDeixaOsEstados10a12() {
        // The legend opens the filter dialog; item 1 is the lactation group.
        tela.findViewById(R.id.roda_legenda).performClick();
        ListView lista = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.filtroRodaListView);
        clicaItem(lista, 1); // em lactação
        HashSet<Integer> estados = new HashSet<>();
        for (Animal a : roda.getAnimaisFiltrados()) estados.add(a.getEstado());
        // Of the seeded states, only 10, 11 and 12 stay; 13, 7 and 8 are filtered out.
        assertEquals(new HashSet<>(Arrays.asList(10, 11, 12)), estados);
    }

    @Test
    public void checarAlertasMarcaCioPrevistoEPartoProximo() {
        RodaReproducao reproducao = (RodaReproducao) roda;
        // Flags are cleared first, so only checarAlertas can set them.
        for (Animal a : roda.getAnimais()) a.setAlerta(false);
        reproducao.checarAlertas(roda.getAnimais());
        for (Animal a : roda.getAnimais())
            assertEquals("animal " + a.getNumero(), a.getNumero() == 11 || a.getNumero() == 8, a.isAlerta());
        // a marca é mostrada uma vez, no desenho seguinte
        desenha(roda);
        // Drawing shows the mark once and then clears every flag.
        for (Animal a : roda.getAnimais()) assertFalse(a.isAlerta());
    }
}
