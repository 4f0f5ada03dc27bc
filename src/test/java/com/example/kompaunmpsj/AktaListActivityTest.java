/*
 * Follows a tap from the section list into the compound form. The rows come from the device data
 * loaded into SKM.sqlite. The started intent must carry this screen's extras together with the
 * tapped row's columns, and the form built from that intent must show the row's act, section and
 * rate.
 */
package com.example.kompaunmpsj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AktaListActivityTest {

	@Test
	public void tappingASectionOpensTheNewCompoundFormForIt() throws Exception {
		Device.loadDeviceData(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AktaListActivity.class)
				.putExtra("kompaun_id", "NEW").putExtra("usr_id", "U123").putExtra("jenis_kmp", "3")
				.putExtra("butiran_kmp", "By Law Offender").putExtra("isNotisBangunan", "NO").putExtra("loadFromWeb", "YES1");
		AktaListActivity list = Robolectric.buildActivity(AktaListActivity.class, intent).setup().get();
		ListView rows = list.getListView();
		assertEquals(2, rows.getCount());
		// Position 1 is the second row in kod_akta, kod_seksyen order, and its label joins
		// kod_akta, kod_seksyen and butir_seksyen.
		assertEquals("A02 12-LETAK KENDERAAN DI TEMPAT LARANGAN", rows.getItemAtPosition(1));

		shadowOf(rows).performItemClick(1);
		Intent form = shadowOf(list).getNextStartedActivity();
		assertEquals(KompaunActivityTab.class.getName(), form.getComponent().getClassName());
		// usr_id comes from the list's own intent, while the values checked below come from the
		// tapped row.
		assertEquals("U123", form.getStringExtra("usr_id"));
		assertEquals("7", form.getStringExtra("akta_id"));
		assertEquals("UNDANG-UNDANG KECIL LALU LINTAS", form.getStringExtra("butir_akta"));
		assertEquals("12", form.getStringExtra("akta_seksyen_id"));
		assertEquals("MELETAKKAN KENDERAAN DI TEMPAT YANG DILARANG", form.getStringExtra("seksyen_detail"));

		KompaunActivityTab tab = Robolectric.buildActivity(KompaunActivityTab.class, form).setup().get();
		assertEquals("A02", KompaunFragmentTest.text(tab, R.id.textViewV5));
		assertEquals("12-LETAK KENDERAAN DI TEMPAT LARANGAN", KompaunFragmentTest.text(tab, R.id.textViewV6));
		// None of the extras carries a rate, so the form finds the rate for the section by itself.
		assertEquals("RM150.00", KompaunFragmentTest.text(tab, R.id.textViewV8));
	}
}
