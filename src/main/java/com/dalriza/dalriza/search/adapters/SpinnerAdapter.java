package com.dalriza.dalriza.search.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner of plain text values; the given layout's root TextView shows both the chosen value and
 * the drop-down rows.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resource, String[] objects) {
        // With no text-view id given, ArrayAdapter requires the layout's root view to be a
        // TextView and throws when it is not.
        super(context, resource, objects);
    }
}
