/*
 * Collects weight, height, gender and age on a registration screen, computes a whole-number BMR
 * from them, and moves on to the next registration step with that value. The next button's
 * listener checks the inputs and parses the numbers. It writes the result into the result view,
 * then updates the user's row in the local info table. When a connection is available, it also
 * starts InternetTaskProfile to send the same values as a GET request. The result view's text is
 * passed on in the intent, so the computation must run before the intent is built, and the back
 * button returns to the profile screen.
 */
package com.Syviza.Slimir;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Syviza.Slimir.SpinnerTypeFace.SpinnerAdapterAge;
import com.Syviza.Slimir.SpinnerTypeFace.SpinnerAdapterGender;
import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.model.Helper;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RegisterWeight_Activity extends MainActivity {
	/**
	 * Assigned anew on each successful click in either branch and closed right after its single
	 * UPDATE, so it holds nothing between clicks.
	 */
	private Database db;
	private SQLiteDatabase myDb; 

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registerweight);
        // The views are final so the anonymous click listener below can read them.
        final EditText currentWeight = (EditText) findViewById(R.id.currentWeight_id);
        currentWeight.setBackgroundColor(getResources().getColor(android.R.color.white));
        final EditText height = (EditText) findViewById(R.id.height_id);
        height.setBackgroundColor(getResources().getColor(android.R.color.white));
        
        
        // The first entry is the one the next button's check treats as no gender chosen; the other
        // two select the two branches of the formula.
        final Spinner genderSpinner = (Spinner) findViewById(R.id.gender_id);
        ArrayList<String>  genderArray = new ArrayList<String>();
    	genderArray.add("\u062c\u0646\u0633\u06cc\u062a");
    	genderArray.add("\u0632\u0646");
    	genderArray.add("\u0645\u0631\u062f");
        genderSpinner.setAdapter(new SpinnerAdapterGender(this,  genderArray));
        genderSpinner.setBackgroundColor(getResources().getColor(android.R.color.white));
        
        
        // Entry zero is the unchosen value rejected by the check, followed by the strings 1
        // through 100. These are parsed with Integer.parseInt when computing the result, so every
        // real entry must stay a plain integer.
        final Spinner ageSpinner = (Spinner) findViewById(R.id.age_id);
        ArrayList<String>  ageArray = new ArrayList<String>();
        ageArray.add("\u0633\u0646");
    	ageArray.add("1");
    	ageArray.add("2");
    	ageArray.add("3");
    	ageArray.add("4");
    	ageArray.add("5");
    	ageArray.add("6");
    	ageArray.add("7");
    	ageArray.add("8");
    	ageArray.add("9");
    	ageArray.add("10");
    	ageArray.add("11");
    	ageArray.add("12");
    	ageArray.add("13");
    	ageArray.add("14");
    	ageArray.add("15");
    	ageArray.add("16");
    	ageArray.add("17");
    	ageArray.add("18");
    	ageArray.add("19");
    	ageArray.add("20");
    	ageArray.add("21");
    	ageArray.add("22");
    	ageArray.add("23");
    	ageArray.add("24");
    	ageArray.add("25");
    	ageArray.add("26");
    	ageArray.add("27");
    	ageArray.add("28");
    	ageArray.add("29");
    	ageArray.add("30");
    	ageArray.add("31");
    	ageArray.add("32");
    	ageArray.add("33");
    	ageArray.add("34");
    	ageArray.add("35");
    	ageArray.add("36");
    	ageArray.add("37");
    	ageArray.add("38");
    	ageArray.add("39");
    	ageArray.add("40");
    	ageArray.add("41");
    	ageArray.add("42");
    	ageArray.add("43");
    	ageArray.add("44");
    	ageArray.add("45");
    	ageArray.add("46");
    	ageArray.add("47");
    	ageArray.add("48");
    	ageArray.add("49");
    	ageArray.add("50");
    	ageArray.add("51");
    	ageArray.add("52");
    	ageArray.add("53");
    	ageArray.add("54");
    	ageArray.add("55");
    	ageArray.add("56");
    	ageArray.add("57");
    	ageArray.add("58");
    	ageArray.add("59");
    	ageArray.add("60");
    	ageArray.add("61");
    	ageArray.add("62");
    	ageArray.add("63");
    	ageArray.add("64");
    	ageArray.add("65");
    	ageArray.add("66");
    	ageArray.add("67");
    	ageArray.add("68");
    	ageArray.add("69");
    	ageArray.add("70");
    	ageArray.add("71");
    	ageArray.add("72");
    	ageArray.add("73");
    	ageArray.add("74");
    	ageArray.add("75");
    	ageArray.add("76");
    	ageArray.add("77");
    	ageArray.add("78");
    	ageArray.add("79");
    	ageArray.add("80");
    	ageArray.add("81");
    	ageArray.add("82");
    	ageArray.add("83");
    	ageArray.add("84");
    	ageArray.add("85");
    	ageArray.add("86");
    	ageArray.add("87");
    	ageArray.add("88");
    	ageArray.add("89");
    	ageArray.add("90");
    	ageArray.add("91");
    	ageArray.add("92");
    	ageArray.add("93");
    	ageArray.add("94");
    	ageArray.add("95");
    	ageArray.add("96");
    	ageArray.add("97");
    	ageArray.add("98");
    	ageArray.add("99");
    	ageArray.add("100");
        ageSpinner.setAdapter(new SpinnerAdapterAge(this,  ageArray));
        ageSpinner.setBackgroundColor(getResources().getColor(android.R.color.white));
        
        final Button nextBtn = (Button) findViewById(R.id.nextRegister2_id);
        final Button backBtn = (Button) findViewById(R.id.backRegister2_id);
        final TextView textView_result = (TextView) findViewById(R.id.result_id);
        
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Arshia.ttf");
    	
        // Only the two text fields and the two buttons get this font; the spinners are drawn by
        // their own adapters and the result view keeps its default.
        currentWeight.setTypeface(font);
        height.setTypeface(font);
        
        nextBtn.setTypeface(font);
        backBtn.setTypeface(font);
        
        // Passing null shows an empty field, so both fields start blank and fail the empty check
        // until the user types.
        currentWeight.setText(null);
        height.setText(null);
        
        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// Any empty field or placeholder selection stops here with a toast, and nothing is
            	// computed or saved. Text of only spaces is not empty, so it passes this check and
            	// is caught by the parsing below instead.
            	if (currentWeight.getText().toString().equals("")  
            			|| height.getText().toString().equals("") 
            			|| genderSpinner.getSelectedItem().toString().equals("\u062c\u0646\u0633\u06cc\u062a")
            			|| ageSpinner.getSelectedItem().equals("\u0633\u0646")
            			) 
		          {
		              Toast.makeText( getApplicationContext(), "\u0641\u06cc\u0644\u062f\u200c\u0647\u0627\u06cc \u062e\u0627\u0644\u06cc\u200c \u0631\u0627 \u067e\u0631 \u06a9\u0646\u06cc\u062f" , Toast.LENGTH_LONG).show();
		          }             
		          else{      
		        	  String weightText  = currentWeight.getText().toString();
		        	  String heightText  = height.getText().toString();
		        	  String ageText  = ageSpinner.getSelectedItem().toString();
		              // Integer.parseInt accepts only whole numbers, so text such as "72.5" makes
		              // it throw NumberFormatException, which the catch below shows as a toast.
                      try
                      {
		              int weightNum = Integer.parseInt(weightText);
		              int heightNum = Integer.parseInt(heightText); 
		              int ageNum = Integer.parseInt(ageText);
                      
		              // BMR: 10*weight + 6.25*height - 5*age, then -161 for women or +5 for men
	                  if(genderSpinner.getSelectedItem().equals("\u0632\u0646"))
		                  
		              {	 
		            	   		int gender_term = 161;
		            	   		// Example for this branch: weight 70, height 175 and age 30 give
		            	   		// 700 + 1093.75 - 150 - 161 = 1482.75, and the int cast drops the
		            	   		// fraction to 1482.
		            	   		int result = (int) ((weightNum*10) + 6.25*heightNum - (ageNum*5) - gender_term);
		            	   		
		            	   		textView_result.setText(result+"");
		            		}
	                  
                      else if(genderSpinner.getSelectedItem().equals("\u0645\u0631\u062f"))
                      {
                    	  int gender_term = 5;  
		            	  // With the same inputs this branch gives 700 + 1093.75 - 150 + 5 =
		            	  // 1648.75, stored as 1648.
		            	  int result = (int) ( (weightNum*10) + 6.25*heightNum - (ageNum*5) + gender_term);
                    	  textView_result.setText(result+"");
                      }
                      // Validation rules out the placeholder, so exactly one of the two branches
                      // above has already set the result text.
                    	  // The field values go into the query string exactly as entered. Each %s
                    	  // is filled in the order of the arguments that follow.
                    	  String urlFormatProfile = String.format("http://www.weight-app.example/android/app_insert_profile1.php?current_weight1=%s&gender1=%s&age1=%s&height1=%s&id=%s",
                        			   currentWeight.getText().toString(), genderSpinner.getSelectedItem().toString(), ageSpinner.getSelectedItem().toString(), height.getText().toString(),Helper.userID);
                    	  		// Both branches run the same local UPDATE; only the connected
                    	  		// branch also sends the values to the server, so without a
                    	  		// connection this screen leaves the server copy unchanged.
                    	  		if (Helper.hasConnection(RegisterWeight_Activity.this)) 
               	               {
                    	  InternetTaskProfile internetTaskProfile = new InternetTaskProfile(urlFormatProfile);
              	          // execute returns at once and the request runs on a background thread.
              	          // The database update and the switch to the next screen below do not
              	          // wait for it, and its outcome is reported only by a toast.
              	          internetTaskProfile.execute();
              	 		  db = new Database(getApplicationContext());
		              	  myDb = db.getWritableDatabase();
		                  // Values reach this statement only after parseInt accepted weight,
		                  // height and age, so those three are plain integers and go unquoted; the
		                  // gender text is quoted because it is not numeric.
		                  String sql1 = String.format("UPDATE  info SET current_weight1=%s,gender1='%s',age1=%s,height1=%s WHERE id=%s",
		                		  currentWeight.getText().toString(), genderSpinner.getSelectedItem() ,ageSpinner.getSelectedItem().toString(), height.getText().toString(),Helper.userID);
		                  myDb.execSQL(sql1);
		                  // The SQLiteDatabase is closed before its helper, and both are opened
		                  // again on the next save.
		                  myDb.close();
		                  db.close();
              	         
               	           } 
              	          else 
              	          {
              	        	 db = new Database(getApplicationContext());
		              	  	 myDb = db.getWritableDatabase();
		                     String sql1 = String.format("UPDATE  info SET current_weight1=%s,gender1='%s',age1=%s,height1=%s WHERE id=%s",
		                   		  currentWeight.getText().toString(), genderSpinner.getSelectedItem() ,ageSpinner.getSelectedItem().toString(), height.getText().toString() ,Helper.userID);
		                     myDb.execSQL(sql1);
		                     myDb.close();
		                     db.close();
              	          } 
              	        
                    	  
           			  Intent intent = new Intent(RegisterWeight_Activity.this, RegisterWeight_Activity2.class);
           			  intent.putExtra("BMR", textView_result.getText().toString());
           			  startActivity(intent); 
           			  // finish removes this screen from the back stack, so going back from the
           			  // next screen does not return here.
           			  finish();
                      }
                      catch(Exception ex)
                      {
                          // Any exception from the try lands here, including one from execSQL. The
                          // exception message is put in front of the same text as the empty-field
                          // toast, and the screen stays open so the user can correct the input.
                          Toast.makeText( getApplicationContext(), ex.getMessage()+"\u0641\u06cc\u0644\u062f\u200c\u0647\u0627\u06cc \u062e\u0627\u0644\u06cc\u200c \u0631\u0627 \u067e\u0631 \u06a9\u0646\u06cc\u062f" , Toast.LENGTH_LONG).show();
                      }   
		          }
          }
        });
        
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            
            public void onClick(android.view.View view) {
            	 startActivity(new Intent(RegisterWeight_Activity.this, MyProfile.class));
                 // As with the next button, the activity is finished after starting the other
                 // screen.
                 finish();
            }
        });
        
        // Asks the window to keep the soft keyboard hidden when it gains focus, so it appears only
        // once the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
	
	/**
	 * Runs one GET on a background thread. As an inner class it uses the activity's runOnUiThread
	 * to report back, since doInBackground runs off the UI thread.
	 */
	class InternetTaskProfile extends AsyncTask<Void, Void, Void> {

        private String url;

        InternetTaskProfile(String url) {
            this.url = url;
        }

        /**
         * The toast is posted to the UI thread and built with the application context, not the
         * activity, which may already have finished when the request completes.
         */
        private void showToast(final String msg) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplication(), msg, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            HttpResponse response;
            try {
                response = client.execute(request);
                // The response body is read in full and discarded. Any response that arrives
                // without an IOException, whatever its status code, shows the fixed message below.
                EntityUtils.toString(response.getEntity());
                showToast("\u0630\u062e\u06cc\u0631\u0647 \u0634\u062f");
            } catch (IOException e) {
                e.printStackTrace();
                // On a network failure the exception message is shown instead. Nothing retries the
                // request, and the local database update is not undone.
                showToast(e.getMessage());
            }
            return null;
        }
    }
	
}
