package com.example.kompaunmpsj;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Holds the compound form. KompaunFragment, its only tab here, reads its extras from this
 * activity's intent.
 */
public class KompaunActivityTab extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new KompaunFragment()).commit();
		}
	}
}
