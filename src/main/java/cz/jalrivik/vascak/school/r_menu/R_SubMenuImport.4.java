package cz.jalrivik.vascak.school.r_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.utility.Formatovani;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/*
Activity that imports timetables and timetable cells from a file of SQL statements.
Rows that cannot be imported are described in log.txt.
*/

public class R_SubMenuImport extends ListActivity {
	
	private R_SchoolDbAdapter mDbHelper;
	ProgressDialog dialog;
	private String SOUBOR;
	
	/**
	 * Background task that runs the import. CHYBA holds the message of the last failure and stays
	 * empty when the import succeeds.
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
		
		private String CHYBA = "";
		
		/**
		 * Reads the whole SQL file, strips comments, splits it into statements at ';' and passes
		 * each INSERT to sqlInsertAkce. Returns true only when every row was imported. Rows that
		 * are skipped are written to log.txt.
		 */
		private boolean importSQL_akce() {
			try {
			
			boolean chyba_kolize = false;
			
			File sdDir = new File(GlobalniData.CESTA_SCHOOL);
			if (sdDir.exists() && sdDir.canWrite()) {
				
				String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
				File file = new File(log_soubor);
				
				try {
					file.createNewFile();
				} catch (IOException e) {
					CHYBA = getResources().getString(R.string.error_creating_file);
					return false;
				}
				
				if (file.exists() && file.canWrite()) {
					FileOutputStream out = null;
					File fileSoubor = new File(SOUBOR);
					FileInputStream fis = null;
					try {
						
						// Opening without append mode overwrites log.txt on each import, so the
						// log describes only the latest file.
						out = new FileOutputStream(file);
						out.write(new StringBuffer(SOUBOR).toString().getBytes());
						out.write(new StringBuffer("\r\n").toString().getBytes());
						out.write(new StringBuffer(getResources().getString(R.string.file_contains_errors)).toString().getBytes());
						out.write(new StringBuffer("\r\n").toString().getBytes());
						
						fis = new FileInputStream(fileSoubor);
						byte[] reader = new byte[fis.available()];
						while(fis.read(reader) != -1) {
						}
						
						String dotazy = new String(reader);
						publishProgress(new String[] { new StringBuffer(fileSoubor.getName()).append(" - ").append(getResources().getString(R.string.import0)).toString() });
						dialog.setProgress(0);
						
						// odstraneni komentaru /* */ a --
						dotazy = dotazy.replaceAll("(?:/\\*(?:[^*]|(?:\\*+[^*/]))*\\*+/)|(?:-- .*)", "");
						// The maximum is set after comments are removed, so progress is counted in
						// characters of the text that is actually split.
						dialog.setMax(dotazy.length());
						
						int pozice;
						R_SubMenuDotazSQL dotazsql;
						String dotaz;
						String cely_dotaz;
						cely_dotaz = "";
						dotazsql = new R_SubMenuDotazSQL();
						
						while ((pozice = dotazy.indexOf(";")) > -1) {
							
							dotaz = dotazy.substring(0, pozice+1);
							dotaz = dotaz.replaceAll("(\\r|\\n)"," ").trim(); // \r\n -> mezera, odstranim mezery
							cely_dotaz = new StringBuilder().append(cely_dotaz).append(" ").append(dotaz).toString().trim(); // posbiram celej dotaz, i na vicero radkuch
							// A statement is complete only when it ends with ';' and holds an even
							// number of apostrophes. In "VALUES ('a;b');" the first piece "VALUES
							// ('a;" has one quote, so it is kept and the next piece "b');" is
							// appended before parsing.
							if (cely_dotaz.substring(cely_dotaz.length()-1).compareTo(";") == 0 && R_SubMenuUtility.pocetZnaku("'", cely_dotaz) % 2 == 0) { // poslednim znakem je ; mimo retezec, jinak pokracuje dal
								
								Object typ = dotazsql.getType(cely_dotaz);
								if (typ instanceof R_SubMenuDotazSQL.insertSQL) {
									typ = (R_SubMenuDotazSQL.insertSQL) typ;
									if (sqlInsertAkce(out, (R_SubMenuDotazSQL.insertSQL) typ) == true) {
										chyba_kolize = true;
									}
								}
								
								cely_dotaz = "";
								
							}
							
							dotazy = dotazy.substring(pozice+1);
							// The sum of pozice+1 over all iterations equals the characters
							// consumed, matching the maximum set above.
							dialog.incrementProgressBy(pozice + 1);
						}
						
						// Text after the last ';' is still parsed, so a final statement without
						// ';' is imported. An unfinished quoted statement left over from the loop
						// is joined here as well.
						cely_dotaz = new StringBuilder().append(cely_dotaz).append(" ").append(dotazy.substring(0)).toString();
						cely_dotaz = cely_dotaz.replaceAll("(\\r|\\n)"," ").trim();
						Object typ = dotazsql.getType(cely_dotaz);
						if (typ instanceof R_SubMenuDotazSQL.insertSQL) {
							typ = (R_SubMenuDotazSQL.insertSQL) typ;
							if (sqlInsertAkce(out, (R_SubMenuDotazSQL.insertSQL) typ) == true) {
								chyba_kolize = true;
							}
						}
						
						dialog.setProgress(dialog.getMax());
						
						
					} catch (IOException e) {
						CHYBA = new StringBuffer(getResources().getString(R.string.error_in_file)).append(" ").append(SOUBOR).toString();
						return false;
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
							}
						}
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
							}
						}
					}
					
				} else {
					CHYBA = getResources().getString(R.string.error_writing_to_file);
					return false;
				}
				
			}
			
			Intent intent = new Intent();
			intent.putExtra(R_SubMenu.SUB_MENU_POZICE, 3);
			setResult(RESULT_OK, intent);
			GlobalniData.VYBRANY_UCITEL = 0;
			
			// "kolize" marks row-level problems recorded in log.txt. File errors put a resource
			// message in CHYBA instead.
			if (chyba_kolize == true) {
				CHYBA = "kolize";
				return false;
			} else {
				return true;
			}
			
			} catch (Throwable undeclared$) {
				throw rethrow$(undeclared$);
			}
		}
		
		/**
		 * Imports one INSERT into timetables or data_timetables. Inserts into other tables are
		 * ignored. Returns true when the row was rejected and logged. Returns false when it was
		 * inserted or ignored, and also when writing the log fails, in which case CHYBA is set.
		 */
		private boolean sqlInsertAkce(FileOutputStream out, R_SubMenuDotazSQL.insertSQL typ) {
			String tabulka = typ.getTableName();
			boolean chyba_kolize = false;
			
			if (tabulka.compareTo("timetables") == 0) {
				
				// -1 means the column was not given. A literal -1 in the file is therefore treated
				// as missing.
				int id = -1, even_odd = -1;
				int type = -1;
				int favorite = 0;
				int colorbg = -1, colorfg = -1;
				String what = null, page = null, image = null;
				
				int i;
				String[] sloupce = typ.getSloupce();
				String[] hodnoty = typ.getHodnoty();
				for (i = 0; i < sloupce.length; i++) {
					// A column may be named or given as its 1-based position ("1" = id). Unknown
					// columns are ignored.
					if (sloupce[i].compareTo("id") == 0 || sloupce[i].compareTo("1") == 0) {
						id = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("even_odd") == 0 || sloupce[i].compareTo("2") == 0) {
						even_odd = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("type") == 0 || sloupce[i].compareTo("3") == 0) {
						type = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("what") == 0 || sloupce[i].compareTo("4") == 0) {
						what = hodnoty[i];
					} else if (sloupce[i].compareTo("page") == 0 || sloupce[i].compareTo("5") == 0) {
						page = hodnoty[i];
					} else if (sloupce[i].compareTo("colorbg") == 0 || sloupce[i].compareTo("6") == 0) {
						// The colour is parsed as long and narrowed to int, keeping the low 32
						// bits. For example, 4278190080 (0xFF000000) becomes -16777216.
						colorbg = (int) Long.parseLong(Utility.barvaZHTML(hodnoty[i]));
					} else if (sloupce[i].compareTo("colorfg") == 0 || sloupce[i].compareTo("7") == 0) {
						colorfg = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("image") == 0 || sloupce[i].compareTo("8") == 0) {
						image = hodnoty[i];
					} else if (sloupce[i].compareTo("favorite") == 0 || sloupce[i].compareTo("9") == 0) {
						favorite = Integer.parseInt(hodnoty[i]);
					}
				}
				
				// A new adapter is opened for every row and closed before returning normally.
				mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
				mDbHelper.open();
				
				// id and even_odd identify a timetable and are required. Rows without them are
				// logged, not inserted.
				if (id == -1 || even_odd == -1) { // informace nemusi byt uplna
					
					chyba_kolize = true;
					try {
						out.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
						out.write(new StringBuffer(getResources().getString(R.string.incorrect_SQL_statement)).append("\r\n").append("id=").append(String.valueOf(id)).append(", ").append("even_odd=").append(String.valueOf(even_odd)).append("\r\n").toString().getBytes());
					}
					catch (IOException e) {
						CHYBA = getResources().getString(R.string.error_writing_to_file);
						return false;
					}
					
				} else if (mDbHelper.existujeRozvrh(id, even_odd) == false) {
					
					// A timetable is created only when none with the same id and even_odd exists.
					// Duplicates are logged and never overwrite existing data.
					mDbHelper.vytvoritNovyTydenPostupne(id, even_odd, type, what, page, colorbg, colorfg, image, favorite);
					
				} else {
					
					chyba_kolize = true;
					try {
						out.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
						out.write(new StringBuffer(getResources().getString(R.string.interferes_with_previous_row)).append("\r\n").append("id=").append(String.valueOf(id)).append(", ").append("even_odd=").append(String.valueOf(even_odd)).append("\r\n").toString().getBytes());
					}
					catch (IOException e) {
						CHYBA = getResources().getString(R.string.error_writing_to_file);
						return false;
					}
				}
				
				mDbHelper.close();
			} else if (tabulka.compareTo("data_timetables") == 0) {
				
				int id = -1, even_odd = -1, day = -1, time_from = -1, time_to = -1;
				String name = null, category = null, bunch = null, subject = null, room = null, teacher = null;
				int colorbg = -1, colorfg = -1;
				
				int i;
				String[] sloupce = typ.getSloupce();
				String[] hodnoty = typ.getHodnoty();
				for (i = 0; i < sloupce.length; i++) {
					if (sloupce[i].compareTo("id") == 0 || sloupce[i].compareTo("1") == 0) {
						id = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("even_odd") == 0 || sloupce[i].compareTo("2") == 0) {
						even_odd = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("day") == 0 || sloupce[i].compareTo("3") == 0) {
						day = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("time_from") == 0 || sloupce[i].compareTo("4") == 0) {
						String time = hodnoty[i];
						// A time in ':' format is converted by odformatujCas. If that returns -1,
						// the raw value is parsed as an integer, so both forms are accepted. A
						// value that is neither throws NumberFormatException, which is not caught
						// here.
						int cas = Formatovani.odformatujCas(time, ':');
						if (cas > -1) {
							time = String.valueOf(cas);
						}
						time_from = Integer.parseInt(time);
					} else if (sloupce[i].compareTo("time_to") == 0 || sloupce[i].compareTo("5") == 0) {
						String time = hodnoty[i];
						int cas = Formatovani.odformatujCas(time, ':');
						if (cas > -1) {
							time = String.valueOf(cas);
						}
						time_to = Integer.parseInt(time);
					} else if (sloupce[i].compareTo("name") == 0 || sloupce[i].compareTo("6") == 0) {
						name = hodnoty[i];
					} else if (sloupce[i].compareTo("category") == 0 || sloupce[i].compareTo("7") == 0) {
						category = hodnoty[i];
					} else if (sloupce[i].compareTo("bunch") == 0 || sloupce[i].compareTo("8") == 0) {
						bunch = hodnoty[i];
					} else if (sloupce[i].compareTo("subject") == 0 || sloupce[i].compareTo("9") == 0) {
						subject = hodnoty[i];
					} else if (sloupce[i].compareTo("room") == 0 || sloupce[i].compareTo("10") == 0) {
						room = hodnoty[i];
					} else if (sloupce[i].compareTo("teacher") == 0 || sloupce[i].compareTo("11") == 0) {
						teacher = hodnoty[i];
					} else if (sloupce[i].compareTo("colorbg") == 0 || sloupce[i].compareTo("12") == 0) {
						colorbg = (int) Long.parseLong(Utility.barvaZHTML(hodnoty[i]));
					} else if (sloupce[i].compareTo("colorfg") == 0 || sloupce[i].compareTo("13") == 0) {
						colorfg = Integer.parseInt(hodnoty[i]);
					}
				}
				
				mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
				mDbHelper.open();
				
				// All five key fields are required. The text and colour fields may stay null or
				// -1.
				if (id != -1 && even_odd != -1 && day != -1 && time_from != -1 && time_to != -1) {
					
					Cursor cursor_bunka = mDbHelper.najdiBunku(id,
																				even_odd,
																				day,
																				time_from,
																				time_to);
					
					// This check is used only to add a note to the log when a colliding cell is
					// reported.
					boolean tyden_existuje = mDbHelper.zjistitTyden(id, even_odd);
					
					int pocet = cursor_bunka.getCount();
					
					// A cell with the same timetable, day and times is never overwritten. The row
					// is logged as a collision.
					if (pocet > 0) {
						
						try {
							// chyba: v tomhle tydnu uz je takova bunka
							out.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
							if (tyden_existuje == false) {
								out.write(new StringBuffer(getResources().getString(R.string.TimeTable_does_not_exist)).append(" ").append("id=").append(String.valueOf(id)).append(", ").append("even_odd=").append(String.valueOf(even_odd)).append("\r\n").toString().getBytes());
							}
							
							chyba_kolize = true;
							out.write(new StringBuffer(getResources().getString(R.string.cell)).toString().getBytes());
							out.write(new StringBuffer(": \r\n").toString().getBytes());
							
							String radek;
							if (pocet > 1) {
								radek = getResources().getString(R.string.interferes_with_previous_cells);
							} else {
								radek = getResources().getString(R.string.interferes_with_previous_cell);
							}
							out.write(new StringBuffer(radek).toString().getBytes());
							out.write(new StringBuffer("\r\n\r\n").toString().getBytes());
						}
						catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_writing_to_file);
							return false;
						}
					} else {
						mDbHelper.vytvorBunkuPostupne(id,
																	even_odd,
																	day,
																	time_from,
																	time_to,
																	name,
																	category,
																	bunch,
																	subject,
																	room,
																	teacher,
																	colorbg,
																	colorfg);
					}
					// The cursor is closed in both branches before the adapter is closed.
					cursor_bunka.close();
				} else {
					chyba_kolize = true;
					try {
						out.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
						out.write(new StringBuffer(getResources().getString(R.string.incorrect_SQL_statement)).append("\r\n").append("id=").append(String.valueOf(id)).append(", ").append("even_odd=").append(String.valueOf(even_odd)).append("\r\n").toString().getBytes());
					}
					catch (IOException e) {
						CHYBA = getResources().getString(R.string.error_writing_to_file);
						return false;
					}
				}
				
				mDbHelper.close();
			}
			
			return chyba_kolize;
		}
		
	}
	
}
