/*
 * Adds nothing to SpinnerAdapterGender; its items show in the same font and layouts.
 */
package com.Syviza.Slimir.SpinnerTypeFace;

import android.content.Context;

import java.util.ArrayList;

public class SpinnerAdapterActivity extends SpinnerAdapterGender {

    public SpinnerAdapterActivity(Context context, ArrayList<String> items) {
        super(context, items);
    }
}
