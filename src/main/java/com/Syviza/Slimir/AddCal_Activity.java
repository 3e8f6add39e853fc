/*
 * Shows a searchable list of foods with their calories and lets the user log a food. The list is
 * loaded on a background task, from a fresh download when a newer food list version exists and
 * from local storage otherwise. Tapping a row passes that food to Helper.editFinalEditedFood in
 * ADD mode, stores its calories in Helper.currentCal and pushes them to Helper.mDailyCal_Activity.
 * A dialog lets the user type a name and a calorie count instead; the count is added to
 * Helper.sumCal, the total goes to the server or the local info table, and the host activity
 * restarts.
 */
package com.Syviza.Slimir;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.db.FoodVersion;
import com.Syviza.Slimir.db.StoredFood;
import com.Syviza.Slimir.model.Food;
import com.Syviza.Slimir.model.Helper;
import com.Syviza.Slimir.model.OperationMode;
import com.Syviza.Slimir.model.json.ResultFood;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AddCal_Activity extends Fragment implements SearchView.OnQueryTextListener {

   
    ListView expListView;
    List<String> Groups;
    HashMap<String, List<? extends Food>> groupChild;
    SearchView searchView;
    Button addManually;
    /**
     * Starts as an empty list and is replaced by the loaded list once InternetGetFood delivers it
     * on the UI thread.
     */
    List<ResultFood> foods = new ArrayList<ResultFood>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Arshia.ttf");
        View rootView = inflater.inflate
                (R.layout.addcal, container, false);
        expListView = (ListView) rootView.findViewById(R.id.mainExpListView);
        addManually = (Button) rootView.findViewById(R.id.manualBtn);
        expListView.setTextFilterEnabled(true);
        addManually.setTypeface(font);
        searchView = (SearchView) rootView.findViewById(R.id.searchView);
        setSearchView();

        // Loading runs off the main thread, so the list has no adapter until it finishes; a search
        // typed before then hits the empty catch in onQueryTextChange.
        InternetGetFood getFood = new InternetGetFood(expListView);
        getFood.execute();


        //clicking on the items of the listView
        expListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

            // The adapter is MyAdapter, so position indexes its current list, which is the
            // filtered one after a search.
            ResultFood selectedFood = (ResultFood) parent.getAdapter().getItem(position);
                try {
                    // A failure here is swallowed, and the calorie bookkeeping below still runs.
                    Helper.editFinalEditedFood(selectedFood, OperationMode.ADD);
                } catch (Exception ex) {
                }
                Helper.currentCal = selectedFood.getFoodcal();

                Toast.makeText(getActivity(), "افزوده شد", Toast.LENGTH_SHORT).show();
                // Index 0 is passed as the fragment index along with the food's calories.
                setCal(Helper.mDailyCal_Activity, Helper.currentCal, 0);

                view.setSelected(true);

            }
        });

       addManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setTitle("نام و مقدار کالری");
                dialog.setContentView(R.layout.addcalmanually);

                final EditText edtCalNum = (EditText) dialog.findViewById(R.id.ManualCal_id);
                final EditText editCalName = (EditText) dialog.findViewById(R.id.ManualFood_id);
                final Button btnAddCal = (Button) dialog.findViewById(R.id.addManually2_id);

                edtCalNum.setTypeface(font);
                editCalName.setTypeface(font);
                btnAddCal.setTypeface(font);

                btnAddCal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      try{
                            // Both fields must be non-empty. Calorie text that is not a number
                            // makes parseInt throw instead, and the catch below shows the same
                            // toast.
                            if (edtCalNum.getText().toString().equals("") || editCalName.getText().toString().equals("")) {
                                Toast.makeText(getActivity(), "کالری و نوع آن را وارد کنید", Toast.LENGTH_LONG).show();
                            } else {
                                    int manualCal=Integer.parseInt(edtCalNum.getText().toString());

                                  ResultFood food = new ResultFood(editCalName.getText().toString(),"0", Integer.valueOf(edtCalNum.getText().toString()));
                                  Helper.editFinalEditedFood(food, OperationMode.ADD);
                                  // sumCal is a running total, so the total is what gets stored,
                                  // not the typed amount: with sumCal at 1200 and 300 typed, 1500
                                  // is sent or saved.
                                  Helper.sumCal+=manualCal;

                                // With a connection the total is sent as a GET request. Without
                                // one it is written into the info row whose id is Helper.userID.
                                if(Helper.hasConnectionFragment(getActivity())){
                                    String urlFormat = String.format("http://www.calorie-app.example/android/slimir_spendcal_register.php?spendcal_number=%s&id=%s", Helper.sumCal, Helper.userID);
                                   InternetTaskManuallySpendCal internetTaskSpendCal = new InternetTaskManuallySpendCal(urlFormat);
                                   internetTaskSpendCal.execute();
                                }else {
                                    Database db = new Database(getActivity());
                                    SQLiteDatabase myDb = db.getWritableDatabase();
                                    String sql = String.format("UPDATE  info SET spendcal_number=%s WHERE id=%s", Helper.sumCal, Helper.userID);
                                    myDb.execSQL(sql);

                                    // The SQLiteDatabase handle is closed before its helper.
                                    myDb.close();
                                    db.close();
                                }
                               // Finishing the host activity and starting it again with its own
                               // intent rebuilds its screens, so they pick up the new total. The
                               // pager then moves to its first page, and the dialog is dismissed
                               // last.
                               getActivity().finish();
                               startActivity(getActivity().getIntent());
                               User_Activity.viewPager.setCurrentItem(0, true);
                               dialog.dismiss();
                            }
                      } catch (Exception ex) {
                          Toast.makeText(getActivity(), "کالری و نوع آن را وارد کنید", Toast.LENGTH_LONG).show();
                      }
                    }
                });
                dialog.show();
            }
        });

       return rootView;

    }

    /**
     * Keeps the search box expanded and shows a submit button; typed text reaches
     * onQueryTextChange through this fragment.
     */
    private void setSearchView() {
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint("جستجو");
    }

    /**
     * Hands the calories and fragment index to the receiver's setupData.
     */
    private void setCal(setDataOnFragment d, int cal, int fragmentIdx) {
        d.setupData(cal, fragmentIdx);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The cast assumes the adapter set by InternetGetFood. Before loading finishes it is null,
        // and the exception is caught below.
        MyAdapter adapter = (MyAdapter) expListView.getAdapter();
        try {
            // An empty query filters with "", and since every name contains "", the full list
            // comes back.
            if (TextUtils.isEmpty(newText)) {
                adapter.getFilter().filter("");
            } else {
                adapter.getFilter().filter(newText);
            }
        } catch (Exception ex) {
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Nothing more happens on submit, because the list is already filtered as the user types.
        return true;
    }


    /**
     * Sends a calorie total to the server without using the reply.
     */
    class InternetTaskManuallySpendCal extends AsyncTask<Void, Void, Void> {
        private String url;
        // kept from the start, as the fragment may be detached before the reply comes
        private final Activity activity = getActivity();
        InternetTaskManuallySpendCal(String url) {
            this.url = url;
        }
        private void showToast(final String msg) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, msg,
                            Toast.LENGTH_LONG).show();
                }
            });
        }
        @Override
        protected Void doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            try {
                HttpResponse response = client.execute(request);
                // The body is read and discarded. Only an IOException is reported, as a toast with
                // its message.
                EntityUtils.toString(response.getEntity());
             } catch (IOException e) {
                e.printStackTrace();
                showToast(e.getMessage());
            }
            // Runs after success and failure alike, releasing the client's connections.
            client.getConnectionManager().shutdown();
            return null;
        }
    }



    class InternetGetFood extends AsyncTask<Void, Void, Void> {
        private String url;
        private final Activity activity = getActivity();
        ListView expListView;

        public InternetGetFood(ListView expListView) {
            this.expListView = expListView;
        }
        @Override
        protected Void doInBackground(Void... params) {
            final List<ResultFood> list;
            FoodVersion foodVersion = new FoodVersion(activity);
            StoredFood storedFood = new StoredFood(activity);
            // A newer version takes the online list; otherwise the locally stored foods are used.
            if (foodVersion.isNewVersion()) {
                list = storedFood.getOnlineFood();
            } else {
                list = storedFood.getLocalFoods();
            }
            // Views can only be touched on the main thread, so the result is posted there. A null
            // list means nothing could be loaded, and a toast is shown.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (list == null) {
                        Toast.makeText(activity, "برای اولین حتماً به اینترنت متصل شوید", Toast.LENGTH_LONG).show();
                    } else {
                        MyAdapter adapter = new MyAdapter(activity, list);
                        expListView.setAdapter(adapter);
                        foods = list;
                    }
                }
            });
            return null;
        }
    }
    /**
     * foods holds the rows currently shown. orig holds the full list once the first filter runs,
     * so every later search starts from all foods.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
        Context context;
        List<ResultFood> foods, orig;

        public MyAdapter(Context context, List<ResultFood> foods) {
            this.context = context;
            this.foods = foods;
        }
        @Override
        public int getCount() {
            return foods.size();
        }
        @Override
        public Object getItem(int position) {
            return foods.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ResultFood edible = foods.get(position);

            // A recycled row is reused; only a missing one is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.child_add_cal, null);
            }

            TextView textView = (TextView) convertView
                    .findViewById(R.id.txtChildItems);

            TextView textView_numbers = (TextView) convertView
                    .findViewById(R.id.txtChildNumbers);

            textView.setText(edible.getFoodname());

            // The font is loaded again from assets for every row drawn.
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Arshia.ttf");
            textView.setTypeface(font);

            textView_numbers.setText(edible.getFoodcal() + "\tکالری");
            textView_numbers.setTypeface(font);
            textView_numbers.setTextColor(Color.rgb(84, 112, 38));
            textView.setTextColor(Color.rgb(84, 112, 38));
            // Each text view is tagged with its row position.
            textView_numbers.setTag(position);
            textView.setTag(position);

            TextView amountCal = (TextView) convertView.findViewById(R.id.amountCal_id);
            amountCal.setTypeface(font);
            amountCal.setText(edible.getFoodamount());
            amountCal.setTag(position);

            return convertView;
        }
        @Override
        public Filter getFilter() {

            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults oReturn = new FilterResults();
                    ArrayList<ResultFood> results = new ArrayList<ResultFood>();
                    // orig is captured once, on the first filter. After that, results are always
                    // drawn from the full list, never from an earlier filtered result.
                    if (orig == null)
                        orig = foods;
                    if(constraint != null) {
                        if (orig != null && orig.size() > 0) {
                            for (ResultFood item : orig) {
                                // The match is a case-insensitive substring test, so "rice"
                                // matches "Rice Pudding".
                                if (item.getFoodname().toLowerCase().contains(constraint.toString().toLowerCase()))
                                    results.add(item);
                            }
                        }
                        oReturn.values = results;
                    }
                    return oReturn;
                }
                @Override
                protected void publishResults(CharSequence constraint,FilterResults results) {
                    // Replacing foods changes what getCount, getItem and the click handler's
                    // positions refer to.
                    foods = (ArrayList<ResultFood>) results.values;
                    notifyDataSetChanged();
                }
            };
            return filter;
        }
    }
}
