/*
 * Password-change screen: the button opens a confirmation dialog, and only its positive answer
 * runs the checks for a non-empty, matching password of at least 6 characters. Valid input becomes
 * a GET URL carrying Helper.userID and the encoded password, sent by InternetTaskChangePassword
 * when a connection exists. On a success result the task writes the new password into the local
 * info row with the same id. It then clears Helper.rememberMe and returns to Login_Activity,
 * finishing this screen. Any other outcome only shows a toast.
 */
package com.Syviza.Slimir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.model.Helper;
import com.Syviza.Slimir.model.json.Result;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Settings extends Activity {

    /**
     * Both are created only by the task after a successful response and closed there.
     */
    private Database db;
    private SQLiteDatabase myDb;
    /**
     * Kept as fields because the task reads the new password from them after the server replies.
     */
    EditText changePassword, changePassword2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);


        TextView changePasswordTitle = (TextView) findViewById(R.id.changeEmail);

        changePassword = (EditText) findViewById(R.id.changePassword);
        changePassword2 = (EditText) findViewById(R.id.changePassword2);
        Button changePasswordBtn = (Button) findViewById(R.id.changePasswordBtn);

        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Arshia.ttf");

        //applying font
        changePasswordTitle.setTypeface(font);

        changePassword.setTypeface(font);
        changePassword2.setTypeface(font);


        changePasswordBtn.setTypeface(font);

        changePasswordTitle.setText("تغییر رمز عبور:");


        changePasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is validated or sent until the user confirms in this dialog.
                AlertDialog.Builder alert = new AlertDialog.Builder(Settings.this);
                alert.setTitle("تغییر رمز عبور");
                alert.setMessage("کاربر گرامی در صورت تغییر رمز عبور  قادر به تغییر تک\u200c تک\u200c کالری\u200cهای وارد شده نمیباشید و در ورود مجدد میبایست کالری های مصرف شده را صفر کنید");
                alert.setPositiveButton("بلی", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // An empty field fails here and gets the mismatch toast, not the length
                        // one; "abc12" typed twice passes this check but fails the next.
                        if (!changePassword.getText().toString().equals("") && changePassword.getText().toString().equals(changePassword2.getText().toString())) {
                            if (changePassword.getText().toString().length() < 6) {
                                Toast.makeText(getApplicationContext(), "رمز عبور شما باید بیش از ۶ کاراکتر باشد", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the password is URL-encoded; the id is inserted as it
                                // stands.
                                String url = String.format("http://www.dietapp.example/android/change_password.php?id=%s&pass=%s", Helper.userID, Uri.encode(changePassword.getText().toString()));

                                if (Helper.hasConnectionFragment(getApplication())) {
                                    InternetTaskChangePassword internetTaskChangePassword = new InternetTaskChangePassword(url);
                                    internetTaskChangePassword.execute();
                                } else {
                                    Toast.makeText(getApplicationContext(), "جهت تغییر رمز عبور، اتصال به اینترنت ضروری می\u200cباشد", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "رمز عبور با تکرار آن مشابه نیست", Toast.LENGTH_SHORT).show();
                        }


                    }
                });

                alert.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining closes the dialog without touching the fields or the server.
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }

        });

    }

    /***
     * This class sends a GET request to server
     * and recieve response
     */
    class InternetTaskChangePassword extends AsyncTask<Void, Void, Void> {
        private String url;

        InternetTaskChangePassword(String url) {
            this.url = url;
        }

        private void showToast(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the application context, since the toast is posted from the worker
                    // thread.
                    Toast.makeText(getApplication(), msg, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sending GET request
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);

            try {
                HttpResponse response = httpClient.execute(httpGet);
                String internetResult = EntityUtils.toString(response.getEntity());
                Result res = new Gson().fromJson(internetResult, Result.class);

                // A null parse from an empty body and a false result both fall to the failure
                // toast, leaving the local row unchanged.
                if (res != null && res.isResult()) {
                    // the local row takes the new password only once the server has it
                    db = new Database(getApplicationContext());
                    myDb = db.getWritableDatabase();


                    // The id goes into the SQL text; the password is bound as a parameter.
                    String sql = String.format("UPDATE  info SET password=? WHERE id=%s",
                            Helper.userID);
                    // Reads the field at this moment, so the stored value is whatever it holds
                    // after the response arrives.
                    myDb.execSQL(sql, new Object[]{changePassword.getText().toString()});

                    myDb.close();
                    db.close();

                    showToast("رمز عبور شما تغییر کرد");
                    // Cleared before the login screen is opened, so the user comes back with it
                    // off.
                    Helper.rememberMe = false;
                    startActivity(new Intent(Settings.this, Login_Activity.class));
                    // Closes settings so Back does not return here after the change.
                    finish();
                } else {
                    showToast("رمز عبور تغییر نکرد. دوباره سعی\u200c کنید");
                }

            } catch (IOException | JsonSyntaxException e) {
                // Network or JSON errors show the exception message, and no local update is made.
                e.printStackTrace();
                showToast(e.getMessage());
            }

            return null;
        }

    }
}
