/*
 * Registration screen: the user enters a number and a password, each twice, and the Next handler
 * checks the lengths and that each pair matches. It then builds a dated GET URL and, if a
 * connection exists, starts InternetTask to send it. When the server answers with a success flag,
 * the task stores the returned id in Helper.userID and calls nextActivity. That method inserts the
 * local info row with the entered credentials and moves on to User_Activity. The fields username,
 * password and timeStamp are written by the click handler before the task starts and read back by
 * the task.
 */
package com.Syviza.Slimir;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.model.Helper;
import com.Syviza.Slimir.model.json.Result;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Register_Activity extends Activity {
    private SQLiteDatabase myDb;
    private Database db;
    /**
     * These three are set only on the matching-input path, just before InternetTask is created;
     * nextActivity receives them from the task.
     */
    private String timeStamp;
    private String username;
    private String password;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // Kept for nextActivity, which opens it, inserts one row and closes it.
        db = new Database(this);


        final EditText numberEdit = (EditText) findViewById(R.id.number);
        numberEdit.setBackgroundColor(getResources().getColor(android.R.color.white));
        final EditText repeatNumberEdit = (EditText) findViewById(R.id.number2);
        repeatNumberEdit.setBackgroundColor(getResources().getColor(android.R.color.white));
        final EditText passwordEdit = (EditText) findViewById(R.id.register_password_id);
        passwordEdit.setBackgroundColor(getResources().getColor(android.R.color.white));
        final EditText repeatPasswordEdit = (EditText) findViewById(R.id.register_repeat_password_id);
        repeatPasswordEdit.setBackgroundColor(getResources().getColor(android.R.color.white));


        final Button buttonBack = (Button) findViewById(R.id.backRegister_id);
        final Button buttonNext = (Button) findViewById(R.id.nextRegister_id);


        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Arshia.ttf");
        numberEdit.setTypeface(tf);
        repeatNumberEdit.setTypeface(tf);
        passwordEdit.setTypeface(tf);
        repeatPasswordEdit.setTypeface(tf);
        buttonNext.setTypeface(tf);
        buttonBack.setTypeface(tf);


        buttonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(Register_Activity.this, Login_Activity.class));

            }

        });

        buttonNext.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
//if number is too short
                if (numberEdit.length() < 11 ) {
                    // The checks run in order, so only the first failing rule shows a toast; a
                    // first field shorter than 11 characters stops here.
                    Toast.makeText(getApplicationContext(), "شماره وارد شده صحیح نیست", Toast.LENGTH_SHORT).show();
                } else
                //if password is shorter than 6
                if (passwordEdit.length() < 6) {
                    Toast.makeText(getApplicationContext(), "رمز عبور باید بیش از ۴حرف باشد", Toast.LENGTH_SHORT).show();
                } else {
                    //if email and password match their repeats
                    if (numberEdit.getText().toString().equals(repeatNumberEdit.getText().toString()) &&
                            passwordEdit.getText().toString().equals(repeatPasswordEdit.getText().toString())) {

                        //get date for register
                        Calendar c = new GregorianCalendar();
                        // Calendar months are zero-based, hence the +1; month index 2 and day 5
                        // become "03" and "05", so timeStamp is the year followed by "0305".
                        String year = String.valueOf(c.get(Calendar.YEAR));
                        String month = String.format(Locale.US, "%02d", c.get(Calendar.MONTH) + 1);
                        String day = String.format(Locale.US, "%02d", c.get(Calendar.DAY_OF_MONTH));
                        timeStamp = year + month + day;

                        username = numberEdit.getText().toString();
                        // Taken from the repeat field, which equals the first password because the
                        // match was checked above.
                        password = repeatPasswordEdit.getText().toString();

                        // The number goes in the email parameter; both user values are
                        // URL-encoded, while the all-digit timeStamp is inserted as is.
                        String url = String.format("http://www.dietapp.example/android/register.php?email=%s&pass=%s&date=%s",
                                Uri.encode(numberEdit.getText().toString()),
                                Uri.encode(repeatPasswordEdit.getText().toString()),
                                timeStamp);

                        // Without a connection no request is made and nothing is stored locally.
                        if (Helper.hasConnection(getApplicationContext())) {
                            // The task keeps this activity so it can call nextActivity after a
                            // successful response.
                            InternetTask internetTask = new InternetTask(url, Register_Activity.this);
                            internetTask.execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "جهت ثبت نام برای بار اول، نیاز به اینترنت ضروری می\u200cباشد", Toast.LENGTH_SHORT).show();
                        }

                        //if email and password are not valids
                    } else {
                        // Shown when either pair differs, even if the lengths passed.
                        Toast.makeText(getApplicationContext(), "خطا در تکرار ایمیل یا رمز عبور کمتر از ۶ حرف است", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }

    // go to next activity and save email and password in sqlite

    public void nextActivity(String username, String password, String timeStamp) {
        // Helper.userID and timeStamp are written into the SQL text through %s, while username and
        // password stay ? placeholders bound by execSQL. Every profile column is filled with 0 or
        // an empty quoted string, and sent is 0.
        String sql = String.format("INSERT INTO info (id,email,password,date,goalweight_number,fixedwight_number,spendcal_number,current_weight1,gender1,age1,height1,reduce_weight1,activity1,goaldate1,startdate1,sent) VALUES (%s,?,?,%s,%s,%s,%s,%s,'%s',%s,%s,'%s','%s','%s','%s',%s)",
                Helper.userID,
                timeStamp,
                0, 0, 0,
                /*goalweight_number,fixedwight_number,spendcal_number,*/
                0, "", 0, 0,
                /*current_weight1,gender1,age1,height1,*/
                "", "", "", "",
                /*reduce_weight1,activity1,goaldate1,startdate1,*/
                0
/*sent*/
        );
        // Called from InternetTask.doInBackground, so this insert runs on the task's worker
        // thread.
        myDb = db.getWritableDatabase();
        myDb.execSQL(sql, new Object[]{username, password});

        myDb.close();
        db.close();

        startActivity(new Intent(Register_Activity.this, User_Activity.class));


        // finish removes the registration screen from the back stack after User_Activity is
        // started.
        finish();
    }


    /***
     * This class sends a GET request to server
     * and recieve response
     */
    class InternetTask extends AsyncTask<Void, Void, Void> {
        private String url;
        /**
         * Needed because nextActivity is an instance method of the launching activity.
         */
        private Register_Activity registerActivity;

        InternetTask(String url, Register_Activity activity) {
            this.url  = url;
            this.registerActivity = activity;
        }

        private void showToast(final String msg) {
            // doInBackground does not run on the UI thread, so every toast is posted through the
            // enclosing activity's runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Register_Activity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Sending GET request
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);

            try {
                // Blocking request; its IOException is handled by the catch below.
                HttpResponse response = httpClient.execute(httpGet);
                String internetResult = EntityUtils.toString(response.getEntity());
                Gson gson = new Gson();

                // Gson returns null for an empty body, which the next line turns into an
                // EOFException so it reaches the same catch and toast.
                Result res = gson.fromJson(internetResult, Result.class);
                if (res == null) throw new EOFException("پاسخی از سرور نرسید");

                if(res.isResult()) {
                    // Must be stored before nextActivity, because the inserted row uses
                    // Helper.userID as its id.
                    Helper.userID = res.getId();
                    showToast(res.getMsg());
                    registerActivity.nextActivity(username, password, timeStamp);
                } else {
                    // On a false result the server message is shown and no local row is written.
                    showToast(res.getMsg());
                }

            } catch (IOException | JsonSyntaxException e) {
                // Network failures and malformed JSON both end here, and the exception message is
                // shown to the user.
                e.printStackTrace();
                showToast(e.getMessage());
            }
            // Reached after the success, failure and caught-exception paths alike.
            httpClient.getConnectionManager().shutdown();

            return null;
        }

    }
}
