/*
 * Robolectric tests of the cell editor R_ZmenaBunky and the pickers it opens. Each test seeds
 * timetables and cells, fills editor fields and taps a tile of the action grid. It then checks
 * data_timetables, the KEY_ZMENA_BUNKY result extra and how School redraws after receiveResult.
 * Pickers are opened with the inherited otevrit, their result goes back with vratit, and pozadavek
 * holds the newest request. The editor's own request must therefore be copied before a picker
 * replaces it. Cell views on School are found by the id day * 1440 + start minute, e.g. 1440 + 480
 * for Monday 08:00.
 */
package cz.jalrivik.vascak.school.r_zmenabunky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.School;
import cz.jalrivik.vascak.school.ZakladTestu;
import cz.jalrivik.vascak.school.colordialog.ImageButtonBarvaBG;
import cz.jalrivik.vascak.school.colordialog.ImageButtonBarvaFG;
import cz.jalrivik.vascak.school.colordialog.R_VyberBarvu;
import cz.jalrivik.vascak.school.colordialog.R_VyberBarvy;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ZmenaBunkyTest extends ZakladTestu {

	/** Clicks a button of the activity and starts the activity it asks for. */
	private <T extends Activity> T otevrit(Activity odkud, View tlacitko, Class<T> trida) {
		tlacitko.performClick();
		return otevrit(odkud, trida);
	}

	/**
	 * Relies on the editor's view order: the subject rows are child 1 of LinearLayoutPolozky and
	 * the time table is child 0.
	 */
	private static Polozky polozky(Activity editor) {
		return (Polozky) ((ViewGroup) editor.findViewById(R.id.LinearLayoutPolozky)).getChildAt(1);
	}

	private static TableLayoutTime casy(Activity editor) {
		return (TableLayoutTime) ((ViewGroup) editor.findViewById(R.id.LinearLayoutPolozky)).getChildAt(0);
	}

	/**
	 * Index 0 is the background colour button, 1 the text colour button and 2 the button opening
	 * the list of colours used before.
	 */
	private static View barvy(Activity editor, int i) {
		return ((ViewGroup) editor.findViewById(R.id.LinearLayoutBarvy)).getChildAt(i);
	}

	/**
	 * Clicks with a null view; the position picks the action: 0 saves, 1 deletes after asking, 2
	 * leaves, asking first if something changed.
	 */
	private static void dlazdice(Activity editor, int pozice) {
		GridView mrizka = (GridView) editor.findViewById(R.id.gridview);
		mrizka.performItemClick(null, pozice, pozice);
	}

	private static void ano() {
		// Presses Yes on the newest dialog, then runs the pending main-thread work so database
		// writes and finish() are done before the asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String zprava() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void pridatBunku() {
		databaze(rozvrh(1, 1, 1, "1.A", ""));
		School school = spustitSchool();
		R_ZmenaBunky editor = otevrit(school, school.findViewById(R.id.tlacitkoEditBunka), R_ZmenaBunky.class);
		// Copied now because later otevrit calls replace pozadavek, and this intent is needed to
		// send the editor's result back to School.
		ShadowActivity.IntentForResult doSchool = pozadavek;
		assertEquals(1, doSchool.intent.getIntExtra(School.KEY_DEN, -1));
		// A new cell on an empty Monday starts at hour 08.
		assertEquals("08", casy(editor).time1.getData());

		dlazdice(editor, 0);
		// With an empty subject the save only shows a toast and writes nothing.
		assertEquals("Žádná hodnota", ShadowToast.getTextOfLatestToast());
		polozky(editor).polozkaSubject.hodnota.setText("Math");

		// The start hour 10 is after the end 09:00.
		R_VyberHodiny hodiny = otevrit(editor, casy(editor).time1, R_VyberHodiny.class);
		// Hour buttons use the hour as their view id, so 10 sets a start of 10:00.
		hodiny.findViewById(10).performClick();
		vratit(editor, hodiny);
		dlazdice(editor, 0);
		// A start of 10:00 after an end of 09:00 is refused with a dialog, and the table stays
		// empty.
		assertEquals("Change the order of time", zprava());
		assertEquals(0, pocet("SELECT count(*) FROM data_timetables"));

		hodiny = otevrit(editor, casy(editor).time1, R_VyberHodiny.class);
		hodiny.findViewById(8).performClick();
		vratit(editor, hodiny);
		dlazdice(editor, 0);
		// 08:00 to 09:00 is stored as minutes, 8 * 60 = 480 to 540.
		assertEquals(1, pocet("SELECT count(*) FROM data_timetables WHERE day = 1 AND time_from = 480 AND time_to = 540 AND subject = 'Math'"));
		// "3" marks a newly added cell; a changed cell returns "2" in zmenitBunkuAZpetSeZepta.
		assertEquals("3", shadowOf(editor).getResultIntent().getStringExtra(School.KEY_ZMENA_BUNKY));
		shadowOf(school).receiveResult(doSchool.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// After the redraw School selects the new cell, Monday 08:00, id 1440 + 480.
		assertEquals(1440 + 480, GlobalniData.aktualniBunka.getId());
	}

	@Test
	public void volnoNaKonciRadkuPatriSvemuDni() {
		databaze(rozvrh(1, 1, 1, "1.A", ""), bunka(1, 1, 1, 480, 525, "", "Math"), bunka(1, 1, 4, 480, 570, "", "Art"));
		School school = spustitSchool();
		// The free gap after Math ends at 525 on Monday and has its own view id, 1440 + 525, even
		// though it is the last slot of the row.
		school.findViewById(1440 + 525).performClick();
		R_ZmenaBunky editor = otevrit(school, school.findViewById(R.id.tlacitkoEditBunka), R_ZmenaBunky.class);
		ShadowActivity.IntentForResult doSchool = pozadavek;
		// The gap belongs to Monday, day 1, not to Thursday, the day whose Art cell ends later.
		assertEquals(1, doSchool.intent.getIntExtra(School.KEY_DEN, -1));
		polozky(editor).polozkaSubject.hodnota.setText("Music");
		dlazdice(editor, 0);
		assertEquals(1, pocet("SELECT count(*) FROM data_timetables WHERE day = 1 AND time_from = 525 AND subject = 'Music'"));
		shadowOf(school).receiveResult(doSchool.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// Sharing a parent means the new Music cell was drawn in the same day row as Math.
		assertEquals(school.findViewById(1440 + 480).getParent(), school.findViewById(1440 + 525).getParent());
	}

	@Test
	public void ucitelskyEditorMaRuznePopisky() {
		databaze(rozvrh(1, 1, 0, "Novak J", ""));
		School school = spustitSchool();
		Polozky radky = polozky(otevrit(school, school.findViewById(R.id.tlacitkoEditBunka), R_ZmenaBunky.class));
		java.util.Set<String> popisky = new java.util.HashSet<String>();
		// A set drops repeated labels, so any duplicate would make its size smaller than the child
		// count.
		for (int i = 0; i < radky.getChildCount(); i++) popisky.add(((Polozka) radky.getChildAt(i)).hodnota.getPopis());
		assertTrue(popisky.contains("Group"));
		assertEquals(radky.getChildCount(), popisky.size());
	}

	@Test
	public void prekryvSeNejdrivZepta() {
		databaze(rozvrh(1, 1, 1, "1.A", ""), bunka(1, 1, 1, 480, 540, "", "Math"));
		spustitSchool();
		// Cleared so no cell selected by School reaches the editor; the extras alone give Monday
		// 08:30 to 09:30, which overlaps Math at 08:00 to 09:00.
		GlobalniData.aktualniBunka = null;
		Intent intent = new Intent().putExtra(School.KEY_DEN, 1).putExtra(School.KEY_HODINA_OD, 510).putExtra(School.KEY_HODINA_DO, 570);
		R_ZmenaBunky editor = spustit(R_ZmenaBunky.class, intent);
		polozky(editor).polozkaSubject.hodnota.setText("Physics");
		dlazdice(editor, 0);
		// The question names the existing cell's range; Yes replaces Math with Physics.
		assertTrue(zprava().contains("08:00 - 09:00"));
		ano();
		assertEquals(0, pocet("SELECT count(*) FROM data_timetables WHERE subject = 'Math'"));
		assertEquals(1, pocet("SELECT count(*) FROM data_timetables WHERE time_from = 510 AND subject = 'Physics'"));
	}

	@Test
	public void zmenitBunkuAZpetSeZepta() {
		// The day after dnes(), wrapping 6 to 0; with den = 3 the cell id is 3 * 1440 + 480 =
		// 4800.
		int den = (dnes() + 1) % 7;
		databaze(rozvrh(1, 1, 1, "1.A", ""), bunka(1, 1, den, 480, 540, "", "Math"));
		School school = spustitSchool();
		school.findViewById(den * 1440 + 480).performClick();
		R_ZmenaBunky editor = otevrit(school, school.findViewById(R.id.tlacitkoEditBunka), R_ZmenaBunky.class);
		ShadowActivity.IntentForResult doSchool = pozadavek;
		assertEquals("Math", polozky(editor).polozkaSubject.getData());
		polozky(editor).polozkaSubject.hodnota.setText("Algebra");
		dlazdice(editor, 0);
		assertEquals("2", shadowOf(editor).getResultIntent().getStringExtra(School.KEY_ZMENA_BUNKY));
		assertEquals(1, pocet("SELECT count(*) FROM data_timetables WHERE day = " + den + " AND time_from = 480 AND subject = 'Algebra'"));
		shadowOf(school).receiveResult(doSchool.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertTrue(info(school).contains("Algebra"));

		// Undo after typing asks first: No keeps the typed text, Yes leaves the database as it was.
		R_ZmenaBunky znovu = otevrit(school, school.findViewById(R.id.tlacitkoEditBunka), R_ZmenaBunky.class);
		polozky(znovu).polozkaSubject.hodnota.setText("Biology");
		// Leaving after a change asks first. No keeps the editor open with the typed text, and Yes
		// finishes without writing Biology.
		dlazdice(znovu, 2);
		assertEquals("Are you sure you want to leave without saving", zprava());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(znovu.isFinishing());
		assertEquals("Biology", polozky(znovu).polozkaSubject.hodnota.getText().toString());
		dlazdice(znovu, 2);
		ano();
		assertTrue(znovu.isFinishing());
		assertEquals(0, pocet("SELECT count(*) FROM data_timetables WHERE subject = 'Biology'"));
		assertEquals(1, pocet("SELECT count(*) FROM data_timetables WHERE subject = 'Algebra'"));
	}

	@Test
	public void smazatBunku() {
		int den = (dnes() + 1) % 7;
		databaze(rozvrh(1, 1, 1, "1.A", ""), bunka(1, 1, den, 480, 540, "", "Math"), bunka(1, 1, den, 600, 660, "", "Art"));
		School school = spustitSchool();
		school.findViewById(den * 1440 + 480).performClick();
		R_ZmenaBunky editor = otevrit(school, school.findViewById(R.id.tlacitkoEditBunka), R_ZmenaBunky.class);
		ShadowActivity.IntentForResult doSchool = pozadavek;
		// Delete asks first; after Yes only Math is gone, and the redraw drops view 480 but keeps
		// Art at 600.
		dlazdice(editor, 1);
		ano();
		assertEquals(0, pocet("SELECT count(*) FROM data_timetables WHERE subject = 'Math'"));
		shadowOf(school).receiveResult(doSchool.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertEquals(null, school.findViewById(den * 1440 + 480));
		assertTrue(school.findViewById(den * 1440 + 600) != null);
	}

	@Test
	public void vybery() {
		databaze(rozvrh(1, 1, 1, "1.A", ""), bunka(1, 1, 3, 500, 545, "", "Math"));
		spustitSchool();
		GlobalniData.aktualniBunka = null;
		Intent intent = new Intent().putExtra(School.KEY_DEN, 1).putExtra(School.KEY_HODINA_OD, 480).putExtra(School.KEY_HODINA_DO, 540);
		R_ZmenaBunky editor = spustit(R_ZmenaBunky.class, intent);

		// The day list starts at Monday; row 3 is Thursday.
		SpinnerDny spinner = (SpinnerDny) ((ViewGroup) editor.findViewById(R.id.LinearLayoutPrvni)).getChildAt(0);
		R_VyberDen dny = otevrit(editor, spinner, R_VyberDen.class);
		// Row 3 is Thursday, which the spinner stores as day 4 because Monday is day 1.
		shadowOf(dny.getListView()).performItemClick(3);
		vratit(editor, dny);
		assertEquals(4, spinner.getDen());

		R_VyberHodiny hodiny = otevrit(editor, casy(editor).time3, R_VyberHodiny.class);
		// The end-hour picker disables hours before the 08 start, so 7 is off and 8 is on.
		assertFalse(hodiny.findViewById(7).isEnabled());
		assertTrue(hodiny.findViewById(8).isEnabled());

		R_VyberMinuty minuty = otevrit(editor, casy(editor).time2, R_VyberMinuty.class);
		minuty.findViewById(15).performClick();
		vratit(editor, minuty);
		assertEquals("15", casy(editor).time2.getData());
		minuty = otevrit(editor, casy(editor).time4, R_VyberMinuty.class);
		((SeekBar) ((ViewGroup) minuty.findViewById(100).getParent()).getChildAt(1)).setProgress(37);
		minuty.findViewById(137).performClick();
		vratit(editor, minuty);
		assertEquals("37", casy(editor).time4.getData());

		R_VyberDataTime dvojice = otevrit(editor, casy(editor).tlacitko, R_VyberDataTime.class);
		// Row 0 of the stored time pairs returns RESULT_CANCELED. Row 1 is the Thursday cell, 500
		// to 545 minutes, i.e. 08:20 to 09:05.
		shadowOf(dvojice.getListView()).performItemClick(0);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dvojice).getResultCode());
		dvojice = otevrit(editor, casy(editor).tlacitko, R_VyberDataTime.class);
		shadowOf(dvojice.getListView()).performItemClick(1);
		vratit(editor, dvojice);
		assertEquals("08:20 09:05", casy(editor).time1.getData() + ":" + casy(editor).time2.getData() + " "
				+ casy(editor).time3.getData() + ":" + casy(editor).time4.getData());

		R_VyberData predmety = otevrit(editor, polozky(editor).polozkaSubject.tlacitko, R_VyberData.class);
		// Row 0 returns RESULT_CANCELED here too, and row 1 is the subject of the stored cell.
		shadowOf(predmety.getListView()).performItemClick(0);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(predmety).getResultCode());
		predmety = otevrit(editor, polozky(editor).polozkaSubject.tlacitko, R_VyberData.class);
		shadowOf(predmety.getListView()).performItemClick(1);
		vratit(editor, predmety);
		assertEquals("Math", polozky(editor).polozkaSubject.getData());
	}

	@Test
	public void barvyBunky() {
		databaze(rozvrh(1, 1, 1, "1.A", ""), bunka(1, 1, 3, 600, 645, "", "Math"));
		spustitSchool();
		GlobalniData.aktualniBunka = null;
		Intent intent = new Intent().putExtra(School.KEY_DEN, 1).putExtra(School.KEY_HODINA_OD, 480).putExtra(School.KEY_HODINA_DO, 540);
		R_ZmenaBunky editor = spustit(R_ZmenaBunky.class, intent);
		polozky(editor).polozkaSubject.hodnota.setText("Art");
		ImageButtonBarvaBG pozadi = (ImageButtonBarvaBG) barvy(editor, 0);
		ImageButtonBarvaFG text = (ImageButtonBarvaFG) barvy(editor, 1);

		// A colour used before: the first stored one, blue with white text.
		R_VyberBarvy pouzite = otevrit(editor, barvy(editor, 2), R_VyberBarvy.class);
		shadowOf(((ListActivity) pouzite).getListView()).performItemClick(1);
		vratit(editor, pouzite);
		assertEquals(0xFF0000FF, pozadi.getBarva());
		// getCerna 0 means white text and 1 black.
		assertEquals(0, text.getCerna());

		// A new colour: hue 60 at full brightness is yellow, which takes black text.
		R_VyberBarvu nova = otevrit(editor, pozadi, R_VyberBarvu.class);
		// The colour picker receives the current background as the decimal string of the signed
		// int, 0xFF0000FF = -16776961.
		assertEquals(String.valueOf(0xFF0000FF), pozadavek.intent.getStringExtra(R_VyberBarvu.KEY_BARVA_BG));
		((SeekBar) nova.findViewById(R.id.SeekBar01)).setProgress(60);
		((SeekBar) nova.findViewById(R.id.SeekBar02)).setProgress(100);
		// Hue 60 with the second bar at 100 gives 0xFFFFFF00; clicking the preview returns it.
		nova.findViewById(R.id.TextView01).performClick();
		vratit(editor, nova);
		assertEquals(0xFFFFFF00, pozadi.getBarva());
		assertEquals(1, text.getCerna());
		// Clicking the text colour button toggles black back to white.
		text.performClick();
		assertEquals(0, text.getCerna());

		dlazdice(editor, 0);
		// The colour is stored as the signed int, so 0xFFFFFF00 appears as -256 in the query.
		assertEquals(1, pocet("SELECT count(*) FROM data_timetables WHERE subject = 'Art' AND colorbg = " + 0xFFFFFF00 + " AND colorfg = 0"));
	}

	@Test
	public void vyberBarvyZpetZrusi() {
		R_VyberBarvu nova = spustit(R_VyberBarvu.class, new Intent().putExtra(R_VyberBarvu.KEY_BARVA_BG, "-12303292"));
		// "-12303292" is 0xFF444444, shown as #444444 with the alpha byte dropped.
		assertEquals("#444444", ((android.widget.TextView) nova.findViewById(R.id.TextView01)).getText().toString());
		nova.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(nova).getResultCode());
	}
}
