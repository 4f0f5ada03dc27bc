package com.example.kompaunmpsj;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ViewHtmlStatistikActivity extends Activity {

	public TextView thisTextView;
	public EditText thisEditText;
	public String no_kompaun;
	public String no_notis;
	
	public String prefixKompaun;
	public String NoAkaun;
	public String prefixCukai;
	/**
	 * Mirrors the "callcount" shared variable on AppMain; the viewkompaun handler reads,
	 * increments and writes it back, so the count outlives this activity instance.
	 */
	public Integer callcount=0;
	public String callcountstr;
	
	
	public static final int INPUT_FILE_REQUEST_CODE = 1;
	private ValueCallback<Uri[]> mUploadMessage;
	private String mCameraPhotoPath;
	private ProgressDialog progressDialog;
	ProgressDialog barProgressDialog;
	Handler updateBarHandler;
	
	private ValueCallback<Uri[]> mFilePathCallback;
	public final static String EXTRA_MESSAGE = "com.example.kompaunmpsj.MESSAGE";
	/**
	 * Selects the page mode; onCreate calls equals on it, so the launching intent must supply the
	 * "iskb" extra or onCreate throws a NullPointerException.
	 */
	public String iskb;
	
	public String pda_id;
	public String usr_id;
	public String tkhDB;
	private final static int FILECHOOSER_RESULTCODE=1;
	/**
	 * Pending file-chooser callback from the iskb "1" branch, held between onShowFileChooser and
	 * onActivityResult.
	 */
	ValueCallback<Uri[]> upload;

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewhtmlstatistik);
		// Show the Up button in the action bar.
		setupActionBar();
		
		// These extras become path segments of the page URL built further down.
		pda_id = getIntent().getStringExtra("pda_id");
		usr_id = getIntent().getStringExtra("usr_id");
		tkhDB = getIntent().getStringExtra("tkhDB");
		iskb = getIntent().getStringExtra("iskb");

		final WebView myWebView = (WebView) findViewById(R.id.webview);		
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// This client returns true for every URL, so while it is installed the WebView never
		// navigates by itself; links other than the two custom schemes are simply dropped.
		myWebView.setWebViewClient(new WebViewClient() {				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
				    Log.w("shouldOverrideUrlLoa", "XXX-" + url);
					if (url.startsWith("viewkompaun://")) {
						// Parse the url into query parameters
						Uri parsedUri = Uri.parse(url);
						no_kompaun =parsedUri.getQueryParameter("no_kompaun");
												
						// An empty stored value is treated as zero, so the first click stores "1";
						// a stored "4" becomes 5.
						callcountstr=((AppMain)getApplication()).getMyVar("callcount");
						if (callcountstr.equals("")){callcountstr="0";}
						callcount=Integer.valueOf(callcountstr);
				    	callcount=callcount + 1;
				    	((AppMain)getApplication()).setMyVar("callcount",String.valueOf(callcount));
				    	Log.w("myApp", "MULA-BUKABORANG_DARI SENARAI WEB KOM----------------------------------"+callcount);
	
						Intent intent = new Intent(getApplicationContext(), KompaunActivityTab.class);
						intent.putExtra(EXTRA_MESSAGE, "xxx");		
						intent.putExtra("kompaun_id",no_kompaun);
						intent.putExtra("loadFromWeb","YES1");
						// The first character decides the building-notice flag: "N123" sends "YES"
						// and "K456" sends "NO". A missing parameter (null) or an empty value
						// makes this line throw.
						String firstLetter=no_kompaun.substring(0,1);
						if (firstLetter.equals("N")){
							intent.putExtra("isNotisBangunan","YES");	
						}else{
							intent.putExtra("isNotisBangunan","NO");
						}						
						startActivity(intent);
				    	Log.w("myApp", "END-BUKABORANG_DARI SENARAI WEB KOM----------------------------------");
					}else
					if (url.startsWith("notiskompaun://")) {						
						// Parse the url into query parameters  
						Uri parsedUri = Uri.parse(url);
						no_kompaun =parsedUri.getQueryParameter("no_kompaun");	

				   	 	Log.w("myApp", "MULA-BUKA KOMPAUN_NOTIS DARI SENARAI WEB KOM----------------------------------");

						// A notice link opens the act list with kompaun_id "NEW" and the notice
						// number in notis_id, and also stores it in AppMain for later screens.
						Intent intent = new Intent(getApplicationContext(), AktaListActivity.class);
						intent.putExtra(EXTRA_MESSAGE, "xxx");
						
						intent.putExtra("kompaun_id","NEW");
						intent.putExtra("notis_id",no_kompaun);
						intent.putExtra("loadFromWeb","YES1");	
						((AppMain)getApplication()).setMyVar("notis_id", no_kompaun);
						((AppMain)getApplication()).setMyVar("loadFromWeb", "YES1");
						
						intent.putExtra("isNotisBangunan","NO");
						
						
						// Overwrites the "xxx" placed under EXTRA_MESSAGE above, so the receiver
						// sees usr_id under that key.
						intent.putExtra(EXTRA_MESSAGE, usr_id);
						intent.putExtra("usr_id", usr_id);						
						intent.putExtra("jenis_kmp", "3");	
						intent.putExtra("butiran_kmp", "By Law Offender");	
						startActivity(intent);
						Log.w("myApp", "END-BUKA KOMPAUN_NOTIS DARI SENARAI WEB KOM----------------------------------");
					}		
				 return true;
				}
				});	

		// When iskb is "1", the notice page is shown with zoom, wide viewport and file access
		// enabled; otherwise the list for the tkhDB date is shown.
		if (iskb.equals("1")){
			getActionBar().setTitle("Notis Tunda");
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
			webSettings.setAllowFileAccess(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			myWebView.loadUrl("https://enquiry.portal.example/v2/wsc/sntkbAll/"+pda_id+"/"+usr_id+"/");
			myWebView.setWebViewClient(new MyWebViewClient());			
			// Launches the chooser intent built from the page's FileChooserParams and keeps the
			// callback in upload until onActivityResult answers with request code 101.
			myWebView.setWebChromeClient(new WebChromeClient(){public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {super.onShowFileChooser(webView, filePathCallback, fileChooserParams);Intent capture = fileChooserParams.createIntent();upload = filePathCallback;startActivityForResult(capture, 101);return true;}});

		}else{
			myWebView.loadUrl("https://enquiry.portal.example/v2/wsc/skAll/"+pda_id+"/"+usr_id+"/"+tkhDB);	
		}
	
	}
	
		/**
		 * Creates an empty file in the public Pictures directory named "JPEG_" plus a
		 * yyyyMMdd_HHmmss stamp and a random suffix; it throws IOException if the file cannot be
		 * created there.
		 */
		private File createImageFile() throws IOException {
			@SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
			String imageFileName = "JPEG_"+timeStamp+"_";
			File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);        
			return File.createTempFile(imageFileName,".jpg",storageDir);
		}

	    @Override
	    @SuppressLint("NewApi")
		protected void onActivityResult(int requestCode, int resultCode, Intent intent){
	        super.onActivityResult(requestCode, resultCode, intent);
	        // parseResult turns the chooser result into a Uri array, or null on cancel. Clearing
	        // upload afterwards stops a later result from answering the same callback twice.
	        if(requestCode==101){
	            if(upload==null){return;}
	            upload.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode,intent));
	            upload = null;
	        }
	    }

		/**
		 * Set up the {@link android.app.ActionBar}.
		 */
		private void setupActionBar() {
			// getActionBar is only available from Honeycomb (API 11).
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Up is handled in onOptionsItemSelected by finishing this activity.
				getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.viewhtmlstatistik, menu);
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    // Handle presses on the action bar items
	        // Apart from Up, the items only show a toast.
	        switch (item.getItemId()) {
	            case android.R.id.home:
	                finish();
	                return true;
	            case R.id.action_dicetak:
					Toast.makeText(this, "Dicetak clicked", Toast.LENGTH_SHORT).show();
	                return true;
	            case R.id.action_pencetak:
					Toast.makeText(this, "Pencetak clicked", Toast.LENGTH_SHORT).show();
	                return true;
	            case R.id.action_scan:
					Toast.makeText(this, "Scan clicked", Toast.LENGTH_SHORT).show();
	                return true;					
	            case R.id.action_simpanan:
					Toast.makeText(this, "Simpanan clicked", Toast.LENGTH_SHORT).show();
	                return true;					
	            default:
	                return super.onOptionsItemSelected(item);
	        }
		}
		
	    
	    /**
	     * Before storing a new callback, it answers any pending one with null, so the page is not
	     * left waiting. It then opens a generic openable-content chooser under
	     * FILECHOOSER_RESULTCODE (1).
	     */
	    private class MyWebChromeClient extends WebChromeClient{
	    	@Override
	    	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
	    	 if(mUploadMessage != null) {
	    	        mUploadMessage.onReceiveValue(null);
	    	    }

	    	 mUploadMessage = filePathCallback;

	    	    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	    	    i.addCategory(Intent.CATEGORY_OPENABLE);
	    	    i.setType("*/*");
	    	    startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE );
	    	    return true;
	    	}		
	    }

		
		
	    private class MyWebViewClient extends WebViewClient{
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		// Devices below API 24 call this form; later ones reach it through the
	    		// WebResourceRequest form's default.
	    		if (url.startsWith("nkbkompaun://")) {
					Uri parsedUri = Uri.parse(url);
					no_notis =parsedUri.getQueryParameter("no_notis");								
					
					// The database is opened on every such click and closed once both lookups
					// finish.
					SQLiteDatabase sampleDB = openOrCreateDatabase("SKM.sqlite", MODE_PRIVATE, null);
					String theSql1 = "";
					String theSql = "";
					String kod_seksyen="";
					String butir_seksyen="";
					String kod_hasil="";
					String akta_id="";
					String akta_seksyen_id="";
					String kod_akta="";
					String butir_akta="";					
					Double fl_kadar_sebelum=0.0,fl_kadar_tawaran=0.0;
					
					// Fixed act and section keys: section 50 of act A01 (id 5) is the offence
					// prefilled for these notices.
					akta_seksyen_id="50";
					kod_akta="A01";
					akta_id="5";

					butir_akta="";					
					// The SQL is built by concatenation from the fixed keys above, not from the
					// clicked URL.
					theSql = "select * from gc_kod_akta "
							+ " where akta_id =  "+akta_id+""
							+ "  and kod_akta =  '"+kod_akta+"' ";
					
					Cursor theCursor = sampleDB.rawQuery(theSql, null);
					if (theCursor != null) {
						// If several rows match, the last one wins; if none match, butir_akta
						// stays "".
						if  (theCursor.moveToFirst()) {
							do {							
								butir_akta  = theCursor.getString(theCursor.getColumnIndex("butir_akta"));
							}while (theCursor.moveToNext());
						}
					}
					theCursor.close();
								
					// Reset before the section lookup, so a section that is not found yields empty
					// text and 0.0 rates.
					kod_seksyen="";butir_seksyen="";kod_hasil="";
					fl_kadar_sebelum=0.0;fl_kadar_tawaran=0.0;
										
					theSql1 = "select * from gc_kod_seksyen "
						+ " where akta_seksyen_id =  "+akta_seksyen_id+""
						+ "  and kod_akta =  '"+kod_akta+"' "
						+ " and akta_id =  "+akta_id+" ";
					
					Cursor theCursor1 = sampleDB.rawQuery(theSql1, null);
					if (theCursor1 != null) {
						if  (theCursor1.moveToFirst()) {
							do {
								kod_seksyen  = theCursor1.getString(theCursor1.getColumnIndex("kod_seksyen"));
								butir_seksyen  = theCursor1.getString(theCursor1.getColumnIndex("butir_seksyen"));
								// getDouble reads the pre-offer rate and the offer rate, which are
								// formatted into display strings below.
								fl_kadar_sebelum  = theCursor1.getDouble(theCursor1.getColumnIndex("kadar_sebelum"));
								fl_kadar_tawaran  = theCursor1.getDouble(theCursor1.getColumnIndex("kadar_tawaran"));
							}while (theCursor1.moveToNext());
						}
					}
					theCursor1.close();									
					sampleDB.close();
					
					// With the pattern "#,##0.00", 1234.5 becomes "1,234.50" and 0.0 becomes
					// "0.00". The separators follow the default locale.
					DecimalFormat dcf = new DecimalFormat("#,##0.00");
					String str_kadar_sebelum=dcf.format(fl_kadar_sebelum);
					String str_kadar_tawaran=dcf.format(fl_kadar_tawaran);

			    	Log.w("myApp", "MULA-BUKABORANG_DARI SENARAI NKB----------------------------------"+callcount);
		
					// Opens the compound form with loadFromWeb "NKB", using the notice number as
					// the compound id, and records the same offence details in AppMain.
					Intent intent = new Intent(getApplicationContext(), KompaunActivityTab.class);
					intent.putExtra(EXTRA_MESSAGE, "xxx");		
					intent.putExtra("kompaun_id",no_notis);
					intent.putExtra("no_notis",no_notis);
					intent.putExtra("loadFromWeb","NKB");
					intent.putExtra("isNotisBangunan","NO");					
					intent.putExtra("usr_id",usr_id);									 
					intent.putExtra("jenis_kmp",	"3");
	    	 	
					((AppMain)getApplication()).setMyVar("JenisKompaunID", "3");	
					
					intent.putExtra("butiran_kmp", "By Law Offender");
					((AppMain)getApplication()).setMyVar("JenisKompaun", "By Law Offender");	

					intent.putExtra("akta_id", akta_id);
					((AppMain)getApplication()).setMyVar("aktaID",akta_id);	

					intent.putExtra("kod_akta", kod_akta);
					((AppMain)getApplication()).setMyVar("akta",kod_akta);	

					intent.putExtra("butir_akta", butir_akta);
					((AppMain)getApplication()).setMyVar("butirAkta",butir_akta);	
					
					intent.putExtra("akta_seksyen_id",akta_seksyen_id);
					((AppMain)getApplication()).setMyVar("kesalahanID",akta_seksyen_id);	

					intent.putExtra("kod_seksyen", kod_seksyen);
					intent.putExtra("butir_seksyen", butir_seksyen);	
					((AppMain)getApplication()).setMyVar("kesalahan",kod_seksyen+"-"+butir_seksyen);

					((AppMain)getApplication()).setMyVar("kodHasil",kod_hasil);	
					((AppMain)getApplication()).setMyVar("kompaunKadar",str_kadar_sebelum);
					((AppMain)getApplication()).setMyVar("kompaunKadarTawaran",str_kadar_tawaran);

					// Fixed offence description sent with the form, matching the fixed section
					// chosen above.
					intent.putExtra("seksyen_detail", "MELETAKKAN ATAU MENYEBAB DILETAKKAN KAYU-KAYAN, BESI SEKERAP, KERETA BURUK ATAU APA-APA BAHAGIAN ATAU LAIN-LAIN BARANG DI MANA-MANA TEMPAT AWAM");
												
					startActivity(intent);
					Log.w("myApp", "END-BUKABORANG_DARI SENARAI NKB----------------------------------");

	    		}else{
	    			// Non-custom URLs are loaded explicitly, so returning true still lets normal
	    			// navigation happen.
	    			view.loadUrl(url);
	    		}

					return true;
	    	}
	    }

	    
		private class WebBrowser extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    Log.w("shouldOverrideUrlLoa", "XXX-" + url);
			    // getHost returns null for URLs without a host, such as "mailto:" links, and
			    // equals on null would throw here.
			    if (Uri.parse(url).getHost().equals("www.example.com")) {
			        // This is my website, so do not override; let my WebView load the page
			        return false;
			    }
			    // Otherwise, the link is not for a page on my site, so launch another Activity that handles URLs
			    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			    startActivity(intent);
			    return true;
			}
		}
		
	}
