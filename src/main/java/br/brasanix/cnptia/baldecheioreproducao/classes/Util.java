package br.brasanix.cnptia.baldecheioreproducao.classes;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.activities.InfoActivity;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Métodos utilitários estáticos: datas, idade, peso ideal, posição na roda, eventos possíveis,
 * detalhes do animal e a seleção de estados dos filtros.
 */
public class Util {

    //Estados selecionados nos filtros (lista e rodas)
    private static final ArrayList<Integer> estadosSelecionados = new ArrayList<>();

    //Códigos que cada filtro das rodas controla (o estado 2 segue o 1; o 9 não tem item de filtro)
    private static final List<Integer> CODIGOS_CRESCIMENTO = Arrays.asList(Constants.BEZERRA, Constants.BEZERRA_PUBERDADE, Constants.NOVILHA_SEM_IDADE_SEM_PESO, Constants.NOVILHA_SEM_IDADE_COM_PESO, Constants.NOVILHA_COM_IDADE_SEM_PESO, Constants.NOVILHA_COM_IDADE_COM_PESO, Constants.PESO_IDEAL, Constants.ACIMA_PESO, Constants.ABAIXO_PESO);
    private static final List<Integer> CODIGOS_REPRODUCAO = Arrays.asList(Constants.NOVILHA_COBERTA, Constants.NOVILHA_PRENHE, Constants.VACA_LACTACAO_VAZIA, Constants.VACA_LACTACAO_COBERTA, Constants.VACA_LACTACAO_PRENHE, Constants.VACA_SECA_PRENHE, Constants.VACA_SECA_COBERTA, Constants.VACA_SECA_VAZIA);

    //Tabelas de peso por porte da raça (pequena, média, grande), nas rodas de 24 e de 27 meses
    private static final int[][] REFERENCIA_24_MESES = {Constants.RACA_PEQUENA_24_MESES,
            Constants.RACA_MEDIA_24_MESES, Constants.RACA_GRANDE_24_MESES};
    private static final int[][] REFERENCIA_27_MESES = {Constants.RACA_PEQUENA_27_MESES,
            Constants.RACA_MEDIA_27_MESES, Constants.RACA_GRANDE_27_MESES};
    private static final float[][] MINIMOS_24_MESES = {Constants.RACA_PEQUENA_24_MESES_MIN,
            Constants.RACA_MEDIA_24_MESES_MIN, Constants.RACA_GRANDE_24_MESES_MIN};
    private static final float[][] MAXIMOS_24_MESES = {Constants.RACA_PEQUENA_24_MESES_MAX,
            Constants.RACA_MEDIA_24_MESES_MAX, Constants.RACA_GRANDE_24_MESES_MAX};
    private static final float[][] MINIMOS_27_MESES = {Constants.RACA_PEQUENA_27_MESES_MIN,
            Constants.RACA_MEDIA_27_MESES_MIN, Constants.RACA_GRANDE_27_MESES_MIN};
    private static final float[][] MAXIMOS_27_MESES = {Constants.RACA_PEQUENA_27_MESES_MAX,
            Constants.RACA_MEDIA_27_MESES_MAX, Constants.RACA_GRANDE_27_MESES_MAX};

    //Menor data aceita pela aplicação (data mínima do DatePicker)
    private static final int ANO_MINIMO_SISTEMA = 2011;

    //Graus da roda de crescimento: 24 meses por volta, 15 graus por mês, meio grau por dia
    private static final float GRAUS_MES_CRESCIMENTO = 15f;
    private static final float GRAUS_DIA_CRESCIMENTO = 0.5f;
    //Graus da roda de reprodução: um ano por volta
    private static final float GRAUS_DIA_REPRODUCAO = 360f / 365f;

    /**
     * Data no formato dd/MM/yyyy.
     */
    public static String formataData(Calendar data) {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        formato.setTimeZone(data.getTimeZone());
        return formato.format(data.getTime());
    }

    /**
     * Meses completos entre o nascimento do animal e a data (negativo se nasceu depois dela).
     */
    public static int idadeMesesAnimal(Animal animal, Calendar data) {
        Calendar nascimento = animal.getDataNascimento();
        int meses = (data.get(Calendar.YEAR) - nascimento.get(Calendar.YEAR)) * 12
                + (data.get(Calendar.MONTH) - nascimento.get(Calendar.MONTH));
        if (meses > 0 && data.get(Calendar.DAY_OF_MONTH) < nascimento.get(Calendar.DAY_OF_MONTH)) {
            meses--;
        } else if (meses < 0 && data.get(Calendar.DAY_OF_MONTH) > nascimento.get(Calendar.DAY_OF_MONTH)) {
            meses++;
        }
        return meses;
    }

    /**
     * Compara o peso (kg) do animal com a faixa MIN/MAX da sua idade, do porte da raça e da roda
     * escolhida (24 ou 27 meses). Retorna 1002 (peso ideal), 1003 (acima) ou 1004 (abaixo).
     */
    public static int checkPesoIdade(Animal animal) {
        int idade = idadeMesesAnimal(animal, Calendar.getInstance());
        int porte = Constants.TAMANHO_DA_RACA[animal.getRaca()] - 1;
        boolean vinteQuatro = isRodaVinteQuatroMeses();
        float[] minimos = (vinteQuatro ? MINIMOS_24_MESES : MINIMOS_27_MESES)[porte];
        float[] maximos = (vinteQuatro ? MAXIMOS_24_MESES : MAXIMOS_27_MESES)[porte];

        // Depois do último mês da tabela vale o último limite.
        int mes = Math.max(0, Math.min(idade, minimos.length - 1));
        double pesoKg = animal.getPesoKg();

        if (pesoKg > maximos[mes]) {
            return Constants.ACIMA_PESO;
        } else if (pesoKg < minimos[mes]) {
            return Constants.ABAIXO_PESO;
        }
        return Constants.PESO_IDEAL;
    }

    /**
     * Ângulo da data na roda de reprodução (um ano por volta). Os estados 10 e 15 usam a data do
     * parto e o 9 a data de nascimento; os estados 7, 8 e 11 a 14 usam a data da cobertura, que fica
     * DIAS_POS_COBERTURA_RODA dias depois do parto, de modo que mais DIAS_POS_COBERTURA_REAL dias
     * fecham a volta no próximo parto.
     */
    public static float converteData(int estado, Calendar data) {
        float angulo = (data.get(Calendar.DAY_OF_YEAR) - 1) * GRAUS_DIA_REPRODUCAO;

        if (estado == Constants.NOVILHA_COBERTA || estado == Constants.NOVILHA_PRENHE || (estado >= Constants.VACA_LACTACAO_COBERTA && estado <= Constants.VACA_SECA_COBERTA)) {
            angulo = angulo - Constants.DIAS_POS_COBERTURA_RODA * GRAUS_DIA_REPRODUCAO;
        }
        angulo = angulo % 360f;
        if (angulo < 0) {
            angulo = angulo + 360f;
        }
        return angulo;
    }

    /**
     * Ângulo da data na roda de crescimento: 24 meses por volta, 15 graus por mês. A idade de um
     * animal é o ângulo de hoje menos o ângulo do seu nascimento.
     */
    public static float converteDataBezerra(Calendar data) {
        int meses = (data.get(Calendar.YEAR) * 12 + data.get(Calendar.MONTH)) % 24;
        return meses * GRAUS_MES_CRESCIMENTO + (data.get(Calendar.DAY_OF_MONTH) - 1) * GRAUS_DIA_CRESCIMENTO;
    }

    /**
     * Nomes dos eventos (6 a 13) que o estado do animal aceita, na ordem dos códigos.
     */
    public static String[] listaEventosPossiveis(Animal animal) {
        Integer[] eventos = eventosPossiveisInteiros(animal);
        String[] nomes = new String[eventos.length];

        for (int i = 0; i < eventos.length; i++) {
            nomes[i] = Constants.EVENTOS[eventos[i]];
        }
        return nomes;
    }

    /**
     * Códigos dos eventos (6 a 13) com transição diferente de 0 na matriz da máquina de estados,
     * paralelos a listaEventosPossiveis.
     */
    public static Integer[] eventosPossiveisInteiros(Animal animal) {
        int[] transicoes = new StateMachine().getMatrizEventoEstado()[animal.getEstado()];
        ArrayList<Integer> eventos = new ArrayList<>();

        for (int evento = Constants.CIO; evento <= Constants.ABORTO_COM_LACTACAO; evento++) {
            if (transicoes[evento] != 0) {
                eventos.add(evento);
            }
        }
        return eventos.toArray(new Integer[0]);
    }

    /**
     * Abre a InfoActivity com os dados do animal.
     */
    public static void openInfo(Animal animal, Context ct) {
        Bundle extras = new Bundle();

        Calendar proxCio = (Calendar) animal.getDataCio().clone();
        proxCio.add(Calendar.DATE, Constants.DIAS_MAXIMOS_ENTRE_CIOS);
        Calendar prevParto = (Calendar) animal.getDataCobertura().clone();
        prevParto.add(Calendar.DATE, Constants.DIAS_POS_COBERTURA_REAL);

        extras.putString("nome", animal.getNome());
        extras.putInt("numero", animal.getNumero());
        extras.putInt("estado", animal.getEstado());
        extras.putInt("raca", animal.getRaca());
        extras.putString("dataP", dataInfo(animal.getDataParto(), animal.getDataParto()));
        extras.putString("dataC", dataInfo(animal.getDataCobertura(), animal.getDataCobertura()));
        extras.putString("dataCio", dataInfo(animal.getDataCio(), animal.getDataCio()));
        extras.putString("dataProxCio", dataInfo(animal.getDataCio(), proxCio));
        extras.putString("dataPrevParto", dataInfo(animal.getDataCobertura(), prevParto));
        extras.putString("dataSecagem", dataInfo(animal.getDataSecagem(), animal.getDataSecagem()));
        extras.putString("dataNascimento", dataInfo(animal.getDataNascimento(), animal.getDataNascimento()));
        extras.putString("dataPesagem", dataInfo(animal.getDataPesagem(), animal.getDataPesagem()));
        extras.putInt("icon", animal.getResId());
        extras.putDouble("peso", animal.getPeso(Rebanho.getInstance().getUnidadePeso()));
        extras.putFloat("peso_ideal", pesoReferencia(animal));

        Intent intent = new Intent(ct, InfoActivity.class);
        intent.putExtras(extras);
        ct.startActivity(intent);
    }

    // Data formatada, ou SEM_DATA quando a data de referência é a data padrão (não informada)
    private static String dataInfo(Calendar referencia, Calendar data) {
        if (referencia.get(Calendar.YEAR) <= Constants.ANO_MINIMO) {
            return Constants.SEM_DATA;
        }
        return formataData(data);
    }

    // Peso de referência (kg) para a idade do animal, o porte da raça e a roda escolhida
    private static float pesoReferencia(Animal animal) {
        int porte = Constants.TAMANHO_DA_RACA[animal.getRaca()] - 1;
        int[] tabela = (isRodaVinteQuatroMeses() ? REFERENCIA_24_MESES : REFERENCIA_27_MESES)[porte];
        int mes = Math.max(0, Math.min(idadeMesesAnimal(animal, Calendar.getInstance()), tabela.length - 1));
        return tabela[mes];
    }

    // Preferência "meses_roda": a roda de 24 meses é o padrão
    private static boolean isRodaVinteQuatroMeses() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Constants.ctx);
        String vinteQuatro = Constants.ctx.getString(R.string.vinte_quatro);
        return prefs.getString("meses_roda", vinteQuatro).equals(vinteQuatro);
    }

    /**
     * Cópia dos estados selecionados nos filtros.
     */
    public static ArrayList<Integer> getEstadosSelecionados() {
        return new ArrayList<>(estadosSelecionados);
    }

    /**
     * Seleção do filtro da lista: substitui toda a seleção.
     */
    public static void setEstadosSelecionados(ArrayList<Integer> estados) {
        estadosSelecionados.clear();
        estadosSelecionados.addAll(estados);
    }

    /**
     * Seleção do filtro da roda de crescimento: substitui só os códigos de crescimento.
     */
    public static void setEstadosSelecionadosCrescimento(ArrayList<Integer> estados) {
        estadosSelecionados.removeAll(CODIGOS_CRESCIMENTO);
        estadosSelecionados.addAll(estados);
    }

    /**
     * Seleção do filtro da roda de reprodução: substitui só os estados de reprodução.
     */
    public static void setEstadosSelecionadosReproducao(ArrayList<Integer> estados) {
        estadosSelecionados.removeAll(CODIGOS_REPRODUCAO);
        estadosSelecionados.addAll(estados);
    }

    /**
     * Seleção padrão: todos os estados de 1 a 15.
     */
    public static void inicializaEstadosSelecionados() {
        estadosSelecionados.clear();
        for (int estado = Constants.BEZERRA; estado <= Constants.VACA_SECA_VAZIA; estado++) {
            estadosSelecionados.add(estado);
        }
    }

    /**
     * Falso quando o relógio do aparelho está antes da menor data aceita pela aplicação.
     */
    public static boolean checkSystemDate() {
        return Calendar.getInstance().get(Calendar.YEAR) >= ANO_MINIMO_SISTEMA;
    }

    /**
     * Pede a permissão de escrita quando ela ainda não foi concedida.
     */
    public static void checkPermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Esconde o teclado virtual.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Abre o seletor de arquivos; o arquivo escolhido volta para o onActivityResult da activity com
     * este requestCode (MainNavigationActivity importa o rebanho).
     */
    public static void showFileChooser(int requestCode, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.importar)), requestCode);
    }

    /**
     * Grava o perfil e todos os animais em Constants.PATH, no formato descrito em
     * assets/formato_importacao.html, e mostra onde o arquivo ficou.
     */
    public static void newExportList(Activity activity) {
        ArrayList<Animal> animais = new BD(activity).buscarTodos();

        if (animais.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.exportar_sem_animais), Toast.LENGTH_LONG).show();
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String nomeArquivo = new SimpleDateFormat("ddMMyyyy_HH_mm").format(new Date()) + ".txt";

        try {
            File pasta = new File(Constants.PATH);
            pasta.mkdirs();
            PrintWriter arquivo = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(pasta, nomeArquivo)), "UTF-8"));

            // cabeçalho: versão do formato e do projeto
            arquivo.print(Constants.CODIGO_VERSAO + ";" + Constants.VERSAO_PROJETO + "\n");

            // perfil do produtor
            for (int i = 0; i < Constants.PROFILE_CODES.length; i++) {
                arquivo.print(Constants.PROFILE_CODES[i] + ";" + prefs.getString(CHAVES_PERFIL[i], "") + "\n");
            }

            // um animal por linha, peso em kg
            for (Animal animal : animais) {
                String[] campos = new String[Constants.WEIGHT_POSITION + 1];
                campos[Constants.NAME_POSITION] = animal.getNome();
                campos[Constants.NUMBER_POSITION] = String.valueOf(animal.getNumero());
                campos[Constants.STAGE_POSITION] = String.valueOf(animal.getEstado());
                campos[Constants.BREED_POSITION] = String.valueOf(animal.getRaca());
                campos[Constants.BIRTH_POSITION] = dataExportacao(animal.getDataNascimento());
                campos[Constants.SERVICE_POSITION] = dataExportacao(animal.getDataCobertura());
                campos[Constants.DRYOFF_POSITION] = dataExportacao(animal.getDataSecagem());
                campos[Constants.CALVING_POSITION] = dataExportacao(animal.getDataParto());
                campos[Constants.LASTESTRUS_POSITION] = dataExportacao(animal.getDataCio());
                campos[Constants.WEIGHTDATE_POSITION] = dataExportacao(animal.getDataPesagem());
                campos[Constants.WEIGHT_POSITION] = String.valueOf(animal.getPesoKg());
                arquivo.print(TextUtils.join(";", campos) + "\n");
            }
            arquivo.close();

            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.exportar))
                    .setMessage(activity.getString(R.string.exportar_sucesso, Constants.PATH, nomeArquivo))
                    .setNeutralButton(activity.getString(R.string.ok), null)
                    .show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.exportar_erro), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Agenda a atualização diária dos animais em crescimento (AlarmReceiver). O PendingIntent é
     * sempre o mesmo, então agendar de novo substitui o alarme anterior.
     */
    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // primeira vez à meia-noite seguinte, depois uma vez por dia
        Calendar meiaNoite = Calendar.getInstance();
        meiaNoite.set(Calendar.HOUR_OF_DAY, 0);
        meiaNoite.set(Calendar.MINUTE, 0);
        meiaNoite.set(Calendar.SECOND, 0);
        meiaNoite.set(Calendar.MILLISECOND, 0);
        meiaNoite.add(Calendar.DAY_OF_MONTH, 1);

        alarmManager.setInexactRepeating(AlarmManager.RTC, meiaNoite.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Importa as linhas de um arquivo de rebanho (MainNavigationActivity.onActivityResult). Com
     * qualquer linha errada nada é gravado e cada erro é mostrado com a linha e o código; senão
     * grava os animais e o perfil e diz quantos animais foram importados.
     */
    public static void importarArquivo(Activity activity, ArrayList<String> linhas) {
        StringBuilder erro = new StringBuilder();
        int linha = 0;

        // Arquivo novo: começa pela versão. Arquivo antigo: começa direto pelo perfil, com os
        // campos nomeados pelos textos de OLD_PROFILE_CODES.
        boolean arquivoNovo = !linhas.isEmpty() && linhas.get(0).split(";", -1)[0].trim().equals(Constants.CODIGO_VERSAO);
        if (arquivoNovo) {
            linha = 1;
        } else if (linhas.isEmpty() || campoPerfil(activity, linhas.get(0), false) < 0) {
            erro.append(activity.getString(R.string.importar_erro_linha, 1, String.valueOf(Constants.CODIGO_ERRO_CABECALHO)));
            mostraErroImportacao(activity, erro);
            return;
        }

        // linhas do perfil
        String[] perfil = new String[CHAVES_PERFIL.length];
        int campo;
        while (linha < linhas.size() && (campo = campoPerfil(activity, linhas.get(linha), arquivoNovo)) >= 0) {
            String[] campos = linhas.get(linha).split(";", -1);
            perfil[campo] = campos.length > 1 ? campos[1].trim() : "";
            linha++;
        }

        // linhas dos animais: todas são conferidas antes de gravar qualquer uma
        BD bd = new BD(activity);
        ArrayList<String[]> animais = new ArrayList<>();
        ArrayList<Integer> numerosArquivo = new ArrayList<>();
        bd.openDB();
        for (; linha < linhas.size(); linha++) {
            if (linhas.get(linha).trim().isEmpty()) continue;

            String[] campos = Arrays.copyOf(linhas.get(linha).split(";", -1), Constants.WEIGHT_POSITION + 1);
            for (int i = 0; i < campos.length; i++) {
                campos[i] = campos[i] == null ? "" : campos[i].trim();
            }

            String codigo = validaLinha(campos, bd, numerosArquivo);
            if (codigo.equals(Constants.CODIGO_VALIDO)) {
                animais.add(campos);
            } else {
                erro.append(activity.getString(R.string.importar_erro_linha, linha + 1, codigo)).append("\n");
            }
        }

        if (erro.length() > 0) {
            bd.closeDB();
            mostraErroImportacao(activity, erro);
            return;
        }

        for (String[] campos : animais) {
            bd.inserir(criaAnimal(campos));
        }
        bd.closeDB();

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        for (int i = 0; i < perfil.length; i++) {
            if (perfil[i] != null) editor.putString(CHAVES_PERFIL[i], perfil[i]);
        }
        editor.apply();

        Toast.makeText(activity, activity.getString(R.string.importar_sucesso, animais.size()), Toast.LENGTH_LONG).show();
    }

    //Chaves das preferências do perfil, na ordem de PROFILE_CODES e OLD_PROFILE_CODES
    private static final String[] CHAVES_PERFIL = {Constants.PERFIL_PRODUTOR, Constants.PERFIL_PROPRIEDADE,
            Constants.PERFIL_MUNICIPIO, Constants.PERFIL_UF};

    // Índice do campo do perfil que a linha traz, ou -1 se não é uma linha de perfil
    private static int campoPerfil(Context ctx, String linha, boolean arquivoNovo) {
        String nome = linha.split(";", -1)[0].trim();
        for (int i = 0; i < Constants.PROFILE_CODES.length; i++) {
            if (nome.equalsIgnoreCase(arquivoNovo ? Constants.PROFILE_CODES[i] : ctx.getString(Constants.OLD_PROFILE_CODES[i]))) {
                return i;
            }
        }
        return -1;
    }

    // Confere uma linha de animal; devolve Constants.CODIGO_VALIDO ou o código do primeiro erro
    private static String validaLinha(String[] campos, BD bd, ArrayList<Integer> numerosArquivo) {
        int numero, estado, raca;

        if (campos[Constants.NAME_POSITION].length() > Constants.TAMANHO_MAXIMO_NOME)
            return String.valueOf(Constants.CODIGO_ERRO_NOME);

        // número: inteiro, fora do rebanho e uma vez só no arquivo
        try {
            numero = Integer.parseInt(campos[Constants.NUMBER_POSITION]);
        } catch (NumberFormatException e) {
            return String.valueOf(Constants.CODIGO_ERRO_NUMERO);
        }
        if (!bd.isNumeroValidoParaInsercaoNoRebanho(numero) || numerosArquivo.contains(numero))
            return String.valueOf(Constants.CODIGO_ERRO_NUMERO);
        numerosArquivo.add(numero);

        try {
            estado = Integer.parseInt(campos[Constants.STAGE_POSITION]);
        } catch (NumberFormatException e) {
            estado = Constants.INVALIDO;
        }
        if (!contem(Constants.STAGES_REFERENCE, estado))
            return String.valueOf(Constants.CODIGO_ERRO_ESTAGIO);

        try {
            raca = Integer.parseInt(campos[Constants.BREED_POSITION]);
        } catch (NumberFormatException e) {
            raca = -1;
        }
        if (!contem(Constants.BREEDS_REFERENCE, raca))
            return String.valueOf(Constants.CODIGO_ERRO_RACA);

        try {
            if (lePeso(campos[Constants.WEIGHT_POSITION]) < 0)
                return Constants.CODIGO_ERRO_PESAGEM;
        } catch (NumberFormatException e) {
            return Constants.CODIGO_ERRO_PESAGEM;
        }

        // cada fase exige a data pela qual o cadastro a registra
        if (!dataValida(campos[Constants.BIRTH_POSITION], estado <= Constants.NUM_ESTADOS_CRESCIMENTO || estado == Constants.NOVILHA_VAZIA))
            return Constants.CODIGO_ERRO_DATA_NASCIMENTO;
        if (!dataValida(campos[Constants.WEIGHTDATE_POSITION], false))
            return Constants.CODIGO_ERRO_DATA_PESAGEM;
        if (!dataValida(campos[Constants.SERVICE_POSITION], estado == Constants.NOVILHA_COBERTA || estado == Constants.NOVILHA_PRENHE
                || (estado >= Constants.VACA_LACTACAO_COBERTA && estado <= Constants.VACA_SECA_COBERTA)))
            return Constants.CODIGO_ERRO_DATA_COBERTURA;
        if (!dataValida(campos[Constants.CALVING_POSITION], estado >= Constants.VACA_LACTACAO_VAZIA))
            return Constants.CODIGO_ERRO_DATA_PARTO;

        return Constants.CODIGO_VALIDO;
    }

    // Monta o animal de uma linha já conferida com o construtor que o cadastro usa para a fase
    private static Animal criaAnimal(String[] campos) {
        String nome = campos[Constants.NAME_POSITION];
        int numero = Integer.parseInt(campos[Constants.NUMBER_POSITION]);
        int estado = Integer.parseInt(campos[Constants.STAGE_POSITION]);
        int raca = Integer.parseInt(campos[Constants.BREED_POSITION]);
        double peso = lePeso(campos[Constants.WEIGHT_POSITION]);
        Calendar nascimento = leData(campos[Constants.BIRTH_POSITION]);
        Calendar cobertura = leData(campos[Constants.SERVICE_POSITION]);
        Calendar parto = leData(campos[Constants.CALVING_POSITION]);
        Calendar cio = leData(campos[Constants.LASTESTRUS_POSITION]);

        Animal animal;
        if (estado <= Constants.NUM_ESTADOS_CRESCIMENTO) {
            animal = new Animal(nome, numero, nascimento, (float) peso, raca);
        } else if (estado == Constants.VACA_LACTACAO_VAZIA || estado == Constants.VACA_SECA_VAZIA) {
            animal = new Animal(nome, numero, estado, parto, raca);
        } else if (estado == Constants.VACA_LACTACAO_COBERTA || estado == Constants.VACA_LACTACAO_PRENHE || estado == Constants.VACA_SECA_PRENHE || estado == Constants.VACA_SECA_COBERTA) {
            animal = new Animal(nome, numero, estado, parto, cobertura, raca);
        } else {
            // 7 e 8 pela cobertura, 9 pelo nascimento
            animal = new Animal(nome, numero, estado, estado == Constants.NOVILHA_VAZIA ? nascimento : cobertura, raca);
        }

        // os demais campos do arquivo; o peso vem sempre em kg
        animal.setDataNascimento(nascimento);
        animal.setDataPesagem(leData(campos[Constants.WEIGHTDATE_POSITION]));
        // secagem e último cio não têm código de erro: o que não é data fica sem data
        Calendar secagem = leData(campos[Constants.DRYOFF_POSITION]);
        animal.setDataSecagem(secagem != null ? secagem : Constants.DATA_PADRAO);
        if (cio != null && cio != Constants.DATA_PADRAO) animal.setDataCio(cio);
        animal.setPesoImport(peso);

        // a fase do crescimento sai da idade e do peso em kg, como no cadastro
        if (estado <= Constants.NUM_ESTADOS_CRESCIMENTO) animal.setupAnimal();
        if (estado <= Constants.NOVILHA_PRENHE) animal.setPesoIdeal(checkPesoIdade(animal));

        return animal;
    }

    // Data do arquivo (dd/MM/yyyy); o campo vazio (Constants.SEM_DATA) é a data padrão e o que
    // não é data dá null
    private static Calendar leData(String campo) {
        if (campo.equals(Constants.SEM_DATA)) return Constants.DATA_PADRAO;
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        formato.setLenient(false);
        ParsePosition posicao = new ParsePosition(0);
        Date lida = formato.parse(campo, posicao);
        if (lida == null || posicao.getIndex() != campo.length()) return null;
        Calendar data = Calendar.getInstance();
        data.setTime(lida);
        return data;
    }

    private static boolean dataValida(String campo, boolean obrigatoria) {
        Calendar data = leData(campo);
        return data != null && !(obrigatoria && data == Constants.DATA_PADRAO);
    }

    // Peso do arquivo ou dos formulários de cadastro, com ponto ou vírgula decimal; vazio é 0
    public static double lePeso(String campo) {
        return campo.isEmpty() ? 0 : Double.parseDouble(campo.replace(',', '.'));
    }

    private static boolean contem(int[] valores, int valor) {
        for (int v : valores) {
            if (v == valor) return true;
        }
        return false;
    }

    // Data do animal para o arquivo: vazia quando o animal não tem a data (data padrão)
    private static String dataExportacao(Calendar data) {
        if (data.before(Constants.DATA_PADRAO) || formataData(data).equals(formataData(Constants.DATA_PADRAO)))
            return Constants.SEM_DATA;
        return formataData(data);
    }

    private static void mostraErroImportacao(Activity activity, StringBuilder erro) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.importar_erro_titulo))
                .setMessage(erro.toString().trim())
                .setNeutralButton(activity.getString(R.string.ok), null)
                .show();
    }
}
