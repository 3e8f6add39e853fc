/*
 * Hosts the main calorie screen: a three-tab action bar kept in step with a ViewPager, and a side
 * drawer whose seven rows open other screens or log out. A tab tap moves the pager and a pager
 * swipe selects the tab, so either side drives the other. Across the lifecycle it keeps a per-day
 * JSON cache: onStop saves the spent calories to preferences and writes the day's food list to a
 * file named by date, and onPostResume looks for that file and sets Helper.isNewDay when none
 * exists yet. Back and the drawer's last row both ask for confirmation before finishing.
 */
package com.Syviza.Slimir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Syviza.Slimir.model.Helper;
import com.Syviza.Slimir.model.json.ResultFood;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class User_Activity extends SherlockFragmentActivity implements
		ActionBar.TabListener {

	/**
	 * Tab labels in display order; each label's index becomes its tab position, which
	 * onTabSelected passes to the pager as a page index, so the adapter's pages must follow the
	 * same order.
	 */
	public String[] tabs = { "کالری روزانه", "افزودن کالری",
			" تغییر کالری" };
	/**
	 * Static, so the pager can be reached without an activity reference; it holds the view of
	 * whichever instance ran onCreate most recently.
	 */
	public static ViewPager viewPager;
	TabsPagerAdapter myAdapter;
	DrawerLayout mDrawerLayout;
	ListView mdrawerlist;
	ActionBarDrawerToggle mDrawerToggle;
	MenuListAdapter mMenuAdapter;
	String[] title;
	String[] subtitle;
	int[] icon;
	Typeface font;
	/**
	 * Preferences file where onStop stores Helper.sumCal under saveSpendCal; the editor is created
	 * once in onCreate and reused on every stop.
	 */
	private SharedPreferences editCalPreferences;
	private SharedPreferences.Editor editCalPrefsEditor;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);
		// Loaded once and reused for the text of both confirmation dialogs.
		font = Typeface.createFromAsset(getAssets(), "fonts/Arshia.ttf");
		editCalPreferences = getSharedPreferences("editCalPrefs",
				MODE_PRIVATE);
		editCalPrefsEditor = editCalPreferences.edit();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='#000000'>sLIMIR</font>"));

		viewPager = (ViewPager) findViewById(R.id.viewpager_id);

		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_TABS);

		for (String tab_name : tabs) {
			getSupportActionBar().addTab(
					getSupportActionBar().newTab().setText(tab_name)
							.setTabListener(this));
		}

		// A swipe selects the matching tab; the tab listener then sets the pager to the page it
		// already shows.
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						getSupportActionBar().setSelectedNavigationItem(
								position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		myAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(myAdapter);

		title = getResources().getStringArray(R.array.titles_arrays);
		subtitle = getResources().getStringArray(R.array.subtitles_arrays);
		// Seven icons in drawer row order; MenuListAdapter pairs them with the titles and
		// subtitles arrays by index, and DrawerItemClickListener acts on positions 0 to 6 in that
		// same order.
		icon = new int[] { R.drawable.home, R.drawable.profile,
				R.drawable.dietdiary, R.drawable.comments, R.drawable.dice,
				R.drawable.setting, R.drawable.logout };

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_id_layout);
		mdrawerlist = (ListView) findViewById(R.id.left_drawer_id);

		mMenuAdapter = new MenuListAdapter(this, title, subtitle, icon);
		mdrawerlist.setAdapter(mMenuAdapter);

		mdrawerlist.setOnItemClickListener(new DrawerItemClickListener());

		// Ties the action bar home button to the drawer; onPostResume calls syncState and
		// onConfigurationChanged forwards to it, so the indicator matches the drawer state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.menu, R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home opens or closes the drawer instead of navigating up; the item still reaches the
		// superclass call below.
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mdrawerlist)) {
				mDrawerLayout.closeDrawer(mdrawerlist);
			} else {
				mDrawerLayout.openDrawer(mdrawerlist);
			}
		}

		if (item.getItemId() == R.id.addCal) {
			startActivity(new Intent(this, Contacts.class));
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Maps drawer rows by position. Row 0 returns to the first page and closes the drawer, rows 1
	 * to 5 each start a screen and leave the drawer as it is, and row 6 asks before logging out;
	 * any other position does nothing.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (position == 0) {
				viewPager.setCurrentItem(0, true);
				mDrawerLayout.closeDrawer(mdrawerlist);
			}

			if (position == 1) {
				startActivity(new Intent(User_Activity.this, MyProfile.class));
			}

			if (position == 2) {
				startActivity(new Intent(User_Activity.this, HistoryActivity.class));
			}

			if (position == 3) {
				startActivity(new Intent(User_Activity.this,
						Comments_Activity.class));
			}

			if (position == 4) {
				startActivity(new Intent(User_Activity.this,
						Advertisings.class));
			}

			if (position == 5) {
				startActivity(new Intent(User_Activity.this, Settings.class));
			}

			// On confirmation, logout clears Helper.rememberMe, then opens the login screen and
			// finishes this activity.
			if (position == 6) {
				TextView content = new TextView(User_Activity.this);

				content.setText("کاربر گرامی در صورت خروج و ورود مجدد قادر"
						+ " به تغییر تک\u200c تک\u200c کالری\u200cهای وارد شده نمیباشید. آیا مایل"
						+ " به خروج از برنامه می\u200cباشید؟");
				content.setTypeface(font);
				content.setMovementMethod(new ScrollingMovementMethod());
				content.setTextColor(getResources().getColor(R.color.black));
				content.setTextSize(18);
				content.setPadding(5, 5, 5, 5);

				AlertDialog.Builder myalert = new AlertDialog.Builder(
						User_Activity.this);

				myalert.setTitle("خروج از برنامه");
				myalert.setView(content);

				myalert.setPositiveButton("بله",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Helper.rememberMe = false;
								startActivity(new Intent(User_Activity.this,
										Login_Activity.class));
								finish();
							}
						});

				// A null listener means the neutral button only dismisses the dialog.
				myalert.setNeutralButton("خیر", null);

				myalert.setCancelable(true);
				myalert.show();
			}

		}
	}

	/**
	 * Concatenates year, Calendar.MONTH and day of month, the last two padded to two digits so
	 * that no two days share a name. Calendar.MONTH is zero-based, so month index 0 with day 5
	 * appends "0005". The name changes after midnight, so each day addresses a new cache file.
	 */
	private String getJsonFileName() {
		Calendar cld = Calendar.getInstance();
		return String.format(Locale.US, "%d%02d%02d", cld.get(Calendar.YEAR), cld.get(Calendar.MONTH), cld
				.get(Calendar.DAY_OF_MONTH)) + ".json";
	}

	@Override
	protected void onStop() {
		super.onStop();
		// commit writes the running calorie total synchronously, before the cache file is written.
		editCalPrefsEditor.putInt("saveSpendCal", Helper.sumCal);
		editCalPrefsEditor.commit();

		Gson gson = new Gson();
		// Overwrites today's cache file with the current Helper.getFinalEditedFood() list on
		// every stop.
		String foodData = gson.toJson(Helper.getFinalEditedFood());

		File cacheFile = new File(this.getCacheDir(), getJsonFileName());
		try {
			BufferedWriter output = new BufferedWriter(
					new FileWriter(cacheFile));
			output.write(foodData);
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Cleared after the write attempt, whether or not it succeeded; if the file was written,
		// the next onPostResume finds it and leaves the flag false.
		Helper.isNewDay = false;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Brings the drawer indicator in line with the drawer's restored open or closed state.
		mDrawerToggle.syncState();
		File file = new File(this.getCacheDir(), getJsonFileName());
		String json = null;
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(file));
			StringBuilder sb = new StringBuilder();
			String line = reader.readLine();

			// Lines are joined without separators, which keeps the JSON intact because Gson's
			// default output has no line breaks.
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
			reader.close();
			json = sb.toString();

			Gson gson = new Gson();
			ResultFood[] cachedFood = gson.fromJson(json, ResultFood[].class);

		} catch (FileNotFoundException e) {
			// no cache file for today yet
			e.printStackTrace();
			// A missing file means nothing has been saved under today's date, as on the first
			// resume after midnight, so the day counts as new. Other read errors leave the flag
			// unchanged.
			Helper.isNewDay = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces the default back action with a confirmation dialog; super is not called, so the
	 * activity finishes only when the positive button is pressed.
	 */
	@Override
	public void onBackPressed() {

		TextView content = new TextView(this);

		content.setText("آیا مایل به خروج از برنامه می\u200cباشید؟");
		content.setTypeface(font);
		content.setMovementMethod(new ScrollingMovementMethod());
		content.setTextColor(getResources().getColor(R.color.black));
		content.setTextSize(18);
		content.setPadding(5, 5, 5, 5);

		AlertDialog.Builder myalert = new AlertDialog.Builder(this);

		myalert.setTitle("خروج از برنامه");
		myalert.setView(content);

		myalert.setPositiveButton("بله", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		myalert.setNeutralButton("خیر", null);

		// Cancelable, so pressing back dismisses the dialog without finishing.
		myalert.setCancelable(true);
		myalert.show();
	}
}
