/*
 * Hosts the reproduction wheel (RodaReproducao) in a fragment, lays text labels for the shown
 * date, herd count and producer details over it, and wires floating buttons to turn the wheel,
 * search an animal, open a state filter dialog and save and share a screenshot. The same
 * estadosSelecionados list instance is handed to the filter adapter and to the wheel, and is only
 * ever changed in place. The wheel reports back through the OnAnimalsUpdated callbacks implemented
 * here, which change its animal list, refilter it and refresh the count label. Search runs in
 * PopupActivity under request code 1 and the result is matched in onActivityResult.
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
import br.brasanix.cnptia.baldecheioreproducao.classes.RodaReproducao;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class RodaReproducaoFragment extends Fragment implements OnAnimalsUpdated {

    /**
     * Passed to FileProvider.getUriForFile for the saved screenshot; if no provider with this
     * authority is registered the call throws, which the catch in the print handler absorbs,
     * leaving the URI null.
     */
    private static final String SHARED_PROVIDER_AUTHORITY = "br.brasanix.cnptia.baldecheioreproducao.fileprovider";
    private static final String TAG = "App";
    /**
     * Assigned only in onActivityResult, from controleUI.getAnimais(), and scanned there for the
     * searched animal.
     */
    ArrayList<Animal> animais;
    FloatingActionButton avancaMes;
    FloatingActionButton avancaSemana;
    FloatingActionButton busca;
    FloatingActionButton hoje;
    FloatingActionButton legenda;
    FloatingActionButton print;
    FiltroRodaAdapter filtroRodaAdapter;
    ListView listView;
    private AlertDialog.Builder popupFiltro;
    private AlertDialog.Builder popupShare;
    private RelativeLayout rodaRelativeLayout;
    private RodaReproducao controleUI;
    private TextView rebanho;
    private TextView data;
    /**
     * Rebuilt on every screenshot and used as the file name, in the dialog message and as the
     * share chooser title.
     */
    private String nomeArquivo = "";
    /**
     * Final and refilled with clear/addAll rather than replaced, so the adapter and the wheel,
     * which received this same instance, keep looking at one list.
     */
    private final ArrayList<Integer> estadosSelecionados = new ArrayList<>();
    private View layoutFiltro;
    private FloatingActionsMenu fab;
    private File imageFile;
    private String currentDateAndTime;
    private boolean paused = false;

    /**
     * Builds both dialog builders and the filter list, then the wheel, and only then
     * configurarViewRoda, because the labels read the wheel's current day and animal lists. The
     * selection is loaded before the adapter and wheel are constructed so both start from the
     * stored states.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roda, container, false);

        popupShare = new AlertDialog.Builder(getActivity());
        popupFiltro = new AlertDialog.Builder(getActivity());
        // Inflated once with no parent and reused every time the filter dialog opens; that reuse
        // is why the legend handler detaches it first.
        layoutFiltro = LayoutInflater.from(getContext()).inflate(R.layout.filtro_roda, null);
        listView = layoutFiltro.findViewById(R.id.filtroRodaListView);

        inicializaEstadosSelecionados();

        filtroRodaAdapter = new FiltroRodaAdapter(getContext(), R.layout.item_filter_lista, estadosSelecionados,
                new ArrayList<>(Arrays.asList(Constants.LISTA_ITENS_FILTRO_REPRODUCAO)), this, true);
        listView.setAdapter(filtroRodaAdapter);

        popupFiltro.setView(layoutFiltro);

        // The host must be a MainNavigationActivity, otherwise this cast throws; its toolbar is
        // handed to the wheel below.
        MainNavigationActivity activity = ((MainNavigationActivity) getActivity());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout layout = view.findViewById(R.id.roda_reproducao_frame);
        rodaRelativeLayout = view.findViewById(R.id.roda_reproducao_relative_layout);

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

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

        // The wheel receives this fragment, which implements OnAnimalsUpdated, plus the shared
        // selection list, and is added to the frame filling it completely.
        controleUI = new RodaReproducao(getContext(), this, estadosSelecionados);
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
        // When the flag is set, the fragment replaces itself in fragment_container with a fresh
        // instance, rebuilding every view, and asks the current wheel to check alerts for its
        // animals.
        if (paused) {
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, new RodaReproducaoFragment()).commit();
            paused = false;
            if (controleUI.getAnimais() != null) {
                controleUI.checarAlertas(controleUI.getAnimais());
            }
        }
    }

    /**
     * Copies the state selection kept by Util into the shared list in place.
     */
    private void inicializaEstadosSelecionados() {
        estadosSelecionados.clear();
        estadosSelecionados.addAll(Util.getEstadosSelecionados());
    }

    /**
     * Creates three labels inside rodaRelativeLayout: the date at the top right, the herd count
     * just below it, and producer details at the bottom left; it also attaches every button
     * listener.
     */
    private void configurarViewRoda() {
        data = new TextView(getContext());
        rebanho = new TextView(getContext());
        TextView textoProdutor = new TextView(getContext());

        // The date label needs an id so the herd label can be placed BELOW it; android.R.id.text1
        // serves as that id.
        data.setId(android.R.id.text1);
        data.setText(Util.formataData(controleUI.getHojeRoda().getDataParto()));

        RelativeLayout.LayoutParams layoutParamsData = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsData.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsData.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout.LayoutParams layoutParamsProdutor = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsProdutor.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsProdutor.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams layoutParamsRebanho = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParamsRebanho.addRule(RelativeLayout.BELOW, data.getId());

        layoutParamsRebanho.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        legenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A view that still belongs to the previous dialog's hierarchy cannot be added to
                // a new one, so reopening the filter would fail without this detach.
                if (layoutFiltro.getParent() != null) {
                    ((ViewGroup) layoutFiltro.getParent()).removeView(layoutFiltro);
                }

                // OK only closes the dialog; it carries no action of its own.
                popupFiltro.setNeutralButton(getContext().getText(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                popupFiltro.setView(layoutFiltro);
                popupFiltro.show();

            }
        });

        busca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before each search the filter selection is reinitialized through Util, copied
                // into the shared list and pushed to the adapter.
                Util.inicializaEstadosSelecionados();
                estadosSelecionados.clear();
                estadosSelecionados.addAll(Util.getEstadosSelecionados());
                filtroRodaAdapter.atualizaEstadosSelecionados(estadosSelecionados);

                Bundle bundle = new Bundle();
                bundle.putString("texto", getString(R.string.busca_animal));
                // Mode 0 and the prompt text go to PopupActivity; request code 1 is the value
                // onActivityResult checks for.
                bundle.putInt("modo", 0);
                Intent intent = new Intent(getContext(), PopupActivity.class);
                intent.putExtras(bundle);

                startActivityForResult(intent, 1);
            }
        });

        hoje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Code 2 is what the today button sends; the 7-day and 30-day buttons below send 0
                // and 1. After every turn the date label is reread from the wheel's current day.
                controleUI.giraRoda(2);
                data.setText(Util.formataData(controleUI.getHojeRoda().getDataParto()));

            }
        });

        avancaSemana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                controleUI.giraRoda(0);
                data.setText(Util.formataData(controleUI.getHojeRoda().getDataParto()));


            }
        });

        avancaMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                controleUI.giraRoda(1);
                data.setText(Util.formataData(controleUI.getHojeRoda().getDataParto()));

            }
        });

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Util.checkPermissions(getActivity());

                // The stamp is day, month and four-digit year followed by hour and minute, joined
                // by underscores, matching the pattern text.
                SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HH_mm");
                currentDateAndTime = dateFormat.format(new Date());

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String nomeProdutor = prefs.getString("NOME_PRODUTOR", "");
                // Only spaces in the producer name are replaced, so a name such as "Sitio A B"
                // becomes "Img_Sitio_A_B_" plus the stamp plus ".jpg"; an empty name gives "Img__"
                // plus the stamp.
                nomeArquivo = "Img_" + nomeProdutor.replace(' ', '_') + "_" + currentDateAndTime + ".jpg";

                // The action menu is collapsed first so the open buttons are not part of the
                // captured image.
                fab.collapseImmediately();
                try {
                    File folder = new File(Constants.PATH);
                    imageFile = new File(folder, nomeArquivo);

                    // The whole window's decor view is captured, so the toolbar and overlay labels
                    // are included.
                    View rootView = getActivity().getWindow().getDecorView().getRootView();
                    rootView.setDrawingCacheEnabled(true);

                    // The cache bitmap is copied before the cache is disabled, because disabling
                    // it releases the cached bitmap.
                    Bitmap finalBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                    rootView.setDrawingCacheEnabled(false);

                    // Folders are created before the file so a missing directory does not make
                    // createNewFile fail.
                    if (!imageFile.exists()) {
                        folder.mkdirs();
                        imageFile.createNewFile();
                    }

                    // The stream is closed even when compress or flush throws.
                    try (FileOutputStream fOut = new FileOutputStream(imageFile)) {
                        // JPEG at quality 100, the highest level.
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.flush();
                    }

                } catch (Throwable e) {
                    // Nothing was saved (no storage permission, or the write failed): no dialog.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.exportar_erro), Toast.LENGTH_LONG).show();
                    return;
                }

                //Abre o menu de compartilhamento
                Uri uri = null;
                try {
                    // If this throws, uri stays null and the dialog below is still shown, with
                    // null as the share stream.
                    uri = FileProvider.getUriForFile(getContext(), SHARED_PROVIDER_AUTHORITY, imageFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The message template receives the folder path first and the file name second.
                popupShare.setMessage(String.format(getString(R.string.popup_msg_screenshot), Constants.PATH, nomeArquivo))
                        .setTitle(R.string.popup_titulo_screenshot);

                // uri is reassigned above, so it is not effectively final; this copy is what lets
                // the anonymous listener capture it.
                final Uri finalUri = uri;

                // The builder is reused across clicks; setting the buttons again replaces earlier
                // listeners, so sharing uses this click's URI and name.
                popupShare.setPositiveButton(getString(R.string.compartilhar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, finalUri);
                        share.setType("image/*");
                        startActivity(Intent.createChooser(share, nomeArquivo));
                    }
                });

                popupShare.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                popupShare.show();
            }
        });

        // Label text is the filtered count followed by the total, both read from the wheel.
        String totalAnimais = String.valueOf(controleUI.getAnimais().size());
        String animaisFiltrados = String.valueOf(controleUI.getAnimaisFiltrados().size());
        rebanho.setText(String.format(getString(R.string.numero_de_animais), animaisFiltrados, totalAnimais));

        rebanho.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        data.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String nomeProdutor = prefs.getString("NOME_PRODUTOR", "");
        String nomePropriedade = prefs.getString("NOME_PROPRIEDADE", "");
        String cidadePropriedade = prefs.getString("CIDADE_PRODUTOR", "");
        String ufPropriedade = prefs.getString("UF_PRODUTOR", "");

        // With producer P, property F, city C and state SP the text is "P \nF \nC - SP"; an empty
        // state drops the " - " part.
        String info = nomeProdutor + " \n" + nomePropriedade + " \n" + cidadePropriedade;
        if (!ufPropriedade.isEmpty()) {
            info += " - " + ufPropriedade;
        }

        textoProdutor.setText(info);
        textoProdutor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // A white shadow offset by one pixel outlines the producer text.
        textoProdutor.setShadowLayer(1.5f, 1, 1, Color.WHITE);

        data.setLayoutParams(layoutParamsData);
        data.setPadding(0, 25, 25, 0);

        rebanho.setLayoutParams(layoutParamsRebanho);
        rebanho.setPadding(0, 10, 25, 0);

        textoProdutor.setLayoutParams(layoutParamsProdutor);
        textoProdutor.setPadding(25, 0, 0, 25);

        rodaRelativeLayout.addView(data);
        rodaRelativeLayout.addView(rebanho);
        rodaRelativeLayout.addView(textoProdutor);

        // Hands all three labels to the wheel once they are placed.
        controleUI.setTextViews(data, rebanho, textoProdutor);
        checkPermissions();
    }

    /**
     * Requests READ_EXTERNAL_STORAGE with code 1 only when it is not granted and no rationale is
     * due; when a rationale is due nothing is requested or shown.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }

    }

    /**
     * Hands the given list straight to the wheel's filtrar.
     */
    public void filtrarRoda(ArrayList<Animal> filtrados) {
        controleUI.filtrar(filtrados);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Calls resetSaveScale and then hideInfo on the wheel when the fragment is destroyed.
        controleUI.resetSaveScale();
        controleUI.hideInfo();
    }

    @Override
    public void OnAnimalUpdated(Animal animal) {
        // Removes the first equal entry, if any, and appends the new one, so the updated animal
        // ends up last before the wheel is redrawn and its array rebuilt. One that an event moved
        // to the growth wheel (naRodaCerta false) is not appended.
        controleUI.getAnimais().remove(animal);
        if (animal.isNaRodaCerta())
            controleUI.getAnimais().add(animal);
        // Refiltered as the filter does, which also refreshes the herd count.
        OnFilterActivatedListaEstadosFiltrados(estadosSelecionados);
        controleUI.rebuildArray();
    }

    /*
     | Filtros da Roda
     */
    @Override
    public void OnFilterActivatedListaEstadosFiltrados(ArrayList<Integer> estadosFiltro) {
        // Refilters the wheel by the given states, then rewrites the count; the singular string is
        // chosen only when the total is exactly 1, so one animal gives singular and three give
        // plural, whatever the filtered count.
        controleUI.filtrarAnimais(estadosFiltro);

        String totalAnimais = String.valueOf(controleUI.getAnimais().size());
        String animaisFiltrados = String.valueOf(controleUI.getAnimaisFiltrados().size());
        if (controleUI.getAnimais().size() == 1) {
            rebanho.setText(String.format(getString(R.string.numero_de_animais_singular), animaisFiltrados, totalAnimais));
        } else {
            rebanho.setText(String.format(getString(R.string.numero_de_animais), animaisFiltrados, totalAnimais));
        }
    }

    @Override
    public void OnFilterActivated(ArrayList<Animal> filtrados) {
        // The list argument is not read; both counts come from the wheel's own lists.
        String totalAnimais = String.valueOf(controleUI.getAnimais().size());
        String animaisFiltrados = String.valueOf(controleUI.getAnimaisFiltrados().size());
        if (controleUI.getAnimais().size() == 1) {
            rebanho.setText(String.format(getString(R.string.numero_de_animais_singular), animaisFiltrados, totalAnimais));
        } else {
            rebanho.setText(String.format(getString(R.string.numero_de_animais), animaisFiltrados, totalAnimais));
        }
    }

    @Override
    public void OnAnimalRemoved(Animal animal) {
        // Removes the first equal entry, then refilters with the current selection so the count
        // label follows.
        controleUI.getAnimais().remove(animal);
        OnFilterActivatedListaEstadosFiltrados(estadosSelecionados);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the search request (code 1) that ended with RESULT_OK are handled.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                animais = controleUI.getAnimais();

                // A number of -1 means none was sent. The number is tried first and the first
                // animal in list order with that number wins.
                int numberSearch = data.getIntExtra("numero", -1);
                String nameSearch = "";
                int foundPos = -1;
                int foundNumber = -1;
                boolean found = false;

                if (numberSearch != -1) {
                    nameSearch = String.valueOf(numberSearch);
                    for (int i = 0; i < animais.size() && !found; i++) {
                        if (numberSearch == (animais.get(i).getNumero())) {
                            found = true;
                            foundPos = i;
                            foundNumber = animais.get(i).getNumero();
                        }
                    }
                }

                // A number that matches no animal still reaches the name pass as text: numero 42
                // leaves nameSearch "42", which is then compared with every lowercased name.
                if (!found) {

                    if (nameSearch.isEmpty()) {
                        nameSearch = data.getStringExtra("nome");
                    }

                    if (!nameSearch.isEmpty()) {
                        for (int i = 0; i < animais.size() && !found; i++) {
                            // PopupActivity returns the name lowercased, as the stored name is
                            // here. The first match in list order wins.
                            if (nameSearch.equals(animais.get(i).getNome().toLowerCase())) {
                                found = true;
                                foundPos = i;
                                foundNumber = animais.get(i).getNumero();
                            }
                        }
                    }
                }

                if (found) {
                    // The wheel gets the matched animal's index in its list and that animal's
                    // number.
                    controleUI.buscaVaca(foundPos, foundNumber);
                } else {
                    // The error toast names the number when one was sent, otherwise the name; when
                    // both are empty no toast appears.
                    if (numberSearch != -1) {
                        Toast.makeText(getActivity(), String.format(getString(R.string.erro_localizar), String.valueOf(numberSearch)), Toast.LENGTH_LONG).show();
                    } else if (!nameSearch.isEmpty()) {
                        Toast.makeText(getActivity(), String.format(getString(R.string.erro_localizar), nameSearch), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


}
