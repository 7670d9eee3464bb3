/*
 * An ArrayAdapter over Identifiable items that shows each item's name in a single TextView. It
 * uses one layout for the closed spinner and another for the drop-down list. Item ids come from
 * the items themselves, which lets getPositionById and id-based selection map a stored id back to
 * a row.
 */
package com.jaldevel.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaldevel.android.R;
import com.jaldevel.android.data.Identifiable;

import java.util.List;

public class SpinnerAdapter<T extends Identifiable> extends ArrayAdapter<T> {

    static final int SPINNER_ITEM_LAYOUT = R.layout.simple_spinner_item;
    private LayoutInflater layoutInflater;

    public SpinnerAdapter(Context context, List<T> items) {
        super(context, R.layout.simple_spinner_item, items);
        layoutInflater = LayoutInflater.from(getContext());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Reuses the recycled row when one is given. Both layouts must have a TextView as their
        // root, because the row is cast to TextView directly.
        if (row == null) {
            row = layoutInflater.inflate(R.layout.spinner_dropdown_item_food_detail, null);
        }

        final TextView textView = (TextView) row;
        final Identifiable item = getItem(position);
        textView.setText(item.getName());

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView);
    }

    private View getView(int position, View convertView) {
        View row = convertView;
        if (row == null) {
            row = layoutInflater.inflate(SPINNER_ITEM_LAYOUT, null);
        }

        final TextView textView = (TextView) row;
        final Identifiable item = getItem(position);
        textView.setText(item.getName());

        return row;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    /**
     * Returns the first position whose item id matches, or -1 when none does, which includes an
     * empty adapter.
     */
    public int getPositionById(long id) {
        for (int i = 0; i < getCount(); ++i) {
            if (getItemId(i) == id) {
                return i;
            }
        }
        return AdapterView.INVALID_POSITION;
    }

    /**
     * Replaces the inflater that both view methods use for the rows they have to create.
     */
    void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }
}
