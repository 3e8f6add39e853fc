/*
 * Shows the profile of the user in Helper.userID, read from the remote select-profile endpoint
 * when Helper.hasConnectionFragment reports a connection, and from the local info table otherwise.
 * Online, InternetTask fetches and parses a ResultProfile in the background and posts
 * label-plus-value text to the TextViews on the UI thread. Offline, onCreate queries the table and
 * appends the values to the label text already set by the layout. The edit button opens
 * RegisterWeight_Activity and finishes this screen.
 */
package com.Syviza.Slimir;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.model.Helper;
import com.Syviza.Slimir.model.json.ResultProfile;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyProfile extends Activity {

    TextView showCurrentWeight;
    TextView showGender;
    TextView showAge;
    TextView showHeight;
    TextView showReduceWeight;
    TextView showActivity;
    TextView showgoalDate;
    TextView showStartDate;
    TextView showEmail;
    Button editProfile;
    /**
     * Opened in onCreate and closed before onCreate returns on both branches.
     */
    private SQLiteDatabase myDb;
    private Database db;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);

        // The readable database is opened before the branch; the online branch closes it without
        // using it.
        db = new Database(getApplicationContext());
        myDb = db.getReadableDatabase();


        showEmail = (TextView) findViewById(R.id.showEmail_id);
        showCurrentWeight = (TextView) findViewById(R.id.showCurrentWeight_id);
        showGender = (TextView) findViewById(R.id.showGender_id);
        showAge = (TextView) findViewById(R.id.showAge_id);
        showHeight = (TextView) findViewById(R.id.showHeight_id);
        showReduceWeight = (TextView) findViewById(R.id.showReduceWeight_id);
        showActivity = (TextView) findViewById(R.id.showActivity_id);
        showgoalDate = (TextView) findViewById(R.id.showgoalDate_id);
        showStartDate = (TextView) findViewById(R.id.showStartDate_id);
        editProfile = (Button) findViewById(R.id.editProfile);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Arshia.ttf");

        showEmail.setTypeface(font);
        showCurrentWeight.setTypeface(font);
        showGender.setTypeface(font);
        showAge.setTypeface(font);
        showHeight.setTypeface(font);
        showReduceWeight.setTypeface(font);
        showActivity.setTypeface(font);
        showgoalDate.setTypeface(font);
        showStartDate.setTypeface(font);


        editProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() means returning from the edit screen does not land on this possibly
                // outdated profile.
                startActivity(new Intent(MyProfile.this, RegisterWeight_Activity.class));
                finish();

            }
        });

        // The profile is selected only by the numeric id set at login.
        String urlFormat = String.format("http://www.weightapp.example/android/app_select_profile.php?id=%s",
                Helper.userID);

        if (Helper.hasConnectionFragment(getApplication())) {

            InternetTask internetTask = new InternetTask(urlFormat);
            internetTask.execute();
            myDb.close();
            db.close();

        } else {
            // The id is concatenated into the SQL as a number, and nine display columns are
            // selected for that user.
            String sql = String.format("SELECT email,current_weight1,gender1,age1,height1,"+
                "reduce_weight1,activity1,goaldate1,startdate1 FROM info WHERE id="+Helper.userID);
            Cursor cursor = myDb.rawQuery(sql, null);

            // With no matching row, every TextView keeps its layout text.
            if (cursor.moveToFirst()) {
                String email;
                String current_weight1;
                String gender1;
                String age1;
                String height1;
                String reduce_weight1;
                String activity1;
                String goaldate1;
                String startdate1;
                // only the last row's values are shown
                do {
                    int cIndexemail=cursor.getColumnIndex("email");
                    int cIndexcurrent_weight1 = cursor.getColumnIndex("current_weight1");
                    int cIndexcurrent_gender1 = cursor.getColumnIndex("gender1");
                    int cIndexcurrent_age1 = cursor.getColumnIndex("age1");
                    int cIndexcurrent_height1 = cursor.getColumnIndex("height1");
                    int cIndexcurrent_reduce_weight1 = cursor.getColumnIndex("reduce_weight1");
                    int cIndexcurrent_activity1 = cursor.getColumnIndex("activity1");
                    int cIndexcurrent_goaldate1 = cursor.getColumnIndex("goaldate1");
                    int cIndexcurrent_startdate1 = cursor.getColumnIndex("startdate1");

                    email=cursor.getString(cIndexemail);
                    // Numeric columns are read with getInt and turned into text by concatenating
                    // with ""; a stored weight of 70 shows as "70".
                    current_weight1 = "" + cursor.getInt(cIndexcurrent_weight1);
                    gender1 = cursor.getString(cIndexcurrent_gender1);
                    age1 = "" + cursor.getInt(cIndexcurrent_age1);
                    height1 = "" + cursor.getInt(cIndexcurrent_height1);
                    reduce_weight1 = "" + cursor.getInt(cIndexcurrent_reduce_weight1);
                    activity1 = cursor.getString(cIndexcurrent_activity1);
                    goaldate1 = "" + cursor.getInt(cIndexcurrent_goaldate1);
                    startdate1 = "" + cursor.getString(cIndexcurrent_startdate1);

                } while (cursor.moveToNext());

                // The offline path appends to the label already in each view, and some fields get
                // a unit suffix; an age of 30 shows as the label, then "30", then the suffix.
                showEmail.setText(showEmail.getText() + email );
                showCurrentWeight.setText(showCurrentWeight.getText() + current_weight1 );
                showGender.setText(showGender.getText() + gender1);
                showAge.setText( showAge.getText()+ age1 + "سال" );
                showHeight.setText( showHeight.getText()+ height1 + "سانتی متر");
                showReduceWeight.setText(showReduceWeight.getText() + reduce_weight1 + "کیلو");
                showActivity.setText(showActivity.getText() + activity1);
                showgoalDate.setText(showgoalDate.getText()+ goaldate1 + "هفته");
                try {
                    // The start date is treated as URL-encoded UTF-8 text, so "a%2Fb" becomes
                    // "a/b" and "+" becomes a space.
                    showStartDate.setText(showStartDate.getText()+ URLDecoder.decode(startdate1, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();

            myDb.close();
            db.close();

        }

    }

    class InternetTask extends AsyncTask<Void, Void, Void> {

        private String url;

        InternetTask(String url) {
            this.url = url;
        }

        /**
         * Uses the application context, because the toast is posted from the background thread
         * rather than tied to this activity's UI.
         */
        private void showToast(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplication(), msg, Toast.LENGTH_LONG).show();
                }
            });
        }


        @Override
        protected Void doInBackground(Void... params) {

            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            try {
                HttpResponse response = client.execute(request);
                String internetResult = EntityUtils.toString(response.getEntity());

                Gson gson = new Gson();

                // The result is parsed before the length check and is declared final so the UI
                // runnable below can read it.
                final ResultProfile res = gson.fromJson(internetResult, ResultProfile.class);

                // A body shorter than two characters, such as an empty response, counts as no data
                // and shows the "Waiting" toast instead.
                if (internetResult.length() >= 2) {

                    // Views may only be changed on the UI thread. This path replaces the whole
                    // text, label included, instead of appending to the layout text as the offline
                    // path does.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            showEmail.setText("ایمیل:\t" + res.getEmail());
                            showCurrentWeight.setText("وزن فعلی:\t" + res.getCurrent_weight1());
                            showGender.setText("جنسیت:\t" + res.getGender1());
                            showAge.setText("سن:\t" + res.getAge1());
                            showHeight.setText("قد:\t" + res.getHeight1());
                            showReduceWeight.setText("کاهش وزن مورد نظر:\t" + res.getReduce_weight1() + "کیلو");
                            showActivity.setText("وضعیت فعالیت روزانه:\t" + res.getActivity1());
                            showgoalDate.setText("زمان مورد نظر تا هدف:\t" + res.getGoaldate1());

                            try {
                                showStartDate.setText("شروع:\t" + URLDecoder.decode(res.getStartdate1(), "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else
                    showToast("Waiting");

            } catch (IOException | JsonSyntaxException e) {
                // Network errors and malformed JSON show the exception message as a toast, and the
                // views keep their layout text.
                e.printStackTrace();
                showToast(e.getMessage());
            }
            return null;
        }
    }
}
