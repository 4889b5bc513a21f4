/*
 * Moves an Animal between reproductive states by looking up each event in a transition table, then
 * applies the event's effects to the animal's dates, counters and attention fields. execute saves
 * a one-step snapshot before each accepted transition; undoExecute restores it and clears it, so
 * only the latest accepted event can be undone. checkPeso and checkIdade read the meses_roda
 * preference through Constants.ctx and pick breed-size thresholds. Both feed the resulting events
 * into execute. checkCondition only reports a message code.
 */
package br.brasanix.cnptia.baldecheioreproducao.classes;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import br.brasanix.cnptia.baldecheioreproducao.R;

import java.util.Calendar;

/**
 * The table has 16 rows for states 0 to 15 and 14 columns for events 0 to 13, and indexes outside
 * those ranges throw ArrayIndexOutOfBoundsException in execute. Rows 0 and 9 hold only zeros, so
 * no event leaves those states. Example: row 2, column 4 holds 4, and row 8, column 12 holds 6.
 */
public class StateMachine{
    // linha = estado atual, coluna = evento, valor = novo estado (0 = transição inválida)
    private final int[][] matrizEventoEstado = {   {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                                             {1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                                             {2, 2, 0, 3, 4, 0, 0, 7, 0, 0, 0, 0, 0, 0},
                                             {3, 4, 0, 0, 0, 5, 3, 7, 0, 0, 0, 0, 0, 0},
                                             {3, 4, 0, 0, 0, 6, 4, 7, 0, 0, 0, 0, 0, 0},
                                             {5, 6, 0, 0, 0, 0, 5, 7, 0, 0, 0, 0, 0, 0},
                                             {5, 6, 0, 0, 0, 0, 6, 7, 0, 0, 0, 0, 0, 0},
                                             {0, 0, 0, 0, 0, 0, 7, 7, 8, 6, 0, 0, 0, 0},
                                             {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 6, 10},
                                             {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                                             {0, 0, 0, 0, 0, 0, 10, 11, 0, 0, 15, 0, 0, 0},
                                             {0, 0, 0, 0, 0, 0, 11, 11, 12, 10, 0, 0, 0, 0},
                                             {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 13, 0, 0, 10},
                                             {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 15, 10},
                                             {0, 0, 0, 0, 0, 0, 14, 14, 13, 15, 0, 0, 0, 0},
                                             {0, 0, 0, 0, 0, 0, 15, 14, 0, 0, 0, 0, 0, 0},
                                             };

    /**
     * Returns the table object itself, so a write through it changes every later transition.
     */
    public int[][] getMatrizEventoEstado()
    {
        return matrizEventoEstado;
    }

    /**
     * Returns the new state, or 0 when the table rejects the event, and a rejected event leaves
     * the animal untouched. On success, cor, the event, estado, posicaoRoda and nivelAtencao are
     * saved first. The event's effects run next, then camada is set, and the state is stored last.
     */
    public int execute (Animal animal, int evento, Calendar data){
        int novoEstado = matrizEventoEstado[animal.getEstado()][evento];
        if (novoEstado != 0) {
            // guarde o animal atual antes de alterá-lo
            animal.setCorAnterior(animal.getCor());
            animal.setEventoAnterior(evento);
            animal.setEstadoAnterior(animal.getEstado());
            animal.setPosicaoRodaAnterior(animal.getPosicaoRoda());
            animal.setNivelAtencaoAnterior(animal.getNivelAtencao());
            switch (evento) {
                case Constants.CIO:
                    animal.setDataCio(data);
                    animal.setNumDeCios(animal.getNumDeCios() + 1);
                    break;
                case Constants.COBERTURA:
                    animal.setDataCobertura(data);
                    animal.setNumDeCoberturas(animal.getNumDeCoberturas()+1);
                    // This compares the state before the transition, because setEstado runs only
                    // at the end.
                    if (animal.getEstado() <= Constants.NUM_ESTADOS_CRESCIMENTO)
                        animal.setNaRodaCerta(false);
                    break;
                case Constants.PALPACAO_POSITIVA:
                    // The counts are stashed in the animal's public fields so undoExecute can
                    // bring them back.
                    animal.numDeCiosAnterior = animal.getNumDeCios();
                    animal.numDeAbortosAnterior = animal.getNumDeAbortos();
                    animal.setNumDeCios(0);
                    animal.setNumDeAbortos(0);
                    break;
                case Constants.PALPACAO_NEGATIVA:
                    // From NOVILHA_COBERTA the method returns right after setupAnimal. The camada
                    // rule and setEstado below do not run, so the state is not assigned here.
                    if (animal.getEstado() == Constants.NOVILHA_COBERTA)
                    {
                        animal.setupAnimal();
                        animal.setNaRodaCerta(false);
                        return novoEstado;
                    }
                    break;
                case Constants.SECAGEM:
                    animal.setDataSecagem(data);
                    // After this reset, checkCondition measures the cio gap against the day of
                    // year of DATA_PADRAO.
                    animal.setDataCio(Constants.DATA_PADRAO);
                    break;
                case Constants.PARTO:
                    animal.setDataParto(data);
                    animal.setDataCio(Constants.DATA_PADRAO);
                    animal.setDataSecagem(Constants.DATA_PADRAO);
                    animal.setNivelAtencao(Constants.NIVEL_ATENCAO_OK);

                    break;
                case Constants.ABORTO_SEM_LACTACAO:
                    animal.setNumDeAbortos(animal.getNumDeAbortos()+1);
                    animal.setDataParto(data);
                    animal.setDataCio(Constants.DATA_PADRAO);
                    animal.setNivelAtencao(Constants.NIVEL_ATENCAO_PERIGO);
                    animal.setAbortou(true);
                    // For NOVILHA_PRENHE, camada is set to 10 here because the early return skips
                    // the common camada rule and setEstado.
                    if(animal.getEstado() == Constants.NOVILHA_PRENHE) {
                        animal.setCamada(10);
                        animal.setupAnimal();
                        animal.setNaRodaCerta(false);
                        return novoEstado;
                    }
                    break;
                case Constants.ABORTO_COM_LACTACAO:
                    animal.setNumDeAbortos(animal.getNumDeAbortos()+1);
                    animal.setDataParto(data);
                    animal.setDataCio(Constants.DATA_PADRAO);
                    animal.setNivelAtencao(Constants.NIVEL_ATENCAO_PERIGO);
                    animal.setAbortou(true);
                    break;
            }

            // Camada follows the attention level after the event: 0 for NIVEL_ATENCAO_OK and 10
            // otherwise. Events that leave the level unchanged keep the camada of that level.
            if(animal.getNivelAtencao() == Constants.NIVEL_ATENCAO_OK)
                animal.setCamada(0);
            else
                animal.setCamada(10);

            animal.setEstado(novoEstado);
        }
        return novoEstado;
    }

    /**
     * Reverts the last accepted execute from its snapshot and returns the restored state. It
     * returns 0 when nothing was executed or the last step was already undone, yet corAnterior is
     * overwritten even then. Events without a case below only get nivelAtencao, posicaoRoda,
     * camada and state restored.
     */
    public int undoExecute(Animal animal){
        // voltando um evento
        int estadoAntigo = animal.getEstadoAnterior(); // antigo estado do animal antes da execução do evento
        int novoEstado = 0;
        animal.setCorAnterior(animal.getCor());
        if (estadoAntigo != 0){
            animal.setNivelAtencao(animal.getNivelAtencaoAnterior());
            animal.setPosicaoRoda(animal.getPosicaoRodaAnterior());

            switch(animal.getEventoAnterior()){
                case Constants.CIO:
                    animal.setNumDeCios(animal.getNumDeCios()-1);
                    break;
                case Constants.COBERTURA:
                    animal.setNumDeCoberturas(animal.getNumDeCoberturas()-1);
                    // This uses the saved pre-event state, matching the check that execute made
                    // before its transition.
                    if (estadoAntigo <= Constants.NUM_ESTADOS_CRESCIMENTO)
                        animal.setNaRodaCerta(false);
                    break;
                case Constants.PALPACAO_POSITIVA:
                    animal.setNumDeCios(animal.numDeCiosAnterior);
                    animal.setNumDeAbortos(animal.numDeAbortosAnterior);
                    break;
                case Constants.ABORTO_SEM_LACTACAO:
                    animal.setNumDeAbortos(animal.getNumDeAbortos()-1);
                    // This compares the animal's current state, which at this point is still the
                    // post-event one.
                    if (animal.getEstado() <= Constants.NUM_ESTADOS_CRESCIMENTO)
                        animal.setNaRodaCerta(false);
                    break;
                case Constants.ABORTO_COM_LACTACAO:
                    animal.setNumDeAbortos(animal.getNumDeAbortos()-1);
                    break;
                default:
                    break;
            }
            if(animal.getNivelAtencao() == Constants.NIVEL_ATENCAO_OK)
                animal.setCamada(0);
            else
                animal.setCamada(10);

            novoEstado = estadoAntigo;
            animal.setEstado(novoEstado);
            // Clearing the saved state makes a second undo return 0 with no change.
            animal.setEstadoAnterior(0);
            novoEstado = animal.getEstado();
        }
        return novoEstado;
    }

    /**
     * Sends PESAGEM when pesoKg reaches the breed-size threshold and event 0 otherwise, then
     * refreshes pesoCorreto for young states. Each accepted event replaces the undo snapshot, so
     * this check can take the place of the last user event for undoExecute.
     */
    public void checkPeso(Animal animal)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Constants.ctx);
        int tamanho = Constants.TAMANHO_DA_RACA[animal.getRaca()];
        double pesoEmKg = animal.getPesoKg();
        // The 24-month tables at QUINZE_MESES are used only when the stored string equals the
        // vinte_quatro resource, which is also the default. Any other value uses the 27-month
        // tables at DEZOITO_MESES.
        if (prefs.getString("meses_roda", Constants.ctx.getString(R.string.vinte_quatro)).equals(Constants.ctx.getString(R.string.vinte_quatro)))
        {
            // A size matching none of the three branches sends no event.
            if (tamanho == Constants.TAMANHO_PEQUENA)
            {
                // In the table, event 0 keeps states 1, 2, 3 and 5 and moves 4 to 3 and 6 to 5;
                // from any other state it is rejected.
                if(pesoEmKg >= Constants.RACA_PEQUENA_24_MESES[Constants.QUINZE_MESES])
                    execute(animal, Constants.PESAGEM, Calendar.getInstance());
                else
                    execute(animal, 0, Calendar.getInstance());
            }
            else if (tamanho == Constants.TAMANHO_MEDIA)
            {
                if(pesoEmKg >= Constants.RACA_MEDIA_24_MESES[Constants.QUINZE_MESES])
                    execute(animal, Constants.PESAGEM, Calendar.getInstance());
                else
                    execute(animal, 0, Calendar.getInstance());
            }
            else if(tamanho == Constants.TAMANHO_GRANDE)
            {
                if(pesoEmKg >= Constants.RACA_GRANDE_24_MESES[Constants.QUINZE_MESES])
                    execute(animal, Constants.PESAGEM, Calendar.getInstance());
                else
                    execute(animal, 0, Calendar.getInstance());
            }
        }
        else
        {
            if (tamanho == Constants.TAMANHO_PEQUENA)
            {
                if(pesoEmKg >= Constants.RACA_PEQUENA_27_MESES[Constants.DEZOITO_MESES])
                    execute(animal, Constants.PESAGEM, Calendar.getInstance());
                else
                    execute(animal, 0, Calendar.getInstance());
            }
            else if (tamanho == Constants.TAMANHO_MEDIA)
            {
                if(pesoEmKg >= Constants.RACA_MEDIA_27_MESES[Constants.DEZOITO_MESES])
                    execute(animal, Constants.PESAGEM, Calendar.getInstance());
                else
                    execute(animal, 0, Calendar.getInstance());
            }
            else if(tamanho == Constants.TAMANHO_GRANDE)
            {
                if(pesoEmKg >= Constants.RACA_GRANDE_27_MESES[Constants.DEZOITO_MESES])
                    execute(animal, Constants.PESAGEM, Calendar.getInstance());
                else
                    execute(animal, 0, Calendar.getInstance());
            }
        }
        // This reads the state after the transition above, so an animal just moved out of these
        // states keeps its old pesoCorreto.
        if (animal.getEstado() == Constants.NOVILHA_SEM_IDADE_SEM_PESO || animal.getEstado() == Constants.BEZERRA || animal.getEstado() == Constants.BEZERRA_PUBERDADE)
        {
            animal.setPesoCorreto(Util.checkPesoIdade(animal));
        }
    }

    /**
     * Fires at most one age-driven event per call, and only when the animal is in the state that
     * age window expects. The events are dated with the current time; data only feeds the age
     * calculation.
     */
    public void checkIdade(Animal animal, Calendar data)
    {
        int idadeMeses = Util.idadeMesesAnimal(animal, data);
        int tamanho = Constants.TAMANHO_DA_RACA[animal.getRaca()];
        String mesesRoda = PreferenceManager.getDefaultSharedPreferences(Constants.ctx).getString("meses_roda", Constants.ctx.getString(R.string.vinte_quatro));
        Log.d("TAG",mesesRoda);
        Log.d("TAG","Idade animal: "+idadeMeses+" | Tamanho: "+tamanho+" | Peso: "+animal.getPeso(Rebanho.getInstance().getUnidadePeso()));
        // This stays 0 when the breed size matches none of the three, so any non-negative weight
        // passes the check below and event 4 is sent.
        int peso_total_roda = 0;
        // In the table, event 2 moves state 1 to 2, and event 5 moves state 3 to 5 and state 4 to
        // 6.
        if(mesesRoda.equals(Constants.ctx.getString(R.string.vinte_quatro)))
        {
            if(tamanho == Constants.TAMANHO_PEQUENA)
                peso_total_roda = Constants.RACA_PEQUENA_24_MESES[Constants.QUINZE_MESES];
            else if(tamanho == Constants.TAMANHO_MEDIA)
                peso_total_roda = Constants.RACA_MEDIA_24_MESES[Constants.QUINZE_MESES];
            else if(tamanho == Constants.TAMANHO_GRANDE)
                peso_total_roda = Constants.RACA_GRANDE_24_MESES[Constants.QUINZE_MESES];
            // The windows are half-open: an age equal to DOZE_MESES falls into the next branch,
            // and ages below OITO_MESES send nothing.
            if(idadeMeses >= Constants.OITO_MESES && idadeMeses < Constants.DOZE_MESES )
            {
                if(animal.getEstado() == Constants.BEZERRA)
                    execute(animal, 2, Calendar.getInstance());
            }
            else if(idadeMeses>= Constants.DOZE_MESES && idadeMeses < Constants.QUINZE_MESES)
            {
                // A weight at or above the threshold sends event 4, and a lower weight sends event
                // 3. In the table both events are valid only from state 2, leading to 4 and 3.
                if(animal.getEstado() == Constants.BEZERRA_PUBERDADE)
                    if(animal.getPesoKg() >= peso_total_roda)
                        execute(animal, 4, Calendar.getInstance());
                    else
                        execute(animal, 3, Calendar.getInstance());
            }
            else if(idadeMeses >= Constants.QUINZE_MESES && (animal.getEstado() == Constants.NOVILHA_SEM_IDADE_SEM_PESO || animal.getEstado() == Constants.NOVILHA_SEM_IDADE_COM_PESO))
                execute(animal, 5, Calendar.getInstance());
        }
        else
        {
            if(tamanho == Constants.TAMANHO_PEQUENA)
                peso_total_roda = Constants.RACA_PEQUENA_27_MESES[Constants.DEZOITO_MESES];
            else if(tamanho == Constants.TAMANHO_MEDIA)
                peso_total_roda = Constants.RACA_MEDIA_27_MESES[Constants.DEZOITO_MESES];
            else if(tamanho == Constants.TAMANHO_GRANDE)
                peso_total_roda = Constants.RACA_GRANDE_27_MESES[Constants.DEZOITO_MESES];
            // These are the same windows as the 24-month branch, with the upper bound moved to
            // DEZOITO_MESES to match the threshold index.
            if(idadeMeses >= Constants.OITO_MESES && idadeMeses < Constants.DOZE_MESES )
            {
                if(animal.getEstado() == Constants.BEZERRA)
                    execute(animal, 2, Calendar.getInstance());
            }
            else if(idadeMeses>= Constants.DOZE_MESES && idadeMeses < Constants.DEZOITO_MESES)
            {
                if(animal.getEstado() == Constants.BEZERRA_PUBERDADE)
                    if(animal.getPesoKg() >= peso_total_roda)
                        execute(animal, 4, Calendar.getInstance());
                    else
                        execute(animal, 3, Calendar.getInstance());
            }
            else if(idadeMeses >= Constants.DEZOITO_MESES && (animal.getEstado() == Constants.NOVILHA_SEM_IDADE_SEM_PESO || animal.getEstado() == Constants.NOVILHA_SEM_IDADE_COM_PESO))
                execute(animal, 5, Calendar.getInstance());
        }
    }

    /**
     * Returns a warning code when the day gap since the last cio or drying is out of range, and
     * MENSAGEM_PADRAO otherwise; the animal is not changed. Only the day of year is compared, so
     * years are ignored. Example: a cio on day 360 with today on day 5 gives 355, which is above
     * 347, so MENSAGEM_CIO is returned.
     */
    public int checkCondition(Animal animal, int evento)
    {
        int dataSecagem = animal.getDataSecagem().get(Calendar.DAY_OF_YEAR);
        int dataCio = animal.getDataCio().get(Calendar.DAY_OF_YEAR);
        int dataHoje = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if(evento == Constants.CIO || evento == Constants.COBERTURA){
            // intervalo em dias desde o último cio
            int intervalo = Math.abs(dataHoje - dataCio);
            if(intervalo < Constants.DIAS_MINIMOS_ENTRE_CIOS || intervalo > 347)
                return Constants.MENSAGEM_CIO;
        }
        else if((evento == Constants.PARTO || evento == Constants.ABORTO_COM_LACTACAO) && animal.getEstado() == Constants.VACA_SECA_PRENHE)
        {
            // intervalo em dias desde a secagem
            int intervalo = Math.abs(dataHoje - dataSecagem);
            // The parto check applies only to an animal in VACA_SECA_PRENHE; in any other state
            // these events get the default code.
            if(intervalo < Constants.DIAS_ENTRE_SECAGEM_E_PARTO || intervalo > 320)
                return Constants.MENSAGEM_PARTO;
        }
        return Constants.MENSAGEM_PADRAO;
    }
}
