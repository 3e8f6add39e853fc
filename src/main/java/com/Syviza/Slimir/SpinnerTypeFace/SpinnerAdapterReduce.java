/*
 * A plain SpinnerAdapterGender under another name, with the same font and layouts.
 */
package com.Syviza.Slimir.SpinnerTypeFace;

import android.content.Context;

import java.util.ArrayList;

public class SpinnerAdapterReduce extends SpinnerAdapterGender {

    public SpinnerAdapterReduce(Context context, ArrayList<String> items) {
        super(context, items);
    }
}
