package cz.jalrivik.vascak.school.r_menu;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.utility.Formatovani;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class R_SubMenuImport extends ListActivity {


	ProgressDialog dialog;
	
	
	private String SOUBOR;
	

	private class ImportNovyTask extends AsyncTask<Integer, String, Integer>{


		private String CHYBA = "";
		
		
		/**
		 * Returns false with CHYBA set on any failure. If the school directory is missing or not
		 * writable, nothing is checked and true is returned.
		 */
		private boolean importSQL() {
			SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			boolean vysledek = true;
			boolean chybaImport = false;
			FileOutputStream fos = null;
			// The backup runs before any checking, so it is made even when the import file later
			// fails.
			if (prefType.getBoolean("backup", true))
				exportZalohaDB();
			File sdCard = new File(GlobalniData.CESTA_SCHOOL);
			if (sdCard.exists() && sdCard.canWrite()) {
				String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
				File log = new File(log_soubor);
				try {
					log.createNewFile();
				} catch (IOException e) {
					CHYBA = getResources().getString(R.string.error_creating_file);
					vysledek = false;
					return vysledek;
				}
				if (log.exists() && log.canWrite()) {
					File fileSoubor = new File(SOUBOR);
					FileInputStream is = null;
					byte[] reader;
					try {
						// The log is overwritten on each run. It starts with the file path and a
						// header line.
						fos = new FileOutputStream(log);
						fos.write(SOUBOR.getBytes());
						fos.write("\r\n".getBytes());
						fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						fos.write("\r\n".getBytes());
						is = new FileInputStream(fileSoubor);
						reader = new byte[is.available()];
						while (is.read(reader) > 0) ;
						String dotazy = new String(reader);
						publishProgress(fileSoubor.getName() + " - " + getResources().getString(R.string.file_control));
						dialog.setProgress(0);
						// strip SQL comments
						dotazy = dotazy.replaceAll("(?:/\\*(?:[^*]|(?:\\*+[^*/]))*\\*+/)|(?:-- .*)", "");
						dialog.setMax(dotazy.length());
						int pozice;
						String dotaz;
						String cely_dotaz = "";
						R_SubMenuDotazSQL dotazsql = new R_SubMenuDotazSQL();
						// The text is split at every ';', and pieces are gathered in cely_dotaz
						// until they form a whole statement.
						while ((pozice = dotazy.indexOf(";")) > -1) {
							dotaz = dotazy.substring(0, pozice + 1);
							dotaz = dotaz.replaceAll("(\\r|\\n)", " ").trim();
							cely_dotaz = (cely_dotaz + " " + dotaz).trim();
							// A statement is complete only when the accumulated text holds an even
							// number of single quotes, so a ';' inside a quoted value does not end
							// it. For VALUES ('a;b'); the first piece holds one quote and waits
							// for the next piece, and the two are joined with a single space.
							if (((cely_dotaz.substring(cely_dotaz.length() - 1)).compareTo(";") == 0) && (R_SubMenuUtility.pocetZnaku("'", cely_dotaz) % 2) == 0) {
								Object typ = dotazsql.getType(cely_dotaz);
								if (typ instanceof R_SubMenuDotazSQL.insertSQL) {
									typ = (R_SubMenuDotazSQL.insertSQL) typ;
									if (sqlInsert(fos, (R_SubMenuDotazSQL.insertSQL)typ))
										chybaImport = true;
								} else {
									fos.write(getResources().getString(R.string.was_dropped).getBytes());
									fos.write("\r\n".getBytes());
									fos.write(cely_dotaz.getBytes());
									fos.write("\r\n".getBytes());
								}
								cely_dotaz = "";
							}
							dotazy = dotazy.substring(pozice + 1);
							// Progress advances by the characters consumed, including the ';'. The
							// text after the last ';' is never counted, so the bar is set to its
							// maximum at the end.
							dialog.incrementProgressBy(pozice + 1);
						}
						// Text after the last ';' is always checked as one more statement, even
						// when it is empty or holds an unfinished quoted statement.
						cely_dotaz = cely_dotaz + " " + dotazy.substring(0);
						cely_dotaz = cely_dotaz.replaceAll("(\\r|\\n)", " ").trim();
						Object typ = dotazsql.getType(cely_dotaz);
						if (typ instanceof R_SubMenuDotazSQL.insertSQL) {
							typ = (R_SubMenuDotazSQL.insertSQL) typ;
							if (sqlInsert(fos, (R_SubMenuDotazSQL.insertSQL)typ))
								chybaImport = true;
						} else {
							fos.write(getResources().getString(R.string.was_dropped).getBytes());
							fos.write("\r\n".getBytes());
							fos.write(cely_dotaz.getBytes());
							fos.write("\r\n".getBytes());
						}
						dialog.setProgress(dialog.getMax());
					} catch (IOException e) {
						CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR;
						vysledek = false;
					} finally {
						if (is != null)
							try {
								is.close();
							} catch (IOException ex) { }
					}
					if (!vysledek)
						return vysledek;
				} else {
					CHYBA = getResources().getString(R.string.error_writing_to_file);
					vysledek = false;
					return vysledek;
				}
			}
			// "kolize" marks a file that was read but failed validation, unlike I/O failures,
			// which set a resource message.
			if (chybaImport){
				vysledek = false;
				CHYBA = "kolize";
			}
			return vysledek;
		}
		
		/**
		 * Returns true when at least one problem was logged for this INSERT, which is the opposite
		 * sense of importSQL's result. Every column is checked, so one row can log several
		 * problems. A failed log write sets CHYBA and returns false, the same result as a row with
		 * no problems.
		 */
		private boolean sqlInsert(FileOutputStream fos, R_SubMenuDotazSQL.insertSQL typ) {
			String tabulka = typ.getTableName();
			String radek = "";
			boolean chybaImport = false;
			// kept across columns so that time_to can be checked against it
			int time_from = 0;
			try {
				if (tabulka.compareTo("timetables") == 0) {
					String[] sloupce = typ.getSloupce();
					String[] hodnoty = typ.getHodnoty();
						// Columns match by name or by position number as text. These numbers
						// belong to this table: colorbg is "6" here but "12" in data_timetables.
						for (int i=0; i<sloupce.length; i++)
							if ((sloupce[i].compareTo("id") == 0) || (sloupce[i].compareTo("1") == 0))
								try {
									int data = Integer.parseInt(hodnoty[i]);
									if (!Utility.kontrolaID(data)) {
										fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.id_must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.id_must_be_a_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
							else if ((sloupce[i].compareTo("even_odd") == 0) || (sloupce[i].compareTo("2") == 0))
								try {
									int data = Integer.parseInt(hodnoty[i]);
									if (!Utility.kontrolaTydne(data)) {
										fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.week_must_be_between_1_52)).append(" - ").append(hodnoty[i]).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}
								} catch (NumberFormatException ex) {
									// A non-numeric week logs the same message as an out-of-range
									// week.
									fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.week_must_be_between_1_52)).append(" - ").append(hodnoty[i]).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
							else if ((sloupce[i].compareTo("type") == 0) || (sloupce[i].compareTo("3") == 0))
								try {
									int data = Integer.parseInt(hodnoty[i]);
									if (!Utility.kontrolaTypu(data)) {
										fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.type_must_be_between_0_2)).append(" - ").append(hodnoty[i]).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.type_must_be_between_0_2)).append(" - ").append(hodnoty[i]).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
							else if ((sloupce[i].compareTo("colorbg") == 0) || (sloupce[i].compareTo("6") == 0))
								try {
									// The background colour only has to convert to a value that
									// parses as a long. No range is checked.
									Long.parseLong(Utility.barvaZHTML(hodnoty[i]));
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.malformed_background_color)).append(" - ").append(hodnoty[i]).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
							else if ((sloupce[i].compareTo("colorfg") == 0) || (sloupce[i].compareTo("7") == 0))
								try {
									int barva = Integer.parseInt(hodnoty[i]);
									if (!Utility.kontrolaBarvy(barva)) {
										fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.malformed_foreground_color)).append(" - ").append(hodnoty[i]).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.malformed_foreground_color)).append(" - ").append(hodnoty[i]).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
							else if ((sloupce[i].compareTo("favorite") == 0) || (sloupce[i].compareTo("9") == 0))
								try {
									int data = Integer.parseInt(hodnoty[i]);
									if (!Utility.kontrolaFavorite(data)) {
										fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.favorite_must_be_0_or_1)).append(" - ").append(hodnoty[i]).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.favorite_must_be_a_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
				} else if (tabulka.compareTo("data_timetables") == 0) {
					String[] sloupce = typ.getSloupce();
					String[] hodnoty = typ.getHodnoty();
					for (int i=0; i<sloupce.length; i++) {
					if ((sloupce[i].compareTo("id") == 0) || (sloupce[i].compareTo("1") == 0))
						try {
							int data = Integer.parseInt(hodnoty[i]);
							if (!Utility.kontrolaID(data)) {
								radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.id_must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString();
								fos.write(radek.getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
						} catch (NumberFormatException ex) {
							radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.id_must_be_a_number)).append(" - ").append(hodnoty[i]).toString();
							fos.write(radek.getBytes());
							fos.write("\r\n".getBytes());
							chybaImport = true;
						}
					else if ((sloupce[i].compareTo("even_odd") == 0) || (sloupce[i].compareTo("2") == 0))
						try {
							int data = Integer.parseInt(hodnoty[i]);
							if (!Utility.kontrolaTydne(data)) {
								radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.week_must_be_between_1_52)).append(" - ").append(hodnoty[i]).toString();
								fos.write(radek.getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
						} catch (NumberFormatException ex) {
							radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.week_must_be_between_1_52)).append(" - ").append(hodnoty[i]).toString();
							fos.write(radek.getBytes());
							fos.write("\r\n".getBytes());
							chybaImport = true;
						}
					else if ((sloupce[i].compareTo("day") == 0) || (sloupce[i].compareTo("3") == 0))
						try {
							int data = Integer.parseInt(hodnoty[i]);
							if (!Utility.kontrolaDne(data)) {
								radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.day_must_be_between_0_6)).append(" - ").append(hodnoty[i]).toString();
								fos.write(radek.getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
						} catch (NumberFormatException ex) {
							radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.day_must_be_between_0_6)).append(" - ").append(hodnoty[i]).toString();
							fos.write(radek.getBytes());
							fos.write("\r\n".getBytes());
							chybaImport = true;
						}
					else if ((sloupce[i].compareTo("time_from") == 0) || (sloupce[i].compareTo("4") == 0)) {
						String cas = hodnoty[i];
						// A value that odformatujCas cannot read (-1) is parsed as a plain integer
						// instead.
						int minuty = Formatovani.odformatujCas(cas, ':');
						if (minuty > -1)
							cas = String.valueOf(minuty);
						try {
							time_from = Integer.parseInt(cas);
						} catch (NumberFormatException ex) {
							radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.time)).append(" - ").append(getResources().getString(R.string.incorrectly_formatted_time)).toString();
							fos.write(radek.getBytes());
							fos.write("\r\n".getBytes());
							chybaImport = true;
						}
					} else if ((sloupce[i].compareTo("time_to") == 0) || (sloupce[i].compareTo("5") == 0)) {
						int time_to = 0;
						String cas = hodnoty[i];
						int minuty = Formatovani.odformatujCas(cas, ':');
						if (minuty > -1)
							cas = String.valueOf(minuty);
						try {
							time_to = Integer.parseInt(cas);
							// Codes 1 and 2 point to the first and second time and 3 is a general
							// time error. 0 means no problem. Any other code is neither logged nor
							// flagged.
							int chyba = Utility.kontrolaCasu(time_from, time_to);
							switch (chyba) {
								case 1:
									radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(" 1. ").append(getResources().getString(R.string.time)).append(" - ").append(getResources().getString(R.string.incorrectly_formatted_time)).toString();
									chybaImport = true;
									break;
								case 2:
									radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(" 2. ").append(getResources().getString(R.string.time)).append(" - ").append(getResources().getString(R.string.incorrectly_formatted_time)).toString();
									chybaImport = true;
									break;
								case 3:
									radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.incorrectly_formatted_time)).toString();
									chybaImport = true;
									break;
							}
							if (chyba > 0) {
								fos.write(radek.getBytes());
								fos.write("\r\n".getBytes());
							}
						} catch (NumberFormatException ex) {
							radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.time)).append(" - ").append(getResources().getString(R.string.incorrectly_formatted_time)).toString();
							fos.write(radek.getBytes());
							fos.write("\r\n".getBytes());
							chybaImport = true;
						}
					} else if ((sloupce[i].compareTo("colorbg") == 0) || (sloupce[i].compareTo("12") == 0))
						try {
							Long.parseLong(Utility.barvaZHTML(hodnoty[i]));
						} catch (NumberFormatException ex) {
							radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.malformed_background_color)).append(" - ").append(hodnoty[i]).toString();
							fos.write(radek.getBytes());
							fos.write("\r\n".getBytes());
							chybaImport = true;
						}
					else if ((sloupce[i].compareTo("colorfg") == 0) || (sloupce[i].compareTo("13") == 0))
						try {
							int barva = Integer.parseInt(hodnoty[i]);
							if (!Utility.kontrolaBarvy(barva)) {
								radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.malformed_foreground_color)).append(" - ").append(hodnoty[i]).toString();
								fos.write(radek.getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
						} catch (NumberFormatException ex) {
							radek = new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.malformed_foreground_color)).append(" - ").append(hodnoty[i]).toString();
							fos.write(radek.getBytes());
							fos.write("\r\n".getBytes());
							chybaImport = true;
						}
					}
				} else {
					fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.incorrect_table_name)).append(" - ").append(tabulka).toString().getBytes());
					fos.write("\r\n".getBytes());
					chybaImport = true;
				}
			} catch (IOException ex) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}
			return chybaImport;
		}
	}
	
	
}
