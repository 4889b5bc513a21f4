/*
 * Models one animal of the herd: its identity, reproductive or growth state, event dates,
 * counters, weight in kilograms and pounds, and the display values derived from its state.
 * setEstado is the hub: each constructor calls it, directly or through setupAnimal. It reads the
 * date fields to place the animal on the wheel (posicaoRoda), raises the attention level for dry
 * states, and picks cor and the drawable resId. Dates and weight must therefore be stored before
 * the state is set. setupAnimal instead works out a young animal's state from its age, its weight,
 * the size of its breed and the meses_roda preference.
 */
package br.brasanix.cnptia.baldecheioreproducao.classes;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.brasanix.cnptia.baldecheioreproducao.R;

import java.util.Calendar;

public class Animal {

    private int id;
    private String nome;
    private int numero;
    /**
     * Reproductive or growth state. Assign it through setEstado so that posicaoRoda, nivelAtencao,
     * cor, resId and pesoCorreto are recomputed along with it.
     */
    private int estado;
    private int cor;
    /**
     * Every date field starts as a reference to the one Calendar in Constants.DATA_PADRAO. The
     * setters store the Calendar they are given and the getters return the stored reference.
     */
    private Calendar dataParto = Constants.DATA_PADRAO;
    private Calendar dataCio = Constants.DATA_PADRAO;
    private Calendar dataCobertura = Constants.DATA_PADRAO;
    private Calendar dataSecagem = Constants.DATA_PADRAO;
    private Calendar dataNascimento = Constants.DATA_PADRAO;
    private Calendar dataPesagem = Constants.DATA_PADRAO;
    /**
     * The counters start at zero, and their setters assign whatever value they receive without any
     * check.
     */
    private int numDeCios = 0;
    private int numDeAbortos = 0;
    private int numDeCoberturas = 0;
    private boolean abortou = false;

    /**
     * These earlier-value fields are touched in this class only by their own getters and setters,
     * so the code that fills them lies with the callers.
     */
    private int estadoAnterior = 0;
    private int eventoAnterior = 0;
    private boolean mudouEstado = false;
    private boolean alerta = false;
    /**
     * Written only by setEstado, since setResId is private. It stays 0 until setEstado reaches a
     * case that picks an icon.
     */
    private int resId = 0;
    /**
     * Computed by setEstado from a date chosen according to the state.
     */
    private float posicaoRoda;
    private int corAnterior;
    private float posicaoRodaAnterior;
    private int nivelAtencaoAnterior;
    // Cios and abortos before event 8 zeroed them, for StateMachine.undoExecute.
    int numDeCiosAnterior;
    int numDeAbortosAnterior;

    private int camada = 0;
    /**
     * Kept in step with pesoKg by setPeso and setPesoImport. setPesoKg and setPesoLibras each
     * change a single field.
     */
    private double pesoLibras = 0;
    private double pesoKg = 0;
    private int raca = 0;
    private boolean naRodaCerta = true;
    /**
     * Starts at PESO_IDEAL, so a calf whose age check is skipped in setEstado still gets the
     * ideal-weight icon.
     */
    private int pesoCorreto = Constants.PESO_IDEAL;
    private int idFilha = 0;

    private int pesoIdeal=Constants.PESO_IDEAL;

    /**
     * Has no initializer, so it starts at the int default of 0. setEstado can only raise it.
     */
    private int nivelAtencao;


    //construtor da classe
    public Animal() {
        // setEstado(BEZERRA) runs while dataNascimento is still DATA_PADRAO and both weights are
        // still 0 from their field defaults. The setPeso call after it keeps them at 0.
        this.setNome("");
        this.setNumero(0);
        this.setRaca(Constants.RACA_INDEFINIDA);
        this.setEstado(Constants.BEZERRA);
        this.setPeso(0,Constants.QUILO);
        this.setDataCio(Constants.DATA_PADRAO);
        this.setNivelAtencao(Constants.NIVEL_ATENCAO_OK);

    }

    /**
     * The meaning of data depends on estado: calving date for the empty lactating and empty dry
     * cow states, cover date for covered or pregnant heifers, birth date for NOVILHA_VAZIA. In any
     * other state no date is stored, and the attention level stays at its default unless setEstado
     * raises it. For example, with NOVILHA_COBERTA, dataCobertura and dataCio both become data,
     * and posicaoRoda comes from Util.converteData(estado, data).
     */
    public Animal(String nome, int numero, int estado, Calendar data, int raca) {

        if (estado == Constants.VACA_LACTACAO_VAZIA) {

            this.setDataParto(data);
            this.setDataCobertura(Constants.DATA_PADRAO);
            this.setDataCio(Constants.DATA_PADRAO);
            this.setNivelAtencao(Constants.NIVEL_ATENCAO_OK);

        } else if(estado==Constants.NOVILHA_COBERTA || estado==Constants.NOVILHA_PRENHE){

            this.setDataCobertura(data);
            this.setDataParto(Constants.DATA_PADRAO);
            this.setDataCio(data);
            this.setNivelAtencao(Constants.NIVEL_ATENCAO_OK);

        }else if (estado == Constants.VACA_SECA_VAZIA) {

            this.setDataParto(data);
            this.setDataCobertura(Constants.DATA_PADRAO);
            this.setDataCio(Constants.DATA_PADRAO);
            this.setNivelAtencao(Constants.NIVEL_ATENCAO_PERIGO);

        } else if (estado == Constants.NOVILHA_VAZIA) {

            this.setDataParto(Constants.DATA_PADRAO);
            this.setDataCobertura(Constants.DATA_PADRAO);
            this.setDataCio(Constants.DATA_PADRAO);
            this.setDataNascimento(data);
            this.setNivelAtencao(Constants.NIVEL_ATENCAO_OK);

        }
        // The dates above are stored before setEstado is called, because setEstado reads
        // dataParto, dataCobertura or dataNascimento to compute the wheel position.
        this.setNome(nome);
        this.setNumero(numero);
        this.setRaca(raca);
        this.setEstado(estado);


    }

    /**
     * Both dates are stored whatever the state. setEstado then takes the wheel position from
     * dataParto for empty cows and from dataCobertura for covered or pregnant animals.
     */
    public Animal(String nome, int numero, int estado, Calendar dataparto, Calendar dataCobertura, int raca) {


        this.setDataParto(dataparto);
        this.setDataCobertura(dataCobertura);
        // setDataCobertura has already copied the same value into dataCio, so this call changes
        // nothing.
        this.setDataCio(dataCobertura);
        this.setNome(nome);
        this.setNumero(numero);
        this.setRaca(raca);
        this.setEstado(estado);

        // This runs after setEstado and overrides the level it chose: 1 for states 14 and 15, as
        // setEstado gives them.
        if (estado == Constants.VACA_SECA_COBERTA || estado == Constants.VACA_SECA_VAZIA) {
            //setar o nivel de atencao para 1
            this.nivelAtencao=Constants.NIVEL_ATENCAO_PERIGO;
        }else {
            //setar o nivel de atencao para 0
            this.nivelAtencao=Constants.NIVEL_ATENCAO_OK;
        }

    }


    /**
     * Builds a young animal whose state is derived rather than given. Name, number, birth date,
     * weight and breed are all stored before setupAnimal runs, which needs them.
     */
    public Animal(String nome, int numero, Calendar dataNascimento,float peso,int raca) {

        this.setNome(nome);
        this.setNumero(numero);
        this.setDataNascimento(dataNascimento);
        // The weight is read in the herd-wide unit kept by Rebanho and is converted into both
        // weight fields.
        this.setPeso(peso,Rebanho.getInstance().getUnidadePeso());
        this.setRaca(raca);
        //setar estado pela idade e peso
        this.setupAnimal();


    }

    /**
     * Chooses one of six calf or heifer states through age thresholds tested from oldest to
     * youngest; the first threshold met decides. Preconditions: Constants.ctx must hold a Context,
     * raca must be a valid index into TAMANHO_DA_RACA, and dataNascimento and the weight must
     * already be set. Each branch ends in setEstado, so the wheel position, colour and icon are
     * refreshed as well.
     */
    public void setupAnimal() {


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Constants.ctx);
        double pesoKg = this.getPesoKg();
        int pesoRaca = 0;
        // If porte matches none of the three sizes, pesoRaca stays 0, so any weight of zero or
        // more passes the weight tests.
        int porte = Constants.TAMANHO_DA_RACA[this.getRaca()];

        // The age is measured against the current moment. The derived state can therefore change
        // over time, but only when setupAnimal runs again.
        int idade = Util.idadeMesesAnimal(this,Calendar.getInstance());


        // The stored preference text is compared with the vinte_quatro resource text. A missing
        // preference defaults to that text, so the 24-month path is the default. Any other stored
        // value selects the 27-month path.
        if (prefs.getString("meses_roda", Constants.ctx.getString(R.string.vinte_quatro)).equals(Constants.ctx.getString(R.string.vinte_quatro))) {
            // Definir os limites desta forma
            if (porte == Constants.TAMANHO_PEQUENA)  pesoRaca = Constants.RACA_PEQUENA_24_MESES[Constants.QUINZE_MESES];
            else if (porte == Constants.TAMANHO_MEDIA) pesoRaca = Constants.RACA_MEDIA_24_MESES[Constants.QUINZE_MESES];
            else if (porte == Constants.TAMANHO_GRANDE) pesoRaca = Constants.RACA_GRANDE_24_MESES[Constants.QUINZE_MESES];

            // At or past QUINZE_MESES, the weight decides between the two with-age heifer states.
            if (idade >= Constants.QUINZE_MESES) {
                //testa proprio limite
                if (pesoKg >= pesoRaca) {
                    this.setEstado(Constants.NOVILHA_COM_IDADE_COM_PESO);
                } else {
                    this.setEstado(Constants.NOVILHA_COM_IDADE_SEM_PESO);
                }

            } else {
                // This band compares against the same QUINZE_MESES weight, so a younger heifer
                // counts as having the weight only if she already reaches the older heifer's
                // threshold.
                if (idade >= Constants.DOZE_MESES) {
                    //testa o limite fixo
                    if (pesoKg >= pesoRaca) {
                        this.setEstado(Constants.NOVILHA_SEM_IDADE_COM_PESO);
                    } else {
                        this.setEstado(Constants.NOVILHA_SEM_IDADE_SEM_PESO);

                    }

                } else {
                    // Below DOZE_MESES the weight is not tested here. Age alone separates
                    // BEZERRA_PUBERDADE from BEZERRA.
                    if (idade >= Constants.OITO_MESES) {
                        //ta desmamada
                        this.setEstado(Constants.BEZERRA_PUBERDADE);
                    } else {
                        //ta mamando
                        this.setEstado(Constants.BEZERRA);
                    }
                }
            }
        } else {
                // The int age is widened to double for this comparison. For example, an animal of
                // 17 months gives 17 < 18.0 and falls through to the DOZE_MESES test.
                double idadeEsperada = 18.0;
                // Definir os limites desta forma
                if (porte == Constants.TAMANHO_PEQUENA)  pesoRaca = Constants.RACA_PEQUENA_27_MESES[Constants.DEZOITO_MESES];
                else if (porte == Constants.TAMANHO_MEDIA) pesoRaca = Constants.RACA_MEDIA_27_MESES[Constants.DEZOITO_MESES];
                else if (porte == Constants.TAMANHO_GRANDE) pesoRaca = Constants.RACA_GRANDE_27_MESES[Constants.DEZOITO_MESES];

                if (idade >= idadeEsperada) {
                    //testa proprio limite
                    if (pesoKg >= pesoRaca) {
                        this.setEstado(Constants.NOVILHA_COM_IDADE_COM_PESO);
                    } else {
                        this.setEstado(Constants.NOVILHA_COM_IDADE_SEM_PESO);
                    }

                } else {
                    // As in the 24-month branch, the 12-month band reuses the weight threshold of
                    // the older age.
                    if (idade >= Constants.DOZE_MESES) {
                        //testa o limite fixo
                        if (pesoKg >= pesoRaca) {
                            this.setEstado(Constants.NOVILHA_SEM_IDADE_COM_PESO);
                        } else {
                            this.setEstado(Constants.NOVILHA_SEM_IDADE_SEM_PESO);

                        }

                    } else {
                        if (idade >= Constants.OITO_MESES) {
                            //ta desmamada
                            this.setEstado(Constants.BEZERRA_PUBERDADE);
                        } else {
                            //ta mamando
                            this.setEstado(Constants.BEZERRA);
                        }
                    }
                }
        }

    }

    public float getPosicaoRodaAnterior() {
        return posicaoRodaAnterior;
    }

    public void setPosicaoRodaAnterior(float posicaoRodaAnterior) {
        this.posicaoRodaAnterior = posicaoRodaAnterior;
    }

    public int getNivelAtencaoAnterior() {
        return nivelAtencaoAnterior;
    }

    public void setNivelAtencaoAnterior(int nivelAtencaoAnterior) {
        this.nivelAtencaoAnterior = nivelAtencaoAnterior;
    }

    public boolean isAbortou() {
        return abortou;
    }

    public void setAbortou(boolean abortou) {
        this.abortou = abortou;
    }

    public float getPosicaoRoda() {
        return posicaoRoda;
    }

    public void setPosicaoRoda(float posicaoRoda) {
        this.posicaoRoda = posicaoRoda;
    }

    public int getNivelAtencao() {
        return nivelAtencao;
    }

    public void setNivelAtencao(int nivelAtencao) {
        this.nivelAtencao = nivelAtencao;
    }


    public int getNumDeCios() {
        return numDeCios;
    }

    public int getNumDeAbortos() {
        return numDeAbortos;
    }

    public int getNumDeCoberturas() {
        return numDeCoberturas;
    }

    public int getEstadoAnterior() {
        return estadoAnterior;
    }

    public void setEstadoAnterior(int estadoAnterior) {
        this.estadoAnterior = estadoAnterior;
    }

    public int getEventoAnterior() {
        return eventoAnterior;
    }

    public void setEventoAnterior(int eventoAnterior) {
        this.eventoAnterior = eventoAnterior;
    }

    public Calendar getDataParto() {
        return dataParto;
    }

    public void setDataParto(Calendar dataParto) {
        this.dataParto = dataParto;
    }

    public Calendar getDataCio() {
        return dataCio;
    }

    public void setDataCio(Calendar dataCio) {
        this.dataCio = dataCio;
    }

    public Calendar getDataCobertura() {
        return dataCobertura;
    }

    //a data da cobertura eh a mesma que a data do cio, nenhum outro cio acontece entres os acontecimentos anteriores e esse
    public void setDataCobertura(Calendar dataCobertura) {
        this.dataCobertura = dataCobertura;
        this.setDataCio(dataCobertura);
    }

    public int getCor() {
        return cor;
    }

    public void setCor(int cor) {
        this.cor = cor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public int getEstado() {
        return estado;
    }

    //o setar o estado eh onde iremos determinar o nivel de prioridade do animal
    public void setEstado(int estado) {

        this.estado = estado;

        //setar a posicao da roda
        if (estado == Constants.VACA_LACTACAO_VAZIA || estado==Constants.VACA_SECA_VAZIA) {

            // Empty cows, lactating or dry, are placed on the wheel by their calving date.
            this.setPosicaoRoda(Util.converteData(estado, this.dataParto));
        } else if (estado == Constants.VACA_LACTACAO_COBERTA || estado == Constants.VACA_LACTACAO_PRENHE || estado == Constants.VACA_SECA_COBERTA || estado == Constants.VACA_SECA_PRENHE || estado == Constants.NOVILHA_COBERTA || estado == Constants.NOVILHA_PRENHE) {

            // Covered or pregnant animals, cows and heifers alike, are placed by their cover date.
            this.setPosicaoRoda(Util.converteData(estado, this.dataCobertura));



        }else if (estado == Constants.NOVILHA_VAZIA) {

            // An empty heifer is placed by her birth date through the same converteData used for
            // the states above.
            this.setPosicaoRoda(Util.converteData(estado, this.dataNascimento));


        }else{
            // All remaining states, the calf and growing-heifer states, go through
            // converteDataBezerra with the birth date.
            this.setPosicaoRoda(Util.converteDataBezerra(this.dataNascimento));
        }


        //setar o nivel de atencao
        if ( estado == Constants.VACA_SECA_VAZIA || estado == Constants.VACA_SECA_COBERTA) {
            // The level is only ever raised here, never lowered to OK. An animal that leaves a dry
            // state keeps PERIGO until a caller resets it, as the six-argument constructor does.
            this.setNivelAtencao(Constants.NIVEL_ATENCAO_PERIGO);
        }

        // pesoCorreto: 1002 peso certo, 1003 acima, 1004 abaixo
        switch (this.estado) {

            case Constants.VACA_SECA_VAZIA:

                this.setCor(Constants.PRETO);
                this.setResId(R.drawable.ic_vaca_preto_48x48);
                break;

            case Constants.VACA_LACTACAO_VAZIA:

                this.setCor(Constants.VERMELHO);
                this.setResId(R.drawable.ic_vaca_vermelho_48x48);
                break;

            case Constants.NOVILHA_COBERTA:
                this.setCor(Constants.PINK);
                this.setResId(R.drawable.ic_novilha_pink_48x48);
                break;

            case Constants.NOVILHA_PRENHE:

                this.setCor(Constants.HOT_PINK);
                this.setResId(R.drawable.ic_novilha_hot_pink_48x48);
                break;


            case Constants.NOVILHA_VAZIA:
                this.setCor(Constants.BRANCO);
                this.setResId(R.drawable.ico_vaca_branco_borda);
                break;

            case Constants.NOVILHA_SEM_IDADE_SEM_PESO:

                // The result of Util.checkPesoIdade picks one of three icons. Any other result
                // leaves resId at its previous value.
                this.setPesoCorreto(Util.checkPesoIdade(this));
                this.setCor(Constants.AMARELO);
                if(this.getPesoCorreto()==Constants.PESO_IDEAL){
                    this.setResId(R.drawable.ic_bezerra_amarelo_novo_48x48);
                }else if(this.getPesoCorreto()== Constants.ACIMA_PESO){
                    this.setResId(R.drawable.ic_bezerra_triangle_yellow_up_48x48);
                }else if(this.getPesoCorreto()==Constants.ABAIXO_PESO){
                    this.setResId(R.drawable.ic_bezerra_triangle_yellow_down_48x48);
                }

                break;

            case Constants.NOVILHA_SEM_IDADE_COM_PESO:
               this.setPesoCorreto(Util.checkPesoIdade(this));
               this.setCor(Constants.CINZA);
                if(this.getPesoCorreto()==Constants.PESO_IDEAL){
                    this.setResId(R.drawable.ic_bezerra_cinza_novo_48x48);
                }else if(this.getPesoCorreto()== Constants.ACIMA_PESO){
                    this.setResId(R.drawable.ic_bezerra_triangle_gray_up_48x48);
                }else if(this.getPesoCorreto()==Constants.ABAIXO_PESO){
                    this.setResId(R.drawable.ic_bezerra_triangle_gray_down_48x48);
                }
                break;

            case Constants.BEZERRA:
                // The weight check runs only when Util.idadeMesesAnimal gives a non-negative age.
                // Otherwise pesoCorreto keeps its previous value, which starts as PESO_IDEAL.
                if (Util.idadeMesesAnimal(this, Calendar.getInstance()) >= 0) {
                    this.setPesoCorreto(Util.checkPesoIdade(this));
                }
                this.setCor(Constants.AZUL);
                if(this.getPesoCorreto()==Constants.PESO_IDEAL){
                    this.setResId(R.drawable.ic_bezerra_azul_novo_48x48);
                }else if(this.getPesoCorreto()== Constants.ACIMA_PESO){
                    this.setResId(R.drawable.ic_bezerra_triangle_blue_up_48x48);
                }else if(this.getPesoCorreto()==Constants.ABAIXO_PESO){
                    this.setResId(R.drawable.ic_bezerra_triangle_blue_down_48x48);
                }
                break;

            // Shares the blue colour and the icons with BEZERRA, so the two calf states look the
            // same.
            case Constants.BEZERRA_PUBERDADE:
                this.setPesoCorreto(Util.checkPesoIdade(this));
                this.setCor(Constants.AZUL);
                if(this.getPesoCorreto()==Constants.PESO_IDEAL){
                    this.setResId(R.drawable.ic_bezerra_azul_novo_48x48);
                }else if(this.getPesoCorreto()== Constants.ACIMA_PESO){
                    this.setResId(R.drawable.ic_bezerra_triangle_blue_up_48x48);
                }else if(this.getPesoCorreto()==Constants.ABAIXO_PESO){
                    this.setResId(R.drawable.ic_bezerra_triangle_blue_down_48x48);
                }
                break;

            // pesoCorreto is still refreshed, but the icon for this state does not depend on it.
            case Constants.NOVILHA_COM_IDADE_SEM_PESO:
                this.setPesoCorreto(Util.checkPesoIdade(this));
                this.setCor(Constants.VERMELHO);
                this.setResId(R.drawable.ic_bezerra_vermelho_novo_48x48);
                break;

            case Constants.NOVILHA_COM_IDADE_COM_PESO:
                this.setPesoCorreto(Util.checkPesoIdade(this));
                this.setCor(Constants.VERDE);
                this.setResId(R.drawable.ic_bezerra_verde_novo_48x48);
                break;

            case Constants.VACA_LACTACAO_COBERTA:
                this.setCor(Constants.AMARELO);
                this.setResId(R.drawable.ic_vaca_amarelo_48x48);
                break;

            case Constants.VACA_LACTACAO_PRENHE:
                this.setCor(Constants.AZUL);
                this.setResId(R.drawable.ic_vaca_azul_48x48);
                break;

            case Constants.VACA_SECA_PRENHE:

                this.setCor(Constants.VERDE);
                this.setResId(R.drawable.ic_vaca_verde_48x48);
                break;

            case Constants.VACA_SECA_COBERTA:

                this.setCor(Constants.CINZA);
                this.setResId(R.drawable.ic_vaca_cinza_48x48);
                break;

            // An unlisted state leaves cor and resId as they were, though the wheel position above
            // has already been recomputed.
            default:
                break;

        }

    }

    public boolean isMudouEstado() {
        return mudouEstado;
    }

    public void setMudouEstado(boolean mudouEstado) {
        this.mudouEstado = mudouEstado;
    }

    public int getCorAnterior() {
        return corAnterior;
    }

    public void setCorAnterior(int corAnterior) {
        this.corAnterior = corAnterior;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Private, so the icon can change only through setEstado.
     */
    private void setResId(int resId) {
        this.resId = resId;
    }

    public Calendar getDataSecagem() {
        return dataSecagem;
    }

    public void setDataSecagem(Calendar dataSecagem) {
        this.dataSecagem = dataSecagem;
    }

    public void setNumDeCios(int numDeCios) {
        this.numDeCios = numDeCios;
    }

    public void setNumDeAbortos(int numDeAbortos) {
        this.numDeAbortos = numDeAbortos;
    }

    public void setNumDeCoberturas(int numDeCoberturas) {
        this.numDeCoberturas = numDeCoberturas;
    }

    public int getCamada() {
        return camada;
    }

    public void setCamada(int camada) {
        this.camada = camada;
    }

    public boolean isAlerta() {
        return alerta;
    }

    public void setAlerta(boolean alerta) {
        this.alerta = alerta;
    }

    public Calendar getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(Calendar dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    //metodos para manter os pesos coerentes com as unidades (1 = kg, 2 = libras)
    public double getPeso(int UnidadePeso) {
        // Any unit other than QUILO or LIBRAS yields 0.
        if (UnidadePeso == Constants.QUILO) {
            return this.getPesoKg();

        } else if (UnidadePeso == Constants.LIBRAS) {
            return this.getPesoLibras();
        }
        return 0;
    }

    /**
     * Keeps both fields consistent at INDICE_CONVERSAO_QUILO_LIBRA pounds per kg, e.g. 100 kg gives about
     * 220.46 lb. Any other unit changes neither field.
     */
    public void setPeso(double peso, int UnidadePeso) {

        if (UnidadePeso == Constants.QUILO) {
            this.pesoLibras = peso * Constants.INDICE_CONVERSAO_QUILO_LIBRA;
            this.pesoKg = peso;

        } else if (UnidadePeso == Constants.LIBRAS) {
            // Pounds are turned back into kilograms by dividing by the same factor, so a value
            // written in either unit reads back in the other, give or take floating-point
            // rounding.
            this.pesoKg = peso / Constants.INDICE_CONVERSAO_QUILO_LIBRA;
            this.pesoLibras = peso;
        }

    }

    //setar peso kg, quando importar
    public void setPesoImport(double peso) {

        // The value is always treated as kilograms, whatever the herd's unit. For example, 100
        // gives pesoKg 100 and pesoLibras 100 times the conversion factor.
        this.pesoLibras = peso * Constants.INDICE_CONVERSAO_QUILO_LIBRA;
        this.pesoKg = peso;

    }


    /**
     * Only the kilogram field changes. pesoLibras keeps its old value, unlike with setPeso.
     */
    public void setPesoKg(double pesoKg) {
        this.pesoKg = pesoKg;
    }

    /**
     * Only the pound field changes. pesoKg keeps its old value.
     */
    public void setPesoLibras(double pesoLibras) {
        this.pesoLibras = pesoLibras;
    }


    public double getPesoKg() {
        return pesoKg;
    }

    public double getPesoLibras() {
        return pesoLibras;
    }

    public int getRaca() {
        return raca;
    }

    public void setRaca(int raca) {
        this.raca = raca;
    }

    public boolean isNaRodaCerta() {
        return naRodaCerta;
    }

    public void setNaRodaCerta(boolean naRodaCerta) {
        this.naRodaCerta = naRodaCerta;
    }

    public int getPesoCorreto() {
        return this.pesoCorreto;
    }

    /**
     * Overwritten whenever setEstado reaches a calf or heifer case that calls Util.checkPesoIdade.
     */
    public void setPesoCorreto(int pesoCorreto) {
        this.pesoCorreto = pesoCorreto;
    }

    public int getIdFilha() {
        return this.idFilha;
    }

    public void setIdFilha(int idFilha) {
        this.idFilha = idFilha;
    }

    public Calendar getDataPesagem() {
        return dataPesagem;
    }

    public void setDataPesagem(Calendar dataPesagem) {
        this.dataPesagem = dataPesagem;
    }

    /**
     * Kept apart from pesoCorreto. Within this class only this setter and its getter touch it.
     */
    public void setPesoIdeal(int pesoIdeal){
        this.pesoIdeal = pesoIdeal;
    }

    public int getPesoIdeal(){
        return this.pesoIdeal;
    }

}
