/*
 * Robolectric tests of the timetable picker. Each test seeds the database before any activity
 * starts. School launches the tab activity for a result, and each tab's list is laid out, read and
 * clicked. The returned intent is then fed back into School. The chosen timetable travels through
 * the TYPE_VYBRANY preference and GlobalniData.VYBRANY_UCITEL, which the assertions read after the
 * result is delivered.
 */
package cz.jalrivik.vascak.school.r_vyber_rozvrh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.School;
import cz.jalrivik.vascak.school.ZakladTestu;

import org.junit.Test;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class VyberRozvrhuTest extends ZakladTestu {

	/**
	 * The third rozvrh argument, like the third value of the raw inserts, decides which tab lists
	 * a row: 0 for Novak Jan, 1 for 1.A and 2 for the rooms, as the tab tests assert. 1.A has two
	 * rows, yet it must appear once among favourites. The image column of R12 names a file that
	 * does not exist, and the one of R13 a name that is no resource.
	 */
	private static final String DATA[] = {
			rozvrh(1, 1, 1, "1.A", ""), rozvrh(1, 2, 1, "1.A", ""), rozvrh(2, 1, 0, "Novak Jan", ""),
			"INSERT INTO timetables VALUES (3, 1, 2, 'R12', '', -65536, 0, '/sdcard/gone.png', 0)",
			"INSERT INTO timetables VALUES (4, 1, 2, 'R13', '', -65536, 0, 'R.drawable.unknown', 0)" };

	/**
	 * Measures and lays the list out in a fixed 480 by 2000 box so it has a size before items are
	 * read or clicked. The cast fails unless the activity is a ListActivity.
	 */
	private static ListView seznam(Activity aktivita) {
		ListView seznam = ((android.app.ListActivity) aktivita).getListView();
		seznam.measure(0, 0);
		seznam.layout(0, 0, 480, 2000);
		return seznam;
	}

	private static String radek(ListView seznam, int pozice) {
		// Builds the row view straight from the adapter and trims the label, so padding around the
		// text does not break the equality checks.
		return ((TextView) seznam.getAdapter().getView(pozice, null, seznam).findViewById(R.id.text)).getText().toString().trim();
	}

	@Test
	public void vyberOteviraPosledniZalozkuAVybranyRozvrhSeZobrazi() {
		databaze(DATA);
		// Written before School starts, so the picker it opens sees the stored type; the next
		// assertion expects tab index 2 for the value 1.
		kontext().getSharedPreferences(School.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("TYPE_VYBRANY", 1).commit();
		School school = spustitSchool();
		school.findViewById(R.id.vice).performClick();
		// The captured intent both starts the tab activity by hand and later routes the result
		// back through receiveResult.
		Intent vyber = shadowOf(school).getNextStartedActivityForResult().intent;
		R_VyberRozvrhTabs zalozky = spustit(R_VyberRozvrhTabs.class, vyber);
		assertEquals(2, zalozky.getTabHost().getCurrentTab());

		// Favourites: 1.A once (two weeks) and Novak; R12 is no favourite.
		R_VyberRozvrh oblibene = spustit(R_VyberRozvrh.class, null);
		ListView seznam = seznam(oblibene);
		assertEquals(2, seznam.getAdapter().getCount());
		assertEquals("1.A", radek(seznam, 0));
		// Position 1 is Novak Jan, so the result carries its id 2 and even_odd 1.
		shadowOf(seznam).performItemClick(1);
		Intent vysledek = shadowOf(oblibene).getResultIntent();
		assertEquals(2, vysledek.getIntExtra("id", 0));
		assertEquals(1, vysledek.getIntExtra("even_odd", 0));

		// Delivering the result makes timetable 2 the selected one and puts its name in the title.
		shadowOf(school).receiveResult(vyber, Activity.RESULT_OK, vysledek);
		assertEquals(2, GlobalniData.VYBRANY_UCITEL);
		assertTrue(titulek(school).contains("Novak Jan"));
	}

	@Test
	public void zalozkyTypuAChybejiciObrazek() {
		databaze(DATA);
		// Each numbered tab activity lists only its own type: teachers, classes and then rooms.
		ListView ucitele = seznam(spustit(R_VyberRozvrh1.class, null));
		assertEquals(1, ucitele.getAdapter().getCount());
		assertEquals("Novak Jan", radek(ucitele, 0));
		ListView tridy = seznam(spustit(R_VyberRozvrh2.class, null));
		assertEquals(1, tridy.getAdapter().getCount());
		assertEquals("1.A", radek(tridy, 0));
		ListView mistnosti = seznam(spustit(R_VyberRozvrh3.class, null));
		assertEquals("R12", radek(mistnosti, 0));
		ImageView ikona = (ImageView) mistnosti.getAdapter().getView(0, null, mistnosti).findViewById(R.id.icon);
		// A stored path to a file that does not exist yields the delete icon, while an unknown
		// resource name (row 1, R13) falls back to i48_icon.
		assertEquals(R.drawable.i48_delete, shadowOf(ikona.getDrawable()).getCreatedFromResId());
		ikona = (ImageView) mistnosti.getAdapter().getView(1, null, mistnosti).findViewById(R.id.icon);
		assertEquals(R.drawable.i48_icon, shadowOf(ikona.getDrawable()).getCreatedFromResId());
		// A file with an image name that does not decode also shows the delete icon.
		java.io.File vadny = new java.io.File(KARTA, "bad.png");
		cz.jalrivik.vascak.utility.Utility.zapisSoubor(vadny.getPath(), "not an image");
		cz.jalrivik.vascak.school.r_preference.ImageViewRamecek ramecek = (cz.jalrivik.vascak.school.r_preference.ImageViewRamecek) ikona;
		ramecek.setRozmeryObrazek(vadny.getPath());
		assertEquals(R.drawable.i48_delete, shadowOf(ramecek.getDrawable()).getCreatedFromResId());

		// Back cancels: the main screen keeps its timetable.
		School school = spustitSchool();
		school.findViewById(R.id.vice).performClick();
		Intent vyber = shadowOf(school).getNextStartedActivityForResult().intent;
		// A cancel with no data leaves the selection loaded at start, timetable 1.
		shadowOf(school).receiveResult(vyber, Activity.RESULT_CANCELED, null);
		assertEquals(1, GlobalniData.VYBRANY_UCITEL);
	}
}
