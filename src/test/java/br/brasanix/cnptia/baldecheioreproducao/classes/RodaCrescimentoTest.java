/*
 * Robolectric UI tests of the growth wheel opened from the navigation drawer. setUp stores five
 * animals aged 2, 9, 13, 16 and 22 months at their ideal weights, opens MainNavigationActivity on
 * the growth item and draws the Roda once, which fills its lists of placed animals and points.
 * Static helpers find a drawn animal, map its point to screen pixels, tap it, drive the menu and
 * event dialogs, feed search results back and pick started intents. The tests cover the angle per
 * age, the tap menu, turning by a month, covering, the filter, the search and the screenshot
 * sharing.
 */
package br.brasanix.cnptia.baldecheioreproducao.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import androidx.core.content.FileProvider;

import br.brasanix.cnptia.baldecheioreproducao.InicioNavegacaoTest;
import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.activities.App;
import br.brasanix.cnptia.baldecheioreproducao.activities.FiltroRodaAdapter;
import br.brasanix.cnptia.baldecheioreproducao.activities.InfoActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.MainNavigationActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.PopupActivity;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.fragments.OnAnimalsUpdated;

/** A roda do crescimento aberta pela navegação, sobre bezerras e novilhas de várias idades. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RodaCrescimentoTest {

    // idade em meses -> número do animal (100 + idade); pesos da tabela média (peso ideal)
    static final int[] IDADES = {2, 9, 13, 16, 22};
    /**
     * Weights are parallel to IDADES by index, so the animal aged IDADES[i] weighs PESOS[i].
     */
    static final int[] PESOS = {65, 194, 269, 330, 465};

    /**
     * Set anew by setUp before each test.
     */
    MainNavigationActivity main;
    View tela;
    Roda roda;

    /** Prepara o que a abertura (SplashScreen) prepara, grava o rebanho e abre a roda. */
    static void preparaApp() {
        Constants.setTabelasPeso();
        Rebanho.getInstance().updateUnidadePeso(1);
        // Every state starts selected, so all five stored animals pass the wheel filter at first.
        Util.inicializaEstadosSelecionados();
    }

    static Calendar antes(int campo, int quanto) {
        Calendar c = Calendar.getInstance();
        c.add(campo, -quanto);
        return c;
    }

    static MainNavigationActivity abre(int itemNavegacao) {
        // setup() runs the activity up to resumed. Idling the looper runs posted work before and
        // after the menu click.
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(main).clickMenuItem(itemNavegacao);
        ShadowLooper.idleMainLooper();
        return main;
    }

    static Roda rodaDe(Activity main) {
        View frame = main.findViewById(R.id.roda_reproducao_frame);
        // The wheel is the first child of its frame.
        Roda roda = (Roda) ((android.view.ViewGroup) frame).getChildAt(0);
        // Drawing once on a small throwaway bitmap runs onDraw, which fills posicionados and vacas
        // before the tests read them.
        desenha(roda);
        return roda;
    }

    static void desenha(Roda roda) {
        roda.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    static int indice(Roda roda, int numero) {
        // Linear search by animal number. It returns -1 when the animal was not drawn, which the
        // covering test relies on.
        for (int i = 0; i < roda.posicionados.size(); i++)
            if (roda.posicionados.get(i).getNumero() == numero) return i;
        return -1;
    }

    /** Ângulo em que o animal foi desenhado, a partir de hoje (embaixo), em graus. */
    static double anguloDesde90(Roda roda, int numero) {
        // vacas is parallel to posicionados, so the same index gives the animal's drawn point.
        PointF v = roda.vacas.get(indice(roda, numero));
        // atan2 measures from the x axis with y growing downward, so straight below the centre is
        // 90°. Subtracting 90 makes the bottom, today, zero.
        double a = Math.toDegrees(Math.atan2(v.y - roda.centerY, v.x - roda.centerX)) - 90;
        // Java's % keeps the sign, so a raw −30 becomes (−30 % 360 + 360) % 360 = 330.
        return (a % 360 + 360) % 360;
    }

    /** Toque (DOWN e UP) no ponto da tela em que o animal foi desenhado. */
    static void toca(Roda roda, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share the timestamp and point, so the pair reads as a plain tap with no
        // movement.
        roda.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        roda.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the dialog opened by the tap appear before the caller reads it.
        ShadowLooper.idleMainLooper();
    }

    static float[] naTela(Roda roda, int numero) {
        PointF v = roda.vacas.get(indice(roda, numero));
        float[] p = {v.x, v.y};
        // The matrix maps the drawing coordinates to view pixels, including any zoom or pan, so
        // taps and visibility checks use screen positions.
        roda.matrix.mapPoints(p);
        return p;
    }

    @Before
    public void setUp() {
        preparaApp();
        BD bd = new BD(App.getContext());
        bd.openDB();
        for (int i = 0; i < IDADES.length; i++)
            bd.inserir(new Animal(IDADES[i] == 22 ? "Mimosa" : "", 100 + IDADES[i], antes(Calendar.MONTH, IDADES[i]), PESOS[i], 0));
        bd.closeDB();
        main = abre(R.id.nav_roda_crescimento);
        tela = main.findViewById(R.id.roda_reproducao_relative_layout);
        roda = rodaDe(main);
    }

    @Test
    public void cadaAnimalFicaNaFaixaDaSuaIdade() {
        assertEquals(IDADES.length, roda.posicionados.size());
        for (int idade : IDADES) {
            double graus = anguloDesde90(roda, 100 + idade);
            // 15 graus por mês
            assertEquals(idade * 15, graus, 1);
            int estado = roda.posicionados.get(indice(roda, 100 + idade)).getEstado();
            // States up to 2 sit in 0–180° (first 12 months), states 3–4 in 180–225°, and the rest
            // in 225–360°.
            double[] faixa = estado <= 2 ? new double[]{0, 180} : estado <= 4 ? new double[]{180, 225} : new double[]{225, 360};
            assertTrue("estado " + estado + " a " + graus, graus >= faixa[0] && graus < faixa[1]);
        }
    }

    @Test
    public void toqueNoAnimalAbreSeuMenuEAsInformacoes() {
        float[] p = naTela(roda, 102);
        toca(roda, p[0], p[1]);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The menu title ends with the tapped animal's number, and its items are the calf menu
        // array.
        assertTrue(shadowOf(menu).getTitle().toString().endsWith("102"));
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.menu_crescimento_bezerra)),
                toStrings(shadowOf(menu).getItems()));
        // The first item opens InfoActivity with the animal's number in the "numero" extra.
        shadowOf(menu).clickOnItem(0);
        Intent info = proxima(main, InfoActivity.class.getName());
        assertEquals(102, info.getIntExtra("numero", 0));
    }

    @Test
    public void girarUmMesMudaADataEOsAnimais() {
        TextView data = tela.findViewById(android.R.id.text1);
        double antes = anguloDesde90(roda, 109);
        // roda_trinta moves the wheel date one month ahead. The 9-month animal's angle grows by
        // about 15°, with 1.5° tolerance.
        tela.findViewById(R.id.roda_trinta).performClick();
        desenha(roda);
        Calendar mes = Calendar.getInstance();
        mes.add(Calendar.MONTH, 1);
        assertEquals(Util.formataData(mes), data.getText().toString());
        assertEquals(antes + 15, anguloDesde90(roda, 109), 1.5);
        // roda_hoje brings the shown date back to today.
        tela.findViewById(R.id.roda_hoje).performClick();
        assertEquals(Util.formataData(Calendar.getInstance()), data.getText().toString());
    }

    @Test
    public void coberturaLevaANovilhaParaARodaDaReproducao() {
        // The 22-month heifer starts in state 6.
        assertEquals(6, roda.posicionados.get(indice(roda, 122)).getEstado());
        // Item 1 of its menu leads to the event list where the covering is chosen.
        registraEvento(main, roda, 122, 1, R.string.cobertura);
        desenha(roda); // o desenho seguinte não pode mais contar com ela
        // The database now holds state 7, and the heifer is no longer drawn on this wheel.
        assertEquals(7, RodaReproducaoTest.doBanco(122).getEstado());
        assertEquals(-1, indice(roda, 122));
        // Both counts drop to 4, so the covered heifer leaves the total as well as the shown
        // animals.
        assertEquals(main.getString(R.string.numero_de_animais, "4", "4"), rebanho(tela).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(main.getString(R.string.novilha_coberta) + "."));
    }

    @Test
    public void filtroDeixaSoOsEstadosEscolhidos() {
        tela.findViewById(R.id.roda_legenda).performClick();
        AlertDialog filtro = ShadowAlertDialog.getLatestAlertDialog();
        ListView lista = filtro.findViewById(R.id.filtroRodaListView);
        // The first row toggles "show all". Unchecking it clears every state, so no animal is
        // shown.
        clicaItem(lista, 0); // mostrar todas: desmarca tudo
        assertTrue(roda.getAnimaisFiltrados().isEmpty());
        // The calf row adds states 1 and 2, which match the animals aged 2 and 9 months. The count
        // becomes 2 of 5.
        clicaItem(lista, 1); // bezerra (estados 1 e 2)
        assertEquals(2, roda.getAnimaisFiltrados().size());
        for (Animal a : roda.getAnimaisFiltrados()) assertTrue(a.getEstado() <= 2);
        assertEquals(main.getString(R.string.numero_de_animais, "2", "5"), rebanho(tela).getText().toString());
    }

    @Test
    public void mostrarTodasSoFicaMarcadoComTodosOsEstados() {
        // Reabrindo a roda com o estado 6 fora da seleção, "mostrar todas" não pode vir marcado.
        ArrayList<FilterItem> itens = new ArrayList<>(Arrays.asList(Constants.LISTA_ITENS_FILTRO_CRESCIMENTO));
        // Building the adapter alone must update the passed item list. With states 1–5 selected
        // and 6 missing, the "show all" item stays unmarked.
        new FiltroRodaAdapter(main, R.layout.item_filter_lista, new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5)),
                itens, (OnAnimalsUpdated) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container), false);
        assertFalse(itens.get(0).isSelected());
    }

    @Test
    public void buscaLevaAoAnimalOuAvisaQueNaoAchou() {
        // The search must pan the zoomed view until 122 is back inside the wheel's bounds.
        ampliaLongeDe122();
        digitaNaBusca(main, "122");
        desenha(roda);
        assertTrue(dentro(naTela(roda, 122)));

        digitaNaBusca(main, "999");
        // An unknown number shows the erro_localizar toast with the searched text.
        assertEquals(main.getString(R.string.erro_localizar, "999"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buscaPeloNomeComoFoiCadastrado() {
        ampliaLongeDe122();
        digitaNaBusca(main, "Mimosa");
        desenha(roda);
        assertTrue(dentro(naTela(roda, 122)));
    }

    /** Zoom (duplo toque) longe do animal 122, que fica fora da tela. */
    void ampliaLongeDe122() {
        float[] canto = naTela(roda, 109);
        // Two taps at the same point, 80 px above the 9-month animal, form a double tap that zooms
        // in there.
        toca(roda, canto[0], canto[1] - 80);
        toca(roda, canto[0], canto[1] - 80);
        // Zoom must exceed 1.3×, which pushes the 22-month animal off screen.
        assertTrue(roda.saveScale > 1.3f);
        desenha(roda);
        assertFalse(dentro(naTela(roda, 122)));
    }

    /** Abre a busca da roda, digita o texto na PopupActivity, confirma e devolve o resultado à roda. */
    static void digitaNaBusca(Activity main, String texto) {
        main.findViewById(R.id.roda_buscar).performClick();
        // The search button starts PopupActivity in mode 0. The result built by
        // InicioNavegacaoTest.busca is delivered back as if the popup returned OK.
        Intent busca = proxima(main, PopupActivity.class.getName());
        assertEquals(0, busca.getIntExtra("modo", -1));
        shadowOf(main).receiveResult(busca, Activity.RESULT_OK, InicioNavegacaoTest.busca(busca, texto));
        ShadowLooper.idleMainLooper();
    }

    /** Registra pelo item itemMenu do menu do animal o evento cujo texto é o recurso evento, com a data de hoje. */
    static void registraEvento(Activity main, Roda roda, int numero, int itemMenu, int evento) {
        float[] p = naTela(roda, numero);
        toca(roda, p[0], p[1]);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(itemMenu);
        ShadowLooper.idleMainLooper();
        AlertDialog eventos = ShadowAlertDialog.getLatestAlertDialog();
        // The event is picked by its label text rather than its position, so the order of the
        // event list does not matter.
        shadowOf(eventos).clickOnItem(toStrings(shadowOf(eventos).getItems()).indexOf(main.getString(evento)));
        ShadowLooper.idleMainLooper();
        Dialog ultimo = ShadowDialog.getLatestDialog();
        // Some events open a date picker first. Its positive button keeps the default date, which
        // is today.
        if (ultimo instanceof DatePickerDialog) {
            ((DatePickerDialog) ultimo).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // hoje
            ShadowLooper.idleMainLooper();
        }
        // The last alert confirms the event.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static TextView rebanho(View tela) {
        android.view.ViewGroup grupo = (android.view.ViewGroup) tela;
        // The herd count is the second-to-last child of the wheel layout, so this depends on the
        // layout's child order.
        return (TextView) grupo.getChildAt(grupo.getChildCount() - 2);
    }

    @Test
    public void imagemDaTelaEOferecidaPorUmaUriContent() throws Exception {
        // Constants.PATH guarda o armazenamento externo do primeiro teste da JVM e o FileProvider
        // guarda as suas raízes: os dois voltam a ser os do aparelho, como num aparelho de verdade.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.PATH).getParentFile().getParentFile().toPath());
        // FileProvider keeps its path roots in the private static sCache. Clearing it by
        // reflection makes them rebuild from the storage directory set above.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        tela.findViewById(R.id.roda_print).performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // The print button shows a popup. Confirming it starts a chooser whose wrapped intent
        // carries the image in EXTRA_STREAM.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent escolha = proxima(main, Intent.ACTION_CHOOSER);
        Uri uri = ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("br.brasanix.cnptia.baldecheioreproducao.fileprovider", uri.getAuthority());
        // The shared file's path contains "Img_".
        assertNotEquals(-1, uri.getPath().indexOf("Img_"));

        capturaQueNaoGrava(main, tela);
    }

    /** Com um arquivo no lugar da pasta das imagens, a captura avisa que não gravou e não oferece compartilhar. */
    static void capturaQueNaoGrava(Activity main, View tela) throws Exception {
        File pasta = new File(Constants.PATH);
        File[] imagens = pasta.listFiles();
        // listFiles returns null when the path is not a directory or does not exist, so the loop
        // is skipped then.
        if (imagens != null) for (File f : imagens) f.delete();
        pasta.delete();
        pasta.getParentFile().mkdirs();
        // A plain file now sits where the image folder should be, so the folder cannot be used for
        // saving.
        assertTrue(pasta.createNewFile());
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        try {
            tela.findViewById(R.id.roda_print).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(main.getString(R.string.exportar_erro), ShadowToast.getTextOfLatestToast());
            // No new alert dialog opened, because the latest one is still the same object as
            // before the click.
            assertSame(antes, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // The blocking file is removed even if an assertion fails.
            pasta.delete();
        }
    }

    /** Próxima activity iniciada com essa classe ou ação (os pedidos de permissão ficam de lado). */
    static Intent proxima(Activity a, String classeOuAcao) {
        Intent i;
        // Drains the started activities in order and discards non-matching ones, such as
        // permission requests, until one matches by action or by component class name.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (classeOuAcao.equals(i.getAction())
                    || (i.getComponent() != null && classeOuAcao.equals(i.getComponent().getClassName())))
                return i;
        }
        // Fails the test when the queue empties without a match.
        throw new AssertionError("nenhuma activity " + classeOuAcao);
    }

    boolean dentro(float[] p) {
        // Inclusive bounds, so a point exactly on an edge counts as inside the wheel.
        return p[0] >= 0 && p[0] <= roda.getWidth() && p[1] >= 0 && p[1] <= roda.getHeight();
    }

    static void clicaItem(ListView lista, int i) {
        // Takes a freshly built row for position i, with no reused view, and clicks its checkbox
        // rather than the one shown in the dialog.
        View item = lista.getAdapter().getView(i, null, lista);
        item.findViewById(R.id.estadoCheckBox).performClick();
    }

    static ArrayList<String> toStrings(CharSequence[] itens) {
        ArrayList<String> r = new ArrayList<>();
        for (CharSequence c : itens) r.add(c.toString());
        return r;
    }
}
