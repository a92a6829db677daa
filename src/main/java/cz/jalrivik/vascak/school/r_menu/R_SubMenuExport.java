/*
 * Exports the app's timetable data to external storage as XLS, CSV, SQL, HTML or a raw copy of the
 * database file. onCreate reads the export preferences and fills the static row arrays that
 * EfficientAdapter draws. A click on a row goes through exportRozvrh, which checks the storage
 * state and creates the target folders. It then starts ExportNovyTask directly or first asks
 * whether the current timetable or all of them are exported. The task shows the shared
 * ProgressDialog, runs the chosen export off the UI thread and then posts a notification naming
 * the target folder, or a toast with CHYBA, and schedules the notification's removal 60 seconds
 * later. Each export that succeeds sets the activity result with the row position and file paths
 * under R_SubMenu keys.
 */
package cz.jalrivik.vascak.school.r_menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.csvreader.CsvWriter;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.utility.Formatovani;
import cz.jalrivik.vascak.utility.FormatovaniPismo;
import cz.jalrivik.vascak.utility.NotifyMessage;
import cz.jalrivik.vascak.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Blank;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class R_SubMenuExport extends ListActivity {

	// Konstanty
	private final int						xls								= 1;
	/**
	 * Together with xls above, these equal the row positions built in onCreate, where row 0 is the
	 * undo row, so exportRozvrh can switch on the clicked position directly. They are also sent
	 * back as the SUB_MENU_POZICE extra of the result intent.
	 */
	private final int						csv								= 2;
	private final int						sql								= 3;
	private final int						html							= 4;
	private final int						db								= 5;

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int				DIALOG_KEY						= 1;
	/**
	 * Set by onCreateDialog and then read and changed by the task: doInBackground sets its max and
	 * progress, and onProgressUpdate and onPostExecute use it on the UI thread.
	 */
	ProgressDialog							dialog;

	/**
	 * Static so that the static nested EfficientAdapter can read the row titles (DATA) and
	 * subtitles (DATA2) that onCreate fills.
	 */
	private static String[]			DATA;
	private static String[]			DATA2;
	/**
	 * One notification id shared by notifyMe and removenotifyMe, so each new export replaces the
	 * previous notification and the delayed cancel removes whichever notification holds it.
	 */
	private static final int		NOTIFY_ULOZ						= 100;
	private static int[]				DATA_POZICE;

	/**
	 * One Timer for the activity; every finished task schedules one more removal on it.
	 */
	private Timer								timer							= new Timer();

	/**
	 * When true, colours are written as the stored integers; when false they go through
	 * Utility.barvaDoHTML. The SQL column types follow the same choice.
	 */
	private boolean							export_color					= false;
	/**
	 * When true, start and end times are written as the stored values; when false, as formatted
	 * times (XLS DateTime cells, or text from Formatovani.formatujCas).
	 */
	private boolean							export_time						= false;
	/**
	 * Passed to Formatovani.formatujCas for the hour labels and cell tooltips of the HTML export.
	 */
	private boolean							am_pm							= false;
	/**
	 * Pixel width of one hour column in the HTML pages. onCreate sets it to 120 or to 60, and
	 * every HTML width is derived from it.
	 */
	private int									html_width						= 120;

	/**
	 * Each export method assigns a freshly opened adapter here and closes it at the end. The
	 * methods for all timetables close their own adapter before they call the single-timetable
	 * methods, which reassign this field.
	 */
	private R_SchoolDbAdapter		mDbHelper;

	/**
	 * Set to 6 in onCreate before the adapter is built, because EfficientAdapter sizes its icon
	 * array from it when it is constructed.
	 */
	private static int					POCET_DAT;

	/**
	 * Task codes for ExportNovyTask; they are not menu positions. doInBackground hands the code
	 * back unchanged, or -1 when the export fails, and onPostExecute picks its message from it.
	 */
	private static final int		EXPORT_XLS_1					= 1;
	private static final int		EXPORT_XLS_ALL					= 2;
	private static final int		EXPORT_CSV_1					= 3;
	private static final int		EXPORT_CSV_ALL					= 4;

	private static final int		EXPORT_SQL						= 5;

	private static final int		EXPORT_HTML_1					= 6;
	private static final int		EXPORT_HTML_ALL					= 7;

	private static final int		EXPORT_DB						= 8;

	/**
	 * Runs one export per execute call. The Integer parameter is a task code, the String progress
	 * values become the dialog message, and the Integer result is the code or -1.
	 */
	private class ExportNovyTask extends AsyncTask<Integer, String, Integer> {

		/**
		 * Filled with a localized message by whichever export method fails; a new, empty value
		 * comes with each task instance.
		 */
		private String	CHYBA	= "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread. Activity-managed dialogs are built by onCreateDialog on the
			// first showDialog call and reused after that, so progress and max can carry over from
			// an earlier run; that is why every export sets them again.
			R_SubMenuExport.this.showDialog(DIALOG_KEY);
		}

		@Override
		protected Integer doInBackground(Integer... par) {

			// The outcome is written back into par[0], so the same slot carries either the task
			// code or -1 to onPostExecute. An unknown code falls to default and is returned
			// unchanged.
			switch (par[0]) {

				case EXPORT_XLS_1: {
					if (!exportRozvrhXLS_1(GlobalniData.VYBRANY_UCITEL, true, false, ""))
						par[0] = -1;
					break;
				}
				case EXPORT_XLS_ALL: {
					if (!exportRozvrhXLS_all())
						par[0] = -1;
					break;
				}
				case EXPORT_CSV_1: {
					if (!exportRozvrhCSV_1())
						par[0] = -1;
					break;
				}
				case EXPORT_CSV_ALL: {
					if (!exportRozvrhCSV_all())
						par[0] = -1;
					break;
				}
				case EXPORT_HTML_1: {
					// A false return becomes -1, so onPostExecute shows CHYBA instead of the saved
					// notification. Only the export of all HTML pages reports no result.
					boolean prislo = exportRozvrhHTML_1(GlobalniData.VYBRANY_UCITEL, true, false);
					if (!prislo)
						par[0] = -1;
					break;
				}
				case EXPORT_HTML_ALL: {
					exportRozvrhHTML_all();
					break;
				}
				case EXPORT_SQL: {
					if (!exportRozvrhSQL())
						par[0] = -1;
					break;
				}
				case EXPORT_DB: {
					if (!exportRozvrhDB())
						par[0] = -1;
					break;
				}
				default:
					break;

			}// switch

			return par[0];

		}// doInBackground

		@Override
		protected void onProgressUpdate(String... progress) {
			// The message is a timetable name or a label such as NAZEV_TIMETABLES, sent by
			// publishProgress from the worker thread.
			dialog.setMessage(progress[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Each case below names the folder the matching export wrote into. The second argument
			// picks the singular text (true) or the plural text (false).
			dialog.cancel();
			switch (result) {
				case EXPORT_XLS_1: {
					notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/").append(GlobalniData.NAZEV_TIMETABLES)
							.append("/").toString(), true);
					break;
				}
				case EXPORT_XLS_ALL: {
					// Plural, because the export of all timetables writes a summary workbook plus
					// one workbook per timetable.
					notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/").append(GlobalniData.NAZEV_TIMETABLES)
							.append("/").toString(), false);
					break;
				}
				case EXPORT_CSV_1: {
					notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/").append(GlobalniData.NAZEV_TIMETABLES)
							.append("/").toString(), true);
					break;
				}
				case EXPORT_CSV_ALL: {
					notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/").append(GlobalniData.NAZEV_TIMETABLES)
							.append("/").toString(), false);
					break;
				}
				case EXPORT_HTML_1: {
					notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/html/").append(GlobalniData.NAZEV_TIMETABLES)
							.append("/").toString(), true);
					break;
				}
				case EXPORT_HTML_ALL: {
					notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/html/").append(GlobalniData.NAZEV_TIMETABLES)
							.append("/").toString(), false);
					break;
				}
				case EXPORT_SQL: {
					// The SQL export writes a single file for all timetables, hence the singular
					// text.
					notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/sql/").append(GlobalniData.NAZEV_TIMETABLES)
							.append("/").toString(), true);
					break;
				}
				case EXPORT_DB: {
					notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/db/").append(GlobalniData.NAZEV_TIMETABLES)
							.append("/").toString(), false);
					break;
				}
				// Reached from every export but the one of all HTML pages.
				case -1: {
					Toast.makeText(getApplicationContext(), CHYBA, Toast.LENGTH_LONG).show();
					break;
				}
				default:
					break;
			}

			// Scheduled for every outcome, including -1 and unknown codes. The TimerTask runs on
			// the Timer thread 60000 ms later and cancels NOTIFY_ULOZ.
			TimerTask task = new TimerTask() {
				public void run() {
					removenotifyMe();
				}
			};
			timer.schedule(task, 60000);

			dialog.dismiss();

		}// public void onPostExecute

		// exportRozvrhXLS_1
		private boolean exportRozvrhXLS_1(int id, boolean otevrit, boolean vsechny, String poradi) {

			// Writes timetable id to an .xls workbook with one sheet per week. vsechny marks a
			// call from exportRozvrhXLS_all: the file name then starts with NAZEV_TIMETABLES plus
			// poradi, and progress runs on the secondary bar. Otherwise the name gets a suffix
			// from Utility.dejNovyNazev. otevrit decides whether the activity result is set. barvy
			// maps each stored background colour to its JXL palette index.
			TreeMap<Integer, Integer> barvy = new TreeMap<Integer, Integer>();

			mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
			mDbHelper.open();

			String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/").append(GlobalniData.NAZEV_TIMETABLES)
					.append("/").toString();
			// The timetable name, after Utility.toAscii, becomes part of the file name.
			String nazev = mDbHelper.dejNazevRozvrhu(id);
			nazev = Utility.toAscii(nazev);

			// With vsechny, every workbook of one run shares the same poradi, giving
			// NAZEV_TIMETABLES + poradi + "_" + name. Otherwise the name is followed by the suffix
			// that dejNovyNazev returns for this folder and extension.
			if (vsechny)	{
				nazev = new StringBuffer(GlobalniData.NAZEV_TIMETABLES).append(poradi)
						.append("_").append(nazev).toString();
			}
			else	{
				nazev = new StringBuffer(nazev).append(Utility.dejNovyNazev(cesta, nazev, "xls")).toString();	
			}
			cesta = new StringBuffer(cesta).append(nazev).append(".xls").toString();

			// The unnumbered name, before the suffix or prefix was added, is not what is shown;
			// the message is the final file name without ".xls".
			publishProgress(nazev);
			// The secondary bar starts at max - prekryv and advances by prirustek per cell, and
			// prirustek * cells never exceeds prekryv. For example, with 30 cells and prekryv 100
			// it goes from max - 100 to max - 10.
			int pokrok = dialog.getProgress();
			int pocet_bunek = mDbHelper.dejPocetBunekRozvrhu(id);
			int prekryv = Utility.dejNasobekVetsiNez(dialog.getMax() - pokrok, pocet_bunek);

			pokrok = dialog.getMax() - prekryv;

			// This is integer division, so Math.round has nothing to round. With prekryv 100 and
			// 30 cells the step is 3. A timetable without cells divides by 1 and has no step to take.
			int prirustek = Math.round(prekryv / Math.max(pocet_bunek, 1));

			// In single mode the primary bar is reset and counts this timetable's cells one by
			// one; in the export of all timetables it keeps counting from where the caller left
			// it.
			if (vsechny)	{
				dialog.setSecondaryProgress(pokrok);
			}
			else	{
				dialog.setProgress(0);
				dialog.setMax(pocet_bunek);
			}

			// The workbook locale comes from the app's global locale setting.
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(GlobalniData.locale);

			try {

				WritableWorkbook workbook = Workbook.createWorkbook(new File(cesta), ws);

				WritableFont wft = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
				WritableFont wf = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);

				WritableCellFormat cft = new WritableCellFormat(wft);
				WritableCellFormat cf = new WritableCellFormat(wf);
				WritableCellFormat cfn = new WritableCellFormat(NumberFormats.INTEGER);
				WritableCellFormat cfd = new WritableCellFormat(DateFormats.FORMAT7);

				// Palette slots 9 and 10 are set to black and white and are used only as font
				// colours: cursor column 12 equal to 1 picks slot 9, any other value picks slot
				// 10.
				int index = 9;
				workbook.setColourRGB(Colour.getInternalColour(index), 0, 0, 0);
				index++;
				workbook.setColourRGB(Colour.getInternalColour(index), 255, 255, 255);

				Cursor cursor = mDbHelper.odeslatVsechnyBarvyJednohoRozvrhu(id);
				boolean tvoritIndex = true;
				// Each colour row takes the next slot from 11 on. When the index reaches 57 it
				// wraps to 11 and redefining stops, so the 47th colour and every later one share a
				// slot that already holds an earlier colour's RGB.
				while (cursor.moveToNext()) {

					index++;

					if (index == 57) {
						index = 11;
						tvoritIndex = false;
					}

					if (tvoritIndex)
						workbook.setColourRGB(Colour.getInternalColour(index), Color.red(cursor.getInt(0)),
								Color.green(cursor.getInt(0)), Color.blue(cursor.getInt(0)));

					// If the cursor repeats a colour, the later slot replaces the earlier one in
					// barvy.
					barvy.put(cursor.getInt(0), index);

				}

				cursor.close();

				// Week numbers come back '#'-separated, for example "1#2". Each part must parse as
				// an integer, because it is used as the week below.
				String poleTydnu = mDbHelper.zjistitTydny(id);
				String[] spole_tydnu = poleTydnu.split("#");

				for (int i = 0; i < spole_tydnu.length; i++) {

					// Inserting each new sheet at index 0 puts the sheets in reverse order of the
					// week list, so the last week's sheet comes first.
					WritableSheet sheet = workbook.createSheet(spole_tydnu[i] + ". " + getResources().getString(R.string.week), 0);

					// Header labels go in row 0; data rows start at row 1 because row is
					// incremented before each use.
					sheet.addCell(new Label(0, 0, "id", cft));
					sheet.addCell(new Label(1, 0, "even_odd", cft));
					sheet.addCell(new Label(2, 0, "day", cft));
					sheet.addCell(new Label(3, 0, "time_from", cft));
					sheet.addCell(new Label(4, 0, "time_to", cft));
					sheet.addCell(new Label(5, 0, "name", cft));
					sheet.addCell(new Label(6, 0, "category", cft));
					sheet.addCell(new Label(7, 0, "bunch", cft));
					sheet.addCell(new Label(8, 0, "subject", cft));
					sheet.addCell(new Label(9, 0, "room", cft));
					sheet.addCell(new Label(10, 0, "teacher", cft));
					sheet.addCell(new Label(11, 0, "colorbg", cft));
					sheet.addCell(new Label(12, 0, "colorfg", cft));

					// Cursor columns 0 to 12 match the header columns written above.
					cursor = mDbHelper.odeslatVsechnaDataRozvrhuJednohoRozvrhu(id, Integer.parseInt(spole_tydnu[i]));

					int row = 0;

					while (cursor.moveToNext()) {

						// Progress moves by one step per cell in both modes; in the export of all
						// timetables the secondary bar also moves by prirustek.
						if (vsechny)	{
							dialog.incrementSecondaryProgressBy(prirustek);
							dialog.incrementProgressBy(1);
						}
						else	{
							dialog.incrementProgressBy(1);
						}						

						row++;

						// The formats are rebuilt for every row because each row has its own font
						// colour and background. The row's colour must be one of those loaded into
						// barvy, since a missing key gives null, and null cannot be unboxed for
						// getInternalColour.
						int barva = cursor.getInt(11);
						WritableFont wf1 = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
						if (cursor.getInt(12) == 1) wf1.setColour(Colour.getInternalColour(9));
						else
							wf1.setColour(Colour.getInternalColour(10));
						cf = new WritableCellFormat(wf1);
						cfn = new WritableCellFormat(NumberFormats.INTEGER);
						cfd = new WritableCellFormat(DateFormats.FORMAT7);
						cfn.setFont(wf1);
						cfd.setFont(wf1);
						cf.setBackground(Colour.getInternalColour(barvy.get(barva)));
						cfd.setBackground(Colour.getInternalColour(barvy.get(barva)));
						cfn.setBackground(Colour.getInternalColour(barvy.get(barva)));

						sheet.addCell(new jxl.write.Number(0, row, cursor.getInt(0), cfn));
						sheet.addCell(new jxl.write.Number(1, row, cursor.getInt(1), cfn));
						sheet.addCell(new jxl.write.Number(2, row, cursor.getInt(2), cfn));

						// Columns 3 and 4 are either the stored integers, formatted as whole
						// numbers, or DateTime cells built by Formatovani.intToDate with the
						// FORMAT7 date format.
						if (export_time)	{
							sheet.addCell(new jxl.write.Number(3, row, cursor.getInt(3), cfn));
							sheet.addCell(new jxl.write.Number(4, row, cursor.getInt(4), cfn));
						}
						else	{
							sheet.addCell(new DateTime(3, row, Formatovani.intToDate(cursor.getInt(3)), cfd));
							sheet.addCell(new DateTime(4, row, Formatovani.intToDate(cursor.getInt(4)), cfd));
						}						

						// Text columns 5 to 10 write a null or empty value as a Blank cell, so the
						// cell still carries the row's background and font.
						for (int k = 5; k < 11; k++) {
							String prazdny = cursor.getString(k);
							if (prazdny == null)	{
								sheet.addCell(new Blank(k, row, cf));
							}
							else
								if (prazdny.compareTo("") == 0)	{
									sheet.addCell(new Blank(k, row, cf));
								}
								else	{
									sheet.addCell(new Label(k, row, prazdny, cf));
								}
						}

						// colorbg is the stored value as text when export_color is set, and the
						// barvaDoHTML form otherwise; colorfg always goes as its stored text.
						if (export_color)
							sheet.addCell(new Label(11, row, cursor.getString(11), cf));
						else
							sheet.addCell(new Label(11, row, Utility.barvaDoHTML(cursor.getInt(11)), cf));

						sheet.addCell(new Label(12, row, cursor.getString(12), cf));

					}// while cursor
					cursor.close();

				}// for i

				// The cells reach the file only through write(); close() then releases the
				// workbook.
				workbook.write();
				workbook.close();

			}// try
			catch (IOException e) {
				// CHYBA is chosen by exception type: unknown_error for I/O and
				// error_writing_to_file for a JXL write failure. The helper is closed before
				// returning false.
				CHYBA = getResources().getString(R.string.unknown_error);
				mDbHelper.close();
				return false;
			}
			catch (WriteException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				mDbHelper.close();
				return false;
			}

			mDbHelper.close();

			// Only the caller that asked to open the file sets the result. KEY_CESTA2 stays empty
			// because a single file was written.
			if (otevrit)	{
				Intent intent = new Intent();
				intent.putExtra(R_SubMenu.SUB_MENU_POZICE, xls);
				intent.putExtra(R_SubMenu.KEY_CESTA1, cesta);
				intent.putExtra(R_SubMenu.KEY_CESTA2, "");
				setResult(RESULT_OK, intent);
			}

			return true;

		}// exportRozvrhXLS_1

		/**
		 * Writes a summary workbook with one sheet for the timetables table, then one workbook per
		 * distinct timetable id through exportRozvrhXLS_1 in all-timetables mode. The same poradi
		 * is used throughout, so every file of one run carries the same number.
		 */
		private boolean exportRozvrhXLS_all() {

			TreeMap<Integer, Integer> barvy = new TreeMap<Integer, Integer>();

			String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/").append(GlobalniData.NAZEV_TIMETABLES)
					.append("/").toString();

			// Computed once here and passed down, so the summary workbook and the per-timetable
			// workbooks share one number.
			String poradi = Utility.dejNovyNazev(cesta, GlobalniData.NAZEV_TIMETABLES, "xls");

			publishProgress(GlobalniData.NAZEV_TIMETABLES);

			cesta = new StringBuffer(cesta).append(GlobalniData.NAZEV_TIMETABLES).append(poradi).append(".xls")
					.toString();

			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(GlobalniData.locale);

			try {

				Set<Integer> rozvrhy = new HashSet<Integer>();

				WritableWorkbook workbook = Workbook.createWorkbook(new File(cesta), ws);

				WritableFont wft = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
				WritableFont wf = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);

				WritableCellFormat cft = new WritableCellFormat(wft);
				WritableCellFormat cf = new WritableCellFormat(wf);
				WritableCellFormat cfn = new WritableCellFormat(NumberFormats.INTEGER);
				WritableCellFormat cfd = new WritableCellFormat(DateFormats.FORMAT7);

				mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
				mDbHelper.open();

				dialog.setProgress(0);
				dialog.setSecondaryProgress(0);
				// The primary bar's max is every cell plus every timetable row. This loop adds one
				// per timetable row and exportRozvrhXLS_1 adds one per cell, so the total fits the
				// max.
				dialog.setMax(mDbHelper.dejPocetBunekRozvrhu() + mDbHelper.dejPocetRozvrhu());

				int index = 9;

				workbook.setColourRGB(Colour.getInternalColour(index), 0, 0, 0);
				index++;
				workbook.setColourRGB(Colour.getInternalColour(index), 255, 255, 255);

				// Same palette scheme as in exportRozvrhXLS_1, but over the colours of all
				// timetables, with the same wrap at index 57.
				Cursor cursor = mDbHelper.odeslatVsechnyBarvyRozvrhu();
				boolean tvoritIndex = true;
				while (cursor.moveToNext()) {

					index++;

					if (index == 57) {
						index = 11;
						tvoritIndex = false;
					}

					if (tvoritIndex)
						workbook.setColourRGB(Colour.getInternalColour(index), Color.red(cursor.getInt(0)),
								Color.green(cursor.getInt(0)), Color.blue(cursor.getInt(0)));

					barvy.put(cursor.getInt(0), index);

				}

				cursor.close();

				// Vypis z tabulky

				mDbHelper.close();

				// Cursor columns 0 to 8 follow the order of the header labels below, as the column
				// list further down shows.
				WritableSheet sheet = workbook.createSheet(getResources().getString(R.string.TimeTable), 0);

				sheet.addCell(new Label(0, 0, "id", cft));
				sheet.addCell(new Label(1, 0, "even_odd", cft));
				sheet.addCell(new Label(2, 0, "type", cft));
				sheet.addCell(new Label(3, 0, "what", cft));
				sheet.addCell(new Label(4, 0, "page", cft));
				sheet.addCell(new Label(5, 0, "colorbg", cft));
				sheet.addCell(new Label(6, 0, "colorfg", cft));
				sheet.addCell(new Label(7, 0, "image", cft));
				sheet.addCell(new Label(8, 0, "favorite", cft));

				int row = 0;

				// The helper was closed after reading the colours and is reopened on the same
				// object before the rows are read.
				mDbHelper.open();

				cursor = mDbHelper.odeslatVsechnyRozvrhy();

				while (cursor.moveToNext()) {

					dialog.incrementProgressBy(1);

					row++;

					// As in exportRozvrhXLS_1, the row's colour must be in barvy, or unboxing the
					// null result fails.
					int barva = cursor.getInt(5);
					WritableFont wf1 = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
					if (cursor.getInt(6) == 1)
						wf1.setColour(Colour.getInternalColour(9));
					else
						wf1.setColour(Colour.getInternalColour(10));
					cf = new WritableCellFormat(wf1);
					cfn = new WritableCellFormat(NumberFormats.INTEGER);
					cfd = new WritableCellFormat(DateFormats.FORMAT7);
					cfn.setFont(wf1);
					cfd.setFont(wf1);
					cf.setBackground(Colour.getInternalColour(barvy.get(barva)));
					cfd.setBackground(Colour.getInternalColour(barvy.get(barva)));
					cfn.setBackground(Colour.getInternalColour(barvy.get(barva)));

					// 'id integer NOT NULL', 0
					// 'even_odd integer , ' + 1
					// 'type integer , ' + 2
					// 'what text NOT NULL, ' + 3
					// 'page text, ' + 4
					// 'colorbg integer, ' + 5
					// 'colorfg integer, ' + 6
					// 'image text, ' + 7
					// 'favorite integer, ' + 8
					int id = cursor.getInt(0);
					int even_odd = cursor.getInt(1);

					sheet.addCell(new jxl.write.Number(0, row, id, cfn));
					sheet.addCell(new jxl.write.Number(1, row, even_odd, cfn));
					sheet.addCell(new jxl.write.Number(2, row, cursor.getInt(2), cfn));

					String prazdny;

					for (int k = 3; k < 5; k++) {
						prazdny = cursor.getString(k);
						if (prazdny == null)	{
							sheet.addCell(new Blank(k, row, cf));
						}
						else
							if (prazdny.compareTo("") == 0)	{
								sheet.addCell(new Blank(k, row, cf));
							}
							else	{
								sheet.addCell(new Label(k, row, prazdny, cf));
							}
					}

					if (export_color)
						sheet.addCell(new Label(5, row, cursor.getString(5), cf));
					else
						sheet.addCell(new Label(5, row, Utility.barvaDoHTML(cursor.getInt(5)), cf));

					sheet.addCell(new jxl.write.Number(6, row, cursor.getInt(6), cfn));

					prazdny = cursor.getString(7);
					if (prazdny == null)	{
						sheet.addCell(new Blank(7, row, cf));
					}
					else
						if (prazdny.compareTo("") == 0)	{
							sheet.addCell(new Blank(7, row, cf));
						}
						else	{
							sheet.addCell(new Label(7, row, prazdny, cf));
						}

					prazdny = cursor.getString(8);
					if (prazdny == null)	{
						sheet.addCell(new Blank(8, row, cf));
					}
					else
						if (prazdny.compareTo("") == 0)	{
							sheet.addCell(new Blank(8, row, cf));
						}
						else	{
							sheet.addCell(new Label(8, row, prazdny, cf));
						}

					// A timetable can have several rows, one per even_odd, so the set keeps each
					// id once. HashSet iteration order is unspecified, so the per-timetable
					// workbooks are written in no defined order.
					if (!rozvrhy.contains(id))	{
						rozvrhy.add(id);
					}

				}
				cursor.close();
				// The summary workbook is finished and the helper closed before the loop, because
				// exportRozvrhXLS_1 reassigns mDbHelper to its own adapter.
				mDbHelper.close();
				workbook.write();
				workbook.close();

				List<Integer> listRozvrhy = new ArrayList<Integer>(rozvrhy);

				for (int k = 0; k < listRozvrhy.size(); k++) {
					exportRozvrhXLS_1(listRozvrhy.get(k), false, true, poradi);
				}

			}// try
			catch (IOException e) {
				CHYBA = getResources().getString(R.string.unknown_error);
				return false;
			}
			catch (WriteException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}			

			// The result points at the summary workbook; the per-timetable calls ran with otevrit
			// false.
			Intent intent = new Intent();
			intent.putExtra(R_SubMenu.SUB_MENU_POZICE, xls);
			intent.putExtra(R_SubMenu.KEY_CESTA1, cesta);
			intent.putExtra(R_SubMenu.KEY_CESTA2, "");
			setResult(RESULT_OK, intent);

			return true;

		}// exportRozvrhXLS_all

		// exportRozvrhCSV_1
		private boolean exportRozvrhCSV_1() {

			// Writes the selected timetable (GlobalniData.VYBRANY_UCITEL) to one
			// semicolon-separated UTF-8 file with a header record.
			mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
			mDbHelper.open();

			CsvWriter writer = null;

			String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/").append(GlobalniData.NAZEV_TIMETABLES)
					.append("/").toString();

			// Used in the file name as returned, without the toAscii step that the XLS and HTML
			// exports apply.
			String nazev = mDbHelper.dejNazevRozvrhu(GlobalniData.VYBRANY_UCITEL);

			publishProgress(nazev);

			dialog.setSecondaryProgress(0);
			dialog.setProgress(0);

			// The primary bar counts this timetable's cells, one per record.
			dialog.setMax(mDbHelper.dejPocetBunekRozvrhu(GlobalniData.VYBRANY_UCITEL));

			cesta = new StringBuffer(cesta).append(nazev).append(Utility.dejNovyNazev(cesta, nazev, "csv")).append(".csv")
					.toString();

			try {
				// A semicolon delimiter over a UTF-8 stream; '#' is the comment character
				// CsvWriter uses for writeComment.
				writer = new CsvWriter(
						new PrintWriter(
						new OutputStreamWriter(new FileOutputStream(cesta), Charset.forName("UTF-8"))), ';');

				writer.setComment('#');

				String[] jmeno = { "id", "even_odd", "day", "time_from", "time_to", "name", "category", "bunch", "subject",
						"room", "teacher", "colorbg", "colorfg" };
				writer.writeRecord(jmeno, false);

				Cursor cursor = mDbHelper
						.odeslatVsechnaDataRozvrhuJednohoRozvrhu(GlobalniData.VYBRANY_UCITEL);
				while (cursor.moveToNext()) {

					dialog.incrementProgressBy(1);

					String barva;
					String cas1, cas2;

					// Colour and time columns are replaced according to the preferences; every
					// other column is written as the cursor's text.
					if (export_color)
						barva = cursor.getString(11);
					else
						barva = Utility.barvaDoHTML(cursor.getInt(11));

					if (export_time)	{
						cas1 = cursor.getString(3);
						cas2 = cursor.getString(4);
					}
					else	{
						cas1 = Formatovani.formatujCas(cursor.getInt(3), false);
						cas2 = Formatovani.formatujCas(cursor.getInt(4), false);
					}

					// The order matches the header jmeno, column for column.
					String[] data = { cursor.getString(0), cursor.getString(1), cursor.getString(2), cas1, cas2,
							cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
							cursor.getString(9), cursor.getString(10), barva, cursor.getString(12) };
					writer.writeRecord(data, false);

				}// while cursor

				cursor.close();

			}// try
			catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				mDbHelper.close();
				return false;
			}// catch
			finally {
				// Closing in finally releases the file on both the success path and the failure
				// path.
				if (writer != null) {
					writer.close();
				}
			}// finally

			mDbHelper.close();

			Intent intent = new Intent();
			intent.putExtra(R_SubMenu.SUB_MENU_POZICE, csv);
			intent.putExtra(R_SubMenu.KEY_CESTA1, cesta);
			intent.putExtra(R_SubMenu.KEY_CESTA2, "");
			setResult(RESULT_OK, intent);
			return true;

		}// exportRozvrhCSV_1

		/**
		 * Writes two CSV files with the same number: cesta1 for the timetables table and cesta2,
		 * named with the localized R.string.data text, for the cell data. In the second file, '#'
		 * comment lines separate each timetable and week.
		 */
		private boolean exportRozvrhCSV_all() {

			String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/").append(GlobalniData.NAZEV_TIMETABLES)
					.append("/").toString();

			// One number for both files, so cesta1 and cesta2 belong together.
			String poradi = Utility.dejNovyNazev(cesta, GlobalniData.NAZEV_TIMETABLES, "csv");

			CsvWriter writer = null;

			mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
			mDbHelper.open();

			dialog.setProgress(0);
			dialog.setSecondaryProgress(0);

			publishProgress(GlobalniData.NAZEV_TIMETABLES);
			// One step per timetable row in the first file and one per cell in the second,
			// matching the max.
			dialog.setMax(mDbHelper.dejPocetBunekRozvrhu() + mDbHelper.dejPocetRozvrhu());

			// Maps id to the what column, so the second file can label its groups. A later row
			// with the same id replaces the earlier text.
			TreeMap<Integer, String> rozvrhy = new TreeMap<Integer, String>();

			String cesta1 = new StringBuffer(cesta).append(GlobalniData.NAZEV_TIMETABLES).append(poradi).append(".csv")
					.toString();

			String cesta2 = new StringBuffer(cesta).append(GlobalniData.NAZEV_TIMETABLES).append("_")
					.append(getResources().getString(R.string.data)).append(poradi).append(".csv").toString();

			try {
				writer = new CsvWriter(new PrintWriter(
						new OutputStreamWriter(new FileOutputStream(cesta1), Charset.forName("UTF-8"))), ';');

				writer.setComment('#');

				String[] jmeno = { "id", "even_odd", "type", "what", "page", "colorbg", "colorfg", "image", "favorite" };
				writer.writeRecord(jmeno, false);

				Cursor cursor = mDbHelper.odeslatVsechnyRozvrhy();
				while (cursor.moveToNext()) {

					dialog.incrementProgressBy(1);

					String barva;

					if (export_color)
						barva = cursor.getString(5);
					else
						barva = Utility.barvaDoHTML(cursor.getInt(5));

					String[] data = { cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
							cursor.getString(4), barva, cursor.getString(6), cursor.getString(7), cursor.getString(8) };
					writer.writeRecord(data, false);

					// Filled while the first file is written, because the second pass reads only
					// the data table.
					rozvrhy.put(cursor.getInt(0), cursor.getString(3));

				}// while

				cursor.close();

			}// try
			catch (IOException e) {
				CHYBA = getString(R.string.error_writing_to_file);
				mDbHelper.close();
				return false;
			}// catch
			finally {
				if (writer != null) {
					writer.close();
				}
			}// finally

			// Switches the dialog message to the data file before the second pass.
			publishProgress(GlobalniData.NAZEV_TIMETABLES + " " + getResources().getString(R.string.data));

			// Vypis z tabulky DATA
			try {
				writer = new CsvWriter(new PrintWriter(
						new OutputStreamWriter(new FileOutputStream(cesta2), Charset.forName("UTF-8"))), ';');

				writer.setComment('#');

				String[] jmeno = { "id", "even_odd", "day", "time_from", "time_to", "name", "category", "bunch", "subject",
						"room", "teacher", "colorbg", "colorfg" };
				writer.writeRecord(jmeno, false);

				Cursor cursor = mDbHelper.odeslatVsechnaDataRozvrhu();
				int id = -1;
				int even_odd = -1;
				while (cursor.moveToNext()) {

					// A comment "what even_odd" is written whenever id or even_odd changes from
					// the previous row; starting both at -1 makes the first row always get one.
					// Rows must come grouped by id and even_odd to get one comment per group. For
					// example, rows (1,0), (1,0), (1,1), (2,0) produce three comments.
					if (id != cursor.getInt(0) || even_odd != cursor.getInt(1))	{
						writer.writeComment(rozvrhy.get(cursor.getInt(0)) + " " + cursor.getString(1));
						id = cursor.getInt(0);
						even_odd = cursor.getInt(1);
					}

					dialog.incrementProgressBy(1);

					String barva;
					String cas1, cas2;

					if (export_color)
						barva = cursor.getString(11);
					else
						barva = Utility.barvaDoHTML(cursor.getInt(11));													

					if (export_time)	{
						cas1 = cursor.getString(3);
						cas2 = cursor.getString(4);
					}
					else	{
						cas1 = Formatovani.formatujCas(cursor.getInt(3), false);
						cas2 = Formatovani.formatujCas(cursor.getInt(4), false);
					}

					String[] data = { cursor.getString(0), cursor.getString(1), cursor.getString(2), cas1, cas2,
							cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
							cursor.getString(9), cursor.getString(10), barva, cursor.getString(12) };
					writer.writeRecord(data, false);

				}// while cursor
				
				cursor.close();
				
			}// try
			catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				mDbHelper.close();
				return false;
			}// catch
			finally {
				if (writer != null)
					writer.close();
			}// finally

			// The helper stays open across both passes and is closed only after the second file
			// succeeds.
			mDbHelper.close();

			// Both paths are returned, so the caller receives the pair of files.
			Intent intent = new Intent();
			intent.putExtra(R_SubMenu.SUB_MENU_POZICE, csv);
			intent.putExtra(R_SubMenu.KEY_CESTA1, cesta1);
			intent.putExtra(R_SubMenu.KEY_CESTA2, cesta2);
			setResult(RESULT_OK, intent);
			return true;

		}// exportRozvrhCSV_all

		// exportRozvrhSQL
		private boolean exportRozvrhSQL() {

			String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/sql/").append(GlobalniData.NAZEV_TIMETABLES)
					.append("/").toString();

			// The number returned for the sql folder; the file becomes NAZEV_TIMETABLES + number +
			// ".sql".
			String poradi = Utility.dejNovyNazev(cesta, GlobalniData.NAZEV_TIMETABLES, "sql");

			mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
			mDbHelper.open();

			dialog.setSecondaryProgress(0);
			dialog.setProgress(0);

			publishProgress(GlobalniData.NAZEV_TIMETABLES);

			// One progress step per timetable row and per cell row, over both INSERT loops.
			dialog.setMax(mDbHelper.dejPocetBunekRozvrhu() + mDbHelper.dejPocetRozvrhu());

			cesta = new StringBuffer(cesta).append(GlobalniData.NAZEV_TIMETABLES).append(poradi).append(".sql")
					.toString();

			File file = new File(cesta);
			try {
				file.createNewFile();
			}// try
			catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_creating_file);

				return false;
			}
			// Strings are written with getBytes(), that is in the platform default charset, which
			// on Android is UTF-8.
			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(file);

				// The resource text follows the "-- SQLite - Android" comment on the same line,
				// with no separator.
				fos.write("-- SQLite - Android".getBytes());

				fos.write(getResources().getString(R.string.table_timetables).getBytes());

				fos.write("\r\n\r\n".getBytes());

				fos.write("CREATE TABLE\r\n".getBytes());
				fos.write("IF NOT EXISTS `timetables` (\r\n".getBytes());
				fos.write("`id` INTEGER NOT NULL,\r\n".getBytes());
				fos.write("`even_odd` INTEGER,\r\n".getBytes());
				fos.write("`type` INTEGER,\r\n".getBytes());
				fos.write("`what` text NOT NULL,\r\n".getBytes());
				fos.write("`page` text,\r\n".getBytes());

				String barva;

				// The column type follows the colour format of the INSERTs: INTEGER for the stored
				// value, text for the quoted barvaDoHTML string.
				if (export_color)
					barva = "`colorbg` INTEGER,\r\n";
				else
					barva = "`colorbg` text,\r\n";

				fos.write(barva.getBytes());
				fos.write("`colorfg` INTEGER,\r\n".getBytes());
				fos.write("`image` text,\r\n".getBytes());
				fos.write("`favorite` INTEGER,\r\n".getBytes());
				fos.write("PRIMARY KEY (`id`, `even_odd`));\r\n".getBytes());

				fos.write("\r\n\r\n".getBytes());

				fos.write("/* SQL".getBytes());

				fos.write(getResources().getString(R.string.table_timetables).getBytes());

				fos.write("\r\n\r\n".getBytes());

				fos.write("CREATE TABLE\r\n".getBytes());
				fos.write("IF NOT EXISTS `timetables` (\r\n".getBytes());
				fos.write("`id` int(10) NOT NULL,\r\n".getBytes());
				fos.write("`even_odd` tinyint(10),\r\n".getBytes());
				fos.write("`type` tinyint(10),\r\n".getBytes());
				fos.write("`what` varchar(64) NOT NULL,\r\n".getBytes());
				fos.write("`page` varchar(128),\r\n".getBytes());

				if (export_color)
					barva = "`colorbg` int(10),\r\n";
				else
					barva = "`colorbg` char(7),\r\n";

				fos.write(barva.getBytes());

				fos.write("`colorfg` tinyint(10),\r\n".getBytes());
				fos.write("`image` varchar(128),\r\n".getBytes());
				fos.write("`favorite` tinyint(10),\r\n".getBytes());
				fos.write("PRIMARY KEY (`id`, `even_odd`));\r\n".getBytes());
				fos.write("*/".getBytes());

				fos.write("\r\n".getBytes());

				// Primary key (id, even_odd) in the CREATE statements, so one timetable can have a
				// row per even_odd value.
				Cursor cursor = mDbHelper.odeslatVsechnyRozvrhy();

				while (cursor.moveToNext()) {

					// The raw colour is written unquoted; the barvaDoHTML form is wrapped in
					// single quotes by hand.
					if (export_color)	{
						barva = cursor.getString(5);
					}
					else	{
						barva = "'" + Utility.barvaDoHTML(cursor.getInt(5)) + "'";
					}

					dialog.incrementProgressBy(1);

					// Numeric columns are appended as the cursor's text. Text columns go through
					// DatabaseUtils.sqlEscapeString, which quotes them and doubles any single
					// quote inside, for example O'Neil becomes 'O''Neil'.
					String vlozit = new StringBuffer("INSERT INTO `timetables` (id, even_odd, type, what, page, colorbg, colorfg, image, favorite) VALUES (")
							.append(cursor.getString(0)).append(", ")
							.append(cursor.getString(1)).append(", ")
							.append(cursor.getString(2)).append(", ")
							.append(DatabaseUtils.sqlEscapeString(cursor.getString(3))).append(", ")
							.append(DatabaseUtils.sqlEscapeString(cursor.getString(4))).append(", ")
							.append(barva).append(", ")
							.append(cursor.getString(6)).append(", ")
							.append(DatabaseUtils.sqlEscapeString(cursor.getString(7))).append(", ")
							.append(cursor.getString(8)).append(");").append("\r\n").toString();
					fos.write((vlozit).getBytes());
				}// while
				cursor.close();

				// The data section repeats the same layout: SQLite CREATE, commented sized
				// variant, then INSERTs.
				fos.write("-- SQLite - Android".getBytes());

				fos.write(getResources().getString(R.string.table_data_timetables).getBytes());

				fos.write("\r\n\r\n".getBytes());
				fos.write("CREATE TABLE\r\n".getBytes());
				fos.write("IF NOT EXISTS `data_timetables` (\r\n".getBytes());
				fos.write("`id` INTEGER NOT NULL,\r\n".getBytes());
				fos.write("`even_odd` INTEGER,\r\n".getBytes());
				fos.write("`day` INTEGER NOT NULL,\r\n".getBytes());

				// Time column types follow export_time, matching the values written at the
				// INSERTs: unquoted stored values, or quoted formatted times.
				if (export_time)	{
					fos.write("`time_from` INTEGER,\r\n".getBytes());
					fos.write("`time_to` INTEGER,\r\n".getBytes());
				}
				else	{
					fos.write("`time_from` text,\r\n".getBytes());
					fos.write("`time_to` text,\r\n".getBytes());
				}				

				fos.write("`name` text,\r\n".getBytes());
				fos.write("`category` text,\r\n".getBytes());
				fos.write("`bunch` text,\r\n".getBytes());
				fos.write("`subject` text,\r\n".getBytes());
				fos.write("`room` text,\r\n".getBytes());
				fos.write("`teacher` text,\r\n".getBytes());

				if (export_color)
					barva = "`colorbg` INTEGER,\r\n";
				else
					barva = "`colorbg` text,\r\n";

				fos.write(barva.getBytes());
				fos.write("`colorfg` INTEGER,\r\n".getBytes());
				// Cells are keyed by timetable, week kind, day and start time.
				fos.write("PRIMARY KEY (`id`, `even_odd`, `day`, `time_from`));\r\n".getBytes());

				fos.write("\r\n\r\n".getBytes());
				fos.write("/* SQL".getBytes());

				fos.write(getResources().getString(R.string.table_data_timetables).getBytes());

				fos.write("\r\n\r\n".getBytes());
				fos.write("CREATE TABLE\r\n".getBytes());
				fos.write("IF NOT EXISTS `data_timetables` (\r\n".getBytes());
				fos.write("`id` int(10) NOT NULL,\r\n".getBytes());
				fos.write("`even_odd` tinyint(10),\r\n".getBytes());
				fos.write("`day` tinyint(10) NOT NULL,\r\n".getBytes());

				if (export_time)	{
					fos.write("`time_from` smallint(10),\r\n".getBytes());
					fos.write("`time_to` smallint(10),\r\n".getBytes());
				}
				else	{
					fos.write("`time_from` char(5),\r\n".getBytes());
					fos.write("`time_to` char(5),\r\n".getBytes());
				}
				
				fos.write("`name` varchar(64),\r\n".getBytes());
				fos.write("`category` varchar(64),\r\n".getBytes());
				fos.write("`bunch` varchar(64),\r\n".getBytes());
				fos.write("`subject` varchar(64),\r\n".getBytes());
				fos.write("`room` varchar(64),\r\n".getBytes());
				fos.write("`teacher` varchar(64),\r\n".getBytes());

				if (export_color)
					barva = "`colorbg` int(10),\r\n";
				else
					barva = "`colorbg` char(7),\r\n";

				fos.write(barva.getBytes());

				fos.write("`colorfg` tinyint(10),\r\n".getBytes());
				fos.write("PRIMARY KEY (`id`, `even_odd`, `day`, `time_from`));\r\n".getBytes());
				fos.write("*/".getBytes());

				fos.write("\r\n".getBytes());

				publishProgress(GlobalniData.NAZEV_TIMETABLES + " " + getResources().getString(R.string.data));

				// Columns 0 to 12 map in order to the INSERT column list below.
				cursor = mDbHelper.odeslatVsechnaDataRozvrhu();

				while (cursor.moveToNext()) {
					
					String cas1,cas2;

					if (export_color)	{
						barva = cursor.getString(11);
					}
					else	{
						barva = "'" + Utility.barvaDoHTML(cursor.getInt(11)) + "'";
					}					

					// Formatted times are quoted by hand, like the HTML colours.
					if (export_time)	{
						cas1 = cursor.getString(3);
						cas2 = cursor.getString(4);						
					}
					else	{
						cas1 = "'"+Formatovani.formatujCas(cursor.getInt(3), false)+"'";
						cas2 = "'"+Formatovani.formatujCas(cursor.getInt(4), false)+"'";
					}
					
					dialog.incrementProgressBy(1);

					String vlozit = new StringBuffer("INSERT INTO `data_timetables` (id, even_odd, day, time_from, time_to, name, category, bunch, subject, room, teacher, colorbg, colorfg) VALUES (")
							.append(cursor.getString(0)).append(", ")
							.append(cursor.getString(1)).append(", ")
							.append(cursor.getString(2)).append(", ")
							.append(cas1).append(", ")
							.append(cas2).append(", ")
							.append(DatabaseUtils.sqlEscapeString(cursor.getString(5))).append(", ")
							.append(DatabaseUtils.sqlEscapeString(cursor.getString(6))).append(", ")
							.append(DatabaseUtils.sqlEscapeString(cursor.getString(7))).append(", ")
							.append(DatabaseUtils.sqlEscapeString(cursor.getString(8))).append(", ")
							.append(DatabaseUtils.sqlEscapeString(cursor.getString(9))).append(", ")
							.append(DatabaseUtils.sqlEscapeString(cursor.getString(10))).append(", ")
							.append(barva).append(", ")
							.append(cursor.getString(12)).append(");").append("\r\n").toString();

					fos.write(vlozit.getBytes());

				}// while cursor

				cursor.close();

			}// try
			catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				mDbHelper.close();
				return false;
			}
			finally {
				// A failure to flush or close sets unknown_error and returns false. Since this
				// return sits inside finally, it replaces whatever the try or catch above was
				// returning.
				try	{
					if (fos != null)	{						
						fos.flush();
						fos.close();
					}					
				}	catch (IOException e)	{
					CHYBA = getResources().getString(R.string.unknown_error);

					return false;
				}				
			}

			// The helper is closed only on this path, after the stream has been closed.
			mDbHelper.close();

			Intent intent = new Intent();
			intent.putExtra(R_SubMenu.SUB_MENU_POZICE, sql);
			intent.putExtra(R_SubMenu.KEY_CESTA1, cesta);
			intent.putExtra(R_SubMenu.KEY_CESTA2, "");
			setResult(RESULT_OK, intent);

			return true;

		}// exportRozvrhSQL

		// exportRozvrhHTML_1
		private boolean exportRozvrhHTML_1(int id, boolean otevrit, boolean vsechny) {

			// Writes one HTML page per week of timetable id, named "<week>_<name>.html", and makes
			// sure the shared school.css, school.js and three icons exist. Each page has a header,
			// an hour ruler and one row per day with lessons, whose cell widths come from the
			// times in minutes. With vsechny, each page also gets the html_all block and a select
			// of all timetables, and the type is read per week from the database.
			mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
			mDbHelper.open();

			publishProgress(mDbHelper.dejNazevRozvrhu(id));

			// Same progress scheme as in exportRozvrhXLS_1, including the integer step and the
			// division by at least 1.
			int pokrok = dialog.getProgress();
			// Progress follows the scheme of exportRozvrhXLS_1: a secondary bar from max - prekryv
			// in steps of prirustek, or a reset primary bar counting this timetable's cells.
			int pocet_bunek = mDbHelper.dejPocetBunekRozvrhu(id);
			int prekryv = Utility.dejNasobekVetsiNez(dialog.getMax() - pokrok, pocet_bunek);

			pokrok = dialog.getMax() - prekryv;

			int prirustek = Math.round(prekryv / Math.max(pocet_bunek, 1));

			if (vsechny)	{
				dialog.setSecondaryProgress(pokrok);
			}	else	{
				dialog.setProgress(0);
				dialog.setMax(pocet_bunek);
			}
			
			// Names used below for the hour range, its length in hours, the timetable type, the
			// pixel width of one hour box and the pixels per minute.
			int prvni_hodina;
			int posledni_hodina;
			int pocet_hodin;
			int typ;
			int delka_hodiny;
			float pomer;
			
			// First start and last end, in minutes, as returned by the helper.
			prvni_hodina = mDbHelper.dejPrvniHodinu(id);
			
			int docasna = mDbHelper.dejPosledniHodinu(id);
			
			// The first hour rounds down and the last hour rounds up, so the ruler covers every
			// lesson. For example, 480 and 590 give hours 8 and 10.
			prvni_hodina = prvni_hodina/60;
			posledni_hodina = docasna/60;
			
			if (posledni_hodina*60<docasna) posledni_hodina++;
			
			// Ensures a range of at least one hour when all lessons fall within the same hour.
			if (posledni_hodina == prvni_hodina)	{
				posledni_hodina = prvni_hodina+1;				
			}
			
			// A range of fewer than three hours is widened at both ends without going below 0 or
			// above 24. 8 to 10 becomes 7 to 11; 0 to 1 becomes 0 to 3; 23 to 24 becomes 21 to 24.
			if (posledni_hodina-prvni_hodina<3)	{				
				if (prvni_hodina == 0)	{
					posledni_hodina++;					
				}
				else	{
					prvni_hodina--;
				}				
				if (posledni_hodina == 24)
					prvni_hodina--;
				else
					posledni_hodina++;				
			}
			
			pocet_hodin = posledni_hodina-prvni_hodina;
			
			// Each hour box is 3 px narrower than html_width; the same 2 + 1 is subtracted from
			// every cell width below. With 120 it is 117.
			delka_hodiny = html_width-2-1;
			
			// od teto chvile jsou hodiny v minutach
			prvni_hodina = prvni_hodina*60;			
			// From here on prvni_hodina and posledni_hodina are minutes, comparable with the
			// lesson times.
			posledni_hodina = posledni_hodina*60;
			
			// Pixels per minute: 120 / 60 = 2.0, or 60 / 60 = 1.0.
			pomer = (delka_hodiny+2+1)/(float)60;			
			
			String cesta = "";
			
			// The stylesheet entries are written with a blank line after each (cr true), the
			// script entries with a single line break. Both are written only when the file does
			// not exist yet.
			ulozitSoubor("/html/"
					+ GlobalniData.NAZEV_TIMETABLES + "/school.css",
					R.array.css, true);
			
			ulozitSoubor("/html/"
					+ GlobalniData.NAZEV_TIMETABLES + "/school.js",
					R.array.js, false);
			
			// The navigation and web icons are written only when they are absent, so one copy
			// serves every page in the folder.
			ulozitObrazek("/html/"
					+ GlobalniData.NAZEV_TIMETABLES + "/i24_left.png",
					R.drawable.i24_left);
			
			ulozitObrazek("/html/"
					+ GlobalniData.NAZEV_TIMETABLES + "/i24_right.png",
					R.drawable.i24_right);
			
			ulozitObrazek("/html/"
					+ GlobalniData.NAZEV_TIMETABLES + "/i24_web.png",
					R.drawable.i24_web);
			
			String cesta2 = "";
			String cesta3 = "";
			
			// Same '#'-separated week list as the XLS export. Every part must parse as an integer.
			String poleTydnu = mDbHelper.zjistitTydny(id);
			String[] spole_tydnu = poleTydnu.split("#");
			
			int pocet_tydnu = spole_tydnu.length;			
			
			String page;
			String bunka;
			String hlaseni;
			String hlaseni0;
			String hlaseniTr;
			String hlaseniPr;
			String hlaseniMi;
			String hlaseniUc;
			
			
			// One file per week. A failure inside returns at once, leaving the pages of earlier
			// weeks written.
			for (int ii=0; ii<pocet_tydnu; ii++)	{
				
				// The previous and next links wrap around. With weeks 1, 2 and 3, the page of week
				// 1 links back to 3 and forward to 2. With one week both stay "" and no links are
				// written.
				if (pocet_tydnu>1)	{
					if (ii==0)	{
						cesta2 = spole_tydnu[pocet_tydnu-1];	// minuly tyden
					}
				  else
				  {
				  	cesta2 = spole_tydnu[ii-1]; // minuly tyden
				  }
					if (ii==pocet_tydnu-1)	{
						cesta3 = spole_tydnu[0];		// pristi tyden
					}
					else	{
						cesta3 = spole_tydnu[ii+1];	// pristi tyden
					}
				}
				
				// bunka and hlaseni are reset once per week, not per cell.
				bunka = "";
				hlaseni = "";				
				boolean jeWeb = true;
				int vybrany_tyden = Integer.parseInt(spole_tydnu[ii]);				

				// typ selects, in the cell switch below, which fields the cell and its tooltip
				// show.
				if (vsechny)	{
					typ = mDbHelper.odeslatTypRozvrhu(id,vybrany_tyden);
				}	else	{
					typ = GlobalniData.TYPE;
				}				
				
				// The web link is shown only when page is non-empty and parses as an absolute URI,
				// one with a scheme. page must not be null, because compareTo is called on it.
				page = mDbHelper.dejPAGERozvrhu(id,vybrany_tyden);
				if (page.compareTo("") == 0)
					jeWeb = false;
				else if (!Uri.parse(page).isAbsolute())
					jeWeb = false;

				// An ASCII name that comes out empty is replaced by the id, so id 7 in week 1
				// gives the file "1_7_.html".
				String nazev = Utility.toAscii(mDbHelper.dejNazevRozvrhu(id));
				if (nazev.length() == 0)
					nazev = String.valueOf(id) + "_";

				cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/html/").append(GlobalniData.NAZEV_TIMETABLES)
						.append("/").append(spole_tydnu[ii]).append("_")
						.append(nazev).append(".html").toString();
				
				// createNewFile leaves an existing file in place, and FileOutputStream then
				// truncates it, so an earlier page of the same name is overwritten.
				File file = new File(cesta);				
				try {
					file.createNewFile();
				} catch (IOException e) {
					CHYBA = getResources().getString(R.string.error_creating_file);

					return false;
				}
				FileOutputStream fos = null;

				try {
					fos = new FileOutputStream(file);
					
					// The page opens with the html_1 lines, then the title, the html_all lines in
					// all-timetables mode, and the html_2 lines.
					String[] html_array = getResources().getStringArray(R.array.html_1);
					for (int i = 0; i < html_array.length; i++) {
						fos.write(html_array[i].getBytes());
						fos.write("\r\n".getBytes());
					}
					
					fos.write("<title>".getBytes());					
					
					// With several weeks the title reads "<week>. <name>".
					if (pocet_tydnu==1)	{
						fos.write(nazev.getBytes());
					}	else	{
						fos.write(spole_tydnu[ii].getBytes());
						fos.write(". ".getBytes());
						fos.write(nazev.getBytes());
					}					
					
					fos.write("</title>\r\n".getBytes());

					if (vsechny)	{
						html_array = getResources().getStringArray(R.array.html_all);
						for (int i = 0; i < html_array.length; i++) {
							fos.write(html_array[i].getBytes());
							fos.write("\r\n".getBytes());
						}
					}					

					html_array = getResources().getStringArray(R.array.html_2);
					for (int i = 0; i < html_array.length; i++) {
						fos.write(html_array[i].getBytes());
						fos.write("\r\n".getBytes());
					}
					
					fos.write("<div class=\"main\">\r\n".getBytes());
					
					fos.write(("<div class=\"header\" style=\"width: ").getBytes());
					
					// Header width from the hour count: with html_width 120 and 4 hours, 120*4 +
					// 33 - 8 = 505 px.
					fos.write(String.valueOf(html_width*pocet_hodin+33-8).getBytes());
					fos.write(("px;\">\r\n").getBytes());
					
//				<div class="header">
				
					if (pocet_tydnu>1)	{						
																																																	
						// The links become the sibling files "<week>_<name>.html" of this folder,
						// matching the naming above. nazev gains the week prefix only now, after
						// the title has been written.
						cesta2 = new StringBuffer(cesta2).append("_").append(nazev).append(".html").toString();
						cesta3 = new StringBuffer(cesta3).append("_").append(nazev).append(".html").toString();						
						nazev = new StringBuffer(spole_tydnu[ii]).append(". ").append(nazev).toString();
						
						fos.write(("<a href=\"").getBytes());
						fos.write(cesta2.getBytes());
						fos.write(("\" target=\"_self\">\r\n").getBytes());
						fos.write(("<img src=\"i24_left.png\" width=\"24\" height=\"24\" class=\"navigation\" alt=\"\" />\r\n").getBytes());
						fos.write(("</a>\r\n").getBytes());
						
						fos.write(("<a href=\"").getBytes());
						fos.write(cesta3.getBytes());
						fos.write(("\" target=\"_self\">\r\n").getBytes());
						fos.write(("<img src=\"i24_right.png\" width=\"24\" height=\"24\" class=\"navigation\" alt=\"\" />\r\n").getBytes());
						fos.write(("</a>\r\n").getBytes());
						
						// The span class records whether navigation links are present and whether
						// a select follows.
						if (vsechny)	{
							fos.write(("<span class=\"header2allweek\">\r\n").getBytes());	
						}	else	{
							fos.write(("<span class=\"header2week\">\r\n").getBytes());	
						}												
						
					}	else	{ 
						
						if (vsechny)	{
							fos.write(("<span class=\"header2all\">\r\n").getBytes());
						} else {
							fos.write(("<span class=\"header2\">\r\n").getBytes());	
						}						
					}
					
					// Each option's value is the relative file name of that timetable's page.
					if (vsechny)	{
						fos.write(("<select size=\"1\" id=\"TimeTable\" class=\"timetable\" onchange=\"change_TimeTable()\">\r\n").getBytes());
						
						// Columns read: 0 type, 1 id, 2 name, 3 week. Only the first row of each
						// id gets an option, except the current id, which gets one per row so that
						// each of its weeks can be picked. A new optgroup opens when the type
						// changes, so rows should come grouped by type.
						Cursor cursor = mDbHelper.dejNazvyRozvrhu();
						
						int typ_pred = -1;
						int ii_cursor = 1;
						int id_pred = -1;
						int typ_cursor;
						int id_cursor;
						
						String nazev_cursor;
						String cesta_cursor;
						
						while (cursor.moveToNext()) {
							
							id_cursor = cursor.getInt(1);
							
							// For example, current id 5 with weeks 1 and 2, and rows (0,5,A,1),
							// (0,5,A,2), (1,7,B,1): options "1. A" and "2. A" in the first group,
							// then a second group with "B" whose value is "1_B.html".
							if (id_pred != id_cursor || id_cursor==id)	{
							
								typ_cursor = cursor.getInt(0);
								nazev_cursor = cursor.getString(2);
								
								// The value is built from the cursor's name through toAscii,
								// without the id fallback used for this page's own file.
								cesta_cursor = new StringBuffer(cursor.getString(3)).append("_").append(Utility.toAscii(nazev_cursor)).append(".html").toString();
								
								if (id_cursor == id && pocet_tydnu>1)
									nazev_cursor = cursor.getString(3)+ ". " + cursor.getString(2);
								
								if (typ_cursor != typ_pred)	{
									
									if (typ_pred != -1)	{
										fos.write(("</optgroup>\r\n").getBytes());
									}
									
									fos.write(("<optgroup label=\"").getBytes());	
									
									// Types 0, 1 and 2 pick the teacher, group and classroom
									// labels; any other type leaves the label empty.
									switch (typ_cursor) {
										case 0: {//Učitel
											fos.write(getResources().getString(R.string.teacher).getBytes());
											break;
										}
										case 1: {//Třída
											fos.write(getResources().getString(R.string.group).getBytes());
											break;
										}
										case 2: {//Místnost
											fos.write(getResources().getString(R.string.classroom).getBytes());
											break;
										}
									}
					  			    
									fos.write(("\" class=\"label\">\r\n").getBytes());
									typ_pred = typ_cursor;
								}
								
								fos.write(("<option value=\"").getBytes());
								fos.write( (cesta_cursor).getBytes());
								
								fos.write(("\" class=\"").getBytes());
								
								// The counter starts at 1, so the first option gets class "even"
								// and the classes alternate from there.
								if (ii_cursor%2==1)	{
									fos.write(("even").getBytes());	
								}	else	{
									fos.write(("odd").getBytes());
								}		
								ii_cursor++;
								
								fos.write(("\" ").getBytes());

 								// With several weeks only the row of the week being written is
 								// selected; with one week the current id's option is.
 								if (id_cursor==id)	{
 									
 									if (pocet_tydnu>1)	{ 					
										if (cursor.getInt(3) == vybrany_tyden)
											fos.write(("selected=\"selected\"").getBytes());
									}
 									else	{ 										
										fos.write(("selected=\"selected\"").getBytes());
									}									
								}	
 								
								fos.write((">\r\n").getBytes());
								fos.write(nazev_cursor.getBytes());
								fos.write(("</option>\r\n").getBytes());
								
							}
							
							id_pred = id_cursor;
							
						}
						
						// The last optgroup is closed after the loop, because closings inside the
						// loop happen only when a new type begins.
						cursor.close();	
						fos.write(("</optgroup>\r\n").getBytes());
						fos.write(("</select>\r\n").getBytes());						
					}	else	{
						fos.write(nazev.getBytes());
					}
					
					fos.write(("</span>\r\n").getBytes());
	
					fos.write(("</div>\r\n").getBytes());
					
					fos.write(("<div style=\"width:").getBytes());
					
					// Row width from the hour count: 120*4 + 33 + 2 + 10 = 525 px for 4 hours.
					fos.write(String.valueOf(html_width*pocet_hodin+33+2+10).getBytes());
					fos.write(("px;\">\r\n").getBytes());
					
					if (jeWeb)	{
						
						fos.write(("<div class=\"web\">\r\n").getBytes());
						fos.write(("<a href=\"").getBytes());
						fos.write(page.getBytes());						
						fos.write(("\" target=\"_blank\">").getBytes());						
						fos.write(("<img src=\"i24_web.png\" width=\"24\" height=\"24\" class=\"web2\" alt=\"\" /></a>\r\n").getBytes());
						fos.write(("</div>\r\n").getBytes());
						
					}	else	{
						fos.write(("<div class=\"web\">&nbsp;</div>\r\n").getBytes());
					}				
					
					// Steps one hour, in minutes, from the first hour to the last. The final hour
					// box gets class hour_end, and odd and even hour numbers alternate between
					// hour1 and hour2.
					for (int i = prvni_hodina; i < posledni_hodina; i=i+60) {
						if ((i/60) == (posledni_hodina/60)-1) {
							fos.write(("<div class=\"hour_end\" style=\"width:").getBytes());
						} else {
							fos.write(("<div class=\"hour\" style=\"width:").getBytes());
						}
						
						fos.write(String.valueOf(delka_hodiny).getBytes());
						fos.write(("px\">\r\n").getBytes());
						
						if ((i/60) % 2==1)	{
							fos.write(("<span class=\"hour1\">").getBytes());
						}	else	{
							fos.write(("<span class=\"hour2\">").getBytes());						
						}					
						
						// The label is shortened by FormatovaniPismo.delkaRetezce to a 10 px
						// narrower width in bold 12.
						String hodina = Formatovani.formatujCas(i, am_pm);
						fos.write(FormatovaniPismo.delkaRetezce(hodina, delka_hodiny-10, 12, Typeface.DEFAULT_BOLD).getBytes());
						
						fos.write(("</span></div>\r\n").getBytes());
					}
					
					fos.write(("<div class=\"clear\"></div>\r\n").getBytes());
						
					fos.write(("</div>\r\n").getBytes());
//					</div>
					
					int prvni_den = GlobalniData.first_day_of_week-1;
					
					// prvni_den is the 0-based first day of the week. The two queries are called
					// with the ranges prvni_den to 6 and 0 to prvni_den - 1, and together they
					// mark which days have lessons.
					Cursor cursorZaznamUciteleDny = mDbHelper.dejZaznamRozvrhuDny(id, prvni_den, 6);
					Cursor cursorZaznamUciteleDny2 = mDbHelper.dejZaznamRozvrhuDny(id, 0, prvni_den-1);
					
					// poradi_dnu lists the day numbers in display order starting at prvni_den, for
					// example 1,2,3,4,5,6,0 when prvni_den is 1. uci_se is indexed by that display
					// position.
					int[] poradi_dnu = new int[7];
					boolean[] uci_se = new boolean[7];
					
					int den;
					int min = 6;
					int max = 0;
					
					int poradi = 0;
					
					for (int i = prvni_den; i<=6; i++)    {
						
						poradi_dnu[poradi]=i;					
						uci_se[i]=false; 
						poradi++;
					}
					
					for (int i = 0; i<=prvni_den-1; i++)    {
						poradi_dnu[poradi]=i;					
						uci_se[i]=false; 
						poradi++;
					}					
					
					Cursor cursor;
					
					// Both cursors are handled the same way; only the source differs.
					for (int k = 0; k<2; k++)   {
						if (k==0)   {
							cursor = cursorZaznamUciteleDny;
						}   else    {
							cursor = cursorZaznamUciteleDny2;
						}					
						while (cursor.moveToNext())   {
							// Day 7 maps to 0. The day's display position is looked up and min and
							// max keep the first and last position that has lessons.
							den = cursor.getInt(0) % 7;
							for (int l = 0; l<7; l++)   {                                       
								if (poradi_dnu[l] == den)   {
									if (l<min)  min = l;
									if (l>max)  max = l;
									uci_se[l]=true;                                              
									break;
								} 
							}                                 
						}
						cursor.close();
					}	
					
					// With no lessons at all min is still 6 and max 0, so all seven days are
					// shown.
					if (min>max)    {
						min = 0;
						max = 6;
					}
					
					// Every day from min to max gets a row, including days without lessons between
					// them. Lessons at positions 1 and 3 give rows 1, 2 and 3, with row 2 showing
					// no_teaching.
					for (int i = min; i <= max; i++) {
						
//						<div style="width:1033px;">
//						<div class="day">
//						<span class="day2">Neděle</span></div>
						
						fos.write(("<div style=\"width:").getBytes());						
						fos.write(String.valueOf(html_width*pocet_hodin+33+2+10).getBytes());
						fos.write(("px;\">\r\n").getBytes());
						
						fos.write(("<div class=\"day\"><span class=\"day2\">").getBytes());
						
						// The day name must not be empty, because its first character is
						// uppercased with the global locale.
						String nazev_dne = GlobalniData.nazvy_dnu[poradi_dnu[i]];
						nazev_dne = nazev_dne.substring(0, 1).toUpperCase(GlobalniData.locale) + nazev_dne.substring(1, nazev_dne.length());
						
						fos.write(FormatovaniPismo.delkaRetezce(nazev_dne,22,12,Typeface.DEFAULT_BOLD).getBytes());
						
						fos.write(("</span></div>\r\n").getBytes());
						
						if (uci_se[i])	{
							
							Cursor cursorZaznamUcitele = mDbHelper.dejZaznamRozvrhuDen(id,
									vybrany_tyden,
									poradi_dnu[i]);
							
							// bylKonec records whether a lesson reached the last hour; hranice is
							// the end in minutes of the previous lesson.
							boolean bylKonec = false;
							int hranice = prvni_hodina;
							
							String barva_b;
							String barva_f;
							
							int zacatek, konec, delka;
							
							// skutecny_konec is the pixel where the last drawn cell ended. Every
							// width is round(time * pomer) - 3 - skutecny_konec, and
							// skutecny_konec then advances by width + 3, so it stays round(time *
							// pomer) and rounding never builds up.
							int skutecny_konec = Math.round(prvni_hodina*pomer);
							int max_delka;
							int hlas_delka;
														
							while (cursorZaznamUcitele.moveToNext()) {
								// Progress moves by one step per lesson cell, as in the XLS
								// export.
								if (vsechny)	{
									dialog.incrementSecondaryProgressBy(prirustek);
									dialog.incrementProgressBy(1);
								}	else	{
									dialog.incrementProgressBy(1);
								}								
								
								zacatek = cursorZaznamUcitele.getInt(0);
								konec = cursorZaznamUcitele.getInt(1);
								
								// The white gap before a lesson. With pomer 2 and a day starting
								// at 420: skutecny_konec is 840, and a lesson at 480 gives a gap
								// of 960 - 3 - 840 = 117 px. When the lesson starts right where
								// the last one ended, delka is -3 and skutecny_konec does not
								// move.
								delka = Math.round(zacatek*pomer)-2-1-skutecny_konec;
								
								skutecny_konec = skutecny_konec + delka + 2 + 1;
								
								// The gap cell is drawn only when the lesson starts after the
								// previous one ended, or after the first hour.
								if (zacatek>hranice)	{
									fos.write(("<div class=\"cell\" style=\"width:").getBytes());
									fos.write(String.valueOf(delka).getBytes());
									fos.write(("px; background-color:#FFFFFF;\"><span class=\"cell2\">&nbsp;</span></div>\r\n").getBytes());
								}
								
								// A lesson that ends exactly at the last hour gets class cell_end
								// and makes the white filler after the loop unnecessary.
								if (konec==posledni_hodina)	{
									bylKonec = true;
									fos.write(("<div class=\"cell_end\" style=\"width:").getBytes());
								}
								else	{
									fos.write(("<div class=\"cell\" style=\"width:").getBytes());	
								}								
								
								// Continuing the example, a lesson ending at 525 gets 1050 - 3 -
								// 960 = 87 px, and skutecny_konec becomes 1050.
								delka = Math.round(konec*pomer)-2-1-skutecny_konec;								
								
								skutecny_konec = skutecny_konec + delka + 2 + 1;
								
								fos.write(String.valueOf(delka).getBytes());
								fos.write(("px; background-color:").getBytes());	

								// Column 8 gives the background; column 9 equal to 1 gives black
								// text, any other value white.
								barva_b = Utility.barvaDoHTML(cursorZaznamUcitele.getInt(8));				

								fos.write(barva_b.getBytes());								
								
								fos.write(("; color:").getBytes());
																
								if (cursorZaznamUcitele.getInt(9) == 1)	{
									barva_f = "#000000";									
								}
								else	{
									barva_f = "#ffffff";
								}
								
								fos.write(barva_f.getBytes());
								
								fos.write((";\" ").getBytes());
								
								// The first tooltip line is the time range formatted with am_pm.
								hlaseni0 = new StringBuffer(Formatovani.formatujCas(zacatek,am_pm)).append(" - ")
								.append(Formatovani.formatujCas(konec,am_pm)).toString();
								
								// Apostrophes would end the quoted ddrivetip arguments, so they
								// are removed from every tooltip field, and commas are removed
								// too. hlaseniTr joins columns 3 and 4.
								hlaseniTr = cursorZaznamUcitele.getString(3) + " " + cursorZaznamUcitele.getString(4);
								hlaseniTr = hlaseniTr.replace("'", "");
								hlaseniTr = hlaseniTr.replace(",", "");
								hlaseniPr = cursorZaznamUcitele.getString(5);
								hlaseniPr = hlaseniPr.replace("'", "");
								hlaseniPr = hlaseniPr.replace(",", "");
								hlaseniMi = cursorZaznamUcitele.getString(6);
								hlaseniMi = hlaseniMi.replace("'", "");
								hlaseniMi = hlaseniMi.replace(",", "");
								hlaseniUc = cursorZaznamUcitele.getString(7);
								hlaseniUc = hlaseniUc.replace("'", "");
								hlaseniUc = hlaseniUc.replace(",", "");

									// The tooltip width is the widest of the time line and three
									// fields, measured with delkaRetezce, times 1.3: a widest line
									// of 100 px gives 130.
									max_delka = FormatovaniPismo.delkaRetezce(hlaseni0,12,Typeface.DEFAULT);
									
									// Type 0 shows Tr, Pr and Mi, with Tr in the cell; type 1
									// shows Pr, Mi and Uc, with Pr in the cell; type 2 shows Tr,
									// Uc and Pr, with Tr in the cell. Any other type keeps hlaseni
									// and bunka from the previous cell of this week.
									switch (typ) {
									case 0: {// Učitel
										
										hlas_delka = FormatovaniPismo.delkaRetezce(hlaseniTr,12,Typeface.DEFAULT);
										if (hlas_delka>max_delka) max_delka = hlas_delka;
										
										hlas_delka = FormatovaniPismo.delkaRetezce(hlaseniPr,12,Typeface.DEFAULT);
										if (hlas_delka>max_delka) max_delka = hlas_delka;
										
										hlas_delka = FormatovaniPismo.delkaRetezce(hlaseniMi,12,Typeface.DEFAULT);
										if (hlas_delka>max_delka) max_delka = hlas_delka;
										
										max_delka = (int) Math.round(max_delka*1.3);

										hlaseni = new StringBuffer("onmouseover=\"ddrivetip('")
												.append(hlaseni0).append("<br>")
												.append(hlaseniTr).append("<br>")
												.append(hlaseniPr).append("<br>")
												.append(hlaseniMi).append("<br>")
												.append("', '").append(barva_b).append("', '")
												.append(barva_f).append("', ").append(String.valueOf(max_delka))
												.append(")\" onmouseout=\"hideddrivetip()\">").toString();
										
										// The cell text is fitted to the cell width less 10 px.
										bunka = FormatovaniPismo.delkaRetezce(hlaseniTr, delka - 10, 12, Typeface.DEFAULT);
										
										break;
									}
									case 1: {// Třída
										
										hlas_delka = FormatovaniPismo.delkaRetezce(hlaseniPr,12,Typeface.DEFAULT);
										if (hlas_delka>max_delka) max_delka = hlas_delka;
										
										hlas_delka = FormatovaniPismo.delkaRetezce(hlaseniMi,12,Typeface.DEFAULT);
										if (hlas_delka>max_delka) max_delka = hlas_delka;
										
										hlas_delka = FormatovaniPismo.delkaRetezce(hlaseniUc,12,Typeface.DEFAULT);
										if (hlas_delka>max_delka) max_delka = hlas_delka;
										
										max_delka = (int) Math.round(max_delka*1.3);

										hlaseni = new StringBuffer("onmouseover=\"ddrivetip('")
												.append(hlaseni0).append("<br>")
												.append(hlaseniPr).append("<br>")
												.append(hlaseniMi).append("<br>")
												.append(hlaseniUc).append("<br>")
												.append("', '").append(barva_b).append("', '")
												.append(barva_f).append("', ").append(String.valueOf(max_delka))
												.append(")\" onmouseout=\"hideddrivetip()\">").toString();
																				
										bunka = FormatovaniPismo.delkaRetezce(hlaseniPr, delka - 10, 12, Typeface.DEFAULT);
										
										break;
									}
									case 2: {// Místnost
										
										hlas_delka = FormatovaniPismo.delkaRetezce(hlaseniTr,12,Typeface.DEFAULT);
										if (hlas_delka>max_delka) max_delka = hlas_delka;
										
										hlas_delka = FormatovaniPismo.delkaRetezce(hlaseniPr,12,Typeface.DEFAULT);
										if (hlas_delka>max_delka) max_delka = hlas_delka;
										
										hlas_delka = FormatovaniPismo.delkaRetezce(hlaseniUc,12,Typeface.DEFAULT);
										if (hlas_delka>max_delka) max_delka = hlas_delka;
										
										max_delka = (int) Math.round(max_delka*1.3);

										hlaseni = new StringBuffer("onmouseover=\"ddrivetip('")
												.append(hlaseni0).append("<br>")
												.append(hlaseniTr).append("<br>")
												.append(hlaseniUc).append("<br>")
												.append(hlaseniPr).append("<br>")
												.append("', '").append(barva_b).append("', '")
												.append(barva_f).append("', ").append(String.valueOf(max_delka))
												.append(")\" onmouseout=\"hideddrivetip()\">").toString();
										bunka = FormatovaniPismo.delkaRetezce(hlaseniTr, delka - 10, 12, Typeface.DEFAULT);

										
										break;
									}
									}
									
									
									
								// hlaseni holds the mouse handlers and closes the opening div tag.
								fos.write(hlaseni.getBytes());								
								fos.write(("<span class=\"cell2\">").getBytes());
								
								fos.write(bunka.getBytes());
									
								fos.write(("</span></div>\r\n").getBytes());	
								
								// The next gap is measured from the end of this lesson.
								hranice = konec;								
								
							}
							
							cursorZaznamUcitele.close();
							
							if (!bylKonec)	{
								
								// Fills the rest of the row up to the last hour in white when no
								// lesson reached it.
								delka = Math.round(posledni_hodina*pomer)-2-1-skutecny_konec;
								
								fos.write(("<div class=\"cell_end\" style=\"width:").getBytes());
								fos.write(String.valueOf(delka).getBytes());
								fos.write(("px; background-color:#FFFFFF;\"><span class=\"cell2\">&nbsp;</span></div>\r\n").getBytes());			
								
							}
							
						}	else	{
							
//							<div class="cell_end" style="width:110px; background-color:#FFFFFF; color:#ffffff;"><span class="cell2">Bez výuky</span></div>

							int delka = Math.round(pocet_hodin*pomer*60)-2-1;
							
							// A day without lessons is one cell across all hours: 4 hours at pomer
							// 2 gives round(480) - 3 = 477 px, labelled with no_teaching.
							fos.write(("<div class=\"cell_end\" style=\"width:").getBytes());
							fos.write(String.valueOf(delka).getBytes());
							
							fos.write(("px; background-color:#FFFFFF;\"><span class=\"cell2\">").getBytes());		
							fos.write(getResources().getString(R.string.no_teaching).getBytes());
							
							fos.write(("</span></div>\r\n").getBytes());		
						}					
						
//					<div class="clear"></div></div>
						fos.write(("<div class=\"clear\"></div>\r\n").getBytes());
							
						fos.write(("</div>\r\n").getBytes());
						
					}					
//				</div>
					fos.write(("</div>\r\n").getBytes());
//				</body>    
					fos.write(("</body>\r\n").getBytes());
//				</html>    
					fos.write(("</html>\r\n").getBytes());
					
				}// try
				catch (IOException e) {
					// On a write error the method returns while still inside the week loop; the
					// finally below still closes the stream.
					CHYBA = getResources().getString(R.string.error_writing_to_file);

					return false;
				}
				finally {
					// As in the SQL export, returning false here replaces the value from the try
					// or catch.
					try	{
						if (fos != null)	{
							fos.flush();
							fos.close();
						}					
					}	catch (IOException e)	{
						CHYBA = getResources().getString(R.string.unknown_error);

						return false;
					}				
				}
				
			}// for ii
			
			// The helper stays open across all weeks, because each week queries it.
			mDbHelper.close();			
			
			// cesta holds the file of the last week written, so the result points at that page.
			if (otevrit)	{
				Intent intent = new Intent();
				intent.putExtra(R_SubMenu.SUB_MENU_POZICE, html);
				intent.putExtra(R_SubMenu.KEY_CESTA1, cesta);
				intent.putExtra(R_SubMenu.KEY_CESTA2, "");
				setResult(RESULT_OK, intent);
			}			

			return true;

		}// exportRozvrhHTML_1

		/**
		 * Exports every distinct timetable id to HTML in all-timetables mode; only the last call
		 * sets the activity result. The method returns nothing, so the task reports
		 * EXPORT_HTML_ALL even when a page fails and CHYBA is set.
		 */
		private void exportRozvrhHTML_all() {

			mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
			mDbHelper.open();

			Cursor cursor = mDbHelper.odeslatIdRozvrhu();

			dialog.setProgress(0);
			dialog.setSecondaryProgress(0);

			// The max counts cells only, while this loop also adds one step per timetable on top
			// of the per-cell steps in exportRozvrhHTML_1.
			dialog.setMax(mDbHelper.dejPocetBunekRozvrhu());

			// Several rows can share an id, so the set keeps one of each. Its iteration order
			// decides which timetable is exported last.
			Set<Integer> rozvrhy = new HashSet<Integer>();

			while (cursor.moveToNext()) {

				int id = cursor.getInt(0);
				if (!rozvrhy.contains(id))	{
					rozvrhy.add(id);
				}
			}

			cursor.close();

			mDbHelper.close();

			// The helper is closed first, because exportRozvrhHTML_1 reassigns mDbHelper to its
			// own adapter.
			List<Integer> listRozvrhy = new ArrayList<Integer>(rozvrhy);

			int pocet = listRozvrhy.size();
			
			for (int i = 0; i < listRozvrhy.size(); i++) {
				
				dialog.incrementProgressBy(1);				
				
				if (i == pocet-1)
					exportRozvrhHTML_1(listRozvrhy.get(i), true, true);
				else
					exportRozvrhHTML_1(listRozvrhy.get(i), false, true);
			}			
		}

		private boolean exportRozvrhDB() {

			// Copies the app's "school" database file byte for byte into the db folder under a new
			// numbered name.
			File dbFile = getDatabasePath("school");

			String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/db/").append(GlobalniData.NAZEV_TIMETABLES)
					.append("/").toString();
			
			String scislo = Utility.dejNovyNazev(cesta, GlobalniData.NAZEV_TIMETABLES,"db");
			
			cesta = new StringBuffer(cesta).append(GlobalniData.NAZEV_TIMETABLES).append(scislo).append(".db").toString();

			File file = new File(cesta);

			try {
				file.createNewFile();

				// createNewFile and the copy share one catch, so a failure in either returns false
				// with error_writing_to_file.
				Utility.copyFile(dbFile, file);

				Intent intent = new Intent();
				intent.putExtra(R_SubMenu.SUB_MENU_POZICE, db);
				intent.putExtra(R_SubMenu.KEY_CESTA1, cesta);
				intent.putExtra(R_SubMenu.KEY_CESTA2, "");
				setResult(RESULT_OK, intent);

				return true;

			}// try
			catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}
		}

	}// class export		


	/**
	 * Row 0 is the undo row: it sets RESULT_CANCELED, replacing any result an earlier export set,
	 * and closes the screen. Every other row starts the export for its position.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		// setting resultCode
		if (position == 0) {
			setResult(RESULT_CANCELED, intent);
			finish();
		}	else	{
			exportRozvrh(position);
		}
	}

	/**
	 * Reads the export preferences, builds the six menu rows and sizes the list to fit its widest
	 * title. The rows must be filled before the adapter is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Screen size stored globally; the width caps the list width below.
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;

		setContentView(R.layout.r_sub_menu_layout_export);
		
		// The preferences are stored as strings. For each one, "1" turns the flag on and an absent
		// key falls back to the GlobalniData default, turned into a string.
		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

		if (prefType.getString("export_color", String.valueOf(GlobalniData.EXPORT_COLOR))
				.compareTo("1") == 0) export_color = true;
    
		if (prefType.getString("export_time", String.valueOf(GlobalniData.EXPORT_TIME))
    		.compareTo("1") == 0) export_time = true;
		
		if (prefType.getString("display_time", String.valueOf(GlobalniData.DISPLAY_TIME))
      	.compareTo("1") == 0) am_pm = true;
		
		// Only "120" gives 120 px hours; any other value, including a missing preference whose
		// default is not "120", gives 60.
		if (prefType.getString("export_html", String.valueOf(GlobalniData.EXPORT_HTML))
      	.compareTo("120") == 0) html_width = 120;
		else
			html_width = 60;

		getWindow().setGravity(Gravity.CENTER);

		// Six rows at positions 0 to 5, in the order undo, xls, csv, sql, html, db, matching the
		// position constants and the icon order in EfficientAdapter.
		POCET_DAT = 6;
		
		int j = 0;		
		DATA = new String[POCET_DAT];
		DATA2 = new String[POCET_DAT];
		DATA_POZICE = new int[POCET_DAT];
		
		// The undo row has an empty subtitle and position 0.
		DATA[j] = getResources().getString(R.string.undo);
		DATA2[j] = "";
		DATA_POZICE[j] = 0;
		j++;
		
		DATA[j] = getResources().getString(R.string.menu_item_Export_Excel);
		DATA2[j] = getResources().getString(R.string.exports_the_current_or_all_timetables_in_xls);
		DATA_POZICE[j] = j;
		j++;
		
		DATA[j] = getResources().getString(R.string.menu_item_Export_CSV);
		DATA2[j] = getResources().getString(R.string.exports_the_current_or_all_timetables_in_csv);
		DATA_POZICE[j] = j;
		j++;
		
		DATA[j] = getResources().getString(R.string.menu_item_Export_SQL);
		DATA2[j] = getResources().getString(R.string.exports_all_timetables_in_sql);
		DATA_POZICE[j] = j;
		j++;
		
		DATA[j] = getResources().getString(R.string.menu_item_Export_HTML);
		DATA2[j] = getResources().getString(R.string.exports_the_current_or_all_timetables_in_html);
		DATA_POZICE[j] = j;
		j++;

		// The db row uses the same text for title and subtitle.
		DATA[j] = getResources().getString(R.string.menu_item_Export_DB);
		DATA2[j] = getResources().getString(R.string.menu_item_Export_DB);
		DATA_POZICE[j] = j;
		
		
		// A TextView that is never shown, used only to measure titles with the same bold italic 20
		// size that getView applies.
		TextView provelikost = new TextView(this);
		provelikost.setTypeface(
				Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
		provelikost.setTextSize(20);
		
		Paint mPaintText = provelikost.getPaint();

		// The widest title, padded by one space on each side, plus 50 px. A widest title of 200 px
		// gives 250.
		int sirkaProVelikost = 0;
		for (int i = 0; i < POCET_DAT; i++) {

			int sirkaDocasna = (int) mPaintText.measureText(" "
							+ DATA[i] + " ");
			
			if (sirkaDocasna > sirkaProVelikost) {
				sirkaProVelikost = sirkaDocasna;
			}

		}
		
		//ikona 32 + mezera 4 + vlevo 4
				sirkaProVelikost = sirkaProVelikost + 32 + 10 + 4 + 4;
		
		// Capped at the screen width minus 26 px: on a 240 px screen, 250 becomes 214.
		if (sirkaProVelikost > GlobalniData.SIRKA_OBRAZOVKY - 13*2)
			sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY - 13*2;

		LinearLayout Lajout = (LinearLayout) findViewById(R.id.LinearLayoutDen);
		LinearLayout.LayoutParams okraj;
		okraj = new LinearLayout.LayoutParams(sirkaProVelikost,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Lajout.setLayoutParams(okraj);

		// The adapter
		setListAdapter(new EfficientAdapter(this));

	} // end onCreate

	/**
	 * Builds the managed progress dialog once; the Activity reuses it on later showDialog calls.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_KEY: {
				// Stored in the field as well, because the task reads it through dialog rather
				// than through the return value.
				this.dialog = new ProgressDialog(this);
				this.dialog.setTitle(getResources().getString(R.string.please_wait));
				this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				this.dialog.setMessage(getResources().getString(R.string.please_wait));
				this.dialog.setIndeterminate(false);
				// Not cancelable, so the back key cannot dismiss it while an export runs.
				this.dialog.setCancelable(false);
				dialog = this.dialog;
				break;
			}
			default:
				break;
		}
		// Returns null for any other id.
		return dialog;
	}

	/**
	 * Runs on the UI thread for rows 1 to 5. A storage state of 0 allows the export, 1 shows the
	 * read-only message, and anything else shows unknown_error.
	 */
	private void exportRozvrh(int position) {

		int stavKarty = Utility.jeKartaPouzitelna();

		if (stavKarty == 0) {

			// Creates the root folder, then the format folder and its NAZEV_TIMETABLES subfolder,
			// which are the folders the export methods write into.
			Utility.vytvorAdresarnaKarte("");

			// XLS, CSV and HTML first ask whether to export the current timetable or all of them;
			// SQL and DB always export everything.
			switch (position) {
				case xls:	{
					Utility.vytvorAdresarnaKarte("xls");
					Utility.vytvorAdresarnaKarte("xls/" + GlobalniData.NAZEV_TIMETABLES);
					exportRozvrhXLS();
					break;
				}
				case csv:	{
					Utility.vytvorAdresarnaKarte("csv");
					Utility.vytvorAdresarnaKarte("csv/" + GlobalniData.NAZEV_TIMETABLES);
					exportRozvrhCSV();
					break;
				}
				case sql: {					
					Utility.vytvorAdresarnaKarte("sql");
					Utility.vytvorAdresarnaKarte("sql/" + GlobalniData.NAZEV_TIMETABLES);					
					new ExportNovyTask().execute(EXPORT_SQL);
					break;
				}
				case html: {
					Utility.vytvorAdresarnaKarte("html");
					Utility.vytvorAdresarnaKarte("html/" + GlobalniData.NAZEV_TIMETABLES);
					exportRozvrhHTML();
					break;
				}
				case db: {
					Utility.vytvorAdresarnaKarte("db");
					Utility.vytvorAdresarnaKarte("db/" + GlobalniData.NAZEV_TIMETABLES);
					new ExportNovyTask().execute(EXPORT_DB);
					break;
				}
			}// switch position

		}	else if (stavKarty == 1) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.memory_is_read_only),
					Toast.LENGTH_SHORT).show();
		}	else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.unknown_error),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The positive button exports the current timetable and the negative button exports all.
	 * Because the dialog is cancelable, back closes it without exporting.
	 */
	private void exportRozvrhXLS() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.what_timetables_are_to_be_exported));
		builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.export_in_XLS));
		builder.setCancelable(true);
		// Each click starts a new task instance; an AsyncTask can be executed only once.
		builder.setPositiveButton(getResources().getString(R.string.current),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						new ExportNovyTask().execute(EXPORT_XLS_1);
					}
		});
		builder.setNegativeButton(getResources().getString(R.string.all),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						new ExportNovyTask().execute(EXPORT_XLS_ALL);
					}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void exportRozvrhCSV() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.what_timetables_are_to_be_exported));
		builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.export_in_CSV));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.current),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						new ExportNovyTask().execute(EXPORT_CSV_1);
					}
		});
		builder.setNegativeButton(getResources().getString(R.string.all),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						new ExportNovyTask().execute(EXPORT_CSV_ALL);
					}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void exportRozvrhHTML() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.what_timetables_are_to_be_exported));
		builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.export_in_HTML));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.current),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						new ExportNovyTask().execute(EXPORT_HTML_1);
					}
		});
		builder.setNegativeButton(getResources().getString(R.string.all),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						new ExportNovyTask().execute(EXPORT_HTML_ALL);
					}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}


	/**
	 * Shows an error toast on the UI thread; ulozitSoubor and ulozitObrazek run in the export task.
	 */
	private void ukazChybu(final int idTextu) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), getResources().getString(idTextu), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Writes a string-array resource to CESTA_SCHOOL + nazev only when the file does not exist, so
	 * an existing css or js file is kept. Runs on the export task's thread, hence errors go
	 * through ukazChybu.
	 */
	private void ulozitSoubor(String nazev, int idArray, boolean cr) {

		String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append(nazev).toString();

		File file = new File(cesta);

		// A failed createNewFile only shows a toast; the method still tries to open the stream
		// below.
		if (!file.exists()) {

			try {
				file.createNewFile();
			} 
			catch (IOException e) {
				ukazChybu(R.string.error_creating_file);
			}
			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(file);

				String[] css_array = getResources()
						.getStringArray(idArray);
				// Each entry ends with "\r\n", and with cr it gets a second one, leaving a blank
				// line between entries.
				for (int i = 0; i < css_array.length; i++) {
					fos.write(css_array[i].getBytes());
					if (cr)	{
						fos.write("\r\n".getBytes());	
					}					
					fos.write("\r\n".getBytes());	
				}				

			}// try
			catch (IOException e) {				

				ukazChybu(R.string.error_writing_to_file);
			}
			finally {
				try	{
					if (fos != null)	{
						fos.flush();
						fos.close();
					}

				}
				catch (IOException e)	{					

					ukazChybu(R.string.unknown_error);
				}				
			}

		}// if exists	
	}// ulozitSoubor

	/**
	 * Decodes a drawable and saves it as PNG under CESTA_SCHOOL + nazev, only when the file does
	 * not exist yet.
	 */
	private void ulozitObrazek(String nazev, int idObrazek) {
		
		// inDensity set from GlobalniData.DENSITY controls how the resource is scaled when
		// decoded.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = GlobalniData.DENSITY;
		Bitmap img = BitmapFactory.decodeResource(getApplicationContext().getResources(), idObrazek, options);
		
		String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append(nazev).toString();

		File file = new File(cesta);

		if (!file.exists()) {

			try {
				file.createNewFile();
			} 
			catch (IOException e) {
				ukazChybu(R.string.error_creating_file);
			}
			FileOutputStream fos = null;

			try {
				
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect. The image is
				// compressed into memory first, then written in one call.
				img.compress(Bitmap.CompressFormat.PNG, 100, bytes);
				fos = new FileOutputStream(file);
				fos.write(bytes.toByteArray());				

			}// try
			catch (IOException e) {				

				ukazChybu(R.string.error_writing_to_file);
			}
			finally {
				try	{
					if (fos != null)	{
						fos.flush();
						fos.close();
					}

				}
				catch (IOException e)	{					

					ukazChybu(R.string.unknown_error);
				}				
			}

		}// if exists	
	}// ulozitObrazek

	/**
	 * Posts the saved-file notification with the folder path as its text, using the legacy
	 * Notification constructor and setLatestEventInfo. Tapping it opens NotifyMessage.
	 */
	private void notifyMe(String cesta, Boolean jeden) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mgr = (NotificationManager) getSystemService(ns);

		Notification note;

		// jeden picks the singular or the plural ticker text and title.
		if (jeden)
			note = new Notification(R.drawable.i24_info,
					getResources().getString(R.string.file_was_saved),
					System.currentTimeMillis());
		else
			note = new Notification(R.drawable.i24_info,
					getResources().getString(R.string.files_have_been_saved),
					System.currentTimeMillis());

		// Request code 0 with no extras, so every call yields an equal PendingIntent for
		// NotifyMessage.
		PendingIntent i = PendingIntent.getActivity(this, 0, new Intent(this,
				NotifyMessage.class), 0);

		if (jeden)
			note.setLatestEventInfo(this, getResources().getString(R.string.file_is_saved_in), cesta, i);
		else
			note.setLatestEventInfo(this, getResources().getString(R.string.files_are_saved_in), cesta, i);

		// The fixed id replaces any notification left by an earlier export.
		mgr.notify(NOTIFY_ULOZ, note);
	}

	/**
	 * Called from the Timer thread 60 s after an export; it cancels by the same id whether or not
	 * the notification is still shown.
	 */
	private void removenotifyMe() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) getSystemService(ns);
		nMgr.cancel(NOTIFY_ULOZ);
	}	

	/**
	 * Static, so it reads the row texts from the static DATA and DATA2 and decodes the icons once,
	 * in the constructor.
	 */
	public static class EfficientAdapter extends BaseAdapter {

		private LayoutInflater		mInflater;
		/**
		 * Sized from POCET_DAT when the adapter is created, so onCreate must set POCET_DAT first.
		 */
		private Bitmap[]						Ikony						= new Bitmap[POCET_DAT];

		/**
		 * The icons are decoded in row order, undo, xls, csv, sql, html, then the android icon for
		 * db, matching the order of DATA.
		 */
		public EfficientAdapter(Context context) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = GlobalniData.DENSITY;			
			mInflater = LayoutInflater.from(context);
			
			int j=0;
			
			Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_undo,	options);
			j++;
			Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_xls,	options);
			j++;
			Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_csv,	options);
			j++;
			Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_sql,	options);
			j++;
			Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_html,	options);
			j++;
			Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_android,	options);
		}

		/**
		 * The count comes from POCET_DAT, so DATA, DATA2 and Ikony must each hold that many
		 * entries.
		 */
		public int getCount() {
			return POCET_DAT;
		}

		/**
		 * Items are identified only by position; onListItemClick uses the position, not the item.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * View-holder pattern: a row layout is inflated only when no recycled view is passed in,
		 * and its child views are then found once and kept in the tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.r_sub_menu_import, null);

				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);

				convertView.setTag(holder);
			}	else	{
				holder = (ViewHolder) convertView.getTag();
			}

			// Sizes and typefaces are set on every call, so recycled views get the same style as
			// new ones.
			holder.text.setTextSize(20);
			holder.text2.setTextSize(12);

			holder.text.setTypeface(
					Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
			holder.text2.setTypeface(
					Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));

			// The position indexes DATA, DATA2 and Ikony in parallel.
			holder.text.setText(DATA[position]);
			holder.text2.setText(DATA2[position]);
			holder.icon.setImageBitmap(Ikony[position]);
			return convertView;

		}// getView

		/**
		 * Holds one row's child views so that recycled rows skip findViewById.
		 */
		static class ViewHolder {
			TextView	text;
			TextView	text2;
			ImageView	icon;
		}

	}// class

}
