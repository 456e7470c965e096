/*
 * Home screen fragment that fills its views once the activity exists. CalendarHeader gets today's
 * date in the Persian, Islamic and Gregorian calendars, plus the Persian month number from
 * SeasonCalculator. The fragment then collects today's events in the selected calendar and passes
 * them, with the full date, to TopDialog. Events are matched by a "month/day " prefix, so the
 * event strings must start in that form.
 */
package com.fennofen.persiancalendar.view.fragment;

import android.icu.util.Calendar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.persiancalendar.R;
import com.fennofen.persiancalendar.SeasonCalculator;
import com.fennofen.persiancalendar.util.SettingsManager;
import com.fennofen.persiancalendar.view.activity.CalendarHeader;
import com.fennofen.persiancalendar.view.activity.TopDialog;

/**
 * Today in the Persian, Hijri and Gregorian calendars, and a button for today's events.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * CalendarHeader and TopDialog look their views up in the activity, so they are built once
     * this fragment's view is in it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new CalendarHeader(getActivity(), new SeasonCalculator().getMonth(),
                SettingsManager.today("islamic", "d MMMM y"), SettingsManager.today("gregorian", "d MMMM y"),
                SettingsManager.today("persian", SettingsManager.FULL_DATE), SettingsManager.today("persian", "MMMM"),
                SettingsManager.today("persian", "y"), SettingsManager.today("persian", "d"));

        SettingsManager settings = SettingsManager.getInstance(getActivity());
        Calendar today = Calendar.getInstance(SettingsManager.locale(settings.getSelectedCalendar()));
        // On the first day of the first month this gives "1/1 ". The trailing space keeps it from
        // matching events on 1/10 through 1/19.
        String day = (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + " ";
        StringBuilder events = new StringBuilder();
        for (String event : settings.getEvents()) {
            if (event.startsWith(day)) {
                // Keeps only the title after the prefix and ends each match with a newline, so
                // several events stack line by line.
                events.append(event.substring(day.length())).append('\n');
            }
        }
        // An empty builder means no event matched and shows no_events; otherwise trim drops the
        // last newline.
        new TopDialog(getActivity(), SettingsManager.today(settings.getSelectedCalendar(), SettingsManager.FULL_DATE),
                events.length() == 0 ? getString(R.string.no_events) : events.toString().trim());
    }
}
