package cz.jalrivik.vascak.school.r_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.utility.Formatovani;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class R_SubMenuImport extends ListActivity {
	private R_SchoolDbAdapter mDbHelper;
	private Set<Integer> TYDNY_IMPORT_SMAZAT;
	private Set<Integer> TYDNY_IMPORT_VYTVORIT;
	private String SOUBOR;
	ProgressDialog dialog;
	
	/**
	 * Background import of XLS timetables. The parameter picks the mode, and the task returns 0 on
	 * success or 1 after putting the error text in the dialog.
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
		private String CHYBA="";
		/**
		 * Import souboru s rozvrhy
		 * 
		 * @param soubor_adresa nazev souboru ve slozce SOUBOR (jen pri hromadnem importu)
		 * @param jednotlive import do vybraneho ucitele ze souboru SOUBOR
		 * @return true, pokud import probehl bez chyb a kolizi
		 */
		@SuppressWarnings("boxing")
		private boolean importXLS_1_akce(String soubor_adresa, boolean jednotlive)
		{
			try {
				// In batch mode the name is resolved in the directory of SOUBOR, up to and
				// including its last '/'. For example, "/a/b.xls" with "c.xls" gives "/a/c.xls".
				final String soubor=jednotlive ? SOUBOR : SOUBOR.substring(0, SOUBOR.lastIndexOf("/")+1)+soubor_adresa;
				// ZALOHA
				if (jednotlive)
				{
					SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					// A backup is made unless the "backup" preference is explicitly false.
					if (prefType.getBoolean("backup", true)) exportZalohaDB();
				}
				
				boolean chyba_kolize=false;
				
				// VYTVORENI NOVYCH TYDNU
				if (jednotlive)
				{
					Set<Integer> tydny_rozvrhu=new HashSet<Integer>();
					mDbHelper=new R_SchoolDbAdapter(getApplicationContext());
					mDbHelper.open();
					final String poleTydnu=mDbHelper.zjistitTydny(GlobalniData.VYBRANY_UCITEL);
					// The stored weeks come back joined by '#'. Every piece must parse as an
					// integer, or the import stops with NumberFormatException.
					String[] spole_tydnu=poleTydnu.split("#");
					for (String tyden : spole_tydnu) tydny_rozvrhu.add(Integer.parseInt(tyden));
					// Weeks to clear are handled before weeks are created. Creation is checked
					// against the week list read before these deletions.
					for (Integer tyden : TYDNY_IMPORT_SMAZAT)
					{
						mDbHelper.smazRozvrh_Data(GlobalniData.VYBRANY_UCITEL, tyden);
					}
					for (Integer tyden : TYDNY_IMPORT_VYTVORIT)
					{
						if (!tydny_rozvrhu.contains(tyden)) mDbHelper.vytvoritNovyTyden(GlobalniData.VYBRANY_UCITEL, tyden);
					}
					mDbHelper.close();
				}
				
				// VYTVORENI LOGU
				String log_soubor=new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
				final File file=new File(log_soubor);
				if (jednotlive)
				{
					try {
						// If the log already exists, createNewFile just returns false, which is
						// not an error. Batch mode never creates the log, so the log must already
						// exist there.
						file.createNewFile();
					} catch (IOException e) {
						CHYBA=getResources().getString(R.string.error_creating_file)+" "+SOUBOR;
						return false;
					}
				}
				
				// ZPRACOVANI SOUBORU
				if (file.exists() && file.canWrite())
				{
					FileOutputStream fos = null;
					WorkbookSettings ws;
		    		Workbook workbook;
		    		String nazev=Utility.nazevSouboru(soubor);
					publishProgress(new StringBuffer(nazev).append(" - ").append(getResources().getString(R.string.import0)).toString());
					dialog.setProgress(0);
					try {
						// Opening the stream truncates the log, so it only ever holds the current
						// import.
						fos = new FileOutputStream(file);
					} catch (FileNotFoundException e) {
						CHYBA=getResources().getString(R.string.file_not_found)+" "+soubor;
						return false;
					}
					try {
				   		ws = new WorkbookSettings();
				   		ws.setLocale(GlobalniData.locale);
				   		if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ")==0 ||
				   			GlobalniData.locale.getCountry().compareToIgnoreCase("SK")==0) ws.setEncoding("Cp1250");
				   		workbook=Workbook.getWorkbook(new File(soubor),ws);
				   		// The maximum counts every row, header rows included. Each row, skipped or
				   		// not, increments the progress by one, so the bar ends full.
				   		int celkovy_pocet=0;
				   		for (int list=0;list<workbook.getNumberOfSheets();list++)
				   		{
				   			celkovy_pocet+=workbook.getSheet(list).getRows();
				   		}
				   		dialog.setMax(celkovy_pocet);
				   		int id=0;
						int even_odd;
						int day;
						int time_from;
						int time_to;
						String name;
						String category;
						String subject;
						String room;
						String teacher;
						int colorbg;
						int colorfg;
						String bunch;
						fos.write(soubor.getBytes());
						fos.write("\r\n".getBytes());
						fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						fos.write("\r\n".getBytes());
						mDbHelper=new R_SchoolDbAdapter(getApplicationContext());
						mDbHelper.open();
						for (int list=0;list<workbook.getNumberOfSheets();list++)
						{
							Sheet sheet=workbook.getSheet(list);
							for (int cislo_radku=0;cislo_radku<sheet.getRows();cislo_radku++)
							{
								boolean preskocit=false;
								// radek se zahlavim se preskakuje
								if (sheet.getCell(0, cislo_radku).getContents().toLowerCase().compareTo("id")==0) preskocit=true;
								if (!preskocit)
								{
									// Column 0 is read only in batch mode. A single import puts
									// every row under VYBRANY_UCITEL.
									if (!jednotlive) id=Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
									even_odd=Integer.parseInt(sheet.getCell(1, cislo_radku).getContents());
									day=Integer.parseInt(sheet.getCell(2, cislo_radku).getContents());
									String time=sheet.getCell(3, cislo_radku).getContents(); // time_from
									int cas=Formatovani.odformatujCas(time, ':');
									// A negative result keeps the raw text, which must then be a
									// plain integer.
									if (cas>-1) time=String.valueOf(cas);
									time_from=Integer.parseInt(time);
									time=sheet.getCell(4, cislo_radku).getContents(); // time_to
									cas=Formatovani.odformatujCas(time, ':');
									if (cas>-1) time=String.valueOf(cas);
									time_to=Integer.parseInt(time);
									name=sheet.getCell(5, cislo_radku).getContents();
									category=sheet.getCell(6, cislo_radku).getContents();
									bunch=sheet.getCell(7, cislo_radku).getContents();
									subject=sheet.getCell(8, cislo_radku).getContents();
									room=sheet.getCell(9, cislo_radku).getContents();
									teacher=sheet.getCell(10, cislo_radku).getContents();
									
									// The colour is parsed as a long and narrowed, so values above
									// Integer.MAX_VALUE wrap. For example, 4294967295 becomes -1.
									colorbg=(int)Long.parseLong(Utility.barvaZHTML(sheet.getCell(11, cislo_radku).getContents()));
									colorfg=Integer.parseInt(sheet.getCell(12, cislo_radku).getContents());
										
									// kontrola kolize
									Cursor cursorBunka;
									// Stays true in single mode, so the "timetable does not exist"
									// lines are written only in batch mode.
									boolean tyden_existuje=true;
									if (!jednotlive)
									{
										cursorBunka=mDbHelper.najdiBunku(id, even_odd, day, time_from, time_to);
										tyden_existuje=mDbHelper.zjistitTyden(id, even_odd);
									}
									else cursorBunka=mDbHelper.najdiBunku(GlobalniData.VYBRANY_UCITEL, even_odd, day, time_from, time_to);
									int pocet=cursorBunka.getCount();
									// A row that overlaps any existing cell is not inserted, only
									// logged. The import still continues with later rows and then
									// reports failure.
									if (pocet>0)
									{
										String cely_radek="";
										for (int i=0; i<12; i++) cely_radek+=(new StringBuffer(sheet.getCell(i, cislo_radku).getContents())).append("; ").toString();
										if (!tyden_existuje) fos.write(new StringBuffer(String.valueOf(cislo_radku+1)).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());
										if (!tyden_existuje) fos.write(cely_radek.getBytes());
										if (!tyden_existuje) fos.write("\r\n".getBytes());
										if (!tyden_existuje) fos.write(new StringBuffer(getResources().getString(R.string.TimeTable_does_not_exist)).append(" ").
																					  append("id=").
																					  append(String.valueOf(id)).append(", ").
																					  append("even_odd=").
																					  append(String.valueOf(even_odd)).append("\r\n").toString().getBytes());
										chyba_kolize=true;
										fos.write(getResources().getString(R.string.cell).getBytes());
										fos.write(": \r\n".getBytes());
										fos.write(cely_radek.getBytes());
										fos.write("\r\n".getBytes());
										final String radek;
										if (pocet>1) radek=getResources().getString(R.string.interferes_with_previous_cells);
										else radek=getResources().getString(R.string.interferes_with_previous_cell);
										fos.write(radek.getBytes());
										fos.write("\r\n\r\n".getBytes());
									}
									else
									{
										if (!jednotlive) mDbHelper.vytvorBunku(id, even_odd, day, time_from, time_to, name, category,
																						  bunch, subject, room, teacher, colorbg, colorfg);
										else mDbHelper.vytvorBunku(GlobalniData.VYBRANY_UCITEL, even_odd, day, time_from, time_to, name, category,
																	bunch, subject, room, teacher, colorbg, colorfg);
									}
									// Closed for every row so that cursors do not pile up over a
									// long sheet.
									cursorBunka.close();
									dialog.incrementProgressBy(1);
								}
								else dialog.incrementProgressBy(1);
							}
						}
						workbook.close();
						mDbHelper.close();
						try {fos.flush(); fos.close();} catch (IOException e) {}
						// Cleared so the finally block does not flush and close the stream a
						// second time.
						fos=null;
						// vysledek aktivity
		    			final Intent intent=new Intent();
		    			intent.putExtra(R_SubMenu.SUB_MENU_POZICE,1);
		    			setResult(RESULT_OK,intent);
		    			// resetovat globalni promennou
		    			if (!jednotlive) GlobalniData.VYBRANY_UCITEL=0;
				   		if (chyba_kolize) {
				   			// This marker is matched in doInBackground to show the collision
				   			// message instead of a raw error text.
				   			CHYBA="kolize";
				   			return false;
				   		}
				   		else return true;
					} catch (IOException e) {
						CHYBA=getResources().getString(R.string.error_in_file)+" "+soubor;
						return false;
					} catch (BiffException e) {
						CHYBA=getResources().getString(R.string.error_reading_file)+" "+soubor;
						return false;
					} finally {
						if (fos!=null) try {fos.flush(); fos.close();} catch (IOException e) {};
					}
				}
				else
				{
					CHYBA=getResources().getString(R.string.error_writing_to_file);
					return false;
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// A value of 1 selects the import into the single selected teacher.
			boolean jednoucitelske=params[0]==1;
			boolean result=importXLS_1_akce(SOUBOR,jednoucitelske);
			if (!result) 
			{
				if (CHYBA.compareTo("kolize")!=0) publishProgress(CHYBA);
				else publishProgress(new StringBuffer(getResources().getString(R.string.timetable_colides)).append(".").toString());
				return 1;
			}
			return 0;
		}
		
		@Override
        protected void onProgressUpdate(String... progress) {
			dialog.setMessage(progress[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            dialog.dismiss();
        }
	}
}
