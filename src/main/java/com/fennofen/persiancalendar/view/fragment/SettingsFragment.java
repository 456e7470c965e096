package com.fennofen.persiancalendar.view.fragment;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.fennofen.persiancalendar.R;

/**
 * Calendar, city and athan volume, kept in the default preferences that SettingsManager reads.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Its keys must be the ones SettingsManager reads: calendar, city and athan_volume.
        addPreferencesFromResource(R.xml.settings);
    }
}
