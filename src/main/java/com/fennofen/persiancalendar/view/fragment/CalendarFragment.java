/*
 * Builds a month view as a flat list of strings for a GridView. The list holds seven short weekday
 * names starting at the locale's first weekday, blanks up to the weekday of the 1st, then each
 * day's number in the locale's digits. The title, weekday names and month length all come from the
 * selected calendar through SettingsManager.locale.
 */
package com.fennofen.persiancalendar.view.fragment;

import android.icu.text.DateFormatSymbols;
import android.icu.text.NumberFormat;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fennofen.persiancalendar.R;
import com.fennofen.persiancalendar.util.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The current month of the selected calendar: a row of weekday names, then each day under its
 * weekday.
 */
public class CalendarFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        String calendar = SettingsManager.getInstance(getActivity()).getSelectedCalendar();
        ((TextView) view.findViewById(R.id.calendar_title)).setText(SettingsManager.today(calendar, "MMMM y"));
        ULocale locale = SettingsManager.locale(calendar);
        Calendar month = Calendar.getInstance(locale);

        List<String> cells = new ArrayList<>();
        String[] weekdays = DateFormatSymbols.getInstance(locale).getWeekdays(DateFormatSymbols.STANDALONE, DateFormatSymbols.SHORT);
        int firstDay = month.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // ICU weekdays run from 1 (Sunday) to 7, with index 0 unused, so the sum wraps around.
            // With firstDay 7 (Saturday), i = 0 gives 7 and i = 1 gives 1.
            cells.add(weekdays[(firstDay - 1 + i) % 7 + 1]);
        }
        month.set(Calendar.DAY_OF_MONTH, 1);
        // The blank count is how many weekdays the 1st falls after the first weekday. With
        // Saturday (7) first and the 1st on Wednesday (4), (4 - 7 + 7) % 7 gives 4 blanks.
        for (int i = (month.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7; i > 0; i--) {
            cells.add("");
        }
        NumberFormat digits = NumberFormat.getInstance(locale);
        // getActualMaximum gives this month's real length in the chosen calendar.
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            cells.add(digits.format(day));
        }
        ((GridView) view.findViewById(R.id.calendar_grid)).setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, cells));
        return view;
    }
}
