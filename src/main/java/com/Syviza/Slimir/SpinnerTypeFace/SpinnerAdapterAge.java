/*
 * Inherits all behaviour from SpinnerAdapterGender: same layouts, same asset font for every item.
 */
package com.Syviza.Slimir.SpinnerTypeFace;

import android.content.Context;

import java.util.ArrayList;

public class SpinnerAdapterAge extends SpinnerAdapterGender {

    public SpinnerAdapterAge(Context context, ArrayList<String> items) {
        super(context, items);
    }
}
