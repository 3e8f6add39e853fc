/*
 * Behaves exactly as SpinnerAdapterGender; the constructor only passes its arguments on.
 */
package com.Syviza.Slimir.SpinnerTypeFace;

import android.content.Context;

import java.util.ArrayList;

public class SpinnerAdapterWeek extends SpinnerAdapterGender {

    public SpinnerAdapterWeek(Context context, ArrayList<String> items) {
        super(context, items);
    }
}
