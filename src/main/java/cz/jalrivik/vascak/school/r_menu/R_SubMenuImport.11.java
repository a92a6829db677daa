package cz.jalrivik.vascak.school.r_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.csvreader.CsvReader;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.utility.Formatovani;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Activity for importing a schedule from a CSV file. It keeps the week numbers found in the file
 * and the already scheduled weeks that the import would replace.
 */
public class R_SubMenuImport extends ListActivity {

	ProgressDialog dialog;
	private R_SchoolDbAdapter mDbHelper;
	private Set<Integer> TYDNY_IMPORT_SMAZAT;
	private Set<Integer> TYDNY_IMPORT_VYTVORIT;
	private String SOUBOR;

	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {

		private String CHYBA = "";
		private boolean spustitDialog = false;
		private String s_tydny_rozvrhu = "";

		/**
		 * Checks the CSV file at SOUBOR row by row and writes every problem to log.txt in
		 * CESTA_SCHOOL. On failure it returns false with CHYBA set. When jeden is true and the
		 * file is valid, it also finds which of the selected teacher's existing weeks would be
		 * overwritten. If the school directory is missing or not writable, nothing is checked and
		 * true is returned.
		 */
		private boolean importCSV_1(boolean jeden) {
			try {
				int cislo_radku = 0;
				boolean chybaImport = false;
				int pocet_sloupcu = 15;
				FileOutputStream fos = null;

				Set<Integer> tydny_rozvrhu = new HashSet<Integer>();

				// Cleared so that weeks from an earlier run don't carry over into the overwrite
				// check.
				TYDNY_IMPORT_VYTVORIT.clear();

				File sdDir = new File(GlobalniData.CESTA_SCHOOL);
				if (sdDir.exists() && sdDir.canWrite()) {
					String log_soubor = new StringBuffer(
							GlobalniData.CESTA_SCHOOL).append("/log.txt")
							.toString();
					File file = new File(log_soubor);
					if (jeden) {
						try {
							// createNewFile leaves an existing file untouched. When jeden is false
							// the log must already exist, or the writable check below reports
							// error_writing_to_file.
							file.createNewFile();
						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_creating_file);
							return false;
						}
					}
					if (file.exists() && file.canWrite()) {

						File fileSoubor = new File(SOUBOR);
						publishProgress(new String[] { new StringBuffer(
								fileSoubor.getName()).append(" - ").append(getResources().getString(R.string.file_control)).toString() });
						dialog.setProgress(0);
						// The maximum is the file size in bytes, and each record adds its raw byte
						// length. Line endings are not counted, so the bar can stop short of the
						// maximum.
						dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));

						CsvReader reader = null;
						try {
							try {
								// Opened without append, so each run replaces the previous log.
								fos = new FileOutputStream(file);
							} catch (FileNotFoundException e) {
								CHYBA = getResources().getString(R.string.file_not_found);
								return false;
							}
							// Fields are separated by semicolons and read as UTF-8. Lines starting
							// with # are skipped as comments, and fields are trimmed.
							reader = new CsvReader(SOUBOR, ';',Charset.forName("UTF-8")); 
							reader.setDelimiter(';');
							reader.setUseComments(true);
							reader.setComment('#');
							reader.setTrimWhitespace(true);
							String text = "";
							int r = 0;
							int cas_od = 0;
							int cas_do = 0;
							int den = 0;
							int tyden = 0;
							int colorfg = 0;
							fos.write(SOUBOR.getBytes());
							fos.write("\r\n".getBytes());
							fos.write(getResources().getString(R.string.file_contains_errors)
									.getBytes());
							fos.write("\r\n".getBytes());
							while (reader.readRecord()) {
								boolean komentar = false;
								cislo_radku++;

								// A header row whose first field is "id" in any case is not
								// validated. It still counts toward row numbers and progress.
								if ("id".compareTo(reader.get(0).toLowerCase()) == 0) {
									komentar = true;
								}
								if (!komentar) {
									text = "";
									// Only columns 1 (week), 2 (day), 3 and 4 (times), 11
									// (background colour) and 12 (foreground colour) are
									// validated. The others are read and ignored.
									for (int i = 0; i < pocet_sloupcu; i++) {
										String time;
										switch (i) {
										case 1:
											try {
												r = Integer.parseInt(reader.get(i));
												tyden = r;
												// The week is recorded before its range is checked,
												// so an out-of-range week still ends up in
												// TYDNY_IMPORT_VYTVORIT.
												TYDNY_IMPORT_VYTVORIT.add(tyden);
											} catch (NumberFormatException nfe) {
												text = new StringBuffer(
														String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(
																R.string.row)).append(" ")
														.append(getResources().getString(
																R.string.week_must_be_between_1_52))
														.toString();
												fos.write(text.getBytes());
												fos.write("\r\n".getBytes());
												chybaImport = true;
											}
											break;
										case 2:
											try {
												den = Integer
														.parseInt(reader.get(i));
											} catch (NumberFormatException nfe) {
												text = new StringBuffer(
														String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(
																R.string.row)).append(" ")
														.append(getResources().getString(
																R.string.day_must_be_between_0_6))
														.toString();
												fos.write(text.getBytes());
												fos.write("\r\n".getBytes());
												chybaImport = true;
											}
											break;
										case 3:
											time = reader.get(i);
											// A non-negative result replaces the text. Otherwise
											// the raw text is parsed as a plain number.
											r = Formatovani.odformatujCas(time,
													':');
											if (r > -1) {
												time = String.valueOf(r);
											}
											try {
												cas_od = Integer.parseInt(time);
											} catch (NumberFormatException nfe) {
												text = new StringBuffer(
														String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(
																R.string.row)).append(" 1. ")
														.append(getResources().getString(
																R.string.time))
														.append(" - ")
														.append(getResources().getString(
																R.string.incorrectly_formatted_time))
														.toString();
												fos.write(text.getBytes());
												fos.write("\r\n".getBytes());
												chybaImport = true;
											}
											break;
										case 4:
											time = reader.get(i);
											r = Formatovani.odformatujCas(time,
													':');
											if (r > -1) {
												time = String.valueOf(r);
											}
											try {
												cas_do = Integer.parseInt(time);
											} catch (NumberFormatException nfe) {
												text = new StringBuffer(
														String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(
																R.string.row)).append(" 2. ")
														.append(getResources().getString(
																R.string.time))
														.append(" - ")
														.append(getResources().getString(
																R.string.incorrectly_formatted_time))
														.toString();
												fos.write(text.getBytes());
												fos.write("\r\n".getBytes());
												chybaImport = true;
											}
											break;
										case 5:
											reader.get(i);
											break;
										case 6:
											reader.get(i);
											break;
										case 7:
											reader.get(i);
											break;
										case 8:
											reader.get(i);
											break;
										case 9:
											reader.get(i);
											break;
										case 10:
											reader.get(i);
											break;
										case 11:
											try {
												// only checks that the background color can be parsed
												Long
														.parseLong(Utility
																.barvaZHTML(reader
																		.get(i)));
											} catch (NumberFormatException nfe) {
												text = new StringBuffer(
														String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(
																R.string.row))
														.append(" ")
														.append(getResources().getString(
																R.string.malformed_background_color))
														.toString();
												fos.write(text.getBytes());
												fos.write("\r\n".getBytes());
												chybaImport = true;
											}
											break;
										case 12:
											try {
												colorfg = Integer.parseInt(reader
														.get(i));
											} catch (NumberFormatException nfe) {
												text = new StringBuffer(
														String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(
																R.string.row))
														.append(" ")
														.append(getResources().getString(
																R.string.malformed_foreground_color))
														.toString();
												fos.write(text.getBytes());
												fos.write("\r\n".getBytes());
												chybaImport = true;
											}
											break;
										default:
											break;
										}
									}

									if (!Utility.kontrolaTydne(tyden)) {
										text = new StringBuffer(String
												.valueOf(cislo_radku)).append(". ")
												.append(getResources().getString(
														R.string.row)).append(" ")
												.append(getResources().getString(
														R.string.week_must_be_between_1_52))
												.toString();
										fos.write(text.getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}
									if (!Utility.kontrolaDne(den)) {
										text = new StringBuffer(String
												.valueOf(cislo_radku)).append(". ")
												.append(getResources().getString(
														R.string.row)).append(" ")
												.append(getResources().getString(
														R.string.day_must_be_between_0_6))
												.toString();
										fos.write(text.getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}
									// Result 1 flags the first time, 2 the second and 3 both
									// together. Any other value is accepted, and text is written
									// only when r is above zero.
									r = Utility.kontrolaCasu(cas_od, cas_do);								
									switch (r) {
									case 1:
										text = new StringBuffer(String
												.valueOf(cislo_radku)).append(". ")
												.append(getResources().getString(
														R.string.row)).append(" 1. ")
												.append(getResources().getString(
														R.string.time)).append(" - ")
												.append(getResources().getString(
														R.string.incorrectly_formatted_time))
												.toString();
										chybaImport = true;
										break;
									case 2:
										text = new StringBuffer(String
												.valueOf(cislo_radku)).append(". ")
												.append(getResources().getString(
														R.string.row)).append(" 2. ")
												.append(getResources().getString(
														R.string.time)).append(" - ")
												.append(getResources().getString(
														R.string.incorrectly_formatted_time))
												.toString();
										chybaImport = true;
										break;
									case 3:
										text = new StringBuffer(String
												.valueOf(cislo_radku)).append(". ")
												.append(getResources().getString(
														R.string.row))
												.append(" ")
												.append(getResources().getString(
														R.string.incorrectly_formatted_time))
												.toString();
										chybaImport = true;
										break;
									default:
										break;
									}
									if (r > 0) {								
										fos.write(text.getBytes());
										fos.write("\r\n".getBytes());
									}

									if (!Utility.kontrolaBarvy(colorfg)) {
										text = new StringBuffer(String
												.valueOf(cislo_radku)).append(". ")
												.append(getResources().getString(
														R.string.row))
												.append(" ")
												.append(getResources().getString(
														R.string.malformed_foreground_color))
												.toString();
										fos.write(text.getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}
									// The raw record follows the messages, with a blank line
									// separating it from the next entry.
									if (chybaImport == true) {
										fos.write(reader.getRawRecord().getBytes());
										fos.write("\r\n\r\n".getBytes());
									}

								}
								dialog.incrementProgressBy(reader.getRawRecord()
										.getBytes().length);
							}
						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_in_file) + " "
									+ SOUBOR;
							return false;
						} finally {
							// Runs on every exit from the try, including the early return when the
							// log cannot be opened, when reader is still null.
							if (reader != null) {
								reader.close();
							}
							if (fos != null) {
								try {
									fos.flush();
									fos.close();
								} catch (IOException e) {
								}
							}
						}
						// Only a full import (jeden) looks for weeks to overwrite. A check-only
						// run just reports whether errors were found.
						if (jeden == true) {
							if (chybaImport == false) {
								mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
								mDbHelper.open();
								String poleTydnu = mDbHelper.zjistitTydny(GlobalniData.VYBRANY_UCITEL);
								// zjistitTydny returns week numbers separated by '#'.
								String[] spole_tydnu = poleTydnu.split("#");
								for (String s : spole_tydnu) {
									tydny_rozvrhu.add(Integer.parseInt(s));
								}
								mDbHelper.close();
								// What remains are weeks that are already scheduled and also
								// present in the file, meaning the ones the import will overwrite.
								tydny_rozvrhu.retainAll(TYDNY_IMPORT_VYTVORIT);
								// Shares the same set object, not a copy.
								TYDNY_IMPORT_SMAZAT = tydny_rozvrhu;
								if (tydny_rozvrhu.size() > 0) {
									for (Iterator<Integer> it = tydny_rozvrhu
											.iterator(); it.hasNext();) {
										s_tydny_rozvrhu = s_tydny_rozvrhu
												+ new StringBuffer(it.next()
														.toString()).append(". ")
														.append(getResources().getString(
																R.string.week_will_be_overwritten))
														.toString() + "\r\n";
									}
									s_tydny_rozvrhu = s_tydny_rozvrhu
											+ getResources().getString(R.string.continue_anyway);
									// Returns true with spustitDialog set, so the caller can show
									// s_tydny_rozvrhu and ask for confirmation before overwriting.
									spustitDialog = true;
									return true;
								}
							} else {
								// The literal "kolize" signals validation errors logged to
								// log.txt. The other CHYBA values are localized messages.
								CHYBA = "kolize";
								return false;
							}
						} else {
							if (chybaImport == true) {
								CHYBA = "kolize";
								return false;
							}
						}
					} else {
						CHYBA = getResources().getString(R.string.error_writing_to_file);
						return false;
					}
				}
				return true;
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}

    }
}
