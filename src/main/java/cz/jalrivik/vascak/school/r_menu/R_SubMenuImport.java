/*
 * Runs the timetable import screen. A five-row list offers going back or importing an Excel
 * workbook, CSV files, an SQL script or a whole SQLite database, and a chosen row opens the
 * R_Manager picker for that type. The picked path comes back through onActivityResult into SOUBOR,
 * and chains of confirmation dialogs choose which ImportNovyTask code runs. Except for a .db file,
 * each import runs as two tasks: a check that writes problems to log.txt in the school folder,
 * then an action that writes to the database. TYP, SOUBOR, SOUBOR_HLAVNI, AKCE and the two week
 * sets carry state between these steps.
 */
package cz.jalrivik.vascak.school.r_menu;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.school.r_soubory.R_Manager;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.csvreader.CsvReader;
import cz.jalrivik.vascak.utility.Formatovani;
import cz.jalrivik.vascak.utility.NotifyMessage;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.TimerTask;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

/**
 * Activity that lets the user pick a source and start an import of timetables.
 */
public class R_SubMenuImport extends ListActivity {

	/**
	 * Row titles of the menu, filled by onCreate and read by the static EfficientAdapter. A static
	 * nested class cannot reach instance fields of the activity without a reference, so these
	 * arrays are static too. Index i here is row i of the list.
	 */
	private static String[] DATA;
	/**
	 * Second, smaller line of each row, kept in step with DATA by index. The back row has an empty
	 * subtitle, and the SQL row has two lines joined by a newline.
	 */
	private static String[] DATA2;
	/**
	 * Holds each row's own index, 0 for the back row and 1 to 4 for the import rows.
	 */
	private static int[] DATA_POZICE;
	/**
	 * Id passed to showDialog and matched in onCreateDialog. It shares the value 1 with
	 * GET_ManagerFile and IMPORT_XLS_1 without clashing, because dialog ids, request codes and
	 * task codes are separate namespaces.
	 */
	private static final int DIALOG_KEY = 1;
	/**
	 * Request code for the R_Manager file picker. onActivityResult handles only this code.
	 */
	private static final int GET_ManagerFile = 1;
	/**
	 * The task codes from here to IMPORT_SQLite are passed to ImportNovyTask.execute and come back
	 * as the task result, so they must stay distinct. None may be -1, which doInBackground uses to
	 * mark failure. This one is the check pass for a single CSV file imported into the selected
	 * timetable.
	 */
	private static final int IMPORT_CSV_1 = 5;
	/**
	 * Action pass for a single CSV file. onPostExecute starts it after a successful IMPORT_CSV_1
	 * check and, when weeks would be overwritten, after the user agrees.
	 */
	private static final int IMPORT_CSV_1_akce_1 = 6;
	/**
	 * Action pass for a CSV main file and its data file. posledniVarovani starts it after every
	 * timetable has been deleted.
	 */
	private static final int IMPORT_CSV_1_akce_all = 7;
	/**
	 * Check pass for a CSV main file and its data file. It writes nothing to the database.
	 */
	private static final int IMPORT_CSV_ALL = 8;
	/**
	 * Check pass of an SQL script. It validates INSERT statements and logs the others, without
	 * touching the database.
	 */
	private static final int IMPORT_SQL = 9;
	/**
	 * Action pass of an SQL script. onPostExecute starts it only after IMPORT_SQL came back
	 * without failure.
	 */
	private static final int IMPORT_SQL_akce = 10;
	/**
	 * Replaces the database file with the picked .db file. It is started from posledniVarovani
	 * after the tables are emptied.
	 */
	private static final int IMPORT_SQLite = 11;
	/**
	 * Check pass for one workbook whose rows go into the selected timetable.
	 */
	private static final int IMPORT_XLS_1 = 1;
	/**
	 * Action pass matching IMPORT_XLS_1. It writes into the selected timetable.
	 */
	private static final int IMPORT_XLS_1_akce_1 = 2;
	/**
	 * Action pass for a main workbook and every companion workbook that dejSeznamSouboru finds
	 * next to it.
	 */
	private static final int IMPORT_XLS_1_akce_all = 3;
	/**
	 * Check pass for a main workbook and its companions. Its success leads to the delete-all
	 * question.
	 */
	private static final int IMPORT_XLS_ALL = 4;
	/**
	 * One notification id is used for every import notice. A new notice therefore replaces the
	 * previous one, and removenotifyMe cancels whichever notice is showing.
	 */
	private static final int NOTIFY_IMPORT = 100;
	/**
	 * Row count of the menu. The adapter sizes its icon array from it and fills exactly five
	 * bitmaps, so a new row needs a new icon as well as new DATA and DATA2 entries.
	 */
	private static int POCET_DAT;
	/**
	 * Progress dialog built in onCreateDialog. The task sets its text through onProgressUpdate and
	 * moves its bar with setProgress, setMax and incrementProgressBy. onPostExecute cancels it,
	 * and spustitTimer dismisses it.
	 */
	ProgressDialog dialog;
	/**
	 * Replaced with a fresh adapter before most database steps and closed after them. opravitFotky
	 * reopens whichever adapter was assigned last instead of creating one.
	 */
	private R_SchoolDbAdapter mDbHelper;
	/**
	 * The values 1 to 4 match the list rows of the four import types. An action pass returns its
	 * value to the caller as the SUB_MENU_POZICE extra with RESULT_OK.
	 */
	private final int xls;
	private final int csv;
	private final int sql;
	private final int db;
	/**
	 * Import type picked in the list. importRozvrh sets it before the file picker starts, and
	 * onActivityResult reads it to choose the import routine.
	 */
	private String TYP;
	/**
	 * Path of the main file of a multi-file import. It is reset to an empty string whenever a CSV
	 * or workbook selection starts, and it is rebuilt from the picked name when the selection is a
	 * set or a pair.
	 */
	private String SOUBOR_HLAVNI;
	/**
	 * Path of the picked file. For a CSV pair it is rewritten to the pair's data file. For a
	 * workbook set it keeps the picked file, and its folder is where the companion files are
	 * looked up.
	 */
	private String SOUBOR;
	/**
	 * Import type remembered by posledniVarovani, so that its Yes handler knows which task to
	 * start after everything has been deleted.
	 */
	private String AKCE;
	/**
	 * Weeks that already exist for the selected teacher and also appear in a single-file import.
	 * The action pass deletes their cell data before it writes the new rows.
	 */
	private Set<Integer> TYDNY_IMPORT_SMAZAT;
	/**
	 * Every week number that parsed during the last check pass. The single-file action pass
	 * creates those weeks that the selected teacher does not have yet.
	 */
	private Set<Integer> TYDNY_IMPORT_VYTVORIT;
	/**
	 * Runs the delayed removal of the import notice that spustitTimer schedules.
	 */
	private Timer timer;

	/**
	 * Gives the final type codes their values and starts the string fields empty. The compareTo
	 * calls in onActivityResult and exportZalohaDB therefore have a value to work on before any
	 * file is picked.
	 */
	public R_SubMenuImport() {
		xls = 1;
		csv = 2;
		sql = 3;
		db = 4;
		TYP = "";
		SOUBOR_HLAVNI = "";
		SOUBOR = "";
		AKCE = "";
		TYDNY_IMPORT_SMAZAT = new HashSet<>();
		TYDNY_IMPORT_VYTVORIT = new HashSet<>();
		// One Timer per activity instance, shared by every spustitTimer call.
		timer = new Timer();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		// An empty Intent is still handed to setResult, so the caller gets a data intent together
		// with RESULT_CANCELED.
		Intent i = new Intent();
		// Row 0 is the back item and returns RESULT_CANCELED. Rows 1 to 4 are xls, csv, sql and db in the
		// order built in onCreate, and must stay aligned with the switch in importRozvrh.
		if (position==0) {
			setResult(RESULT_CANCELED, i);
			finish();
		}else{
			importRozvrh(position);
		}
	}
	/**
	 * Measures the screen, fills the header texts and the menu arrays, sizes the list container to
	 * the widest title and then attaches the adapter. The arrays must be filled first, because the
	 * adapter's constructor sizes its icons from POCET_DAT and getView reads DATA and DATA2.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView. Android refuses window features that are requested after
		// the content has been set.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		
		// The screen size is stored in GlobalniData. SIRKA_OBRAZOVKY also caps the list width
		// computed further down.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
		
		setContentView(R.layout.r_sub_menu_layout_import);
		TextView cesta_k_obrazkum1 	= (TextView) findViewById(R.id.cesta1);
		TextView cesta_k_obrazkum2 	= (TextView) findViewById(R.id.cesta2);
		TextView posledni_id1 		= (TextView) findViewById(R.id.poradi1);
		TextView posledni_id2 		= (TextView) findViewById(R.id.poradi2);
		
		// Shows the folder where photos are expected, CESTA_SCHOOL followed by /photo/. This is
		// the same folder that opravitFotky points stored image paths to after an import.
		cesta_k_obrazkum1.setText(getResources().getString(R.string.path_to_images));
		cesta_k_obrazkum2.setText(new StringBuffer(
				GlobalniData.CESTA_SCHOOL).append("/photo/").toString());
		
		// Získání posledního ID
    	mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
    	// The adapter is opened and closed around one query, so no database connection stays open
    	// while the menu is on screen.
    	mDbHelper.open();
    	// The value from dejPosledniRozvrh is shown as the last number in the timetable table,
    	// next to the import choices.
    	int posledniID = mDbHelper.dejPosledniRozvrh();
		mDbHelper.close();
		
    	posledni_id1.setText(getResources().getString(R.string.the_last_number_in_the_table));
    	posledni_id2.setText(String.valueOf(posledniID));
		
		// Centers the window. The fixed list width set below keeps it narrower than the screen.
		this.getWindow().setGravity(Gravity.CENTER);
		
		// j walks the rows in display order. These positions are the ones importRozvrh switches on
		// and the order in which the adapter decodes its icons.
		int j=0;
		// Five rows: back, xls, csv, sql and db.
		POCET_DAT = 5;
		DATA 		= new String[POCET_DAT];
		DATA2 		= new String[POCET_DAT];
		DATA_POZICE	= new int[POCET_DAT];
		

		DATA[j]  		= getResources().getString(R.string.undo); 
		DATA2[j] 		= ""; 
		DATA_POZICE[j] 	= 0;
		j++;
		DATA[j]  		= getResources().getString(R.string.menu_item_Import_Excel); 
		DATA2[j] 		= getResources().getString(R.string.imports_one_or_more_timetables_in_xls); 
		DATA_POZICE[j] 	= j;
		j++;
		DATA[j]  		= getResources().getString(R.string.menu_item_Import_CSV); 
		DATA2[j] 		= getResources().getString(R.string.imports_one_or_more_timetables_in_csv);
		DATA_POZICE[j] 	= j;
		j++;
		DATA[j]  		= getResources().getString(R.string.menu_item_Import_SQL);
		// The SQL subtitle joins two strings with a newline, so that row is taller than the
		// others.
		DATA2[j] 		= getResources().getString(R.string.import_in_sql)+"\n" + getResources().getString(R.string.only_insert);
		DATA_POZICE[j] 	= j;
		j++;
		DATA[j]  		= getResources().getString(R.string.menu_item_Import_DB);
		DATA2[j] 		= getResources().getString(R.string.import_in_db);
		DATA_POZICE[j] 	= j;
		
		
		// A throwaway TextView set to the same bold italic size 20 that getView gives the row
		// titles. It only lends its Paint for measuring the titles.
		TextView provelikost=new TextView(this);
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
		provelikost.setTextSize(20);
          
		Paint mPaintText = provelikost.getPaint();
		int sirkaProVelikost=0;
	    int sirkaDocasna;
	    for (int i=0;i<POCET_DAT;i++) {
		    	// Each title is measured with a space on both sides, and the widest measurement is
		    	// kept.
		    	sirkaDocasna = (int) mPaintText.measureText(" "+DATA[i]+" ");
		    	if (sirkaDocasna>sirkaProVelikost) {
		    		sirkaProVelikost = sirkaDocasna;
		    	}
	    }
	    // Adds 48 units scaled by SCALE_DENSITY. Example: a widest title of 300 px at
	    // SCALE_DENSITY 1.5 gives 300 + 72 = 372.
	    sirkaProVelikost += (int) (48*GlobalniData.SCALE_DENSITY);
	    
	    // Caps the width at the screen width less 26 scaled units. On a 480 px screen at 1.5 the
	    // cap is 480 - 39 = 441, so 372 stays. On a 320 px screen the cap is 281, and it replaces
	    // 372.
	    if (sirkaProVelikost>(GlobalniData.SIRKA_OBRAZOVKY-(int)(26*GlobalniData.SCALE_DENSITY))) {
	    	sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY-(int)(26*GlobalniData.SCALE_DENSITY);
	    }
	    
	    // LinearLayoutDen receives the fixed width with a wrap-content height, so the list is as
	    // wide as its longest title.
	    LinearLayout Lajout = (LinearLayout) findViewById(R.id.LinearLayoutDen);
	    LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
        Lajout.setLayoutParams(okraj);
		
		
		// Attaching the adapter makes the list draw its rows from the static arrays filled above.
		setListAdapter(new EfficientAdapter(this));
	}
	
	/**
	 * Checks the storage state, creates the folders for the chosen type and opens the file picker.
	 * A result of 0 from jeKartaPouzitelna allows the import. A result of 1 is reported as
	 * read-only memory, and any other value as an unknown error.
	 */
	private void importRozvrh(int position){
		int stavKarty = Utility.jeKartaPouzitelna();
		if (stavKarty==0) {
			
			// The base folder is created with an empty subpath before the type folders beneath it.
			Utility.vytvorAdresarnaKarte("");
			
			// Each position sets TYP to the extension that R_Manager receives in its typ extra,
			// and creates that type's folder with a NAZEV_TIMETABLES subfolder inside it. Any
			// other position would leave TYP as it was.
			switch (position) {
		        case 1:
		        	TYP="xls";
		        	Utility.vytvorAdresarnaKarte("xls");
		        	Utility.vytvorAdresarnaKarte("xls/"+GlobalniData.NAZEV_TIMETABLES);
		           	break;
		        case 2:
		        	TYP="csv";
		        	Utility.vytvorAdresarnaKarte("csv");
		        	Utility.vytvorAdresarnaKarte("csv/"+GlobalniData.NAZEV_TIMETABLES);
		           	break;
		        case 3:
		        	TYP="sql";
		        	Utility.vytvorAdresarnaKarte("sql");
		        	Utility.vytvorAdresarnaKarte("sql/"+GlobalniData.NAZEV_TIMETABLES);
		           	break;
		        case 4:
		        	TYP="db";
		        	Utility.vytvorAdresarnaKarte("db");
		        	Utility.vytvorAdresarnaKarte("db/"+GlobalniData.NAZEV_TIMETABLES);
		           	break;
			}
			Intent myIntent = new Intent();
			// The picker is started by class name. Its answer comes back to onActivityResult under
			// GET_ManagerFile.
			myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_soubory.R_Manager");
			myIntent.putExtra("typ", TYP);
			startActivityForResult(myIntent, GET_ManagerFile);
		} else if (stavKarty==1) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.memory_is_read_only), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			super.onActivityResult(requestCode, resultCode, intent);
		
			// RESULT_CANCELED means the file manager returned nothing, and no import starts.
			// TYP is an instance field, so if this activity is recreated while the manager is
			// open, TYP is "" again and no branch matches.
			if (resultCode!=RESULT_CANCELED){
				// The picked path is read from the R_Manager.KEY_FILE extra and handed to the
				// routine for the type in TYP. Request codes other than GET_ManagerFile are
				// ignored.
				switch (requestCode){
					case GET_ManagerFile:
						if (TYP.compareTo("csv")==0) {
							importCSV(intent.getStringExtra(R_Manager.KEY_FILE));
						} else if (TYP.compareTo("xls")==0) {
							importXLS(intent.getStringExtra(R_Manager.KEY_FILE));
						} else if (TYP.compareTo("sql")==0) {
							importSQL(intent.getStringExtra(R_Manager.KEY_FILE));
						} else if (TYP.compareTo("db")==0) {
							importSQLite(intent.getStringExtra(R_Manager.KEY_FILE));
						}
						break;
				}
			}
	}

	


	/* -----------------------------------------------------------------------------
	 * Import SQLite Databáze ( *.db )
	 * ----------------------------------------------------------------------------- */
	private void importSQLite(String soubor) {
		
		// Only the path is stored here. Importing a .db replaces the whole database, so the last
		// delete-everything warning is shown with action db before IMPORT_SQLite runs.
		SOUBOR = soubor;
		posledniVarovani("db");
	}
	/* -----------------------------------------------------------------------------
	 * Import z SQL Databáze ( *.sql )
	 * ----------------------------------------------------------------------------- */
	private void importSQL(final String soubor) {

		// SOUBOR is set before the dialog, so the Yes handler and the later tasks read the same
		// path. nazev is the part after the last slash, shown in the question.
		SOUBOR = soubor;
		String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(
        		new StringBuffer(
        					getResources().getString(R.string.import_in_sql)
        				).append(":\n")
        				.append(nazev)
        				.append("?").toString()
        				);
        builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
        builder.setTitle(getResources().getString(R.string.menu_item_Import_SQL));
        builder.setCancelable(true);
        // Yes moves on to importSQL2. No, or cancelling the dialog, leaves everything as it was.
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	importSQL2(SOUBOR);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                 dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        
	}
	/**
	 * Takes the optional backup and then looks at the database. Exactly one timetable with no
	 * cells is offered for deletion before the check task starts, and any other state starts the
	 * check task directly. Answering No to that offer starts no task at all.
	 */
	private void importSQL2(String soubor) {
		SOUBOR = soubor;
		Boolean zeptat_se=false;
		
		// The backup is taken here, before the "only one record" Yes can delete anything and
		// before any checking, so it is made even when the import file later fails.
		if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("backup", true)) exportZalohaDB();
		mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
		mDbHelper.open();
		// Example: a fresh database holding one empty timetable gives counts 1 and 0, and the
		// question is asked. One timetable with any cell, or two timetables, skip the question.
		if (mDbHelper.dejPocetRozvrhu()==1 && mDbHelper.dejPocetBunekRozvrhu()==0) {
			zeptat_se = true;
		}
		mDbHelper.close();
		
		if (zeptat_se) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage(
		        		getResources().getString(R.string.the_database_contains_only_one_record_do_you_want_to_delete_it_before_importing))
		        		;
		        builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
		        builder.setTitle(getResources().getString(R.string.delete2));
		        builder.setCancelable(true);
		        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	// The deletion runs on the UI thread before the check task starts.
		            	// VYBRANY_UCITEL is set to 0 once the only timetable has been deleted.
		            	mDbHelper = new R_SchoolDbAdapter(R_SubMenuImport.this);
						mDbHelper.open();
						mDbHelper.smazRozvrh();
						mDbHelper.close();
						GlobalniData.VYBRANY_UCITEL = 0;
						new ImportNovyTask().execute(IMPORT_SQL);
		            }
		        });
		        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                 dialog.cancel();
		            }
		        });
		        AlertDialog alert = builder.create();
		        alert.show();
	    } else {
	    	 new ImportNovyTask().execute(IMPORT_SQL);
	    }
	}
	
	

	/* -----------------------------------------------------------------------------
	 * Import CSV
	 * ----------------------------------------------------------------------------- */
	private void importCSV(String soubor) {
		
		// SOUBOR_HLAVNI is cleared first, so a value left from an earlier pair does not carry into
		// this selection.
		SOUBOR_HLAVNI 	= "";
		SOUBOR 			= soubor;
		// cesta is the folder of the picked file without its trailing slash. Both pair paths are
		// rebuilt inside it.
		String cesta 	= SOUBOR.substring(0, SOUBOR.lastIndexOf("/"));
		
		String nazev 				= SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		// nazev_timetables_data is the NAZEV_TIMETABLES prefix, an underscore and the localized
		// data word. It marks the data file of a pair.
		String nazev_timetables_data = new StringBuffer(GlobalniData.NAZEV_TIMETABLES).append("_").append(getResources().getString(R.string.data)).toString();
		Boolean zmenitJeden = true;
		// A name that starts with the prefix is handled as a pair. The data-file form also starts
		// with the prefix, so it counts too. Any other name is imported alone into the selected
		// timetable.
		if (nazev.length()>=nazev_timetables_data.length()) {
			    if (nazev.substring(0,nazev_timetables_data.length()).compareTo(nazev_timetables_data)==0) {
			    	  zmenitJeden=false;
			    }
	    }
		if (nazev.length()>=GlobalniData.NAZEV_TIMETABLES.length()) {
			    if (nazev.substring(0,GlobalniData.NAZEV_TIMETABLES.length()).compareTo(GlobalniData.NAZEV_TIMETABLES)==0) {
			    	  zmenitJeden=false;
			    }
	    }
		if (zmenitJeden) {
			
			// The selected timetable's name is fetched only to show it in the question.
			mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
			mDbHelper.open();
			String nazev_rozvrhu = mDbHelper.dejNazevRozvrhu(GlobalniData.VYBRANY_UCITEL);
			mDbHelper.close();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage(
		        		new StringBuffer(
		        					getResources().getString(R.string.do_you_want_to_import_data_into_the_timetable)
		        					).append(" ")
		        					 .append(nazev_rozvrhu)
		        					 .append("?").toString()
		        					)
		        		;
		        builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
		        builder.setTitle(getResources().getString(R.string.menu_item_Import_CSV));
		        builder.setCancelable(true);
		        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	new ImportNovyTask().execute(IMPORT_CSV_1);
		            }
		        });
		        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                 dialog.cancel();
		            }
		        });
		        AlertDialog alert = builder.create();
		        alert.show();
		        
		} else {
			
    		// poradi is the part between the prefix, or the prefix with the data word, and the
    		// extension. With prefix P and data word D, picking P_D7.csv or P7.csv both give
    		// poradi 7. The main file is then P7.csv and the data file P_D7.csv, in the same
    		// folder.
    		String poradi;
    		if (nazev.contains("_")) {
    			poradi = nazev.substring(nazev_timetables_data.length(),nazev.lastIndexOf("."));
    		} else {
    			poradi = nazev.substring(GlobalniData.NAZEV_TIMETABLES.length(),nazev.lastIndexOf("."));
    		}
			
			SOUBOR_HLAVNI 	= new StringBuffer(cesta).append("/")
	        						 				  .append(GlobalniData.NAZEV_TIMETABLES)
	        						 				  .append(poradi)
	        						 				  .append(".csv").toString();
			SOUBOR			= new StringBuffer(cesta).append("/")
			 									     .append(nazev_timetables_data)
			 										 .append(poradi)
			 										 .append(".csv").toString();
			
			File file_hlavni = new File(SOUBOR_HLAVNI);
			File file_data = new File(SOUBOR);
    		
			// Both files must exist. When one is missing, nazev becomes that file's name for the
			// warning. When both are missing, the data file's name is shown, because it is checked
			// last.
			Boolean existuje = true;
    		
    		if (!file_hlavni.exists()) {
    			nazev = SOUBOR_HLAVNI.substring(SOUBOR_HLAVNI.lastIndexOf("/")+1);
    			existuje = false;
    		}
    		if (!file_data.exists()) {
    			nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
    			existuje = false;
    		}
    		
        	if (existuje) {
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	        // The question warns that all timetables will be removed. The removal itself
    	        // happens later, in posledniVarovani, after the check pass.
    	        builder.setMessage(
    	        		new StringBuffer(
    	        						getResources().getString(R.string.do_you_want_to_import_data_into_the_timetable)
    	        						).append(" ")
    	        						.append("? ")
    	        						.append(getResources().getString(R.string.all_TimeTables_will_be_removed))
    	        						.append(".").toString()
    	        						)
    	        		;
    	        builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
    	        builder.setTitle(getResources().getString(R.string.menu_item_Import_CSV));
    	        builder.setCancelable(true);
    	        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int id) {
    	            	// Starts the check pass for the pair. Deleting all timetables is offered
    	            	// only after that check succeeds.
    	            	new ImportNovyTask().execute(IMPORT_CSV_ALL);
    	            }
    	        });
    	        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int id) {
    	                 dialog.cancel();
    	            }
    	        });
    	        AlertDialog alert = builder.create();
    	        alert.show();

        	} else {
        		
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	        builder.setMessage(
    	        		new StringBuffer(nazev).append("\n")
    	        							   .append(getResources().getString(R.string.file_does_not_exist))
    	        							   .toString()
    	        							   );
    	        builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
    	            
	            // The warning title is recased to one capital letter followed by lower case, so
	            // WARNING or warning both become Warning.
	            String warning = getResources().getString(R.string.warning);
	            builder.setTitle(warning.substring(0, 1).toUpperCase() + warning.substring(1).toLowerCase());
    	        builder.setCancelable(true);
    	        // OK only closes the dialog, and nothing is imported.
    	        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int id) {
    	              
    	            }
    	        });
    	        AlertDialog alert = builder.create();
    	        alert.show();
    	        
        	}
		}  
	}
	/* -----------------------------------------------------------------------------
	 * Import z Excelu
	 * ----------------------------------------------------------------------------- */
    private void importXLS(final String soubor) {
    	
    	// Decides between a single workbook and a set. A name starting with NAZEV_TIMETABLES is
    	// taken as part of a set, and any other name as data for the selected timetable.
    	SOUBOR_HLAVNI 	= "";
		SOUBOR 			= soubor;
		String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		
		Boolean zmenitJeden = true;
		if (nazev.length()>=GlobalniData.NAZEV_TIMETABLES.length()) {
			    if (nazev.substring(0,GlobalniData.NAZEV_TIMETABLES.length()).compareTo(GlobalniData.NAZEV_TIMETABLES)==0) {
			    	  zmenitJeden=false;
			    }
	    }
		if (zmenitJeden) {
			     // A name without an underscore first asks whether only this timetable should be
			     // imported, and on Yes importXLS2 asks again about the target. A name with an
			     // underscore goes straight to that second question.
			     if (!nazev.contains("_")) {
			    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			        builder.setMessage(
			        		new StringBuffer(
			        					getResources().getString(R.string.import_only_the_selected_TimeTable)
			        					).append(":\n")
			        					 .append(nazev)
			        					 .append("?").toString()
			        					)
			        		;
			        builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
			        builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
			        builder.setCancelable(true);
			        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			            	importXLS2(true);
			            }
			        });
			        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			                 dialog.cancel();
			            }
			        });
			        AlertDialog alert = builder.create();
			        alert.show();
			     } else {
			    	 importXLS2(true);
			     }
			   
		} else {
			   importXLS2(false);
		}
    }
	
	
	/**
	 * Asks the last question for a workbook import and starts the matching check task. With
	 * zmenitJeden the target is the selected timetable. Otherwise the main workbook of the set
	 * must exist before IMPORT_XLS_ALL can start.
	 */
	private void importXLS2(boolean zmenitJeden)
	{
		// Both values are cut from SOUBOR, which importXLS stored before calling here.
		String cesta = SOUBOR.substring(0, SOUBOR.lastIndexOf("/"));
		String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		String poradi;
		
		if(zmenitJeden)
		{
			// změnit data v JEDNOM rozvrhu
			mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
			mDbHelper.open();
			String nazev_rozvrhu = mDbHelper.dejNazevRozvrhu(GlobalniData.VYBRANY_UCITEL);
			mDbHelper.close();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_timetable)).append(" ").append(nazev_rozvrhu).append("?").toString());
			builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
			builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
			builder.setCancelable(true);
			builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id)
				{
					new ImportNovyTask().execute(IMPORT_XLS_1);
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id)
				{
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			// importovat hlavni rozvrhy (vsechny)
			if(nazev.contains("_"))
				poradi = nazev.substring(GlobalniData.NAZEV_TIMETABLES.length(), nazev.indexOf("_"));
			else
				poradi = nazev.substring(GlobalniData.NAZEV_TIMETABLES.length(), nazev.lastIndexOf("."));
			// poradi is the text between the prefix and the first underscore, or the extension
			// when there is no underscore. With prefix P, both P12.xls and P12_extra.xls give
			// poradi 12 and the main workbook P12.xls in the same folder.
			SOUBOR_HLAVNI = new StringBuffer(cesta).append("/").append(GlobalniData.NAZEV_TIMETABLES).append(poradi).append(".xls").toString();
			File file_hlavni = new File(SOUBOR_HLAVNI);
			Boolean existuje = true;
			// Only the main workbook is checked here. The companion files are found later by
			// dejSeznamSouboru, inside the check task.
			if(!file_hlavni.exists())
			{
				nazev = SOUBOR_HLAVNI.substring(SOUBOR_HLAVNI.lastIndexOf("/")+1);
				existuje = false;
			}
			if(existuje)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_timetable)).append(" ").append("? ").append(getResources().getString(R.string.all_TimeTables_will_be_removed)).append(".").toString());
				builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
				builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
				builder.setCancelable(true);
				builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id)
					{
						// import all timetables to new database tables
						new ImportNovyTask().execute(IMPORT_XLS_ALL);
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id)
					{
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(new StringBuffer(nazev).append("\n").append(getResources().getString(R.string.file_does_not_exist)).toString());
				builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
				String warning = getResources().getString(R.string.warning);
				builder.setTitle(warning.substring(0, 1).toUpperCase() + warning.substring(1).toLowerCase());
				builder.setCancelable(true);
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id)
					{
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
	
	/**
	 * Shows the last warning before everything is deleted. Yes backs up, empties the tables and
	 * starts the import task named by akce. No leaves the database untouched.
	 */
	private void posledniVarovani(String akce)
	{
		// Stored in a field so that the anonymous Yes handler reads the action given by the latest
		// call.
		AKCE = akce;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_timetables));
		builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
		builder.setTitle(getResources().getString(R.string.last_warning));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id)
			{
				// drop all tables
				mDbHelper = new R_SchoolDbAdapter(R_SubMenuImport.this);
				mDbHelper.open();
				// The backup is taken first, then timetable data is removed before the timetables
				// themselves, and both are removed before the import task starts. An action other
				// than "csv", "xls" or "db" still deletes everything but starts no import.
				if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("backup", true)) exportZalohaDB();
				mDbHelper.smazRozvrh_Data();
				mDbHelper.smazRozvrh();
				mDbHelper.close();
				if(AKCE.compareTo("csv") == 0)
					new ImportNovyTask().execute(IMPORT_CSV_1_akce_all);
				else if(AKCE.compareTo("xls") == 0)
					new ImportNovyTask().execute(IMPORT_XLS_1_akce_all);
				else if(AKCE.compareTo("db") == 0)
					new ImportNovyTask().execute(IMPORT_SQLite);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id)
			{
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	

	/**
	 * Vytvoří zálohu databáze
	 * 
	 */
	private void exportZalohaDB() {		
		// Copies the app's school database file into CESTA_SCHOOL, named NAZEV_TIMETABLES, an
		// underscore, the ASCII form of the localized backup word, and .db.
		File dbFile = getDatabasePath("school");
		String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").toString();				
		String nazev = new StringBuffer(GlobalniData.NAZEV_TIMETABLES).append("_").append(Utility.toAscii(getResources().getString(R.string.backup))).toString();										
		cesta = new StringBuffer(cesta).append(nazev).append(".db").toString();	
		
			// The copy is skipped when the file being imported is the backup path itself. A .db
			// import of the backup therefore does not overwrite that file before it is copied
			// back.
			if (SOUBOR.compareTo(cesta) != 0) {
				File file = new File(cesta);
				// An IOException is swallowed, so a failed backup does not stop the import that
				// asked for it.
				try {
					file.createNewFile();
					Utility.copyFile(dbFile, file);
					
				} catch (IOException e) {			
				}
			}			
	}

	/**
	 * Create Dialogs for onCreate method
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Only DIALOG_KEY is built: a horizontal, determinate progress dialog that cannot be
		// cancelled, stored in the dialog field. Android calls this only the first time an id is
		// shown and reuses the dialog afterwards, so the field keeps pointing at the same dialog
		// for every task. Other ids return null.
		switch(id)
		{
		case DIALOG_KEY:

			dialog = new ProgressDialog(this);
			dialog.setTitle(getResources().getString(R.string.please_wait));
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage(getResources().getString(R.string.please_wait));
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			return dialog;

		default:
			return null;
		}
	}
	
	/**
	 * Posts the import notice under NOTIFY_IMPORT with cesta as its detail text. jeden picks the
	 * singular or plural title and ticker text, and tapping the notice opens NotifyMessage.
	 */
	private void notifyMe(String cesta, Boolean jeden)
	{
		NotificationManager mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification note;
		if(jeden)
			note = new Notification(R.drawable.i24_info, getResources().getString(R.string.file_was_imported), System.currentTimeMillis());
		else
			note = new Notification(R.drawable.i24_info, getResources().getString(R.string.files_have_been_imported), System.currentTimeMillis());
		// Request code 0 and flags 0. The pending intent only opens NotifyMessage and carries no
		// import data.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, NotifyMessage.class), 0);
		if(jeden)
			note.setLatestEventInfo(this, getResources().getString(R.string.file_was_imported), cesta, pendingIntent);
		else
			note.setLatestEventInfo(this, getResources().getString(R.string.files_have_been_imported), cesta, pendingIntent);
		mgr.notify(NOTIFY_IMPORT, note);
	}
	
	/**
	 * Cancels the notice posted by notifyMe. It runs on the Timer thread one minute after an
	 * import that posted a notice.
	 */
	private void removenotifyMe()
	{
		((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFY_IMPORT);
	}

	/**
	 * Draws the menu rows from the static DATA and DATA2 arrays and its own icon array. Row views
	 * are reused through a ViewHolder kept as each view's tag.
	 */
	private static class EfficientAdapter extends BaseAdapter {
	    private LayoutInflater mInflater;
	    private Bitmap[] Ikony;
	            	    
	    /**
	     * Decodes the five icons in row order: back, xls, csv, sql, and the android icon for the
	     * db row. inDensity is set to GlobalniData.DENSITY as the source density that
	     * BitmapFactory scales from.
	     */
	    public EfficientAdapter(Context context) {
	        mInflater = LayoutInflater.from(context);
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

	    /**
	     * The row count follows POCET_DAT, so DATA, DATA2 and Ikony must each hold at least that
	     * many entries.
	     */
	    public int getCount() {
	        return POCET_DAT;
	    }

	    /**
	     * The item is just the boxed position. onListItemClick works from the position alone.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * A row is inflated only when no view is offered for reuse. A recycled view brings its
	     * ViewHolder in the tag, so findViewById runs once per inflated row.
	     */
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

	        // Sizes and typefaces are set on every bind. Recycled rows therefore match the bold
	        // italic size 20 that onCreate used to measure the list width.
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

	/**
	 * Runs the import off the UI thread. CHYBA holds the message of the last failure and stays
	 * empty when the import succeeds, and spustitDialog tells onPostExecute whether to show the
	 * follow-up dialog.
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer>
	{
		private String CHYBA = "";
		private boolean spustitDialog = false;
		/**
		 * Lists the weeks that a single import would overwrite. The check pass builds it and its
		 * own onPostExecute shows it, and it starts empty in every new task.
		 */
		private String s_tydny_rozvrhu = "";

		/**
		 * Shows the progress dialog on the UI thread before doInBackground starts.
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showDialog(DIALOG_KEY);
		}

		@Override
		protected Integer doInBackground(Integer... params)
		{
			// Runs the routine for the code in params[0]. On false the same array slot is set to
			// -1, so the result is either the code itself or -1. An unknown code comes back
			// unchanged, and onPostExecute has no case for it.
			switch(params[0])
			{
			case IMPORT_XLS_1:
				// import XLS only one
				boolean prislo = importXLS_1("", true);
				if(!prislo)
					params[0] = -1;
				break;
			case IMPORT_XLS_1_akce_1:
				// import XLS only one (special)
				prislo = importXLS_1_akce("", true);
				if(!prislo)
					params[0] = -1;
				break;
			case IMPORT_XLS_1_akce_all:
				// import XLS all
				prislo = importXLS_vsechny_projit_akce();
				if(!prislo)
					params[0] = -1;
				break;
			case IMPORT_XLS_ALL:
				// import all timetables to new database tables
				prislo = importXLS_ALL_HLAVNI();
				if(!prislo)
					params[0] = -1;
				break;
			case IMPORT_CSV_1:
				// import CSV only one
				prislo = importCSV_1(true);
				if(!prislo)
					params[0] = -1;
				break;
			case IMPORT_CSV_1_akce_1:
				// import CSV only one (special)
				prislo = importCSV_1_akce(true);
				if(!prislo)
					params[0] = -1;
				break;
			case IMPORT_CSV_1_akce_all:
				// import CSV all
				prislo = importCSV_vsechny_projit_akce();
				if(!prislo)
					params[0] = -1;
				break;
			case IMPORT_CSV_ALL:
				// import CSV all timetables to new database tables
				prislo = importCSV_ALL_HLAVNI();
				if(!prislo)
					params[0] = -1;
				break;
			case IMPORT_SQL:
				// import SQL
				prislo = importSQL();
				if(!prislo)
					params[0] = -1;
				break;
			case IMPORT_SQL_akce:
				// import SQL (special)
				prislo = importSQL_akce();
				if(!prislo)
					params[0] = -1;
				break;
			case IMPORT_SQLite:
				// import SQLite
				prislo = importSQLite();
				if(!prislo)
					params[0] = -1;
				break;
			}
			return params[0];
		}
		/**
		 * Runs on the UI thread with the text given to publishProgress, which is the file name
		 * followed by the stage.
		 */
		@Override
		protected void onProgressUpdate(String... progress)
		{
			dialog.setMessage(progress[0]);
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			// Photo paths are corrected after every task, failed ones included, before the
			// progress dialog closes.
			opravitFotky();

			dialog.cancel();
			// Results chain the steps: each check (IMPORT_XLS_1, IMPORT_CSV_1, IMPORT_SQL) leads to
			// its _akce task, after an optional confirmation. IMPORT_XLS_ALL and IMPORT_CSV_ALL lead
			// through the delete warning and posledniVarovani to the _akce_all tasks, as a .db file
			// does to IMPORT_SQLite. IMPORT_XLS_1_akce_1 or IMPORT_SQL_akce just closes the activity.
			switch (result)
			{
			// When CHYBA is kolize, the details are in log.txt, which is opened in the app
			// associated with txt. Any other text is shown as a long toast.
			case -1:
				// spatny import...
				if(CHYBA.compareTo("kolize") == 0)
				{
					String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
					Utility.spustitAsociovanouAplikaci("txt", log_soubor, getApplicationContext());
				}
				else
					Toast.makeText(getApplicationContext(), CHYBA, Toast.LENGTH_LONG).show();
				break;
			// spustitDialog, set by importXLS_1, means some existing weeks will be overwritten,
			// and s_tydny_rozvrhu lists them. Yes, or a check with no overlap, starts the action
			// pass IMPORT_XLS_1_akce_1.
			case IMPORT_XLS_1:
				// Import Excel new and first Teacher
				if(spustitDialog)
				{
					spustitDialog = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(R_SubMenuImport.this);
					builder.setMessage(s_tydny_rozvrhu);
					builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
					builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
					builder.setCancelable(true);
					builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							// import Excel all teachers
							new ImportNovyTask().execute(IMPORT_XLS_1_akce_1);
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else
					// import Excel all teachers
					new ImportNovyTask().execute(IMPORT_XLS_1_akce_1);
				break;
			// A single workbook action only closes the screen. The result was already set inside
			// importXLS_1_akce.
			case IMPORT_XLS_1_akce_1:
				finish();
				break;
			// The notice shows the main and the picked file names joined by a comma, then its
			// removal is scheduled and the screen closes.
			case IMPORT_XLS_1_akce_all:
				notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI)).append(", ").append(Utility.nazevSouboru(SOUBOR)).toString(), false);
				spustitTimer();
				finish();
				break;
			// A successful set check always leaves spustitDialog true. Yes in this dialog leads to
			// the last warning in posledniVarovani with action xls.
			case IMPORT_XLS_ALL:
				if(spustitDialog)
				{
					spustitDialog = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(R_SubMenuImport.this);
					builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_timetables));
					builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
					builder.setTitle(getResources().getString(R.string.delete_all_timetables));
					builder.setCancelable(true);
					builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							posledniVarovani("xls");
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;
			// Same flow as IMPORT_XLS_1: the overwritten weeks are listed when there are any, and
			// the single CSV action pass starts on Yes or when there is no overlap.
			case IMPORT_CSV_1:
				// Import CSV new and first Teacher
				if(spustitDialog)
				{
					spustitDialog = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(R_SubMenuImport.this);
					builder.setMessage(s_tydny_rozvrhu);
					builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
					builder.setTitle(getResources().getString(R.string.menu_item_Import_CSV));
					builder.setCancelable(true);
					builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							// import CSV all teachers
							new ImportNovyTask().execute(IMPORT_CSV_1_akce_1);
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else
					// import CSV all teachers
					new ImportNovyTask().execute(IMPORT_CSV_1_akce_1);
				break;
			// Posts the single-file notice naming SOUBOR, schedules its removal and closes the
			// screen.
			case IMPORT_CSV_1_akce_1:
				notifyMe(Utility.nazevSouboru(SOUBOR), true);
				spustitTimer();
				finish();
				break;
			case IMPORT_CSV_1_akce_all:
				notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI)).append(", ").append(Utility.nazevSouboru(SOUBOR)).toString(), false);
				spustitTimer();
				finish();
				break;
			// Yes here leads to posledniVarovani with action csv, which deletes every timetable
			// before the pair is imported.
			case IMPORT_CSV_ALL:
				if(spustitDialog)
				{
					spustitDialog = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(R_SubMenuImport.this);
					builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_timetables));
					builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
					builder.setTitle(getResources().getString(R.string.delete_all_timetables));
					builder.setCancelable(true);
					builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							posledniVarovani("csv");
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;
			// SQL has no dialog between the passes. A passing check starts the action pass at
			// once.
			case IMPORT_SQL:
				// Import SQL all teachers
				new ImportNovyTask().execute(IMPORT_SQL_akce);
				break;
			case IMPORT_SQL_akce:
				finish();
				break;
			// The database file was replaced, so the notice names the imported file before the
			// screen closes.
			case IMPORT_SQLite:
				notifyMe(Utility.nazevSouboru(SOUBOR), true);
				spustitTimer();
				finish();
				break;
			}
		}
		/**
		 * Schedules removenotifyMe to run once after 60000 ms, one minute, on the activity's
		 * Timer, then dismisses the progress dialog.
		 */
		private void spustitTimer()
		{
			TimerTask task = new TimerTask()
			{
				public void run()
				{
					removenotifyMe();
				}
			};
			timer.schedule(task, 60000); // specify the delay in milliseconds before the first run
			dialog.dismiss();
		}
		
		/**
		 * Deletes the current database file and copies the picked file in its place. On success
		 * the caller gets RESULT_OK with the db code and VYBRANY_UCITEL is set to 0. An
		 * IOException from the copy sets CHYBA to error_reading_file followed by the path.
		 */
		private boolean importSQLite()
		{
			// zaloha je uz v posledniVarovani; smazat databazi a nahradit ji importovanym souborem
			File kam = getDatabasePath("school");
			File odkud = new File(SOUBOR);
			try
			{
				kam.delete();
				Utility.copyFile(odkud, kam);
				// z navratovou hodnotou 
				Intent mIntent = new Intent();
				// The result is only set here. It reaches the caller when onPostExecute calls
				// finish.
				mIntent.putExtra(R_SubMenu.SUB_MENU_POZICE, db);
				// Set result
				setResult(RESULT_OK, mIntent);
				GlobalniData.VYBRANY_UCITEL = 0;
				return true;
			}
			catch (IOException e)
			{
				CHYBA = getResources().getString(R.string.error_reading_file) + " " + SOUBOR;
				return false;
			}
		}

		/**
		 * Returns false with CHYBA set on any failure, a missing or read-only school directory
		 * included.
		 */
		private boolean importSQL() {
			// vysledek carries file and log errors. chybaImport separately records statement
			// errors reported by sqlInsert, which become kolize at the end.
			boolean vysledek = true;
			boolean chybaImport = false;
			FileOutputStream fos = null;
			File sdCard = new File(GlobalniData.CESTA_SCHOOL);
			if (sdCard.exists() && sdCard.canWrite()) {
				String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
				File log = new File(log_soubor);
				try {
					// log.txt is created if it is missing. The FileOutputStream below then
					// rewrites it from the start.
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
						// The log begins with the script path and the file_contains_errors line,
						// before any statement is read.
						fos = new FileOutputStream(log);
						fos.write(SOUBOR.getBytes());
						fos.write("\r\n".getBytes());
						fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						fos.write("\r\n".getBytes());
						is = new FileInputStream(fileSoubor);
						// The buffer is sized from available() and filled by the loop until that
						// many bytes are read or read returns no more data.
						reader = new byte[is.available()];
						for (int precteno = 0, kus; precteno < reader.length && (kus = is.read(reader, precteno, reader.length - precteno)) > 0; precteno += kus) ;
						// The bytes are turned into text with the platform's default charset.
						String dotazy = new String(reader);
						publishProgress(fileSoubor.getName() + " - " + getResources().getString(R.string.file_control));
						dialog.setProgress(0);
						// strip SQL comments
						dotazy = dotazy.replaceAll("(?:/\\*(?:[^*]|(?:\\*+[^*/]))*\\*+/)|(?:-- .*)", "");
						// The bar's maximum is the length of the text after comment removal. Each
						// consumed chunk adds its own length.
						dialog.setMax(dotazy.length());
						int pozice;
						String dotaz;
						String cely_dotaz = "";
						R_SubMenuDotazSQL dotazsql = new R_SubMenuDotazSQL();
						// Splits at each semicolon and gathers chunks until the gathered text ends
						// with a semicolon and holds an even number of single quotes, so a
						// semicolon inside a string literal does not end a statement. Example:
						// INSERT ... ('a;b'); first gives a chunk with one quote, which waits, and
						// the next chunk b'); brings the count to two and completes it.
						while ((pozice = dotazy.indexOf(";")) > -1) {
							dotaz = dotazy.substring(0, pozice + 1);
							// Line breaks inside a statement become spaces, so a statement spread
							// over several lines is parsed as one line.
							dotaz = dotaz.replaceAll("(\\r|\\n)", " ").trim();
							cely_dotaz = (cely_dotaz + " " + dotaz).trim();
							if (((cely_dotaz.substring(cely_dotaz.length() - 1)).compareTo(";") == 0) && (R_SubMenuUtility.pocetZnaku("'", cely_dotaz) % 2) == 0) {
								// getType classifies the statement. Only insertSQL results are
								// validated. Every other statement is written to the log as
								// dropped, and the check does not fail because of it.
								Object typ = dotazsql.getType(cely_dotaz);
								if (typ instanceof R_SubMenuDotazSQL.insertSQL) {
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
							dialog.incrementProgressBy(pozice + 1);
						}
						// Whatever follows the last semicolon is classified and logged the same
						// way as a complete statement.
						cely_dotaz = cely_dotaz + " " + dotazy;
						cely_dotaz = cely_dotaz.replaceAll("(\\r|\\n)", " ").trim();
						Object typ = dotazsql.getType(cely_dotaz);
						if (typ instanceof R_SubMenuDotazSQL.insertSQL) {
							if (sqlInsert(fos, (R_SubMenuDotazSQL.insertSQL)typ))
								chybaImport = true;
						} else {
							fos.write(getResources().getString(R.string.was_dropped).getBytes());
							fos.write("\r\n".getBytes());
							fos.write(cely_dotaz.getBytes());
							fos.write("\r\n".getBytes());
						}
						// The bar is set to its maximum here because the trailing text after the
						// last semicolon never added to it.
						dialog.setProgress(dialog.getMax());
					} catch (IOException e) {
						CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR;
						vysledek = false;
					} finally {
						if (is != null)
							try {
								is.close();
							} catch (IOException ex) { }
						if (fos != null)
							try {
								fos.close();
							} catch (IOException ex) { }
					}
					if (!vysledek)
						return vysledek;
				} else {
					CHYBA = getResources().getString(R.string.error_writing_to_file);
					vysledek = false;
					return vysledek;
				}
			} else {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}
			// Statement errors are reported only after the whole script has been read, so the log
			// lists every bad statement in one pass.
			if (chybaImport){
				vysledek = false;
				CHYBA = "kolize";
			}
			return vysledek;
		}
		
		/**
		 * Validates one INSERT against the timetables or data_timetables columns, matching each
		 * column by name or by position number, such as even_odd or 2. It writes one log entry per
		 * bad value and returns true when anything failed. An insert into another table is logged
		 * as an incorrect table name and also returns true.
		 */
		private boolean sqlInsert(FileOutputStream fos, R_SubMenuDotazSQL.insertSQL typ) {
			String tabulka = typ.getTableName();
			String radek = "";
			boolean chybaImport = false;
			// kept across columns so that time_to can be checked against it
			int time_from = 0;
			try {
				// Checked timetables columns: id (1), even_odd (2), type (3), colorbg (6), colorfg
				// (7) and favorite (9). The other columns pass without a check.
				if (tabulka.compareTo("timetables") == 0) {
					String[] sloupce = typ.getSloupce();
					String[] hodnoty = typ.getHodnoty();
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
									// Only checks that barvaZHTML's result parses as a long. The
									// parsed value is thrown away.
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
					// Checked data_timetables columns: id, even_odd, day, time_from, time_to,
					// colorbg and colorfg, numbered 1 to 5, 12 and 13.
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
						// When odformatujCas returns a value above -1, that value replaces the
						// text before parsing. Otherwise the raw text must already be an integer.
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
						// Columns are handled in the order the statement lists them. time_to is
						// therefore compared with the time_from seen earlier in this statement, or
						// with 0 when none came before.
						int time_to = 0;
						String cas = hodnoty[i];
						int minuty = Formatovani.odformatujCas(cas, ':');
						if (minuty > -1)
							cas = String.valueOf(minuty);
						try {
							time_to = Integer.parseInt(cas);
							// Only results 1, 2 and 3 produce a message. radek is written to the
							// log when the result is above zero.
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
					// Any table name other than the two known ones fails the check, and the
					// statement is logged with the offending name.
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

		/**
		 * Second pass over the same script. It reads and splits the script just as importSQL does,
		 * but inserts each INSERT through sqlInsertAkce and skips other statements without logging
		 * them. Collisions are logged and reported as kolize after the whole script runs, and the
		 * RESULT_OK result with the sql code is set even then.
		 */
		private boolean importSQL_akce() {
			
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
						
						// The log is truncated and restarted with the script path, so it holds
						// only the collisions of this pass.
						out = new FileOutputStream(file);
						out.write(SOUBOR.getBytes());
						out.write("\r\n".getBytes());
						out.write(getResources().getString(R.string.file_contains_errors).getBytes());
						out.write("\r\n".getBytes());
						
						fis = new FileInputStream(fileSoubor);
						byte[] reader = new byte[fis.available()];
						for (int precteno = 0, kus; precteno < reader.length && (kus = fis.read(reader, precteno, reader.length - precteno)) > 0; precteno += kus) {
						}
						
						String dotazy = new String(reader);
						// The stage text is import0 rather than file_control, which marks this as
						// the second pass in the progress dialog.
						publishProgress(new StringBuffer(fileSoubor.getName()).append(" - ").append(getResources().getString(R.string.import0)).toString());
						dialog.setProgress(0);
						
						// odstraneni komentaru /* */ a --
						dotazy = dotazy.replaceAll("(?:/\\*(?:[^*]|(?:\\*+[^*/]))*\\*+/)|(?:-- .*)", "");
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
							cely_dotaz = (cely_dotaz + " " + dotaz).trim(); // posbiram celej dotaz, i na vicero radkuch
							if (cely_dotaz.substring(cely_dotaz.length()-1).compareTo(";") == 0 && R_SubMenuUtility.pocetZnaku("'", cely_dotaz) % 2 == 0) { // poslednim znakem je ; mimo retezec, jinak pokracuje dal
								
								Object typ = dotazsql.getType(cely_dotaz);
								if (typ instanceof R_SubMenuDotazSQL.insertSQL) {
									if (sqlInsertAkce(out, (R_SubMenuDotazSQL.insertSQL) typ) == true) {
										chyba_kolize = true;
									}
								}
								
								cely_dotaz = "";
								
							}
							
							dotazy = dotazy.substring(pozice+1);
							dialog.incrementProgressBy(pozice + 1);
						}
						
						cely_dotaz = cely_dotaz + " " + dotazy;
						cely_dotaz = cely_dotaz.replaceAll("(\\r|\\n)"," ").trim();
						Object typ = dotazsql.getType(cely_dotaz);
						if (typ instanceof R_SubMenuDotazSQL.insertSQL) {
							if (sqlInsertAkce(out, (R_SubMenuDotazSQL.insertSQL) typ) == true) {
								chyba_kolize = true;
							}
						}
						
						// As in importSQL, the bar is set to its maximum because the last chunk
						// never added its length.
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
				
			} else {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}
			
			// The result is set and VYBRANY_UCITEL reset to 0 whenever the script was read to the
			// end, whether or not collisions were logged.
			Intent intent = new Intent();
			intent.putExtra(R_SubMenu.SUB_MENU_POZICE, sql);
			setResult(RESULT_OK, intent);
			GlobalniData.VYBRANY_UCITEL = 0;
			
			if (chyba_kolize == true) {
				CHYBA = "kolize";
				return false;
			} else {
				return true;
			}
			
		}
		
		/**
		 * Applies one INSERT. A timetables row creates a week through vytvoritNovyTydenPostupne
		 * when its id and even_odd pair does not exist yet. A data_timetables row creates a cell
		 * through vytvorBunkuPostupne when no existing cell matches its id, week, day and times.
		 * Missing key columns or a clash are logged and return true; other tables are ignored and
		 * return false.
		 */
		private boolean sqlInsertAkce(FileOutputStream out, R_SubMenuDotazSQL.insertSQL typ) {
			String tabulka = typ.getTableName();
			boolean chyba_kolize = false;
			
			if (tabulka.compareTo("timetables") == 0) {
				
				// -1 marks a column the statement did not give. favorite defaults to 0 and the
				// text fields to null.
				int id = -1, even_odd = -1;
				int type = -1;
				int favorite = 0;
				int colorbg = -1, colorfg = -1;
				String what = null, page = null, image = null;
				
				int i;
				String[] sloupce = typ.getSloupce();
				String[] hodnoty = typ.getHodnoty();
				for (i = 0; i < sloupce.length; i++) {
					if (sloupce[i].compareTo("id") == 0 || sloupce[i].compareTo("1") == 0) {
						// Parsed without a catch. This task is started only from onPostExecute
						// after IMPORT_SQL succeeded, and sqlInsert parsed the same numeric
						// columns there.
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
						colorbg = (int) Long.parseLong(Utility.barvaZHTML(hodnoty[i]));
					} else if (sloupce[i].compareTo("colorfg") == 0 || sloupce[i].compareTo("7") == 0) {
						colorfg = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("image") == 0 || sloupce[i].compareTo("8") == 0) {
						image = hodnoty[i];
					} else if (sloupce[i].compareTo("favorite") == 0 || sloupce[i].compareTo("9") == 0) {
						favorite = Integer.parseInt(hodnoty[i]);
					}
				}
				
				mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
				mDbHelper.open();
				
				if (id == -1 || even_odd == -1) { // informace nemusi byt uplna
					
					// A statement without id or even_odd cannot name a week. It is logged with the
					// values that were found and counted as a collision.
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
				
				// All five key values must be present. Otherwise the statement is logged as
				// incorrect and counted as a collision.
				if (id != -1 && even_odd != -1 && day != -1 && time_from != -1 && time_to != -1) {
					
					// najdiBunku returns the existing cells that match the five values. Their
					// count decides between inserting and logging.
					Cursor cursor_bunka = mDbHelper.najdiBunku(id,
																				even_odd,
																				day,
																				time_from,
																				time_to);
					
					boolean tyden_existuje = mDbHelper.zjistitTyden(id, even_odd);
					
					int pocet = cursor_bunka.getCount();
					
					if (pocet > 0) {
						
						try {
							// chyba: v tomhle tydnu uz je takova bunka
							out.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
							// The missing-week line is logged only alongside an overlap. A row
							// with no overlap is inserted whatever zjistitTyden returned.
							if (tyden_existuje == false) {
								out.write(new StringBuffer(getResources().getString(R.string.TimeTable_does_not_exist)).append(" ").append("id=").append(String.valueOf(id)).append(", ").append("even_odd=").append(String.valueOf(even_odd)).append("\r\n").toString().getBytes());
							}
							
							chyba_kolize = true;
							out.write(getResources().getString(R.string.cell).getBytes());
							out.write(": \r\n".getBytes());
							
							String radek;
							// The wording is plural when two or more existing cells overlap.
							if (pocet > 1) {
								radek = getResources().getString(R.string.interferes_with_previous_cells);
							} else {
								radek = getResources().getString(R.string.interferes_with_previous_cell);
							}
							out.write(radek.getBytes());
							out.write("\r\n\r\n".getBytes());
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
					// The cursor is closed on both the insert and the collision path, before the
					// adapter is closed.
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

        /**
         * Check pass for a workbook set. It validates sheet 0 of SOUBOR_HLAVNI row by row into a
         * fresh log.txt, then checks each companion with importXLS_1, which appends to the same
         * log. An error in any file returns false with CHYBA kolize. Success sets spustitDialog,
         * so onPostExecute asks whether to delete every timetable.
         */
        private boolean importXLS_ALL_HLAVNI() {
                // Without an existing, writable school folder nothing is checked, logged or
                // imported, and the method reports error_writing_to_file.
                if (new File(GlobalniData.CESTA_SCHOOL).exists() &&
                        new File(GlobalniData.CESTA_SCHOOL).canWrite()) {
                    String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
                    File file = new File(log_soubor);
                    try {
                        // createNewFile does nothing when the log already exists. The stream
                        // opened below truncates it either way.
                        file.createNewFile();
                    } catch (IOException ioe) {
                        CHYBA = getResources().getString(R.string.error_creating_file);
                        return false;
                    }
                    if (file.exists() && file.canWrite()) {
                        boolean chybaImport = false;
                        FileOutputStream fos = null;
                        publishProgress(Utility.nazevSouboru(SOUBOR_HLAVNI) + " - " + getResources().getString(R.string.file_control));
                        dialog.setProgress(0);
                        try {
                            fos = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            CHYBA = getResources().getString(R.string.file_not_found) + " " + SOUBOR_HLAVNI;
                            return false;
                        }
                        try {
                            WorkbookSettings ws = new WorkbookSettings();
                            ws.setLocale(GlobalniData.locale);
                            // For Czech or Slovak locales the workbook text is decoded as
                            // Windows-1250 (Cp1250). Other locales keep JXL's default encoding.
                            if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0 || GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0) {
                                ws.setEncoding("Cp1250");
                            }
                            Workbook workbook = Workbook.getWorkbook(new File(SOUBOR_HLAVNI), ws);
                            // Only sheet 0 of the main workbook is read. Column 0 is id, 1
                            // even_odd, 2 type, 5 the background colour, 6 the foreground colour
                            // and 8 favorite. Columns 3, 4 and 7 are text and are not checked.
                            Sheet sheet = workbook.getSheet(0);
                            dialog.setMax(sheet.getRows());
                            int id = 0;
                            int even_odd = 0, type = 0, colorfg = 0, favorite = 0;
                            fos.write(SOUBOR_HLAVNI.getBytes());
                            fos.write("\r\n".getBytes());
                            fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
                            fos.write("\r\n".getBytes());
                            for (int cislo_radku = 0; cislo_radku < sheet.getRows(); cislo_radku++) {
                                boolean preskocit = false;
                                // A row whose first cell reads id in any letter case is a header.
                                // It is skipped, but it still moves the progress bar.
                                if (sheet.getCell(0, cislo_radku).getContents().toLowerCase().compareTo("id") == 0) {
                                    preskocit = true;
                                }
                                if (!preskocit) {
                                    // errors of earlier rows are kept aside so that only this row's errors decide whether it is dumped
                                    boolean chybaDrivejsichRadku = chybaImport;
                                    chybaImport = false;
                                    try {
                                        // A cell that fails to parse leaves the previous row's
                                        // value, or 0 on the first row, for the range checks
                                        // below. The row is already flagged by then.
                                        id = Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
                                    } catch (NumberFormatException e) {
                                        // Log row numbers are the sheet row index plus one, header
                                        // rows counted, so they match the row numbers a
                                        // spreadsheet shows.
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.id_must_be_a_number)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    try {
                                        even_odd = Integer.parseInt(sheet.getCell(1, cislo_radku).getContents());
                                    } catch (NumberFormatException e) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.week_must_be_between_1_52)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    try {
                                        type = Integer.parseInt(sheet.getCell(2, cislo_radku).getContents());
                                    } catch (NumberFormatException e) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.day_must_be_between_0_6)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    try {
                                        Long.parseLong(Utility.barvaZHTML(sheet.getCell(5, cislo_radku).getContents()));
                                    } catch (NumberFormatException e) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.malformed_background_color)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    try {
                                        colorfg = Integer.parseInt(sheet.getCell(6, cislo_radku).getContents());
                                    } catch (NumberFormatException e) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.malformed_foreground_color)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    try {
                                        favorite = Integer.parseInt(sheet.getCell(8, cislo_radku).getContents());
                                    } catch (NumberFormatException e) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.favorite_must_be_0_or_1)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    // Range checks also run after a parse failure, so one bad cell
                                    // can produce two messages for the same row.
                                    if (!Utility.kontrolaID(id)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.id_must_be_greater_than_0)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    if (!Utility.kontrolaTydne(even_odd)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.week_must_be_between_1_52)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    if (!Utility.kontrolaTypu(type)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.type_must_be_between_0_2)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    if (!Utility.kontrolaBarvy(colorfg)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.malformed_foreground_color)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    if (!Utility.kontrolaFavorite(favorite)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.favorite_must_be_0_or_1)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    if (chybaImport) {
                                        String cely_radek = "";
                                        // A failing row is logged with up to its first twelve
                                        // cells, each followed by "; ", and then a blank line.
                                        for (int i = 0; i < Math.min(12, sheet.getColumns()); i++) {
                                            cely_radek += sheet.getCell(i, cislo_radku).getContents() + "; ";
                                        }
                                        fos.write(cely_radek.getBytes());
                                        fos.write("\r\n\r\n".getBytes());
                                    }
                                    chybaImport = chybaImport || chybaDrivejsichRadku;
                                    dialog.incrementProgressBy(1);
                                } else {
                                    dialog.incrementProgressBy(1);
                                }
                            }
                            // The workbook is closed only on the normal path. The log stream is
                            // flushed and closed in finally on every path.
                            workbook.close();
                        } catch (IOException e) {
                            CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR_HLAVNI;
                            return false;
                        } catch (BiffException e) {
                            CHYBA = getResources().getString(R.string.error_reading_file) + " " + SOUBOR_HLAVNI;
                            return false;
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.flush();
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        // Every secondary file is checked too, so the log names the errors of each
                        // file, and any of them stops the import before anything is deleted.
                        Set<String> vybrane_soubory = dejSeznamSouboru(SOUBOR_HLAVNI);
                        // Companions come in the iteration order of a HashSet, which is
                        // unspecified, so their order in the log can change between runs.
                        for (String vybrany_soubor : vybrane_soubory) {
                            if (!importXLS_1(vybrany_soubor, false)) chybaImport = true;
                        }
                        // chybaImport now combines the main sheet's errors with those of every
                        // companion.
                        if (chybaImport) {
                            CHYBA = "kolize";
                            return false;
                        } else {
                            spustitDialog = true;
                            return true;
                        }
                    } else {
                        CHYBA = getResources().getString(R.string.error_writing_to_file);
                        return false;
                    }
                } else {
                    CHYBA = getResources().getString(R.string.error_writing_to_file);
                    return false;
                }
        }

        /**
         * Lists the companions of a main workbook: non-hidden files in the same folder with the
         * same extension, other than the main file, whose name after the prefix has an underscore
         * preceded by the same poradi. Example with prefix P and main file P3.xls: P3_a.xls is
         * kept, P31_a.xls is not because 31 differs from 3, and P3.xls itself is left out. Names
         * come back without their folder.
         */
        private Set<String> dejSeznamSouboru(String nazevscestou) {
            Set<String> vybrane_soubory = new HashSet<String>();
            String nazev = nazevscestou.substring(nazevscestou.lastIndexOf("/") + 1);
            String cesta = nazevscestou.substring(0, nazevscestou.lastIndexOf("/") + 1);
            String pripona = nazev.substring(nazev.lastIndexOf(".") + 1);
            String poradi;
            if (nazev.contains("_")) {
                poradi = nazev.substring(GlobalniData.NAZEV_TIMETABLES.length(), nazev.indexOf("_"));
            } else {
                poradi = nazev.substring(GlobalniData.NAZEV_TIMETABLES.length(), nazev.lastIndexOf("."));
            }
            try {
                File f = new File(cesta);
                FileFilter fileFilter = new FileFilter() {
                    public boolean accept(File file) {
                        return !file.isHidden();
                    }
                };
                // listFiles returns null when the folder cannot be listed. The
                // NullPointerException that follows is caught, and the set comes back empty.
                File[] soubory = f.listFiles(fileFilter);
                for (int i = 0; i < soubory.length; i++) {
                    // Directories are skipped, the extension test is left to
                    // Utility.priponaPozadovana, and the full path is compared with the main file
                    // so that it is not listed as its own companion.
                    if (!soubory[i].isDirectory() && Utility.priponaPozadovana(soubory[i].toString().substring(cesta.length()), pripona) && soubory[i].toString().compareTo(nazevscestou) != 0) {
                        String zbytek = soubory[i].toString().substring(cesta.length());
                        if (zbytek.length() >= GlobalniData.NAZEV_TIMETABLES.length()) {
                            zbytek = zbytek.substring(GlobalniData.NAZEV_TIMETABLES.length());
                            if (zbytek.contains("_")) {
                                if (zbytek.substring(0, zbytek.indexOf("_")).compareTo(poradi) == 0) {
                                    vybrane_soubory.add(soubory[i].toString().substring(cesta.length()));
                                }
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
            }
            return vybrane_soubory;
        }

        /**
         * Action pass for a workbook set. It imports the main workbook, then every companion from
         * dejSeznamSouboru, and a failing file does not stop the rest. chyba stays true only while
         * every step succeeds. Any failure, a file error included, ends as kolize, so log.txt is
         * opened.
         */
        private boolean importXLS_vsechny_projit_akce() {
            boolean chyba;
            chyba = importXLS_ALL_HLAVNI_akce();
            Set<String> vybrane_soubory = dejSeznamSouboru(SOUBOR_HLAVNI);
            for (String vybrany_soubor : vybrane_soubory) {
                if (!importXLS_1_akce(vybrany_soubor, false)) {
                    chyba = false;
                }
            }
            if (!chyba) {
                CHYBA = "kolize";
                return false;
            } else {
                return true;
            }
        }

    /**
     * Imports sheet 0 of SOUBOR_HLAVNI into a fresh log.txt. Each row that is not a header creates
     * a week with vytvoritNovyTyden unless its id and even_odd pair exists. An existing pair is
     * logged as interfering, and the pass then ends as kolize. Columns follow the check pass, with
     * 3 what, 4 page and 7 image read as text.
     */
    private boolean importXLS_ALL_HLAVNI_akce(){
        // The backup was taken by posledniVarovani, before the tables were emptied.
        Boolean chyba_kolize=false;
        String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
        File file = new File(log_soubor);
        try {
          file.createNewFile();
        } catch (IOException e) {
          CHYBA = getResources().getString(R.string.error_creating_file);
          return false;
        }
        //soubor existuje
        if (file.exists()&&file.canWrite()){
          publishProgress(Utility.nazevSouboru(SOUBOR_HLAVNI)+" - "+getResources().getString(R.string.import0));
          dialog.setProgress(0);
          // Chyby importu se zapisuji do log.txt
          FileOutputStream fos = null;
          try {
            fos = new FileOutputStream(file);
            try{
              WorkbookSettings ws = new WorkbookSettings();
              // Nastavit Locale
              ws.setLocale(GlobalniData.locale);
              // Nastavit v zavislosti na Locale nastavit Charset
              if (
                GlobalniData.locale.getCountry().compareToIgnoreCase("CZ")==0||
                GlobalniData.locale.getCountry().compareToIgnoreCase("SK")==0
              )
              {
                ws.setEncoding("Cp1250");
              }
              Workbook workbook = Workbook.getWorkbook(new File(SOUBOR_HLAVNI), ws);
              Sheet sheet = workbook.getSheet(0);
              
              // The bar counts sheet rows, header rows included.
              dialog.setMax(sheet.getRows());
              
              // Nazev souboru a "Soubor obsahuje chyby:"
              fos.write(SOUBOR_HLAVNI.getBytes());
              fos.write("\r\n".getBytes());
              fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
              fos.write("\r\n".getBytes());
              
              // The adapter stays open for the whole sheet. It is closed after the loop, or in the
              // handler for IOException and NumberFormatException.
              mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
              mDbHelper.open();
              
              for (int cislo_radku = 0; cislo_radku < sheet.getRows(); cislo_radku++){
                boolean preskocit=false;
                // Pokud je v prvni bunce "id", preskocit
                if (sheet.getCell(0, cislo_radku).getContents().toLowerCase().compareTo("id")==0) preskocit=true;
                if (!preskocit) {
                  // A non-numeric cell ends the import with error_in_file. Rows already inserted
                  // stay in the database.
                  int id = Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
                  int even_odd = Integer.parseInt(sheet.getCell(1, cislo_radku).getContents());
                  int type = Integer.parseInt(sheet.getCell(2, cislo_radku).getContents());
                  String what = sheet.getCell(3, cislo_radku).getContents();
                  String page = sheet.getCell(4, cislo_radku).getContents();
                  // barvabg prevede na INTEGER z HTML
                  int colorbg = (int)Long.parseLong(Utility.barvaZHTML(sheet.getCell(5, cislo_radku).getContents()));
                  int colorfg = Integer.parseInt(sheet.getCell(6, cislo_radku).getContents());
                  String image = sheet.getCell(7, cislo_radku).getContents();
                  int favorite = Integer.parseInt(sheet.getCell(8, cislo_radku).getContents());
                  // existujeRozvrh works on the id and week pair. Two rows with the same pair in
                  // one workbook therefore collide with each other, because the first one creates
                  // the week.
                  if (!mDbHelper.existujeRozvrh(id,even_odd)) {
                    mDbHelper.vytvoritNovyTyden(id,even_odd, type, what, page, colorbg, colorfg, image, favorite);
                  }
                  else {
                    chyba_kolize=true;
                    // Kolizni radek se zapise do logu
                    fos.write(new StringBuffer(String.valueOf(cislo_radku+1)).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());
                    String cely_radek = "";
                    // Up to the first 12 cells of the row are copied to the log, not just the 9
                    // imported ones.
                    for (int i =0;i<Math.min(12, sheet.getColumns());i++){
                      cely_radek += sheet.getCell(i, cislo_radku).getContents()+"; ";
                    }
                    fos.write(cely_radek.getBytes());
                    fos.write("\r\n".getBytes());
                    fos.write(new StringBuffer(getResources().getString(R.string.interferes_with_previous_row)).append(" ").append("id=").append(String.valueOf(id)).append(", ").append("even_odd=").append(String.valueOf(even_odd)).append("\r\n").toString().getBytes());
                  }
                  dialog.incrementProgressBy(1);
                }
                else {
                  dialog.incrementProgressBy(1);
                }
              }
              
              mDbHelper.close();
              workbook.close();
            } catch (IOException | NumberFormatException e) {
              CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR_HLAVNI;
              mDbHelper.close();
              return false;
            } catch (BiffException e) {
              CHYBA = getResources().getString(R.string.error_reading_file) + " " + SOUBOR_HLAVNI;
              return false;
            }
          }
          // Pokud se nepodari najit soubor
          catch (FileNotFoundException e) {
            CHYBA = getResources().getString(R.string.file_not_found) + " " + SOUBOR;
            return false;
          } finally{
            if (fos != null) {
              try {
                fos.flush();
                fos.close();
              } catch (IOException e) {
              }
            }
          }
        }
        else {
          // soubor neexistuje, nelze zapisovat
          CHYBA = getResources().getString(R.string.error_writing_to_file);
          return false;
        }
        if (chyba_kolize){
          CHYBA="kolize";
          return false;
        }
        else {
          return true;
        }
    }

		/**
		 * Zkontroluje XLS soubor s rozvrhem pomoci knihovny JXL a chyby
		 * zapise do souboru log.txt. Pri importu jednoho souboru navic zjisti,
		 * ktere tydny rozvrhu budou prepsany.
		 * 
		 * @return - false pri chybe (popis je v CHYBA), jinak true
		 */
		private boolean importXLS_1(String soubor, boolean jeden) {
			// chybaImport ends up true when any row of any sheet failed. With jeden true and no
			// failure, the weeks already in the selected timetable are compared with the weeks in
			// the file.
			boolean chybaImport = false;

			// A single import checks SOUBOR itself. In a set, soubor is a bare companion name
			// joined to SOUBOR's folder.
			String fullPath = "";
			if (jeden) {
				fullPath = SOUBOR;
			} else {
				fullPath = SOUBOR.substring(0, SOUBOR.lastIndexOf("/") + 1) + soubor;
			}
			Set<Integer> tydny_rozvrhu = new HashSet<Integer>();
			// Cleared on every call, so after a set check it holds the weeks of the last companion
			// checked, if there was one. The single-file action pass is the one that reads it.
			TYDNY_IMPORT_VYTVORIT.clear();

			File sdDir = new File(GlobalniData.CESTA_SCHOOL);

			if (!sdDir.exists() || !sdDir.canWrite()) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}

			// jako prvni je potreba prohlidnout soubor, s ktery se importuje.
			// na zacatku vytvorim soubor na zapis a zapisuji do nej polozky radku
			// tabulky, ktera obsahuje chybu

			String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
			File file = new File(log_soubor);
			// Only a single import creates the log. A companion check relies on the main check
			// having created it.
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
				// Names longer than the template literal, which is 34 characters, are shortened
				// for the progress text to t, an ellipsis and everything from position 31 on. A
				// 40-character name keeps its last 9 characters.
				if (nazev.length() > "timetables_2011_07_19_19_27_03.xls".length()) {
					nazev = "t\u2026" + nazev.substring("timetables_2011_07_19_19_27_03_".length());
				}
				publishProgress(nazev + " - "
						+ getResources().getString(R.string.file_control));
				dialog.setProgress(0);

				FileOutputStream fos = null;
				try {
					try {
						// A single import replaces the previous log; the check of a set's member
						// file appends to what the files before it wrote.
						fos = new FileOutputStream(file, !jeden);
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
						ws.setEncoding("Cp1250");
					}
					Workbook workbook = Workbook.getWorkbook(new File(fullPath),ws);
					int celkovy_pocet = 0;
					// This first loop only adds up the rows of every sheet for the progress
					// maximum. The second loop below validates them.
					for (int list = 0; list < workbook.getNumberOfSheets(); list++) {
						Sheet sheet = workbook.getSheet(list);
						celkovy_pocet = celkovy_pocet + sheet.getRows();
					}

					dialog.setMax(celkovy_pocet);
					// Declared outside the loops, so a cell that fails to parse leaves the
					// previous row's value for the range checks. The first row falls back to 0.
					int time_from = 0;
					int time_to = 0;
					int even_odd = 0;
					int day = 0;

					int colorfg = 0;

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
								// errors of earlier rows are kept aside so that only this row's errors decide whether it is dumped
								boolean chybaDrivejsichRadku = chybaImport;
								chybaImport = false;
								// nyni mam radek, ktery je zapotrebi
								// zkontrolovat
								String radek = "";
								// sloupec 0 - ID neni potreba
								try {
									even_odd = Integer.parseInt(sheet.getCell(1,
											cislo_radku).getContents());
									// Every week that parses is collected, whether or not it is in
									// range.
									TYDNY_IMPORT_VYTVORIT.add(even_odd);
								} catch (NumberFormatException nfe) {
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
									// The background colour is read from column 11 and the
									// foreground from column 12. Columns 5 to 10 are text and are
									// not checked.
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
								
								// Both times of the row go to kontrolaCasu. Results 1 to 3 choose
								// the message and mark the row as failing.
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
									// Columns 0 to 12 are copied into the log line, the foreground
									// colour included.
									for (int i = 0; i < 13; i++) {
										cely_radek = cely_radek
												+ sheet.getCell(i, cislo_radku)	.getContents() + "; ";
									}
									fos.write(cely_radek.getBytes());
									fos.write("\r\n\r\n".getBytes());
								}
								chybaImport = chybaImport || chybaDrivejsichRadku;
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

			// Only a single import compares weeks with the database. In a multi-file check, row
			// errors go to the log and the method returns false.
			if (jeden) {
				// zjistitTydny returns the existing weeks as numbers joined by #. Example: 1#2#3
				// with file weeks 2 and 4 leaves 2, which becomes TYDNY_IMPORT_SMAZAT, and the
				// text reads 2. followed by week_will_be_overwritten and then continue_anyway.
				// Week 4 is created later by the action pass.
				if (!chybaImport) {
					mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
					mDbHelper.open();
					// tydny, ktere uz v rozvrhu jsou, budou importem prepsany
					String poleTydnu =mDbHelper.zjistitTydny(GlobalniData.VYBRANY_UCITEL);
					String[] spole_tydnu = poleTydnu.split("#");

					for (String week : spole_tydnu) {
						tydny_rozvrhu.add(Integer.parseInt(week));
					}
					mDbHelper.close();
					// retainAll keeps the existing weeks that also occur in the file. That same
					// set object becomes TYDNY_IMPORT_SMAZAT.
					tydny_rozvrhu.retainAll(TYDNY_IMPORT_VYTVORIT);
					TYDNY_IMPORT_SMAZAT = tydny_rozvrhu;
					if (tydny_rozvrhu.size() > 0) {
						Iterator<Integer> it = tydny_rozvrhu.iterator();
						while (it.hasNext()) {

							s_tydny_rozvrhu = s_tydny_rozvrhu
									+ String.valueOf(it.next()) + ". "
											+ getResources().getString(	R.string.week_will_be_overwritten) + "\n";
						}
						s_tydny_rozvrhu = s_tydny_rozvrhu + getResources().getString(R.string.continue_anyway);

						// With no overlap spustitDialog stays false, and onPostExecute starts the
						// action pass without asking.
						spustitDialog = true;
					}
					return true;
				} else {
					CHYBA = "kolize";
					return false;
				}
			}
			return !chybaImport;

		}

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
				// soubor is SOUBOR for a single import, or a companion name joined to SOUBOR's
				// folder within a set.
				final String soubor=jednotlive ? SOUBOR : SOUBOR.substring(0, SOUBOR.lastIndexOf("/")+1)+soubor_adresa;
				// ZALOHA
				if (jednotlive)
				{
					SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					// Only a single import backs up here. A set was backed up in posledniVarovani
					// before the tables were emptied.
					if (prefType.getBoolean("backup", true)) exportZalohaDB();
				}
				
				boolean chyba_kolize=false;
				
				// VYTVORENI NOVYCH TYDNU
				if (jednotlive)
				{
					// Prepares the selected timetable: the cell data of every week in
					// TYDNY_IMPORT_SMAZAT is deleted, and each week from TYDNY_IMPORT_VYTVORIT
					// that the teacher lacks is created. Continuing the example 1#2#3 with file
					// weeks 2 and 4, week 2 loses its cells and week 4 is created, while weeks 1
					// and 3 stay as they are.
					Set<Integer> tydny_rozvrhu=new HashSet<Integer>();
					mDbHelper=new R_SchoolDbAdapter(getApplicationContext());
					mDbHelper.open();
					final String poleTydnu=mDbHelper.zjistitTydny(GlobalniData.VYBRANY_UCITEL);
					String[] spole_tydnu=poleTydnu.split("#");
					for (String tyden : spole_tydnu) tydny_rozvrhu.add(Integer.parseInt(tyden));
					for (Integer tyden : TYDNY_IMPORT_SMAZAT)
					{
						// smazRozvrh_Data with a teacher and a week clears that week's cells. The
						// week itself stays.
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
						// A single import replaces the previous log; a set's member file appends
						// to what the main file and the members before it wrote.
						fos = new FileOutputStream(file, !jednotlive);
					} catch (FileNotFoundException e) {
						CHYBA=getResources().getString(R.string.file_not_found)+" "+soubor;
						return false;
					}
					try {
				   		ws = new WorkbookSettings();
				   		ws.setLocale(GlobalniData.locale);
				   		if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ")==0 ||
				   			GlobalniData.locale.getCountry().compareToIgnoreCase("SK")==0) ws.setEncoding("Cp1250");
				   		// The workbook opened here is the same file the check pass validated, read
				   		// with the same locale and encoding rules.
				   		workbook=Workbook.getWorkbook(new File(soubor),ws);
				   		int celkovy_pocet=0;
				   		for (int list=0;list<workbook.getNumberOfSheets();list++)
				   		{
				   			celkovy_pocet+=workbook.getSheet(list).getRows();
				   		}
				   		dialog.setMax(celkovy_pocet);
				   		// id stays 0 in a single import. There column 0 is not read, and the
				   		// selected teacher is used instead.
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
									// The columns match importXLS_1: 0 id, 1 week, 2 day, 3 and 4
									// the times, 5 name, 6 category, 7 bunch, 8 subject, 9 room,
									// 10 teacher, 11 and 12 the colours.
									if (!jednotlive) id=Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
									even_odd=Integer.parseInt(sheet.getCell(1, cislo_radku).getContents());
									day=Integer.parseInt(sheet.getCell(2, cislo_radku).getContents());
									String time=sheet.getCell(3, cislo_radku).getContents(); // time_from
									int cas=Formatovani.odformatujCas(time, ':');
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
									
									colorbg=(int)Long.parseLong(Utility.barvaZHTML(sheet.getCell(11, cislo_radku).getContents()));
									colorfg=Integer.parseInt(sheet.getCell(12, cislo_radku).getContents());
										
									// kontrola kolize
									Cursor cursorBunka;
									// In a single import tyden_existuje is not queried and stays
									// true. The weeks of every row were created above from
									// TYDNY_IMPORT_VYTVORIT.
									boolean tyden_existuje=true;
									if (!jednotlive)
									{
										cursorBunka=mDbHelper.najdiBunku(id, even_odd, day, time_from, time_to);
										tyden_existuje=mDbHelper.zjistitTyden(id, even_odd);
									}
									else cursorBunka=mDbHelper.najdiBunku(GlobalniData.VYBRANY_UCITEL, even_odd, day, time_from, time_to);
									int pocet=cursorBunka.getCount();
									// A row that overlaps any existing cell, or whose timetable
									// week does not exist, is not inserted, only logged. The import
									// still continues with later rows and then reports failure.
									if (pocet>0 || !tyden_existuje)
									{
										String cely_radek="";
										// The log copy of a rejected row holds columns 0 to 12,
										// each followed by a semicolon and a space.
										for (int i=0; i<13; i++) cely_radek+=(new StringBuffer(sheet.getCell(i, cislo_radku).getContents())).append("; ").toString();
										if (!tyden_existuje) fos.write(new StringBuffer(String.valueOf(cislo_radku+1)).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());
										if (!tyden_existuje) fos.write(cely_radek.getBytes());
										if (!tyden_existuje) fos.write("\r\n".getBytes());
										if (!tyden_existuje) fos.write(new StringBuffer(getResources().getString(R.string.TimeTable_does_not_exist)).append(" ").
																					  append("id=").
																					  append(String.valueOf(id)).append(", ").
																					  append("even_odd=").
																					  append(String.valueOf(even_odd)).append("\r\n").toString().getBytes());
										chyba_kolize=true;
										if (pocet>0)
										{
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
									}
									else
									{
										// A set uses the row's own id. A single import writes into
										// GlobalniData.VYBRANY_UCITEL.
										if (!jednotlive) mDbHelper.vytvorBunku(id, even_odd, day, time_from, time_to, name, category,
																						  bunch, subject, room, teacher, colorbg, colorfg);
										else mDbHelper.vytvorBunku(GlobalniData.VYBRANY_UCITEL, even_odd, day, time_from, time_to, name, category,
																	bunch, subject, room, teacher, colorbg, colorfg);
									}
									cursorBunka.close();
									dialog.incrementProgressBy(1);
								}
								else dialog.incrementProgressBy(1);
							}
						}
						workbook.close();
						mDbHelper.close();
						try {fos.flush(); fos.close();} catch (IOException e) {}
						// fos is set to null after closing, so the finally block does not flush
						// and close it again.
						fos=null;
						// vysledek aktivity
		    			final Intent intent=new Intent();
		    			intent.putExtra(R_SubMenu.SUB_MENU_POZICE, xls);
		    			setResult(RESULT_OK,intent);
		    			// resetovat globalni promennou
		    			if (!jednotlive) GlobalniData.VYBRANY_UCITEL=0;
				   		if (chyba_kolize) {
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
		}

		/**
		 * Zkontroluje hlavní soubor SOUBOR_HLAVNI, chyby zapíše do log.txt a poté provede import
		 */
		private boolean importCSV_ALL_HLAVNI() {
			// Values of the current record. They persist across records, so a cell that fails to
			// parse leaves the previous record's value, or 0 on the first record, for the range
			// checks.
			int id = 0;
			int even_odd = 0;
			int type = 0;
			String popis;
			String popis_long;
			long barva;
			int colorfg = 0;
			String image;
			int favorite = 0;
			// Columns 0 to 8 are id, week, type, two text fields, background colour, foreground
			// colour, image and favorite.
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
					// The bar is measured in bytes. Its maximum is the file length, and each
					// record adds the byte length of its raw text.
					dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
					CsvReader reader = null;
					// Kontrola jednotlivých řádků a zápis případných chyb do log.txt pro jednodušší nalezení
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
					} catch (FileNotFoundException e) {
						CHYBA = getResources().getString(R.string.file_not_found);
						return false;
					}
					try {
						// Records are split at semicolons and read as UTF-8. Lines starting with #
						// are treated as comments, and whitespace around values is trimmed.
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
						// cislo_radku counts the records the reader returns, header included, so
						// the first data record after a header is numbered 2 in the log.
						while(reader.readRecord()) {
							// Přeskočím řádek s nadpisy sloupců tabulky
							cislo_radku++;
							boolean preskocit = false;
							if (reader.get(0).toLowerCase().compareTo("id")==0) {
								preskocit = true;
							}
							if (preskocit) {
								dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);
								continue;
							}
							// errors of earlier rows are kept aside so that only this row's errors decide whether it is dumped
							boolean chybaDrivejsichRadku = chybaImport;
							chybaImport = false;
							// Kontrola jednotlivých sloupců řádku
							for(int i = 0; i < pocet_sloupcu; i++) {
								switch (i) {
								case 0:
									// id; kontrola + zápis do log, že není číslo!
									try {
										// After a parse failure, continue jumps to the next column
										// just as break would.
										id = Integer.parseInt(reader.get(i));
									} catch (NumberFormatException e) {
										fos.write(new StringBuffer().append(cislo_radku).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.id_must_be_a_number)).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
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
									// A row with errors is logged with its raw text, followed by
									// a blank line.
									if (chybaImport) {
										fos.write(reader.getRawRecord().getBytes());
										fos.write("\r\n\r\n".getBytes());
									}									
									chybaImport = chybaImport || chybaDrivejsichRadku;
							dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);
						}
					}
					catch(IOException e) {
						CHYBA = getResources().getString(R.string.error_in_file) + " "+ SOUBOR_HLAVNI;
						return false;
					}
					finally {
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
					// spustitDialog makes onPostExecute ask whether to delete all timetables
					// before the action pass.
					if (!chybaImport) {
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
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}
		}

		/**
		 * Zkontroluje a importuje soubor akcí; při chybě nastaví CHYBA na "kolize"
		 */
		private boolean importCSV_vsechny_projit_akce() {
			// chyba is true while the main file imported cleanly. The data file is imported even
			// when the main file failed. Any failure ends as kolize, which replaces the
			// error_in_file text the main import may have set.
			boolean chyba = importCSV_ALL_HLAVNI_akce();
			// Pokud je vše v pořádku, hodí true a vrátím to na hlavní linii...
			if (!importCSV_1_akce(false)) {
				chyba = false;
			}
			if (!chyba) {
				CHYBA = "kolize";
				return false;
			} else {
				return true;
			}
		} 

		/**
		 * Imports the main CSV. Each record that is not a header creates a timetable week with
		 * vytvoritNovyTyden unless its id and even_odd pair already exists, in which case the
		 * record is logged as interfering. A parse or read error stops the file with CHYBA
		 * error_in_file. Collisions alone return false with kolize.
		 */
		private boolean importCSV_ALL_HLAVNI_akce() {

				File file;
				FileOutputStream fo = null;

				boolean chyba = false;

				// The backup was taken by posledniVarovani, before the tables were emptied.

				Boolean kolize = false;

				String nazevSouboru = "/log.txt";
				StringBuffer sb = new StringBuffer();
				sb.append(GlobalniData.CESTA_SCHOOL);
				sb.append(nazevSouboru);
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

					dialog.setProgress(0);
					publishProgress(inputFile.getName() + " - "
							+ getResources().getString(R.string.import0));

					// nastav maximalni velikost progressbaru podle velikosti
					// souboru
					dialog.setMax(Utility
							.safeLongToInt(inputFile.length()));

					try {
						// Opened without append, so this pass starts a new log, which the data
						// file's import then extends.
						fo = new FileOutputStream(file);

						CsvReader reader = null;
						try {

							reader = new CsvReader(SOUBOR_HLAVNI, ';',
									Charset.forName("UTF-8"));

							reader.setDelimiter(';');
							reader.setUseComments(true);
							reader.setComment('#');
							reader.setTrimWhitespace(true);

							int id = 0;
							int even_odd = 0;
							int favorite = 0;
							int colorfg = 0;
							long colorbg = 0;
							int type = 0;
							String what = "";
							String page = "";
							String image = "";
							int celkemRadku = 0;

							fo.write(SOUBOR_HLAVNI.getBytes());
							fo.write("\r\n".getBytes());
							fo.write(getResources().getString(
									R.string.file_contains_errors).getBytes());
							fo.write("\r\n".getBytes());

							mDbHelper = new R_SchoolDbAdapter(
									getApplicationContext());
							mDbHelper.open();

							// celkemRadku counts records, header included, and numbers the
							// collision entries.
							while (reader.readRecord()) {
								boolean preskocit = false;
								celkemRadku++;

								// hlavicka souboru se preskakuje
								if (reader.get(0).toLowerCase().compareTo(
										"id") == 0) {
									preskocit = true;
								}

								if (preskocit == false) { // jestli to neni
														// hlavicka

									for (int j = 0; j < 9; j++) {
										// Columns 0 to 8 map to id, even_odd, type, what, page,
										// background colour, foreground colour, image and
										// favorite. A value that fails to parse throws to the
										// handler below and ends the file.
										switch (j) {
										case 0:
											id = Integer.parseInt(reader
													.get(j));
											break;
										case 1:
											even_odd = Integer.parseInt(reader
													.get(j));
											break;
										case 2:
											type = Integer.parseInt(reader
													.get(j));
											break;
										case 3:
											what = reader.get(j);
											break;
										case 4:
											page = reader.get(j);
											break;
										case 5:
											colorbg = Long
													.parseLong(Utility.barvaZHTML(reader.get(j)));
											break;
										case 6:
											colorfg = Integer.parseInt(reader
													.get(j));
											break;
										case 7:
											image = reader.get(j);
											break;
										case 8:
											favorite = Integer.parseInt(reader
													.get(j));
											break;
										default:
											break;
										}
									}

									// Two records with the same id and week in one file collide
									// with each other, because the first one creates the week.
									if (!mDbHelper.existujeRozvrh(id, even_odd)) {
										mDbHelper.vytvoritNovyTyden(id,
												even_odd, type, what, page,
												(int) colorbg, colorfg,
												image, favorite);
									} else {
										kolize = true;
										fo.write(new StringBuffer()
												.append(celkemRadku)
												.append(" ")
												.append(getResources()
														.getString(R.string.row))
												.append(":\r\n").toString()
												.getBytes());
										fo.write(reader.getRawRecord()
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

								} // konec if preskocit

								// inkrementuj progress
								dialog.incrementProgressBy(reader
										.getRawRecord().getBytes().length);
							} // konec while pro nacitani dat ze souboru .csv

							mDbHelper.close();

						} catch (IOException | NumberFormatException e) {
							CHYBA = getResources().getString(
									R.string.error_in_file)
									+ " " + SOUBOR_HLAVNI;
							// chyba makes the method return false without kolize. The caller
							// reports the failure as kolize anyway.
							mDbHelper.close();
							chyba = true;
						} finally {
							if (reader != null)
								reader.close();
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

				// A file error wins over collisions: CHYBA keeps the error text and is not set to
				// kolize.
				if (chyba == true)
					return false;
				else if (kolize == true) {
					CHYBA = "kolize";
					return false;
				} else
					return true;
		} // konec metody import...

		/**
		 * Checks the CSV file at SOUBOR row by row and writes every problem to log.txt in
		 * CESTA_SCHOOL. On failure it returns false with CHYBA set. When jeden is true and the
		 * file is valid, it also finds which of the selected teacher's existing weeks would be
		 * overwritten. A missing or read-only school directory is reported as error_writing_to_file.
		 */
		private boolean importCSV_1(boolean jeden) {
				// Record counter, header included, used in every log line of this file.
				int cislo_radku = 0;
				boolean chybaImport = false;
				int pocet_sloupcu = 15;
				FileOutputStream fos = null;

				Set<Integer> tydny_rozvrhu = new HashSet<Integer>();

				TYDNY_IMPORT_VYTVORIT.clear();

				File sdDir = new File(GlobalniData.CESTA_SCHOOL);
				if (sdDir.exists() && sdDir.canWrite()) {
					String log_soubor = new StringBuffer(
							GlobalniData.CESTA_SCHOOL).append("/log.txt")
							.toString();
					File file = new File(log_soubor);
					// Only a single import creates the log. Checking a pair's data file relies on
					// importCSV_ALL_HLAVNI having created it.
					if (jeden) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_creating_file);
							return false;
						}
					}
					if (file.exists() && file.canWrite()) {

						File fileSoubor = new File(SOUBOR);
						publishProgress(new StringBuffer(
								fileSoubor.getName()).append(" - ").append(getResources().getString(R.string.file_control)).toString());
						dialog.setProgress(0);
						// Progress is counted in bytes, as in the main-file check.
						dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));

						CsvReader reader = null;
						try {
							try {
								// A single import replaces the previous log; the check of a pair's
								// data file appends to what the main file's check wrote.
								fos = new FileOutputStream(file, !jeden);
							} catch (FileNotFoundException e) {
								CHYBA = getResources().getString(R.string.file_not_found);
								return false;
							}
							reader = new CsvReader(SOUBOR, ';',Charset.forName("UTF-8")); 
							reader.setDelimiter(';');
							reader.setUseComments(true);
							reader.setComment('#');
							reader.setTrimWhitespace(true);
							String text = "";
							// These values persist across records, as in the other checks, so a
							// failed parse leaves the previous value for the range checks.
							int cas = 0;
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
								boolean preskocit = false;
								cislo_radku++;

								if ("id".compareTo(reader.get(0).toLowerCase()) == 0) {
									preskocit = true;
								}
								if (!preskocit) {
									// errors of earlier rows are kept aside so that only this row's errors decide whether it is dumped
									boolean chybaDrivejsichRadku = chybaImport;
									chybaImport = false;
									text = "";
									// Only columns 1 (week), 2 (day), 3 and 4 (times), 11
									// (background colour) and 12 (foreground colour) are
									// validated. The others are ignored.
									for (int i = 0; i < pocet_sloupcu; i++) {
										String time;
										switch (i) {
										case 1:
											try {
												tyden = Integer.parseInt(reader.get(i));
												// Every week that parses is collected for the action
												// pass, whether or not it is in range.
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
											cas = Formatovani.odformatujCas(time,
													':');
											if (cas > -1) {
												time = String.valueOf(cas);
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
											cas = Formatovani.odformatujCas(time,
													':');
											if (cas > -1) {
												time = String.valueOf(cas);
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
									// only when chyba is above zero.
									int chyba = Utility.kontrolaCasu(cas_od, cas_do);								
									switch (chyba) {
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
									if (chyba > 0) {								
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
									if (chybaImport == true) {
										fos.write(reader.getRawRecord().getBytes());
										fos.write("\r\n\r\n".getBytes());
									}
									chybaImport = chybaImport || chybaDrivejsichRadku;

								}
								dialog.incrementProgressBy(reader.getRawRecord()
										.getBytes().length);
							}
						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_in_file) + " "
									+ SOUBOR;
							return false;
						} finally {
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
						// With jeden and no errors, the selected teacher's weeks are intersected
						// with the file's weeks, as in importXLS_1. Here the listed lines end with
						// \r\n instead of \n.
						if (jeden == true) {
							if (chybaImport == false) {
								mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
								mDbHelper.open();
								String poleTydnu = mDbHelper.zjistitTydny(GlobalniData.VYBRANY_UCITEL);
								String[] spole_tydnu = poleTydnu.split("#");
								for (String s : spole_tydnu) {
									tydny_rozvrhu.add(Integer.parseInt(s));
								}
								mDbHelper.close();
								tydny_rozvrhu.retainAll(TYDNY_IMPORT_VYTVORIT);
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
									spustitDialog = true;
									// Both the overlap path and the no-overlap path return true.
									// Only the overlap path sets spustitDialog.
									return true;
								}
							} else {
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
				} else {
					CHYBA = getResources().getString(R.string.error_writing_to_file);
					return false;
				}
				return true;
		}

		/**
		 * Rewrites stored image paths that contain school_data/photo/ so they point into the
		 * current CESTA_SCHOOL/photo/ folder, keeping only the file name. Example: with
		 * CESTA_SCHOOL /x/school, a stored /old/school_data/photo/a.jpg becomes
		 * /x/school/photo/a.jpg. Paths of 24 characters or fewer, and paths ending in a slash, are
		 * left alone.
		 */
		private void opravitFotky() {
			String obrazek;
			String cestaObrazky = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").toString();
			// Reopens the field mDbHelper, which is whichever adapter the task or a dialog
			// assigned last, instead of creating a new one.
			mDbHelper.open();
			// The cursor from dejFotky is read with column 0 as the row id and column 1 as the
			// stored image path.
			Cursor cursor = mDbHelper.dejFotky();
			while (cursor.moveToNext()) {
				obrazek = cursor.getString(1);
				if (obrazek.length() > 24) {
					if (obrazek.indexOf("school_data/photo/") > -1) {
						int pozice = obrazek.lastIndexOf("/");
						if (obrazek.length() > pozice + 1) {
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
		 * Action pass for a CSV file. In a single import it backs up, clears the data of
		 * overlapping weeks and creates the selected teacher's missing weeks. It then inserts each
		 * record as a cell unless the record overlaps an existing cell or, for a pair's data file,
		 * names a week that does not exist. Rejected records go to log.txt, and the pass then ends
		 * as kolize.
		 */
		private boolean importCSV_1_akce(boolean jeden) {			
			
			SharedPreferences prefType;
			boolean zaloha;
			
			prefType = PreferenceManager.getDefaultSharedPreferences(R_SubMenuImport.this.getApplicationContext());

			// The backup and the week preparation run only for a single import. A pair was backed
			// up in posledniVarovani.
			if (jeden) {
				
				zaloha = prefType.getBoolean("backup", true);				
					
				//záloha databáze, pokud je požadovaná
				if (zaloha) {
					exportZalohaDB();
				}				
				
				Set<Integer> tydny_rozvrhu = new HashSet<Integer>();		
		    	int tyden;
		    	mDbHelper = new R_SchoolDbAdapter(getApplicationContext());		    	
		    	mDbHelper.open();		    	    	
		    	String poleTydnu = mDbHelper.zjistitTydny(GlobalniData.VYBRANY_UCITEL);			    	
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
					if (!tydny_rozvrhu.contains(tyden)) {
						mDbHelper.vytvoritNovyTyden(GlobalniData.VYBRANY_UCITEL, tyden);						    			
					}
		    	}		
				mDbHelper.close();			
			}			
			
			String teacherName, roomName, subjectName, groupName, kategorie, from, to, poznamka;
			String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append("log.txt").toString();
			File file = new File(log_soubor);
			Boolean chyba_kolize = false;
			int pocet_sloupcu = 15;
			int distance;			
			int cislo_radku;
			Cursor cursorBunka;			
			
			// Only a single import creates the log. A pair's data file appends to the log the main
			// file's import wrote.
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
				CsvReader reader = null;
				try {								
					File fileSoubor = new File(SOUBOR);
					
					dialog.setProgress(0);
					publishProgress(new StringBuffer(fileSoubor.getName()).append(" - ").append(getResources().getString(R.string.import0)).toString());
					dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
					
					
					// A single import replaces the previous log; the data file of a pair appends
					// to what the main file's import wrote.
					fos = new FileOutputStream(file, !jeden);
					try {
						reader = new CsvReader(SOUBOR, ';', Charset.forName("UTF-8"));
						reader.setDelimiter(';');
						reader.setUseComments(true);
						reader.setComment('#');
						reader.setTrimWhitespace(true);
						
						cislo_radku = 0;
						
						fos.write(SOUBOR.getBytes());					
						fos.write("\r\n".getBytes());
						fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						fos.write("\r\n".getBytes());
						
						// The values persist across records. id stays 0 in a single import, where
						// column 0 is skipped.
						int id = 0, even_odd = 0, day = 0, time_from = 0, time_to = 0, colorfg = 0, colorbg = 0;
						teacherName = "";
						roomName = "";
						subjectName = "";
						groupName = "";
						kategorie = "";
						poznamka = "";

						mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
						mDbHelper.open();
						
						while (reader.readRecord()) {
											        	
							preskocit = false;
							cislo_radku += 1;						
							
							if (reader.get(0).toLowerCase().compareTo("id") == 0) {
								//hlavička
								preskocit = true;								
							}
									            
							if (!preskocit) {			
								// Columns: 0 id, 1 week, 2 day, 3 and 4 the times, 5 note, 6
								// category, 7 group, 8 subject, 9 room, 10 teacher, 11 background
								// and 12 foreground colour. Slots 13 and 14 are visited but
								// nothing is read from them.
								for (int i = 0; i < pocet_sloupcu; i++) {
		            	    		switch (i) {
		            	    			case 0: if (!jeden) { id = Integer.parseInt(reader.get(i));} break;
		            	    			case 1: even_odd = Integer.parseInt(reader.get(i)); break;		            	    			
		            	    			case 2: day = Integer.parseInt(reader.get(i)); break;								
			            	    		case 3: {
			            	    			from = reader.get(i);
			            	    			// When odformatujCas returns a value above -1, it
			            	    			// replaces the text. Otherwise the raw text must
			            	    			// already be an integer.
			            	    			int cas = Formatovani.odformatujCas(from, ':');
			            	    			if (cas > -1) {
			            	    				from = String.valueOf(cas);
			            	    			}
			            	    			time_from = Integer.parseInt(from);
			            	    			break;
			            	    		}
			            	    		case 4: {
			            	    			to = reader.get(i);
			            	    			int cas = Formatovani.odformatujCas(to, ':');
			            	    			if (cas > -1) {
			            	    				to = String.valueOf(cas);
			            	    			}
			            	    			time_to = Integer.parseInt(to);
			            	    			break;
			            	    		}
		            	    			case 5: poznamka = reader.get(i); break;
		            	    			case 6: kategorie = reader.get(i); break;
		            	    			case 7: groupName = reader.get(i); break;
		            	    			case 8: subjectName = reader.get(i); break;			            	    			
		            	    			case 9: roomName = reader.get(i); break;
		            	    			case 10: teacherName = reader.get(i); break;
		            	    			// The background colour goes through barvaZHTML, is parsed
		            	    			// as a long and is narrowed to int.
		            	    			case 11: colorbg = (int) Long.parseLong(Utility.barvaZHTML(reader.get(i))); break;
		            	    			case 12: colorfg = Integer.parseInt(reader.get(i)); break;		
									}
		            	    	}
								boolean tyden_existuje = true;		            	    	
		            	    	if (!jeden) {	            	    		
		            	    		cursorBunka = mDbHelper.najdiBunku(id, even_odd, day, time_from, time_to);
		            	    		tyden_existuje = mDbHelper.zjistitTyden(id, even_odd);
		            	    	} else {
		            	    		//pro import do aktuálního uživatele se ignoruje id uživatele		            	    						            	    		
		            	    		cursorBunka = mDbHelper.najdiBunku(GlobalniData.VYBRANY_UCITEL, even_odd, day, time_from, time_to);
		            	    	}		            	    	
		            	    	// In a single import tyden_existuje stays true, so only the count
		            	    	// of overlapping cells decides whether the record is rejected.
		            	    	int pocet = cursorBunka.getCount();
		            	    	// A colliding row, or one whose timetable week does not exist, is
		            	    	// logged and not inserted, and the import continues with the next row.
		            	    	if (pocet > 0 || !tyden_existuje) {
		            	    		//kolize s existující buňkou - zapsat info do protokolu (log.txt)
		            	    		
		            	    		if (!tyden_existuje) {
		            	    			fos.write(new StringBuffer().append(cislo_radku).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());            	    			
		            	    			fos.write(reader.getRawRecord().getBytes());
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
		            	    		if (pocet > 0) {
		            	    			fos.write(getResources().getString(R.string.cell).getBytes());
		            	    			fos.write(": \r\n".getBytes());
		            	    			fos.write(reader.getRawRecord().getBytes());
		            	    			fos.write("\r\n".getBytes());
		            	    			String radek;
		            	    			if (pocet > 1) {
		            	    				radek = getResources().getString(R.string.interferes_with_previous_cells);
		            	    			} else {
		            	    				radek = getResources().getString(R.string.interferes_with_previous_cell);
		            	    			}
		            	    			fos.write(radek.getBytes());
		            	    			fos.write("\r\n\r\n".getBytes());
		            	    		}
		            	    		
		            	    	} else {
		            	    		if (!jeden) {
		            	    			//id - z externího souboru
				            	    			mDbHelper.vytvorBunku(id, even_odd, day, time_from, time_to, poznamka, kategorie, groupName, subjectName, roomName, teacherName, colorbg, colorfg);
		            	    		} else {
		            	    			mDbHelper.vytvorBunku(GlobalniData.VYBRANY_UCITEL, even_odd, day, time_from, time_to, poznamka, kategorie, groupName, subjectName, roomName, teacherName, colorbg, colorfg);
		            	    		}
		            	    	}
		            	    	// The cursor is closed on both the insert and the collision path.
		            	    	cursorBunka.close();
		            	    	distance = reader.getRawRecord().getBytes().length;
		            	    	dialog.incrementProgressBy(distance);
									                    	                
							}
							else {
								//řádek s popisem hodnot
								distance = reader.getRawRecord().getBytes().length;
								dialog.incrementProgressBy(distance);
							}					               
							
						}
						
						mDbHelper.close();
					}
					catch (IOException ioex) {
						
						CHYBA = new StringBuffer(getResources().getString(R.string.error_in_file)).append(" ").append(SOUBOR).toString();
						mDbHelper.close();
						return false;
					}
					finally {
						if (reader != null) {
							reader.close();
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
						catch (IOException e) { }
					}
				}
			}
			else {
				//neplatný log.txt
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}							
			
			// RESULT_OK with the csv code is set whenever the file was read to the end, collisions
			// included.
			Intent in = new Intent();
			in.putExtra(R_SubMenu.SUB_MENU_POZICE, csv);		
			setResult(RESULT_OK, in);							
			
			// Only a pair import resets the selected teacher to 0. A single import keeps the
			// timetable it wrote into.
			if (!jeden) {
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
