/*
 * Holds app-wide static state shared between activities and the upload receivers: the user id that
 * each upload URL carries, several int counters, and one list of edited food results. Inside this
 * class the list is changed only by editFinalEditedFood, but getFinalEditedFood returns the list
 * itself, so any caller that changes it changes the shared state.
 */
package com.Syviza.Slimir.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Syviza.Slimir.DailyCal_Activity;
import com.Syviza.Slimir.EditCal_Activity;
import com.Syviza.Slimir.model.json.ResultFood;

import java.util.ArrayList;
import java.util.List;

public class Helper {
    public static int userID;
    public static DailyCal_Activity mDailyCal_Activity;
    public static EditCal_Activity mEditCal_Activity;
    public static boolean rememberMe = true;
    public static int sumCal = 0;
    public static int lose_weight = 0;
    public static int BMR2 = 0;
    public static int currentCal = 0;
    public static final String HOST = "http://www.calorie-tracker.example/android/";
    private static List<ResultFood>finalEditedFood=new ArrayList<ResultFood>();

    public static boolean isNewDay =false;


    /**
     * REMOVE drops only the first element equal to f, and REMOVEALL empties the list. A null
     * operator makes the switch throw NullPointerException.
     */
    public static void editFinalEditedFood(ResultFood f, OperationMode operator){
        switch (operator){
            case ADD:
                finalEditedFood.add(f);
                break;
            case REMOVE:
                finalEditedFood.remove(f);
                break;
            case REMOVEALL:
                finalEditedFood.removeAll(finalEditedFood);
                break;
        }
    }

    public static List<ResultFood>getFinalEditedFood(){
        return finalEditedFood;
    }

    /**
     * Returns true when the system reports any active network info, and false when it reports
     * none.
     */
    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }
    /**
     * Performs the same check as hasConnection, for callers that hold a different Context.
     */
    public static boolean hasConnectionFragment(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }


}
