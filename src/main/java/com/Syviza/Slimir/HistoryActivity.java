/*
 * Shows the saved calorie history of Helper.userID and lets the user delete it, both only with a
 * network connection. On creation it sets up fonts, then, if connected, a background task fetches
 * a JSON array, parses it with Gson and appends each entry's date and calories to two text views;
 * without a connection it only shows a toast. The delete button asks for confirmation and sends a
 * delete request in another background task, which on success toasts, opens User_Activity and
 * finishes this screen.
 */
package com.Syviza.Slimir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Syviza.Slimir.model.Helper;
import com.Syviza.Slimir.model.json.ResultHistory;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HistoryActivity extends Activity {

	TextView historyTitle;
	TextView historyTextView;
	TextView historyTextViewDate;
	TextView radif;
	Button delete_history_data;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.history);
		historyTitle = (TextView) findViewById(R.id.historyTextViewTitle);
		historyTextView = (TextView) findViewById(R.id.historyTextView);

		historyTextViewDate = (TextView) findViewById(R.id.historyTextViewDate);
		radif = (TextView) findViewById(R.id.radif_id);

		delete_history_data = (Button) findViewById(R.id.delete_history_data);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/Arshia.ttf");
		historyTitle.setTypeface(font);

		historyTextView.setTypeface(font);
		historyTextView.setTextSize(20);
		historyTextViewDate.setTypeface(font);
		historyTextViewDate.setTextSize(20);

		// The fetch starts only when Helper reports a connection; otherwise both text views keep
		// their layout text.
		if (Helper.hasConnection(HistoryActivity.this)) {

			String urlFormat = String.format(
					"http://www.diet-tracker.example/android/info_select.php?id=%s",
					Helper.userID);
			InternetTask internetTask = new InternetTask(urlFormat);
			internetTask.execute();
		} else {

			Toast.makeText(
					getApplicationContext(),
					"جهت نمایش کالری‌های ذخیره شده،نیاز به اینترنت ضروری می‌باشد",
					Toast.LENGTH_SHORT).show();
		}

		delete_history_data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The colour changes before the user answers, so the text stays red even if the
				// dialog is declined.
				historyTextViewDate.setTextColor(Color.RED);
				historyTextView.setTextColor(Color.RED);
				AlertDialog.Builder alert = new AlertDialog.Builder(
						HistoryActivity.this);
				alert.setTitle("حذف");
				alert.setMessage("حذف کالری‌های ذخیره شده؟");
				alert.setPositiveButton("بله",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (Helper.hasConnectionFragment(getApplication())) {
									String urlFormatDelete = String.format(
											"http://www.diet-tracker.example/android/delete_history.php?id=%s",
											Helper.userID);
									InternetTaskDelete internetTask = new InternetTaskDelete(
											urlFormatDelete);
									internetTask.execute();

								} else {

									Toast.makeText(
											getApplicationContext(),
											"جهت حذف کالری‌های ذخیره شده، نیاز به اینترنت ضروری است",
											Toast.LENGTH_LONG).show();
								}

							}
						});
				alert.setNegativeButton("خیر",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog alertDialog = alert.create();
				alertDialog.show();
			}
		});
	}

	// -----------------------------Internet Access
	class InternetTask extends AsyncTask<Void, Void, Void> {

		private String url;

		InternetTask(String url) {
			this.url = url;
		}

		private void showToast(final String msg) {

			HistoryActivity.this.runOnUiThread(new Runnable() {
				public void run() {

					Toast.makeText(HistoryActivity.this, msg, Toast.LENGTH_LONG)
							.show();

				}
			});
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread; every view update is posted back with runOnUiThread.
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response;
			try {

				response = client.execute(request);

				final String internetResult = EntityUtils.toString(response
						.getEntity());
				Gson gson = new Gson();
				ResultHistory[] res = gson.fromJson(internetResult,
						ResultHistory[].class);

				// Gson gives null for an empty body, so results can be null here.
				final List<ResultHistory> results = res == null ? null : Arrays.asList(res);

				// A body of at least two characters is treated as data; "[]" passes with no
				// entries, while an empty body toasts "Waiting" instead.
				if (internetResult.length() >= 2) {

					HistoryActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							try {

								// Each entry appends "\n\n" plus its value to the current text, so
								// the two views grow line for line in the same order; a null
								// results list throws here and the empty catch drops it, leaving
								// the views as they were.
								for (int i = 0; i < results.size(); i++) {

									historyTextViewDate
											.setText(historyTextViewDate
													.getText().toString()
													+ "\n\n"
													+ results
															.get(i)
															.getHistorydate());
									historyTextView
											.setText(historyTextView.getText()
													.toString()
													+ "\n\n"
													+ results.get(i)
															.getHistorycal());

								}
							} catch (Exception e) {
							}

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

	// -----------------------------Internet Access
	class InternetTaskDelete extends AsyncTask<Void, Void, Void> {

		private String url;

		InternetTaskDelete(String url) {
			this.url = url;
		}

		private void showToast(final String msg) {

			HistoryActivity.this.runOnUiThread(new Runnable() {
				public void run() {

					Toast.makeText(getApplication(), msg, Toast.LENGTH_LONG)
							.show();

				}
			});
		}

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response;
			try {

				// The reply body is read but not checked, so any response without an IOException
				// counts as a successful delete.
				response = client.execute(request);
				EntityUtils.toString(response.getEntity());

				showToast("حذف شد");
				// Opening User_Activity and finishing happen from the worker thread after the
				// toast is posted.
				startActivity(new Intent(HistoryActivity.this,
						User_Activity.class));
				finish();

			} catch (IOException e) {

				e.printStackTrace();
				showToast(e.getMessage());
			}
			return null;

		}

	}

}
