/*
 * All behaviour comes from ArrayAdapter, which inflates the layout per row and sets its TextView
 * to the string.
 */
package com.sylarix.engine.china.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One row of the given layout, a TextView, per line of text.
 */
public class ListAdapter extends ArrayAdapter<String> {
    public ListAdapter(Context context, int layout, List<String> lines) {
        super(context, layout, lines);
    }
}
