/*
 * Robolectric tests that drive School's More menu the way a user would, then check the files and
 * database rows that result. Each test seeds two weeks of timetable 1.A and one week of Novak Jan
 * through data(). It opens the menu screen with menu() and picks a row. Results are then handed
 * back along the startActivityForResult chain by hand, with vratitSchool or receiveResult. The
 * AsyncTask executor is replaced before every test, so export work has finished when export()
 * returns and its files can be read at once under KARTA/school_data.
 */
package cz.jalrivik.vascak.school.r_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.School;
import cz.jalrivik.vascak.school.ZakladTestu;
import cz.jalrivik.vascak.school.r_preference.R_SchoolPreference;
import cz.jalrivik.vascak.utility.NotifyMessage;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.util.concurrent.Executor;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ExportTest extends ZakladTestu {

	private School school;
	/**
	 * The request that opened R_SubMenu. menu() sets it and vratitSchool() reads it, so menu()
	 * must come first.
	 */
	private ShadowActivity.IntentForResult doMenu;
	private static final String SLOZKA = "school_data/";

	@Before
	public void asyncPrimo() {
		// Tasks run on the calling thread, so the work an export starts has finished when the
		// click that started it returns. The cast gives the method reference its target type.
		ShadowPausedAsyncTask.overrideExecutor((Executor) Runnable::run);
	}

	/**
	 * Answers the latest alert dialog with Yes for true and No for false. It then idles the main
	 * looper so the work the click posted runs before the test goes on.
	 */
	private static void ano(boolean ano) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(ano ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/** Opens "More" from School and picks a row of R_SubMenu (none for -1); returns the menu. */
	private R_SubMenu menu(int radek) {
		school.onOptionsItemSelected(new RoboMenuItem(4));
		// Keeps the intent School started, so the same request can be answered later.
		doMenu = shadowOf(school).getNextStartedActivityForResult();
		R_SubMenu menu = spustit(R_SubMenu.class, doMenu.intent);
		if (radek >= 0) shadowOf(menu.getListView()).performItemClick(radek);
		return menu;
	}

	/**
	 * Delivers R_SubMenu's result code and intent to School, as the system would after
	 * startActivityForResult. The row clicked in menu() decides what School does with it.
	 */
	private void vratitSchool(Activity menu) {
		shadowOf(school).receiveResult(doMenu.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
	}

	/** Runs an export row (1 XLS, 2 CSV, 3 SQL, 4 HTML, 5 DB); vse answers the current/all question. */
	private R_SubMenuExport export(R_SubMenu menu, int radek, Boolean aktualni) {
		// The export entry is the last row of the menu list, whatever the count.
		shadowOf(menu.getListView()).performItemClick(menu.getListView().getAdapter().getCount() - 1);
		ShadowActivity.IntentForResult doExportu = shadowOf(menu).getNextStartedActivityForResult();
		R_SubMenuExport export = spustit(R_SubMenuExport.class, doExportu.intent);
		shadowOf(export.getListView()).performItemClick(radek);
		// Null is passed for rows that ask no current/all question, such as SQL and DB in these
		// tests. idle() then lets the export finish.
		if (aktualni != null) ano(aktualni);
		idle();
		// Kept so a test can later deliver this export's result back to the menu.
		posledniExport = doExportu;
		return export;
	}

	private ShadowActivity.IntentForResult posledniExport;

	/**
	 * Every export lands under KARTA/school_data. cesta is the type folder and the file, e.g.
	 * csv/Timetables/1.A.csv.
	 */
	private static File soubor(String cesta) {
		return new File(KARTA, SLOZKA + cesta);
	}

	private void data() {
		// Timetable 1.A has two weeks, even_odd 1 and 2, and Novak Jan has one. Math belongs to
		// week 1 of 1.A, Art to week 2 and Physics to Novak Jan.
		databaze(rozvrh(1, 1, 1, "1.A", "http://www.timetable.example"), rozvrh(1, 2, 1, "1.A", "http://www.timetable.example"),
				rozvrh(2, 1, 0, "Novak Jan", ""),
				bunka(1, 1, 1, 480, 525, "Lesson", "Math"), bunka(1, 2, 2, 540, 585, "", "Art"), bunka(2, 1, 3, 600, 645, "", "Physics"));
		// Selects timetable 1 before School starts, so it opens on 1.A.
		kontext().getSharedPreferences(School.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("VYBRANY_UCITEL", 1).commit();
		school = spustitSchool();
	}

	@Test
	public void pridatTydenSKopiiBunek() {
		data();
		// Row 1 adds a week. School answers by opening the properties screen with tyden "0" in the
		// intent.
		R_SubMenu menu = menu(1);
		vratitSchool(menu);
		ShadowActivity.IntentForResult doVlastnosti = shadowOf(school).getNextStartedActivityForResult();
		assertEquals("0", doVlastnosti.intent.getStringExtra("tyden"));
		R_SchoolPreference vlastnosti = spustit(R_SchoolPreference.class, doVlastnosti.intent);
		((EditTextPreference) vlastnosti.findPreference("what")).setText("1.A new");
		shadowOf(school).receiveResult(doVlastnosti.intent, shadowOf(vlastnosti).getResultCode(), shadowOf(vlastnosti).getResultIntent());
		ano(true);
		// Read between the two answers, because the week School shows now decides which cells get
		// copied.
		int tyden = GlobalniData.EVEN_ODD;
		// The second Yes copies the cells into the new week 3. With tyden 1 the copy is Math; with
		// tyden 2 it is Art.
		ano(true);
		assertEquals(3, GlobalniData.EVEN_ODD);
		assertEquals(1, pocet("SELECT count(*) FROM timetables WHERE id = 1 AND even_odd = 3 AND what = '1.A new'"));
		assertEquals(1, pocet("SELECT count(*) FROM data_timetables WHERE id = 1 AND even_odd = 3 AND subject = '" + (tyden == 1 ? "Math" : "Art") + "'"));
		assertTrue(titulek(school).contains("1.A new"));
	}

	@Test
	public void odebratAVyprazdnit() {
		data();
		int tyden = GlobalniData.EVEN_ODD;
		// Two weeks: 2 remove week, 3 remove timetable, 4 remove all, 5 empty week.
		vratitSchool(menu(5));
		// Emptying the shown week deletes its cells but keeps its timetable row.
		ano(true);
		assertEquals(0, pocet("SELECT count(*) FROM data_timetables WHERE id = 1 AND even_odd = " + tyden));
		vratitSchool(menu(2));
		ano(true);
		// Removing one week of 1.A leaves the other week as the only row with id 1.
		assertEquals(0, pocet("SELECT count(*) FROM timetables WHERE id = 1 AND even_odd = " + tyden));
		assertEquals(1, pocet("SELECT count(*) FROM timetables WHERE id = 1"));
		// One week left: 2 remove timetable.
		vratitSchool(menu(2));
		ano(true);
		assertEquals(0, pocet("SELECT count(*) FROM timetables WHERE id = 1"));
		// With 1.A gone, School shows Novak Jan.
		assertTrue(titulek(school).startsWith("Novak Jan"));
		vratitSchool(menu(3));
		ano(true);
		// Removing all asks twice. Afterwards every cell is gone and one timetable row remains.
		ano(true);
		assertEquals(0, pocet("SELECT count(*) FROM data_timetables"));
		assertEquals(1, pocet("SELECT count(*) FROM timetables"));
	}

	@Test
	public void exportXls() throws Exception {
		data();
		R_SubMenu menu = menu(-1);
		// A current export writes one workbook named after the shown timetable and returns its
		// path as KEY_CESTA1.
		R_SubMenuExport export = export(menu, 1, true);
		File jeden = soubor("xls/Timetables/1.A.xls");
		assertEquals(jeden.getPath(), shadowOf(export).getResultIntent().getStringExtra(R_SubMenu.KEY_CESTA1));
		Workbook sesit = Workbook.getWorkbook(jeden);
		String obsah = "";
		// Joins every cell of every sheet with |, so one contains check covers the whole workbook.
		// Both 1.A weeks must appear, and Physics of Novak Jan must not.
		for (Sheet list : sesit.getSheets()) for (int r = 0; r < list.getRows(); r++) for (jxl.Cell c : list.getRow(r)) obsah += c.getContents() + "|";
		assertTrue(obsah, obsah.contains("Math") && obsah.contains("Art") && !obsah.contains("Physics"));

		// An all export writes a main workbook plus one per timetable, named
		// Timetables_<name>.xls. The last sheet of Novak Jan's workbook holds Physics.
		export(menu, 1, false);
		assertTrue(soubor("xls/Timetables/Timetables.xls").isFile());
		Workbook vse = Workbook.getWorkbook(soubor("xls/Timetables/Timetables_Novak Jan.xls"));
		assertTrue(vse.getSheet(vse.getNumberOfSheets() - 1).findCell("Physics") != null);
	}

	@Test
	public void exportCsvSqlDb() throws Exception {
		data();
		R_SubMenu menu = menu(-1);
		export(menu, 2, true);
		assertTrue(Utility.ctiSoubor(soubor("csv/Timetables/1.A.csv").getPath()).contains("Math"));
		// An all export writes the timetables to Timetables.csv and their cells to
		// Timetables_data.csv. It returns the second path as KEY_CESTA2.
		R_SubMenuExport vse = export(menu, 2, false);
		assertTrue(Utility.ctiSoubor(soubor("csv/Timetables/Timetables.csv").getPath()).contains("Novak Jan"));
		String data = Utility.ctiSoubor(soubor("csv/Timetables/Timetables_data.csv").getPath());
		assertTrue(data.contains("Math") && data.contains("Art") && data.contains("Physics"));
		assertEquals(soubor("csv/Timetables/Timetables_data.csv").getPath(), shadowOf(vse).getResultIntent().getStringExtra(R_SubMenu.KEY_CESTA2));

		export(menu, 3, null);
		String sql = Utility.ctiSoubor(soubor("sql/Timetables/Timetables.sql").getPath());
		// Splitting yields one more piece than there are markers, so minus 1 counts the INSERTs.
		// That gives 3 timetable rows (two 1.A weeks and Novak Jan) and 3 cells.
		assertEquals(3, sql.split("INSERT INTO `timetables`").length - 1);
		assertEquals(3, sql.split("INSERT INTO `data_timetables`").length - 1);

		export(menu, 5, null);
		// Reads the copied database file directly. A count of 3 cells shows the whole table was
		// copied.
		SQLiteDatabase kopie = SQLiteDatabase.openDatabase(soubor("db/Timetables/Timetables.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(3, android.database.DatabaseUtils.longForQuery(kopie, "SELECT count(*) FROM data_timetables", null));
		kopie.close();
	}

	@Test
	public void exportHtml() {
		data();
		R_SubMenu menu = menu(-1);
		export(menu, 4, true);
		// HTML pages are named with the week number first, and week 1 of 1.A links to the page of
		// week 2.
		String stranka = Utility.ctiSoubor(soubor("html/Timetables/1_1.A.html").getPath());
		assertTrue(stranka.contains("href=\"school.css\"") && stranka.contains("Math") && stranka.contains("2_1.A.html"));
		// The script, image and stylesheet the pages use are copied beside them.
		assertTrue(soubor("html/Timetables/school.js").isFile() && soubor("html/Timetables/i24_left.png").isFile());
		assertTrue(Utility.ctiSoubor(soubor("html/Timetables/school.css").getPath()).contains(".cell"));
		// An all export adds a page per timetable with a select whose change_TimeTable() handler
		// switches pages. 1_1.A.html is among its options.
		export(menu, 4, false);
		String vse = Utility.ctiSoubor(soubor("html/Timetables/1_Novak Jan.html").getPath());
		assertTrue(vse.contains("change_TimeTable()") && vse.contains("value=\"1_1.A.html\""));
	}

	@Test
	public void poExportuOtevritSdiletAOznameni() {
		data();
		// With export_result on, the export posts notification 100. Once its result is back in the
		// menu, the menu also starts a viewer and a share chooser.
		PreferenceManager.getDefaultSharedPreferences(kontext()).edit().putBoolean("export_result", true).commit();
		R_SubMenu menu = menu(-1);
		R_SubMenuExport export = export(menu, 3, null);
		NotificationManager oznameni = (NotificationManager) kontext().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification zprava = shadowOf(oznameni).getNotification(100);
		// The notification's tap intent targets NotifyMessage, which finishes at once and clears
		// the notification.
		Intent klepnuti = shadowOf(zprava.contentIntent).getSavedIntent();
		assertEquals(NotifyMessage.class.getName(), klepnuti.getComponent().getClassName());
		NotifyMessage zavrit = spustit(NotifyMessage.class, klepnuti);
		assertTrue(zavrit.isFinishing());
		assertEquals(0, shadowOf(oznameni).size());

		// Back ends the export screen, and its result is then passed to the menu by hand.
		export.onBackPressed();
		shadowOf(menu).receiveResult(posledniExport.intent, shadowOf(export).getResultCode(), shadowOf(export).getResultIntent());
		String sql = soubor("sql/Timetables/Timetables.sql").getPath();
		Intent prohlizec = null, vyber = null;
		// Drains every activity started in the app, keeping the last VIEW intent and the last
		// CHOOSER intent.
		for (Intent dalsi; (dalsi = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_VIEW.equals(dalsi.getAction())) prohlizec = dalsi;
			if (Intent.ACTION_CHOOSER.equals(dalsi.getAction())) vyber = dalsi;
		}
		assertEquals("file://" + sql, prohlizec.getDataString());
		// The share intent inside the chooser carries the file path as its subject.
		assertEquals(sql, ((Intent) vyber.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void rozvrhBezBunekSeExportuje() {
		data();
		// Timetable 3 has no cells, yet exporting it must still write both files.
		databaze(rozvrh(3, 1, 2, "R3", ""));
		kontext().getSharedPreferences(School.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("VYBRANY_UCITEL", 3).commit();
		school = spustitSchool();
		R_SubMenu menu = menu(-1);
		export(menu, 1, true);
		assertTrue(soubor("xls/Timetables/R3.xls").isFile());
		export(menu, 4, true);
		assertTrue(soubor("html/Timetables/1_R3.html").isFile());
	}

	@Test
	public void chybaZapisuUkazeChybuMistoOznameni() throws Exception {
		data();
		ulohyNaPozadi();
		R_SubMenu menu = menu(-1);
		NotificationManager oznameni = (NotificationManager) kontext().getSystemService(Context.NOTIFICATION_SERVICE);
		for (int radek : new int[] { 2, 4 }) {
			// A file stands where the export folder should be, so nothing can be written there.
			File slozka = soubor(radek == 2 ? "csv/Timetables" : "html/Timetables");
			slozka.getParentFile().mkdirs();
			slozka.createNewFile();
			// Clears earlier toasts so the latest one belongs to this export.
			ShadowToast.reset();
			export(menu, radek, true);
			// CSV fails while writing and HTML while creating the file, and neither posts a
			// notification.
			assertEquals(radek == 2 ? "Error writing to file" : "Error creating file", ShadowToast.getTextOfLatestToast());
			assertEquals(0, shadowOf(oznameni).size());
		}
	}
}
