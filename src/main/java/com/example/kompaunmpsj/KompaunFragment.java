/*
 * Builds the kompaun entry screen for one record taken from one of three sources, picked by Intent
 * extras: a new record numbered from local SQLite tables (optionally seeded by the NKB web
 * lookup), a record fetched by muatturunKompaun, or a saved KOMPAUNTABLE row. onCreateView fills
 * fields from that source, shows them, then publishes the number, dates and selections to the
 * AppMain key-value store, which the date, time and spinner listeners keep updating as the user
 * edits. Both download methods block the caller until postOffMainThread returns the body, and they
 * write into the same fields or AppMain keys that onCreateView reads right after them.
 * isNotisBangunan "YES" relabels and hides fields and shows checkboxes; other records hide the
 * notice-only widgets.
 */
package com.example.kompaunmpsj;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Record state lives in instance fields so that muatturunKompaun can fill the same values
 * onCreateView then displays; the fragment holds one record per view creation.
 */
public class KompaunFragment extends Fragment {

	/**
	 * Values for the record on screen. loadFromWeb picks the source ("NKB", "YES1" or anything
	 * else) and is replaced by the Intent extra when the view is created; kompaunPre plus a
	 * six-digit sequence forms kompaunRunningNumber for new records.
	 */
	public String usr_id, jenis_kmp, butiran_kmp, kod_akta,akta_id, akta_seksyen_id, kod_seksyen
				, butir_akta, butir_seksyen, seksyen_detail
				, device_id, pda_id, str_kadar_sebelum, str_kadar_tawaran, kompaun_id
				,kompaunPre, pda_kompaunPrefix,pda_year , kompaunRunningNumber
				,runIDstr, no_notis, isNotisBangunan, notis_id, loadFromWeb="";
	/**
	 * Bound in onCreateView. Each of the CaraP and Tempoh pairs holds a spinner's choice twice,
	 * once as its numeric id and once as its label, and the spinner listeners rewrite both.
	 */
	public EditText DateEdit, TimeEdit, MyEditText, CaraPTextEdit, CaraPstrTextEdit, TempohTextEdit, 
	TempohstrTextEdit, ButiranSeksyenEdit,
    ArahanEdit, RujukanFail;
	
	/**
	 * nextid is the next six-digit sequence for the prefix; runID is the next run ID for a new
	 * record, the stored one for a saved record, and 0 for a downloaded one.
	 */
	public Integer nextid, runID;
	/**
	 * theDate uses dd/MM/yyyy and theTime HH:mm. Each Salah and Arahan flag counts as checked only
	 * when it equals "1".
	 */
	public String theDate, theTime, rujukanfail, textarahan
	,Salah1, Salah2, Salah3, Arahan1, Arahan2;
	public TextView myAwesomeTextView, DateTamatTextView;
	/**
	 * Filled from the kadar columns of gc_kod_seksyen and left at 0.00 when no section row
	 * matches.
	 */
	public Double fl_kadar_sebelum, fl_kadar_tawaran;
	public CheckBox MyCheckBox;
	/**
	 * Running count of download attempts, stored in AppMain under "callcount" so it outlasts this
	 * fragment; each download method adds one before sending.
	 */
	public Integer callcount = 0;
	public String callcountstr;
	
	String isLaluLintas, kompaunLama;
	String kompaunCaraPenyerahanID, kompaunCaraPenyerahan, notisTempohID, notisTempoh;
	private DatePickerDialog theDatePickerDialog;
	private EditText theDateEtxt;  
	private SimpleDateFormat dateFormatter;
	private int year, month, day;
	/**
	 * theDate2 is "date, time" for the hidden textViewV2; theDateTamat is the offer end date shown
	 * in textViewV3 and published as kompaunTamatTawaran.
	 */
	String theDate2, theDateTamat;
	public Spinner MySpinner;
	
	/**
	 * Loads the record for the chosen source, then binds every view, attaches the date, time and
	 * spinner listeners and sets each spinner's starting entry. The database stays open across
	 * these steps and is closed after the last query, the Cara Penyerahan list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		
		// Inflated without attaching; the fragment manager adds the returned view to the
		// container.
		View rootView = inflater.inflate(R.layout.fragment_kompaun, container, false);
		
		//DB 
	    // Every query in this method goes through this handle until it is closed after the Cara
	    // Penyerahan list is read.
	    SQLiteDatabase sampleDB = getActivity().openOrCreateDatabase("SKM.sqlite", getActivity().MODE_PRIVATE, null);
		 
		
        // Key used when publishing no_notis to AppMain; each branch below sets it to "no_notis"
        // before that call.
        String noNotisKey = "";
        isNotisBangunan  = getActivity().getIntent().getStringExtra("isNotisBangunan");
        kompaun_id  = getActivity().getIntent().getStringExtra("kompaun_id");

        loadFromWeb  = "NO"; loadFromWeb  = getActivity().getIntent().getStringExtra("loadFromWeb");
        notis_id  = getActivity().getIntent().getStringExtra("notis_id");
        
		Log.w("PITTT", "2 ON CONSTRUCT jenis_kmp-"+jenis_kmp );
		Log.w("PITTT", "2 ON CONSTRUCT isLaluLintas-"+isLaluLintas );
		Log.w("PITTT", "2 ON CONSTRUCT isNotisBangunan-"+isNotisBangunan );
		
		// New-record path: either a fresh number ("NEW") or a number created from a downloaded NKB
		// notice. Any other kompaun_id names an existing record.
		if(kompaun_id.equals("NEW") || loadFromWeb.equals("NKB") )  
		{
			//masalah baru
			if(loadFromWeb.equals("NKB")) {
				no_notis = getActivity().getIntent().getStringExtra("no_notis");
				noNotisKey = "no_notis";
				
				Log.w("PITTT", "NKB loadFromWeb-"+loadFromWeb );
				Log.w("PITTT", "NKB no_notis="+no_notis );
				
				// This must run before the kompaunTarikh and kompaunMasa reads further down, which
				// take the values this call writes into AppMain. If the download fails they are
				// empty.
				muatturunNKB(no_notis);
				
				
				// Keeping the notice number here makes the heading below show it as "(Notis:
				// ...)".
				kompaunLama = no_notis;
				
				
			}
			else
				{kompaunLama = "";noNotisKey = "no_notis"; Log.w("PITTT", "BUKAN NKB loadFromWeb-"+loadFromWeb );}
			
			// Even in the NKB case the act, section and type details come from the Intent; the
			// download supplies only location, vehicle, date and time.
			usr_id = getActivity().getIntent().getStringExtra("usr_id");
			jenis_kmp = getActivity().getIntent().getStringExtra("jenis_kmp");
			butiran_kmp = getActivity().getIntent().getStringExtra("butiran_kmp");
			kod_akta = getActivity().getIntent().getStringExtra("kod_akta");
			butir_akta = getActivity().getIntent().getStringExtra("butir_akta");
			akta_id = getActivity().getIntent().getStringExtra("akta_id");
			akta_seksyen_id  = getActivity().getIntent().getStringExtra("akta_seksyen_id");
			kod_seksyen = getActivity().getIntent().getStringExtra("kod_seksyen");
			butir_seksyen = getActivity().getIntent().getStringExtra("butir_seksyen");
			seksyen_detail = getActivity().getIntent().getStringExtra("seksyen_detail");
			
			// The loop keeps overwriting, so the row with the largest pda_id (the last in
			// ascending order) wins. With no rows, device_id and pda_id stay null.
			String theSql = "select device_id, pda_id from PB_DEVICE  order by pda_id asc";
			Cursor theCursor = sampleDB.rawQuery(theSql, null);
			if (theCursor != null  ) {
				if ( theCursor.moveToFirst() ) {
					do {
						device_id = theCursor.getString(theCursor.getColumnIndex("device_id"));
						pda_id = theCursor.getString(theCursor.getColumnIndex("pda_id"));
						
					} while (theCursor.moveToNext());
				}
			}	
			theCursor.close();
			
			
			
			Log.w("PDADEVICE", "--"+pda_id);
			//jenis_kmp====1==>hogan
			if(jenis_kmp.equals("1")) //hogan
			{pda_kompaunPrefix = "H";isLaluLintas = "YES";
			}
			else
				{
				// Reached only when jenis_kmp is not "1", the case that gives prefix "H" and marks
				// traffic. Building notices take "N" and a fixed butiran_kmp label; everything
				// else takes "P".
				if(isNotisBangunan.equals("YES"))
				{pda_kompaunPrefix = "N";isLaluLintas = "NO";butiran_kmp="Notis Bangunan";}
				else
				{pda_kompaunPrefix = "P";	isLaluLintas = "NO";}
			}
			
			SimpleDateFormat pda_df = new SimpleDateFormat("yyyy");
			pda_year = pda_df.format(new Date());
			
			// Prefix letter, four-digit year and pda_id. The queries below read the sequence at
			// characters 9 to 14 (SQLite substr counts from 1), which lines up with this prefix
			// only when pda_id has three characters.
			kompaunPre = pda_kompaunPrefix+pda_year+pda_id;
			
			
			  // Next sequence = largest stored sequence for this prefix and traffic flag plus one,
			  // or 1 when there is none. Example: stored sequences 000040 and 000041 give nextid
			  // 42.
			  String theSql1 = "select case when max(cast(substr(kompaunRunningNumber, 9,6) AS INTEGER) ) is null "+
					  " then 1 else max(cast(substr(kompaunRunningNumber, 9,6) AS INTEGER) ) +1 end as nextid "+
					  " from KOMNUMBER "+
					  " where kompaunRunningNumber like ? "+
					  " and isLaluLintas = ? ";
			  theCursor = sampleDB.rawQuery(theSql1, new String[] {kompaunPre + "%", isLaluLintas});
			  if (theCursor != null  ) {
					if ( theCursor.moveToFirst() ) {
						do {
							nextid = theCursor.getInt(theCursor.getColumnIndex("nextid"));
						} while (theCursor.moveToNext());
					}
					}
			  theCursor.close();
					  
			  // Left-pads to six digits: 42 becomes "000042". A sequence above 999999 has seven
			  // digits, so substring gets an index past the end and throws.
			  String unpadded = nextid.toString();
			  String padded = "000000".substring(unpadded.length()) + unpadded;
			  
			  kompaunRunningNumber = kompaunPre + padded;

			
			  //running ID
			  
			  String theSql2 = "select case when max(runID) is null then 1 else max(runID)+1 end as maxid "+
			  		" from KOMNUMBER "+
			  		" where kompaunRunningNumber like ? "+
			  		" and isLaluLintas = ? ";
			  // runID is counted on its own, as the largest runID among rows with the same prefix
			  // and flag plus one, starting at 1. It does not follow the padded sequence.
			  Cursor theCursor1 = sampleDB.rawQuery(theSql2, new String[] {kompaunPre + "%", isLaluLintas});
			  if (theCursor1 != null  ) {
					if ( theCursor1.moveToFirst() ) {
						do {
							runID = theCursor1.getInt(theCursor1.getColumnIndex("maxid"));
							runIDstr = runID.toString();
						} while (theCursor1.moveToNext());
					}
					}
			  theCursor1.close();
			  
			  // Formatters use the default locale; theDate and theTime use these same patterns as
			  // the date and time pickers.
			  SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy, HH:mm");
			  SimpleDateFormat dfD = new SimpleDateFormat("dd/MM/yyyy");
			  SimpleDateFormat dfH = new SimpleDateFormat("HH:mm");
			  Date currentTime = new Date();
			  Date date1=null;
			  
			  // Both branches take the current time, so for NKB records the end date below also
			  // counts from today rather than from the downloaded kompaunTarikh.
			  if(loadFromWeb.equals("NKB")) {date1 = new Date(); 
			  }
			  else
			  {
			   date1 = new Date();
			  }
			  Calendar cal = Calendar.getInstance();
			  cal.setTime(date1);
			  
			  if(loadFromWeb.equals("NKB")) {
				  // These are the values muatturunNKB stored; theDate2 below still uses the
				  // current time.
				  theDate = ((AppMain) getActivity().getApplication()).getMyVar("kompaunTarikh");
				  theTime = ((AppMain) getActivity().getApplication()).getMyVar("kompaunMasa");
			  }
			  else
			  {theDate = dfD.format(date1);
			  theTime = dfH.format(date1); 
			  }
			  
			  theDate2 = df.format(date1);
			  
			  // The offer period is 7 days for building notices and 14 otherwise. Calendar rolls
			  // months and years, so 25/12 plus 14 days gives 08/01 of the next year.
			  if(isNotisBangunan.equals("YES"))
				  cal.add(Calendar.DATE, 7);
			  else
			  cal.add(Calendar.DATE, 14);
			  
			  date1 = cal.getTime();
			  theDateTamat = dfD.format(date1);
			  
			  String theSql3 = "select akta_id,kod_hasil, akta_seksyen_id, kod_seksyen, butir_seksyen, seksyen_detail, kadar_sebelum, kadar_tawaran "+
					           " from gc_kod_seksyen "+
					           " where akta_id =  ? "+
					           " and kod_seksyen =  ? "+
					           " and akta_seksyen_id =  ? "+
					           " order by kod_seksyen ASC, butir_seksyen DESC";
			  
			  
			  // Results are ordered by butir_seksyen descending and each row overwrites the rates,
			  // so the last row, the one with the smallest butir_seksyen, decides them. With no
			  // match they stay 0.00.
			  Cursor theCursor2 = sampleDB.rawQuery(theSql3, new String[] {akta_id, kod_seksyen, akta_seksyen_id});
			  fl_kadar_sebelum = 0.00;
			  fl_kadar_tawaran = 0.00;
			  if (theCursor2 != null  ) {
					if ( theCursor2.moveToFirst() ) {
						do {
							fl_kadar_sebelum = theCursor2.getDouble(theCursor2.getColumnIndex("kadar_sebelum"));
							fl_kadar_tawaran = theCursor2.getDouble(theCursor2.getColumnIndex("kadar_tawaran"));
							
						} while (theCursor2.moveToNext());
					}
					}
			  theCursor2.close();

			  // 1234.5 gives "1,234.50" and zero gives "0.00".
			  DecimalFormat dcf = new DecimalFormat("#,##0.00");
			  str_kadar_sebelum  = dcf.format(fl_kadar_sebelum);
			  str_kadar_tawaran   = dcf.format(fl_kadar_tawaran);
			  
			  Log.w("PITTT", "ON 1 str_kadar_sebelum-"+str_kadar_sebelum);
			  Log.w("PITTT", "ON 1 akta_seksyen_id-"+akta_seksyen_id);
			  Log.w("PITTT", "ON 1 akta_id-"+akta_id);
			  Log.w("PITTT", "ON 1 kod_seksyen-"+kod_seksyen);
			  
			  // "0"/"Pilih" is the placeholder entry added first to the Cara Penyerahan list. "7
			  // (TUJUH) Hari" matches a Tempoh label exactly, so setSelection can find it later.
			  kompaunCaraPenyerahanID = "0";
			  kompaunCaraPenyerahan = "Pilih";
			  
			  notisTempohID = "7";
			  notisTempoh = "7 (TUJUH) Hari";
			  
			  // "0" leaves every notice checkbox unchecked for a new record.
			  Salah1 = "0";Salah2 = "0";Salah3 = "0";Arahan1 = "0";Arahan2 = "0";
			 
		}
		else	
		{
			//masalah lama
			if(loadFromWeb.equals("YES1")) {
				
				
				// Defaults are set before the download so a failed or partial download still
				// leaves the checkbox flags usable. muatturunKompaun fills the number, dates,
				// rates, act details and isLaluLintas itself.
				kompaunLama = "";Salah1 = "0";Salah2 = "0";Salah3 = "0";Arahan1 = "0";Arahan2 = "0";
				muatturunKompaun(kompaun_id);
				noNotisKey = "no_notis";
				
			}
			else{
				// Loads the saved record by its running number. If no row matches, the record
				// fields keep their earlier values.
				String theSql = "select * from KOMPAUNTABLE "+
								" where kompaunRunningNumber = ? ";
			
			Cursor theCursor = sampleDB.rawQuery(theSql, new String[] {kompaun_id});
			if (theCursor != null  ) {
				if ( theCursor.moveToFirst() ) {
					do {
						kompaunRunningNumber = theCursor.getString(theCursor.getColumnIndex("kompaunRunningNumber"));
						
						kompaunLama = theCursor.getString(theCursor.getColumnIndex("kompaunLama"));
						runID = theCursor.getInt(theCursor.getColumnIndex("runID"));
						runIDstr = runID.toString();
						
						theDate = theCursor.getString(theCursor.getColumnIndex("kompaunTarikh"));
						theTime = theCursor.getString(theCursor.getColumnIndex("kompaunMasa"));
						
						// Saved records keep the date and time as text, so the combined string is
						// rebuilt here instead of being formatted again.
						theDate2 = theDate+", "+theTime;
						theDateTamat = theCursor.getString(theCursor.getColumnIndex("kompaunTamatTawaran"));
						
						str_kadar_sebelum = theCursor.getString(theCursor.getColumnIndex("kompaunKadar"));
						str_kadar_tawaran = theCursor.getString(theCursor.getColumnIndex("kompaunKadarTawaran"));
												
						kompaunCaraPenyerahanID = theCursor.getString(theCursor.getColumnIndex("kompaunCaraPenyerahanID"));
						kompaunCaraPenyerahan = theCursor.getString(theCursor.getColumnIndex("kompaunCaraPenyerahan"));
						
						notisTempohID = theCursor.getString(theCursor.getColumnIndex("notisTempohID"));
						notisTempoh = theCursor.getString(theCursor.getColumnIndex("notisTempoh"));
						
						usr_id = theCursor.getString(theCursor.getColumnIndex("penguatKuasaID"));
						
						jenis_kmp = theCursor.getString(theCursor.getColumnIndex("JenisKompaunID"));
						butiran_kmp = theCursor.getString(theCursor.getColumnIndex("JenisKompaun"));
						kod_akta = theCursor.getString(theCursor.getColumnIndex("akta"));
						akta_id = theCursor.getString(theCursor.getColumnIndex("aktaID"));
						
						akta_seksyen_id = theCursor.getString(theCursor.getColumnIndex("kesalahanID"));
						String kodHasil = theCursor.getString(theCursor.getColumnIndex("kodHasil"));
						seksyen_detail = theCursor.getString(theCursor.getColumnIndex("kompaunButiranKesalahan"));
						textarahan = theCursor.getString(theCursor.getColumnIndex("notisTextArahan"));
						rujukanfail = theCursor.getString(theCursor.getColumnIndex("notisRujukanFail"));
						Salah1 = theCursor.getString(theCursor.getColumnIndex("Salah1"));
						Salah2 = theCursor.getString(theCursor.getColumnIndex("Salah2"));
						Salah3 = theCursor.getString(theCursor.getColumnIndex("Salah3"));
						Arahan1 = theCursor.getString(theCursor.getColumnIndex("Arahan1"));
						Arahan2 = theCursor.getString(theCursor.getColumnIndex("Arahan2"));
						noNotisKey = "no_notis";
					} while (theCursor.moveToNext());
				}
			}	
			theCursor.close();
			// As for a downloaded record, the number's "H" prefix marks traffic.
			isLaluLintas = kompaun_id.startsWith("H") ? "YES" : "NO";
			
			
			// Building notices carry no act or section, so these are blanked; the rows that would
			// show them are hidden further down.
			if(isNotisBangunan.equals("YES"))
			{kod_akta = "";butir_akta="";akta_id = "";butir_seksyen = "";kod_seksyen = "";butir_seksyen="";
				noNotisKey = "no_notis";
			}
			else
			{
				// The cast makes the string argument compare as a number, so "7" matches a numeric
				// akta_id of 7.
				String theSql1 = "select * from gc_kod_akta "+
	        		       " where akta_id =  cast(? as numeric) "+
	        		       " and kod_akta =  ? ";
				Cursor theCursor1 = sampleDB.rawQuery(theSql1, new String[] {akta_id, kod_akta});
				if (theCursor1 != null  ) {
					if ( theCursor1.moveToFirst() ) {
						do {
			        		butir_akta =  theCursor1.getString(theCursor1.getColumnIndex("butir_akta"));	
						} while (theCursor1.moveToNext());
					}
				}
				theCursor1.close();
			  
				theSql1 = "select * from gc_kod_seksyen "+
			          " where akta_seksyen_id =  cast(? as numeric) "+
			          " and kod_akta =  ? "+
			          " and akta_id =  cast(? as numeric) ";
			 // Takes the section code and text for the saved section id; with several matches the
			 // last row read wins.
			 theCursor1 = sampleDB.rawQuery(theSql1, new String[] {akta_seksyen_id, kod_akta, akta_id});
			 if (theCursor1 != null  ) {
				 if ( theCursor1.moveToFirst() ) {
					 do {
				        	kod_seksyen = theCursor1.getString(theCursor1.getColumnIndex("kod_seksyen"));
				    		butir_seksyen =  theCursor1.getString(theCursor1.getColumnIndex("butir_seksyen"));
				    		
				    	} while (theCursor1.moveToNext());
				 }
			  }		
			theCursor1.close();
			noNotisKey = "no_notis";
			}//not bangunan
			}
		}
		
		//no
		myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewV1);

		// The heading adds the notice number for NKB records and for any record whose kompaunLama
		// is not empty. The values are then published to AppMain under fixed keys; the pickers and
		// spinners below overwrite the date, time and selection keys when the user changes them.
		if (loadFromWeb.equals("NKB") || !kompaunLama.equals(""))
		{myAwesomeTextView.setText(kompaunRunningNumber+" (Notis: "+kompaunLama+")");}
		else		
		{myAwesomeTextView.setText(kompaunRunningNumber);}
		
		 ((AppMain)getActivity().getApplication()).setMyVar("kompaunRunningNumber", kompaunRunningNumber);
		 ((AppMain)getActivity().getApplication()).setMyVar(noNotisKey, no_notis);
		 ((AppMain)getActivity().getApplication()).setMyVar("runID", runIDstr); 
		 ((AppMain)getActivity().getApplication()).setMyVar("isLaluLintas", isLaluLintas);
		 ((AppMain)getActivity().getApplication()).setMyVar("kompaunLama", kompaunLama);
		 ((AppMain)getActivity().getApplication()).setMyVar("kompaunTarikh", theDate);
		 ((AppMain)getActivity().getApplication()).setMyVar("kompaunMasa", theTime);
		
		//set tarikh
		myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewV2);
		// Set but hidden; the visible date and time come from the separate date and time fields.
		myAwesomeTextView.setText(theDate2);
		myAwesomeTextView.setVisibility(View.GONE);
		
		// textViewV3 is the end-date label that onDateSet refreshes whenever the user picks a new
		// date.
		DateTamatTextView = (TextView) rootView.findViewById(R.id.textViewV3);
		DateEdit = ((EditText) rootView.findViewById(R.id.etxt_date));
		DateEdit.setText(theDate);
		
		//DATE EDIT

		theDateEtxt = (EditText) rootView.findViewById(R.id.etxt_date);
		// TYPE_NULL stops the soft keyboard from opening, so the date changes only through the
		// picker dialog.
		theDateEtxt.setInputType(InputType.TYPE_NULL);
		  //On button click show datepicker dialog 
		theDateEtxt.setOnClickListener(new View.OnClickListener() {
			 
		            @Override
		            public void onClick(View v) {
		            	Toast.makeText(getActivity(), "Button Edit Clicked!", Toast.LENGTH_SHORT).show();
		                // theDatePickerDialog is assigned a few lines below; clicks arrive only
		                // after onCreateView returns, by which point it is set.
		                theDatePickerDialog.show();
		            }
		        });
		//date picker
		  dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        Calendar newCalendar = Calendar.getInstance();
        // The dialog opens on today's date, not on theDate, whatever the record holds.
        theDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            // monthOfYear counts from 0, as Calendar.set expects. The chosen date goes to the
            // field and to AppMain, then the end date is recomputed with the same 7- or 14-day
            // rule and published as kompaunTamatTawaran.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Log.w("APPPPPPP", "MASUK");
            	Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                theDateEtxt.setText(dateFormatter.format(newDate.getTime()));
                
                ((AppMain)getActivity().getApplication()).setMyVar("kompaunTarikh", dateFormatter.format(newDate.getTime()));
                
                // The chosen date is formatted and parsed back with the same pattern so the offset
                // starts from midnight of that day.
                SimpleDateFormat dfD = new SimpleDateFormat("dd/MM/yyyy");
                String dtStart = dateFormatter.format(newDate.getTime());
                
			    try {
			    	 Date date1 = dfD.parse(dtStart);
			    	 Calendar cal = Calendar.getInstance();
					  cal.setTime(date1);
					  if(isNotisBangunan.equals("YES"))
						  cal.add(Calendar.DATE, 7);
					  else
						  cal.add(Calendar.DATE, 14);
					  
					  date1 = cal.getTime();
		    	  	 
					  theDateTamat = dfD.format(date1);
					  
				      // Only the label and AppMain change here; theDateTamat is a field, so it
				      // keeps the new value too.
				      DateTamatTextView.setText(theDateTamat);
				      ((AppMain)getActivity().getApplication()).setMyVar("kompaunTamatTawaran", theDateTamat);
				      
			    } catch (ParseException e) {
                    e.printStackTrace();
                }
                
                
                
               
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

				
		//time picker
		TimeEdit = ((EditText) rootView.findViewById(R.id.etxt_time));
		// As with the date, the keyboard is suppressed and the time changes only through the
		// dialog.
		TimeEdit.setInputType(InputType.TYPE_NULL);
		TimeEdit.setText(theTime);
		// Two-digit formatter shared with the time listener: hour 9 and minute 5 become "09:05".
		df = new DecimalFormat("00");
		
		Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        // Opens on the current time, not on theTime, in 24-hour mode; the listener writes "HH:mm"
        // to the field and to AppMain kompaunMasa.
        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                TimeEdit.setText(df.format(selectedHour) + ":" + df.format(selectedMinute));
                ((AppMain)getActivity().getApplication()).setMyVar("kompaunMasa",df.format(selectedHour) + ":" + df.format(selectedMinute));
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        
        TimeEdit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mTimePicker.show();

        }
    });
       
		
		
		
		// Same view as DateTamatTextView, filled here with the end date from the load step.
		myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewV3);
		myAwesomeTextView.setText(theDateTamat);
		
		((AppMain)getActivity().getApplication()).setMyVar("kompaunTamatTawaran", theDateTamat);
		
		myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewV4);
		myAwesomeTextView.setText(butiran_kmp);
		
		myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewV5);
		myAwesomeTextView.setText(kod_akta);
		
		
		myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewV6);
		// For building notices both parts are empty and this view is hidden below.
		myAwesomeTextView.setText(kod_seksyen+"-"+butir_seksyen);
		

		
		ButiranSeksyenEdit = ((EditText) rootView.findViewById(R.id.editTextButiranKesalahan));
		ButiranSeksyenEdit.setText(seksyen_detail);
		

		
		ArahanEdit = ((EditText) rootView.findViewById(R.id.editTextArahan));
		ArahanEdit.setText(textarahan);
		//RujukanFail
		
		RujukanFail = ((EditText) rootView.findViewById(R.id.editRujukanFail));
		RujukanFail.setText(rujukanfail);
		
		
		myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewV8);
		// The rates come either from DecimalFormat with grouping (new records), as stored text
		// (saved records), or from "%.2f" without grouping (downloads), so the same amount can
		// look different by source.
		myAwesomeTextView.setText("RM"+str_kadar_sebelum);
		
		myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewV9);
		myAwesomeTextView.setText("RM"+str_kadar_tawaran);
		
		
		// Building-notice layout: labels L1 to L4 are renamed, the act, section and pre-offer rate
		// rows (L5/V5, L6/V6, L8/V8) are hidden, and the five checkboxes reflect the stored flags.
		if(isNotisBangunan.equals("YES")) {
			
			myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewL1);
			myAwesomeTextView.setText("No Notis");
			
			myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewL2); 
			myAwesomeTextView.setText("Tarikh & Masa Notis");
			
			myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewL3);
			myAwesomeTextView.setText("Tarikh Tamat Notis");
			
			myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewL4);
			myAwesomeTextView.setText("Jenis Notis");
			
			
			//HIDE
			myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewL5);
			myAwesomeTextView.setVisibility(View.GONE);
			
			myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewV5);
			myAwesomeTextView.setVisibility(View.GONE);
			
			myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewL6);
			myAwesomeTextView.setVisibility(View.GONE);
			
			myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewV6);
			myAwesomeTextView.setVisibility(View.GONE);
			
			myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewL8);
			myAwesomeTextView.setVisibility(View.GONE);

			myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewV8);
			myAwesomeTextView.setVisibility(View.GONE);
			
			
			// A checkbox is checked only when its flag is exactly "1"; any other value leaves it
			// unchecked.
			Boolean setcheck = false;
			if(Salah1.equals("1"))
				setcheck = true;
			else
				setcheck = false;
			
			MyCheckBox   =(CheckBox) rootView.findViewById(R.id.checkBoxSalah1);
			MyCheckBox.setChecked(setcheck);  
			
			setcheck = false;
			if(Salah2.equals("1"))
				setcheck = true;
			else
				setcheck = false;
			
			MyCheckBox   =(CheckBox) rootView.findViewById(R.id.checkBoxSalah2);
			MyCheckBox.setChecked(setcheck);  
			
			setcheck = false;
			if(Salah3.equals("1"))
				setcheck = true;
			else
				setcheck = false;
			
			MyCheckBox   =(CheckBox) rootView.findViewById(R.id.checkBoxSalah3);
			MyCheckBox.setChecked(setcheck);  
			
			setcheck = false;
			if(Arahan1.equals("1"))
				setcheck = true;
			else
				setcheck = false;
			
			
			MyCheckBox   =(CheckBox) rootView.findViewById(R.id.checkBoxArahan1);
			MyCheckBox.setChecked(setcheck);  
			
			setcheck = false;
			if(Arahan2.equals("1"))
				setcheck = true;
			else
				setcheck = false;
			
			MyCheckBox   =(CheckBox) rootView.findViewById(R.id.checkBoxArahan2);
			MyCheckBox.setChecked(setcheck);  
			


		}
		else
		{
			
			// Non-notice layout: only L3 and L4 are renamed, and the checkboxes, Arahan, Rujukan
			// Fail and Tempoh widgets are hidden.
			myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewL3);
			myAwesomeTextView.setText("Tarikh Tamat Tawaran");
			
			
			myAwesomeTextView = (TextView) rootView.findViewById(R.id.textViewL4);
			myAwesomeTextView.setText("Jenis Kompaun");
			


			
			MyCheckBox   =(CheckBox) rootView.findViewById(R.id.checkBoxSalah1);
			MyCheckBox.setVisibility(View.GONE);
			
			MyCheckBox   =(CheckBox) rootView.findViewById(R.id.checkBoxSalah2);
			MyCheckBox.setVisibility(View.GONE);
			
			MyCheckBox   =(CheckBox) rootView.findViewById(R.id.checkBoxSalah3);
			MyCheckBox.setVisibility(View.GONE);
			
			MyCheckBox   =(CheckBox) rootView.findViewById(R.id.checkBoxArahan1);
			MyCheckBox.setVisibility(View.GONE);
			
			MyCheckBox   =(CheckBox) rootView.findViewById(R.id.checkBoxArahan2);
			MyCheckBox.setVisibility(View.GONE);
			
			
			MyEditText   =(EditText) rootView.findViewById(R.id.editTextArahan);
			MyEditText.setVisibility(View.GONE);
			
			MyEditText   =(EditText) rootView.findViewById(R.id.editRujukanFail);
			MyEditText.setVisibility(View.GONE);
			
			
			
			myAwesomeTextView   =(TextView) rootView.findViewById(R.id.tvlTempoh);
			myAwesomeTextView.setVisibility(View.GONE);
			
			myAwesomeTextView   =(TextView) rootView.findViewById(R.id.tvlArahan);
			myAwesomeTextView.setVisibility(View.GONE);
			
			myAwesomeTextView   =(TextView) rootView.findViewById(R.id.tvlRujukanFail);
			myAwesomeTextView.setVisibility(View.GONE);
			
			
			
			
			
			// Hidden for these records, but the Tempoh spinner is still filled and its listener
			// still attached further down.
			MySpinner   =(Spinner) rootView.findViewById(R.id.spinnerTempoh);
			MySpinner.setVisibility(View.GONE);
			


		}
		
		
		
		
		
		
		
		
		
		//spinner
		
		
		Spinner spinner = (Spinner) rootView.findViewById(R.id.spinnerCaraPenyerahan);
		//lables
		List<String> lables = new ArrayList<String>();
		// lables and thevalues are parallel lists: the label at an index belongs to the code at
		// the same index. Index 0 is the "Pilih"/"0" placeholder, so database rows start at index
		// 1.
		List<String> thevalues = new ArrayList<String>();
		
		
		
		
		Log.w("myApp", "MULA-KODHANTAR");
		
		// Codes are listed by their description, which sets the order of the spinner entries.
		String theSql = "select kod_hantar, butiran, butiran_pda, kod_masuk from gc_kod_hantar  order by butiran asc";
		 Cursor theCursor = sampleDB.rawQuery(theSql, null);
			// The row count is kept only for the log lines, including the Tempoh one further down.
			int rc =theCursor.getCount(); String theStr = String.valueOf(rc);
			
			lables.add("Pilih");
			thevalues.add("0");

			if (theCursor != null  ) {
				
				if ( theCursor.moveToFirst() ) {
					do {
						
						Log.w("KODHANTAR", "--"+theCursor.getString(theCursor.getColumnIndex("kod_hantar"))+"-"+theCursor.getString(theCursor.getColumnIndex("butiran_pda"))
								+"-"+theCursor.getString(theCursor.getColumnIndex("butiran"))
								+"-"+theCursor.getString(theCursor.getColumnIndex("kod_masuk")));
						 
						 
						 lables.add(theCursor.getString(theCursor.getColumnIndex("butiran")));
						 thevalues.add(theCursor.getString(theCursor.getColumnIndex("kod_hantar")));
						
					} while (theCursor.moveToNext());
				}
			}
			theCursor.close();
			// Last database use in this method; the listeners below work from the in-memory lists
			// only.
			sampleDB.close();
			
			Log.w("myApp", "END-KODHANTAR"+theStr);
		
		// Cara Penyerahan ID/STR
		CaraPTextEdit = (EditText) rootView.findViewById(R.id.editCaraPenyerahanID);
		// These two hidden fields mirror the current choice; the spinner listener rewrites them
		// whenever the selection changes.
		CaraPTextEdit.setText(kompaunCaraPenyerahanID);

		CaraPstrTextEdit = (EditText) rootView.findViewById(R.id.editCaraPenyerahan);
		CaraPstrTextEdit.setText(kompaunCaraPenyerahan);
		
		
		//array
		
		
		// Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, lables);

        // Drop down layout style - list view with radio button
        
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.carapenyerahan_array, android.R.layout.simple_spinner_item);
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        
        
        // Spinner item selection Listener  
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
        	 
        	  // Fires for user choices and for setSelection below. The code is parsed and printed
        	  // again, which drops leading zeros: "02" becomes "2". A code that is not a number
        	  // throws NumberFormatException here.
        	  @Override
        	  public void onItemSelected(AdapterView<?> parentView,
        	    View selectedItemView, int position, long id) {
        		  
        		  String kompaunCaraPenyerahanID_str =  thevalues.get(position);
        		  Integer kompaunCaraPenyerahanID = Integer.parseInt(kompaunCaraPenyerahanID_str);
				  kompaunCaraPenyerahanID_str = kompaunCaraPenyerahanID.toString();
        		  
				  CaraPTextEdit.setText(kompaunCaraPenyerahanID_str);
				  CaraPstrTextEdit.setText(lables.get(position));
      
				 ((AppMain)getActivity().getApplication()).setMyVar("kompaunCaraPenyerahanID", kompaunCaraPenyerahanID_str);
         		 ((AppMain)getActivity().getApplication()).setMyVar("kompaunCaraPenyerahan", lables.get(position));
         		 Log.w("myVar", "kompaunCaraPenyerahanID:"+kompaunCaraPenyerahanID_str+" kompaunCaraPenyerahan:"+lables.get(position));
        	  }   
  
        	  @Override
        	  public void onNothingSelected(AdapterView<?> parentView) {
        		  
        		  // Only the id field is cleared; the label field keeps its last text while both
        		  // AppMain keys are emptied.
        		  CaraPTextEdit.setText("");
        		  ((AppMain)getActivity().getApplication()).setMyVar("kompaunCaraPenyerahanID", "");
         		 ((AppMain)getActivity().getApplication()).setMyVar("kompaunCaraPenyerahan", "");
         		 Log.w("myVar", "kompaunCaraPenyerahanID:"+" kompaunCaraPenyerahan:"+"");
        	  }
        	        	  
        	 }); 
		 Log.w("myVar", "kompaunCaraPenyerahanID:"+kompaunCaraPenyerahanID);
		 Log.w("myVar", "kompaunCaraPenyerahan ASAL:"+kompaunCaraPenyerahan);
		 
		 
		 // Finds the label for the record's stored code by exact string match, so "02" and "2" are
		 // not equal here. If nothing matches, kompaunCaraPenyerahan keeps the label it already
		 // had.
		 for(int i=0; i<thevalues.size() ;i++) {
			 
			 Log.w("myVar", "LOOP-:"+thevalues.get(i));
			 Log.w("myVar", "LOOP-:"+lables.get(i));
        	  	if(thevalues.get(i).equals(kompaunCaraPenyerahanID)) {
        	  		kompaunCaraPenyerahan = lables.get(i);
			  					 		
				}
		 }
		  
		 Log.w("myVar", "kompaunCaraPenyerahan DI DEVICE:"+kompaunCaraPenyerahan);
		 // The selection is made by label, so when two codes share a label the first one is
		 // chosen.
		 spinner.setSelection(dataAdapter.getPosition(kompaunCaraPenyerahan));
		 
		 
		 		// starting - Tempoh Notis
		 
		 		Spinner spinnerTempoh = (Spinner) rootView.findViewById(R.id.spinnerTempoh);
		 		//lables
		 		List<String> tempohlables = new ArrayList<String>();
		 		// Fixed periods of 1, 3, 7, 14 and 30 days, with labels and values as parallel
		 		// lists the way the Cara Penyerahan lists are built.
		 		List<String> tempohvalues = new ArrayList<String>();

		 		Log.w("myApp", "MULA-TEMPOH");
		 		
		 			tempohlables.add("1 (SATU) Hari");
		 			tempohvalues.add("1");
		 			
		 			tempohlables.add("3 (TIGA) Hari");
		 			tempohvalues.add("3");
		 			
		 			tempohlables.add("7 (TUJUH) Hari");
		 			tempohvalues.add("7");
		 			
		 			tempohlables.add("14 (EMPAT BELAS) Hari");
		 			tempohvalues.add("14");
		 			
		 			tempohlables.add("30 (TIGA PULUH) Hari");
		 			tempohvalues.add("30");
		 			
		 		
		 			
		 		Log.w("myApp", "END-TEMPOH"+theStr);		
		 
		 
		 TempohTextEdit = (EditText) rootView.findViewById(R.id.editTempohID);
		 TempohTextEdit.setText(notisTempohID);
		 
		 TempohstrTextEdit = (EditText) rootView.findViewById(R.id.editTempoh);
		 TempohstrTextEdit.setText(notisTempoh);

		 ArrayAdapter<String> dataAdapterTempoh = new ArrayAdapter<String>(getActivity(),
	                android.R.layout.simple_spinner_item, tempohlables);

		 	ArrayAdapter<CharSequence> adapterTempoh = ArrayAdapter.createFromResource(
	                getActivity(), R.array.carapenyerahan_array, android.R.layout.simple_spinner_item);
		 	adapterTempoh
	                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        

		 	// The spinner uses the fixed Tempoh labels; the resource adapter built just above is
		 	// not attached to it.
		 	spinnerTempoh.setAdapter(dataAdapterTempoh);
		 	
		 	spinnerTempoh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
	        	 
	        	  @Override
	        	  public void onItemSelected(AdapterView<?> parentView,
	        	    View selectedItemView, int position, long id) {
	        		  
	        		  // Same parse-and-print round trip as the Cara Penyerahan listener; these
	        		  // values are fixed digits, so it cannot fail.
	        		  String notisTempohID_str =  tempohvalues.get(position);
	        		  Integer notisTempohID = Integer.parseInt(notisTempohID_str);
					  notisTempohID_str = notisTempohID.toString();
	        		  
					  TempohTextEdit.setText(notisTempohID_str);
					  TempohstrTextEdit.setText(tempohlables.get(position));

					 ((AppMain)getActivity().getApplication()).setMyVar("notisTempohID", notisTempohID_str);
	         		 ((AppMain)getActivity().getApplication()).setMyVar("notisTempoh", tempohlables.get(position));
	         		 Log.w("myVar", "notisTempohID:"+notisTempohID_str+" notisTempoh:"+tempohlables.get(position));
	        		  	}   
	  
	        	  @Override
	        	  public void onNothingSelected(AdapterView<?> parentView) {
	        		  
	        		  TempohTextEdit.setText("");
	        		  
	        		  ((AppMain)getActivity().getApplication()).setMyVar("notisTempohID", "");
	         		 ((AppMain)getActivity().getApplication()).setMyVar("notisTempoh", "");
	         		 Log.w("myVar", "notisTempohID:"+" notisTempoh:"+"");
	        	  }
	        	        	  
	        	 }); 
		 	
		 	 // Chosen by label, so a stored notisTempoh must match one of the five labels exactly
		 	 // to be selected.
		 	 spinnerTempoh.setSelection(dataAdapterTempoh.getPosition(notisTempoh));
		 		

			// Keeps the keyboard hidden on entry, since the record fields are filled in already.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		return rootView;
	}

	/**
	 * Created in onCreateView and used by the time listener; df is also replaced there on each
	 * view creation.
	 */
	TimePickerDialog mTimePicker;
	DecimalFormat df;
	/**
	 * Downloads notice data for NoAkaun and copies location, vehicle, date and time fields into
	 * AppMain. It blocks until the request ends. Errors are logged and swallowed; the date and
	 * time are cleared first, so after a failure they are empty rather than an earlier record's.
	 */
	public void muatturunNKB(String NoAkaun){ 
		// Shown while the request runs; it is dismissed at the end whether the download worked or
		// not.
		ProgressDialog ringProgressDialog = ProgressDialog.show(getActivity(), "Sila tunggu ...", "Maklumat notis dicari ...", true);
	     ringProgressDialog.setCancelable(true);
	     ((AppMain)getActivity().getApplication()).setMyVar("kompaunTarikh", "");
	     ((AppMain)getActivity().getApplication()).setMyVar("kompaunMasa", "");
	
		  try {  
	            // Set the HTTP parameters
	            HttpParams httpParameters = new BasicHttpParams();

	            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
	            HttpProtocolParams.setContentCharset(httpParameters, HTTP.ISO_8859_1);
	            HttpProtocolParams.setUseExpectContinue(httpParameters, true);

	            SchemeRegistry schemeRegistry = new SchemeRegistry();
	            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

	            ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);

	            HttpClient myClient = new DefaultHttpClient();

	            // The notice number goes into the request path; the body is empty and the reply is
	            // expected to be a JSON array.
	            HttpPost myConnection = new HttpPost(
	            		"https://api.council.example/v2/wsc/mnkb/"+NoAkaun+"/JSON"
	            	);
	                
	            Log.w("PITTT", "KompaunFragment muatturunNKB"+" SEBELUM POST - "+NoAkaun);
	            String str="";
	            
	          
	       	    // An empty stored count counts as 0, so the first call stores "1"; a stored "4"
	       	    // becomes "5".
	       	    callcountstr = ((AppMain)getActivity().getApplication()).getMyVar("callcount");
	       		 if(callcountstr.equals(""))
	       			 callcountstr = "0";
	       		
	       		 callcount = Integer.valueOf(callcountstr);
	       		 callcount++;
	       		
	       		 ((AppMain)getActivity().getApplication()).setMyVar("callcount", String.valueOf(callcount));
	            
	            try {
	            	
	            	Log.w("PITTT", callcount+". "+"----KompaunFragment muatturunNKB"+" MASUK POST - "+NoAkaun);
					 
	                 // Execute HTTP Post Request; str yang return
	                 str = postOffMainThread(myClient, myConnection);

	                 Log.w("PITTT", "KompaunFragment muatturunNKB"+" SELEPAS POST - "+NoAkaun);
	                 

	            } catch (ClientProtocolException e) {
	            	
	            	Log.w("PITTT", "muatturunNKB"+" ClientProtocolException");
	                e.printStackTrace();
	            } catch (IOException e) {
	            	Log.w("PITTT", "muatturunNKB"+" IOException");
	                e.printStackTrace();
	            }
	            
	            
	            try {
	            	
	                // After a network error str is still "", which JSONArray rejects with a
	                // JSONException, so the AppMain keys keep the values set before the request.
	                JSONArray jArray = new JSONArray(str);

	                // Every element writes the same keys, so the last element wins; an empty array
	                // leaves the date and time cleared.
	                for (int i = 0; i < jArray.length(); i++) {
	                    JSONObject json = jArray.getJSONObject(i);
	                    
	                    // getString throws on a missing key, which ends the loop. Keys written
	                    // before that point hold the new values and the rest keep earlier ones;
	                    // kompaunTarikh and kompaunMasa, which are written last, stay empty.
	                    String theStr = json.getString("no_notis")+" ("+json.getString("no_kenderaan")+")";
	                	Log.w("PITTT", "muatturunNKB"+" loop-" +theStr );
	                	
	                	((AppMain)getActivity().getApplication()).setMyVar("lokasiTempatKejadian", json.getString("lokasi_desc").trim());
	        			
	        			//lokasiKawasan
	        			((AppMain)getActivity().getApplication()).setMyVar("lokasiKawasan", json.getString("kodkaw_str").trim());
	        			((AppMain)getActivity().getApplication()).setMyVar("lokasiKawasanID", json.getString("kodkaw").trim());
	        			
	        			//lokasiJalan
	        			((AppMain)getActivity().getApplication()).setMyVar("lokasiJalan", json.getString("kodjalan_str").trim());
	        			((AppMain)getActivity().getApplication()).setMyVar("lokasiJalanID", json.getString("kodjalan").trim());
	        	
	        			//kenderaanNoKenderaan
	        			((AppMain)getActivity().getApplication()).setMyVar("kenderaanNoKenderaan", json.getString("no_kenderaan").trim());
	        			
	        			//kenderaanJenisKenderaan
	        			((AppMain)getActivity().getApplication()).setMyVar("kenderaanJenisKenderaan", json.getString("jenis_kenderaan_str").trim());
	        			((AppMain)getActivity().getApplication()).setMyVar("kenderaanJenisKenderaanID", json.getString("jenis_kenderaan").trim());
	        			
	        			//tarikh
	        			((AppMain)getActivity().getApplication()).setMyVar("kompaunTarikh", json.getString("tkh_tunda_103"));
	        			((AppMain)getActivity().getApplication()).setMyVar("kompaunMasa", json.getString("masa_tunda"));
	        			
	                }
	                
	                Log.w("PITTT", "muatturunNKB"+" POST BERJAYA");
	            } catch (JSONException e) {
	            	Log.w("PITTT", "muatturunNKB"+" JSONException");
	            	
	                e.printStackTrace();
	            }
	            
	        } catch (Exception e) {
	        	Log.w("PITTT", "muatturunNKB"+" POST GAGAL -");
	            e.printStackTrace();
	           
	        }
		  // Every exception is caught above, so the dialog is dismissed on every path that
		  // returns.
		  ringProgressDialog.dismiss();
		    
	}	
	/**
	 * Downloads one record by number, fills the fields directly and looks up act and section names
	 * in the local tables. It blocks like muatturunNKB, and errors are logged and swallowed,
	 * leaving fields at their earlier values.
	 */
	public void muatturunKompaun(String NoAkaun){ 
		ProgressDialog ringProgressDialog = ProgressDialog.show(getActivity(), "Sila tunggu ...", "Maklumat akaun dicari ...", true);
	     ringProgressDialog.setCancelable(true);
	
		  try {  
	            // Set the HTTP parameters
	            HttpParams httpParameters = new BasicHttpParams();

	            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
	            HttpProtocolParams.setContentCharset(httpParameters, HTTP.ISO_8859_1);
	            HttpProtocolParams.setUseExpectContinue(httpParameters, true);

	            SchemeRegistry schemeRegistry = new SchemeRegistry();
	            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

	            ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);

	            HttpClient myClient = new DefaultHttpClient();

	            // Same request setup as muatturunNKB, using a different path with the record
	            // number in it.
	            HttpPost myConnection = new HttpPost(
	            		"https://api.council.example/v2/wsc/mk/"+NoAkaun+"/JSON"
	            	);
	                
	            Log.w("PITTT", "KompaunFragment muatturunKompaun"+" SEBELUM POST - "+NoAkaun);
	            String str="";
	            
	       	    // Shares the "callcount" key with muatturunNKB, so both kinds of download raise
	       	    // one counter.
	       	    callcountstr = ((AppMain)getActivity().getApplication()).getMyVar("callcount");
	       		 if(callcountstr.equals(""))
	       			 callcountstr = "0";
	       		
	       		 callcount = Integer.valueOf(callcountstr);
	       		 callcount++;
	       		
	       		 ((AppMain)getActivity().getApplication()).setMyVar("callcount", String.valueOf(callcount));
	            
	            try {
	            	
	            	Log.w("PITTT", callcount+". "+"----KompaunFragment muatturunKompaun"+" MASUK POST - "+NoAkaun);
					 
	                 // Execute HTTP Post Request; str yang return
	                 str = postOffMainThread(myClient, myConnection);

	                 Log.w("PITTT", "KompaunFragment muatturunKompaun"+" SELEPAS POST - "+NoAkaun);
	                 

	            } catch (ClientProtocolException e) {
	            	
	            	Log.w("PITTT", "muatturunKompaun"+" ClientProtocolException");
	                e.printStackTrace();
	            } catch (IOException e) {
	            	Log.w("PITTT", "muatturunKompaun"+" IOException");
	                e.printStackTrace();
	            }
	            
	            
	            try {
	            	
	                JSONArray jArray = new JSONArray(str);

	                for (int i = 0; i < jArray.length(); i++) {
	                	
	                	// A database handle is opened per array element for the lookups below and
	                	// closed after them.
	                	SQLiteDatabase sampleDB = getActivity().openOrCreateDatabase("SKM.sqlite", getActivity().MODE_PRIVATE, null);
	            		
	                	JSONObject json = jArray.getJSONObject(i);
	                    
	                    // getString throws JSONException when a key is missing, which ends the
	                    // loop; fields assigned before that point keep the new values.
	                    String theStr = json.getString("nama_pesalah")+" ("+json.getString("id_pelanggan")+")";
	                	Log.w("PITTT", "muatturunKompaun"+" loop-" +theStr );
	                	
	                	 theStr = json.getString("butir_kesalahan");
	                	Log.w("PITTT", "muatturunKompaun"+" loop-" +theStr );
	                	
	                	usr_id = json.getString("kod_penguatkuasa").trim();
	        			jenis_kmp = json.getString("jenis_kmp").trim();

	        			Log.w("PITTT", "muatturunKompaun"+" jenis_kmp-" + jenis_kmp);
	        			
	        			butiran_kmp  = json.getString("jenis_kmp_str").trim();
	        			kod_akta  = json.getString("kod_akta").trim();
	        			
	        			akta_id = json.getString("akta_id").trim();
						akta_seksyen_id  = json.getString("akta_seksyen_id").trim();
						seksyen_detail  =  json.getString("butir_kesalahan").trim();
						
						
						kompaunRunningNumber   =  json.getString("no_kompaun").trim();
						// Downloaded records get runID 0, so the published "runID" is "0".
						runID = 0;
						runIDstr = runID.toString();
						
						//tarikh
						theDate   =  json.getString("tkh_kompaun2").trim();
						theTime   =  json.getString("masa").trim();
						
						theDate2 = theDate+", "+theTime;
						theDateTamat    =  json.getString("tkh_akhir_byr2").trim();
						
						// JSON null keeps the rate null. Otherwise "%.2f" uses the default locale
						// and no grouping: 12.5 becomes "12.50".
						if(json.isNull("ks_kadar_sebelum"))
							str_kadar_sebelum = null;
						else
						{
							str_kadar_sebelum = String.format("%.2f",json.getDouble("ks_kadar_sebelum"));
						}
						
						if(json.isNull("ks_kadar_tawaran"))
							str_kadar_tawaran = null;
						else
							str_kadar_tawaran = String.format("%.2f",json.getDouble("ks_kadar_tawaran"));
						
						//cara_penyerahan cara_penyerahan_str
						kompaunCaraPenyerahanID  = json.getString("cara_penyerahan").trim();
						kompaunCaraPenyerahan  =   json.getString("cara_penyerahan_str").trim();
						
						// Pads the code to two digits, "2" to "02", for the exact-string match in
						// onCreateView. A non-numeric code throws NumberFormatException, which the
						// outer catch handles.
						int caraNumber = Integer.parseInt(kompaunCaraPenyerahanID);
		    			kompaunCaraPenyerahanID = String.format("%02d", caraNumber);
		    			Log.w("PITTT", "muatturunKompaun"+" kompaunCaraPenyerahanID==>"+kompaunCaraPenyerahanID );
		    			
		    			
	        			usr_id = json.getString("kod_penguatkuasa").trim();
	        			jenis_kmp = json.getString("jenis_kmp").trim();
	        			
	        			butiran_kmp  = json.getString("jenis_kmp_str").trim();
	        			kod_akta  = json.getString("kod_akta").trim();
	        			
	        			akta_id = json.getString("akta_id").trim();
						akta_seksyen_id  = json.getString("akta_seksyen_id").trim();
						String kodHasil = json.getString("kod_hasil").trim();
						seksyen_detail  =  json.getString("butir_kesalahan").trim();
						
						
						// An "N" number marks a building notice, with a fixed type "10" and label.
						// An empty NoAkaun makes substring throw, and the outer catch handles it.
						if(NoAkaun.substring(0, 1).equals("N"))
						{jenis_kmp = "10";butiran_kmp="Notis Bangunan";}
						
						// The traffic flag follows the number's prefix, as it does for saved
						// records.
						if(NoAkaun.substring(0, 1).equals("H"))
							isLaluLintas = "YES";
						else
							isLaluLintas = "NO";
						
						// This test uses the Intent's isNotisBangunan, not the "N" prefix checked
						// above.
						if(isNotisBangunan.equals("YES"))
						{kod_akta = "";butir_akta="";akta_id = "";butir_seksyen = "";kod_seksyen = "";}
						else
						{
							String theSql1 = "select * from gc_kod_akta "+
			        		       " where akta_id =  cast(? as numeric) "+
			        		       " and kod_akta =  ? ";
							// Same act and section name lookups as the saved-record path, run on
							// this element's database handle.
							Cursor theCursor1 = sampleDB.rawQuery(theSql1, new String[] {akta_id, kod_akta});
							if (theCursor1 != null  ) {
								if ( theCursor1.moveToFirst() ) {
									do {
						        		butir_akta =  theCursor1.getString(theCursor1.getColumnIndex("butir_akta"));	
									} while (theCursor1.moveToNext());
								}
							}	
							theCursor1.close();
						  
							theSql1 = "select * from gc_kod_seksyen "+
						          " where akta_seksyen_id =  cast(? as numeric) "+
						          " and kod_akta =  ? "+
						          " and akta_id =  cast(? as numeric) ";
						 
						 
							  theCursor1 = sampleDB.rawQuery(theSql1, new String[] {akta_seksyen_id, kod_akta, akta_id});
							  if (theCursor1 != null  ) {
								if ( theCursor1.moveToFirst() ) {
									do {
								        	kod_seksyen   = theCursor1.getString(theCursor1.getColumnIndex("kod_seksyen"));
								    		butir_seksyen = theCursor1.getString(theCursor1.getColumnIndex("butir_seksyen"));
								    		
								    	} while (theCursor1.moveToNext());
								}
							  }
							  theCursor1.close();
						}
						// Closed at the end of each element, matching the open at the top of the
						// loop.
						sampleDB.close();
	                }
	                
	                Log.w("PITTT", "muatturunKompaun POST BERJAYA");
	            } catch (JSONException e) {
	            	Log.w("PITTT", "muatturunKompaun JSONException");
	            	
	                e.printStackTrace();
	            }
	        } catch (Exception e) {
	        	Log.w("PITTT", "muatturunKompaun POST GAGAL -");
	            e.printStackTrace();
	           
	        }
		  // Reached after success and after every caught failure.
		  ringProgressDialog.dismiss();
		    
		}	

	/**
	 * Sends the request on a worker thread, since the main thread may not use the network, and
	 * waits for the response body. An IOException of the request is thrown again here.
	 */
	static String postOffMainThread(final HttpClient myClient, final HttpPost myConnection) throws Exception {
		// The Callable runs the request and reads the whole body, decoded with the charset the
		// response declares, or UTF-8 when it declares none.
		FutureTask<String> request = new FutureTask<String>(new Callable<String>() {
			public String call() throws IOException {
				HttpResponse response = myClient.execute(myConnection);
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		});
		// One new thread per call; get() blocks the caller until the request ends, and an
		// interrupt while waiting reaches the caller as an Exception.
		new Thread(request).start();
		try {
			return request.get();
		} catch (ExecutionException e) {
			// Unwraps the cause so callers' IOException handlers see it; ClientProtocolException
			// is an IOException, so it is unwrapped too. Other failures stay wrapped in
			// ExecutionException.
			if (e.getCause() instanceof IOException)
				throw (IOException) e.getCause();
			throw e;
		}
	}

}
