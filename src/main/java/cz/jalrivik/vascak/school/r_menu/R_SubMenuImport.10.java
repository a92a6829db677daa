package cz.jalrivik.vascak.school.r_menu;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.csvreader.CsvReader;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class R_SubMenuImport extends ListActivity {

	ProgressDialog dialog;

	private R_SchoolDbAdapter mDbHelper;

	private String SOUBOR_HLAVNI;
	private String SOUBOR;

	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {

		private String CHYBA = "";

		/**
		 * Imports the main CSV into the database and writes a log of clashing rows. It returns
		 * true only with no read error and no clash, otherwise CHYBA holds the message, or
		 * "kolize" for clashes.
		 */
		private boolean importCSV_ALL_HLAVNI_akce() {
			try {

				File file;
				FileOutputStream fo = null;

				boolean chyba = false;

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());

				// Backup runs unless the preference is explicitly false; a missing key counts as
				// true.
				boolean zalohaDb = prefs.getBoolean("backup", true);
				if (zalohaDb)
					exportZalohaDB();

				Boolean kolize = false;

				String nazevSboru = "/log.txt";
				StringBuffer sb = new StringBuffer();
				sb.append(GlobalniData.CESTA_SCHOOL);
				sb.append(nazevSboru);
				file = new File(sb.toString());
				try {
					file.createNewFile();
				} catch (IOException ex) {
					CHYBA = getResources().getString(R.string.error_creating_file);
					return false; // ---------- return [ CHYBA PRI VYTVARENI SOUBORU
					// ]
				}

				if (file.exists() && file.canWrite()) {

					File inputFile = new File(SOUBOR_HLAVNI);

					// Progress is counted in bytes: the maximum is the file length and each record
					// adds its raw byte length.
					dialog.setProgress(0);
					publishProgress(inputFile.getName() + " - "
							+ getResources().getString(R.string.import0));

					// nastav maximalni velikost progressbaru podle velikosti
					// souboru
					dialog.setMax(Utility
							.safeLongToInt(inputFile.length()));

					try {
						// Opened without append, so the log of any previous import is overwritten.
						fo = new FileOutputStream(file);

						CsvReader produkty = null;
						try {

							char delimitr = ';', oddelovac = ';';

							produkty = new CsvReader(SOUBOR_HLAVNI, delimitr,
									Charset.forName("UTF-8"));

							produkty.setDelimiter(oddelovac);
							// Lines starting with '#' are skipped by the reader and never reach
							// the loop.
							produkty.setUseComments(true);
							produkty.setComment('#');
							produkty.setTrimWhitespace(true);

							int id = 0;
							int even_odd = 0;
							int year = 0;
							int class_id = 0;
							long color_long = 0;
							int style_id = 0;
							String wat = "";
							String page = "";
							String ftpImg = "";
							int celkemRadku = 0;

							fo.write(SOUBOR_HLAVNI.getBytes());
							fo.write("\r\n".getBytes());
							fo.write(getResources().getString(
									R.string.file_contains_errors).getBytes());
							fo.write("\r\n".getBytes());

							mDbHelper = new R_SchoolDbAdapter(
									getApplicationContext());
							mDbHelper.open();

							while (produkty.readRecord()) {
								boolean zahodit = false;
								// Counts header and every record read, so the logged row number
								// matches the record position in the file.
								celkemRadku++;

								// hlavicka souboru se preskakuje
								if (produkty.get(0).toLowerCase().compareTo(
										"id") == 0) {
									zahodit = true;
								}

								if (zahodit == false) { // jestli to neni
														// hlavicka

									for (int j = 0; j < 9; j++) {
										String hodnota = "";

										switch (j) {
										case 0:
											id = Integer.parseInt(produkty
													.get(j));
											break;
										case 1:
											even_odd = Integer.parseInt(produkty
													.get(j));
											break;
										case 2:
											style_id = Integer.parseInt(produkty
													.get(j));
											break;
										case 3:
											wat = produkty.get(j);
											break;
										case 4:
											page = produkty.get(j);
											break;
										case 5:
											hodnota = Utility
													.barvaZHTML(produkty.get(j));
											color_long = Long
													.parseLong(hodnota);
											break;
										case 6:
											class_id = Integer.parseInt(produkty
													.get(j));
											break;
										case 7:
											ftpImg = produkty.get(j);
											break;
										case 8:
											year = Integer.parseInt(produkty
													.get(j));
											break;
										default:
											break;
										}
									}

									// An existing (id, even_odd) pair is never overwritten; the
									// row is logged and import continues.
									if (!mDbHelper.existujeRozvrh(id, even_odd)) {
										// The int cast keeps the low 32 bits, e.g. 4294901760
										// (0xFFFF0000) becomes -65536.
										mDbHelper.vytvoritNovyTyden(id,
												even_odd, style_id, wat, page,
												(int) color_long, class_id,
												ftpImg, year);
									} else {
										kolize = true;
										fo.write(new StringBuffer()
												.append(celkemRadku)
												.append(" ")
												.append(getResources()
														.getString(R.string.row))
												.append(":\r\n").toString()
												.getBytes());
										fo.write(produkty.getRawRecord()
												.getBytes());
										fo.write("\r\n".getBytes());
										fo.write(new StringBuffer()
												.append(
														getResources()
																.getString(
																		R.string.interferes_with_previous_row))
												.append(" ").append("id=")
												.append(String.valueOf(id))
												.append(", ").append(
														"even_odd=").append(
														String.valueOf(even_odd))
												.append("\r\n").toString()
												.getBytes());
									}

								} // konec if zahodit

								// inkrementuj progress
								dialog.incrementProgressBy(produkty
										.getRawRecord().getBytes().length);
							} // konec while pro nacitani dat ze souboru .csv

							mDbHelper.close();

						} catch (IOException e) {
							CHYBA = getResources().getString(
									R.string.error_in_file)
									+ " " + SOUBOR;
							// No return here, so the finally blocks still close the reader and
							// flush the log.
							chyba = true;
						} finally {
							if (produkty != null)
								produkty.close();
						}

					} catch (FileNotFoundException e) {
						CHYBA = getResources().getString(
								R.string.file_not_found);
						return false; // ---------- return [ FILE_NOT_FOUND ]

					} finally {
						try {
							if (fo != null) {
								fo.flush();
								fo.close();
							}
						} catch (IOException ex) {
						}
					}

				} else {
					CHYBA = getResources().getString(R.string.error_writing_to_file);
					return false; // ---------- return [ CHYBA PRI ZAPISU DO SOUBORU
					// ]
				}

				// A read error takes precedence over clashes. Rows inserted before either stay in
				// the database.
				if (chyba == true)
					return false;
				else if (kolize == true) {
					CHYBA = "kolize";
					return false;
				} else
					return true;
			} catch (Throwable undeclared$) {
				throw rethrow$(undeclared$);
			}
		} // konec metody import...
	}
}
