/*
 * Wraps ArrayAdapter with the platform's simple spinner layouts. It sets the asset font on the
 * TextView that each layout yields: getView handles the closed spinner and getDropDownView handles
 * each open row. The font is loaded once in the constructor and reused for every view.
 */
package com.Syviza.Slimir.SpinnerTypeFace;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a spinner's list in the app's font, both closed and in its drop-down.
 */
public class SpinnerAdapterGender extends ArrayAdapter<String> {

    private Typeface font;

    public SpinnerAdapterGender(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Arshia.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because both platform layouts set in the constructor have a TextView as
        // their root view.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(font);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTypeface(font);
        return view;
    }
}
