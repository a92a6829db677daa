package cz.jalrivik.vascak.school.r_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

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
import java.util.Iterator;
import java.util.Set;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class R_SubMenuImport extends ListActivity {
	ProgressDialog dialog;
	private R_SchoolDbAdapter mDbHelper;
	private String SOUBOR;
	private Set<Integer> TYDNY_IMPORT_SMAZAT;
	private Set<Integer> TYDNY_IMPORT_VYTVORIT;

	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {

		private String CHYBA = "";
		private boolean spustitDialog = false;
		private String s_tydny_rozvrhu = "";

		/**
		 * Zkontroluje XLS soubor s rozvrhem pomoci knihovny JXL a chyby
		 * zapise do souboru log.txt. Pri importu jednoho souboru navic zjisti,
		 * ktere tydny rozvrhu budou prepsany.
		 * 
		 * @return - false pri chybe (popis je v CHYBA), jinak true
		 */
		private boolean importXLS_1(String soubor, boolean jeden) {
			// Set by any failed row check. In a single import it decides whether the weeks are
			// compared or the import is refused.
			boolean chybaImport = false;

			String fullPath = "";
			if (jeden) {
				fullPath = SOUBOR;
			} else {
				// In a multi-file import the name is resolved in the directory of SOUBOR. For
				// example, "/sdcard/a/x.xls" and "y.xls" give "/sdcard/a/y.xls".
				fullPath = SOUBOR.substring(0, SOUBOR.lastIndexOf("/") + 1) + soubor;
			}
			Set<Integer> tydny_rozvrhu = new HashSet<Integer>();
			// Cleared on every call, so after a multi-file check it holds only the weeks of the
			// last file checked.
			TYDNY_IMPORT_VYTVORIT.clear();

			File sdDir = new File(GlobalniData.CESTA_SCHOOL);

			if (!sdDir.exists() || !sdDir.canWrite()) {
				return true;
			}

			// jako prvni je potreba prohlidnout soubor, s ktery se importuje.
			// na zacatku vytvorim soubor na zapis a zapisuji do nej polozky radku
			// tabulky, ktera obsahuje chybu

			String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
			File file = new File(log_soubor);
			// The log is created only for a single import. In a multi-file import it must already
			// exist, or the check below fails with error_writing_to_file.
			if (jeden) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					CHYBA = getResources().getString(R.string.error_creating_file);
					return false;
				}
			}

			if (file.exists() && file.canWrite()) {
				String nazev = Utility.nazevSouboru(fullPath);
				// Names longer than the 34-character timestamped form lose their first 31
				// characters and get "t…" in front. For example, a 40-character name shows as "t…"
				// plus its last 9 characters. The length test keeps the substring index in range.
				if (nazev.length() > "timetables_2011_07_19_19_27_03.xls".length()) {
					nazev = "t\u2026" + nazev.substring("timetables_2011_07_19_19_27_03_".length());
				}
				publishProgress(nazev + " - "
						+ getResources().getString(R.string.file_control));
				dialog.setProgress(0);

				FileOutputStream fos = null;
				try {
					try {
						// Opened without append, so the log always holds only the errors of the
						// file being checked now.
						fos = new FileOutputStream(file);
					} catch (FileNotFoundException notFound) {
						CHYBA = getResources().getString(R.string.file_not_found) + " "	+ fullPath;
						return false;
					}
					WorkbookSettings ws = new WorkbookSettings();
					ws.setLocale(GlobalniData.locale);
					// pro ceske a slovenske prostredi se nastavi kodovani
					// Windows 1250
					if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0
							|| GlobalniData.locale.getCountry().compareToIgnoreCase(
									"SK") == 0) {
						// Czech and Slovak locales read text as Windows 1250. Other locales keep
						// the JXL default.
						ws.setEncoding("Cp1250");
					}
					// The first pass counts the rows of every sheet so the progress maximum is
					// known. Each row, header rows included, later adds exactly 1.
					Workbook workbook = Workbook.getWorkbook(new File(fullPath),ws);
					int celkovy_pocet = 0;
					for (int list = 0; list < workbook.getNumberOfSheets(); list++) {
						Sheet sheet = workbook.getSheet(list);
						celkovy_pocet = celkovy_pocet + sheet.getRows();
					}

					dialog.setMax(celkovy_pocet);
					int time_from = 0;
					int time_to = 0;
					int even_odd = 0;
					int day = 0;

					int colorfg = 0;

					// The log starts with the file path and a line saying the file contains
					// errors.
					fos.write(fullPath.getBytes());
					fos.write("\r\n".getBytes());
					fos.write(getResources().getString(
							R.string.file_contains_errors).getBytes());
					fos.write("\r\n".getBytes());

					for (int list = 0; list < workbook.getNumberOfSheets(); list++) {
						Sheet sheet = workbook.getSheet(list);

						for (int cislo_radku = 0; cislo_radku < sheet.getRows(); cislo_radku++) {
							boolean preskocit = false;
							// radek s nazvy sloupecku se preskakuje
							if (sheet.getCell(0, cislo_radku).getContents()
									.toLowerCase().compareTo("id") == 0) {
								preskocit = true;
							}
							if (!preskocit) {
								// nyni mam radek, ktery je zapotrebi
								// zkontrolovat
								String radek = "";
								// sloupec 0 - ID neni potreba
								try {
									even_odd = Integer.parseInt(sheet.getCell(1,
											cislo_radku).getContents());
									// The week goes into the set before its range is checked, so
									// an out-of-range week is collected too and reported only by
									// the check further down.
									TYDNY_IMPORT_VYTVORIT.add(even_odd);
								} catch (NumberFormatException nfe) {
									// Row numbers in the log are 1-based.
									radek = new StringBuffer(String.valueOf(
											cislo_radku + 1)).append(". ")
											.append(
													getResources().getString(
															R.string.row)).append(
													" ").append(
													getResources().getString(
															R.string.week_must_be_between_1_52)).toString();
									fos.write(radek.getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								try {
									day = Integer.parseInt(sheet.getCell(2,
											cislo_radku).getContents());
								} catch (NumberFormatException nfe) {
									radek = new StringBuffer(String.valueOf(
											cislo_radku + 1)).append(". ")
											.append(
													getResources().getString(
															R.string.row)).append(
													" ").append(
													getResources().getString(
															R.string.day_must_be_between_0_6)).toString();
									fos.write(radek.getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}

								// cas se nacte jako string a pote se kontroluje
								String time = sheet.getCell(3, cislo_radku).getContents();
								// A time written with a colon is converted to its number. Any
								// other text is parsed as an integer as it stands.
								int cas = Formatovani.odformatujCas(time,':');
								if (cas > -1) {
									time = String.valueOf(cas);
								}
								try {
									time_from = Integer.parseInt(time);
								} catch (NumberFormatException nfe) {
									radek = new StringBuffer(String.valueOf(
											cislo_radku + 1)).append(". ").append(
											getResources().getString(R.string.row))
											.append(" 1. ").append(
													getResources().getString(
															R.string.time))
											.append(" - ").append(
													getResources().getString(
															R.string.incorrectly_formatted_time))
											.toString();
									fos.write(radek.getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}

								time = sheet.getCell(4,	cislo_radku).getContents();
								cas = Formatovani.odformatujCas(time,':');
								if (cas > -1) {
									time = String.valueOf(cas);
								}
								try {
									time_to = Integer.parseInt(time);
								} catch (NumberFormatException nfe) {
									radek = new StringBuffer(String.valueOf(
											cislo_radku + 1)).append(". ").append(
											getResources().getString(R.string.row))
											.append(" 2. ").append(
													getResources().getString(
															R.string.time))
											.append(" - ").append(
													getResources().getString(
															R.string.incorrectly_formatted_time))
											.toString();
									fos.write(radek.getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}

								// barva se kontroluje pomoci textu, ktery by
								// mel obsahovat reprezentaci cisla
								try {
									// The colour is only validated. The parsed value is thrown
									// away.
									String bg = Utility.barvaZHTML(sheet.getCell(
											11, cislo_radku).getContents());
									Long.parseLong(bg);
								} catch (NumberFormatException nfe) {
									radek = new StringBuffer(String.valueOf(
											cislo_radku + 1)).append(". ").append(
											getResources().getString(R.string.row))
											.append(" ").append(
													getResources().getString(
															R.string.malformed_background_color))
											.toString();
									fos.write(radek.getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								try {
									colorfg = Integer.parseInt(sheet.getCell(12,
											cislo_radku).getContents());
								} catch (NumberFormatException nfe) {
									radek = new StringBuffer(String.valueOf(
											cislo_radku + 1)).append(". ").append(
											getResources().getString(R.string.row))
											.append(" ").append(
													getResources().getString(
															R.string.malformed_foreground_color))
											.toString();
									fos.write(radek.getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}

								if (!Utility.kontrolaTydne(even_odd)) {
									radek = new StringBuffer(String.valueOf(cislo_radku + 1))
											.append(". ").append(getResources().getString(R.string.row)).append(" ")
											.append(getResources().getString(R.string.week_must_be_between_1_52)).toString();
									fos.write(radek.getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								if (!Utility.kontrolaDne(day)) {
									radek = new StringBuffer(String.valueOf(cislo_radku + 1))
											.append(". ").append(getResources().getString(R.string.row)).append(" ")
											.append(getResources().getString(R.string.day_must_be_between_0_6)).toString();
									fos.write(radek.getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								
								int chyba = Utility.kontrolaCasu(time_from,	time_to);
								switch (chyba) {
									case 1 :
										radek = new StringBuffer(String.valueOf(cislo_radku + 1))
												.append(". ").append(getResources().getString(R.string.row)).append(" 1. ")
												.append(getResources().getString(R.string.time)).append(" - ")
												.append(getResources().getString(R.string.incorrectly_formatted_time)).toString();
										chybaImport = true;
										break;
									case 2 :
										radek = new StringBuffer(String.valueOf(cislo_radku + 1))
												.append(". ").append(getResources().getString(R.string.row)).append(" 2. ")
												.append(getResources().getString(R.string.time)).append(" - ")
											.append(getResources().getString(R.string.incorrectly_formatted_time)).toString();
										chybaImport = true;
										break;
									case 3 :
										radek = new StringBuffer(String.valueOf(cislo_radku + 1))
												.append(". ").append(getResources().getString(R.string.row)).append(" ")
												.append(getResources().getString(R.string.incorrectly_formatted_time)).toString();
										chybaImport = true;
										break;
								}
								if (chyba > 0) {
									fos.write(radek.getBytes());
									fos.write("\r\n".getBytes());
								}

								if (!Utility.kontrolaBarvy(colorfg)) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku + 1))
											.append(". ").append(getResources().getString(R.string.row)).append(" ")
											.append(getResources().getString(R.string.malformed_foreground_color)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}

								if (chybaImport) {
									String cely_radek = "";
									// Only columns 0 to 11 are copied into the log line, so the
									// foreground colour in column 12 is not shown.
									for (int i = 0; i < 12; i++) {
										cely_radek = cely_radek
												+ sheet.getCell(i, cislo_radku)	.getContents() + "; ";
									}
									fos.write(cely_radek.getBytes());
									fos.write("\r\n\r\n".getBytes());
								}
								dialog.incrementProgressBy(1);
							} else {
								dialog.incrementProgressBy(1);
							}
						}

					}
					workbook.close();
				} catch (IOException ioe) {
					// kdyz se nepodari otevrit soubor
					CHYBA = getResources().getString(R.string.error_in_file)	+ " " + fullPath;
					return false;
				} catch (BiffException biff) {
					// kdyz se nepodari precist soubor
					CHYBA = getResources().getString(R.string.error_reading_file)
							+ " " + fullPath;
					return false;
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException ioe) {
						}
					}
				}

			} else {
				// kdyz se nepodari zapisovat do souboru log.txt
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}

			// Only a single import compares weeks with the database. In a multi-file import, row
			// errors go only to the log and the method still returns true.
			if (jeden) {
				if (!chybaImport) {
					mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
					mDbHelper.open();
					// tydny, ktere uz v rozvrhu jsou, budou importem prepsany
					String poleTydnu =mDbHelper.zjistitTydny(GlobalniData.VYBRANY_UCITEL);
					// The adapter returns weeks joined by "#", for example "3#4#10", which becomes
					// {3, 4, 10}.
					String[] spole_tydnu = poleTydnu.split("#");

					for (String week : spole_tydnu) {
						tydny_rozvrhu.add(Integer.parseInt(week));
					}
					mDbHelper.close();
					// Only weeks that are both stored for the selected teacher and present in the
					// file remain. For example, stored {1,2,3} and file {2,3,5} give {2,3}. That
					// same set object becomes TYDNY_IMPORT_SMAZAT.
					tydny_rozvrhu.retainAll(TYDNY_IMPORT_VYTVORIT);
					TYDNY_IMPORT_SMAZAT = tydny_rozvrhu;
					if (tydny_rozvrhu.size() > 0) {
						Iterator<Integer> it = tydny_rozvrhu.iterator();
						while (it.hasNext()) {

							// One line per overwritten week, in HashSet order rather than sorted,
							// followed by the continue_anyway question.
							s_tydny_rozvrhu = s_tydny_rozvrhu
									+ String.valueOf(String.valueOf(it.next()) + ". "
											+ getResources().getString(	R.string.week_will_be_overwritten)) + "\n";
						}
						s_tydny_rozvrhu = s_tydny_rozvrhu + getResources().getString(R.string.continue_anyway);

						// Tells the caller that a confirmation dialog must be shown before
						// importing.
						spustitDialog = true;
					}
					return true;
				} else {
					// A fixed marker rather than a resource text. The row details are already in
					// log.txt.
					CHYBA = "kolize";
					return false;
				}
			}
			return true;

		}
	}
}
