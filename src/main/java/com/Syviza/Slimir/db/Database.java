/*
 * Opens slimir.db at schema version 1 and, when the file is first created, builds the single info
 * table holding credentials, weight and calorie goals, profile details, dates and a sent flag.
 */
package com.Syviza.Slimir.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper{

	public Database(Context context) {
		super(context, "slimir.db", null,1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Runs only when the database file does not exist yet.
		db.execSQL("CREATE  TABLE \"info\" (\"id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , \"email\" VARCHAR, \"password\" VARCHAR, \"date\" INTEGER, \"goalweight_number\" INTEGER, \"fixedwight_number\" INTEGER, \"spendcal_number\" INTEGER, \"jalali_date\" VARCHAR, \"current_weight1\" INTEGER, \"gender1\" VARCHAR, \"age1\" INTEGER, \"height1\" INTEGER, \"reduce_weight1\" VARCHAR, \"activity1\" VARCHAR, \"goaldate1\" VARCHAR, \"startdate1\" VARCHAR, \"sent\" INTEGER)");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
