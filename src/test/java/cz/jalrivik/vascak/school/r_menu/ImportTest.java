/*
 * Robolectric tests of the import screens. Each test seeds the same three timetables and three
 * cells and exports them with the app itself. It then changes the database or the exported files
 * and imports through More, Import and the file chooser. importovat() answers every dialog with
 * Yes and records each message in dotazy. Results go back to the menu and School only when the
 * import screen has finished. Tests compare the live database with pocet(), the pre-import backup
 * with zaloha(), and errors with log.txt.
 */
package cz.jalrivik.vascak.school.r_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.School;
import cz.jalrivik.vascak.school.ZakladTestu;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.r_soubory.R_Manager;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportTest extends ZakladTestu {

	private School school;
	/** Messages of the dialogs the import showed, in order. */
	private final List<String> dotazy = new ArrayList<String>();
	/** The import screen of the last importovat, and what runs once its file has been chosen. */
	private R_SubMenuImport posledniImport;
	private Runnable poVyberu;

	@Before
	public void asyncPrimo() {
		// Runs background tasks on the calling thread, so an import is complete once idle()
		// returns.
		ShadowPausedAsyncTask.overrideExecutor((Executor) Runnable::run);
	}

	private void data() {
		databaze(rozvrh(1, 1, 1, "1.A", ""), rozvrh(1, 2, 1, "1.A", ""), rozvrh(2, 1, 0, "Novak Jan", ""),
				bunka(1, 1, 1, 480, 525, "Lesson", "Math"), bunka(1, 2, 2, 540, 585, "", "Art"), bunka(2, 1, 3, 600, 645, "", "Physics"));
		kontext().getSharedPreferences(School.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("VYBRANY_UCITEL", 1).commit();
		school = spustitSchool();
	}

	/** Exports with the app itself: row 1 XLS, 2 CSV, 3 SQL, 5 DB; aktualni answers current/all. */
	private void export(int radek, Boolean aktualni) {
		// Started directly with no intent rather than through the menu, so no result has to be
		// passed back.
		R_SubMenuExport export = spustit(R_SubMenuExport.class, null);
		shadowOf(export.getListView()).performItemClick(radek);
		if (aktualni != null) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(aktualni ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		}
		idle();
	}

	/**
	 * From the main screen: More, Import, the row of the type, the file in the file chooser, then
	 * yes to every question; the results go back to the menu and to School.
	 */
	private void importovat(int radek, String soubor) {
		// Clears old dialogs so the loop below starts from none and sees only the dialogs this
		// import shows.
		ShadowAlertDialog.reset();
		school.onOptionsItemSelected(new RoboMenuItem(4));
		ShadowActivity.IntentForResult doMenu = shadowOf(school).getNextStartedActivityForResult();
		R_SubMenu menu = spustit(R_SubMenu.class, doMenu.intent);
		// Import is the second-last row of the menu, just above export.
		shadowOf(menu.getListView()).performItemClick(menu.getListView().getAdapter().getCount() - 2);
		ShadowActivity.IntentForResult doImportu = shadowOf(menu).getNextStartedActivityForResult();
		R_SubMenuImport imp = posledniImport = spustit(R_SubMenuImport.class, doImportu.intent);
		shadowOf(imp.getListView()).performItemClick(radek);
		ShadowActivity.IntentForResult doSpravce = shadowOf(imp).getNextStartedActivityForResult();
		R_Manager spravce = spustit(R_Manager.class, doSpravce.intent);
		GridView mrizka = (GridView) spravce.findViewById(R.id.myGrid);
		ListAdapter polozky = mrizka.getAdapter();
		int pozice = -1;
		// Finds the file by name in the chooser grid. A missing export then fails at the assert
		// with the file's name, not with a wrong click.
		for (int i = 0; i < polozky.getCount(); i++) if (((File) polozky.getItem(i)).getName().equals(soubor)) pozice = i;
		assertTrue(soubor + " is not listed", pozice >= 0);
		mrizka.performItemClick(null, pozice, pozice);
		// Passes the chosen file back to the import screen, which starts reading it and asking its
		// questions.
		shadowOf(imp).receiveResult(doSpravce.intent, shadowOf(spravce).getResultCode(), shadowOf(spravce).getResultIntent());
		idle();
		// Hook for a test to act between the choice and the read, e.g. deleting the file.
		if (poVyberu != null) poVyberu.run();
		dotazy.clear();
		AlertDialog posledni = null;
		// Each Yes may raise the next dialog. The loop stops when the latest dialog is still the
		// one just answered, or after 10 rounds.
		for (int i = 0; i < 10; i++) {
			AlertDialog dotaz = ShadowAlertDialog.getLatestAlertDialog();
			if (dotaz == null || dotaz == posledni) break;
			posledni = dotaz;
			dotazy.add(String.valueOf(shadowOf(dotaz).getMessage()));
			dotaz.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		// Results travel up only if the screens finished, so an import that stopped keeps the menu
		// open.
		if (imp.isFinishing()) {
			shadowOf(menu).receiveResult(doImportu.intent, shadowOf(imp).getResultCode(), shadowOf(imp).getResultIntent());
			if (menu.isFinishing()) shadowOf(school).receiveResult(doMenu.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		}
	}

	private static String log() {
		return Utility.ctiSoubor(GlobalniData.CESTA_SCHOOL + "/log.txt");
	}

	/** Writes text into a cell of the workbook's first sheet. */
	private static void prepsatBunku(File sesit, int sloupec, int radek, String text) throws Exception {
		// Reads the workbook and writes it back over the same file with one cell changed. Column
		// and row are zero-based, so (1, 1) is the second column of the second row.
		WritableWorkbook kniha = Workbook.createWorkbook(sesit, Workbook.getWorkbook(sesit));
		kniha.getSheet(0).addCell(new Label(sloupec, radek, text));
		kniha.write();
		kniha.close();
	}

	/** A count in the backup that the import wrote into school_data. */
	private static long zaloha(String dotaz) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(GlobalniData.CESTA_SCHOOL + "/Timetables_backup.db", null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.longForQuery(db, dotaz, null);
		} finally {
			// Closed in finally so a failing query does not leave the backup open.
			db.close();
		}
	}

	@Test
	public void importXlsDoAktualnihoRozvrhu() {
		data();
		export(1, true);
		// Deletes 1.A's cells so that only the import can bring them back.
		databaze("DELETE FROM data_timetables WHERE id = 1");
		importovat(1, "1.A.xls");
		// The third question names the week to be overwritten.
		assertTrue(dotazy.toString(), dotazy.get(2).contains("1. Week will be overwritten"));
		// Both weeks of 1.A come back: Math and Art.
		assertEquals(2, pocet("SELECT count(*) FROM data_timetables WHERE id = 1"));
		// The backup option is on by default: the database was saved before the import.
		assertTrue(new File(GlobalniData.CESTA_SCHOOL, "Timetables_backup.db").isFile());
		// The cell's view id is the third bunka argument times 1440 plus the fourth. That gives
		// 1440 + 480 for Math in week 1 and 2 * 1440 + 540 for Art in week 2.
		assertTrue(school.findViewById(GlobalniData.EVEN_ODD == 1 ? 1440 + 480 : 2 * 1440 + 540) != null);
	}

	@Test
	public void importXlsVsechRozvrhu() {
		data();
		export(1, false);
		// R99 and the deleted Physics cell make the state before the import differ from the
		// export.
		databaze(rozvrh(9, 1, 2, "R99", ""), "DELETE FROM data_timetables WHERE id = 2");
		importovat(1, "Timetables.xls");
		assertTrue(dotazy.toString(), dotazy.toString().contains("All timetables will be removed") || dotazy.toString().contains("all timetables will be removed"));
		assertTrue(dotazy.toString().contains("Are you sure you want to delete all timetables"));
		// Importing all timetables first removes every one, so R99 is gone and the exported three
		// come back with Physics.
		assertEquals(0, pocet("SELECT count(*) FROM timetables WHERE id = 9"));
		assertEquals(3, pocet("SELECT count(*) FROM timetables"));
		assertEquals(1, pocet("SELECT count(*) FROM data_timetables WHERE id = 2 AND subject = 'Physics'"));
		// The backup holds the database from before the import.
		assertEquals(1, zaloha("SELECT count(*) FROM timetables WHERE id = 9"));
		// The backup holds two cells, Math and Art, because Physics was deleted before the import.
		assertEquals(2, zaloha("SELECT count(*) FROM data_timetables"));
	}

	@Test
	public void importCsvAktualniAPary() {
		data();
		export(2, true);
		// The all export writes Timetables.csv and Timetables_data.csv, and importing
		// Timetables.csv reads both.
		export(2, false);
		databaze("DELETE FROM data_timetables WHERE id = 1");
		importovat(2, "1.A.csv");
		assertEquals(2, pocet("SELECT count(*) FROM data_timetables WHERE id = 1"));

		databaze(rozvrh(9, 1, 2, "R99", ""), "DELETE FROM data_timetables");
		importovat(2, "Timetables.csv");
		assertEquals(0, pocet("SELECT count(*) FROM timetables WHERE id = 9"));
		assertEquals(3, pocet("SELECT count(*) FROM data_timetables"));
		assertEquals(1, zaloha("SELECT count(*) FROM timetables WHERE id = 9"));

		// Without its data file the main CSV cannot be imported, and the first dialog says so.
		new File(GlobalniData.CESTA_SCHOOL, "csv/Timetables/Timetables_data.csv").delete();
		importovat(2, "Timetables.csv");
		assertTrue(dotazy.toString(), dotazy.get(0).contains("File does not exist"));
	}

	@Test
	public void importSqlSChybnymRadkem() {
		data();
		export(3, null);
		File sql = new File(GlobalniData.CESTA_SCHOOL, "sql/Timetables/Timetables.sql");
		// Leaves only Novak Jan and no cells before the import; a dialog mentioning only one
		// record is expected.
		databaze("DELETE FROM data_timetables", "DELETE FROM timetables WHERE id <> 2");
		importovat(3, "Timetables.sql");
		assertTrue(dotazy.toString(), dotazy.toString().contains("only one record"));
		// The backup, taken before the import, holds Novak Jan once.
		assertEquals(1, zaloha("SELECT count(*) FROM timetables WHERE what = 'Novak Jan'"));
		assertEquals(3, pocet("SELECT count(*) FROM timetables"));
		assertEquals(3, pocet("SELECT count(*) FROM data_timetables"));

		// Appends a cell whose day is 9. Its row must be logged and must not reach the table.
		Utility.zapisSoubor(sql.getPath(), Utility.ctiSoubor(sql.getPath())
				+ "INSERT INTO `data_timetables` (id, even_odd, day, time_from, time_to, name, category, bunch, subject, room, teacher, colorbg, colorfg) VALUES (1, 1, 9, '10:00', '10:45', '', '', '', 'Bad', '', '', '#000000', 1);\r\n");
		importovat(3, "Timetables.sql");
		assertTrue(log(), log().contains("day must be between 0 and 6 - 9"));
		// After logging errors, the app opens log.txt in a viewer.
		Intent prohlizec = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("file://" + GlobalniData.CESTA_SCHOOL + "/log.txt", prohlizec.getDataString());
		assertEquals(0, pocet("SELECT count(*) FROM data_timetables WHERE subject = 'Bad'"));
	}

	@Test
	public void obnovitDatabazi() {
		data();
		export(5, null);
		databaze(rozvrh(9, 1, 2, "R99", ""), "DELETE FROM data_timetables");
		// Row 4 restores the database from the chosen .db file after the delete-all question.
		importovat(4, "Timetables.db");
		assertTrue(dotazy.toString(), dotazy.toString().contains("Are you sure you want to delete all timetables"));
		assertEquals(0, pocet("SELECT count(*) FROM timetables WHERE id = 9"));
		assertEquals(3, pocet("SELECT count(*) FROM data_timetables"));
		// School reloads and shows 1.A again.
		assertTrue(titulek(school).contains("1.A"));
		assertEquals(1, zaloha("SELECT count(*) FROM timetables WHERE id = 9"));

		// The chosen file is gone by the time the copy starts.
		File kopie = new File(GlobalniData.CESTA_SCHOOL, "db/Timetables/Timetables.db");
		// Runs after the file is chosen and before the copy, so the read fails and a toast names
		// the path.
		poVyberu = () -> kopie.delete();
		importovat(4, "Timetables.db");
		assertEquals("Error reading file " + kopie.getPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chybaVParuCsvAVSaderXlsZastaviImport() throws Exception {
		data();
		export(1, false);
		export(2, false);
		File hlavni = new File(GlobalniData.CESTA_SCHOOL, "csv/Timetables/Timetables.csv");
		// Sets the third field of Novak Jan's row from 0 to 7, which the log rejects as a row type
		// out of range.
		Utility.zapisSoubor(hlavni.getPath(), Utility.ctiSoubor(hlavni.getPath()).replace("2;1;0;Novak Jan", "2;1;7;Novak Jan"));
		importovat(2, "Timetables.csv");
		assertTrue(log(), log().contains("row type must be between 0 and 2"));

		File clen = new File(GlobalniData.CESTA_SCHOOL, "xls/Timetables/Timetables_1.A.xls");
		// Puts 60 in the second column of the second row of the 1.A workbook. The log then names
		// that file and row 2 for a week out of range.
		prepsatBunku(clen, 1, 1, "60");
		importovat(1, "Timetables.xls");
		assertTrue(log(), log().contains("Timetables_1.A.xls") && log().contains("2. row week must be between 1 and 52"));
		// The valid rows after the wrong one are not listed as wrong.
		assertTrue(log(), !log().contains("Math") && !log().contains("Physics"));
		// The error stops the whole import: there is no week 60, and the three timetables and
		// three cells stay.
		assertEquals(0, pocet("SELECT count(*) FROM data_timetables WHERE even_odd = 60"));
		assertEquals(3, pocet("SELECT count(*) FROM timetables"));
		assertEquals(3, pocet("SELECT count(*) FROM data_timetables"));
	}

	@Test
	public void obrazovkaImportuUkazePosledniId() {
		data();
		TextView id = (TextView) spustit(R_SubMenuImport.class, null).findViewById(R.id.poradi2);
		// 2 is the highest timetable id in the data.
		assertEquals("2", id.getText().toString());
		// The value has room for its text beside the label.
		assertTrue(id.getWidth() - id.getTotalPaddingLeft() - id.getTotalPaddingRight() >= id.getPaint().measureText("2"));
	}

	@Test
	public void chybnySouborNicNeimportuje() {
		data();
		File csv = new File(GlobalniData.CESTA_SCHOOL, "csv/Timetables/1.A.csv");
		csv.getParentFile().mkdirs();
		// A header and four rows, each with one bad field: week, day, time and colour. The log
		// counts the header as row 1, so the bad rows are rows 2 to 5.
		Utility.zapisSoubor(csv.getPath(), "id;even_odd;day;time_from;time_to;name;category;bunch;subject;room;teacher;colorbg;colorfg\r\n"
				+ "1;60;1;08:00;08:45;;;;Week;;;#000000;1\r\n"
				+ "1;1;9;08:00;08:45;;;;Day;;;#000000;1\r\n"
				+ "1;1;1;09:xx;09:45;;;;Time;;;#000000;1\r\n"
				+ "1;1;1;10:00;10:45;;;;Colour;;;#00GG00;1\r\n");
		importovat(2, "1.A.csv");
		String log = log();
		assertTrue(log, log.contains("2. row week must be between 1 and 52"));
		assertTrue(log, log.contains("3. row day must be between 0 and 6"));
		assertTrue(log, log.contains("4. row") && log.contains("Incorrectly formatted time"));
		assertTrue(log, log.contains("5. row Malformed background color"));
		// No row is imported, so the three seeded cells remain.
		assertEquals(3, pocet("SELECT count(*) FROM data_timetables"));
	}

	@Test
	public void sadaXlsSeZdvojenymRadkemZapiseKolizeDoLogu() throws Exception {
		data();
		export(1, false);
		// The main sheet names week 1 of 1.A twice and week 2 not at all.
		File hlavni = new File(GlobalniData.CESTA_SCHOOL, "xls/Timetables/Timetables.xls");
		// The third row now says week 1, so 1.A week 1 appears twice and week 2 is missing.
		prepsatBunku(hlavni, 1, 2, "1");
		importovat(1, "Timetables.xls");
		assertTrue(log(), log().contains("Interferes with previous row id=1, even_odd=1"));
		assertTrue(log(), log().contains("Timetable does not exist id=1, even_odd=2"));
		// Week 2 of 1.A has no cells after the import, while Physics of Novak Jan still imports.
		assertEquals(0, pocet("SELECT count(*) FROM data_timetables WHERE even_odd = 2"));
		assertEquals(1, pocet("SELECT count(*) FROM data_timetables WHERE subject = 'Physics'"));
	}

	@Test
	public void prazdnySouborSqlSeNezasekne() {
		data();
		ulohyNaPozadi();
		File sql = new File(GlobalniData.CESTA_SCHOOL, "sql/Timetables/Empty.sql");
		sql.getParentFile().mkdirs();
		Utility.zapisSoubor(sql.getPath(), "");
		// An empty file must end the import screen rather than leave it waiting.
		importovat(3, "Empty.sql");
		assertTrue(posledniImport.isFinishing());
	}
}
