/*
 * Shows the general settings screen from an XML resource and wires each action entry to its
 * handler: importing and exporting files, opening the import-file activity, removing all animals
 * after a confirmation dialog, and opening the nested profile screen through the hosting
 * activity's Callback. onAttach runs before onCreate, so the Callback is stored before the perfil
 * entry can be clicked. While the fragment is resumed it listens for preference changes. On each
 * change it sets the entry's summary to its stored value, and it either pushes a new weight unit
 * to Rebanho or refreshes growth data in the database.
 */
package br.brasanix.cnptia.baldecheioreproducao.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.activities.App;
import br.brasanix.cnptia.baldecheioreproducao.activities.ArquivoImportActivity;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;
import br.brasanix.cnptia.baldecheioreproducao.classes.Rebanho;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment shows the general preferences.
 */
public class GeneralPrefsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Util.checkPermissions(getActivity());

        // The preferences must be inflated before any findPreference call below; otherwise those
        // calls return null and the casts and setSummary calls fail.
        addPreferencesFromResource(R.xml.general_preferences);

        // The change listener only reacts to later edits, so the summaries of the two list entries
        // are filled here from their saved values when the screen opens.
        ListPreference listPreference = (ListPreference) findPreference("meses_roda");
        listPreference.setSummary(listPreference.getValue());

        listPreference = (ListPreference) findPreference("unidade_peso");
        listPreference.setSummary(listPreference.getValue());


        Preference actionPreference = findPreference("importar");
        actionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Util.showFileChooser(2, getActivity());
                // Returning false reports the click as not handled, which leaves the default
                // preference click handling in place; every action entry here does the same.
                return false;
            }
        });

        actionPreference = findPreference("exportar");
        actionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Util.newExportList(getActivity());
                return false;
            }
        });

        actionPreference = findPreference("remover_animais");
        actionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Declared final so that the confirmation button's anonymous listener can use the
                // same database object.
                final BD banco = new BD(getActivity().getBaseContext());

                List<Animal> todos = new ArrayList<>();
                // Growth and reproduction animals are fetched together only to decide whether
                // there is anything to remove; the merged list is not used afterwards.
                List<? extends Animal> cres = banco.buscarCrescimento();
                List<? extends Animal> repro = banco.buscarReproducao();

                todos.addAll(cres);
                todos.addAll(repro);

                // With at least one animal, a confirmation dialog is shown and nothing is deleted
                // until its positive button is pressed; with none, only a long toast is shown.
                if (!todos.isEmpty()){
                    // caixinha que aparece ao clicar na opção
                    AlertDialog.Builder alertDialogObj = new AlertDialog.Builder(getActivity());

                    // título e mensagem - carregados a partir dos resources
                    alertDialogObj.setMessage(getString(R.string.popup_msg_remover_todos))
                            .setTitle(getString(R.string.popup_titulo_remover_todos));

                    // botão Limpar
                    alertDialogObj.setPositiveButton(getString(R.string.limpar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Remove animais do banco de dados
                            banco.recreate();

                            // Toast informando ao usuario que os animais foram removidos
                            Toast.makeText(App.getContext(), getString(R.string.toast_positivo_remover_todos), Toast.LENGTH_SHORT).show();

                        }
                    });
                    // botão Cancelar
                    alertDialogObj.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Toast.makeText(App.getContext(), getString(R.string.toast_negativo_remover_todos), Toast.LENGTH_SHORT).show();

                        }
                    });

                    // cria a caixinha e mostra
                    alertDialogObj.show();
                } else {
                    Toast.makeText(App.getContext(), R.string.sem_animais_remover,Toast.LENGTH_LONG).show();
                }

                return false;
            }
        });

        actionPreference = findPreference("arquivo_import");
        actionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent i = new Intent(getActivity().getBaseContext(), ArquivoImportActivity.class);
                startActivity(i);

                return false;
            }
        });

        actionPreference = findPreference("perfil");
        actionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // mCallback was set in onAttach, which throws if the activity lacks Callback, so
                // this call always reaches the hosting activity.
                mCallback.onNestedPreferenceSelected();
                return false;
            }
        });

    }


    /**
     * Runs for any changed key while the fragment is resumed. Text entries get their new text as
     * their summary. Every list entry gets its value as its summary, and that value is then
     * matched against the quilo and libras strings to set the herd's weight unit. Any other value,
     * such as one from the meses_roda list, instead triggers atualizarDadosCrescimento on a new
     * database object.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreference, String key) {

        // findPreference gives null for keys not on this screen, and null fails both instanceof
        // checks, so such keys are ignored.
        Preference myPref = findPreference(key);
        if(myPref instanceof EditTextPreference){
            EditTextPreference textPref = (EditTextPreference) findPreference(key);
            textPref.setSummary(textPref.getText());
        }
        else if(myPref instanceof ListPreference){
            ListPreference listPref = (ListPreference) findPreference(key);
            listPref.setSummary(listPref.getValue());
            // 1 = quilo, 2 = libras
            if (listPref.getValue().equals(getString(R.string.quilo))){
                Rebanho.getInstance().updateUnidadePeso(Constants.QUILO);
            } else if (listPref.getValue().equals(getString(R.string.libras))){
                Rebanho.getInstance().updateUnidadePeso(Constants.LIBRAS);
            }
            else {
                BD banco = new BD(getActivity().getBaseContext());
                banco.atualizarDadosCrescimento();
            }
        }
    }


    private Callback mCallback;

    /**
     * A callback interface that all activities containing this fragment must
     * implement.
     */
    public interface Callback {
        /**
         * Callback for when a nested preference has been selected.
         */
        void onNestedPreferenceSelected();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, before onCreate wires the perfil entry that calls mCallback.
        if (!(activity instanceof GeneralPrefsFragment.Callback)) {
            throw new IllegalStateException("Owner must " +
                    "implement Callback interface");
        }
        mCallback = (GeneralPrefsFragment.Callback) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits the listener to the resumed period,
        // so changes made while paused update neither summaries nor the model.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
