/*
 * Collects a comment and contact details and sends them as URL-encoded query parameters of a GET
 * request on a background task. The request goes out only when Helper.hasConnection reports a
 * connection. A reply body of exactly "1" counts as success: it shows a toast, opens User_Activity
 * and closes this screen. Any other reply, or an IOException, shows a toast and leaves the user
 * here to try again.
 */
package com.Syviza.Slimir;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Syviza.Slimir.model.Helper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Comments_Activity extends Activity{



    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        setContentView(R.layout.comments);

        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Arshia.ttf");
        final EditText commentsTxt;
        final EditText contact;
        final Button commentsBtn;

        commentsTxt = (EditText) findViewById(R.id.comments_id);
        contact = (EditText) findViewById(R.id.contact_id);
        commentsBtn = (Button) findViewById(R.id.submit_comments_id);

        commentsTxt.setTypeface(font);
        commentsBtn.setTypeface(font);
        contact.setTypeface(font);


        commentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlFormat  = null;
                try {
                    // URL encoding in UTF-8 keeps Persian text, spaces and ampersands from
                    // breaking the query string; a space becomes "+".
                    urlFormat = String.format("http://www.calorie-app.example/android/slimir_comments.php?text1=%s&contact1=%s", URLEncoder.encode(commentsTxt.getText().toString(), "UTF-8"), URLEncoder.encode(contact.getText().toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported on Java, so this branch should not run.
                    e.printStackTrace();
                }

                if (Helper.hasConnection(Comments_Activity.this)) {
                    try {
                        InternetTask internetTask = new InternetTask(urlFormat);
                        internetTask.execute();
                    } catch (Exception e) {}

                } else {
                    Toast.makeText(Comments_Activity.this.getApplicationContext(), "برای ارسال نیاز به اینترنت می\u200cباشد", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    class InternetTask extends AsyncTask<Void, Void, Void> {
        private String url;
        InternetTask(String url) {
            this.url = url;
        }
        /**
         * doInBackground runs off the main thread, so toasts are posted to the UI thread.
         */
        private void showToast(final String msg) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(Comments_Activity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
        @Override
        protected Void doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            try {
                HttpResponse response = client.execute(request);
                String serverResponse = EntityUtils.toString(response.getEntity());
                // The comparison is exact with no trimming, so a reply such as "1" followed by a
                // newline counts as failure.
                if (serverResponse.equals("1")) {
                    showToast("ارسال شد");

                    Intent intent = new Intent(Comments_Activity.this, User_Activity.class);

                    startActivity(intent);
                    finish();

                } else {
                    showToast("ارسال نشد. دوباره سعی\u200c کنید");
                }
            } catch (IOException e) {
                e.printStackTrace();
                showToast(e.getMessage());
            }
            // Runs whatever the outcome, releasing the client's connections.
            client.getConnectionManager().shutdown();
            return null;
        }
    }
}
