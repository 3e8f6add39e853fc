/*
 * Shows a promotional picture when a connection is available. The same image address is loaded
 * into a hidden WebView, whose load progress drives the progress bar, and, on a background task,
 * into a Bitmap that the ImageView displays. Without a connection only a toast appears. loadBitmap
 * and OpenHttpConnection do the download and return null rather than throw when it fails.
 */
package com.Syviza.Slimir;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.Syviza.Slimir.model.Helper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class Advertisings extends Activity {
    WebView advertising;
    ImageView imgview;
    private ProgressBar prgressbar_advertising;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisings);
        advertising = (WebView) findViewById(R.id.webView);
        prgressbar_advertising = (ProgressBar) findViewById(R.id.prg_advertising_id);
        imgview = (ImageView) findViewById(R.id.imgview);


        if (Helper.hasConnection(this)) {
            advertising.setWebChromeClient(new MyWebChromeClient());
            advertising.loadUrl("http://calorie-app.example/pic1.jpg");
            // The WebView stays invisible; its page load is used only to switch the progress bar.
            advertising.setVisibility(View.INVISIBLE);

            final String url = "http://calorie-app.example/pic1.jpg";
            final BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A sample size of 1 decodes the image at full resolution.
            bmOptions.inSampleSize = 1;
            // the picture is fetched off the main thread, where no network is allowed
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    return loadBitmap(url, bmOptions);
                }

                @Override
                protected void onPostExecute(Bitmap bm) {
                    // bm is null when the download failed, and the ImageView then shows nothing.
                    imgview.setImageBitmap(bm);
                }
            }.execute();

        } else {
            Toast.makeText(getApplicationContext(), "جهت نمایش پیشنهاد هفته نیاز به اینترنت ضروری می\u200cباشد", Toast.LENGTH_LONG).show();

        }




    }

    // For load bitmap (URL to bitmap conversion)
    public static Bitmap loadBitmap(String URL, BitmapFactory.Options options)
    {
        Bitmap bitmap = null;
        InputStream in = null;
        try
        {
            in = OpenHttpConnection(URL);
            // The stream is closed only after decoding. An IOException from opening, decoding or
            // closing leaves the result null.
            bitmap = BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
        }catch (IOException e1)
        {}
        return bitmap;
    }
    private static InputStream OpenHttpConnection(String strURL) throws IOException
    {
        InputStream inputStream = null;
        URL url = new URL(strURL);
        URLConnection conn = url.openConnection();

        try
        {
            HttpURLConnection httpConn = (HttpURLConnection)conn;
            httpConn.setRequestMethod("GET");
            httpConn.connect();

            // Only a 200 response yields a stream. Any other status, or any exception while
            // connecting, returns null.
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                inputStream = httpConn.getInputStream();
            }
        }
        catch (Exception ex)
        {}
        return inputStream;
    }


    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A progress value of 100 means the page has finished loading, so the bar is hidden;
            // any lower value shows it.
            if(newProgress == 100) {
                prgressbar_advertising.setVisibility(View.INVISIBLE);
            } else {
                prgressbar_advertising.setVisibility(View.VISIBLE);
            }
        }
    }
}
