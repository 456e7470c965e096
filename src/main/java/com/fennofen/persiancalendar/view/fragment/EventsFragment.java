/*
 * Shows each string from SettingsManager's event list as one row of a plain list. The adapter is
 * built once, when the activity is created, and getEvents is null unless loadResources has run
 * before then.
 */
package com.fennofen.persiancalendar.view.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.fennofen.persiancalendar.util.SettingsManager;

/**
 * The selected calendar's events, as SettingsManager loaded them.
 */
public class EventsFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                SettingsManager.getInstance(getActivity()).getEvents()));
    }
}
