/*
 * Robolectric tests of School's main screen with ZakladTestu's clock fixed at local noon: first
 * start, the live marker, cell taps, week arrows, the web link in the header and the search
 * intent. Each test builds the database with databaze, rozvrh and bunka, starts School, then reads
 * the info panel and title through info and titulek and the shared state in GlobalniData. Cell
 * views are found by the id day * 1440 + start minute, which the tests compute from dnes() so that
 * the day matches the fixed clock.
 */
package cz.jalrivik.vascak.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cz.jalrivik.vascak.school.r_rozvrh.TextViewTabulka;
import cz.jalrivik.vascak.school.r_zmenabunky.R_ZmenaBunky;

public class SchoolTest extends ZakladTestu {

	@Test
	public void prvniStartKopirujeDatabaziAVytvoriPoznamku() {
		School school = spustitSchool();
		// With no prepared database School copies its own, whose first timetable is 1.A.
		assertTrue(titulek(school).startsWith("1.A | "));
		assertEquals(1, pocet("SELECT count(*) FROM timetables WHERE what = '1.A'"));
		assertTrue(new File(GlobalniData.CESTA_SCHOOL, "note.txt").isFile());
		assertTrue(info(school).contains("Click to add a cell"));
	}

	@Test
	public void znackaSledujeHodiny() {
		int den = dnes();
		databaze(rozvrh(1, 1, 1, "1.A", ""), bunka(1, 1, den, 660, 780, "Algebra", "Math"));
		School school = spustitSchool();
		// 12:00 lies in the 11:00-13:00 lesson: it is selected and its fields are shown.
		assertEquals(den * 1440 + 660, GlobalniData.aktualniBunka.getId());
		assertTrue(info(school).contains("Math"));
		assertEquals(1, GlobalniData.POZICE_V_ROZVRHU);
	}

	@Test
	public void znackaPredPoAVolno() {
		int den = dnes();
		databaze(rozvrh(1, 1, 1, "1.A", ""), bunka(1, 1, den, 780, 840, "Algebra", "Math"),
				rozvrh(2, 1, 1, "2.B", ""), bunka(2, 1, den, 600, 660, "Algebra", "Math"),
				rozvrh(3, 1, 1, "3.C", ""), bunka(3, 1, (den + 1) % 7, 600, 660, "Algebra", "Math"));
		// VYBRANY_UCITEL in School's private preferences chooses which timetable the next start
		// shows.
		kontext().getSharedPreferences(School.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("VYBRANY_UCITEL", 1).commit();
		School school = spustitSchool();
		assertTrue(info(school).contains("Teaching begins"));
		kontext().getSharedPreferences(School.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("VYBRANY_UCITEL", 2).commit();
		assertTrue(info(spustitSchool()).contains("Teaching ends"));
		kontext().getSharedPreferences(School.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("VYBRANY_UCITEL", 3).commit();
		School volno = spustitSchool();
		assertTrue(info(volno).contains("No teaching"));
		// A tapped cell stops the live mode; the clock button brings it back.
		((TextViewTabulka) volno.findViewById(((den + 1) % 7) * 1440 + 600)).performClick();
		assertFalse(GlobalniData.STAV_TIMERU);
		volno.findViewById(R.id.clock).performClick();
		assertTrue(GlobalniData.STAV_TIMERU);
		assertEquals(3, GlobalniData.POZICE_V_ROZVRHU);
	}

	@Test
	public void behemHodinyZustavaZnackaHodinyTuzkaAPoznamkyVOkne() {
		int den = dnes();
		databaze(rozvrh(1, 1, 1, "1.A", ""), bunka(1, 1, den, 660, 780, "Algebra", "Math"), bunka(1, 1, (den + 1) % 7, 600, 645, "Bio", "Biology"));
		School school = spustitSchool();
		assertTrue(info(school).contains("Math"));
		// The marker is tapped while today's lesson is live, and the live view must stay usable
		// afterwards.
		klepnout(school, R.id.mujPosun);
		assertEquals(1, GlobalniData.MUJ_POSUN_UKAZOVAT);
		((TextViewTabulka) school.findViewById(((den + 1) % 7) * 1440 + 600)).performClick();
		assertTrue(info(school).contains("Biology"));
		assertTrue(school.findViewById(R.id.editPoznamky).getGlobalVisibleRect(new Rect()));
		klepnout(school, R.id.clock);
		assertTrue(GlobalniData.STAV_TIMERU);
		klepnout(school, R.id.tlacitkoEditBunka);
		Intent editor = shadowOf(school).getNextStartedActivityForResult().intent;
		assertEquals(R_ZmenaBunky.class.getName(), editor.getComponent().getClassName());
	}

	/** Taps the middle of the view through the window, as a finger would: only a view in sight gets it. */
	private static void klepnout(School school, int id) {
		Rect misto = new Rect();
		assertTrue(school.findViewById(id).getGlobalVisibleRect(misto));
		View okno = school.getWindow().getDecorView();
		long cas = SystemClock.uptimeMillis();
		okno.dispatchTouchEvent(MotionEvent.obtain(cas, cas, MotionEvent.ACTION_DOWN, misto.exactCenterX(), misto.exactCenterY(), 0));
		okno.dispatchTouchEvent(MotionEvent.obtain(cas, cas + 50, MotionEvent.ACTION_UP, misto.exactCenterX(), misto.exactCenterY(), 0));
		idle();
	}

	@Test
	public void klepnutiNaBunkuUkazeDetail() {
		int den = (dnes() + 1) % 7;
		// Type 0 makes this a teacher's timetable, and the lesson is put on tomorrow so that it is
		// not the live one.
		databaze(rozvrh(1, 1, 0, "Novak J", ""), bunka(1, 1, den, 480, 525, "Lesson one", "Physics"));
		School school = spustitSchool();
		TextViewTabulka bunka = (TextViewTabulka) school.findViewById(den * 1440 + 480);
		bunka.performClick();
		assertEquals(bunka, GlobalniData.aktualniBunka);
		// A teacher's timetable shows form, subject and classroom.
		String info = info(school);
		assertTrue(info, info.contains("Physics") && info.contains("R12") && info.contains("A 1"));
		// The lesson name is shown in a custom toast whose text view has the id text.
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text);
		assertEquals("Lesson one", toast.getText().toString());
	}

	@Test
	public void sipkyPrepinajiTydny() {
		// Two timetables with the same id and weeks 1 and 2 make the arrows switch between them.
		databaze(rozvrh(1, 1, 1, "1.A odd", ""), rozvrh(1, 2, 1, "1.A even", ""));
		School school = spustitSchool();
		int tyden = GlobalniData.EVEN_ODD;
		ViewGroup sipky = (ViewGroup) school.findViewById(R.id.mujLajoutTitle);
		sipky.getChildAt(1).performClick();
		// 3 - tyden swaps the week between 1 and 2, whichever one the start chose.
		assertEquals(3 - tyden, GlobalniData.EVEN_ODD);
		assertTrue(titulek(school).contains(tyden == 1 ? "1.A even" : "1.A odd"));
		sipky.getChildAt(0).performClick();
		assertEquals(tyden, GlobalniData.EVEN_ODD);
	}

	@Test
	public void sJednimTydnemSipkaNicNemeni() {
		databaze(rozvrh(1, 1, 1, "1.A", ""));
		School school = spustitSchool();
		((ViewGroup) school.findViewById(R.id.mujLajoutTitle)).getChildAt(1).performClick();
		assertEquals(1, GlobalniData.EVEN_ODD);
	}

	@Test
	public void znackaStridaZobrazeniAPamatujeSiHo() {
		databaze(rozvrh(1, 1, 1, "1.A", ""));
		ActivityController<School> aktivita = Robolectric.buildActivity(School.class).setup();
		aktivita.get().findViewById(R.id.mujPosun).performClick();
		assertEquals(1, GlobalniData.MUJ_POSUN_UKAZOVAT);
		// Stopping the activity saves the marker setting into School's preferences.
		aktivita.pause().stop().destroy();
		assertEquals(1, kontext().getSharedPreferences(School.PREFS_NAME, Context.MODE_PRIVATE).getInt("MUJ_POSUN_UKAZOVAT", 0));
		// Resetting the global shows that the next start reads the value back from the
		// preferences.
		GlobalniData.MUJ_POSUN_UKAZOVAT = 0;
		School school = spustitSchool();
		// Three clicks return to 0, so the marker goes round three values.
		for (int i = 0; i < 3; i++) school.findViewById(R.id.mujPosun).performClick();
		assertEquals(0, GlobalniData.MUJ_POSUN_UKAZOVAT);
	}

	@Test
	public void webovaHlavickaOteviraStranku() {
		databaze(rozvrh(1, 1, 1, "1.A", "http://www.timetable.example"));
		School school = spustitSchool();
		// The header view with id 10 carries the timetable's page.
		View odkaz = school.findViewById(10);
		odkaz.performClick();
		Intent intent = shadowOf(school).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.timetable.example", intent.getDataString());
		// A long click only shows the address in a toast.
		odkaz.performLongClick();
		assertEquals("http://www.timetable.example", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void prazdnaStrankaNeniOdkaz() {
		databaze(rozvrh(1, 1, 1, "1.A", ""));
		School school = spustitSchool();
		school.findViewById(10).performClick();
		// An empty page gives the header no link, so a click starts nothing.
		assertNull(shadowOf(school).getNextStartedActivity());
	}

	@Test
	public void hledaniVybereTriduUciteleAMistnost() {
		// Ids 1, 2 and 3 are a form (type 1), a teacher (type 0) and a room (type 2).
		databaze(rozvrh(1, 1, 1, "1.A", ""), rozvrh(2, 1, 0, "Novak Jan", ""), rozvrh(3, 1, 2, "R12", ""));
		assertEquals(1, hledat("1.A", 1));
		// A search for "Novak J" picks the timetable named "Novak Jan".
		assertEquals(2, hledat("Novak J", 0));
		assertEquals(3, hledat("R12", 2));
		// No match keeps the stored selection.
		kontext().getSharedPreferences(School.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("VYBRANY_UCITEL", 2).commit();
		assertEquals(2, hledat("9.Z", 1));
	}

	/**
	 * Starts a fresh School with the search text and type as extras and returns the timetable it
	 * selected; every call adds one more activity to be closed after the test.
	 */
	private int hledat(String co, int typ) {
		Intent intent = new Intent(kontext(), School.class).putExtra("KEY_SEARCH", co).putExtra("KEY_TYP", typ);
		School school = spustit(School.class, intent);
		assertNotNull(school);
		return GlobalniData.VYBRANY_UCITEL;
	}
}
