/*
 * Robolectric tests of the herd rules behind the list screens: state-machine transitions and undo,
 * the events offered in each state, the weight class for an age, the angles used on the two wheels
 * and the stored filter selection. Before each test, the setup loads the weight tables, sets kilos
 * and writes the wheel-length preference. Only the weight test changes that preference to 27
 * months. Because the helper writes the value through the context kept by Constants, the next
 * weight check reads it.
 */
package br.brasanix.cnptia.baldecheioreproducao.classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** As regras em que os trabalhos da lista se apoiam. */
@RunWith(RobolectricTestRunner.class)
public class RegrasRebanhoTest {

    /**
     * Writes 24 before every test, so each test starts from the same wheel length whatever an
     * earlier test stored.
     */
    @Before
    public void tabelas() {
        Constants.setTabelasPeso();
        Rebanho.getInstance().updateUnidadePeso(Constants.QUILO);
        mesesRoda("24");
    }

    @Test
    public void transicoesEDesfazer() {
        StateMachine sm = new StateMachine();
        Animal vaca = new Animal("Flor", 10, 10, diasAtras(60), 5);

        // execute returns 0 when the event has no transition from the current state, and the
        // animal keeps state 10.
        assertEquals(0, sm.execute(vaca, Constants.PARTO, Calendar.getInstance())); // sem transição
        assertEquals(10, vaca.getEstado());

        Calendar cobertura = diasAtras(2);
        // A covering from state 10 returns the new state 11 and stores the exact Calendar passed
        // in as the covering date.
        assertEquals(11, sm.execute(vaca, Constants.COBERTURA, cobertura));
        assertEquals(cobertura, vaca.getDataCobertura());
        assertEquals(12, sm.execute(vaca, Constants.PALPACAO_POSITIVA, Calendar.getInstance()));

        // Undo goes back one step, from 12 to 11, and returns the state it restored.
        assertEquals(11, sm.undoExecute(vaca));
        assertEquals(11, vaca.getEstado());
        // A second undo returns 0 and changes nothing, so only one step of history is kept.
        assertEquals(0, sm.undoExecute(vaca)); // só o último evento se desfaz
        assertEquals(11, vaca.getEstado());
    }

    @Test
    public void eventosOferecidosPorEstado() {
        // States 1 and 9 offer no events. The arrays are event codes in ascending order.
        assertArrayEquals(new Integer[]{}, eventos(1));
        assertArrayEquals(new Integer[]{7}, eventos(2));
        assertArrayEquals(new Integer[]{6, 7, 10}, eventos(10));
        assertArrayEquals(new Integer[]{6, 7, 8, 9}, eventos(11));
        assertArrayEquals(new Integer[]{10, 13}, eventos(12));
        assertArrayEquals(new Integer[]{11, 12, 13}, eventos(13));
        assertArrayEquals(new Integer[]{}, eventos(9));

        // listaEventosPossiveis turns the same codes into labels from Constants.EVENTOS. State 13
        // yields codes 11, 12 and 13.
        Animal vaca = new Animal("Malhada", 13, 13, diasAtras(300), diasAtras(250), 5);
        assertArrayEquals(new String[]{Constants.EVENTOS[11], Constants.EVENTOS[12], Constants.EVENTOS[13]},
                Util.listaEventosPossiveis(vaca));
    }

    @Test
    public void classeDePesoNasBordasDaTabelaENasDuasRodas() {
        // Raça média com 12 meses: 249 kg na roda de 24 meses (faixa 236,55 a 261,45).
        assertEquals(Constants.ABAIXO_PESO, classe(236, 12));
        // The band is 249 kg ±5%: 249 × 0.95 = 236.55 and 249 × 1.05 = 261.45. So 237 and 261 fall
        // inside, while 236 and 262 fall outside.
        assertEquals(Constants.PESO_IDEAL, classe(237, 12));
        assertEquals(Constants.PESO_IDEAL, classe(261, 12));
        assertEquals(Constants.ACIMA_PESO, classe(262, 12));
        // Depois do fim da tabela vale o último mês (510 kg).
        assertEquals(Constants.PESO_IDEAL, classe(500, 30));

        // Roda de 27 meses: 221 kg aos 12 meses (faixa 209,95 a 232,05).
        mesesRoda("27");
        // The same 237 kg is ideal on the 24-month wheel but above the 27-month band (221 × 1.05 =
        // 232.05), so the class depends on the stored preference at each call.
        assertEquals(Constants.ACIMA_PESO, classe(237, 12));
        assertEquals(Constants.PESO_IDEAL, classe(232, 12));
        assertEquals(Constants.ABAIXO_PESO, classe(209, 12));
    }

    @Test
    public void posicaoNasRodas() {
        // Crescimento: 15 graus por mês, 12 meses são meia volta.
        float nascimento = Util.converteDataBezerra(new GregorianCalendar(2025, Calendar.NOVEMBER, 3));
        float hoje = Util.converteDataBezerra(new GregorianCalendar(2026, Calendar.NOVEMBER, 3));
        // Adding 360 before the modulo keeps the difference in 0–360 even if the later date maps
        // to a smaller angle.
        assertEquals(180f, (hoje - nascimento + 360f) % 360f, 0.001f);

        // Reprodução: a cobertura fica DIAS_POS_COBERTURA_RODA dias depois do parto; um ano por volta.
        Calendar parto = new GregorianCalendar(2026, Calendar.MARCH, 1);
        Calendar cobertura = new GregorianCalendar(2026, Calendar.MARCH, 1);
        cobertura.add(Calendar.DATE, Constants.DIAS_POS_COBERTURA_RODA);
        // A state-11 date shifted DIAS_POS_COBERTURA_RODA days after the calving lands at the same
        // angle as the state-10 calving, so converteData offsets the angle by state.
        assertEquals(Util.converteData(10, parto), Util.converteData(11, cobertura), 0.001f);
        // A state-15 date one year after the calving gives the same angle as the calving, so one
        // full turn is one year.
        assertEquals(Util.converteData(10, parto), Util.converteData(15, new GregorianCalendar(2027, Calendar.MARCH, 1)), 0.001f);
    }

    @Test
    public void selecaoDosFiltrosDasRodasGuardaAParteDeCadaRoda() {
        Util.inicializaEstadosSelecionados();
        // After initialization, every state from 1 to 15 is selected.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15), Util.getEstadosSelecionados());

        Util.setEstadosSelecionadosReproducao(new ArrayList<>(Arrays.asList(10, 11)));
        Util.setEstadosSelecionadosCrescimento(new ArrayList<>(Arrays.asList(1002)));
        ArrayList<Integer> selecao = Util.getEstadosSelecionados();
        // State 9 went to neither setter but is still selected, while states 1, 7 and 12 are
        // dropped.
        assertTrue(selecao.containsAll(Arrays.asList(9, 10, 11, 1002)));
        assertFalse(selecao.contains(1) || selecao.contains(12) || selecao.contains(7));
    }

    /**
     * A blank animal with only its state set, so the offered events depend on the state alone.
     */
    private static Integer[] eventos(int estado) {
        Animal animal = new Animal();
        animal.setEstado(estado);
        return Util.eventosPossiveisInteiros(animal);
    }

    private static int classe(double pesoKg, int meses) {
        Animal novilha = new Animal();
        novilha.setRaca(Constants.RACA_GIROLANDO);
        Calendar nascimento = Calendar.getInstance();
        nascimento.add(Calendar.MONTH, -meses);
        // The extra three days keep the age safely past the month boundary, so the animal counts
        // as meses whole months old.
        nascimento.add(Calendar.DATE, -3);
        novilha.setDataNascimento(nascimento);
        novilha.setPeso(pesoKg, Constants.QUILO);
        return Util.checkPesoIdade(novilha);
    }

    private static Calendar diasAtras(int dias) {
        Calendar data = Calendar.getInstance();
        data.add(Calendar.DATE, -dias);
        return data;
    }

    // A preferência é lida pelo contexto que Constants guardou.
    private static void mesesRoda(String valor) {
        // commit writes synchronously, so the next weight check already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(Constants.ctx).edit().putString("meses_roda", valor).commit();
    }
}
