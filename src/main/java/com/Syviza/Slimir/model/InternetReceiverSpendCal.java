/*
 * Broadcast receiver that runs when an active network is reported: it uploads the spendcal_number
 * of every row in the local info table, using one background thread per row. Local rows are set to
 * sent=1 only after the server's JSON reply reports success, so a failed upload leaves them
 * unchanged.
 */
package com.Syviza.Slimir.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.model.json.Result;
import com.google.gson.Gson;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class InternetReceiverSpendCal extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if(Helper.hasConnection(context))

            sendData();
    }

    private void sendData() {
        Database db = new Database(context);
        SQLiteDatabase mydb = db.getWritableDatabase();
        String sqlSelect = "SELECT * FROM info";
        Cursor cursor = mydb.rawQuery(sqlSelect, null);
        if(cursor.moveToFirst()) {
            do{
                int colNameIdx = cursor.getColumnIndex("spendcal_number");
                int sentIdx = cursor.getColumnIndex("sent");

                int spendCal = cursor.getInt(colNameIdx);
                // Each call starts its own thread, so a table with three rows produces three
                // concurrent requests.
                sendToInternet(spendCal);

            }while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        mydb.close();
    }

    private void sendToInternet(final int spendCal) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: spendCal 2000 and userID 5 produce spendcal_number=2000&id=5.
                String url = String.format("http://calorie-tracker.example/android/app_spendcal_register.php?spendcal_number=%s&id=%s", spendCal, Helper.userID);
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                try {
                    HttpResponse response = client.execute(get);
                    String internetResult = EntityUtils.toString(response.getEntity());
                    Gson gson = new Gson();
                    Result resultJSON = gson.fromJson(internetResult, Result.class);
                    // Success is decided by Result.isResult(); a false reply leaves the local rows
                    // as they were.
                    if(resultJSON.isResult()){
                        Database db = new Database(context);
                        SQLiteDatabase mydb = db.getWritableDatabase();
                        // Opens a fresh database helper because the one in sendData may already be
                        // closed by the time this thread runs. The update marks every row with the
                        // same spendcal_number and id, for example 2000 and 5.
                        mydb.execSQL("UPDATE info SET sent=1 WHERE spendcal_number=? AND id=?",
                                new Object[]{spendCal, Helper.userID});
                        db.close();
                        mydb.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.e("InternetReciever", e.getMessage());
                }
            }
        });
        t.start();
    }
}
