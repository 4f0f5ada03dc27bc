/*
 * Reads each section joined to its act from SKM.sqlite, keeping one Bundle of columns per row in
 * rows, at the same index as that row's label in the list. A tap copies this screen's own extras
 * into the intent for KompaunActivityTab, then adds the tapped row's columns.
 */
package com.example.kompaunmpsj;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sections of gc_kod_seksyen with their act. A tap opens the compound form for that act
 * and section, with the extras this screen received.
 */
public class AktaListActivity extends ListActivity {

	private final List<Bundle> rows = new ArrayList<Bundle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> lables = new ArrayList<String>();
		SQLiteDatabase sampleDB = openOrCreateDatabase("SKM.sqlite", MODE_PRIVATE, null);
		// Both akta_id and kod_akta must match, so a section whose act row differs in either one
		// is not listed.
		String theSql = "select s.akta_id, s.kod_akta, a.butir_akta, s.akta_seksyen_id, s.kod_seksyen, "
				+ " s.butir_seksyen, s.seksyen_detail "
				+ " from gc_kod_seksyen s join gc_kod_akta a on a.akta_id = s.akta_id and a.kod_akta = s.kod_akta "
				+ " order by s.kod_akta, s.kod_seksyen";
		Cursor theCursor = sampleDB.rawQuery(theSql, null);
		while (theCursor.moveToNext()) {
			Bundle row = new Bundle();
			for (String column : theCursor.getColumnNames())
				row.putString(column, theCursor.getString(theCursor.getColumnIndex(column)));
			rows.add(row);
			// For kod_akta A02, kod_seksyen 12 and butir_seksyen X, the label reads A02 12-X.
			lables.add(row.getString("kod_akta") + " " + row.getString("kod_seksyen") + "-" + row.getString("butir_seksyen"));
		}
		theCursor.close();
		sampleDB.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lables));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), KompaunActivityTab.class);
		intent.putExtras(getIntent());
		// The row is added after the received extras, so a key found in both takes the row's
		// value.
		intent.putExtras(rows.get(position));
		startActivity(intent);
	}
}
