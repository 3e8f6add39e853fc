/*
 * Second step of a weight-loss setup: it takes a BMR value passed in the launching intent and lets
 * the user pick how many kilograms to lose, a daily activity level and a number of weeks. It turns
 * these into a daily calorie target. On Next, an activity factor scales the BMR, the kilograms
 * times 7000 are spread over the chosen days, and the difference is shown and stored in Helper
 * before User_Activity is started. The same values are then written to the local info table for
 * Helper.userID. When Helper reports a connection, they are also sent as a GET request by the
 * InternetTask AsyncTask.
 */
package com.Syviza.Slimir;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Syviza.Slimir.SpinnerTypeFace.SpinnerAdapterActivity;
import com.Syviza.Slimir.SpinnerTypeFace.SpinnerAdapterReduce;
import com.Syviza.Slimir.SpinnerTypeFace.SpinnerAdapterWeek;
import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.model.Helper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RegisterWeight_Activity2 extends Activity
{
	/**
	 * A new Database helper and writable connection are opened on every Next click and closed
	 * right after the update.
	 */
	private Database db;
	private SQLiteDatabase myDb;

	public void onCreate( Bundle savedInstanceState )

	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.registerweight2 );

		Typeface font = Typeface.createFromAsset( getAssets(), "fonts/Arshia.ttf" );

		Button backBtn = (Button) findViewById( R.id.backRegister3_id );
		Button nextBtn = (Button) findViewById( R.id.nextRegister3_id );

		TextView last_result = (TextView) findViewById( R.id.last_result_id );
		TextView last_result_week = (TextView) findViewById( R.id.last_result_id_week );
		TextView last_result_week3 = (TextView) findViewById( R.id.last_result_id_week3 );
		TextView last_result_id_decreaseWeight = (TextView) findViewById( R.id.last_result_id_decreaseWeight_id );

		TextView finalGoal = (TextView) findViewById( R.id.finalGoal_id );
		TextView semiFinal = (TextView) findViewById( R.id.semiFinal_id );

		final Spinner goalWeight = (Spinner) findViewById( R.id.decreaseKilo_id );
		final Spinner spinner_Activity = (Spinner) findViewById( R.id.activity_id );
		final Spinner spinner_weeks = (Spinner) findViewById( R.id.weekchoose_id );

		final EditText startingDate = (EditText) findViewById( R.id.startingDate_id );
		backBtn.setTypeface( font );
		nextBtn.setTypeface( font );

		startingDate.setTypeface( font );

		// Index 0 of each list is a placeholder prompt that the Next handler rejects. For the
		// kilogram and week lists, the selected position equals the number picked, and the
		// calculation uses that position directly instead of parsing the label.
		ArrayList<String> reduceWeightArray = new ArrayList<String>();

		reduceWeightArray.add( "کاهش وزن" );
		reduceWeightArray.add( "1کیلوگرم" );
		reduceWeightArray.add( "2کیلوگرم" );
		reduceWeightArray.add( "3کیلوگرم" );
		reduceWeightArray.add( "4کیلوگرم" );
		reduceWeightArray.add( "5کیلوگرم" );
		reduceWeightArray.add( "6کیلوگرم" );
		reduceWeightArray.add( "7کیلوگرم" );
		reduceWeightArray.add( "8کیلوگرم" );
		reduceWeightArray.add( "9کیلوگرم" );
		reduceWeightArray.add( "10کیلوگرم" );
		reduceWeightArray.add( "11کیلوگرم" );
		reduceWeightArray.add( "12کیلوگرم" );
		reduceWeightArray.add( "13کیلوگرم" );
		reduceWeightArray.add( "14کیلوگرم" );
		reduceWeightArray.add( "15کیلوگرم" );
		reduceWeightArray.add( "16کیلوگرم" );
		reduceWeightArray.add( "17کیلوگرم" );
		reduceWeightArray.add( "18کیلوگرم" );
		reduceWeightArray.add( "19کیلوگرم" );
		reduceWeightArray.add( "20کیلوگرم" );

		goalWeight.setAdapter( new SpinnerAdapterReduce( this, reduceWeightArray ) );

		ArrayList<String> activityArray = new ArrayList<String>();

		activityArray.add( "وضعیت فعالیت روزانه" );
		activityArray.add( "بسیار کم" );
		activityArray.add( "فعالیت کم (ورزش بین ۱ تا ۳ روز در هفته)" );
		activityArray.add( "فعالیت متوسط( ورزش بین ۳ تا ۵ روز در هفته)" );
		activityArray.add( " بسیار فعال( ورزش، کار فیزیکی\u200c،انجام فعالیت\u200cهای فیزیکی\u200c)" );
		spinner_Activity.setAdapter( new SpinnerAdapterActivity( this, activityArray ) );

		ArrayList<String> weekArray = new ArrayList<String>();

		weekArray.add( "زمان مورد نظر" );
		weekArray.add( "1هفته" );
		weekArray.add( "2هفته" );
		weekArray.add( "3هفته" );
		weekArray.add( "4هفته" );
		weekArray.add( "5هفته" );
		weekArray.add( "6هفته" );
		weekArray.add( "7هفته" );
		weekArray.add( "8هفته" );
		weekArray.add( "9هفته" );
		weekArray.add( "10هفته" );
		weekArray.add( "11هفته" );
		weekArray.add( "12هفته" );
		weekArray.add( "13هفته" );
		weekArray.add( "14هفته" );
		weekArray.add( "15هفته" );
		weekArray.add( "16هفته" );
		weekArray.add( "17هفته" );
		weekArray.add( "18هفته" );
		weekArray.add( "19هفته" );
		weekArray.add( "20هفته" );
		spinner_weeks.setAdapter( new SpinnerAdapterWeek( this, weekArray ) );

		//back btn, return to RegisterWeight_Activity
		backBtn.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				Intent BackRegisterIntent = new Intent( RegisterWeight_Activity2.this,
						RegisterWeight_Activity.class );
				startActivity( BackRegisterIntent );
				finish();
			}
		} );

		//end of back btn

		//set BMR in last_result
		Intent intent = getIntent();

		// The BMR extra from the previous screen is shown in last_result and then parsed back as
		// bmrNum, so it must be an integer string. The activity multiplier later overwrites this
		// view.
		String bmr = intent.getStringExtra( "BMR" );
		last_result.setText( bmr );

		//spinner
		final int bmrNum = Integer.parseInt( last_result.getText().toString() );
		// startWeekNum comes from the initial layout text of last_result_week and is read only
		// once here, so later clicks do not see values written into that view.
		final int startWeekNum = Integer.parseInt( last_result_week.getText().toString() );
		// The parsed values are discarded; these calls only succeed when the layout text of those
		// views is numeric, otherwise onCreate throws NumberFormatException.
		Integer.parseInt( semiFinal.getText().toString() );
		Integer.parseInt( finalGoal.getText().toString() );
		Integer.parseInt( last_result_week3.getText()
				.toString() );

		//calculate result:

		nextBtn.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				// Validation compares each selected label with its placeholder string at index 0
				// and requires a non-empty start date; only when all checks pass does the
				// calculation run.
				if ( goalWeight.getSelectedItem().toString().equals( "کاهش وزن" )
						|| startingDate.getText().toString().equals( "" ) || spinner_Activity
						.getSelectedItem().toString().equals( "وضعیت فعالیت روزانه" )
						|| spinner_weeks.getSelectedItem().toString().equals( "زمان مورد نظر" ) )
				{
					Toast toast = Toast.makeText( getApplicationContext(),
							"فیلد\u200cهای خالی\u200c را پر کنید", Toast.LENGTH_SHORT );
					toast.show();
				}
				else
				{
					try
					{
						// If any step below throws, the catch ends the calculation, and the code
						// continues to navigation with whatever text the views already hold.
						int activity_num = spinner_Activity.getSelectedItemPosition();
						int week_num = spinner_weeks.getSelectedItemPosition();
						int goalWeight_num = goalWeight.getSelectedItemPosition();

						if ( activity_num == 0 )
						{
							Toast toast = Toast
									.makeText( getApplicationContext(), "نوع فعالیت خود را تعیین کنید",
											Toast.LENGTH_LONG );
							toast.show();
						}
						else if ( activity_num == 1 )
						{
							// Positions 1 to 4 select the multipliers 1.2, 1.375, 1.55 and 1.725,
							// and the int cast truncates the product. For example, BMR 1500 at
							// position 2 gives 2062.5, shown as 2062.
							double activity = 1.2;
							int lastRes = (int) ( bmrNum * activity );
							last_result.setText( lastRes + "" );

						}
						else if ( activity_num == 2 )
						{
							double activity = 1.375;
							int lastRes = (int) ( bmrNum * activity );
							last_result.setText( lastRes + "" );

						}
						else
						if ( activity_num == 3 )
						{
							double activity = 1.55;
							int lastRes = (int) ( bmrNum * activity );
							last_result.setText( lastRes + "" );

						}
						else if ( activity_num == 4 )
						{
							double activity = 1.725;
							int lastRes = (int) ( bmrNum * activity );
							last_result.setText( lastRes + "" );
						}
						else if ( activity_num == 5 )
						{
							double activity = 1.9;
							int lastRes = (int) ( bmrNum * activity );
							last_result.setText( lastRes + "" );
						}
						if ( week_num == spinner_weeks.getSelectedItemPosition() )
						{
							// Weeks become days: position 4 gives 28, minus startWeekNum, so with
							// a start value of 0 the view shows 28.
							int week = week_num * 7;
							int lastRes = week - startWeekNum;
							last_result_week.setText( lastRes + "" );

						}

						if ( goalWeight_num == goalWeight.getSelectedItemPosition() )
						{
							// Each kilogram counts as 7000, so position 2 writes 14000 into
							// last_result_id_decreaseWeight.
							int decreaseWeight1 = 7000;
							int decreaseWeight2 = goalWeight.getSelectedItemPosition();
							int lastRes = decreaseWeight1 * decreaseWeight2;
							last_result_id_decreaseWeight.setText( lastRes + "" );

						}

						// The results are read back from the views as text and parsed, so all
						// three views must hold integer strings at this point.
						String txtActivity = (String) last_result.getText();
						String txtWeek = (String) last_result_week.getText();
						String txtWeight = (String) last_result_id_decreaseWeight.getText();

						int convertTxtActivity = Integer.parseInt( txtActivity );

						int convertTxtWeek = Integer.parseInt( txtWeek );
						int convertTxtWeight = Integer.parseInt( txtWeight );

						// last_result_week3 shows the scaled BMR minus the day count, for example
						// 2062 - 28 = 2034.
						int week3Result = ( convertTxtActivity - convertTxtWeek );
						last_result_week3.setText( week3Result + "" );

						// Integer division spreads the total over the days: 14000 / 28 = 500 per
						// day, with any remainder dropped.
						int semiFinalResult = ( convertTxtWeight / convertTxtWeek );
						semiFinal.setText( semiFinalResult + "" );

						//final Goal Calculate:
						int final1 = Integer.parseInt( last_result.getText().toString() );

						int final2 = Integer.parseInt( semiFinal.getText().toString() );

						// The target is the scaled BMR minus the daily share, for example 2062 -
						// 500 = 1562.
						int finalGoalResult = ( final1 - final2 );

						finalGoal.setText( finalGoalResult + "" );

					}
					catch ( Exception e )
					{
					}

					//go to User_Activity page
					Intent ShowResultIntent = new Intent( RegisterWeight_Activity2.this,
							User_Activity.class );

					//add to Helper BMR , finalGoal
					Helper.BMR2 = Integer.parseInt( last_result.getText().toString() );
					// Helper carries the calorie figure and the target to User_Activity. Both are
					// parsed from the views' text, so they reflect whatever the calculation left
					// there.
					Helper.lose_weight = Integer.parseInt( finalGoal.getText().toString() );
					//end

					startActivity( ShowResultIntent );
					// finish only schedules this screen to close, so the upload and database
					// update below still run within this click.
					finish();
					//end of go to User_Activity
					String urlFormat = null;

					try
					{
						// The query carries the user id, calories, target, the chosen kilogram and
						// week labels, the activity label and the start date. Only the last two
						// are passed through URLEncoder as UTF-8.
						urlFormat = String
								.format( "http://www.weightapp.example/android/insert_profile2.php?id=%s&fixedwight_number=%s&goalweight_number=%s&reduce_weight1=%s&activity1=%s&goaldate1=%s&startdate1=%s",
										Helper.userID, last_result.getText().toString(),
										finalGoal.getText().toString(),
										goalWeight.getSelectedItem().toString(),
										URLEncoder.encode( spinner_Activity.getSelectedItem()
												.toString(), "UTF-8" ),
										spinner_weeks.getSelectedItem().toString(),
										URLEncoder.encode( startingDate.getText().toString(), "UTF-8" ) );

					}
					catch ( UnsupportedEncodingException e )
					{
						e.printStackTrace();
					}
					//if internet connection is ok
					if ( Helper.hasConnection( RegisterWeight_Activity2.this ) )
					{
						// execute runs doInBackground on a background thread, so the click does
						// not wait for the server, and the local update below runs whatever the
						// request's outcome.
						InternetTask internetTask = new InternetTask( urlFormat );

						internetTask.execute();
						String sql = null;
						try
						{
							//open db

							db = new Database( RegisterWeight_Activity2.this );
							myDb = db.getWritableDatabase();

							// This updates the info row whose id is Helper.userID with the same
							// values as the request. The start date is stored in its URL-encoded
							// form, and the text fields sit between single quotes.
							sql = String
									.format( "UPDATE  info SET goalweight_number=%s,fixedwight_number=%s,activity1='%s',reduce_weight1='%s',goaldate1='%s',startdate1='%s' WHERE id=%s",
											finalGoal.getText().toString(),
											last_result.getText().toString(),
											spinner_Activity.getSelectedItem().toString(),
											goalWeight.getSelectedItem().toString(),
											spinner_weeks.getSelectedItem().toString(), URLEncoder
													.encode( startingDate.getText().toString(),
															"UTF-8" ), Helper.userID );

						}
						catch ( UnsupportedEncodingException e )
						{
							e.printStackTrace();
						}

						// The statement runs on the connection opened above, and both the
						// connection and the helper are closed straight after it.
						myDb.execSQL( sql );
						myDb.close();
						db.close();
						//end of update DB
					}
					else
					{
						//else if internet connection is bad
						String sql = null;
						// Without a connection, only the local row is updated, using the same
						// statement as the connected branch.
						try
						{
							//open db

							db = new Database( RegisterWeight_Activity2.this );
							myDb = db.getWritableDatabase();

							sql = String
									.format( "UPDATE  info SET goalweight_number=%s,fixedwight_number=%s,activity1='%s',reduce_weight1='%s',goaldate1='%s',startdate1='%s' WHERE id=%s",
											finalGoal.getText().toString(),
											last_result.getText().toString(),
											spinner_Activity.getSelectedItem().toString(),
											goalWeight.getSelectedItem().toString(),
											spinner_weeks.getSelectedItem().toString(), URLEncoder
													.encode( startingDate.getText().toString(),
															"UTF-8" ), Helper.userID );

						}
						catch ( UnsupportedEncodingException e )
						{
							e.printStackTrace();
						}

						myDb.execSQL( sql );
						myDb.close();
						db.close();
						//end of update DB

					}
					//end of else

				}
			}

		} );

	}

	/**
	 * Sends one GET request to the URL given at construction, off the main thread. As an
	 * AsyncTask, each instance can be executed only once.
	 */
	class InternetTask extends AsyncTask<Void, Void, Void>
	{
		private String url;

		InternetTask(String url )
		{
			this.url = url;
		}

		/**
		 * doInBackground runs off the UI thread, so messages are posted to the activity's UI
		 * thread through runOnUiThread before a Toast is shown.
		 */
		private void showToast( final String msg )
		{
			runOnUiThread( new Runnable()
			{
				public void run()
				{
					Toast.makeText( RegisterWeight_Activity2.this, msg, Toast.LENGTH_LONG ).show();
				}
			} );
		}

		protected Void doInBackground( Void... params )
		{
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet( url );

			try
			{
				HttpResponse response = client.execute( request );
				// The response body is read fully and discarded; success is reported as soon as
				// any response arrives, whatever its status code.
				EntityUtils.toString( response.getEntity() );
				showToast( "Data Send" );
			}
			catch ( IOException e )
			{
				e.printStackTrace();
				showToast( e.getMessage() );
			}
			// Shutting down the connection manager after either outcome releases this client's
			// connections; each task builds its own DefaultHttpClient.
			client.getConnectionManager().shutdown();
			return null;

		}
	}

}
