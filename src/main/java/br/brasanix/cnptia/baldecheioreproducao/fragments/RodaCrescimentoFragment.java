/*
 * Hosts a growth wheel view in a fullscreen fragment and wires floating buttons to rotate it,
 * filter it by state, search for an animal and save a shareable screenshot. Over the wheel it
 * places text with the wheel's current date, the herd counts and producer details read from the
 * default shared preferences. onCreateView builds the filter dialog, the sector angles and colors,
 * and the wheel, and only then calls configurarViewRoda, which reads the wheel's date and animal
 * lists. The estadosSelecionados list goes to both the filter adapter and the wheel, and it is
 * always cleared and refilled in place. Animal-update callbacks, filter callbacks and the search
 * popup's result refilter the wheel and rewrite the herd count label.
 */
package br.brasanix.cnptia.baldecheioreproducao.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.activities.FiltroRodaAdapter;
import br.brasanix.cnptia.baldecheioreproducao.activities.MainNavigationActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.PopupActivity;
import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;
import br.brasanix.cnptia.baldecheioreproducao.classes.RodaCrescimento;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Implements OnAnimalsUpdated because the filter adapter and the wheel are both constructed with
 * this fragment, so they can report filter changes and animal updates back to it.
 */
public class RodaCrescimentoFragment extends Fragment implements OnAnimalsUpdated {

    private static final String TAG = "App";

    // Authority do FileProvider usado para compartilhar a imagem capturada
    private static final String SHARED_PROVIDER_AUTHORITY = "br.brasanix.cnptia.baldecheioreproducao.fileprovider";

    /**
     * Created in onCreateView; every listener and callback below dereferences it, so none of them
     * may run before the view is built.
     */
    private RodaCrescimento controleUI;
    /**
     * Inflated once and reused by every filter dialog, so it must be detached from a previous
     * dialog before it is set again.
     */
    private View layoutFiltro;
    FloatingActionButton busca;
    FloatingActionButton legenda;
    private AlertDialog.Builder popupFiltro;
    private AlertDialog.Builder popupShare;
    ArrayList<Animal> animais;
    FiltroRodaAdapter filtroRodaAdapter;
    ListView listView;
    private TextView data;
    private TextView rebanho;
    private RelativeLayout rodaRelativeLayout;
    /**
     * Kept as strings for the herd label; totalAnimais is set only in configurarViewRoda, while
     * filtroAnimais is also set by OnFilterActivated.
     */
    private String filtroAnimais;
    private String totalAnimais;
    FloatingActionButton avancaSemana;
    FloatingActionButton avancaMes;
    FloatingActionButton hoje;
    FloatingActionButton print;
    /**
     * Set on each capture; the share chooser uses it as its title.
     */
    private String nomeArquivo = "";
    private String currentDateAndTime;
    private File imageFile;
    private FloatingActionsMenu fab;

    /**
     * Final so the same list object stays with the adapter and the wheel; refreshes clear it and
     * add again instead of assigning a new list.
     */
    private final ArrayList<Integer> estadosSelecionados = new ArrayList<>();

    /**
     * Builds the view in a fixed order: dialogs and filter adapter first, then buttons, then the
     * wheel, then the overlay labels, which need the wheel to exist.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_roda, container, false);

        // Recupera dados salvos nas preferências:
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        popupShare = new AlertDialog.Builder(getActivity());
        popupFiltro = new AlertDialog.Builder(getActivity());

        // Inflated without a parent because it is only ever placed inside the filter dialog.
        layoutFiltro = LayoutInflater.from(getContext()).inflate(R.layout.filtro_roda, null);
        listView = layoutFiltro.findViewById(R.id.filtroRodaListView);

        // Inicializa lista dos estados selecionados a partir de Util:
        inicializaEstadosSelecionados();

        // The adapter gets the shared selected-state list, a mutable copy of the filter item
        // constants, this fragment as listener, and false.
        filtroRodaAdapter = new FiltroRodaAdapter(getContext(), R.layout.item_filter_lista,
                estadosSelecionados, new ArrayList<>(Arrays.asList(Constants.LISTA_ITENS_FILTRO_CRESCIMENTO)), this,
                false);

        listView.setAdapter(filtroRodaAdapter);
        popupFiltro.setView(layoutFiltro);

        // The cast requires the host activity to be a MainNavigationActivity; any other host
        // throws ClassCastException here.
        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
        RelativeLayout.LayoutParams layoutParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        FrameLayout layout = view.findViewById(R.id.roda_reproducao_frame);
        rodaRelativeLayout = view.findViewById(R.id.roda_reproducao_relative_layout);
        // Sets the fullscreen flag on the activity window; nothing in this fragment clears it
        // again.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        busca = view.findViewById(R.id.roda_buscar);
        legenda = view.findViewById(R.id.roda_legenda);
        print = view.findViewById(R.id.roda_print);
        avancaSemana = view.findViewById(R.id.roda_sete);
        avancaMes = view.findViewById(R.id.roda_trinta);
        hoje = view.findViewById(R.id.roda_hoje);

        busca.setIcon(R.drawable.ic_busca_animal);
        legenda.setIcon(R.drawable.ic_filter_list_black_48dp);
        print.setIcon(R.drawable.ic_camera_alt_black_24dp);
        avancaSemana.setIcon(R.drawable.update_7);
        avancaMes.setIcon(R.drawable.update_30);
        hoje.setIcon(R.drawable.ic_today_black_24dp);
        fab = view.findViewById(R.id.multiple_actions_left);


        // Define a cor e o ângulo de cada setor
        float[] angles = new float[6];
        // Six sector values; only index 5 depends on the meses_roda preference, which defaults to
        // the vinte_quatro string: 225 when it equals that string, 270 for any other value.
        angles[0] = -1f;
        angles[1] = 17.5f;
        angles[2] = 30f;
        angles[3] = 120f;
        angles[4] = 180f;
        if(prefs.getString("meses_roda", getString(R.string.vinte_quatro)).equals(getString(R.string.vinte_quatro))){
            angles[5] = 225f;
        }else{
            angles[5] = 270f;
        }
        // Indexes 2 and 3 repeat 0 and 1, so the first four sectors alternate between two blues
        // before the yellow and green ones.
        int colors[] = new int[6];
        colors[0] = Constants.AZUL;
        colors[1] = Constants.AZUL_ESCURO;
        colors[2] = colors[0];
        colors[3] = colors[1];
        colors[4] = Constants.AMARELO;
        colors[5] = Constants.VERDE;

        // The wheel receives this fragment, the angles, the colors and the same
        // estadosSelecionados list the adapter holds.
        controleUI = new RodaCrescimento(getContext(), this, 2, false,
                2, angles, colors, estadosSelecionados);
        controleUI.setLayoutParams(layoutParams);
        layout.addView(controleUI);
        controleUI.setToolbar(activity.getToolbar());

        configurarViewRoda();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume()");
    }

    /**
     * Copies Util's current selection without resetting it, unlike the search button, which calls
     * Util.inicializaEstadosSelecionados first.
     */
    private void inicializaEstadosSelecionados(){
        estadosSelecionados.clear();

        // Adiciona a lista de estados ativos para o mapa:
        estadosSelecionados.addAll(Util.getEstadosSelecionados());
    }

    /**
     * Creates the three overlay labels in code, attaches every button listener, fills the labels
     * from the wheel and preferences, hands the labels to the wheel and finally asks for storage
     * permission.
     */
    @SuppressWarnings("ConstantConditions")
    private void configurarViewRoda(){
        data = new TextView(getContext());
        rebanho = new TextView(getContext());
        TextView info = new TextView(getContext());

        // A fixed id is needed because rebanho is placed BELOW data; without an id that rule would
        // have no anchor.
        data.setId(android.R.id.text1);
        data.setText(Util.formataData(controleUI.getHojeRoda().getDataNascimento()));

        RelativeLayout.LayoutParams layoutParamsData = new
                RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The date sits top right, rebanho directly under it on the right, and info at the bottom
        // left.
        layoutParamsData.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsData.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout.LayoutParams layoutParamsInfo = new
                RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParamsInfo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsInfo.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams layoutParamsRebanho = new
                RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParamsRebanho.addRule(RelativeLayout.BELOW, data.getId());
        layoutParamsRebanho.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        legenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view can have only one parent, so reusing layoutFiltro in a new dialog while
                // it is still attached to the old one would throw IllegalStateException.
                if (layoutFiltro.getParent() != null) {
                    ((ViewGroup) layoutFiltro.getParent()).removeView(layoutFiltro);
                }

                // The empty listener only gives the dialog a button that dismisses it.
                popupFiltro.setNeutralButton(getContext().getText(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                popupFiltro.setView(layoutFiltro);
                popupFiltro.show();
            }

        });

        // Resets Util's selection and copies it into the shared list and the adapter, then opens
        // the search popup with request code 1, the code onActivityResult checks.
        busca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reinicia os estados selecionados e atualiza o filtro antes da busca
                Util.inicializaEstadosSelecionados();
                estadosSelecionados.clear();
                estadosSelecionados.addAll(Util.getEstadosSelecionados());
                filtroRodaAdapter.atualizaEstadosSelecionados(estadosSelecionados);

                // Coloca no Bundle os parâmetros a enviar para informar que é uma busca
                Bundle bundle = new Bundle();
                bundle.putString("texto", getString(R.string.busca_animal));
                bundle.putInt("modo", 0);

                // Cria uma nova intent da Activity Popup
                Intent intent = new Intent(getContext(), PopupActivity.class);
                intent.putExtras(bundle);

                // Inicia a Activity Popup
                startActivityForResult(intent, 1);
            }
        });

        // The today button passes 2, the week button 0 and the month button 1; after each rotation
        // the date label is read again from the wheel's current day.
        hoje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controleUI.giraRoda(2);
                data.setText(Util.formataData(controleUI.getHojeRoda().getDataNascimento()));
            }
        });

        avancaSemana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controleUI.giraRoda(0);
                data.setText(Util.formataData(controleUI.getHojeRoda().getDataNascimento()));
            }
        });

        avancaMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controleUI.giraRoda(1);
                data.setText(Util.formataData(controleUI.getHojeRoda().getDataNascimento()));
            }
        });

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The capture continues right after this call; if storage cannot be written, the
                // catch below shows the error toast.
                Util.checkPermissions(getActivity());

                // A producer name "x y" yields Img_x_y_ followed by ddMMyyyy_HH_mm and .jpg; an
                // empty name gives Img__ and the stamp. With minute resolution, two captures
                // within the same minute get the same name, and the second overwrites the first.
                SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HH_mm");
                currentDateAndTime = dateFormat.format(new Date());

                // Recupera dados salvos nas preferências:
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

                String nome = prefs.getString("NOME_PRODUTOR", "");
                nomeArquivo = "Img_" + nome.replace(' ', '_') + "_" + currentDateAndTime + ".jpg";

                // Collapsed without animation right before the window is drawn into the cache
                // below.
                fab.collapseImmediately();

                File dir = new File(Constants.PATH);

                try {
                    imageFile = new File(dir, nomeArquivo);
                    // The decor root covers the whole window, so the overlay labels appear in the
                    // image along with the wheel.
                    View rootView = getActivity().getWindow().getDecorView().getRootView();
                    rootView.setDrawingCacheEnabled(true);
                    Bitmap screenShot = Bitmap.createBitmap(rootView.getDrawingCache());
                    rootView.setDrawingCacheEnabled(false);

                    // mkdirs runs first because createNewFile fails when Constants.PATH does not
                    // exist yet.
                    if(!imageFile.exists()){
                        dir.mkdirs();
                        imageFile.createNewFile();
                    }

                    // The stream is closed even when compress or flush throws.
                    try (FileOutputStream out = new FileOutputStream(imageFile)) {
                        // JPEG at quality 100, the maximum the compress call accepts.
                        screenShot.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    }
                }catch (Throwable e) {
                    // Nothing was saved (no storage permission, or the write failed): no dialog.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.exportar_erro), Toast.LENGTH_LONG).show();
                    return;
                }

                /*
                 * A função FileProvider.getUriForFile() converte um objeto File do tipo "file:" em um
                 * Uri do tipo "content:", o qual permite compartilhar o arquivo com outros apps via read permissions.
                 */
                Uri contentUri = null;
                // getUriForFile throws when the file lies outside the provider's configured paths;
                // contentUri then stays null and the dialog is still shown.
                try{
                    contentUri = FileProvider.getUriForFile(getActivity(), SHARED_PROVIDER_AUTHORITY, imageFile);
                }catch(Exception e){
                    e.printStackTrace();
                }

                // The message string receives the directory and the file name as its two format
                // arguments.
                popupShare.setMessage(String.format(getString(R.string.popup_msg_screenshot),Constants.PATH,nomeArquivo))
                        .setTitle(R.string.popup_titulo_screenshot);

                // The anonymous listener can capture only a final local, and contentUri is
                // assigned twice, so a final copy is taken.
                final Uri finalContentUri = contentUri;
                // The builder is reused across captures; setting the buttons again each time
                // replaces the listeners, so each dialog shares the Uri of its own capture.
                popupShare.setPositiveButton(getString(R.string.compartilhar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Intent intentShare = new Intent();
                        intentShare.setAction(Intent.ACTION_SEND);
                        intentShare.putExtra(Intent.EXTRA_STREAM, finalContentUri);
                        // Any image type is declared, and the chooser is titled with the file
                        // name.
                        intentShare.setType("image/*");
                        startActivity(Intent.createChooser(intentShare, nomeArquivo));
                    }
                });


                popupShare.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                popupShare.show();
            }
        });

        // Both counts are taken once the wheel has been built; the label here always uses the
        // plural format.
        totalAnimais = String.valueOf(controleUI.getAnimais().size());
        filtroAnimais = String.valueOf(controleUI.getAnimaisFiltrados().size());
        rebanho.setText(String.format(getString(R.string.numero_de_animais), this.filtroAnimais, this.totalAnimais));
        rebanho.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        data.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        // Recupera dados salvos nas preferências:
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Missing preferences default to empty strings, so the lines are still built, just blank.
        String nomeProdutor = prefs.getString("NOME_PRODUTOR", "");
        String nomePropriedade = prefs.getString("NOME_PROPRIEDADE", "");
        String cidadeProdutor = prefs.getString("CIDADE_PRODUTOR", "");
        String ufProdutor = prefs.getString("UF_PRODUTOR", "");

        // Name, property and city go on separate lines, and " - " plus the UF is appended only
        // when the UF is set: city "X" with UF "Y" gives "X - Y".
        String infoText = nomeProdutor + " \n" + nomePropriedade + " \n" + cidadeProdutor;
        if(!ufProdutor.isEmpty()){
            infoText += " - " + ufProdutor;
        }

        info.setText(infoText);
        info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        info.setShadowLayer(1.5f, 1, 1, Color.WHITE);

        data.setLayoutParams(layoutParamsData);
        // Padding values are raw pixels, not dp, so spacing varies with screen density.
        data.setPadding(0,25,25, 0);
        rebanho.setLayoutParams(layoutParamsRebanho);
        rebanho.setPadding(0,10,25, 0);
        info.setLayoutParams(layoutParamsInfo);
        info.setPadding(25,0,0,25);
        rodaRelativeLayout.addView(data);
        rodaRelativeLayout.addView(rebanho);
        rodaRelativeLayout.addView(info);

        // The wheel receives the three labels and can update them itself.
        controleUI.setTextViews(data, rebanho, info);

        checkPermissions();
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE with code 1 only when it is not granted and no rationale is
     * due; when a rationale is due, nothing is requested and no explanation is shown here.
     */
    private void checkPermissions() {

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED &&
                // Should we show an explanation?
                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // The request goes through the activity, so the result reaches the activity's
            // permission callback, not onActivityResult.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Exposes the wheel's image view to callers outside the fragment.
     */
    public ImageView getRoda(){
        return controleUI.getRoda();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and relies on controleUI still being set from onCreateView.
        controleUI.resetSaveScale();
        controleUI.hideInfo();
    }

    /**
     * A removal event changes nothing here.
     */
    @Override
    public void OnAnimalRemoved(Animal selectedAnimal) {

    }

    @Override
    public void OnAnimalUpdated(Animal animalAtualizado) {
        // Removing before adding replaces an entry equal to the updated animal instead of
        // duplicating it; the updated animal ends up last in the list. One that an event moved to
        // the reproduction wheel (naRodaCerta false) is not added back.
        controleUI.getAnimais().remove(animalAtualizado);
        if (animalAtualizado.isNaRodaCerta())
            controleUI.getAnimais().add(animalAtualizado);
        // Refiltered as the filter does, which also refreshes the herd count; a copy, since the
        // wheel empties its own list before filling it.
        OnFilterActivatedListaEstadosFiltrados(new ArrayList<>(estadosSelecionados));
        controleUI.rebuildArray();
    }

    /**
     * Refilters the wheel by state and rewrites the label. The singular format is chosen by the
     * total count, not the filtered one: total 1 and filtered 0 use the singular string with "0"
     * and "1".
     */
    @Override
    public void OnFilterActivatedListaEstadosFiltrados(ArrayList<Integer> listaEstadosFiltrados) {
        controleUI.filtrarAnimais(listaEstadosFiltrados);
        String animaisTotal = String.valueOf(controleUI.getAnimais().size());
        String animaisFiltrado = String.valueOf(controleUI.getAnimaisFiltrados().size());
        if(controleUI.getAnimais().size() == 1){
            rebanho.setText(String.format(getString(R.string.numero_de_animais_singular), animaisFiltrado, animaisTotal));
        }else{
            rebanho.setText(String.format(getString(R.string.numero_de_animais), animaisFiltrado, animaisTotal));
        }
    }

    @Override
    public void OnFilterActivated(ArrayList<Animal> animaisFiltrados) {
        // Takes a list that is already filtered; the total shown is the totalAnimais string stored
        // in configurarViewRoda, not a fresh count, and the format is always plural.
        controleUI.filtrar(animaisFiltrados);
        filtroAnimais = String.valueOf(animaisFiltrados.size());
        rebanho.setText(String.format(getString(R.string.numero_de_animais), this.filtroAnimais, this.totalAnimais));
    }

    /**
     * Handles only the search result (code 1, RESULT_OK). It searches by number first and, failing
     * that, by name, then centers the wheel on the match or shows a not-found toast.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Este método é chamado sempre que uma Activity, iniciada através da função startActivityForResult, termina e retorna um resultado
        // Verifica se a Activity que acabou de fechar teve sucesso e se foi a primeira (busca)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Recupera a lista de Animais
            animais = controleUI.getAnimais();
            // Define variáveis de checagem e verificação
            boolean encontrado = false;
            // Recupera o número buscado (-1 quando a busca não foi por número)
            int numeroBusca = data.getIntExtra("numero", -1);

            // -1 marks "nothing found" for both position and idAnimal.
            int position = -1;
            int idAnimal = -1;

            String nomeBusca = "";

            // Procura o Animal na lista primeiro pelo número e, se não encontrado, pelo nome
            if (numeroBusca != -1) {
                // When a number was given, nomeBusca becomes its text, so a failed number search
                // goes on to compare "12" against names. An animal named 12 would then match.
                nomeBusca = String.valueOf(numeroBusca);
                // The !encontrado condition stops the loop at the first animal with that number.
                for (int i = 0; i < animais.size() && !encontrado; i++) {
                    if (numeroBusca == animais.get(i).getNumero()) {
                        idAnimal = animais.get(i).getNumero();
                        position = i;
                        encontrado = true;
                    }
                }
            }

            if(!encontrado){
                // The name extra is read only when no number was sent, because otherwise nomeBusca
                // already holds the number's text.
                if(nomeBusca.isEmpty()){
                    nomeBusca = data.getStringExtra("nome");
                }
                if(!nomeBusca.isEmpty()){
                    for (int i = 0; i < animais.size() && !encontrado; i++) {
                        // PopupActivity returns the name lowercased, as the stored name is here;
                        // the first match in list order wins.
                        if (nomeBusca.equals(animais.get(i).getNome().toLowerCase())) {
                            idAnimal = animais.get(i).getNumero();
                            position = i;
                            encontrado = true;
                        }
                    }
                }
            }

            // Example: number 12 found at index 3 calls buscaVaca(3, 12).
            if(encontrado){
                controleUI.buscaVaca(position, idAnimal);
            }else{
                // The not-found message uses the number when one was sent, otherwise the name;
                // with neither, no toast appears.
                if(numeroBusca != -1){
                    Toast.makeText(getActivity(), String.format(getString(R.string.erro_localizar), String.valueOf(numeroBusca)), Toast.LENGTH_LONG).show();
                }else{
                    if(!nomeBusca.isEmpty()){
                        Toast.makeText(getActivity(), String.format(getString(R.string.erro_localizar), nomeBusca), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
