package cz.jalrivik.vascak.school.r_menu;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.csvreader.CsvReader;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class R_SubMenuImport extends ListActivity {

	ProgressDialog dialog;
	
	private String SOUBOR_HLAVNI;

	/**
	 * AsyncTask pro import kompletního souboru...
	 */
	private class ImportNovyTask extends AsyncTask <Integer, String, Integer> {

		private String CHYBA = "";
		private boolean spustitDialog = false;

		/**
		 * Zkontroluje hlavní soubor SOUBOR_HLAVNI, chyby zapíše do log.txt a poté provede import
		 */
		private boolean importCSV_ALL_HLAVNI() {
			int id = 0;
			int even_odd = 0;
			int type = 0;
			String popis;
			String popis_long;
			long barva;
			int colorfg = 0;
			String image;
			int favorite = 0;
			int pocet_sloupcu = 9;
			// Adresář musí existovat a být zapisovatelný...
			File sdDir = new File(GlobalniData.CESTA_SCHOOL);
			if (sdDir.exists() && sdDir.canWrite()){
				// Proměnné...	
				String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append("log.txt").toString();
				File file = new File(log_soubor);
				// Vytvoření souboru v případě potřeby...
				try {
					file.createNewFile();
				} catch (IOException e) {
					CHYBA = getResources().getString(R.string.error_creating_file);
					return false;
				} 
				boolean chybaImport = false;
				// kontroluji zapisovatelnost souboru log.txt
				if (file.exists() && file.canWrite()) {
					File fileSoubor = new File(SOUBOR_HLAVNI);
					dialog.setProgress(0);
					String prubeh = fileSoubor.getName() + " - " + getResources().getString(R.string.file_control);
					publishProgress(prubeh);
					// Progress is counted in bytes: the maximum is the file length, and each
					// record adds the byte length of its raw text.
					dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
					CsvReader reader = null;
					// Kontrola jednotlivých řádků a zápis případných chyb do log.txt pro jednodušší nalezení
					FileOutputStream fos = null;
					try {
						// This constructor does not append, so each run overwrites the previous
						// log.txt.
						fos = new FileOutputStream(file);
					} catch (FileNotFoundException e) {
						CHYBA = getResources().getString(R.string.file_not_found);
						return false;
					}
					try {
						// Fields are separated by ';' and read as UTF-8. Lines starting with '#'
						// are skipped and do not count as rows. Whitespace around fields is
						// trimmed.
						reader = new CsvReader(SOUBOR_HLAVNI, ';', Charset.forName("UTF-8"));
						reader.setDelimiter(';');
						reader.setUseComments(true);
						reader.setComment('#');
						reader.setTrimWhitespace(true);
						int cislo_radku = 0;
						// Zapsání hlavičky do log
						fos.write(SOUBOR_HLAVNI.getBytes());
						fos.write("\r\n".getBytes());
						fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						fos.write("\r\n".getBytes());							
						while(reader.readRecord()) {
							// Přeskočím řádek s nadpisy sloupců tabulky
							cislo_radku++;
							boolean preskocit = false;
							// A header row is recognised by its first column being "id", in any
							// letter case. It only advances progress.
							if (reader.get(0).toLowerCase().compareTo("id")==0) {
								preskocit = true;
							}
							if (preskocit) {
								dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);
								continue;
							}
							// Kontrola jednotlivých sloupců řádku
							for(int i = 0; i < pocet_sloupcu; i++) {
								switch (i) {
								case 0:
									// id; kontrola + zápis do log, že není číslo!
									try {
										id = Integer.parseInt(reader.get(i));
									} catch (NumberFormatException e) {
										fos.write(new StringBuffer().append(cislo_radku).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.id_must_be_a_number)).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
										// continue moves on to the next column. The variable keeps
										// the value it held before, from an earlier row or its
										// initial 0.
										continue;
									} 
									break;
								case 1:
									// even_odd; kontrola + zápis do log, že není číslo!
									try {
										even_odd = Integer.parseInt(reader.get(i));
									} catch (NumberFormatException e) {
										fos.write(new StringBuffer().append(cislo_radku).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.week_must_be_between_1_52)).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
										continue;
									} 
									break;	
								case 2:
									// type; kontrola + zápis do log, že není číslo!
									try {
										type = Integer.parseInt(reader.get(i));
									} catch (NumberFormatException e) {
										fos.write(new StringBuffer().append(cislo_radku).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.day_must_be_between_0_6)).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
										continue;
									} 
									break;		
								case 3:
									// popis; bez kontroly
									popis = reader.get(i);
									break;	
								case 4:
									// popis_long; bez kontroly
									popis_long = reader.get(i);
									break;	
								case 5:
									// barva pozadí; kontrola + zápis do log, že není číslo!
									try {
										// The text goes through Utility.barvaZHTML before parsing.
										// barva gets only this parse check and no range check
										// below.
										barva = Long.parseLong(Utility.barvaZHTML(reader.get(i)));
									} catch (NumberFormatException e) {
										fos.write(new StringBuffer().append(cislo_radku).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.malformed_background_color)).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
										continue;
									} 
									break;			
								case 6:
									// colorfg; kontrola + zápis do log, že není číslo!
									try {
										colorfg = Integer.parseInt(reader.get(i));
									} catch (NumberFormatException e) {
										fos.write(new StringBuffer().append(cislo_radku).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.malformed_foreground_color)).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
										continue;
									} 
									break;		
								case 7:
									// image; bez kontroly
									image= reader.get(i);	
									break;		
								case 8:
									// favorite; kontrola + zápis do log, že není číslo!
									try {
										favorite = Integer.parseInt(reader.get(i));
									} catch (NumberFormatException e) {
										fos.write(new StringBuffer().append(cislo_radku).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.favorite_must_be_0_or_1)).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
										continue;
									} 
									break;		
								}							
							}
							// KONTROLA JEDNOTLIVÝCH POLOŽEK A ZÁPIS DO LOG.TXT
									if (!Utility.kontrolaID(id)) {
										fos.write(new StringBuffer().append(cislo_radku).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.id_must_be_greater_than_0)).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}		
									if (!Utility.kontrolaTydne(even_odd)) {
										fos.write(new StringBuffer().append(cislo_radku).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.week_must_be_between_1_52)).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}			
									if (!Utility.kontrolaTypu(type)) {
										fos.write(new StringBuffer().append(cislo_radku).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.type_must_be_between_0_2)).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}									
									if (!Utility.kontrolaBarvy(colorfg)) {
										fos.write(new StringBuffer().append(cislo_radku).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.malformed_foreground_color)).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}		
									if (!Utility.kontrolaFavorite(favorite)) {
										fos.write(new StringBuffer().append(cislo_radku).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.favorite_must_be_0_or_1)).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}		
									// chybaImport is never cleared between rows. After the first
									// error, every later row's raw text is also logged, followed
									// by a blank line.
									if (chybaImport) {
										fos.write(reader.getRawRecord().getBytes());
										fos.write("\r\n\r\n".getBytes());
									}									
							dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);
						}
					}
					catch(IOException e) {
						CHYBA = getResources().getString(R.string.error_in_file) + " "+ SOUBOR_HLAVNI;
						return false;
					}
					finally {
						// Closing here also runs on the early return from the IOException handler,
						// so log.txt is flushed and closed on every path. Errors while closing are
						// ignored.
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
					// Pokud je vše v pořádku, hodí true a vrátím to na hlavní linii...
					if (!importCSV_1(false)) {
						CHYBA = "kolize";
						return false;
					}
					if (!chybaImport) {
						// spustitDialog is set only when both the check and the import succeed.
						spustitDialog = true;
						return true;
					} else {
						CHYBA = "kolize";
						return false;
					}
				} else {
					CHYBA = getResources().getString(R.string.error_writing_to_file);
					return false;
				}	
			} else {
				return true;
			}
		}

		/**
		 * Zkontroluje a importuje soubor akcí; při chybě nastaví CHYBA na "kolize"
		 */
		private boolean importCSV_vsechny_projit_akce() {
			// chyba holds success here, not an error: true means the check passed.
			boolean chyba = importCSV_ALL_HLAVNI_akce();
			// Pokud je vše v pořádku, hodí true a vrátím to na hlavní linii...
			if (!importCSV_1_akce(false)) {
				// A failed importCSV_1_akce(false) turns the result into failure, whatever the
				// check returned.
				chyba = false;
			}
			if (!chyba) {
				CHYBA = "kolize";
				return false;
			} else {
				return true;
			}
		} 
		
	}
}
