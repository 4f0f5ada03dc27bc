/*
 * Opens the compound form through KompaunActivityTab with chosen extras, then checks what it shows
 * and what it publishes through AppMain's shared values. Before each test the device data is
 * loaded and one KOMNUMBER row is added, so the number a new compound takes is known in advance.
 * Stored-compound tests open numbers whose records sit in the device data. New-compound tests go
 * through openNew, which passes one fixed section. The helpers open the form, read a view's text
 * or a shared value, format a day counted from today, and pick a spinner entry by its label.
 */
package com.example.kompaunmpsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The compound form's local jobs, from the intent's extras to the screen and AppMain. */
@RunWith(RobolectricTestRunner.class)
public class KompaunFragmentTest {

	/**
	 * The current four-digit year; compound numbers carry it, so expectations built from it hold
	 * in any year.
	 */
	static final String YEAR = new SimpleDateFormat("yyyy").format(new Date());

	@Before
	public void deviceRecords() throws Exception {
		Device.loadDeviceData(RuntimeEnvironment.getApplication());
		ContentValues row = new ContentValues();
		// A new non-traffic compound is expected to take this number plus one, ending in 042,
		// while runID moves from 5 to 6.
		row.put("kompaunRunningNumber", "P" + YEAR + "007000041");
		row.put("isLaluLintas", "NO");
		row.put("runID", 5);
		// This is the same database name the app opens, so the form reads this row.
		SQLiteDatabase sampleDB = RuntimeEnvironment.getApplication().openOrCreateDatabase("SKM.sqlite", Context.MODE_PRIVATE, null);
		sampleDB.insert("KOMNUMBER", null, row);
		sampleDB.close();
	}

	/** Opens the form with extras given as name, value pairs. */
	static KompaunActivityTab open(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KompaunActivityTab.class);
		// Extras arrive as name, value pairs, so the count must be even, or extras[i + 1] runs
		// past the end and throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		KompaunActivityTab form = Robolectric.buildActivity(KompaunActivityTab.class, intent).setup().get();
		// Runs what was posted to the main looper during setup, so the form's queued work is done
		// before any view is read.
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	/**
	 * The section extras are fixed, so the rates expected by the tests below belong to section
	 * 46(1)(a) of A01; jenis_kmp and isNotisBangunan vary per test.
	 */
	static KompaunActivityTab openNew(String jenisKmp, String isNotisBangunan) {
		return open("kompaun_id", "NEW", "loadFromWeb", "NO", "usr_id", "U123", "jenis_kmp", jenisKmp,
				"butiran_kmp", "By Law Offender", "isNotisBangunan", isNotisBangunan, "akta_id", "5", "kod_akta", "A01",
				"akta_seksyen_id", "50", "kod_seksyen", "46(1)(a)", "butir_seksyen", "MELETAKKAN BARANG");
	}

	static String text(KompaunActivityTab form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	static String myVar(String key) {
		return ((AppMain) RuntimeEnvironment.getApplication()).getMyVar(key);
	}

	/**
	 * Today moved by the given number of days, in dd/MM/yyyy. Calendar.add rolls months and years
	 * over, so day(14) matches a fourteen-day deadline even across a month end.
	 */
	static String day(int daysFromToday) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, daysFromToday);
		return new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
	}

	static void select(KompaunActivityTab form, int spinnerId, String label) {
		Spinner spinner = form.findViewById(spinnerId);
		// Every entry equal to label is selected in turn, so the last match wins; an absent label
		// leaves the selection unchanged.
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).equals(label))
				spinner.setSelection(i);
		// Lets any selection callback posted by setSelection run before the caller checks the
		// published values.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newCompoundTakesTheNextNumberTodayAndTheSectionRates() {
		KompaunActivityTab form = openNew("3", "NO");
		// This is the seeded number plus one, and runID below follows it from 5 to 6.
		assertEquals("P" + YEAR + "007000042", text(form, R.id.textViewV1));
		assertEquals("6", myVar("runID"));
		assertEquals("NO", myVar("isLaluLintas"));
		assertEquals(day(0), text(form, R.id.etxt_date));
		assertEquals(day(0), myVar("kompaunTarikh"));
		// A new ordinary compound gets a deadline fourteen days after today; the building-notice
		// test below expects seven.
		assertEquals(day(14), text(form, R.id.textViewV3));
		assertEquals("Tarikh Tamat Tawaran", text(form, R.id.textViewL3));
		assertEquals("46(1)(a)-MELETAKKAN BARANG", text(form, R.id.textViewV6));
		// The rate shows with a thousands separator and two decimals.
		assertEquals("RM1,234.50", text(form, R.id.textViewV8));
		assertEquals("RM300.00", text(form, R.id.textViewV9));
		Spinner cara = form.findViewById(R.id.spinnerCaraPenyerahan);
		// Four entries, with the Pilih prompt first, and the prompt stays selected on a new form.
		assertEquals(4, cara.getCount());
		assertEquals("POS BERDAFTAR", cara.getItemAtPosition(1));
		assertEquals("Pilih", cara.getSelectedItem());
		assertEquals(View.GONE, form.findViewById(R.id.checkBoxSalah1).getVisibility());
	}

	@Test
	public void trafficCompoundStartsItsOwnSequenceWithH() {
		KompaunActivityTab form = openNew("1", "NO");
		// The seeded row has isLaluLintas NO, so a jenis_kmp 1 compound starts its own sequence at
		// 000001 with runID 1.
		assertEquals("H" + YEAR + "007000001", text(form, R.id.textViewV1));
		assertEquals("1", myVar("runID"));
		assertEquals("YES", myVar("isLaluLintas"));
	}

	@Test
	public void newBuildingNoticeIsRelabelledWithASevenDayDeadline() {
		KompaunActivityTab form = openNew("3", "YES");
		// Only the N prefix, the year and 007 are checked; the digits after them are left open.
		assertTrue(text(form, R.id.textViewV1).startsWith("N" + YEAR + "007"));
		assertEquals("No Notis", text(form, R.id.textViewL1));
		assertEquals("Tarikh & Masa Notis", text(form, R.id.textViewL2));
		assertEquals("Tarikh Tamat Notis", text(form, R.id.textViewL3));
		assertEquals("Jenis Notis", text(form, R.id.textViewL4));
		assertEquals("Notis Bangunan", text(form, R.id.textViewV4));
		assertEquals(day(7), text(form, R.id.textViewV3));
		// A building notice hides the act, section and rate rows, each label together with its
		// value.
		for (int id : new int[] {R.id.textViewL5, R.id.textViewV5, R.id.textViewL6, R.id.textViewV6, R.id.textViewL8, R.id.textViewV8})
			assertEquals(View.GONE, form.findViewById(id).getVisibility());
		CheckBox salah1 = form.findViewById(R.id.checkBoxSalah1);
		assertEquals(View.VISIBLE, salah1.getVisibility());
		assertEquals(false, salah1.isChecked());
		assertEquals("7 (TUJUH) Hari", ((Spinner) form.findViewById(R.id.spinnerTempoh)).getSelectedItem());
		// The default period is published both as its numeric id and as its label.
		assertEquals("7", myVar("notisTempohID"));
		assertEquals("7 (TUJUH) Hari", myVar("notisTempoh"));
	}

	@Test
	public void storedCompoundOpensWithItsFieldsAndNames() {
		// No section extras are passed, so every field checked below must come from the stored
		// record with this number.
		KompaunActivityTab form = open("kompaun_id", "P2026007000041", "loadFromWeb", "NO", "isNotisBangunan", "NO");
		assertEquals("P2026007000041", text(form, R.id.textViewV1));
		assertEquals("10/12/2026", text(form, R.id.etxt_date));
		assertEquals("11:20", text(form, R.id.etxt_time));
		assertEquals("24/12/2026", text(form, R.id.textViewV3));
		assertEquals("A01", text(form, R.id.textViewV5));
		assertEquals("46(1)(a)-MELETAKKAN BARANG DI TEMPAT AWAM", text(form, R.id.textViewV6));
		assertEquals("MELETAKKAN SEKRAP DI KAKI LIMA", text(form, R.id.editTextButiranKesalahan));
		assertEquals("RM1,234.50", text(form, R.id.textViewV8));
		assertEquals("POS BERDAFTAR", ((Spinner) form.findViewById(R.id.spinnerCaraPenyerahan)).getSelectedItem());
		assertEquals("", myVar("kompaunLama"));
		assertEquals("NO", myVar("isLaluLintas"));
	}

	@Test
	public void storedBuildingNoticeRestoresItsBoxesAndPeriod() {
		KompaunActivityTab form = open("kompaun_id", "N2026007000003", "loadFromWeb", "NO", "isNotisBangunan", "YES");
		assertEquals("N2026007000003", text(form, R.id.textViewV1));
		// Holds the expected state of each box, matched index for index with boxes.
		boolean[] checked = {true, false, true, false, true};
		int[] boxes = {R.id.checkBoxSalah1, R.id.checkBoxSalah2, R.id.checkBoxSalah3, R.id.checkBoxArahan1, R.id.checkBoxArahan2};
		for (int i = 0; i < boxes.length; i++)
			assertEquals(checked[i], ((CheckBox) form.findViewById(boxes[i])).isChecked());
		assertEquals("ROBOHKAN BINAAN", text(form, R.id.editTextArahan));
		assertEquals("MPSJ/BGN/88", text(form, R.id.editRujukanFail));
		assertEquals("14 (EMPAT BELAS) Hari", ((Spinner) form.findViewById(R.id.spinnerTempoh)).getSelectedItem());
		assertEquals("TAMPAL DI PREMIS", ((Spinner) form.findViewById(R.id.spinnerCaraPenyerahan)).getSelectedItem());
	}

	/** Taps the date field and picks 25 December 2026. */
	static void pickDate(KompaunActivityTab form) {
		form.findViewById(R.id.etxt_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 11 means December.
		picker.updateDate(2026, 11, 25);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickingADateMovesTheDeadline() {
		KompaunActivityTab form = openNew("3", "NO");
		pickDate(form);
		assertEquals("25/12/2026", text(form, R.id.etxt_date));
		assertEquals("25/12/2026", myVar("kompaunTarikh"));
		// The deadline is recomputed from the picked date plus fourteen days, which here crosses
		// into the next year.
		assertEquals("08/01/2027", text(form, R.id.textViewV3));
		assertEquals("08/01/2027", myVar("kompaunTamatTawaran"));

		form = openNew("3", "YES");
		pickDate(form);
		// A building notice recomputes the deadline with seven days instead of fourteen.
		assertEquals("01/01/2027", text(form, R.id.textViewV3));
	}

	@Test
	public void pickingATimeSetsHoursAndMinutes() {
		KompaunActivityTab form = openNew("3", "NO");
		form.findViewById(R.id.etxt_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(9, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Hours and minutes are each padded to two digits, so 9 and 5 show as 09:05.
		assertEquals("09:05", text(form, R.id.etxt_time));
		assertEquals("09:05", myVar("kompaunMasa"));
	}

	@Test
	public void choosingADeliveryMethodPublishesIt() {
		KompaunActivityTab form = openNew("3", "NO");
		select(form, R.id.spinnerCaraPenyerahan, "TAMPAL DI PREMIS");
		// The hidden ID field gets the method's code, 3 for this label, kept apart from its text.
		assertEquals("3", text(form, R.id.editCaraPenyerahanID));
		assertEquals("3", myVar("kompaunCaraPenyerahanID"));
		assertEquals("TAMPAL DI PREMIS", myVar("kompaunCaraPenyerahan"));
	}

	@Test
	public void choosingAPeriodPublishesIt() {
		KompaunActivityTab form = openNew("3", "YES");
		select(form, R.id.spinnerTempoh, "30 (TIGA PULUH) Hari");
		assertEquals("30", text(form, R.id.editTempohID));
		assertEquals("30", myVar("notisTempohID"));
		assertEquals("30 (TIGA PULUH) Hari", myVar("notisTempoh"));
		// isShown needs the spinner and every parent to be visible, so the period choice is really
		// on screen for a notice.
		assertTrue(form.findViewById(R.id.spinnerTempoh).isShown());
	}
}
