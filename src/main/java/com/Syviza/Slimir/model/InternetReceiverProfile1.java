/*
 * Broadcast receiver that runs when the device reports an active network: it reads every row of
 * the local info table and uploads each row's weight, gender, age and height together with
 * Helper.userID. Each row gets its own background thread, which sends an HTTP GET to the profile1
 * script under Helper.HOST, so uploads run concurrently and in no fixed order. The reply is parsed
 * into a Result, and I/O or parse failures are only printed.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class InternetReceiverProfile1 extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored so that sendData can open the database with it.
        this.context = context;
        if(Helper.hasConnection(context))
            sendData();
    }

    private void sendData() {
        Database db = new Database(context);
        SQLiteDatabase mydb = db.getWritableDatabase();
        String sqlSelect = "SELECT * FROM info";
        Cursor cursor = mydb.rawQuery(sqlSelect, null);
        // An empty table skips the loop, so nothing is sent.
        if(cursor.moveToFirst()) {
            do {
                int current_weight1Idx = cursor.getColumnIndex("current_weight1");
                int gender1Idx = cursor.getColumnIndex("gender1");
                int age1Idx = cursor.getColumnIndex("age1");
                int height1Idx = cursor.getColumnIndex("height1");
                int sentIdx = cursor.getColumnIndex("sent");

                int current_weight1 = cursor.getInt(current_weight1Idx);
                String gender1 = cursor.getString(gender1Idx);
                int age1 = cursor.getInt(age1Idx);
                int height1 = cursor.getInt(height1Idx);
                sendToInternet(current_weight1, gender1, age1,height1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        mydb.close();
    }

    /**
     * The parameters are final so the anonymous Runnable can still read them after the cursor has
     * been closed.
     */
    private void sendToInternet(final int current_weight1,final String gender1,
                                final int age1,final int height1) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // %s formats the ints as decimal text; for example, weight 80 and age 30 become
                // current_weight1=80 and age1=30. gender1 is inserted exactly as it is stored.
                String url = String.format(Helper.HOST+"app_insert_profile1.php?current_weight1=%s&gender1=%s&age1=%s" +
                                "&height1=%s&id=%s", current_weight1, gender1, age1, height1, Helper.userID);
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
