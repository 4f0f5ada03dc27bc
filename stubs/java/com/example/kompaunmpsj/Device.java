package com.example.kompaunmpsj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the device that hosts the app: Robolectric does the host's part. This is the start,
 * not a test (the default test run leaves it out). It starts council_server.py, loads the device's
 * reference data (device-data.json) into SKM.sqlite, launches the screen named by -Dscreen with the
 * extras of -Dextras (name=value;name=value) and prints what it shows. Like a device it follows on:
 * -Dlink goes to the WebView's client as a tap would, -Drow taps that list row, and the activity
 * the screen then started is launched with its extras and printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

	@Test
	public void start() throws Exception {
		Process server = startServer();
		try {
			Context app = RuntimeEnvironment.getApplication();
			loadDeviceData(app);
			Intent next = new Intent(app, Class.forName("com.example.kompaunmpsj." + System.getProperty("screen", "ViewHtmlStatistikActivity")));
			for (String extra : System.getProperty("extras", "").split(";"))
				if (extra.contains("="))
					next.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
			String link = System.getProperty("link"), row = System.getProperty("row");
			Activity screen = show(next);
			while (true) {
				WebView webView = screen.findViewById(R.id.webview);
				if (link != null && webView != null) {
					System.out.println("-- tap " + link);
					tap(webView, link);
					link = null;
				} else if (row != null && screen instanceof ListActivity) {
					System.out.println("-- tap row " + row);
					shadowOf(((ListActivity) screen).getListView()).performItemClick(Integer.parseInt(row));
					row = null;
				} else {
					break;
				}
				next = shadowOf(screen).getNextStartedActivity();
				if (next == null)
					print(screen.findViewById(android.R.id.content));
				else
					screen = show(next);
			}
		} finally {
			server.destroy();
		}
	}

	private static Activity show(Intent intent) throws Exception {
		System.out.println("== " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("title: " + screen.getActionBar().getTitle());
		print(screen.findViewById(android.R.id.content));
		return screen;
	}

	/** Prints the visible views: text with its view's id, checkboxes, spinners' choices, list rows, pages. */
	private static void print(View view) throws IOException {
		if (view.getVisibility() != View.VISIBLE)
			return;
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
		if (view instanceof WebView) {
			String url = shadowOf((WebView) view).getLastLoadedUrl();
			System.out.println(id + url);
			// The WebView fetches nothing here, so the page is fetched as it would and its rows shown.
			String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
			for (Matcher item = Pattern.compile("<li>(.*?)</li>").matcher(page); item.find(); )
				System.out.println("  " + item.group(1).replaceAll("<a href=\"([^\"]*)\">[^<]*</a>", "$1").replaceAll("<[^>]+>", ""));
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getCount(); i++)
				System.out.println("row " + i + ": " + list.getItemAtPosition(i));
		} else if (view instanceof Spinner) {
			System.out.println(id + "[" + ((Spinner) view).getSelectedItem() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		} else if (view instanceof CheckBox) {
			System.out.println(id + (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText());
		} else if (view instanceof TextView) {
			System.out.println(id + ((TextView) view).getText());
		}
	}

	/** Hands url to the WebView's client as a tap on a link of its page does. */
	static boolean tap(WebView webView, String url) {
		WebResourceRequest request = new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
		};
		return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
	}

	/** Loads device-data.json (each table with its rows) into SKM.sqlite, as the device's own records. */
	static void loadDeviceData(Context context) throws Exception {
		JSONObject tables = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/device-data.json")), StandardCharsets.UTF_8));
		SQLiteDatabase sampleDB = context.openOrCreateDatabase("SKM.sqlite", Context.MODE_PRIVATE, null);
		for (Iterator<String> table = tables.keys(); table.hasNext(); ) {
			String name = table.next();
			JSONArray rows = tables.getJSONArray(name);
			for (int i = 0; i < rows.length(); i++) {
				ContentValues values = new ContentValues();
				for (Iterator<String> column = rows.getJSONObject(i).keys(); column.hasNext(); ) {
					String key = column.next();
					values.put(key, rows.getJSONObject(i).getString(key));
				}
				sampleDB.insert(name, null, values);
			}
		}
		sampleDB.close();
	}

	/** Starts council_server.py, the stand-in of the council's servers, and waits for its port. */
	static Process startServer() throws Exception {
		Process server = new ProcessBuilder("python3", "stubs/council_server.py", "target/stub-tls/cert.pem", "target/stub-tls/key.pem")
				.redirectErrorStream(true).redirectOutput(new File("target/council_server.log")).start();
		for (int i = 0; i < 100 && server.isAlive(); i++) {
			try (Socket probe = new Socket("127.0.0.1", 443)) {
				return server;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		server.destroy();
		throw new IOException("council_server.py did not start: see target/council_server.log");
	}
}
