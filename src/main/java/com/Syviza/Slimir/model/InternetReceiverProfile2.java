/*
 * Broadcast receiver that runs once an active network is reported: it reads each row of the local
 * info table and uploads that row's goal weight, fixed weight, activity and date fields for the
 * current user. Each row is sent as an HTTP GET on a separate thread. The reply is parsed into a
 * Result, and encoding, I/O and parse errors are only printed.
 */
package com.Syviza.Slimir.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.model.json.Result;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class InternetReceiverProfile2 extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if(Helper.hasConnection(context))

            sendData();
    }

    /**
     * Rows are read in cursor order, but every row starts its own thread, so the requests can
     * reach the server in any order.
     */
    private void sendData() {
        Database db = new Database(context);
        SQLiteDatabase mydb = db.getWritableDatabase();
        String sqlSelect = "SELECT * FROM info";
        Cursor cursor = mydb.rawQuery(sqlSelect, null);
        if(cursor.moveToFirst()) {
            do{
                    int goalweight_numberIdx = cursor.getColumnIndex("goalweight_number");
                    int fixedwight_numberIdx = cursor.getColumnIndex("fixedwight_number");
                    int activity1Idx = cursor.getColumnIndex("activity1");
                    int reduce_weight1Idx = cursor.getColumnIndex("reduce_weight1");
                    int goaldate1Idx = cursor.getColumnIndex("goaldate1");
                    int startdate1Idx = cursor.getColumnIndex("startdate1");

                    // Each value is read by the column index looked up just above and copied into
                    // a local before the cursor moves to the next row.
                    int goalweight_number = cursor.getInt(goalweight_numberIdx);
                    int fixedwight_number = cursor.getInt(fixedwight_numberIdx);
                    String activity1 = cursor.getString(activity1Idx);
                    String reduce_weight1 = cursor.getString(reduce_weight1Idx);
                    String goaldate1 = cursor.getString(goaldate1Idx);
                    String startdate1 = cursor.getString(startdate1Idx);
                    sendToInternet(goalweight_number, fixedwight_number, activity1, reduce_weight1,
                            goaldate1, startdate1);
            }while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        mydb.close();
    }

    private void sendToInternet(final int goalweight_number, final int fixedwight_number,
                                final String activity1, final String reduce_weight1,
                                final String goaldate1, final String startdate1) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                // Null columns become empty strings, so the URL never contains the text null and
                // URLEncoder.encode is never handed null.
                String copyActivity1 = (activity1 == null) ? "" : activity1;
                String copyGoaldate1 = (goaldate1 == null) ? "" : goaldate1;
                // reduce_weight1 is always sent empty
                String copyReduce_weight1 = "";
                String copyStartdate1 = (startdate1 == null) ? "" : startdate1;
                try {
                    // Only activity1 and startdate1 are URL-encoded as UTF-8; for example, an
                    // activity of "very active" is sent as very+active. goaldate1 is inserted
                    // without encoding.
                    url = String.format(Helper.HOST+"app_insert_profile2.php?id=%s&goalweight_number=%s&fixedwight_number=%s" +
                            "&reduce_weight1=%s&activity1=%s&goaldate1=%s&startdate1=%s",
                            Helper.userID, goalweight_number, fixedwight_number, copyReduce_weight1,
                            URLEncoder.encode(copyActivity1, "UTF-8"), copyGoaldate1, URLEncoder.encode(copyStartdate1, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Java guarantees that the UTF-8 charset is supported, so this branch is not
                    // expected to run.
                    e.printStackTrace();
                }
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                try {
                    HttpResponse response = client.execute(get);
                    String internetResult = EntityUtils.toString(response.getEntity());
                    Gson gson = new Gson();
                    Result json = gson.fromJson(internetResult, Result.class);
                } catch (IOException | JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }
}
