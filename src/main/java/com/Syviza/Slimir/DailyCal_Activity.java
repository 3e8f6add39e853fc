/*
 * Shows the signed-in user's daily calorie figures: the intake that keeps weight steady, the goal
 * intake and the calories spent so far. It keeps the spent total in step with a remote service and
 * a local SQLite table. When the view is built it first fills the numbers from shared Helper
 * values. selectDailyFields then replaces them with a server reply fetched on a background task,
 * or with the local info row when offline, and onResume repeats this fetch. setupData adds
 * calories to the shared running total Helper.sumCal, stores it locally and, when online, also
 * sends it; dialogs save the day's total to the history or reset the server total on a new day.
 */
package com.Syviza.Slimir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.model.Helper;
import com.Syviza.Slimir.model.json.ResultWeight;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import persiancal.JalaliCalender;

/**
 * The four inner AsyncTask classes all follow one pattern: send an HTTP GET off the UI thread,
 * then post a toast or view update back through an Activity captured when the task was built.
 */
public class DailyCal_Activity extends Fragment implements setDataOnFragment {
    /**
     * These views are null until onCreateView has run. selectDailyFields, setupData and
     * InternetTask all write into them, so the view must exist before any of those run.
     */
    TextView bmrWeight_num, spendCal, spendCalNum, goalCalNum;
    Button saveCal;
    /**
     * Each method that uses db and myDb opens them and closes them before it returns. The fields
     * only carry the handles within one call, never from one call to the next.
     */
    private Database db;
    /**
     * Loaded once in onCreateView and reused later by the explanation dialogs built inside the
     * click handlers.
     */
    Typeface font;
    private SQLiteDatabase myDb;

    public DailyCal_Activity() {
    }

    @Override
    public void onResume() {
        super.onResume();

        selectDailyFields(); //when user on this fragment,setup daily fields
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Arshia.ttf");
        //assets zire directory asli, fonts zire assets
        View rootView = inflater.inflate(R.layout.dailycal, container, false);
        final Button txtDate = (Button) rootView.findViewById(R.id.txtDate);

        txtDate.setText(getActivity().getIntent().getStringExtra("name"));
        txtDate.setTypeface(font);


        // the date button shows today's Shamsi date
        String currentDate = JalaliCalender.getCurrentShamsidate();
        txtDate.setText(currentDate);

        spendCalNum = (TextView) rootView.findViewById(R.id.spendCalNum_id);
        spendCal = (TextView) rootView.findViewById(R.id.spendCal_id);
        goalCalNum = (TextView) rootView.findViewById(R.id.goalCalNum_id);
        TextView goalCal = (TextView) rootView.findViewById(R.id.goalCal_id);
        bmrWeight_num = (TextView) rootView.findViewById(R.id.bmrWeight_num_id);
        TextView bmrWeight = (TextView) rootView.findViewById(R.id.bmrWeight_id);
        TextView calorie1 = (TextView) rootView.findViewById(R.id.calorie1);
        TextView calorie2 = (TextView) rootView.findViewById(R.id.calorie2);
        TextView calorie3 = (TextView) rootView.findViewById(R.id.calorie3);
        saveCal = (Button) rootView.findViewById(R.id.saveCal);

        spendCalNum.setTypeface(font);
        spendCalNum.setTextColor(Color.RED);
        spendCal.setTypeface(font);
        goalCalNum.setTypeface(font);
        goalCalNum.setTextColor(Color.RED);
        goalCal.setTypeface(font);
        bmrWeight.setTypeface(font);
        bmrWeight_num.setTypeface(font);
        bmrWeight_num.setTextColor(Color.RED);
        calorie1.setTypeface(font);
        calorie2.setTypeface(font);
        calorie3.setTypeface(font);

        // Only this setTypeface call is guarded. If it throws, the exception message appears as a
        // toast and view setup carries on.
        try {
            saveCal.setTypeface(font);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_LONG).show();

        }
        // Html.fromHtml turns these font tags into styled spans, so the label shows in black
        // followed by a small red asterisk.
        String goalCalSpannable = "<font color=black>هدف</font> <font color=red ><small>*<small></font>"; // ba formate html
        String bmrWeightSpannable = "<font color=black>اثبات وزن</font> <font color=red ><small>*<small></font>";

        goalCal.setText(Html.fromHtml(goalCalSpannable));
        bmrWeight.setText(Html.fromHtml(bmrWeightSpannable));
        // Tapping the goal label opens a scrollable text dialog that explains the goal figure. The
        // neutral button has no listener, so it only closes the dialog.
        goalCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView content = new TextView(getActivity());
                content.setText("هدف، مقدار کالری می‌باشد که شما روزانه نسبت به قد،وزن، جنسیت و نحوه فعالیت , نیاز به مصرف دارید تا در تاریخ مورد نظر وزن خود را کاهش دهید. لطفا از منوی بالا،مشخصات من را انتخاب کرده و هدف خود را تعین کنید");
                content.setTypeface(font);
                content.setMovementMethod(new ScrollingMovementMethod());
                content.setTextColor(getResources().getColor(R.color.black));
                content.setTextSize(18.0f);
                content.setPadding(5, 5, 5, 5);
                AlertDialog.Builder myalert = new AlertDialog.Builder(getActivity());
                myalert.setTitle("هدف");
                myalert.setView(content);
                myalert.setNeutralButton("بستن", null);
                myalert.setCancelable(true);
                myalert.show();
            }
        });
        // Same dialog pattern as the goal label, here explaining the figure for keeping weight
        // steady.
        bmrWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView content = new TextView(getActivity());
                content.setText("اثبات وزن مقدار کالری می‌باشد که شما روزانه برای ثابت نگه داشتن وزن خود نیاز به مصرف آن دارید . برای تعیین مقدار کالری جهت اثبات وزن خود از منوی بالا، مشخصات من را انتخاب کنید.");
                content.setTypeface(font);
                content.setMovementMethod(new ScrollingMovementMethod());
                content.setTextColor(getResources().getColor(R.color.black));
                content.setTextSize(18.0f);
                content.setPadding(5, 5, 5, 5);
                AlertDialog.Builder myalert = new AlertDialog.Builder(getActivity());
                myalert.setTitle("اثبات وزن");
                myalert.setView(content);
                myalert.setNeutralButton("بستن", null);
                myalert.setCancelable(true);
                myalert.show();
            }
        });

        try {
            // The listener asks for confirmation first. Choosing the negative button sends
            // nothing.
            saveCal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("ذخیره کالری امروز");
                    alert.setMessage("آیا مایل به ذخیره می‌باشید؟");
                    alert.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String urlFormatHistory = null;
                            try {
                                // The Shamsi date is URL-encoded because it goes into a query
                                // parameter. sumCal and userID are inserted as their plain string
                                // forms.
                                urlFormatHistory = String.format("http://www.diet-service.example/android/history.php?historydate=%s&historycal=%s&id=%s", URLEncoder.encode(JalaliCalender.getCurrentShamsidate(), "UTF-8"), Helper.sumCal, Helper.userID);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // When online, the upload starts in the background and HistoryActivity
                            // opens at once, without waiting for the reply. When offline, nothing
                            // is saved and a toast asks for an internet connection.
                            if (Helper.hasConnectionFragment(getActivity().getApplication())) {
                                InternetTaskHistory internetTaskHistory = new InternetTaskHistory(urlFormatHistory);
                                internetTaskHistory.execute();
                                startActivity(new Intent(getActivity().getApplicationContext(), HistoryActivity.class));
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), "نیاز به اینترنت جهت ذخیره اطلاعات ضروری است", Toast.LENGTH_LONG).show();
                            }
                        }
                    });


                    alert.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

                    alert.create().show();

                }
            });
        } catch (Exception e) {

        }
        // Stores this instance in a static Helper field, replacing any instance stored there
        // before.
        Helper.mDailyCal_Activity = this;
        // Fills both figures from Helper values. For example, if Helper.BMR2 is 1800, the label
        // shows 1800 until selectDailyFields, called just below, brings in server or database
        // values.
        bmrWeight_num.setText("" + Helper.BMR2);
        goalCalNum.setText("" + Helper.lose_weight);

        selectDailyFields();

        // on a new day, offer to reset the spent calories on the server
        if (Helper.isNewDay) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("روز جدید");
            alert.setMessage("کالری مصرف شده خود را صفر کنید");
            alert.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // spendcal_number is fixed at 0 here, whereas setupData sends the running
                    // total to the same endpoint.
                    String urlFormat = String.format("http://www.diet-service.example/android/spendcal_register.php?spendcal_number=0&id=%s", Helper.userID);
                    spendCalNum.setText("" + Helper.sumCal);


                    // The task is started before the activity is finished. The task keeps its own
                    // Activity reference, taken when it was built, so it can still show its toast
                    // afterwards.
                    InternetTaskNewDay internetTaskNewDay = new InternetTaskNewDay(urlFormat);
                    internetTaskNewDay.execute();
                    getActivity().finish();
                }
            });

            alert.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            alert.create().show();
        }
        return rootView;
    }

    public void selectDailyFields() {
        // userID is the only parameter sent. InternetTask parses the reply as JSON into
        // ResultWeight to get the three figures.
        String urlFormat = String.format("http://www.diet-service.example/android/weightselect.php?id=%s", Helper.userID);
        // With a connection, the fetch runs on a background thread and the views change only when
        // the reply arrives. Without one, the values are read from the local info table right
        // away, on the calling thread.
        if (Helper.hasConnectionFragment(getActivity().getApplication())) {
            InternetTask internetTask = new InternetTask(urlFormat);
            internetTask.execute();

        } else {
            db = new Database(getActivity().getApplicationContext());
            myDb = db.getReadableDatabase();
            String sql = String.format("SELECT goalweight_number,fixedwight_number,spendcal_number FROM info WHERE id=" + Helper.userID);
            Cursor data = myDb.rawQuery(sql, null);
            // If no row matches, the views keep what they showed before. The do-while overwrites
            // the three strings on every row, so the last row wins; for example, rows with goal
            // 1500 and then 1600 display 1600.
            if (data.moveToFirst()) {
                String goal, fixed, spend;
                do {
                    int cIndexGoal = data.getColumnIndex("goalweight_number");
                    int cIndexFixed = data.getColumnIndex("fixedwight_number");
                    int cIndexSpend = data.getColumnIndex("spendcal_number");

                    goal = "" + data.getInt(cIndexGoal);
                    fixed = "" + data.getInt(cIndexFixed);
                    spend = "" + data.getInt(cIndexSpend);

                } while (data.moveToNext());
                goalCalNum.setText(goal);
                bmrWeight_num.setText(fixed);
                spendCalNum.setText(spend);
            }
            // Once the values are copied out, the cursor, the database handle and the helper are
            // closed in that order.
            data.close();
            myDb.close();
            db.close();

        }
    }

    @Override
    public void setupData(int cal, int fragmentIndex) {
        // The pager switches to the given page first. Then the amount is added to the shared
        // total: sumCal 500 plus cal 200 gives 700, and 700 is the value both sent and stored.
        User_Activity.viewPager.setCurrentItem(fragmentIndex, true);
        Helper.sumCal += cal;
        String urlFormat = String.format("http://www.diet-service.example/android/spendcal_register.php?spendcal_number=%s&id=%s", Helper.sumCal, Helper.userID);
        // Both branches write the new total to the local info row. The connected branch also sends
        // it in the background, so the local write neither waits for the upload nor depends on its
        // success.
        if (Helper.hasConnectionFragment(getActivity().getApplication())) {
            spendCalNum.setText("" + Helper.sumCal);
            InternetTaskSpendCal internetTaskSpendCal = new InternetTaskSpendCal(urlFormat);
            internetTaskSpendCal.execute();

            db = new Database(getActivity().getApplicationContext());
            myDb = db.getWritableDatabase();

            // The total and the id are formatted straight into the statement text.
            String updateQuery = String.format("UPDATE  info SET spendcal_number=%s WHERE id=%s", "" + Helper.sumCal, Helper.userID);
            spendCalNum.setText("" + Helper.sumCal);
            myDb.execSQL(updateQuery);
            myDb.close();
            db.close();
        } else {
            db = new Database(getActivity().getApplicationContext());
            myDb = db.getWritableDatabase();

            String updateQuery = String.format("UPDATE  info SET spendcal_number=%s WHERE id=%s", "" + Helper.sumCal, Helper.userID);
            spendCalNum.setText("" + Helper.sumCal);
            myDb.execSQL(updateQuery);
            myDb.close();
            db.close();
        }
    }

    /**
     * Left empty, so this fragment does nothing when a goal arrives through the interface.
     */
    @Override
    public void setupGoal(int goalCal) {

    }

    /**
     * Sends the request that resets the server-side spent calories, started from the new-day
     * dialog.
     */
    class InternetTaskNewDay extends AsyncTask<Void, Void, Void> {
        private String url;
        // kept from the start, as the fragment may be detached before the reply comes
        private final Activity activity = getActivity();

        InternetTaskNewDay(String url) {
            this.url = url;
        }

        /**
         * doInBackground runs off the UI thread, so the toast is posted to the saved activity. It
         * is built with the application context rather than the activity itself.
         */
        private void showToast(final String message) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(activity.getApplication(), message, Toast.LENGTH_LONG).show();

                }
            });

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);

            try {
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                // Reads the whole body so the response is consumed, then throws the content away.
                // Any completed reply leads to the success toast, whatever its HTTP status.
                EntityUtils.toString(entity);

                showToast("کالری‌های گذشته پاک شد. لطفاً مجدد وارد برنامه شوید");

            } catch (IOException e) {
                e.printStackTrace();
                // On a network failure, the exception's message is shown instead of the success
                // text.
                showToast(e.getMessage());
            }


            return null;
        }

    }

    /**
     * Same pattern as InternetTaskNewDay. setupData uses it to send the new spent total.
     */
    class InternetTaskSpendCal extends AsyncTask<Void, Void, Void> {
        private String url;
        private final Activity activity = getActivity();

        InternetTaskSpendCal(String url) {
            this.url = url;
        }

        private void showToast(final String message) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(activity.getApplication(), message, Toast.LENGTH_LONG).show();

                }
            });

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);

            try {
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                // The body is read only to consume it. Reaching the toast below means a response
                // arrived, not that the server accepted the value.
                EntityUtils.toString(entity);

                showToast("افزوده شد ");

            } catch (IOException e) {
                e.printStackTrace();
                showToast(e.getMessage());
            }


            return null;
        }

    }

    /**
     * Same pattern again. The save dialog uses it to store today's date and calorie total in the
     * history.
     */
    class InternetTaskHistory extends AsyncTask<Void, Void, Void> {
        private String url;
        private final Activity activity = getActivity();

        InternetTaskHistory(String url) {
            this.url = url;
        }

        private void showToast(final String message) {
            activity.runOnUiThread(new Runnable() {


                @Override
                public void run() {

                    Toast.makeText(activity.getApplication(), message, Toast.LENGTH_LONG).show();

                }
            });

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);

            try {
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                // Only a completed response is needed to show the saved toast; the reply text is
                // not inspected.
                EntityUtils.toString(entity);

                showToast("ذخیره شد");

            } catch (IOException e) {
                e.printStackTrace();
                showToast(e.getMessage());
            }


            return null;
        }

    }

    /**
     * selectDailyFields uses this task to fetch the three figures. Unlike the other tasks, it
     * writes the result into this fragment's views.
     */
    class InternetTask extends AsyncTask<Void, Void, Void> {
        private String url;
        /**
         * Taken when the task is constructed, so the task must be created while the fragment is
         * attached; getActivity() returns null otherwise.
         */
        private final Activity activity = getActivity();

        InternetTask(String url) {
            this.url = url;
        }

        private void showToast(final String message) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(activity.getApplication(), message, Toast.LENGTH_LONG).show();

                }
            });

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);

            try {
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                String internetResult = EntityUtils.toString(entity);
                Gson gson = new Gson();
                // Parsing happens before the length check. Malformed JSON therefore goes straight
                // to the catch below, and its message appears as a toast.
                final ResultWeight res = gson.fromJson(internetResult, ResultWeight.class);

                // A reply shorter than two characters cannot hold a JSON object, which needs at
                // least "{}". It is treated as no data: a Waiting toast appears and the views keep
                // their earlier values.
                if (internetResult.length() >= 2) {
                    // Views may only be changed on the UI thread, so the update is posted to the
                    // captured activity. res is final so the Runnable can read it.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            bmrWeight_num.setText("" + res.getFixedwight_number());
                            goalCalNum.setText("" + res.getGoalweight_number());
                            spendCalNum.setText("" + res.getSpendcal_number());
                        }
                    });
                } else {
                    showToast("Waiting");
                }

            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
                showToast(e.getMessage());
            }

            return null;
        }

    }
}
