package cz.jalrivik.vascak.school.r_menu;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

public class R_SubMenuImport extends ListActivity {

	private String SOUBOR;
	private static int POCET_DAT;
	private R_SchoolDbAdapter mDbHelper;	
	private Set<Integer> TYDNY_IMPORT_SMAZAT;	
	private Set<Integer> TYDNY_IMPORT_VYTVORIT;	
	private static String[] DATA;
	private static String[] DATA2;
	ProgressDialog dialog;
	
	/**
	 * Static, so it reads the static POCET_DAT, DATA and DATA2. They must be set before the
	 * adapter is built, and DATA and DATA2 need at least POCET_DAT entries.
	 */
	private static class EfficientAdapter extends BaseAdapter {
	    private LayoutInflater mInflater;
	    private Bitmap[] Ikony;
	            	    
	    public EfficientAdapter(Context context) {
	        mInflater = LayoutInflater.from(context);
	        // The array has POCET_DAT slots but five icons are always written, so POCET_DAT must
	        // be at least 5. Any slots past the fifth stay null.
	        Ikony = new Bitmap[POCET_DAT];
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = GlobalniData.DENSITY;
	        
	        int j = 0;
	        Ikony[j++] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_undo, options);	        
	        Ikony[j++] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_xls, options);
	        Ikony[j++] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_csv, options);
	        Ikony[j++] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_sql, options);
	        Ikony[j++] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_android, options);	        
	    }

	    public int getCount() {
	        return POCET_DAT;
	    }

	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.r_sub_menu_import, null);
	            
	            holder = new ViewHolder();
	            holder.text = (TextView) convertView.findViewById(R.id.text);
	            holder.text2 = (TextView) convertView.findViewById(R.id.text2);
	            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
	            convertView.setTag(holder);
	            
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }

	        // Style and text are set on every call because recycled views keep the previous row's
	        // values.
	        holder.text.setTextSize(20);
	        holder.text2.setTextSize(12);	        
	        holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));	           
	        holder.text2.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
	        holder.text.setText(DATA[position]);
	        holder.text2.setText(DATA2[position]);
	        holder.icon.setImageBitmap(Ikony[position]);
	        return convertView;
	    }
	    static class ViewHolder {
	        TextView text;
	        TextView text2;
	        ImageView icon;	        
	    }	
	}
	
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
		private String CHYBA = "";
		
		private void opravitFotky() {
			String obrazek;
			String cestaObrazky = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").toString();
			mDbHelper.open();
			Cursor cursor = mDbHelper.dejFotky();
			while (cursor.moveToNext()) {
				obrazek = cursor.getString(1);
				// Paths of 24 characters or fewer, or paths without "school_data/photo/", are left
				// unchanged.
				if (obrazek.length() > 24) {
					if (obrazek.indexOf("school_data/photo/") > -1) {
						int pozice = obrazek.lastIndexOf("/");
						// A path ending in "/" has no file name and is skipped.
						if (obrazek.length() > pozice + 1) {
							// Only the file name after the last slash is kept. For example
							// ".../school_data/photo/a.jpg" becomes CESTA_SCHOOL + "/photo/a.jpg".
							obrazek = new StringBuffer(cestaObrazky).append("photo/").append(obrazek.substring(pozice + 1)).toString();
							mDbHelper.opravitFotky(cursor.getInt(0), obrazek);			
						}						
					}
				}
			}		
			cursor.close();
			mDbHelper.close();
		}
		
		/**
		 * Vytvoří zálohu databáze
		 * 
		 */
		private void exportZalohaDB() {		
			File dbFile = new File(Environment.getDataDirectory() + "/data/cz.jalrivik.vascak.school/databases/school");
			String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").toString();				
			String nazev = new StringBuffer(GlobalniData.NAZEV_TIMETABLES).append("_").append(Utility.toAscii(getResources().getString(R.string.backup))).toString();										
			cesta = new StringBuffer(cesta).append(nazev).append(".db").toString();	
			
				// The backup is skipped when the file being imported is the backup file itself, so
				// the import source is not overwritten.
				if (SOUBOR.compareTo(cesta) != 0) {
					File file = new File(cesta);
					try {
						file.createNewFile();
						Utility.copyFile(dbFile, file);
						
					} catch (IOException e) {			
					}
				}			
		}
		
		/**
		 * With jeden, rows go to the selected teacher and column 0 is ignored. Otherwise each row
		 * uses the id from the file. Returns true only when every row was inserted; on failure
		 * CHYBA holds the message, or "kolize" if any cell collided.
		 */
		private boolean importCSV_1_akce(boolean jeden) {			
			
			SharedPreferences libPref;
			boolean jen_zamek;
			
			libPref = PreferenceManager.getDefaultSharedPreferences(R_SubMenuImport.this.getApplicationContext());

			if (jeden) {
				
				// A missing preference counts as "backup wanted".
				jen_zamek = libPref.getBoolean("backup", true);				
					
				//záloha databáze, pokud je požadovaná
				if (jen_zamek) {
					exportZalohaDB();
				}				
				
				Set<Integer> tydny_rozvrhu = new HashSet<Integer>();		
		    	int tyden;
		    	mDbHelper = new R_SchoolDbAdapter(getApplicationContext());		    	
		    	mDbHelper.open();		    	    	
		    	String poleTydnu = mDbHelper.zjistitTydny(GlobalniData.VYBRANY_UCITEL);			    	
		    	// Every "#"-separated part must be an integer. An empty or non-numeric part makes
		    	// parseInt throw.
		    	String[] spole_tydnu = poleTydnu.split("#");
		    	for (String t: spole_tydnu) {
		    		tydny_rozvrhu.add(Integer.parseInt(t));
		    	}		    	
		    	
		    	Iterator<Integer> iterator;
		    	//vymazat data (ne týdny) na daných TYDNECH
				iterator = TYDNY_IMPORT_SMAZAT.iterator();
		    	while (iterator.hasNext()) {
		    		tyden = iterator.next();						    		
					mDbHelper.smazRozvrh_Data(GlobalniData.VYBRANY_UCITEL, tyden);
				}
		    	
				//vytvořit nové týdny
				iterator = TYDNY_IMPORT_VYTVORIT.iterator();
				while (iterator.hasNext()) {
					tyden = iterator.next();
					// Only weeks not already in the timetable are created, so duplicates are not
					// added.
					if (!tydny_rozvrhu.contains(tyden)) {
						mDbHelper.vytvoritNovyTyden(GlobalniData.VYBRANY_UCITEL, tyden);						    			
					}
		    	}		
				mDbHelper.close();			
			}			
			
			String teacherName, roomName, sujectName, groupName, kategorie, from, to, poznamka;
			String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append("log.txt").toString();
			File file = new File(log_soubor);
			Boolean chyba_kolize = false;
			int pocet_sloupcu = 15;
			int distance;			
			int cislo_radku;
			Cursor cursorBunka;			
			
			// Only the jeden path creates log.txt. Otherwise it must already exist and be
			// writable, or the import stops with error_writing_to_file.
			if (jeden) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					CHYBA = getResources().getString(R.string.error_creating_file);
					return false;
				}
			}
			
			FileOutputStream fos = null;		
			if (file.exists() && file.canWrite()) {
				boolean preskocit;
				CsvReader products = null;
				try {								
					File fileSoubor = new File(SOUBOR);
					
					dialog.setProgress(0);
					publishProgress(new StringBuffer(fileSoubor.getName()).append(" - ").append(getResources().getString(R.string.import0)).toString());
					// The maximum is the file size in bytes. Each record adds its raw length in
					// the default charset without line breaks, so the bar only approximates the
					// end.
					dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
					
					
					// Opened without append, so each import replaces the previous log.
					fos = new FileOutputStream(file);
					try {
						// Input is semicolon-separated UTF-8. Lines starting with '#' are comments
						// and fields are trimmed.
						products = new CsvReader(SOUBOR, ';', Charset.forName("UTF-8"));
						products.setDelimiter(';');
						products.setUseComments(true);
						products.setComment('#');
						products.setTrimWhitespace(true);
						
						cislo_radku = 0;
						
						// The header (source path and the errors line) is written even when no row
						// collides.
						fos.write(SOUBOR.getBytes());					
						fos.write("\r\n".getBytes());
						fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						fos.write("\r\n".getBytes());
						
						int id = 0, even_odd = 0, day = 0, time_from = 0, time_to = 0, colorfg = 0, colorbg = 0;
						teacherName = "";
						roomName = "";
						sujectName = "";
						groupName = "";
						kategorie = "";
						poznamka = "";

						mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
						mDbHelper.open();
						
						while (products.readRecord()) {
											        	
							preskocit = false;
							cislo_radku += 1;						
							
							// Any record whose first field is "id", in any letter case, is skipped
							// as a header wherever it appears. Its length still counts toward
							// progress.
							if (products.get(0).toLowerCase().compareTo("id") == 0) {
								//hlavička
								preskocit = true;								
							}
									            
							if (!preskocit) {			
								// Only columns 0 to 12 are read; columns 13 and 14 match no case.
								// Every row sets all fields, so no value carries over from the
								// previous row.
								for (int i = 0; i < pocet_sloupcu; i++) {
		            	    		switch (i) {
		            	    			case 0: if (!jeden) { id = Integer.parseInt(products.get(i));} break;
		            	    			case 1: even_odd = Integer.parseInt(products.get(i)); break;		            	    			
		            	    			case 2: day = Integer.parseInt(products.get(i)); break;								
			            	    		case 3: {
			            	    			from = products.get(i);
			            	    			// A time may be given as "H:MM" or as a plain integer.
			            	    			// When unformatting fails (negative result), the raw
			            	    			// text is parsed instead, and non-numeric text throws
			            	    			// NumberFormatException.
			            	    			int cas = Formatovani.odformatujCas(from, ':');
			            	    			if (cas > -1) {
			            	    				from = String.valueOf(cas);
			            	    			}
			            	    			time_from = Integer.parseInt(from);
			            	    			break;
			            	    		}
			            	    		case 4: {
			            	    			to = products.get(i);
			            	    			int cas = Formatovani.odformatujCas(to, ':');
			            	    			if (cas > -1) {
			            	    				to = String.valueOf(cas);
			            	    			}
			            	    			time_to = Integer.parseInt(to);
			            	    			break;
			            	    		}
		            	    			case 5: poznamka = products.get(i); break;
		            	    			case 6: kategorie = products.get(i); break;
		            	    			case 7: groupName = products.get(i); break;
		            	    			case 8: sujectName = products.get(i); break;			            	    			
		            	    			case 9: roomName = products.get(i); break;
		            	    			case 10: teacherName = products.get(i); break;
		            	    			// Column 11 is an HTML colour. barvaZHTML returns it as
		            	    			// decimal text, which is parsed as a long and narrowed to
		            	    			// int, so values above Integer.MAX_VALUE wrap to negative
		            	    			// ARGB ints; for example 4294901760 (0xFFFF0000) becomes
		            	    			// -65536. Column 12 must already be a decimal int.
		            	    			case 11: colorbg = (int) Long.parseLong(Utility.barvaZHTML(products.get(i))); break;
		            	    			case 12: colorfg = Integer.parseInt(products.get(i)); break;		
									}
		            	    	}
								boolean tyden_existuje = true;		            	    	
		            	    	if (!jeden) {	            	    		
		            	    		cursorBunka = mDbHelper.najdiBunku(id, even_odd, day, time_from, time_to);
		            	    		// The week check runs only for external ids. With jeden,
		            	    		// tyden_existuje stays true and the "does not exist" note is
		            	    		// never written.
		            	    		tyden_existuje = mDbHelper.zjistitTyden(id, even_odd);
		            	    	} else {
		            	    		//pro import do aktuálního uživatele se ignoruje id uživatele		            	    						            	    		
		            	    		cursorBunka = mDbHelper.najdiBunku(GlobalniData.VYBRANY_UCITEL, even_odd, day, time_from, time_to);
		            	    	}		            	    	
		            	    	int pocet = cursorBunka.getCount();
		            	    	// A colliding row is logged and not inserted, and the import
		            	    	// continues with the next row.
		            	    	if (pocet > 0) {
		            	    		//kolize s existující buňkou - zapsat info do protokolu (log.txt)
		            	    		
		            	    		if (!tyden_existuje) {
		            	    			fos.write(new StringBuffer().append(cislo_radku).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());            	    			
		            	    			fos.write(products.getRawRecord().getBytes());
		            	    			fos.write("\r\n".getBytes());
		            	    			
		            	    			fos.write(new StringBuffer()
		            	        		.append(getResources().getString(R.string.TimeTable_does_not_exist))
		            	        		.append(" ")
		            	        		.append("id=")
		            	        		.append(String.valueOf(id))
		            	        		.append(", ")
		            	        		.append("even_odd=")
		            	        		.append(String.valueOf(even_odd))
		            	        		.append("\r\n").toString().getBytes());            	                 	                 		
		            	    		}            	    			            	    		
		            	    		
		            	    		chyba_kolize = true;
		            	    		fos.write(getResources().getString(R.string.cell).getBytes());
		            	    		fos.write(": \r\n".getBytes());
		            	    		fos.write(products.getRawRecord().getBytes());
		            	    		fos.write("\r\n".getBytes());
		            	    		String radek;
		            	    		// Plural wording when the row overlaps more than one existing
		            	    		// cell.
		            	    		if (pocet > 1) {
		            	    			radek = getResources().getString(R.string.interferes_with_previous_cells);
		            	    		} else {
		            	    			radek = getResources().getString(R.string.interferes_with_previous_cell);
		            	    		}
		            	    		fos.write(radek.getBytes());
		            	    		fos.write("\r\n\r\n".getBytes());
		            	    		
		            	    	} else {
		            	    		if (!jeden) {
		            	    			//id - z externího souboru
				            	    			mDbHelper.vytvorBunku(id, even_odd, day, time_from, time_to, poznamka, kategorie, groupName, sujectName, roomName, teacherName, colorbg, colorfg);
		            	    		} else {
		            	    			mDbHelper.vytvorBunku(GlobalniData.VYBRANY_UCITEL, even_odd, day, time_from, time_to, poznamka, kategorie, groupName, sujectName, roomName, teacherName, colorbg, colorfg);
		            	    		}
		            	    	}
		            	    	cursorBunka.close();
		            	    	distance = products.getRawRecord().getBytes().length;
		            	    	dialog.incrementProgressBy(distance);
									                    	                
							}
							else {
								//řádek s popisem hodnot
								distance = products.getRawRecord().getBytes().length;
								dialog.incrementProgressBy(distance);
							}					               
							
						}
						
						mDbHelper.close();
					}
					catch (IOException ioex) {
						
						CHYBA = new StringBuffer(getResources().getString(R.string.error_in_file)).append(" ").append(SOUBOR).toString();
						return false;
					}
					finally {
						if (products != null) {
							products.close();
							}
						}
					}
					catch (FileNotFoundException fnfex) {
						
						CHYBA = getResources().getString(R.string.file_not_found);
					return false;
				}
				finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						}
						catch (IOException localIOException3) { }
					}
				}
			}
			else {
				//neplatný log.txt
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}							
			
			// The result is set before the collision check, so the caller gets RESULT_OK even when
			// collisions are reported.
			Intent in = new Intent();
			in.putExtra(R_SubMenu.SUB_MENU_POZICE, 2);		
			setResult(RESULT_OK, in);							
			
			if (!jeden) {
				// After an import by file ids, no teacher stays selected.
				GlobalniData.VYBRANY_UCITEL = 0;
			}
			
			if (chyba_kolize) {
				CHYBA = "kolize";
				return false;
			} else {				
				return true;				
			}					
		}		
	}	
	
}
