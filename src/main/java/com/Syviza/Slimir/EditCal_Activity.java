/*
 * Shows the day's food entries held by Helper.getFinalEditedFood() in a list, each row with its
 * food name and calorie count, and lets the user delete one entry or all of them after a
 * confirmation dialog. A single delete subtracts that item's calories from the shared
 * Helper.sumCal total and removes it; delete-all sets the total to zero and clears the list. The
 * new total is then stored either on the server through a background HTTP GET, when Helper reports
 * a connection, or in the local SQLite info table row for Helper.userID. After a delete the shared
 * User_Activity.viewPager is moved to its first page, and the adapter is rebuilt on every resume
 * so it reflects the current list.
 */
package com.Syviza.Slimir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.model.Helper;
import com.Syviza.Slimir.model.OperationMode;
import com.Syviza.Slimir.model.json.ResultFood;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class EditCal_Activity extends Fragment {

	private ListView listView_right;
	/**
	 * Loaded in onCreateView and used by the button and by every adapter row, so it must be set
	 * before the list draws its first row.
	 */
	Typeface font;
	/**
	 * Opened fresh for each offline write and closed right after it, so no connection stays open
	 * between deletes.
	 */
	private Database db;
	private SQLiteDatabase myDb;
	Button deleteAll;

	@Override
	public void onResume() {

		super.onResume();
		// onResume also runs after onCreateView on first display, so the list gets a new adapter
		// twice then; later resumes pick up changes made to Helper's list elsewhere.
		populateList(listView_right);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.editcal, container, false);

		font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Arshia.ttf");
		listView_right = (ListView) rootView.findViewById(R.id.mainListview);
		deleteAll = (Button) rootView.findViewById(R.id.deleteAll);
		deleteAll.setTypeface(font);
		populateList(listView_right);
		listView_right
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							final int position, long id) {

						// position is final so the dialog callbacks below still see the row that
						// was tapped when the user answers.
						AlertDialog.Builder alert = new AlertDialog.Builder(
								getActivity());
						alert.setTitle("حذف");
						alert.setMessage("حذف ماده غذایی و کالری آن؟");
						alert.setPositiveButton("بلی",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// The calories are subtracted before the item is removed,
										// because removal shifts later items down and position
										// would then point elsewhere; e.g. sumCal 500 and an item
										// of 120 leave 380.
										Helper.sumCal = Helper.sumCal
												- Helper.getFinalEditedFood()
														.get(position)
														.getFoodcal();
										Helper.editFinalEditedFood(Helper
												.getFinalEditedFood()
												.get(position), OperationMode.REMOVE);

										// Only one store is updated: with a connection the total
										// goes to the server, otherwise into the local table.
										if (Helper.hasConnectionFragment(getActivity()
												.getApplication())) {
											// The request carries the already reduced sumCal, not
											// the removed amount, so the server receives the new
											// total.
											String urlFormat = String.format(
													"http://www.diet-tracker.example/android/spendcal_register.php?spendcal_number=%s&id=%s",
													Helper.sumCal, Helper.userID);
											InternetTaskDeleteOne internetTask = new InternetTaskDeleteOne(
													urlFormat);
											internetTask.execute();
										} else {

											db = new Database(getActivity()
													.getApplicationContext());
											myDb = db.getWritableDatabase();

											// The two values are put straight into the SQL text
											// with %s, so the statement holds the numbers as
											// formatted by String.format.
											String sql = String.format(
													"UPDATE  info SET spendcal_number=%s WHERE id=%s",
													Helper.sumCal, Helper.userID);
											myDb.execSQL(sql);

											myDb.close();
											db.close();

										}
										// viewPager is a static field of User_Activity; any
										// exception thrown here is shown as a toast with its
										// message instead of ending the callback.
										try {

											User_Activity.viewPager
													.setCurrentItem(0, true);

										} catch (Exception e) {
											Toast.makeText(
													getActivity()
															.getApplicationContext(),
													e.getMessage() + "", Toast.LENGTH_LONG)
													.show();
										}
									}
								});
						alert.setNegativeButton("خیر",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();
									}
								});

						AlertDialog alertDialog = alert.create();
						alertDialog.show();

					}
				});

		deleteAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());
				alert.setTitle("حذف کل کالری ها");
				alert.setMessage("آیا مایل به حذف کل کالری‌های امروز می‌باشید");
				alert.setPositiveButton("بله",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Reset first so both the request and the SQL below carry 0 as the
								// total.
								Helper.sumCal = 0;
								if (Helper.hasConnectionFragment(getActivity()
										.getApplication())) {
									String urlFormat = String.format(
											"http://www.diet-tracker.example/android/spendcal_register.php?spendcal_number=%s&id=%s",
											Helper.sumCal, Helper.userID);
									InternetTaskSpendCal internetTask = new InternetTaskSpendCal(
											urlFormat);
									internetTask.execute();
								} else {

									db = new Database(getActivity()
											.getApplicationContext());
									myDb = db.getWritableDatabase();

									String sql = String
											.format("UPDATE  info SET spendcal_number=%s WHERE id=%s",
													Helper.sumCal, Helper.userID);

									Log.e("----------edit---------------",
											Helper.sumCal + "");
									myDb.execSQL(sql);

									myDb.close();
									db.close();

								}
								// The list is cleared only after the total is persisted; the
								// entries themselves are not part of either request.
								Helper.editFinalEditedFood(null,
										OperationMode.REMOVEALL);

								User_Activity.viewPager.setCurrentItem(0, true);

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
		// Publishes this fragment through a static field of Helper so other code can reach it.
		Helper.mEditCal_Activity = this;

		return rootView;
	}

	private void populateList(ListView listView_right) {
		// A new adapter each time; it holds no copy of the data and reads Helper's list on every
		// call, so the list shows whatever that list contains when it draws.
		myAdapter adapter = new myAdapter(getActivity());
		listView_right.setAdapter(adapter);
	}

	public class myAdapter extends BaseAdapter {

		private AssetManager assets;
		LayoutInflater inflater;

		public myAdapter(Context context) {

			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// Row count follows the shared list directly, so removing an item there changes the
			// count once the adapter is reset.
			return Helper.getFinalEditedFood().size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than the food object; callers get an Integer.
			return position;
		}

		@Override
		public long getItemId(int id) {

			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: the layout is inflated, its views found and the holder stored in
			// the tag only once per row view, and the green background is set only at that time.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.editcallistview_row,
						null);
				holder.txt = (TextView) convertView.findViewById(R.id.editcal_id);
				holder.txtNumber = (TextView) convertView
						.findViewById(R.id.txt_editcal_number);
				convertView.setTag(holder);
				convertView.setBackgroundColor(getResources().getColor(R.color.green));
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// Text is set on every call because a recycled row still shows the data of the item it
			// last held.
			holder.txtNumber.setText(Helper.getFinalEditedFood().get(position)
					.getFoodcal() + "\tکالری");

			holder.txt.setText(Helper.getFinalEditedFood().get(position)
					.getFoodname());

			holder.txt.setTypeface(font);
			holder.txt.setTextSize(15);
			holder.txtNumber.setTypeface(font);
			holder.txtNumber.setTextSize(15);
			return convertView;

		}
	}

	public class ViewHolder {

		TextView txt;
		TextView txtNumber;

	}

	public class FragmentReceiver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}

	}

	// -----------------------------Internet Access
	class InternetTaskSpendCal extends AsyncTask<Void, Void, Void> {

		private String url;
		// kept from the start, as the fragment may be detached before the reply comes
		private final Activity activity = getActivity();

		/**
		 * Holds only the URL; the request is built and sent when execute() runs doInBackground.
		 */
		InternetTaskSpendCal(String url) {
			this.url = url;
		}

		/**
		 * doInBackground runs off the UI thread, so the toast is posted to the activity captured
		 * when the task was created.
		 */
		private void showToast(final String msg) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity.getApplication(), msg,
							Toast.LENGTH_LONG).show();

				}
			});
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Sends the GET, reads the reply body and ignores its content, then toasts success; on
			// an IOException the exception message is toasted instead, and the connection manager
			// is shut down in both cases.
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response;
			try {
				response = client.execute(request);
				EntityUtils.toString(response.getEntity());
				showToast("حذف کلی انجام شد");
			} catch (IOException e) {

				e.printStackTrace();
				showToast(e.getMessage());
			}
			client.getConnectionManager().shutdown();
			return null;

		}

	}

	// -----------------------------Internet Access
	class InternetTaskDeleteOne extends AsyncTask<Void, Void, Void> {
		private String url;
		/**
		 * Captured when the task is created, like the field of InternetTaskSpendCal above, so
		 * toasts still have an activity to run on.
		 */
		private final Activity activity = getActivity();

		InternetTaskDeleteOne(String url) {
			this.url = url;
		}

		private void showToast(final String msg) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity.getApplication(), msg,
							Toast.LENGTH_LONG).show();
				}
			});

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Same flow as InternetTaskSpendCal, differing only in the success message shown.
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response;
			try {
				response = client.execute(request);
				EntityUtils.toString(response.getEntity());
				showToast("حذف انجام شد");

			} catch (IOException e) {

				e.printStackTrace();
				showToast(e.getMessage());
			}
			client.getConnectionManager().shutdown();
			return null;

		}

	}
}
