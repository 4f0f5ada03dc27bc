package com.example.kompaunmpsj;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The application the screens share. It holds the values one screen publishes for the others, and
 * on start creates the tables of SKM.sqlite that are missing, from res/raw/skm_schema.sql.
 */
public class AppMain extends Application {

	private final Map<String, String> myVars = new HashMap<String, String>();

	@Override
	public void onCreate() {
		super.onCreate();
		SQLiteDatabase sampleDB = openOrCreateDatabase("SKM.sqlite", MODE_PRIVATE, null);
		Scanner schema = new Scanner(getResources().openRawResource(R.raw.skm_schema), "UTF-8").useDelimiter(";");
		while (schema.hasNext()) {
			String theSql = schema.next().trim();
			if (!theSql.equals(""))
				sampleDB.execSQL(theSql);
		}
		schema.close();
		sampleDB.close();
	}

	/** The value last set under key, or "" for a key never set. */
	public String getMyVar(String key) {
		return myVars.containsKey(key) ? myVars.get(key) : "";
	}

	public void setMyVar(String key, String value) {
		myVars.put(key, value);
	}
}
