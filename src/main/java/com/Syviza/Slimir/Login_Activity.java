/*
 * Signs a user in, either through a remote login endpoint or, when offline, against the local info
 * table, and then opens User_Activity. process() first saves or clears the remembered credentials
 * in the "loginPrefs" SharedPreferences, then builds a GET URL with the email and password
 * URL-encoded, and chooses a path with Helper.hasConnection. On the online path, InternetTask
 * parses a Result JSON off the UI thread, stores the id and adds the user locally if missing, then
 * calls back through ILoginTask. Both paths set Helper.userID before nextActivity runs, and
 * MyProfile later reads that id.
 */
package com.Syviza.Slimir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.model.Helper;
import com.Syviza.Slimir.model.json.Result;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.EOFException;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Login_Activity extends Activity implements ILoginTask {
    EditText userName;
    EditText password;
    /**
     * Copied from Helper.rememberMe when the activity is constructed, and used only to set the
     * checkbox during automatic login.
     */
    boolean ischecked = Helper.rememberMe;
    private ImageView startImage;
    private CheckBox checkBoxLogin;
    private Database db;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Mirrors the stored "saveLogin" flag, which process() writes only when the checkbox is
     * ticked.
     */
    private Boolean saveLogin;
    private ProgressBar prg1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        userName = (EditText) findViewById(R.id.numberId);
        password = (EditText) findViewById(R.id.password_id);
        Button btnLogin = (Button) findViewById(R.id.login_id);
        Button btnRegister = (Button) findViewById(R.id.register_id);
        checkBoxLogin = (CheckBox) findViewById(R.id.checkBox_id);
        prg1 = (ProgressBar) findViewById(R.id.prg1);

        prg1.setVisibility(View.INVISIBLE);

        loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

        // When a login was remembered, the fields are refilled and process() runs at once, so the
        // user is signed in without a tap. process() reads the checkbox that was just set from
        // ischecked, so if ischecked is false the stored credentials are cleared during this same
        // call.
        saveLogin = loginPreferences.getBoolean("saveLogin", false);
        if (saveLogin == true) {
            userName.setText(loginPreferences.getString("username", ""));
            password.setText(loginPreferences.getString("password", ""));
            checkBoxLogin.setChecked(ischecked);
            process();

        }
        if (Helper.rememberMe == false) {
            userName.setText("");
            password.setText("");
            android.os.Process.killProcess(android.os.Process.myPid());
        }


        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Login_Activity.this, Register_Activity.class);
                startActivity(i);
            }
        });

        // One typeface loaded from the app assets is applied to every text widget on the screen.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Arshia.ttf");
        btnLogin.setTypeface(tf);
        btnRegister.setTypeface(tf);
        userName.setTypeface(tf);
        password.setTypeface(tf);
        checkBoxLogin.setTypeface(tf);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process();

            }
        });


    }


    private void process() {
        // The checkbox decides whether the credentials outlive this session. Ticked writes
        // saveLogin, username and password; unticked clears every key in loginPrefs, so the next
        // launch does not autofill. commit() writes synchronously before the network or database
        // work starts.
        if (checkBoxLogin.isChecked()) {
            loginPrefsEditor.putBoolean("saveLogin", true);
            loginPrefsEditor.putString("username", userName.getText().toString());
            loginPrefsEditor.putString("password", password.getText().toString());
            loginPrefsEditor.commit();
        } else {
            loginPrefsEditor.clear();
            loginPrefsEditor.commit();
        }

        String urlFormat = String.format("http://www.weightapp.example/android/app_login.php?email=%s&pass=%s"
                , Uri.encode(userName.getText().toString())
                , Uri.encode(password.getText().toString()));

        if (Helper.hasConnection(Login_Activity.this)) {
            InternetTask internetTask = new InternetTask(urlFormat, this);
            internetTask.execute();
        } else {
            // Offline path: the local row must match the exact email and password, and both are
            // passed as bound arguments, not spliced into the SQL.
            db = new Database(this);

            SQLiteDatabase myDb = db.getReadableDatabase();
            String sql = "select * from info where email=? AND password=?";
            Cursor cursor = myDb.rawQuery(sql, new String[]{
                    userName.getText().toString(),
                    password.getText().toString()});


            // The result is acted on only when at least one field is non-empty. With both fields
            // empty there is no toast and no navigation, even though the query above has already
            // run.
            if ((!userName.getText().toString().equals("")) || (!password.getText().toString().equals(""))) {
                if (cursor.moveToFirst()) {
                    // The local id is stored in Helper.userID before navigation, because the next
                    // screens use it to look up this user.
                    int colIdx = cursor.getColumnIndex("id");
                    Helper.userID = cursor.getInt(colIdx);

                    nextActivity();
                } else
                    Toast.makeText(Login_Activity.this, "ایمیل یا رمز عبور صحیح نمیباشد", Toast.LENGTH_LONG).show();
            }
            // The cursor, the database and the helper are closed whether or not a row matched.
            cursor.close();
            myDb.close();
            db.close();
        }
    }

    /**
     * Called directly by the offline path, and from InternetTask.onPostExecute on the online path.
     * finish() removes the login screen from the back stack.
     */
    @Override
    public void nextActivity() {
        Intent i = new Intent(Login_Activity.this, User_Activity.class);
        startActivity(i);
        finish();
    }

    /**
     * Back ends the whole process through System.exit(0) instead of returning to an earlier
     * activity.
     */
    @Override
    public void onBackPressed() {
        System.exit(0);
    }

    /**
     * canLogin is written in doInBackground and read in onPostExecute; AsyncTask makes writes from
     * the background step visible to the post step.
     */
    class InternetTask extends AsyncTask<Void, Void, Void> {

        private String url;
        private ILoginTask loginTask;
        private boolean canLogin;

        InternetTask(String url, ILoginTask loginTask) {
            this.url = url;
            this.loginTask = loginTask;
        }

        /**
         * doInBackground runs off the UI thread, so toasts from it are posted through
         * runOnUiThread.
         */
        private void showToast(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Login_Activity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prg1.setVisibility(View.VISIBLE);
                }
            });

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Navigation happens only when the server accepted the login. The progress bar is
            // hidden in both cases.
            if (canLogin)
                loginTask.nextActivity();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prg1.setVisibility(View.INVISIBLE);
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The GET response body is read as a string and parsed by Gson into Result. Gson
            // returns null for an empty body, and that case is turned into an EOFException so it
            // reaches the same catch below.
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            try {
                HttpResponse response = client.execute(request);
                String internetResult = EntityUtils.toString(response.getEntity());

                Gson gson = new Gson();
                Result res = gson.fromJson(internetResult, Result.class);
                if (res == null) throw new EOFException("پاسخی از سرور نرسید");

                // On success the server id becomes Helper.userID, and the local table is checked
                // for a row with that id.
                if (res.isResult()) {
                    canLogin = true;

                    Helper.userID = res.getId();

                    db = new Database(Login_Activity.this);
                    SQLiteDatabase mydb2 = db.getWritableDatabase();
                    String sqlExistedUser =
                            "SELECT * FROM info WHERE id = " + Helper.userID;
                    Cursor c = mydb2.rawQuery(sqlExistedUser, null);

                    // A row is inserted only when none has this id. The id and three zero numeric
                    // columns are formatted into the SQL, while the email and password are bound;
                    // for id 42 the values become (42,?,?,0,0,0).
                    if (!c.moveToFirst()) {
                        String sqlNewUser = String.format(
                                "INSERT INTO info (id,email,password,goalweight_number,fixedwight_number,spendcal_number)" +
                                        " VALUES (%s,?,?,%s,%s,%s)",
                                Helper.userID,
                                0,
                                0,
                                0);
                        mydb2.execSQL(sqlNewUser, new Object[]{
                                userName.getText().toString(),
                                password.getText().toString()});
                    }
                    c.close();
                    mydb2.close();
                    db.close();

                } else showToast("نام کاربری و یا رمز عبور صحیح نمیباشد");

            } catch (IOException | JsonSyntaxException e) {
                // Network failures, empty bodies and malformed JSON all end here. The exception
                // message is shown as a toast, and canLogin stays false, so onPostExecute only
                // hides the progress bar.
                e.printStackTrace();
                showToast(e.getMessage());
            }
            return null;
        }
    }

}
