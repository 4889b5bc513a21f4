/*
 * Gathers the app's shared constants into static fields that the whole program reads: stage and
 * event indices, localized label arrays, breed weight tables, filter groups, resource ids, colors
 * and error codes. Every label array is filled through ctx during class loading, so the class must
 * first be touched after App can return a usable context, and the labels keep the locale active at
 * that moment. The MIN and MAX weight arrays stay at zero until setTabelasPeso runs, which
 * rebuilds them from the base tables. Initializers run top to bottom, so TITULOS_CHILDS depends on
 * the title array and filter lists declared above it.
 */
package br.brasanix.cnptia.baldecheioreproducao.classes;

import android.content.Context;
import android.os.Environment;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.activities.App;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Classe de Constantes Globais
 *
 */

public class Constants {

    /**
     * Read once, when the class is first loaded; every ctx.getString call in the static
     * initializers below depends on it being non-null at that point.
     */
    static Context ctx = App.getContext();

    //Constantes que definem os indices do vetor de estados, sendo esses estados conhecidos como estagio do animal
    public static final int INVALIDO = 0;
    /**
     * Stage codes run from 0 to 15 without gaps, so each code is also its position in ESTADOS. For
     * example, ESTADOS[VACA_SECA_VAZIA] is ESTADOS[15], the last of its 16 entries.
     */
    public static final int BEZERRA = 1;
    public static final int BEZERRA_PUBERDADE = 2;
    public static final int NOVILHA_SEM_IDADE_SEM_PESO = 3;
    public static final int NOVILHA_SEM_IDADE_COM_PESO = 4;
    public static final int NOVILHA_COM_IDADE_SEM_PESO = 5;
    public static final int NOVILHA_COM_IDADE_COM_PESO = 6;
    public static final int NOVILHA_COBERTA = 7;
    public static final int NOVILHA_PRENHE = 8;
    public static final int NOVILHA_VAZIA = 9;
    public static final int VACA_LACTACAO_VAZIA = 10;
    public static final int VACA_LACTACAO_COBERTA = 11;
    public static final int VACA_LACTACAO_PRENHE = 12;
    public static final int VACA_SECA_PRENHE = 13;
    public static final int VACA_SECA_COBERTA = 14;
    public static final int VACA_SECA_VAZIA = 15;

    //Todos os estagios de vacas (seca e lactacao)
    public static final int[] ESTADOS_VACA = new int[]{
            INVALIDO,
            NOVILHA_COBERTA, NOVILHA_PRENHE, VACA_LACTACAO_VAZIA, VACA_LACTACAO_COBERTA, VACA_LACTACAO_PRENHE,
            VACA_SECA_PRENHE, VACA_SECA_COBERTA, VACA_SECA_VAZIA
    };
    //Ordem do menu suspenso utilizado no listview
    public static final int[] ORDEM_ANTIGA_VACAS = new int[]{
            INVALIDO,
            VACA_LACTACAO_VAZIA, VACA_LACTACAO_COBERTA, VACA_LACTACAO_PRENHE,
            VACA_SECA_PRENHE, VACA_SECA_COBERTA, VACA_SECA_VAZIA,
            NOVILHA_VAZIA, NOVILHA_PRENHE, NOVILHA_COBERTA
    };
    //tradução de termos referentes aos estados
    public static final String[] ESTADOS = new String[]
            {
                    ctx.getString(R.string.invalido),

                    ctx.getString(R.string.bezerra),
                    ctx.getString(R.string.bezerra_puberdade),
                    ctx.getString(R.string.novilha_sem_idade_sem_peso),
                    ctx.getString(R.string.novilha_sem_idade_com_peso),
                    ctx.getString(R.string.novilha_com_idade_sem_peso),
                    ctx.getString(R.string.novilha_com_idade_com_peso),
                    ctx.getString(R.string.novilha_coberta),
                    ctx.getString(R.string.novilha_prenhe),
                    ctx.getString(R.string.novilha_vazia),
                    ctx.getString(R.string.vaca_lactacao_vazia),
                    ctx.getString(R.string.vaca_lactacao_coberta),
                    ctx.getString(R.string.vaca_lactacao_prenhe),
                    ctx.getString(R.string.vaca_seca_prenhe),
                    ctx.getString(R.string.vaca_seca_coberta),
                    ctx.getString(R.string.vaca_seca_vazia),
            };

    //Constantes que definem os indices do vetor de eventos
    public static final int NUM_EVENTOS = 14;
    /**
     * Event codes index EVENTOS directly, which is why that array pads positions 0 to 5 with the
     * invalid label and holds NUM_EVENTOS = 14 entries. For example, EVENTOS[PARTO] is
     * EVENTOS[11], the calving label.
     */
    public static final int PESAGEM = 1;
    public static final int CIO = 6;
    public static final int COBERTURA = 7;
    public static final int PALPACAO_POSITIVA = 8;
    public static final int PALPACAO_NEGATIVA = 9;
    public static final int SECAGEM = 10;
    public static final int PARTO = 11;
    public static final int ABORTO_SEM_LACTACAO = 12;
    public static final int ABORTO_COM_LACTACAO = 13;

    //tradução dos termos referentes aos eventos
    public static final String[] EVENTOS = {
            ctx.getString(R.string.invalido), //Index 0
            ctx.getString(R.string.invalido), //Index 1
            ctx.getString(R.string.invalido), //Index 2
            ctx.getString(R.string.invalido), //Index 3
            ctx.getString(R.string.invalido), //Index 4
            ctx.getString(R.string.invalido), //Index 5
            ctx.getString(R.string.cio),      //Index 6
            ctx.getString(R.string.cobertura),//Index 7
            ctx.getString(R.string.palpacao_positiva), //Index 8
            ctx.getString(R.string.palpacao_negativa), //Index 9
            ctx.getString(R.string.secagem),           //Index 10
            ctx.getString(R.string.parto),             //Index 11
            ctx.getString(R.string.aborto_sem_lactacao), //Index 12
            ctx.getString(R.string.aborto_com_lactacao)  //Index 13
    };

    //Valor do filtro que mostra todos os animais
    public static final int MOSTRAR_TODAS = 1000;

    //Constantes que definem os indices do vetor para geracao de grupo de filtros
    public static final int FILTRO_GRUPO_CRESCIMENTO = 1;
    /**
     * These group numbers match positions in TITULOS_SECOES:
     * TITULOS_SECOES[FILTRO_GRUPO_CRESCIMENTO] is the growth title and
     * TITULOS_SECOES[FILTRO_GRUPO_REPRODUCAO] the reproduction title.
     */
    public static final int FILTRO_GRUPO_REPRODUCAO = 2;

    //Constantes referente a tabela de raças (pesos esperados para definição de estado)
    public static final int PESO_ABAIXO_MINIMO = 0;
    public static final int PESO_ACIMA_MINIMO = 1;
    public static final int PESO_ABAIXO_MINIMO_DOZE_MESES = 3;
    public static final int PESO_ACIMA_MINIMO_DOZE_MESES = 4;

    /**
     * These codes (1001 to 1004) and MOSTRAR_TODAS (1000) lie above the stage range 0 to 15. That
     * lets the filter lists mix them with stage codes as FilterItem values, so any new filter code
     * must also stay outside 0 to 15.
     */
    public static final int ABAIXO_PESO = 1004;
    public static final int ACIMA_PESO = 1003;
    public static final int PESO_IDEAL = 1002;
    public static final int EM_LACTACAO = 1001;

    //Conversão de unidades de medição
    public static final int QUILO = 1;
    public static final int LIBRAS = 2;
    /**
     * Pounds per kilogram: multiplying converts kilograms to pounds, so 100 kg gives 220.46 lb,
     * and dividing goes back.
     */
    public static final float INDICE_CONVERSAO_QUILO_LIBRA = 2.2046f;
    //Porcentagem usada para calcular limites máximo e mínimo de faixa etária
    private static final float FATOR_PESO = 0.05f;


    //Pesos de referencia por mes de idade, conforme o tamanho da raca
    public static final int[] RACA_PEQUENA_24_MESES = new int[]{30, 42, 57, 72, 87, 102, 117, 132, 147, 162, 177, 192, 209, 226,
            243, 266, 280, 298, 316, 337, 358, 379, 403, 427, 450};
    /**
     * Each 24-month table has 25 entries and each 27-month table has 28. setTabelasPeso loops over
     * the length of the small-breed table only, so all three tables of a group must keep the same
     * length.
     */
    public static final int[] RACA_MEDIA_24_MESES = new int[]{35, 48, 65, 81, 101, 119, 138, 157, 176, 194, 212, 230, 249, 269,
            288, 310, 330, 351, 372, 394, 417, 439, 465, 491, 510};
    public static final int[] RACA_GRANDE_24_MESES = new int[]{40, 55, 73, 91, 115, 136, 160, 183, 205, 226, 247, 268, 289, 312, 334,
            356, 380, 404, 428, 452, 476, 500, 527, 555, 580};


    /**
     * Filled only by setTabelasPeso; before that call every entry is 0.0f. The size 25 must equal
     * the length of the 24-month base tables, or the fill loop runs past the end.
     */
    public static final float[] RACA_PEQUENA_24_MESES_MIN = new float[25];
    public static final float[] RACA_MEDIA_24_MESES_MIN = new float[25];
    public static final float[] RACA_GRANDE_24_MESES_MIN = new float[25];

    /**
     * Upper band, 5 percent above each base weight, also written only by setTabelasPeso and sized
     * to the 24-month tables.
     */
    public static final float[] RACA_PEQUENA_24_MESES_MAX = new float[25];
    public static final float[] RACA_MEDIA_24_MESES_MAX = new float[25];
    public static final float[] RACA_GRANDE_24_MESES_MAX = new float[25];

    /**
     * These 27-month tables spread the same range of start and end weights over 28 monthly entries
     * instead of 25. For example, the small table goes from 30 to 450 in both cases.
     */
    public static final int[] RACA_PEQUENA_27_MESES = new int[]{30, 42, 55, 69, 82, 96,
            109, 123, 136, 150, 163, 176, 190, 204, 217, 230, 244, 257, 268, 284,
            300, 315, 330, 354, 378, 402, 426, 450};
    public static final int[] RACA_MEDIA_27_MESES = new int[]{35, 48, 64, 80, 95, 111, 127,
            143, 158, 174, 190, 205, 221, 233, 246, 259, 277, 294, 310, 330, 350, 369,
            389, 413, 437, 463, 489, 510};
    public static final int[] RACA_GRANDE_27_MESES = new int[]{40, 55, 73, 91, 109, 127, 145,
            163, 181, 199, 217, 235, 253, 263, 275, 289, 310, 331, 352, 376, 400,
            424, 448, 472, 496, 524, 552, 580};

    /**
     * Sized 28 to match the 27-month base tables; zero until setTabelasPeso runs.
     */
    public static final float[] RACA_PEQUENA_27_MESES_MIN = new float[28];
    public static final float[] RACA_MEDIA_27_MESES_MIN = new float[28];
    public static final float[] RACA_GRANDE_27_MESES_MIN = new float[28];

    public static final float[] RACA_PEQUENA_27_MESES_MAX = new float[28];
    public static final float[] RACA_MEDIA_27_MESES_MAX = new float[28];
    public static final float[] RACA_GRANDE_27_MESES_MAX = new float[28];

    //Idades em meses
    public static final int QUINZE_MESES = 15;
    public static final int DEZOITO_MESES = 18;
    public static final int DOZE_MESES = 12;
    public static final int OITO_MESES = 8;

    /**
     * Positions in MENSAGENS: MENSAGEM_PADRAO selects the event-registration prompt,
     * MENSAGEM_PARTO the calving alert and MENSAGEM_CIO the heat alert.
     */
    public static final int MENSAGEM_PADRAO = 0;
    public static final int MENSAGEM_PARTO = 1;
    public static final int MENSAGEM_CIO = 2;

    //Duração do ciclos de cio
    public static final int DIAS_MINIMOS_ENTRE_CIOS = 18;
    /**
     * Together with DIAS_MINIMOS_ENTRE_CIOS this gives an 18 to 21 day window after a heat,
     * measured in days.
     */
    public static final int DIAS_MAXIMOS_ENTRE_CIOS = 21;
    //Quantidade de dias após a cobertura para o período do diagnostico
    public static final int DIAS_POS_COBERTURA_RODA = 83;
    //Quantidade de dias após a cobertura para período da secagem
    public static final int DIAS_ENTRE_COBERTURA_E_SECAGEM = 217;
    //Quantidade de dias entre a secagem e o parto
    public static final int DIAS_ENTRE_SECAGEM_E_PARTO = 45;

    //Data do parto (real)
    public static final int DIAS_POS_COBERTURA_REAL = 282;


    //Códigos dos campos do perfil
    static String[] PROFILE_CODES = {"201", "202", "203", "204"};
    /**
     * String resource ids for the same four profile fields, listed in the same order as
     * PROFILE_CODES and CODIGO_PROPRIETARIO through CODIGO_ESTADO. Position i in one array pairs
     * with position i in the other.
     */
    static int[] OLD_PROFILE_CODES = {R.string.proprietario, R.string.propriedade, R.string.cidade, R.string.estado};

    //Posições das colunas dos dados de um animal
    static int NAME_POSITION = 0;
    /**
     * Zero-based indices into a row of eleven animal fields, from name at 0 to weight at 10. They
     * have no access modifier, so only classes in this package see them.
     */
    static int NUMBER_POSITION = 1;
    static int STAGE_POSITION = 2;
    static int BREED_POSITION = 3;
    static int BIRTH_POSITION = 4;
    static int SERVICE_POSITION = 5;
    static int DRYOFF_POSITION = 6;
    static int CALVING_POSITION = 7;
    static int LASTESTRUS_POSITION = 8;
    static int WEIGHTDATE_POSITION = 9;
    static int WEIGHT_POSITION = 10;

    //Versao do projeto e codigos de validacao
    public static final String VERSAO_PROJETO = " 2.5 Rev. 5";
    /**
     * Kept as a String, like several error codes below, so comparisons must use equals against a
     * String rather than an int.
     */
    public static final String CODIGO_VERSAO = "101";

    /**
     * Error codes come in two types: CODIGO_VALIDO and the 107 and 108 codes are Strings, while
     * the others here are ints. A check must compare against the matching type, since "103" never
     * equals the int 103.
     */
    public static final String CODIGO_VALIDO = "0";
    public static final int CODIGO_ERRO_NUMERO = 103;
    public static final int CODIGO_ERRO_ESTAGIO = 104;
    public static final String CODIGO_ERRO_PESAGEM = "107";
    public static final String CODIGO_ERRO_DATA_NASCIMENTO = "108";
    public static final int CODIGO_ERRO_NOME = 109;
    public static final int CODIGO_ERRO = -1;
    public static final int CODIGO_ERRO_STRING = 3;
    public static final int CODIGO_ERRO_ATENCAO = 101;
    /**
     * Lists the 15 stages from BEZERRA to VACA_SECA_VAZIA, leaving out INVALIDO, so position i
     * holds stage code i + 1.
     */
    static int[] STAGES_REFERENCE = new int[]{
            BEZERRA, BEZERRA_PUBERDADE, NOVILHA_SEM_IDADE_SEM_PESO, NOVILHA_SEM_IDADE_COM_PESO,
            NOVILHA_COM_IDADE_SEM_PESO, NOVILHA_COM_IDADE_COM_PESO, NOVILHA_COBERTA, NOVILHA_PRENHE,
            NOVILHA_VAZIA, VACA_LACTACAO_VAZIA, VACA_LACTACAO_COBERTA, VACA_LACTACAO_PRENHE, VACA_SECA_PRENHE,
            VACA_SECA_COBERTA, VACA_SECA_VAZIA,
    };
    /**
     * The names are qualified with Constants because the RACA_* fields are declared further down.
     * They are compile-time constants, so their values 0 to 6 are already set here, and position i
     * holds breed code i.
     */
    static int[] BREEDS_REFERENCE = new int[]{
            Constants.RACA_INDEFINIDA, Constants.RACA_JERSEY, Constants.RACA_GIROLANDO, Constants.RACA_JERSOLANDO, Constants.RACA_SUECO_VERMELHO,
            Constants.RACA_HOLANDES, Constants.RACA_PARDO_SUICO
    };
    //icones do grupo de reproducao (ordem antiga)
    public static final int[] RES_IDS_REPRODUCAO_ANTIGO = new int[]
            {
                    R.drawable.ic_app_64x64,
                    R.drawable.ic_lactacao_48x48,
                    R.drawable.ic_vaca_vermelho_48x48,
                    R.drawable.ic_vaca_amarelo_48x48,
                    R.drawable.ic_vaca_azul_48x48,
                    R.drawable.ic_vaca_verde_48x48,
                    R.drawable.ic_vaca_cinza_48x48,
                    R.drawable.ic_vaca_preto_48x48,
                    R.drawable.ico_vaca_branco_borda,
                    R.drawable.ic_novilha_hot_pink_48x48,
                    R.drawable.ic_novilha_pink_48x48
            };

    //constantes que representam os indices para os icones do display do grupo de crescimento
    public static final int[] RES_IDS_CRESCIMENTO = new int[]
            {
                    R.drawable.ic_app_64x64,
                    R.drawable.ic_vaca_azul_48x48,
                    R.drawable.ic_vaca_azul_48x48,
                    R.drawable.ic_vaca_amarelo_48x48,
                    R.drawable.ic_vaca_laranjac_48x48,
                    R.drawable.ic_vaca_vermelho_48x48,
                    R.drawable.ic_vaca_verde_48x48
            };

    //Icones
    public static final int RESID_AMARELO = R.drawable.ic_vaca_amarelo_48x48;
    public static final int RESID_ANIMAIS_FILTRO = R.drawable.ic_filter_list_black_48dp;
    public static final int RESID_APP_IC = R.drawable.ic_app_64x64;
    public static final int RESID_AZUL = R.drawable.ic_vaca_azul_48x48;
    public static final int RESID_AZUL_ABAIXO = R.drawable.ic_triangle_blue_down_48x48;
    public static final int RESID_AZUL_ACIMA = R.drawable.ic_triangle_blue_up_48x48;
    public static final int RESID_BEZERRA_AMARELO = R.drawable.ic_bezerra_amarelo_novo_48x48;
    public static final int RESID_BEZERRA_AZUL = R.drawable.ic_bezerra_azul_novo_48x48;
    public static final int RESID_BEZERRA_CINZA = R.drawable.ic_bezerra_cinza_novo_48x48;
    public static final int RESID_BEZERRA_VERDE = R.drawable.ic_bezerra_verde_novo_48x48;
    public static final int RESID_BEZERRA_VERMELHO = R.drawable.ic_bezerra_vermelho_novo_48x48;
    public static final int RESID_BRANCO = R.drawable.ico_vaca_branco_borda;
    public static final int RESID_CINZA = R.drawable.ic_vaca_cinza_48x48;
    public static final int RESID_HOT_PINK = R.drawable.ic_novilha_hot_pink_48x48;
    public static final int RESID_LACTACAO = R.drawable.ic_lactacao_48x48;
    public static final int RESID_LARANJA = R.drawable.ic_vaca_laranjac_48x48;
    public static final int RESID_PINK = R.drawable.ic_novilha_pink_48x48;
    public static final int RESID_PRETO = R.drawable.ic_vaca_preto_48x48;
    public static final int RESID_TRIANGULO_AMARELO_ABAIXO = R.drawable.ic_bezerra_triangle_yellow_down_48x48;
    public static final int RESID_TRIANGULO_AMARELO_ACIMA = R.drawable.ic_bezerra_triangle_yellow_up_48x48;
    public static final int RESID_TRIANGULO_AZUL_ABAIXO = R.drawable.ic_bezerra_triangle_blue_down_48x48;
    public static final int RESID_TRIANGULO_AZUL_ACIMA = R.drawable.ic_bezerra_triangle_blue_up_48x48;
    public static final int RESID_TRIANGULO_CINZA_ABAIXO = R.drawable.ic_bezerra_triangle_gray_down_48x48;
    public static final int RESID_TRIANGULO_CINZA_ACIMA = R.drawable.ic_bezerra_triangle_gray_up_48x48;
    public static final int RESID_VERDE = R.drawable.ic_vaca_verde_48x48;
    public static final int RESID_VERMELHO = R.drawable.ic_vaca_vermelho_48x48;

    //Idiomas
    public static final String IDIOMA_PT = "pt";
    /**
     * Two-letter language codes, matched by the splash image fields below.
     */
    public static final String IDIOMA_ES = "es";
    public static final String IDIOMA_DE = "de";
    public static final String IDIOMA_FR = "fr";
    public static final String IDIOMA_EN = "en";

    //Telas de abertura por idioma
    public static final int SPLASH_DE = R.drawable.splash_screen_de;
    /**
     * There is no SPLASH_EN; the English splash image is exposed under the name SPLASH_DEFAULT.
     */
    public static final int SPLASH_DEFAULT = R.drawable.splash_screen_en;
    public static final int SPLASH_ES = R.drawable.splash_screen_es;
    public static final int SPLASH_FR = R.drawable.splash_screen_fr;
    public static final int SPLASH_PT = R.drawable.splash_screen_pt;

    //Códigos dos campos do perfil
    public static final String CODIGO_PROPRIETARIO = "201";
    /**
     * Same values as PROFILE_CODES, in the same order.
     */
    public static final String CODIGO_PROPRIEDADE = "202";
    public static final String CODIGO_CIDADE = "203";
    public static final String CODIGO_ESTADO = "204";

    //Indices das racas
    public static final int RACA_INDEFINIDA = 0;
    /**
     * Breed codes run from 0 to 6 and are used as positions in NOMES_RACAS, TAMANHO_DA_RACA and
     * BREEDS_REFERENCE. All three arrays therefore need one entry per code, in this order.
     */
    public static final int RACA_JERSEY = 1;
    public static final int RACA_GIROLANDO = 2;
    public static final int RACA_JERSOLANDO = 3;
    public static final int RACA_SUECO_VERMELHO = 4;
    public static final int RACA_HOLANDES = 5;
    public static final int RACA_PARDO_SUICO = 6;

    //Chaves das preferencias
    public static final String TAG_PREFERENCES = "Preferências";
    public static final String TAG_MODO_ATIVO = "modo ativo";
    public static final String TAG_ATIVO_REPRODUCAO = "ativo reproducao";

    /**
     * Year used by minDate to build DATA_PADRAO.
     */
    public static final int ANO_MINIMO = 2000;

    //File storage
    public static final String ASSETS_PATH = "file:///android_asset/";
    /**
     * Built once at class load from the external storage root. The trailing slash lets a file name
     * be appended directly.
     */
    public static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/Brasanix/Backup/";
    //Tags para o perfil do usuario
    public static final String PERFIL_PRODUTOR = "NOME_PRODUTOR";
    public static final String PERFIL_PROPRIEDADE = "NOME_PROPRIEDADE";
    public static final String PERFIL_MUNICIPIO = "CIDADE_PRODUTOR";
    public static final String PERFIL_UF = "UF_PRODUTOR";
    //Telas de ajuda
    public static final int AJUDA_LISTA = 0;
    public static final int AJUDA_RODA_REPRODUCAO = 1;
    public static final int AJUDA_RODA_CRESCIMENTO = 2;

    public static final int NIVEL_ATENCAO_OK = 0;
    public static final int NIVEL_ATENCAO_PERIGO = 1;
    //Cores
    public static final int BRANCO = 0xffffffff;

    /**
     * Colors are packed ARGB ints; the leading ff byte makes each one fully opaque.
     */
    public static final int VERDE = 0xff77B250;
    public static final int AZUL_ESCURO = 0xff1565C0;

    /**
     * An int, separate from the Mode.BUSCA enum constant declared at the end of this class.
     */
    public static final int BUSCA = 0;
    public static final int VERMELHO = 0xFFFF0000;
    //Idades do animal
    public static final int IDADE_QUINZE_MESES = 5;
    public static final int IDADE_PUBERDADE = 2;
    //Codigo de requisicao de permissao
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    public static final int NUM_ESTADOS_CRESCIMENTO = 6;
    public static final String SEM_DATA = "";
    public static final int FONT_SIZE = 20;
    //Tamanhos
    public static final int TAMANHO_MAXIMO_NOME = 30;
    /**
     * Breed size codes from small (1) to large (3), used as the values of TAMANHO_DA_RACA.
     */
    public static final int TAMANHO_MEDIA = 2;
    public static final int TAMANHO_PEQUENA = 1;
    public static final int TAMANHO_GRANDE = 3;
    /**
     * Section titles, resolved once at load in the then-current locale. They also serve as the
     * keys of TITULOS_CHILDS, so a lookup must use these exact strings.
     */
    public static final String[] TITULOS_SECOES = new String[]
            {
                    ctx.getString(R.string.filtro_geral),
                    ctx.getString(R.string.filtro_crescimento),
                    ctx.getString(R.string.filtro_reproducao)
            };
    /**
     * A single Calendar shared by all readers. Calendar is mutable, so a caller that changes it
     * changes the default for everyone; copying it first avoids this.
     */
    public static final Calendar DATA_PADRAO = minDate();
    /**
     * Order matches MENSAGEM_PADRAO, MENSAGEM_PARTO and MENSAGEM_CIO (0, 1, 2).
     */
    public static final String[] MENSAGENS = new String[]
            {
                    ctx.getString(R.string.popup_msg_registrar_evento),
                    ctx.getString(R.string.popup_msg_alerta_parto),
                    ctx.getString(R.string.popup_msg_alerta_cio)};

    //Nomes das racas de gados
    public static final String[] NOMES_RACAS = new String[]
            {
                    ctx.getString(R.string.raca_indefinida),
                    ctx.getString(R.string.raca_jersey),
                    ctx.getString(R.string.raca_girolando),
                    ctx.getString(R.string.raca_jersolando),
                    ctx.getString(R.string.raca_sueco_vermelho),
                    ctx.getString(R.string.raca_holandes),
                    ctx.getString(R.string.raca_pardo_suico),
            };

    /**
     * Indexed by breed code. For example, TAMANHO_DA_RACA[RACA_HOLANDES] is TAMANHO_DA_RACA[5],
     * which is TAMANHO_GRANDE (3), while an undefined breed (0) falls back to medium.
     */
    public static final int[] TAMANHO_DA_RACA = new int[]
            {
                    TAMANHO_MEDIA, //Indefinido *Assume média*
                    TAMANHO_PEQUENA, //Pequena
                    TAMANHO_MEDIA, //Média
                    TAMANHO_MEDIA, //Média
                    TAMANHO_MEDIA, //Média
                    TAMANHO_GRANDE, //Grande
                    TAMANHO_GRANDE  //Grande
            };
    /**
     * More String error codes. Like CODIGO_ERRO_PESAGEM, these must be compared as text.
     */
    public static final String CODIGO_ERRO_DATA_COBERTURA = "111";
    public static final String CODIGO_ERRO_DATA_PARTO = "112";
    public static final String CODIGO_ERRO_DATA_PESAGEM = "110";
    public static final int CODIGO_ERRO_CABECALHO = 51;

    public static final int CODIGO_ERRO_RACA = 106;
    /**
     * ARGB colors, fully opaque like those above.
     */
    public static final int PINK = 0xfffce4ec;
    public static final int CINZA = 0xffd3d3d3;
    public static final int HOT_PINK = 0xfff48fb1;
    public static final int AZUL = 0xff00a0ff;
    public static final int AMARELO = 0xfffaf100;
    /**
     * Opaque black; as a signed int this equals -16777216.
     */
    public static final int PRETO = 0xff000000;

    //Itens dos grupos de filtros
    public static final FilterItem[] LISTA_ITENS_FILTRO_REPRODUCAO = new FilterItem[]
            {
                    new FilterItem(ctx.getString(R.string.em_lactacao), EM_LACTACAO, R.drawable.ic_lactacao_48x48),
                    new FilterItem(ctx.getString(R.string.novilha_coberta), NOVILHA_COBERTA, R.drawable.ic_novilha_pink_48x48),
                    new FilterItem(ctx.getString(R.string.novilha_prenhe), NOVILHA_PRENHE, R.drawable.ic_novilha_hot_pink_48x48),
                    new FilterItem(ctx.getString(R.string.vaca_lactacao_vazia), VACA_LACTACAO_VAZIA, R.drawable.ic_vaca_vermelho_48x48),
                    new FilterItem(ctx.getString(R.string.vaca_lactacao_coberta), VACA_LACTACAO_COBERTA, R.drawable.ic_vaca_amarelo_48x48),
                    new FilterItem(ctx.getString(R.string.vaca_lactacao_prenhe), VACA_LACTACAO_PRENHE, R.drawable.ic_vaca_azul_48x48),
                    new FilterItem(ctx.getString(R.string.vaca_seca_prenhe), VACA_SECA_PRENHE, R.drawable.ic_vaca_verde_48x48),
                    new FilterItem(ctx.getString(R.string.vaca_seca_coberta), VACA_SECA_COBERTA, R.drawable.ic_vaca_cinza_48x48),
                    new FilterItem(ctx.getString(R.string.vaca_seca_vazia), VACA_SECA_VAZIA, R.drawable.ic_vaca_preto_48x48)
            };
    /**
     * Mixes growth stage codes with the weight-range codes 1002 to 1004, which is possible because
     * the two ranges do not overlap.
     */
    public static final FilterItem[] LISTA_ITENS_FILTRO_CRESCIMENTO = new FilterItem[]
            {
                    new FilterItem(ctx.getString(R.string.bezerra), BEZERRA, R.drawable.ic_bezerra_azul_novo_48x48),
                    new FilterItem(ctx.getString(R.string.novilha_sem_idade_sem_peso), NOVILHA_SEM_IDADE_SEM_PESO, R.drawable.ic_bezerra_amarelo_novo_48x48),
                    new FilterItem(ctx.getString(R.string.novilha_sem_idade_com_peso), NOVILHA_SEM_IDADE_COM_PESO, R.drawable.ic_bezerra_cinza_novo_48x48),
                    new FilterItem(ctx.getString(R.string.novilha_com_idade_sem_peso), NOVILHA_COM_IDADE_SEM_PESO, R.drawable.ic_bezerra_vermelho_novo_48x48),
                    new FilterItem(ctx.getString(R.string.novilha_com_idade_com_peso), NOVILHA_COM_IDADE_COM_PESO, R.drawable.ic_bezerra_verde_novo_48x48),
                    new FilterItem(ctx.getString(R.string.novilha_abaixo_peso), ABAIXO_PESO, R.drawable.ic_triangle_blue_down_48x48),
                    new FilterItem(ctx.getString(R.string.novilha_acima_peso), ACIMA_PESO, R.drawable.ic_triangle_blue_up_48x48),
                    new FilterItem(ctx.getString(R.string.novilha_peso_ideal), PESO_IDEAL, R.drawable.ic_bezerra_azul_novo_48x48)
            };
    /**
     * One entry holding MOSTRAR_TODAS. It is private, so other classes reach it only through the
     * general section of TITULOS_CHILDS.
     */
    private static final FilterItem[] LISTA_ITENS_MOSTRAR_TODOS = new FilterItem[]
            {
                    new FilterItem(ctx.getString(R.string.mostrar_todas), MOSTRAR_TODAS, R.drawable.ic_filter_list_black_48dp)
            };

    //Associa o titulo de cada secao aos seus itens de filtro
    public static final HashMap<String, FilterItem[]> TITULOS_CHILDS = new HashMap<String, FilterItem[]>() {
        {
            // The map is an anonymous HashMap subclass filled in its instance initializer. It
            // relies on TITULOS_SECOES and the three lists already being built, which holds only
            // while they are declared above it. Keys are localized text, so if two titles
            // translate to the same string the later put replaces the earlier entry.
            put(TITULOS_SECOES[0], LISTA_ITENS_MOSTRAR_TODOS);
            put(TITULOS_SECOES[1], LISTA_ITENS_FILTRO_CRESCIMENTO);
            put(TITULOS_SECOES[2], LISTA_ITENS_FILTRO_REPRODUCAO);
        }
    };

    /**
     * Returns a new Calendar on each call; only the one made during class loading is kept, in
     * DATA_PADRAO.
     */
    private static Calendar minDate() {
        Calendar data = Calendar.getInstance();
        // set(year, month, day) changes only those three fields. The hour, minutes, seconds and
        // milliseconds keep the clock time at creation, so the result is 1 January of ANO_MINIMO
        // at that time of day.
        data.set(ANO_MINIMO, Calendar.JANUARY, 1);
        return data;
    }

    //Calcula os limites minimo e maximo das tabelas de peso a partir do FATOR_PESO
    public static void setTabelasPeso() {
        // Rebuilds every 24-month band from the base tables on each call, so calling it again
        // gives the same values. The bound comes from the small-breed table and is applied to all
        // six target arrays.
        for (int i = 0; i < RACA_PEQUENA_24_MESES.length; i++) {
            // The int weight times the float factor gives a float. For example, a base of 30 gives
            // 30 - 1.5 = 28.5 here and 31.5 in the matching MAX array; for 580 the band is 551 to
            // 609.
            RACA_PEQUENA_24_MESES_MIN[i] = RACA_PEQUENA_24_MESES[i] - RACA_PEQUENA_24_MESES[i] * FATOR_PESO;
            RACA_MEDIA_24_MESES_MIN[i] = RACA_MEDIA_24_MESES[i] - RACA_MEDIA_24_MESES[i] * FATOR_PESO;
            RACA_GRANDE_24_MESES_MIN[i] = RACA_GRANDE_24_MESES[i] - RACA_GRANDE_24_MESES[i] * FATOR_PESO;
            RACA_PEQUENA_24_MESES_MAX[i] = RACA_PEQUENA_24_MESES[i] + RACA_PEQUENA_24_MESES[i] * FATOR_PESO;
            RACA_MEDIA_24_MESES_MAX[i] = RACA_MEDIA_24_MESES[i] + RACA_MEDIA_24_MESES[i] * FATOR_PESO;
            RACA_GRANDE_24_MESES_MAX[i] = RACA_GRANDE_24_MESES[i] + RACA_GRANDE_24_MESES[i] * FATOR_PESO;
        }
        // Same 5 percent band for the 27-month tables, bounded by the small-breed length of 28.
        for (int i = 0; i < RACA_PEQUENA_27_MESES.length; i++) {
            RACA_PEQUENA_27_MESES_MIN[i] = RACA_PEQUENA_27_MESES[i] - RACA_PEQUENA_27_MESES[i] * FATOR_PESO;
            RACA_MEDIA_27_MESES_MIN[i] = RACA_MEDIA_27_MESES[i] - RACA_MEDIA_27_MESES[i] * FATOR_PESO;
            RACA_GRANDE_27_MESES_MIN[i] = RACA_GRANDE_27_MESES[i] - RACA_GRANDE_27_MESES[i] * FATOR_PESO;
            RACA_PEQUENA_27_MESES_MAX[i] = RACA_PEQUENA_27_MESES[i] + RACA_PEQUENA_27_MESES[i] * FATOR_PESO;
            RACA_MEDIA_27_MESES_MAX[i] = RACA_MEDIA_27_MESES[i] + RACA_MEDIA_27_MESES[i] * FATOR_PESO;
            RACA_GRANDE_27_MESES_MAX[i] = RACA_GRANDE_27_MESES[i] + RACA_GRANDE_27_MESES[i] * FATOR_PESO;
        }
    }

    /**
     * Two modes, search and change. Its BUSCA is an enum constant, not the int Constants.BUSCA.
     */
    public enum Mode {
        BUSCA,
        ALTERACAO
    }
}
