/*
 * Opens ViewHtmlStatistikActivity with a device id, officer, date and iskb, then works its WebView
 * as a user would. Each test taps custom-scheme links through Device.tap, checks the screen that
 * the tap starts, and builds that screen from the intent to check what it shows. A local server,
 * started once for the class, answers the downloads, and every test reloads the device data first.
 * Values the screens publish through AppMain, such as callcount and notis_id, are read back with
 * KompaunFragmentTest.myVar.
 */
package com.example.kompaunmpsj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.widget.CheckBox;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The web lists, their links, and the downloads from the council's stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ViewHtmlStatistikActivityTest {

	/**
	 * Shared by every test in the class; it is started before the first test and destroyed after
	 * the last.
	 */
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Device.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void deviceRecords() throws Exception {
		Device.loadDeviceData(RuntimeEnvironment.getApplication());
	}

	private static ViewHtmlStatistikActivity open(String iskb) {
		// iskb 0 opens the compound list and iskb 1 the towing-notice list, and tkhDB, in
		// yyyy-MM-dd form, ends up in the compound list's URL.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewHtmlStatistikActivity.class)
				.putExtra("pda_id", "007").putExtra("usr_id", "U123").putExtra("tkhDB", "2026-12-14").putExtra("iskb", iskb);
		return Robolectric.buildActivity(ViewHtmlStatistikActivity.class, intent).setup().get();
	}

	private static WebView webView(Activity list) {
		return list.findViewById(R.id.webview);
	}

	/** Taps link on the list's page and returns the screen it started. */
	private static Intent tap(Activity list, String link) {
		// Each link used here must be claimed by the client. A plain page link is loaded in the
		// same WebView, so no activity starts and null comes back.
		assertTrue(Device.tap(webView(list), link));
		return shadowOf(list).getNextStartedActivity();
	}

	private static KompaunActivityTab form(Intent intent) {
		// Checks that the intent targets the form before the form is built.
		assertEquals(KompaunActivityTab.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(KompaunActivityTab.class, intent).setup().get();
	}

	@Test
	public void upClosesAndEachMenuItemShowsItsToast() {
		ViewHtmlStatistikActivity list = open("0");
		ShadowActivity shadow = shadowOf(list);
		Menu menu = shadow.getOptionsMenu();
		// items and toasts pair by index, and the menu must hold exactly these four entries.
		int[] items = {R.id.action_dicetak, R.id.action_pencetak, R.id.action_scan, R.id.action_simpanan};
		String[] toasts = {"Dicetak clicked", "Pencetak clicked", "Scan clicked", "Simpanan clicked"};
		assertEquals(items.length, menu.size());
		for (int i = 0; i < items.length; i++) {
			assertTrue(menu.performIdentifierAction(items[i], 0));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// The menu items only show toasts, and only Up finishes the screen.
		assertFalse(list.isFinishing());
		shadow.clickMenuItem(android.R.id.home);
		assertTrue(list.isFinishing());
	}

	@Test
	public void compoundListLoadsTheOfficersCompoundsOfTheDay() {
		ViewHtmlStatistikActivity list = open("0");
		// The URL ends with pda_id, usr_id and tkhDB, in that order.
		assertEquals("https://enquiry.portal.example/v2/wsc/skAll/007/U123/2026-12-14", shadowOf(webView(list)).getLastLoadedUrl());
	}

	@Test
	public void viewLinkOpensTheDownloadedCompound() {
		ViewHtmlStatistikActivity list = open("0");
		Intent intent = tap(list, "viewkompaun://kompaun?no_kompaun=P2026007000038");
		assertEquals("P2026007000038", intent.getStringExtra("kompaun_id"));
		// YES1 is the loadFromWeb value the form gets for a compound opened from this list.
		assertEquals("YES1", intent.getStringExtra("loadFromWeb"));
		assertEquals("NO", intent.getStringExtra("isNotisBangunan"));
		// callcount is 1 after the tap and 2 once the form is built, so each of the two steps adds
		// one.
		assertEquals("1", KompaunFragmentTest.myVar("callcount"));

		KompaunActivityTab tab = form(intent);
		assertEquals("2", KompaunFragmentTest.myVar("callcount"));
		assertEquals("P2026007000038", KompaunFragmentTest.text(tab, R.id.textViewV1));
		assertEquals("14/12/2026", KompaunFragmentTest.text(tab, R.id.etxt_date));
		assertEquals("10:15", KompaunFragmentTest.text(tab, R.id.etxt_time));
		assertEquals("28/12/2026", KompaunFragmentTest.text(tab, R.id.textViewV3));
		assertEquals("46(1)(a)-MELETAKKAN BARANG DI TEMPAT AWAM", KompaunFragmentTest.text(tab, R.id.textViewV6));
		// Unlike the stored record's rate, this downloaded rate has no thousands separator.
		assertEquals("RM1500.00", KompaunFragmentTest.text(tab, R.id.textViewV8));
		assertEquals("RM300.00", KompaunFragmentTest.text(tab, R.id.textViewV9));
		// Here the delivery method lands in the editCaraPenyerahan text field, not in the spinner
		// checked for stored records.
		assertEquals("POS BERDAFTAR", KompaunFragmentTest.text(tab, R.id.editCaraPenyerahan));

		intent = tap(list, "viewkompaun://kompaun?no_kompaun=N2026007000002");
		// Tapping an N number marks the form as a building notice, while the P number above gave
		// NO.
		assertEquals("YES", intent.getStringExtra("isNotisBangunan"));
		tab = form(intent);
		assertEquals("N2026007000002", KompaunFragmentTest.text(tab, R.id.textViewV1));
		assertEquals("Notis Bangunan", KompaunFragmentTest.text(tab, R.id.textViewV4));
		assertFalse(((CheckBox) tab.findViewById(R.id.checkBoxSalah1)).isChecked());
	}

	@Test
	public void noticeLinkOpensTheSectionListThenTheNewCompoundForm() {
		ViewHtmlStatistikActivity list = open("0");
		// A notiskompaun link opens the section list for a new compound tied to the tapped number,
		// not the form itself.
		Intent intent = tap(list, "notiskompaun://kompaun?no_kompaun=P2026007000038");
		assertEquals(AktaListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("NEW", intent.getStringExtra("kompaun_id"));
		assertEquals("P2026007000038", intent.getStringExtra("notis_id"));
		assertEquals("U123", intent.getStringExtra("usr_id"));
		assertEquals("3", intent.getStringExtra("jenis_kmp"));
		assertEquals("By Law Offender", intent.getStringExtra("butiran_kmp"));
		// The tapped number is both an extra and a shared value.
		assertEquals("P2026007000038", KompaunFragmentTest.myVar("notis_id"));

		AktaListActivity sections = Robolectric.buildActivity(AktaListActivity.class, intent).setup().get();
		// The section list passes its received extras on, so notis_id reaches the new form along
		// with row 0's kod_akta.
		shadowOf(sections.getListView()).performItemClick(0);
		Intent newForm = shadowOf(sections).getNextStartedActivity();
		assertEquals("NEW", newForm.getStringExtra("kompaun_id"));
		assertEquals("P2026007000038", newForm.getStringExtra("notis_id"));
		assertEquals("A01", newForm.getStringExtra("kod_akta"));
	}

	@Test
	public void towingNoticeLinkOpensTheFormWithTheDownloadedNotice() {
		ViewHtmlStatistikActivity list = open("1");
		// iskb 1 retitles the screen and lists towing notices from a URL that carries no date.
		assertEquals("Notis Tunda", list.getActionBar().getTitle());
		assertEquals("https://enquiry.portal.example/v2/wsc/sntkbAll/007/U123/", shadowOf(webView(list)).getLastLoadedUrl());

		Intent intent = tap(list, "nkbkompaun://kompaun?no_notis=NT0001234");
		assertEquals("NKB", intent.getStringExtra("loadFromWeb"));
		// These values are published on the tap, before the form is opened.
		assertEquals("AKTA JALAN, PARIT DAN BANGUNAN 1974", KompaunFragmentTest.myVar("butirAkta"));
		assertEquals("46(1)(a)-MELETAKKAN BARANG DI TEMPAT AWAM", KompaunFragmentTest.myVar("kesalahan"));
		assertEquals("1,234.50", KompaunFragmentTest.myVar("kompaunKadar"));

		KompaunActivityTab tab = form(intent);
		// The form's number field ends with the notice number in brackets.
		assertTrue(KompaunFragmentTest.text(tab, R.id.textViewV1).endsWith(" (Notis: NT0001234)"));
		assertEquals("15/12/2026", KompaunFragmentTest.text(tab, R.id.etxt_date));
		assertEquals("09:40", KompaunFragmentTest.text(tab, R.id.etxt_time));
		assertEquals("JALAN SS 15/4, DEPAN KEDAI 12", KompaunFragmentTest.myVar("lokasiTempatKejadian"));
		assertEquals("SUBANG JAYA", KompaunFragmentTest.myVar("lokasiKawasan"));
		assertEquals("WXY 1234", KompaunFragmentTest.myVar("kenderaanNoKenderaan"));

		// A plain page link of the list loads in the WebView itself and starts nothing.
		String page = "https://enquiry.portal.example/v2/wsc/sntkbAll/007/U123/?hal=2";
		assertNull(tap(list, page));
		assertEquals(page, shadowOf(webView(list)).getLastLoadedUrl());

		// A device below API 24 hands the link over as a String; a notice the server lacks keeps no earlier date.
		assertTrue(shadowOf(webView(list)).getWebViewClient().shouldOverrideUrlLoading(webView(list), "nkbkompaun://kompaun?no_notis=NT0009999"));
		tab = form(shadowOf(list).getNextStartedActivity());
		assertEquals("", KompaunFragmentTest.text(tab, R.id.etxt_date));
		assertEquals("", KompaunFragmentTest.text(tab, R.id.etxt_time));
	}

	@Test
	public void fileChooserAnswersThePageOnce() {
		ViewHtmlStatistikActivity list = open("1");
		List<Uri[]> answers = new ArrayList<Uri[]>();
		WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[] {"image/*"}; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
		};
		// Collects every answer, so a second delivery would show up as a second entry.
		ValueCallback<Uri[]> page = answers::add;
		assertTrue(shadowOf(webView(list)).getWebChromeClient().onShowFileChooser(webView(list), page, params));
		ShadowActivity.IntentForResult chooser = shadowOf(list).getNextStartedActivityForResult();
		// The chooser is started for result with request code 101, which the result handler must
		// match.
		assertEquals(101, chooser.requestCode);

		// The WebView provider is the host's part: a stand-in that parses the chooser's result.
		WebViewFactoryProvider.Statics statics = (WebViewFactoryProvider.Statics) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {WebViewFactoryProvider.Statics.class},
				(proxy, method, args) -> new Uri[] {((Intent) args[1]).getData()});
		Object provider = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebViewFactoryProvider.class},
				(proxy, method, args) -> statics);
		// WebViewFactory keeps its provider in this static field. With the proxy set,
		// FileChooserParams.parseResult reaches the Statics proxy, which returns the result
		// intent's data as the only Uri.
		ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", provider);
		try {
			Intent chosen = new Intent().setData(Uri.parse("content://media/external/images/7"));
			shadowOf(list).receiveResult(chooser.intent, Activity.RESULT_OK, chosen);
			// The same result is delivered twice, and the assertions below expect the page to be
			// answered only once.
			shadowOf(list).receiveResult(chooser.intent, Activity.RESULT_OK, chosen);
		} finally {
			// Reset in finally so the proxy provider does not leak into later tests.
			ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);
		}
		assertEquals(1, answers.size());
		assertArrayEquals(new Uri[] {Uri.parse("content://media/external/images/7")}, answers.get(0));
	}

	@Test
	public void failedDownloadLeavesTheFormOpenAndIsCounted() {
		ViewHtmlStatistikActivity list = open("0");
		// The server holds no record for this number.
		KompaunActivityTab tab = form(tap(list, "viewkompaun://kompaun?no_kompaun=P2026007000099"));
		// The form stays open with an empty number, and the failed fetch still raises callcount to
		// 2.
		assertFalse(tab.isFinishing());
		assertEquals("", KompaunFragmentTest.text(tab, R.id.textViewV1));
		assertEquals("2", KompaunFragmentTest.myVar("callcount"));
	}
}
