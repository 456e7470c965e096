/*
 * Fills the navigation drawer with one TextView row per title in the drawer_items string array. A
 * row counts as selected when its 1-based tab number matches selectedItem. A tap on a row calls
 * MainActivity.selectTab with the row's position plus one, so MainActivity and setSelectedItem
 * must use the same 1-based numbering.
 */
package com.fennofen.persiancalendar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennofen.persiancalendar.R;
import com.fennofen.persiancalendar.view.activity.MainActivity;

/**
 * The drawer's rows: Home, Calendar, Events, Settings and Exit, tabs 1 to 5.
 */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {

    private final MainActivity activity;
    private final String[] items;
    /**
     * A 1-based tab number; at 0, its value before any call, no row matches and none is selected.
     */
    private int selectedItem;

    public NavigationAdapter(MainActivity activity) {
        this.activity = activity;
        items = activity.getResources().getStringArray(R.array.drawer_items);
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        // Rebinds every row, because both the row losing the selection and the row gaining it must
        // change state.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(items[position]);
        // Positions are 0-based and tabs 1-based, so tab 1 lights row 0.
        holder.title.setSelected(position + 1 == selectedItem);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView title;

        ViewHolder(TextView title) {
            super(title);
            this.title = title;
            title.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Turns the 0-based position into a tab number: the fourth row, at position 3, selects
            // tab 4.
            activity.selectTab(getAdapterPosition() + 1);
        }
    }
}
