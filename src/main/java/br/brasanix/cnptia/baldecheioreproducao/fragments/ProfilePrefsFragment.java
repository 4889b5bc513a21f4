/*
 * Shows the producer profile settings from an XML resource and keeps the summaries of its four
 * text entries equal to their stored text. Summaries are filled once in onCreate and afterwards by
 * the change listener, which is registered only between onResume and onPause.
 */
package br.brasanix.cnptia.baldecheioreproducao.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;

/**
 * This fragment shows the producer profile preferences.
 */
public class ProfilePrefsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Util.checkPermissions(getActivity());

        addPreferencesFromResource(R.xml.profile_preferences);

        // Initial summaries come from saved values because the listener only sees later changes; a
        // key missing from the XML would make findPreference return null and this line throw.
        EditTextPreference editTextPref = (EditTextPreference) findPreference("NOME_PRODUTOR");
        editTextPref.setSummary(editTextPref.getText());

        editTextPref = (EditTextPreference) findPreference("NOME_PROPRIEDADE");
        editTextPref.setSummary(editTextPref.getText());

        editTextPref = (EditTextPreference) findPreference("CIDADE_PRODUTOR");
        editTextPref.setSummary(editTextPref.getText());

        editTextPref = (EditTextPreference) findPreference("UF_PRODUTOR");
        editTextPref.setSummary(editTextPref.getText());

    }

    /**
     * Only text entries are updated; keys of other types, and keys not on this screen, for which
     * findPreference gives null, are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreference, String key) {

        Preference myPref = findPreference(key);

        if (myPref instanceof EditTextPreference) {
            EditTextPreference textPref = (EditTextPreference) findPreference(key);
            textPref.setSummary(textPref.getText());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
