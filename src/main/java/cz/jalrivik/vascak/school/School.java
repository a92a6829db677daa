/*
 * Shows one timetable as a grid: day labels on the left and a horizontally scrolling table of
 * cells, with a progress strip and an info block that follow the current time. onCreate sets up
 * shared state in the static GlobalniData fields, builds the table and starts a low-priority
 * thread. That thread posts zmenCasDirect to the UI thread once a second, and zmenCasDirect picks,
 * highlights and scrolls to the cell for the current moment. Every rebuild runs odstranitTabulku,
 * then vytvoritTabulku, then GlobalniData.novy_rozvrh, zmenCasDirect and a new ticker, in that
 * order, as prekreslit does. Sub-activities edit timetables, weeks, cells and settings, and their
 * results return through onActivityResult, which writes to the database through R_SchoolDbAdapter.
 * Note text files sit beside the timetable data, and the path of the open one is kept in
 * preferences.
 */
package cz.jalrivik.vascak.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.jalrivik.vascak.school.r_preference.ImageViewIntent;
import cz.jalrivik.vascak.school.r_preference.R_SchoolOptions;
import cz.jalrivik.vascak.school.r_rozvrh.LinearLayoutTabulka;
import cz.jalrivik.vascak.school.r_rozvrh.LinearLayoutVlevo;
import cz.jalrivik.vascak.school.r_rozvrh.MujInfo;
import cz.jalrivik.vascak.school.r_rozvrh.MujPosun;
import cz.jalrivik.vascak.school.r_rozvrh.TextViewDny;
import cz.jalrivik.vascak.school.r_rozvrh.TextViewTabulka;
import cz.jalrivik.vascak.utility.LinearLayoutTitle;
import cz.jalrivik.vascak.utility.Utility;
import cz.jalrivik.vascak.utility.UtilityBitmap;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity that owns the timetable views and the notes panel. Most of the data it shows lives in
 * static GlobalniData fields, which the cells and the layouts also read and change, so the order
 * in which those fields are set matters.
 */
public class School extends Activity {
	/**
	 * Name of the private SharedPreferences file. It holds the firstrun flag, the open note path
	 * under "NOTE", the timer and position flags and the selected timetable id. Week start and
	 * helper-app class names come from the default preferences instead.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	
	/**
	 * Result extras of the timetable selection activity, read in the GET_VyberRozvrh branch. A
	 * missing value defaults to 1 for both the id and the week.
	 */
	public static final String KEY_RADEK = "id";
	public static final String KEY_EVEN_ODD = "even_odd";

	/**
	 * Id of the options menu item. The other three menu items reuse the request-code constants as
	 * ids, and Menu.FIRST (1) does not collide with them.
	 */
	private static final int MENU_ITEM = Menu.FIRST;
		
	/**
	 * Extra keys sent to the cell editor with the day, the start and end minute and the two
	 * colours of the cell being edited.
	 */
	public static String KEY_DEN = "den";
	public static String KEY_HODINA_OD = "od";
	public static String KEY_HODINA_DO = "do";
	public static String KEY_BARVA_BG = "BG";
	public static String KEY_BARVA_FG = "FG";

	/**
	 * Result keys of the cell editor. KEY_ZMENA_BUNKY comes back as a string that is parsed to 1,
	 * 2 or 3, and the other two give the day and time used to find a cell to select.
	 */
	public static String KEY_ZMENA_BUNKY = "zmena_bunky";
	public static String KEY_NOVA_BUNKA_DEN = "zmena_bunky_den";
	public static String KEY_NOVA_BUNKA_CAS = "zmena_bunky_cas";

	/**
	 * Result extra of the submenu activity. It holds the chosen action as an int from 1 to 6,
	 * handled in the GET_SubMenu branch.
	 */
	public static String SUB_MENU_POZICE = "pozice";
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. The two
	 * public ones are also used as options-menu item ids.
	 */
	private static final int GET_VyberRozvrh = 0;
	private static final int GET_ZmenaBunky = 1;
	private static final int GET_SubMenu = 2;

	public static final int GET_Zmena_Rozvrhu = 3;
	public static final int GET_Zmena_Nastaveni = 4;

	/**
	 * Default note path, built in onCreate as CESTA_SCHOOL + "/" + the note string + ".txt". It is
	 * the fallback wherever the "NOTE" preference is read.
	 */
	private String SOUBOR_DEFAULT;
	
	private LinearLayout lajoutHlavni;
	private LinearLayout lajoutDny;
	private HorizontalScrollView lajoutHodiny;
	private LinearLayout lajoutVycpavka;
	private LinearLayout linearLayoutProgress;

 	/**
 	 * Both layouts are replaced by new instances on each vytvoritTabulku call. In lajoutTabulka
 	 * every child is a row LinearLayout whose id is a day index, and the row's children are
 	 * TextViewTabulka cells in time order.
 	 */
 	private LinearLayoutVlevo lajoutVlevo;
 	private LinearLayoutTabulka lajoutTabulka;
  
	private LinearLayoutTitle titulek;

	private ImageViewIntent buttonRozpisy;
	private ImageViewIntent buttonZnamky;
	private ImageView buttonDalsi;
	private ImageView buttonHodiny;
	private ImageView tlacitkoEditBunka;
	private ImageView ivlevo;
	private ImageView ivpravo;
	
	/**
	 * Info block under the table. It is created again in every vytvoritTabulku call and added to
	 * lajoutVycpavka.
	 */
	private MujInfo mojeInfo;	
	private MujPosun posun;

	private R_SchoolDbAdapter mDbHelper;
	
	/**
	 * The ticker thread started most recently. A running loop keeps going only while it is this
	 * exact thread and its name is longer than 3 characters.
	 */
	private Thread thread = null;
	/**
	 * Created during construction on the UI thread, so runnables posted from the ticker thread run
	 * on the main looper.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Body of the ticker thread. It only delegates, so the thread has a Runnable to run.
	 */
	private Runnable doBackgroundThreadProcessing = new Runnable() {
		public void run() {
			backgroundThreadProcessing();
		}
	};
	/**
	 * Posted once per tick. zmenCas applies the time update only while GlobalniData.STAV_TIMERU is
	 * true.
	 */
	private Runnable doUpdateGUI = new Runnable() {
		public void run() {
			zmenCas();
		}
	};
	
	//*************************************************************************************************************
	private OnTouchListener TitleOnTouchListener = new OnTouchListener() {
		// Shows white while the arrow is pressed. Color.alpha(100) evaluates to 0, so the
		// background then goes fully transparent. Returning false leaves the event unconsumed, so
		// the click listener still runs.
		public boolean onTouch (View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					((ImageView) v).setBackgroundColor(Color.WHITE);
					break; 
				case MotionEvent.ACTION_OUTSIDE :
				case MotionEvent.ACTION_MOVE :
				case MotionEvent.ACTION_UP :
					((ImageView) v).setBackgroundColor(Color.alpha(100));
					break;
			}
			return false;					
		}  
	};

	//*************************************************************************************************************
	private OnClickListener TitleOnClickListener = new OnClickListener() {
		// Steps the title through the weeks of a timetable that has more than one week. The
		// position is wrapped, then turned into a week number through titulek, and the table is
		// rebuilt for that week.
		public void onClick(View v) {
			((ImageView) v).setBackgroundColor(Color.alpha(100));													
			if (GlobalniData.POCET_TYDNU > 1) {
				int akt_pozice = titulek.getAktPozice();
				// A view whose id is 1 steps back a position, and any other id steps forward.
				if (v.getId() == 1) {
					akt_pozice--;
				} else {
					akt_pozice++;
				}
				// Wraps the position into the range 0 to POCET_TYDNU-1. Example with 3 weeks: 0
				// minus 1 gives (3 + -1) % 3 = 2, the last week, and 2 plus 1 gives (3 + 3) % 3 =
				// 0.
				akt_pozice = (GlobalniData.POCET_TYDNU + akt_pozice) % GlobalniData.POCET_TYDNU;   
				GlobalniData.EVEN_ODD = titulek.getTyden(akt_pozice); 
				prekreslit(true);							
			}
		}
	};

	//*************************************************************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rozvrh);

		//jen pri prvnim spusteni vytvorim default rozvrh	**********************************************
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);	
		// The flag is committed before the asset copy, so the copy is not tried again on a later
		// start even if it failed.
		if (settings.getBoolean("firstrun", true)) { //if it's the first run
			SharedPreferences.Editor editor = settings.edit();
		    editor.putBoolean("firstrun", false); 			// Set first run to false
	    	editor.commit();
	    	//zapisu default tabulku
	    	mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
	    	mDbHelper.open();
	    	// Copies the bundled rozvrhy.db over the "school" database file only while the
	    	// database holds at most one timetable and no cells, so existing user data is never
	    	// overwritten here.
	    	if ((mDbHelper.dejPocetRozvrhu() <= 1) && (mDbHelper.dejPocetBunekRozvrhu() <= 0)) {
	    		String cil = getDatabasePath("school").getPath();
	    		Utility.copyFileFromAssets("rozvrhy.db", cil, getApplicationContext());
	    		GlobalniData.VYBRANY_UCITEL = 1;
	    	}
	    	mDbHelper.close();
	    }

	    // Path of the default note file, for example CESTA_SCHOOL + "/" + note + ".txt".
	    SOUBOR_DEFAULT = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append(getResources().getString(R.string.note)).append(".txt").toString();
	    	    
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    //Global informace o rozmerech obrazovky
	    GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
	    GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
	    GlobalniData.DENSITY = dm.densityDpi;
	    GlobalniData.SCALE_DENSITY = dm.scaledDensity; 

		//Nastavim string pro alternativni nazev souborů export/import
		GlobalniData.NAZEV_TIMETABLES = getResources().getString(R.string.timetables);
		// The localized word is turned into ASCII before it becomes part of the export and import
		// file names below.
		GlobalniData.NAZEV_TIMETABLES = Utility.toAscii(GlobalniData.NAZEV_TIMETABLES);
		
		// Each last-used export folder gets a default only while it is still empty, for example
		// CESTA_SCHOOL + "/csv/" + NAZEV_TIMETABLES. The xls, sql, html and db paths follow the
		// same pattern.
		if (GlobalniData.CESTA_POSLEDNI_csv.compareTo("") == 0) {
	    	GlobalniData.CESTA_POSLEDNI_csv = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/").append(GlobalniData.NAZEV_TIMETABLES).toString();
		}
		if (GlobalniData.CESTA_POSLEDNI_xls.compareTo("") == 0) {	
	    	GlobalniData.CESTA_POSLEDNI_xls = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/").append(GlobalniData.NAZEV_TIMETABLES).toString();
		}
		if (GlobalniData.CESTA_POSLEDNI_sql.compareTo("") == 0) {	
	    	GlobalniData.CESTA_POSLEDNI_sql = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/sql/").append(GlobalniData.NAZEV_TIMETABLES).toString();
		}
		if (GlobalniData.CESTA_POSLEDNI_html.compareTo("") == 0) {	
			GlobalniData.CESTA_POSLEDNI_html = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/html/").append(GlobalniData.NAZEV_TIMETABLES).toString();
	    }
		if (GlobalniData.CESTA_POSLEDNI_db.compareTo("") == 0) {	
        	GlobalniData.CESTA_POSLEDNI_db = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/db/").append(GlobalniData.NAZEV_TIMETABLES).toString();
		}
	    
		// Picks the status bar height for the low, medium or high density bucket. Any other
		// density, higher ones included, falls back to the medium value.
		switch (GlobalniData.DENSITY) {
			case (DisplayMetrics.DENSITY_LOW) : {	    		
				//DENSITY_LOW = 120
				GlobalniData.statusBarHeight = GlobalniData.LOW_DPI_STATUS_BAR_HEIGHT;				
				break;
			}
			case (DisplayMetrics.DENSITY_MEDIUM) : {
				//DENSITY_MEDIUM = 160
				GlobalniData.statusBarHeight = GlobalniData.MEDIUM_DPI_STATUS_BAR_HEIGHT;				
				break;
			}
			case (DisplayMetrics.DENSITY_HIGH) : {
				//DENSITY_HIGH = 240
				GlobalniData.statusBarHeight = GlobalniData.HIGH_DPI_STATUS_BAR_HEIGHT;				
				break;
			}
			default : {
				GlobalniData.statusBarHeight = GlobalniData.MEDIUM_DPI_STATUS_BAR_HEIGHT;				
				break;
			}
		}
	    
		//tady najdu titulek
		titulek = (LinearLayoutTitle) findViewById(R.id.mujLajoutTitle);
		// The first two children of the title layout are the two arrow images. Both get the same
		// click and touch listeners, and the click listener tells them apart by view id.
		ivlevo = (ImageView) titulek.getChildAt(0);
		ivpravo = (ImageView) titulek.getChildAt(1);
		
		ivlevo.setOnClickListener(TitleOnClickListener);
		ivpravo.setOnClickListener(TitleOnClickListener);
		ivlevo.setOnTouchListener(TitleOnTouchListener);
		ivpravo.setOnTouchListener(TitleOnTouchListener);

		//zjistim jestli je prvni den v tydnu pondeli nebo nedele
		prvniDenStart();
		
		//vytvorim seznam nazvu dnu podle nastaveni 
		nastaveniStart();
		
		// The saved selection (default 0) is checked against the database, and if dejRozvrh
		// reports that it does not exist, the selection falls back to 0.
		GlobalniData.VYBRANY_UCITEL = settings.getInt("VYBRANY_UCITEL", 0);
        mDbHelper = new R_SchoolDbAdapter(this);
   	 	mDbHelper.open();
   	 	//kontrola jestli existuje def rozvrh
   	 	if (!mDbHelper.dejRozvrh(GlobalniData.VYBRANY_UCITEL)) {
   	 		GlobalniData.VYBRANY_UCITEL = 0;
   	 	}
   	 	mDbHelper.close();

   	 	// A launch intent that carries KEY_SEARCH picks the timetable by name. KEY_TYP 1 looks it
   	 	// up with dejRozvrhTrida, 0 with dejRozvrhUcitel and any other value with
   	 	// dejRozvrhMistnost. Only a positive result replaces the selection, so a failed search
   	 	// keeps the saved one.
   	 	if (getIntent().getExtras() != null) {
   	 		Bundle bundle = getIntent().getExtras();
   	 		String co = bundle.getString("KEY_SEARCH");
   	 		if (co != null) {
	   	 		int typ = bundle.getInt("KEY_TYP");
	   	 		mDbHelper = new R_SchoolDbAdapter(this);
	   	 		mDbHelper.open();
	   	 		int vybrany_ucitel = 0;
	   	 		if (typ == 1) {
	   	 			//jedná se o třídu
	   	 			vybrany_ucitel = mDbHelper.dejRozvrhTrida(co);
					if (vybrany_ucitel > 0) {
						GlobalniData.VYBRANY_UCITEL = vybrany_ucitel;
					}
	   	 		} else {
	   	 			if(typ == 0) {
	   	 				//jedná se o ucitele
	   	 				vybrany_ucitel = mDbHelper.dejRozvrhUcitel(co);
						if (vybrany_ucitel > 0) {
							GlobalniData.VYBRANY_UCITEL = vybrany_ucitel;
						} 
	   	 			} else {
	   	 				//jedná se o místnost
	   	 				vybrany_ucitel = mDbHelper.dejRozvrhMistnost(co);
						if (vybrany_ucitel > 0) {
							GlobalniData.VYBRANY_UCITEL = vybrany_ucitel;
						} 
	   	 			}
	   	 		}
   	 			mDbHelper.close();
   	 		}
	    }
   	 	
   	 	// Restores the timer and position flags. onStop saves STAV_TIMERU and STAV_ROZVRHU as true
   	 	// and POZICE_V_ROZVRHU as -1, so after a normal stop only MUJ_POSUN_UKAZOVAT and the
   	 	// selection carry over.
   	 	GlobalniData.MUJ_POSUN_UKAZOVAT = settings.getInt("MUJ_POSUN_UKAZOVAT", 0);
   	 	GlobalniData.STAV_TIMERU = settings.getBoolean("STAV_TIMERU", true);
	    GlobalniData.STAV_ROZVRHU = settings.getBoolean("STAV_ROZVRHU", true);
	    GlobalniData.POZICE_V_ROZVRHU = settings.getInt("POZICE_V_ROZVRHU", -1);
			    
		//tady najdu jednotlive lajouty
		lajoutHlavni = (LinearLayout) findViewById(R.id.LinearLayoutHlavni);
	    // The layouts must be found before vytvoritTabulku runs, because that method adds the new
	    // rows, day labels and info block into them.
	    lajoutHlavni.setBackgroundColor(getResources().getColor(R.drawable.svetle_seda));
		lajoutDny = (LinearLayout) findViewById(R.id.LinearLayoutDny);
		lajoutHodiny = (HorizontalScrollView) findViewById(R.id.HorizontalScrollViewTabulka);
		linearLayoutProgress = (LinearLayout) findViewById(R.id.LinearLayoutProgress);		
		posun = (MujPosun) findViewById(R.id.mujPosun);		
		lajoutVycpavka = (LinearLayout) findViewById(R.id.LinearLayoutVycpavka);
		
		//vytvorim radky tabulky jak z rozvrhu tak i vykreslovaci
		vytvoritTabulku(false);
		
		// The table must exist before zmenCasDirect runs, because it searches the table rows and
		// writes to mojeInfo. The ticker starts last.
		GlobalniData.novy_rozvrh();
		zmenCasDirect();		
		runBackgroundTask();
	}

	//*************************************************************************************************************
    protected void prvniDenStart() {
		// The default preference "week_starts" (true when missing) turns into Calendar.MONDAY or
		// Calendar.SUNDAY in GlobalniData.first_day_of_week.
		SharedPreferences settingsPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// true means Monday first.
		boolean prvni_den = settingsPref.getBoolean("week_starts", true);
		// The value chosen here is later used by the cell editor as the default day for a new
		// cell.
		if (prvni_den) {
			GlobalniData.first_day_of_week = Calendar.MONDAY;
		} else {
			GlobalniData.first_day_of_week = Calendar.SUNDAY;
		}
    }
    
	//*************************************************************************************************************
    protected void nastaveniStart() {
		// Copies the current default locale into GlobalniData and fills nazvy_dnu with the weekday
		// names of that locale.
		GlobalniData.locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), Locale.getDefault().getVariant());		
		String [] dayNames = new DateFormatSymbols().getWeekdays();
		// getWeekdays has an unused element at index 0 and puts Sunday at Calendar.SUNDAY (1), so
		// after the shift nazvy_dnu[0] is Sunday and nazvy_dnu[6] is Saturday. This matches the
		// DAY_OF_WEEK - 1 indexes used across this class.
		for (int i=1; i<dayNames.length; i++) {
			GlobalniData.nazvy_dnu[i-1] = dayNames[i];
		}
    }

	//*************************************************************************************************************
	@Override
    protected void onStart() {
		// Runs on every return to the foreground. It reloads the day names in case the locale
		// changed, refreshes the date in the title and loads the open note into the editor.
		super.onStart();

		nastaveniStart();
		
		Calendar kalendar = Calendar.getInstance();
		kalendar.setTimeZone(TimeZone.getDefault());
		// DAY_OF_WEEK is 1 to 7, starting with Sunday, so subtracting 1 gives the 0-based index
		// into nazvy_dnu. For example, Monday (2) gives 1.
		nastavimTitulekVpravo(kalendar.get(Calendar.DAY_OF_WEEK)-1);
				
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String nazev_souboru = settings.getString("NOTE", SOUBOR_DEFAULT);
		nastavPoznamku(nazev_souboru);
		
		RelativeLayout layoutPoznamky = (RelativeLayout) findViewById(R.id.layoutPoznamky);
		layoutPoznamky.requestFocus();		
    }

	/**
	 * Builds the right-hand title text: a space, the current week of the year, ". ", the given day
	 * name, then the medium-length date of today in the stored locale. For example, week 12 on a
	 * Monday gives " 12. Monday " followed by the date.
	 */
	private void nastavimTitulekVpravo(int den_tydne) {
		Calendar kalendar = Calendar.getInstance();
		kalendar.setTimeZone(TimeZone.getDefault());
		String datum = " " + String.valueOf(kalendar.get(Calendar.WEEK_OF_YEAR)) + ". " + 
		GlobalniData.nazvy_dnu[den_tydne];			
		
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, GlobalniData.locale);
		Date now = new Date();
		datum += " " + df.format(now.getTime());
		titulek.setTextVpravo(datum);
	}
	
	//*************************************************************************************************************
    @Override
    protected void onResume() {
        // Starts a fresh ticker thread. Replacing the thread field ends any older loop at its next
        // check.
        super.onResume();
        runBackgroundTask();
        
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
   
		//zapisu zmenenou poznamku
		String nazev = settings.getString("NOTE", SOUBOR_DEFAULT);
		// Saves the editor text into the open note file only when its path is longer than one
		// character.
		if (nazev.length() > 1) {
			EditText editPoznamky = (EditText) findViewById(R.id.editPoznamky);
			Utility.zapisSoubor(nazev, editPoznamky.getText().toString());		
		}
        
    }

	//*************************************************************************************************************
    @Override
    protected void onPause() {
        // The name "end" has 3 characters, which fails the loop's length > 3 test, so the ticker
        // stops within about a second. The open note is then saved.
        super.onPause();
        
        //odpojim zmenu casu
        thread.setName("end"); //vzdy se zamezi update 
	    	        
        //zapisu zmenenou poznamku
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);	
		String nazev_souboru = settings.getString("NOTE", SOUBOR_DEFAULT);
		zapsatPoznamku(nazev_souboru);
    }
    
	//*************************************************************************************************************
    @Override
    protected void onDestroy() {
       super.onDestroy();
    }

    @Override
    protected void onStop() {
       super.onStop();
       
       // Resets the timer and position flags before saving them, so the next onCreate starts with
       // the timer running and every state transition in zmenCasDirect armed again.
       GlobalniData.STAV_TIMERU = true;
       GlobalniData.STAV_ROZVRHU = true;
       GlobalniData.POZICE_V_ROZVRHU = -1;
     
       // Save current state values.
       SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
       SharedPreferences.Editor editor = settings.edit();
       // Persists the flags, the position indicator setting and the selected timetable id into
       // PREFS_NAME.
       editor.putBoolean("STAV_TIMERU", GlobalniData.STAV_TIMERU);
       editor.putBoolean("STAV_ROZVRHU", GlobalniData.STAV_ROZVRHU);
       editor.putInt("POZICE_V_ROZVRHU", GlobalniData.POZICE_V_ROZVRHU);
       editor.putInt("MUJ_POSUN_UKAZOVAT", GlobalniData.MUJ_POSUN_UKAZOVAT);
       editor.putInt("VYBRANY_UCITEL", GlobalniData.VYBRANY_UCITEL);
       editor.commit();
       
       //odpojim zmenu casu
       thread.setName("end"); //vzdy se zamezi update 
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
    }
    
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		  super.onRestoreInstanceState(savedInstanceState);
	}

	//*************************************************************************************************************
	private void zmenCas() {
		// Tick entry point. While the timer is off, for example after the user picked another
		// cell, the highlight is left as it is.
		if (GlobalniData.STAV_TIMERU) {
			zmenCasDirect();
		}
	}
	
	//*************************************************************************************************************
	public void zmenCasDirect() {
		// Works out where the present moment falls in today's timetable: before the first lesson,
		// after the last, inside a cell or on a free day. It then updates the progress strip, the
		// highlight, the info block and the scroll position.
		Calendar kalendar = Calendar.getInstance();
		kalendar.setTimeZone(TimeZone.getDefault());
		// Seconds since local midnight. For example, 08:30:15 gives 8*3600 + 30*60 + 15 = 30615,
		// in the range 0 to 86399.
		int cas = (kalendar.get(Calendar.HOUR_OF_DAY) * 3600) + (kalendar.get(Calendar.MINUTE) * 60) + kalendar.get(Calendar.SECOND);
		int den_tydne = kalendar.get(Calendar.DAY_OF_WEEK)-1;
		
		//kdyz je vybráno jiné než dnešní datum
		if (cas > 24*3600) {
			nastavimTitulekVpravo(den_tydne);
			nastavDen(den_tydne);
		}
		
		TextViewTabulka bunka;
		// The branches below compare this value with PRVNI_HODINY and POSLEDNI_HODINY, which hold
		// minutes, so they are multiplied by 60. With a last lesson ending at 900 (15:00), the
		// after-lessons branch starts at cas 54001.
		if (GlobalniData.DNY[den_tydne]) {
			if (cas > (GlobalniData.POSLEDNI_HODINY[den_tydne]*60)) {
				//je po skonceni wychovavani
				if (GlobalniData.POZICE_V_ROZVRHU != 2) {
					// POZICE_V_ROZVRHU records the current state: 0 before lessons, 1 in lessons,
					// 2 after, 3 free or empty. Each guarded block runs only when entering its
					// state, so the highlight, info text and scroll change once, while setPosun
					// still runs on every tick.
					posun.setBarva(Color.WHITE);
					// After lessons the strip spans from the end of the last lesson to midnight,
					// both in minutes.
					posun.setHodiny(GlobalniData.POSLEDNI_HODINY[den_tydne],24*60);
					bunka = najdiPosledniBunku(cas, den_tydne);
					if (!bunka.getUci_se()) {
						if (GlobalniData.aktualniBunka != null) {
							GlobalniData.aktualniBunka.setVybrana(false); 
						}
						bunka.setVybrana(true); 
					}
					linearLayoutProgress.setBackgroundColor(getResources().getColor(R.drawable.seda));
					mojeInfo.setTextBlok(getResources().getString(R.string.teaching_ends), R.drawable.i64_smile03);
					GlobalniData.POZICE_V_ROZVRHU = 2;
					rolovani(cas, bunka.getSirka());
				}
				// After lessons the table is scrolled to its end on every tick, not only on the
				// transition.
				rolovaniKonec(cas, den_tydne);
				posun.setPosun(cas);
			
			} else if (cas < (GlobalniData.PRVNI_HODINY[den_tydne]*60)) {
				//je pred zacatkem vychovavani
				if (GlobalniData.POZICE_V_ROZVRHU != 0) {
					// Before lessons the strip spans from midnight to the start of the first
					// lesson, and the first cell of the day is selected.
					posun.setBarva(Color.WHITE);
					posun.setHodiny(0, GlobalniData.PRVNI_HODINY[den_tydne]);
					bunka = najdiPrvniBunku(cas, den_tydne);
					if (!bunka.getUci_se()) {
						if (GlobalniData.aktualniBunka != null) {
							GlobalniData.aktualniBunka.setVybrana(false);
						}
						bunka.setVybrana(true); 
					}
					linearLayoutProgress.setBackgroundColor(getResources().getColor(R.drawable.seda));
					mojeInfo.setTextBlok(getResources().getString(R.string.teaching_begins), R.drawable.i64_smile01);
					GlobalniData.POZICE_V_ROZVRHU = 0;
					rolovani(cas, bunka.getSirka());
				}
				posun.setPosun(cas);
			
			} else {
				//je v nejake hodine
				GlobalniData.POZICE_V_ROZVRHU = 1;
				// In-lessons handling repeats on every tick. najdiBunku may set STAV_ROZVRHU to
				// false, and then the highlight, colour and scroll are left unchanged while the
				// strip still advances.
				bunka = najdiBunku(cas, den_tydne);
				if (bunka != null) {
					if (GlobalniData.STAV_ROZVRHU) {  
						posun.setBarva(bunka.getBackgroundColor());
						posun.setHodiny(bunka.getHodina_od(), bunka.getHodina_do());
						if (GlobalniData.aktualniBunka != null) {
							GlobalniData.aktualniBunka.setVybrana(false);
						}
						bunka.setVybrana(true); 
						bunka.KliknutiNaBunku(bunka.getId(), false);
						rolovani(cas, bunka.getSirka());
					}
					posun.setPosun(cas);
				}
			}
		} else {
			// je volno
			//pokud je prazdný rozvrh
			if (GlobalniData.POCET_DNU <= 0) {
				// With no days at all, this branch runs on every tick without a transition guard
				// and shows the prompt to add a cell.
				posun.setBarva(Color.WHITE);
				posun.setHodiny(0, 24*60);
				linearLayoutProgress.setBackgroundColor(getResources().getColor(R.drawable.seda));
				mojeInfo.setTextBlok(getResources().getString(R.string.click_to_add_a_cell), R.drawable.i64_smile03);
				GlobalniData.POZICE_V_ROZVRHU = 3;
				posun.setPosun(cas);
			} else {
				//dny jsou, ale neucim
				//je volno
				if (GlobalniData.POZICE_V_ROZVRHU != 3) {
					// A day without teaching in a timetable that has days: any highlight is
					// cleared once and the strip spans the whole day.
					posun.setBarva(Color.WHITE);
					posun.setHodiny(0, 24*60);
					if (GlobalniData.aktualniBunka != null) {
						GlobalniData.aktualniBunka.setVybrana(false);
					}
					linearLayoutProgress.setBackgroundColor(getResources().getColor(R.drawable.seda));
					mojeInfo.setTextBlok(getResources().getString(R.string.no_teaching), R.drawable.i64_smile03);
					GlobalniData.POZICE_V_ROZVRHU = 3;
					// Passing width 0 centres the scroll on the current time itself instead of on
					// a cell.
					rolovani(cas, 0);
				}
				posun.setPosun(cas);
			}
		}
	}
	
	//*************************************************************************************************************
	private TextViewTabulka najdiBunku(int cas, int den_tydne) {
		//najdi bunku která jede v tento cas
		int pocet_deti = lajoutTabulka.getChildCount();
		// Finds the cell running at the given time. Row child 0 is skipped. Cell ids times 60 are
		// compared with seconds counted from the start of the week (day * 86400 + cas), and the
		// cell just before the first later one is returned.
		LinearLayout lajout = null;		
		TextViewTabulka bunka = null;
		TextViewTabulka bunka_pred = null;
		for (int i=1; i<pocet_deti; i++) {
			lajout = (LinearLayout) lajoutTabulka.getChildAt(i);
			if (lajout.getId() == den_tydne) {
				pocet_deti = lajout.getChildCount();
				for(int k=0; k<pocet_deti; k++)	{
					bunka = (TextViewTabulka) lajout.getChildAt(k);
					// Example: Monday (1) at 08:30 gives 86400 + 30600 = 117000. A cell with id
					// 1980 gives 118800, which is later, so the cell before it is the current one.
					// When even the first cell is later, bunka_pred is still null and null is
					// returned.
					if ((bunka.getId() * 60) > (den_tydne * 24 * 60 * 60) + cas) {
						//došel jsem o jedno prijrdné dál než je normálně 
						if (bunka_pred != null) {
							// When the first later cell and the previous one share an id,
							// STAV_ROZVRHU is set false, and otherwise true. Either way the
							// previous cell is returned.
							if (bunka.getId() == bunka_pred.getId()) {
								//mezi hodinama je prestávka
								GlobalniData.STAV_ROZVRHU = false;
								bunka = bunka_pred;
							} else {
								GlobalniData.STAV_ROZVRHU = true;
								bunka = bunka_pred;
							}
						} else {
							bunka = bunka_pred;
						}
						return bunka;
					}
					bunka_pred = bunka;
				}
				// When no cell of the day starts later, the last cell of the row is returned. When
				// no row matches the day, the result stays null.
				bunka = bunka_pred;
				break;
			}
		}
		
    	return bunka;
	}

	//*************************************************************************************************************
	private TextViewTabulka najdiNejakouBunku(int cas, int den_tydne) {
		//najdi bunku která jede v tento cas
		int pocet_deti1 = lajoutTabulka.getChildCount();
		// Finds a cell at or after the given time, used to select a cell after an edit. The first
		// pass takes the first row whose id is at least the day and returns its first later cell.
		// If none is later, bunka is left at that row's last cell and returned.
		LinearLayout lajout = null;		
		TextViewTabulka bunka = null;
		
		for (int i=1; i<pocet_deti1; i++) {
			lajout = (LinearLayout) lajoutTabulka.getChildAt(i);
			if (lajout.getId() >= den_tydne) {
				int pocet_deti2 = lajout.getChildCount();
				for(int k=0; k<pocet_deti2; k++)	{
					bunka = (TextViewTabulka) lajout.getChildAt(k);
					if ((bunka.getId() * 60) > (den_tydne * 24 * 60 * 60) + cas) {
						//došel jsem o jedno prijrdné dál než je normálně 
						return bunka;
					}
				}
				break;
			}
		}
		
		// The second pass runs only when the first found nothing to assign, such as when no row id
		// reaches the day. It walks all rows from child 1 and returns the first later cell, or
		// else the last cell it visited.
		boolean ukoncit = false;
		if (bunka == null) {
			for (int i=1; i<pocet_deti1; i++) {
				lajout = (LinearLayout) lajoutTabulka.getChildAt(i);
				int pocet_deti2 = lajout.getChildCount();
				for(int k=0; k<pocet_deti2; k++) {
					bunka = (TextViewTabulka) lajout.getChildAt(k);
					if ((bunka.getId() * 60) > (den_tydne * 24 * 60 * 60) + cas) {
						//došel jsem o jedno prijrdné dál než je normálně 
						ukoncit = true;
						break;
					}
				}
				if (ukoncit) {
					return bunka;
				}
			}
		}
    	return bunka;
	}
		
	
	//*************************************************************************************************************
	private void nastavDen(int den) {
		// Clears the selected mark on every day label after child 0 and sets it on the label whose
		// id equals today's DAY_OF_WEEK - 1.
		int pocet_deti = lajoutVlevo.getChildCount();
		TextViewDny bunka = null;
		for (int i=1; i<pocet_deti; i++) {
			bunka = (TextViewDny) lajoutVlevo.getChildAt(i);
			if (bunka.getVybrany()) {
				bunka.setVybrany(false);
			}
			Calendar kalendar = Calendar.getInstance();
			kalendar.setTimeZone(TimeZone.getDefault());
			if (bunka.getId() == (kalendar.get(Calendar.DAY_OF_WEEK)-1)) {
				bunka.setVybrany(true);
			}
		}
	}

	//*************************************************************************************************************
	private TextViewTabulka najdiPrvniBunku(int cas, int den_tydne) {
		//najdi prvni bunku dne
		int pocet_deti = lajoutTabulka.getChildCount();
		// Returns the first cell of the row for the day, or null when no row has that id. Unlike
		// najdiBunku, this scan includes child 0.
		LinearLayout lajout = null;		
		TextViewTabulka bunka = null;
		for (int i=0; i<pocet_deti; i++) {
			lajout = (LinearLayout) lajoutTabulka.getChildAt(i);
			if (lajout.getId() == den_tydne) {
				bunka = (TextViewTabulka) lajout.getChildAt(0);
				break;
			}
		}
    	return bunka;
	}
	
	//*************************************************************************************************************
	private TextViewTabulka najdiPosledniBunku(int cas, int den_tydne) {
		//najdi posledni bunku dne
		int pocet_deti = lajoutTabulka.getChildCount();
		// Returns the last cell of the row for the day, or null when no row has that id. The time
		// argument is not used.
		LinearLayout lajout = null;		
		TextViewTabulka bunka = null;
		for (int i=0; i<pocet_deti; i++) {
			lajout = (LinearLayout) lajoutTabulka.getChildAt(i);
			if (lajout.getId() == den_tydne) {
				bunka = (TextViewTabulka) lajout.getChildAt(lajout.getChildCount()-1);
				break;
			}
		}
    	return bunka;
	}
	
	//*************************************************************************************************************
	private void rolovani(int cas, int sirkaBunky) {
		// Converts the time into a pixel offset from the first hour shown, at DELKA_MINUTY pixels
		// per minute. For example, with 2 px per minute, first hour 7 and cas 08:00 (28800),
		// (28800 - 25200) / 60 = 60 minutes gives 120 px.
		int zaroluj = (int) (GlobalniData.DELKA_MINUTY * (cas-(lajoutTabulka.getPrvniHodina()*3600))/60.0F);
		// Subtracts half of the visible table width so the target lands mid-screen. Continuing the
		// example with a 480 px screen and an 80 px left column, 120 - 200 = -80.
		zaroluj -= (GlobalniData.SIRKA_OBRAZOVKY - lajoutVlevo.getSIRKA()) / 2; 
		// Adds half the cell width so the cell's centre, not its left edge, is centred: -80 + 60 =
		// -20 for a 120 px cell. smoothScrollTo clamps the result into the scrollable range, so
		// this example ends at 0.
		zaroluj += (sirkaBunky/2);
		lajoutHodiny.setSmoothScrollingEnabled(true);
		lajoutHodiny.smoothScrollTo(zaroluj,0);
		lajoutHodiny.postInvalidate();
	}

	//*************************************************************************************************************
	private void rolovaniKonec(int cas, int den_tydne) {
		// Example: POSLEDNI_HODINY 900 and first hour 7 give 900 - 420 + 60 = 540 minutes, turned
		// into pixels by DELKA_MINUTY for smoothScrollTo.
		int zaroluj = (int) (GlobalniData.DELKA_MINUTY * (GlobalniData.POSLEDNI_HODINY[den_tydne]-(lajoutTabulka.getPrvniHodina()*60)+60));
		lajoutHodiny.setSmoothScrollingEnabled(true);
		lajoutHodiny.smoothScrollTo(zaroluj,0);
		lajoutHodiny.postInvalidate();
	}

	//*************************************************************************************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Dispatches finished sub-activities by request code. Any RESULT_CANCELED result is
		// ignored, and the empty-timetable check at the end runs for every request code.
		switch (requestCode) {
	    	case GET_VyberRozvrh : {
	       		if (resultCode != RESULT_CANCELED) {
	        		// A new timetable and week were picked. The table is rebuilt with the flag
	        		// false and the clock restarted.
	        		GlobalniData.VYBRANY_UCITEL = intent.getIntExtra(KEY_RADEK, 1);
	        		GlobalniData.EVEN_ODD = intent.getIntExtra(KEY_EVEN_ODD, 1);
	    			prekreslit(false);       			
	        	}        		
	    		break; 
	    	}
	    	case GET_ZmenaBunky : {
	    		if (resultCode != RESULT_CANCELED) {
	    			// 1 means a cell was added, 2 that the selected cell changed in place and 3
	    			// that a cell changed. Cases 1 and 3 rebuild the table and then select the
	    			// cell at the returned day and time.
	    			switch (Integer.parseInt(intent.getStringExtra(KEY_ZMENA_BUNKY))) {
	    				case (1) : {
	    					//prida se nova bunka
	    	    			odstranitTabulku();
	    	    			// The rebuild must come first, because najdiNejakouBunku searches the
	    	    			// new table's rows. The day and time default to 1 and 0 when the
	    	    			// editor did not return them.
	    	    			vytvoritTabulku(true);
	    	    			int cas = intent.getIntExtra(KEY_NOVA_BUNKA_CAS, 0);
	    	    			int den = intent.getIntExtra(KEY_NOVA_BUNKA_DEN, 1);
	    					// When a cell is found, it is highlighted, its range is set on the
	    					// strip and the table scrolls to it. stary_rozvrh is called only in
	    					// that case.
	    					TextViewTabulka bunka = najdiNejakouBunku(cas, den);
			
	    					if (bunka != null) {
					    		posun.setBarva(bunka.getBackgroundColor());
					    		posun.setHodiny(bunka.getHodina_od(), bunka.getHodina_do());
					    		bunka.setVybrana(true);
								bunka.KliknutiNaBunku(bunka.getId(), false);
								rolovani(cas, bunka.getSirka());
								//cela tabulka se zkolabora
								GlobalniData.stary_rozvrh();
							}
	    	    			break;
	    				}
	    				case (2) : {
	    					//zmeni se vybraná bunka
							GlobalniData.aktualniBunka.KliknutiNaBunku(GlobalniData.aktualniBunka.getId(), false);
			    			// Case 2 does not rebuild. It relies on GlobalniData.aktualniBunka
			    			// still pointing at the edited cell, repaints it and copies its new
			    			// colour to the strip.
			    			GlobalniData.aktualniBunka.postInvalidate();
			    			posun.setBarva(GlobalniData.aktualniBunka.getBackgroundColor());
			    			GlobalniData.aktualniBunka.KliknutiNaBunku(GlobalniData.aktualniBunka.getId(), false);
	    		    		//cela tabulka se zkolabora
	    			        GlobalniData.stary_rozvrh();
	    					break;
	    				}
	    				case (3) : {
	    					//nastane zmena bunky
	    	    			odstranitTabulku();
	    	    			vytvoritTabulku(true);
	    	    			int cas = intent.getIntExtra(KEY_NOVA_BUNKA_CAS, 0);
	    	    			int den = intent.getIntExtra(KEY_NOVA_BUNKA_DEN, 1);
	    					TextViewTabulka bunka = najdiNejakouBunku(cas, den);
				
	    					if (bunka != null) {	
					    		posun.setBarva(bunka.getBackgroundColor());
					    		posun.setHodiny(bunka.getHodina_od(), bunka.getHodina_do());
					    		bunka.setVybrana(true);
								bunka.KliknutiNaBunku(bunka.getId(), false);
								rolovani(cas, bunka.getSirka());
								//cela tabulka se zkolabora
						        GlobalniData.stary_rozvrh();
	    					}
	    					break;
	    				}
	    			}

	    		}
	    		break;
	    	}
	
	    	case GET_SubMenu : {
	    		if (resultCode != RESULT_CANCELED) {
			    	// The action chosen in the submenu activity. 1 opens the timetable editor, 2
			    	// to 5 ask before deleting or emptying, and 6 reloads after changes made
			    	// elsewhere.
			    	int pozice = intent.getIntExtra(SUB_MENU_POZICE, 0);
			    	switch (pozice) {
					case (1) : {
						Intent myIntent = new Intent();
						// Unlike the menu paths, this sends week "0", which the GET_Zmena_Rozvrhu
						// branch treats as a change that offers a new week.
						myIntent.putExtra("vybrany", String.valueOf(GlobalniData.VYBRANY_UCITEL));
						myIntent.putExtra("tyden", "0");
						myIntent.putExtra("type", String.valueOf(GlobalniData.TYPE));
						myIntent.putExtra("what", lajoutVlevo.getWHAT());
						myIntent.putExtra("page", lajoutVlevo.getPAGE());
						myIntent.putExtra("color", String.valueOf(lajoutVlevo.getCOLOR_BG()));
						myIntent.putExtra("colorFG", String.valueOf(lajoutVlevo.getCOLOR_FG()));
						myIntent.putExtra("image", lajoutVlevo.getIMAGE());
						myIntent.putExtra("favorite", String.valueOf(lajoutVlevo.getFAVORITE()));
	    				myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_preference.R_SchoolPreference");
						startActivityForResult(myIntent, GET_Zmena_Rozvrhu);	    				
			    		break;
					}
	
					// Deletes the cells and then the header row of the shown week only, then
					// rebuilds with the flag false.
					case (2) : {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_this_week));
						builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
						builder.setTitle(getResources().getString(R.string.delete_week));
						builder.setCancelable(true);
				           builder.setPositiveButton(getResources().getString(R.string.yes),
				                   new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				       	        	mDbHelper = new R_SchoolDbAdapter(School.this);
				      	       	 	mDbHelper.open();
				      	       	 	mDbHelper.smazRozvrh_Data(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD);
								  	mDbHelper.smazRozvrh(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD);
				      	       	 	mDbHelper.close();
				                   	prekreslit(false);
				               }
				           });
				           builder.setNegativeButton(getResources().getString(R.string.no),
				                   new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				                    dialog.cancel();
				               }
				           });
				    	AlertDialog alert = builder.create();
				    	alert.show();
						break;
					}

					// Deletes every week of the selected timetable and makes the selection
					// negative to mark it deleted. For example, 5 and -5 both become -5, and 0
					// stays 0.
					case (3) : {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_this_timetable));
						builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
						builder.setTitle(getResources().getString(R.string.delete_timetable));
						builder.setCancelable(true);
				           builder.setPositiveButton(getResources().getString(R.string.yes),
				                   new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				       	        	mDbHelper = new R_SchoolDbAdapter(School.this);
				      	       	 	mDbHelper.open();
				      	       	 	mDbHelper.smazRozvrh_Data(GlobalniData.VYBRANY_UCITEL);
								  	mDbHelper.smazRozvrh(GlobalniData.VYBRANY_UCITEL);
				      	       	 	mDbHelper.close();
				      	       	 	//je třeba rozvrh označit za smazaný
				      	       	 	GlobalniData.VYBRANY_UCITEL = Math.abs(GlobalniData.VYBRANY_UCITEL)*-1;
				               		// The rebuild runs after the id was made negative, so it sees
				               		// the deleted state.
				               		prekreslit(false);
				               }
				           });
				           builder.setNegativeButton(getResources().getString(R.string.no),
				                   new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				                    dialog.cancel();
				               }
				           });
				    	AlertDialog alert = builder.create();
				    	alert.show();
						break;
					}
					
					// Deleting everything takes two confirmations. This dialog only opens
					// posledniVarovani, which does the deletion.
					case (4) : {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_timetables));
						builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
						builder.setTitle(getResources().getString(R.string.delete_all_timetables));
						builder.setCancelable(true);
				           builder.setPositiveButton(getResources().getString(R.string.yes),
				                   new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				            	   posledniVarovani();
				               }
				           });
				           builder.setNegativeButton(getResources().getString(R.string.no),
				                   new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				                    dialog.cancel();
				               }
				           });
				    	AlertDialog alert = builder.create();
				    	alert.show();
						break;
					}
					
					case (5) : {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						// The wording depends on the week count. Either way only the cells of the
						// shown week are deleted and the header row is kept.
						if (GlobalniData.POCET_TYDNU > 1) {
							builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_empty_this_week));
							builder.setTitle(getResources().getString(R.string.empty_week));
						} else {
							builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_empty_this_timetable));
							builder.setTitle(getResources().getString(R.string.empty_timetable));
						}
						builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
						builder.setCancelable(true);
				           builder.setPositiveButton(getResources().getString(R.string.yes),
				                   new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				       	        	mDbHelper = new R_SchoolDbAdapter(School.this);
				      	       	 	mDbHelper.open();
				      	       	 	mDbHelper.smazRozvrh_Data(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD);
				      	       	 	mDbHelper.close();
				                   	prekreslit(true);
				               }
				           });
				           builder.setNegativeButton(getResources().getString(R.string.no),
				                   new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				                    dialog.cancel();
				               }
				           });
				    	AlertDialog alert = builder.create();
				    	alert.show();
						break;
					}
					case (6) : {
		 	   	 		mDbHelper = new R_SchoolDbAdapter(this);
		 	   	 		mDbHelper.open();
		 	   	 		// If no timetable is left, the empty one (id 0) is loaded and rebuilt with
		 	   	 		// the flag true. Otherwise the current selection is rebuilt with the flag
		 	   	 		// false.
		 	   	 		if (mDbHelper.dejPocetRozvrhu() == 0)	{
		 	   	 			//nacte prazdny rozvrh
		 	   	 			GlobalniData.VYBRANY_UCITEL = 0;
		 	   	 			prekreslit(true);
		 	   	 		} else {
		 	   	 			//nacte posledni rozvrh
		 	   	 			prekreslit(false);
		 	   	 		}
		 	   	 		mDbHelper.close();	
		 	   	 		break;
					}
			    	}
				}
				break;
			}

	    	// Merges the edited timetable header into the shown one. Each field is compared with
	    	// the returned extra, and a missing extra loads the stored value from cursor columns 0
	    	// to 6: type, what, page, background, foreground, image and favourite.
	    	case GET_Zmena_Rozvrhu : {
	    		if (resultCode != RESULT_CANCELED) {
	    			// Set when any compared field differs, and also when the returned week is 0,
	    			// so week 0 always leads to a dialog.
	    			boolean zapsat_zmenu = false;

	    			//precti aktualni data z databáze
	        		mDbHelper = new R_SchoolDbAdapter(this);
	       	 		mDbHelper.open();
		    		// The cursor is read only for fields whose extra is missing, and it is closed
		    		// before any dialog opens.
		    		Cursor cursor = mDbHelper.dejDataRozvrhu(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD);
		    		cursor.moveToFirst();
	
	    			int tyden = intent.getIntExtra("tyden", 0);
	    			if (tyden == 0) {
	    				zapsat_zmenu = true;
	    			}
	 		    	// Numeric fields come back as strings and are parsed with Integer.valueOf, so
	 		    	// the editor has to return them as decimal text.
	 		    	if (null == intent.getStringExtra("type")) {
					   GlobalniData.TYPE = cursor.getInt(0); 
					} else {
						if (GlobalniData.TYPE != Integer.valueOf(intent.getStringExtra("type")).intValue()) {
							zapsat_zmenu = true;
							GlobalniData.TYPE = Integer.valueOf(intent.getStringExtra("type")).intValue(); 
						}
					}
	 		    	if (null == intent.getStringExtra("what")) {
	 		    		lajoutVlevo.setWHAT(cursor.getString(1));
					} else {
						if (lajoutVlevo.getWHAT().compareTo(intent.getStringExtra("what")) != 0) {
							zapsat_zmenu = true;
							lajoutVlevo.setWHAT(intent.getStringExtra("what"));
						}
					}
	 		    	if (null == intent.getStringExtra("page")) {
	 		    		lajoutVlevo.setPAGE(cursor.getString(2));
					} else {
						if (lajoutVlevo.getPAGE().compareTo(intent.getStringExtra("page")) != 0) {
							zapsat_zmenu = true;
							lajoutVlevo.setPAGE(intent.getStringExtra("page"));
						}
			 		}
	 		    	if (null == intent.getStringExtra("color")) {
					   lajoutVlevo.setCOLOR_BG(cursor.getInt(3)); 
					} else {
						if (lajoutVlevo.getCOLOR_BG() != Integer.valueOf(intent.getStringExtra("color")).intValue()) {
							zapsat_zmenu = true;
							lajoutVlevo.setCOLOR_BG(Integer.valueOf(intent.getStringExtra("color")).intValue());
						}
					}
	 		    	if (null == intent.getStringExtra("colorFG")) {
					   lajoutVlevo.setCOLOR_FG(cursor.getInt(4)); 
					} else {
						if (lajoutVlevo.getCOLOR_FG() != Integer.valueOf(intent.getStringExtra("colorFG")).intValue()) {
							zapsat_zmenu = true;
							lajoutVlevo.setCOLOR_FG(Integer.valueOf(intent.getStringExtra("colorFG")).intValue());
						}
					}
	 		    	if (null == intent.getStringExtra("image")) {
	 		    		lajoutVlevo.setIMAGE(cursor.getString(5));
					} else {
						if (lajoutVlevo.getIMAGE().compareTo(intent.getStringExtra("image")) != 0) {
							zapsat_zmenu = true;
							lajoutVlevo.setIMAGE(intent.getStringExtra("image"));
						}
					}
	 		    	if (null == intent.getStringExtra("favorite")) {
						   lajoutVlevo.setFAVORITE(cursor.getInt(6)); 
						} else {
							if (lajoutVlevo.getFAVORITE() != Integer.valueOf(intent.getStringExtra("favorite")).intValue()) {
								lajoutVlevo.setFAVORITE(Integer.valueOf(intent.getStringExtra("favorite")).intValue());
								zapsat_zmenu = true;
							}
						}					
					cursor.close();
		       	 	mDbHelper.close();
	    			
	 		    	if (zapsat_zmenu) {
	    				//pravm se zapsat nekam do rozvrhu
	    				int vybrany = intent.getIntExtra("vybrany", 0);
	    				// With no timetable id, the only question is whether to create a new
	    				// timetable. Declining restores the stored header through
	    				// neZapisZmenuRozvrhu.
	    				if (vybrany == 0) {
	    	   	 	   	 	//novy zapis ze je to default a novy zapis ze se vytvori novy rozvrh
	    					AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    					builder.setMessage(getResources().getString(R.string.do_you_want_to_create_new_timetable));
	    					builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
	    					builder.setTitle(getResources().getString(R.string.create));
	    					builder.setCancelable(true);
	    			           builder.setPositiveButton(getResources().getString(R.string.yes),
	    			                   new DialogInterface.OnClickListener() {
	    			               public void onClick(DialogInterface dialog, int id) {
	    			       	                zapisZmenuRozvrhu(true);
	    			               }
	    			           });
	    			           builder.setNegativeButton(getResources().getString(R.string.no),
	    			                   new DialogInterface.OnClickListener() {
	    			               public void onClick(DialogInterface dialog, int id) {
	    			                    neZapisZmenuRozvrhu();
	    			               }
	    			           });
	    			    	AlertDialog alert = builder.create();
	    			    	alert.show();
	    				} else {
	    					// Week 0 offers a new week through zapisZmenuTydne. Any other week
	    					// offers to update the current week's header in place.
	    					if (tyden == 0) {
	    	    				//tento tyden byl zmenen a třeba se vytvori novy tyden
	    						AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    					builder.setMessage(getResources().getString(R.string.do_you_want_to_create_new_week));
		    					builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
		    					builder.setTitle(getResources().getString(R.string.change));
		    					builder.setCancelable(true);
		    			           builder.setPositiveButton(getResources().getString(R.string.yes),
		    			                   new DialogInterface.OnClickListener() {
		    			               public void onClick(DialogInterface dialog, int id) {
		    			       	                zapisZmenuTydne();
		    			               }
		    			           });
		    			           builder.setNegativeButton(getResources().getString(R.string.no),
		    			                   new DialogInterface.OnClickListener() {
		    			               public void onClick(DialogInterface dialog, int id) {
		    			                    neZapisZmenuRozvrhu();
		    			               }
		    			           });
		    			    	AlertDialog alert = builder.create();
		    			    	alert.show();
	    					} else {
	    						//zmenil sem parametry v aktualnim tydnu a zapisu
	    	    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   	    					builder.setMessage(getResources().getString(R.string.do_you_want_to_change_this_timetable));
	   	    					builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
	   	    					builder.setTitle(getResources().getString(R.string.change));
	   	    					builder.setCancelable(true);
	   	    			           builder.setPositiveButton(getResources().getString(R.string.yes),
	   	    			                   new DialogInterface.OnClickListener() {
	   	    			               public void onClick(DialogInterface dialog, int id) {
	    			       	                	zapisZmenuRozvrhu(false);
	   	    			               }
	   	    			           });
	   	    			           builder.setNegativeButton(getResources().getString(R.string.no),
	   	    			                   new DialogInterface.OnClickListener() {
	   	    			               public void onClick(DialogInterface dialog, int id) {
	    			       	            	    neZapisZmenuRozvrhu();
	   	    			               }
	   	    			           });
	   	    			    	AlertDialog alert = builder.create();
	   	    			    	alert.show();
	    					}
	    				}
	    			}	    			
	    		}
	    		break;
	    	}
	       	case GET_Zmena_Nastaveni : {
	    		if (resultCode != RESULT_CANCELED) {
	    			// The settings screen asks for a redraw only when the result extra
	    			// "prekreslit" is true. The week start is then reloaded before the table is
	    			// rebuilt with the flag true.
	    			if (intent.getBooleanExtra("prekreslit", false)) {
	    				//budu prekreslovat
	    				prvniDenStart();
	    				odstranitTabulku();
	        			vytvoritTabulku(true);
	    			}
	    		}
	    		break;
	    	}
		}
		
		// After any result that leaves no days, default times are restored and the display
		// refreshed at once, without waiting for the ticker.
		if (GlobalniData.POCET_DNU == 0) {
			//tohle aby byly defaultni časy
		    GlobalniData.novy_rozvrh();
			zmenCasDirect();		
			
		}
	}
	
	//*************************************************************************************************************
	private void runBackgroundTask() {
		// Kept separate so callers do not depend on how the ticker is started.
		mainProcessing();
	}

	//*************************************************************************************************************
	private void mainProcessing()
	{
		// A loop runs only while it is the thread in the shared field and that thread's name is
		// longer than 3 characters, such as "start". Renaming it to "end" stops it within about a
		// second, and starting a new thread ends the older loops at their next tick.
		thread =  new Thread(null, doBackgroundThreadProcessing, "Background");
		// As a daemon, the thread does not block process exit, and minimum priority keeps it
		// behind the UI work.
		thread.setDaemon(true);
		thread.setName("start");
		try {
			// Some platforms reject the priority with IllegalArgumentException, and the thread
			// then simply runs at its default priority.
			thread.setPriority(Thread.MIN_PRIORITY); 
		} catch (IllegalArgumentException e) { 
		}
		//tady se to zacne provadet
		thread.start();
	}

	//*************************************************************************************************************
	private void backgroundThreadProcessing() {
			//toto provadim jen pri stavu start
			while (Thread.currentThread() == thread && thread.getName().length() > 3) {
				//posun se updatuje jen pokud je to požadováno
		    	if (GlobalniData.STAV_TIMERU) {
		    		// Posts the tick only while the timer is on, so the loop keeps running but
		    		// does nothing visible while STAV_TIMERU is false.
		    		handler.post(doUpdateGUI);
		    	}
				
				// Drops any queued copy of the ticker runnable from the UI handler before
				// sleeping.
				handler.removeCallbacks(doBackgroundThreadProcessing);	
				// Sleeps one second between ticks. An interrupt is ignored, and the loop condition
				// is checked again.
				try {
					//každou sekundu provede posun
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				
			}
	}

	//*************************************************************************************************************
	private void odstranitTabulku() {
        // Removes the cells of each row, then the rows, working from the last child to the first
        // so the indexes stay valid. It then empties the day column, the scroll view and the info
        // area, which leaves them ready for vytvoritTabulku.
        int count = lajoutTabulka.getChildCount();
      	//odstranit radky (dny) v tabulce
        for (int i = count-1; i >= 0; i--) {
        	LinearLayout lajout = (LinearLayout) lajoutTabulka.getChildAt(i);
            int count2 = lajout.getChildCount();
        	//odstranit jednotlive bunky
            for (int j = count2-1; j >= 0; j--) {
              	lajout.removeViewAt(j);
           	}
       		lajoutTabulka.removeViewAt(i);
        }

		lajoutDny.removeAllViews();
		
		// lajoutVlevo is emptied as well as detached, since lajoutDny.removeAllViews already took
		// it out of the view tree.
		int count3 = lajoutVlevo.getChildCount();
        for (int k = count3-1; k >= 0; k--) {
           	lajoutVlevo.removeViewAt(k);
       	}

        lajoutHodiny.removeAllViews();
		lajoutVycpavka.removeAllViews();
    }

	//*************************************************************************************************************
	private void vytvoritTabulku(boolean tyden) {
		//vlevo  dny
	    lajoutVlevo = new LinearLayoutVlevo(this, tyden);
		// The flag goes to LinearLayoutVlevo, whose getters then supply the title colours, title
		// text, note height and header fields used by the rest of this class.
		lajoutDny.addView(lajoutVlevo);
		
		//vlevo tabulka
		lajoutTabulka = new LinearLayoutTabulka(this, lajoutVlevo.getSIRKA());
		// The table gets the left column width, and lajoutVlevo.getSIRKA is used again in
		// rolovani, so both stay in step.
		lajoutHodiny.addView(lajoutTabulka);
		
		//v horni nadcasti se nastavi barva bg titulku
		RelativeLayout nadtitulek = (RelativeLayout) findViewById(R.id.screenTitle);
		// The bar above the title takes the timetable's background colour, and the title takes
		// both colours and the timetable text.
		nadtitulek.setBackgroundColor(lajoutVlevo.getCOLOR_BG());
  	    nadtitulek.postInvalidate();
  	    
  	    titulek.setBarvy(lajoutVlevo.getCOLOR_BG(), lajoutVlevo.getCOLOR_FG());
  	    titulek.setTextVlevo(lajoutVlevo.getWHAT());
  	    // Must run on every rebuild, because the week-stepping click handler reads the week list
  	    // and position from titulek.
  	    titulek.vypocitatTydny();
		Calendar kalendar = Calendar.getInstance();
		kalendar.setTimeZone(TimeZone.getDefault());
		nastavimTitulekVpravo(kalendar.get(Calendar.DAY_OF_WEEK)-1);
		
		//***********************************************************************************************************************
		//tady je jen info, obrázek dole
		buttonDalsi = (ImageView) findViewById(R.id.vice);
		buttonRozpisy = (ImageViewIntent) findViewById(R.id.schedules);
		buttonZnamky = (ImageViewIntent) findViewById(R.id.assessment);
		buttonHodiny = (ImageView) findViewById(R.id.clock);
		// A new info block per rebuild. The previous one was removed with lajoutVycpavka's
		// children in odstranitTabulku.
		mojeInfo = new MujInfo(this);
		tlacitkoEditBunka = (ImageView) findViewById(R.id.tlacitkoEditBunka);

		//do vycpavky vlozim muj info
		lajoutVycpavka.addView(mojeInfo);
		
		// Looks up the two helper apps and sets the button icons before the click handlers below
		// read their state.
		zapisTlacitka();

		EditText editPoznamky = (EditText) findViewById(R.id.editPoznamky);  
	    editPoznamky.setTextSize(GlobalniData.BUNKA_VELIKOST_PISMA);		
		RelativeLayout layoutPoznamky = (RelativeLayout) findViewById(R.id.layoutPoznamky);
		layoutPoznamky.requestFocus();
		
		// The notes panel and its buttons are set up only when Utility.jeKartaPouzitelna returns
		// 0, and otherwise the panel is hidden.
		if (Utility.jeKartaPouzitelna() == 0) {
			//Vytvorim adresar podle nastaveni
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	
			Utility.vytvorAdresarnaKarte("");
			
			int vyskaPoznamek = lajoutVlevo.getPOZNAMKY();
			//poznamky se zobrazuji jen pri vysce alespon 2*32 pixelu kvuli ikonám
			if (vyskaPoznamek < (int) (GlobalniData.SCALE_DENSITY * 2.0F * 32.0F)) {
				// The panel needs room for two 32-pixel icon rows at the scaled density. For
				// example, a scale of 1.5 gives 96 px, and a smaller note height hides the panel.
				layoutPoznamky.setVisibility(RelativeLayout.GONE);
			} else {
				layoutPoznamky.setVisibility(RelativeLayout.VISIBLE);
			}
	
			//pokud neexistuje soubor poznamky tak ho vytvorim do školy bez cisla
			String nazev = getResources().getString(R.string.note);
			String scislo = Utility.dejNovyNazev(GlobalniData.CESTA_SCHOOL, nazev, "txt");
			// When dejNovyNazev returns no number suffix, the default note file is created if it
			// does not exist yet. A creation failure only shows a toast.
			if (scislo.compareTo("") == 0) {
				File file = new File(SOUBOR_DEFAULT);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.error_creating_file), Toast.LENGTH_SHORT).show();
					} 
				}
			}
			//nastavim soubor poznamek nebo ho zapisu defaultni poznamka 	 
			String nazev_souboru = settings.getString("NOTE", SOUBOR_DEFAULT);
			// The stored note path is resolved through dejNazevSouboru without advancing, then
			// loaded into the editor and written straight back to that file.
			nazev_souboru = Utility.dejNazevSouboru(nazev_souboru, this.getResources().getString(R.string.note), "txt", false);
			nastavPoznamku(nazev_souboru);
			zapsatPoznamku(nazev_souboru);
	
			ImageView imageNew = (ImageView) findViewById(R.id.poznamkyNew);
			ImageView imageNext = (ImageView) findViewById(R.id.poznamkyNext);
			ImageView imageDelete = (ImageView) findViewById(R.id.poznamkyDelete);
			ImageView imageShare = (ImageView) findViewById(R.id.poznamkyShare);
			ImageView imageEdit = (ImageView) findViewById(R.id.poznamkyEdit);
			
			viditelnostPoznamek(nazev_souboru);
	
			// The five note buttons share one press feedback: cyan while pressed, transparent once
			// the press moves, ends or leaves.
			imageNew.setOnTouchListener(new OnTouchListener() {
				public boolean  onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN :
							((ImageView) v).setBackgroundColor(Color.CYAN);
							break;
						case MotionEvent.ACTION_OUTSIDE :
						case MotionEvent.ACTION_MOVE :
						case MotionEvent.ACTION_UP :
							((ImageView) v).setBackgroundColor(Color.alpha(100));
							break;
					}
					return false;
				}  
			});
	
			imageNext.setOnTouchListener(new OnTouchListener() {
				public boolean  onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN :
							((ImageView) v).setBackgroundColor(Color.CYAN);
							break;
						case MotionEvent.ACTION_OUTSIDE :
						case MotionEvent.ACTION_MOVE :
						case MotionEvent.ACTION_UP :
							((ImageView) v).setBackgroundColor(Color.alpha(100));
							break;
					}
					return false;
				}  
			});
	
			imageDelete.setOnTouchListener(new OnTouchListener() {
				public boolean  onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN :
							((ImageView) v).setBackgroundColor(Color.CYAN);
							break;
						case MotionEvent.ACTION_OUTSIDE :
						case MotionEvent.ACTION_MOVE :
						case MotionEvent.ACTION_UP :
							((ImageView) v).setBackgroundColor(Color.alpha(100));
							break;
					}
					return false;
				}  
			});
	
			imageShare.setOnTouchListener(new OnTouchListener() {
				public boolean  onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN :
							((ImageView) v).setBackgroundColor(Color.CYAN);
							break;
						case MotionEvent.ACTION_OUTSIDE :
						case MotionEvent.ACTION_MOVE :
						case MotionEvent.ACTION_UP :
							((ImageView) v).setBackgroundColor(Color.alpha(100));
							break;
					}
					return false;
				}  
			});
	
			imageEdit.setOnTouchListener(new OnTouchListener() {
				public boolean  onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN :
							((ImageView) v).setBackgroundColor(Color.CYAN);
							break;
						case MotionEvent.ACTION_OUTSIDE :
						case MotionEvent.ACTION_MOVE :
						case MotionEvent.ACTION_UP :
							((ImageView) v).setBackgroundColor(Color.alpha(100));
							break;
					}
					return false;
				}  
			});
	
			imageNew.setOnClickListener(new OnClickListener() {
				//tlacitko new
				public void onClick(View v) {
					// Saves the open note first, so its edits are not lost when the editor
					// switches to the new file.
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					String nazev_souboru = settings.getString("NOTE", SOUBOR_DEFAULT);
					zapsatPoznamku(nazev_souboru);
					
					String cesta = GlobalniData.CESTA_SCHOOL;
					String nazev = getResources().getString(R.string.note); 
					String scislo = Utility.dejNovyNazev(cesta, nazev, "txt");
					nazev_souboru = new StringBuffer(cesta).append("/").append(nazev).append(".txt").toString();
					// Without a suffix the new file is the plain name, and otherwise the suffix
					// goes before ".txt", for example note2.txt for suffix "2". Creation errors
					// are ignored, and nastavPoznamku still switches to the path.
					if (scislo.compareTo("") == 0) {
						//musim vytvorit soubor a novej pro nazev nic 
						File file = new File(nazev_souboru);
						try {
							file.createNewFile();
						} catch (IOException e) {}
					} else {
						//I musim vytvorit soubor a novej pro nui cislo
						try {
							nazev_souboru = new StringBuffer(cesta).append("/").append(nazev).append(scislo).append(".txt").toString();
							File file = new File(nazev_souboru);
							file.createNewFile();
						} catch (IOException e) {}
					}
	
					nastavPoznamku(nazev_souboru);
					viditelnostPoznamek(nazev_souboru);
				}
			});
	
			imageNext.setOnClickListener(new OnClickListener() {
				//tlacitko next
				public void onClick(View v) {
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					String nazev_souboru = settings.getString("NOTE", SOUBOR_DEFAULT);
					// Saves the open note and then moves to the next note file, with
					// dejNazevSouboru's last argument true.
					zapsatPoznamku(nazev_souboru);
					
					String nazev = getResources().getString(R.string.note); 
					nazev_souboru = Utility.dejNazevSouboru(nazev_souboru, nazev, "txt", true);
					
					nastavPoznamku(nazev_souboru);
				}
			});
	
			imageDelete.setOnClickListener(new OnClickListener() {
				//tlacitko delete
				public void onClick(View v) {
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					String nazev_souboru = settings.getString("NOTE", SOUBOR_DEFAULT);
					File file = new File(nazev_souboru);
					// The delete dialog opens only when the open note file exists on disk.
					if (file.exists()) {
						smazatPoznamku();
					}					
				}
			});
	
			imageShare.setOnClickListener(new OnClickListener() {
				//tlacitko share
				public void onClick(View v) {
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					String nazev_souboru = settings.getString("NOTE", SOUBOR_DEFAULT);
					zapsatPoznamku(nazev_souboru);
					
					Intent share = new Intent(Intent.ACTION_SEND);
					share.putExtra(Intent.EXTRA_SUBJECT, nazev_souboru);
					share.setType("text/*");
					share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + nazev_souboru));
					startActivity(Intent.createChooser(share, getResources().getString(R.string.send) + " " + "txt"));
				}
			});
	
			imageEdit.setOnClickListener(new OnClickListener() {
				//tlacitko edit
				public void onClick(View v) {
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					String nazev_souboru = settings.getString("NOTE", SOUBOR_DEFAULT);
					zapsatPoznamku(nazev_souboru);
					
					// Saves first, then hands the file to whatever app Utility finds for the "txt"
					// extension.
					Utility.spustitAsociovanouAplikaci("txt", nazev_souboru, getApplicationContext());
				}
			});
	
		} else {
			layoutPoznamky.setVisibility(RelativeLayout.GONE);
		}
		   
		buttonHodiny.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GlobalniData.STAV_TIMERU = true;
				GlobalniData.STAV_ROZVRHU = true;
				// Position -1 matches none of the states 0 to 3, so the next zmenCasDirect passes
				// its transition guard again and selects, scrolls and redraws for the present
				// time.
				GlobalniData.POZICE_V_ROZVRHU = -1;
				if (GlobalniData.aktualniBunka != null) {
					GlobalniData.aktualniBunka.setVybrana(false);
				}
	            zmenCasDirect();
			}
		});

		// The clock button is highlighted blue, the three bottom buttons white and the edit button
		// translucent grey while pressed. Each goes back to transparent afterwards and lets the
		// click through.
		buttonHodiny.setOnTouchListener(new OnTouchListener() {
			//tlacitko hodiny
			public boolean  onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						((ImageView) v).setBackgroundColor(Color.BLUE);
						break;
					case MotionEvent.ACTION_OUTSIDE :
					case MotionEvent.ACTION_MOVE :
					case MotionEvent.ACTION_UP :
						((ImageView) v).setBackgroundColor(Color.alpha(100));
						break;
				}
				return false;
			}  
		});

		buttonDalsi.setOnTouchListener(new OnTouchListener() {
			//tlacitko dalsi
			public boolean  onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						((ImageView) v).setBackgroundColor(Color.WHITE);
						break;
					case MotionEvent.ACTION_OUTSIDE :
					case MotionEvent.ACTION_MOVE :
					case MotionEvent.ACTION_UP :
						((ImageView) v).setBackgroundColor(Color.alpha(100));
						break;
				}
				return false;
			}  
		});

		buttonRozpisy.setOnTouchListener(new OnTouchListener() {
			public boolean  onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						((ImageView) v).setBackgroundColor(Color.WHITE);
						break;
					case MotionEvent.ACTION_OUTSIDE :
					case MotionEvent.ACTION_MOVE :
					case MotionEvent.ACTION_UP :
						((ImageView) v).setBackgroundColor(Color.alpha(100));
						break;
				}
				return false;
			}  
		});

		buttonZnamky.setOnTouchListener(new OnTouchListener() {
			public boolean  onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						((ImageView) v).setBackgroundColor(Color.WHITE);
						break;
					case MotionEvent.ACTION_OUTSIDE :
					case MotionEvent.ACTION_MOVE :
					case MotionEvent.ACTION_UP :
						((ImageView) v).setBackgroundColor(Color.alpha(100));
						break;
				}
				return false;
			}  
		});

		buttonZnamky.setOnClickListener(new OnClickListener() {
			//tlacitko Znamky
			public void onClick(View v) {
	   			((ImageView) v).setBackgroundColor(Color.alpha(100));
	    		Intent intent = new Intent();
	    		// When the configured app was found and is the default one, it gets
	    		// KEY_ASSESSMENT. A found app that is not the default is just started. An app that
	    		// is not installed opens the options screen with KEY_RUN "assessment" instead.
	    		if (buttonZnamky.getSpustitIntent()) {
		    		if (buttonZnamky.getSpustitMujIntent()) {
			    		//je to výchozí aplikace
						intent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.Assessment");
			   			String assessment = "school";
			   			if (GlobalniData.aktualniBunka != null) {
				   			// The key names the current cell only when the cell's getUci_se is
				   			// true and the info block is not in its block state. Example:
				   			// timetable 3, week 1, day 2, start 480, colours -16777216 and 0 give
				   			// "school_3_1_2_480#-16777216#0". Otherwise the key is plain "school".
				   			if ((GlobalniData.aktualniBunka.getUci_se()) && (!mojeInfo.getStavBlok())) {
				   				assessment = new StringBuffer("school_").append(String.valueOf(GlobalniData.VYBRANY_UCITEL)).append("_").append(String.valueOf(GlobalniData.EVEN_ODD)).append("_").
				   						append(String.valueOf(GlobalniData.aktualniBunka.getDen())).append("_").append(String.valueOf(GlobalniData.aktualniBunka.getHodina_od())).append("#").
										append(String.valueOf(GlobalniData.aktualniBunka.getBackgroundColor())).append("#").append(String.valueOf(GlobalniData.aktualniBunka.getForegroundColor())).toString();
				   			}
			   			}	    		
			   			Bundle bundle = new Bundle();
			   			bundle.putString("KEY_ASSESSMENT", assessment);
						intent.putExtras(bundle);
			   			startActivity(intent);
		    		} else {
		    			intent.setClassName(buttonZnamky.getBalicek(), buttonZnamky.getIntent());
			   			startActivity(intent);
		    		}
	    		} else {
					intent.setClassName( "cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_preference.R_SchoolOptions");
					intent.putExtra(R_SchoolOptions.KEY_RUN, "assessment");
					startActivityForResult(intent, GET_Zmena_Nastaveni); 
	    		}
			}  
		});

		buttonRozpisy.setOnClickListener(new OnClickListener() {
			//tlacitko rozpisy
			public void onClick(View v) {
	   			((ImageView) v).setBackgroundColor(Color.alpha(100));
	    		Intent intent = new Intent();
	    		// Same flow as the other helper button, with the key "KEY_SCHEDULES" and KEY_RUN
	    		// "schedules" when the app is missing.
	    		if (buttonRozpisy.getSpustitIntent()) {
		    		if (buttonRozpisy.getSpustitMujIntent()) {
			    		//je to výchozí aplikace
						intent.setClassName("cz.jalrivik.vascak.schedules", "cz.jalrivik.vascak.schedules.Schedules");
			    		String schedules = "school";
			    		if (GlobalniData.aktualniBunka != null) {
				    		if ((GlobalniData.aktualniBunka.getUci_se()) && (!mojeInfo.getStavBlok())) {
			   					schedules = new StringBuffer("school_").append(String.valueOf(GlobalniData.VYBRANY_UCITEL)).append("_").append(String.valueOf(GlobalniData.EVEN_ODD)).append("_").
			   							append(String.valueOf(GlobalniData.aktualniBunka.getDen())).append("_").append(String.valueOf(GlobalniData.aktualniBunka.getHodina_od())).append("#").
										append(String.valueOf(GlobalniData.aktualniBunka.getBackgroundColor())).append("#").append(String.valueOf(GlobalniData.aktualniBunka.getForegroundColor())).toString();
			    			}
			    		}	    		
			    		Bundle bundle = new Bundle();
			    		bundle.putString("KEY_SCHEDULES", schedules);
						intent.putExtras(bundle);
			    		startActivity(intent);
		    		} else {
		    			intent.setClassName(buttonRozpisy.getBalicek(),buttonRozpisy.getIntent());
		    			startActivity(intent);
		    		}
	    		} else {
					intent.setClassName( "cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_preference.R_SchoolOptions");
					intent.putExtra(R_SchoolOptions.KEY_RUN, "schedules");
					startActivityForResult(intent, GET_Zmena_Nastaveni); 
	    		}
			}  
		});

		// Turns the timer back on before opening the timetable chooser. Its result arrives under
		// GET_VyberRozvrh.
		buttonDalsi.setOnClickListener(new OnClickListener() {
			//tlacitko dalsi 
			public void onClick(View v) {
				((ImageView) v).setBackgroundColor(Color.alpha(100));
				GlobalniData.STAV_TIMERU = true;
				Intent myIntent = new Intent();
				myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_vyber_rozvrh.R_VyberRozvrhTabs");
	      		startActivityForResult(myIntent, GET_VyberRozvrh);
			}
		});

		tlacitkoEditBunka.setOnClickListener(new OnClickListener() {
			//tlacitko editace bunky
			public void onClick(View v) {
				// Edits the selected cell by sending its day, range and colours. The result comes
				// back under GET_ZmenaBunky.
				if (GlobalniData.aktualniBunka != null) {
					Intent myIntent = new Intent();
					myIntent.putExtra(KEY_DEN, GlobalniData.aktualniBunka.getDen());
					myIntent.putExtra(KEY_HODINA_OD, GlobalniData.aktualniBunka.getHodina_od());
					myIntent.putExtra(KEY_HODINA_DO, GlobalniData.aktualniBunka.getHodina_do());
					myIntent.putExtra(KEY_BARVA_BG, GlobalniData.aktualniBunka.getBackgroundColor());
					myIntent.putExtra(KEY_BARVA_FG, GlobalniData.aktualniBunka.getForegroundColor());
					myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_ZmenaBunky");
					startActivityForResult(myIntent, GET_ZmenaBunky);
				} else {
					//pridam novou bunku ve chvili kdy je volno a není bunka
			    	Intent myIntent = new Intent();
			    	// With no selected cell, a new cell is proposed on the first day of the week:
			    	// Monday (2) gives day 1, from minute 480 to 540, that is 08:00 to 09:00.
			    	myIntent.putExtra(KEY_DEN, GlobalniData.first_day_of_week-1);
			    	myIntent.putExtra(KEY_HODINA_OD, 480);
			    	myIntent.putExtra(KEY_HODINA_DO, 540);
			    	myIntent.putExtra(KEY_BARVA_BG, Color.BLACK);
			    	myIntent.putExtra(KEY_BARVA_FG, Color.TRANSPARENT);
					myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_ZmenaBunky");
					startActivityForResult(myIntent, GET_ZmenaBunky);
				}
			}
		});

		tlacitkoEditBunka.setOnTouchListener(new OnTouchListener() {
			//tlacitko editace bunky
			public boolean  onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						((ImageView) v).setBackgroundColor(Color.argb(90, 100, 100, 100));
						break;
					case MotionEvent.ACTION_OUTSIDE :
					case MotionEvent.ACTION_MOVE :
					case MotionEvent.ACTION_UP :
						((ImageView) v).setBackgroundColor(Color.alpha(100));
						break;
				}
				return false;
			}  
		});
	}

	//*************************************************************************************************************
	private void viditelnostPoznamek(String nazev_souboru) {
    	// Shows the next and delete note buttons only when Utility counts at least two note files,
    	// so the last note can be neither deleted nor cycled.
    	int pocet;
		ImageView imageNext = (ImageView) findViewById(R.id.poznamkyNext);
		ImageView imageDelete = (ImageView) findViewById(R.id.poznamkyDelete);
		pocet = Utility.dejPocetSouboru(nazev_souboru, this.getResources().getString(R.string.note), "txt"); 
		if (pocet < 2) {
			imageNext.setVisibility(View.GONE);
			imageDelete.setVisibility(View.GONE);
		} else {
			imageNext.setVisibility(View.VISIBLE);
			imageDelete.setVisibility(View.VISIBLE);
		}
	}
	
	//*************************************************************************************************************
	private void nastavPoznamku(String nazev_souboru) {
		// Accepts only paths longer than one character whose last "/" comes after index 0. It
		// stores the path as "NOTE", shows the part after the last slash ("/a/b/note.txt" gives
		// "note.txt") and loads the file into the editor.
		if (nazev_souboru.length() > 1) {
			if (nazev_souboru.lastIndexOf("/") > 0) {
				// write the note filename to preference
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("NOTE", nazev_souboru);
				editor.commit();
    			EditText editPoznamky = (EditText) findViewById(R.id.editPoznamky);
    			//tady se updatuje jmeno poznámky
    			TextView textPoznamky = (TextView) findViewById(R.id.poznamkyText);
    			textPoznamky.setText(nazev_souboru.substring(nazev_souboru.lastIndexOf("/")+1));
    			textPoznamky.postInvalidate();

    			editPoznamky.setText(Utility.ctiSoubor(nazev_souboru));
			}
		}
	}

	//*************************************************************************************************************
	private void zapsatPoznamku(String nazev_souboru) {
		// Writes the editor text to the given file. A path of one character or less is ignored.
		if (nazev_souboru.length() > 1) {
			EditText editPoznamky = (EditText) findViewById(R.id.editPoznamky);
			Utility.zapisSoubor(nazev_souboru, editPoznamky.getText().toString());
		}
	}

	//*************************************************************************************************************
	private void smazatPoznamku() {
		//tady vyvolam dialog zeptam se jestli mam smazat
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.do_you_want_to_delete_this_note));
		builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
		builder.setTitle(getResources().getString(R.string.delete2));
        builder.setCancelable(true);
           builder.setPositiveButton(getResources().getString(R.string.yes),
                   new DialogInterface.OnClickListener() {
               // The path is read again at confirmation time. Only an existing file is deleted,
               // and then the next note chosen by dejNazevSouboru is opened and the button
               // visibility rechecked.
               public void onClick(DialogInterface dialog, int id) {
            	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);	
            	    String nazev_souboru = settings.getString("NOTE", SOUBOR_DEFAULT);
            		File file = new File(nazev_souboru);
                	if (file.exists()) {
		    			file.delete();
		    			nazev_souboru = Utility.dejNazevSouboru(nazev_souboru, getResources().getString(R.string.note), "txt", false);
		    			nastavPoznamku(nazev_souboru);
		    			viditelnostPoznamek(nazev_souboru);
                	}
               }
           });
           builder.setNegativeButton(getResources().getString(R.string.no),
                   new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
               }
           });
    	AlertDialog alert = builder.create();
    	alert.show();			
	}
	
	//*************************************************************************************************************
	private void zapisTlacitka() {
		// Matches each configured helper class name from the default preferences against all
		// launcher activities, and stops at the first exact name.
		boolean nalezeno;
    	boolean nalezenoMuj;
    	Drawable ikona;
    	String  balicek;

	    //zapisu loga tlacitku
		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(this);	
		PackageManager packageManager = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The launcher query runs once, and both searches below reuse this list and its size.
		List <ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
		int velikost = pkgAppsList.size();
    	
		String sintent = prefType.getString("intentSchedules", "cz.jalrivik.vascak.schedules.Schedules");
		balicek = "";
		ikona = null;
		nalezeno = false;
		nalezenoMuj = false; 
		ResolveInfo value; 
		for (int i=0; i<velikost; i++) {
			value = pkgAppsList.get(i);
    		if (value.activityInfo.name.compareTo(sintent) == 0) {
    			balicek = value.activityInfo.packageName;
				ikona = value.activityInfo.loadIcon(packageManager);
   				nalezeno = true;
   				break;
    		}
		}
		
		// Whether the app was found decides the button behaviour and
		// GlobalniData.EXISTS_SCHEDULES. A found app gets its own reduced icon, class and package,
		// and a missing one gets the help icon.
		buttonRozpisy.setSpustitIntent(nalezeno);
		GlobalniData.EXISTS_SCHEDULES = nalezeno;
		if (nalezeno) {
    		if (sintent.compareTo("cz.jalrivik.vascak.schedules.Schedules") == 0) {
    			nalezenoMuj = true;
    		}
			buttonRozpisy.setImageBitmap(UtilityBitmap.ZmensiDrawable(ikona));
			buttonRozpisy.setIntent(sintent);
			buttonRozpisy.setBalicek(balicek);
		} else {
			buttonRozpisy.setImageResource(R.drawable.i32_help);
		}
		// True only when the app was found and the configured name is the built-in default. The
		// click handler then sends the cell key instead of a plain launch.
		buttonRozpisy.setSpustitMujIntent(nalezenoMuj);
		RelativeLayout lajout = (RelativeLayout) buttonRozpisy.getParent(); 
		lajout.postInvalidate();
		
		// The second button repeats the same search with the "intentAssessment" preference and
		// sets EXISTS_ASSESSMENT.
		sintent = prefType.getString("intentAssessment", "cz.jalrivik.vascak.assessment.Assessment");
		balicek = "";
		ikona = null;
		nalezeno = false;
		nalezenoMuj = false;
		for (int i=0; i<velikost; i++) {
			value = pkgAppsList.get(i);
    		if (value.activityInfo.name.compareTo(sintent) == 0) {
    			balicek = value.activityInfo.packageName;
				ikona = value.activityInfo.loadIcon(packageManager);
   				nalezeno = true;
   				break;
    		}
		}
		buttonZnamky.setSpustitIntent(nalezeno);
		GlobalniData.EXISTS_ASSESSMENT = nalezeno;
		if (nalezeno) {
			if (sintent.compareTo("cz.jalrivik.vascak.assessment.Assessment") == 0) {
    			nalezenoMuj = true;
			}
			buttonZnamky.setImageBitmap(UtilityBitmap.ZmensiDrawable(ikona));
			buttonZnamky.setIntent(sintent);
			buttonZnamky.setBalicek(balicek);
		} else {
			buttonZnamky.setImageResource(R.drawable.i32_help);
		}
		buttonZnamky.setSpustitMujIntent(nalezenoMuj);
		RelativeLayout lajout1 = (RelativeLayout) buttonZnamky.getParent(); 
		lajout1.postInvalidate();
    }	
	
	//*************************************************************************************************************
	private void prekreslit(boolean tyden) {
		// Full redraw in the order the views depend on: clear, rebuild, re-enable the timer, reset
		// timetable defaults, update at once, then start a new ticker that replaces the old one.
		odstranitTabulku();
		vytvoritTabulku(tyden);
		GlobalniData.STAV_TIMERU = true;
	    GlobalniData.novy_rozvrh();
		zmenCasDirect();       			
		runBackgroundTask();
	}
	
	//*************************************************************************************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Four items. Their ids are MENU_ITEM and three request-code constants, and
		// onOptionsItemSelected maps each id to the activity it opens.
		menu.add(0, MENU_ITEM, 0, R.string.menu_item_Options).setIcon(R.drawable.i32_options);
     	menu.add(0, GET_SubMenu, 0, R.string.menu_item_Create_TimeTable).setIcon(R.drawable.i32_menu_create);
     	menu.add(0, GET_Zmena_Rozvrhu, 0, R.string.menu_item_Change_TimeTable).setIcon(R.drawable.i32_menu_change);
     	menu.add(0, GET_Zmena_Nastaveni, 0, R.string.more).setIcon(R.drawable.i32_menu_more);
		return true;
	}

	//*************************************************************************************************************
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
      super.onOptionsItemSelected(item);
      Intent myIntent;
      
      switch (item.getItemId()) {
	   	case MENU_ITEM : {
	   		//nastaveni
	   		myIntent = new Intent();
			myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_preference.R_SchoolOptions");
	   		startActivityForResult(myIntent, GET_Zmena_Nastaveni);
      		return true;
      	}
	
	   	case GET_SubMenu : {
	   		//vytvoreni rozvrhu
	   		myIntent = new Intent();
	   		// Opening the editor with "vybrany" "0" means any confirmed change offers to create a
	   		// new timetable from the shown values.
	   		myIntent.putExtra("vybrany", "0");
	   		myIntent.putExtra("tyden", String.valueOf(GlobalniData.EVEN_ODD));
	   		myIntent.putExtra("type", String.valueOf(GlobalniData.TYPE));
	   		myIntent.putExtra("what", lajoutVlevo.getWHAT());
	   		myIntent.putExtra("page", lajoutVlevo.getPAGE());
	   		myIntent.putExtra("color", String.valueOf(lajoutVlevo.getCOLOR_BG()));
	   		myIntent.putExtra("colorFG", String.valueOf(lajoutVlevo.getCOLOR_FG()));
	   		myIntent.putExtra("image", lajoutVlevo.getIMAGE());
	   		myIntent.putExtra("favorite", String.valueOf(lajoutVlevo.getFAVORITE()));
			myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_preference.R_SchoolPreference");
	   		startActivityForResult(myIntent, GET_Zmena_Rozvrhu);    			
	   		return true;
	   	}
	   	
	   	case GET_Zmena_Rozvrhu : {
	   		//zmena rozvrhu
	   		myIntent = new Intent();
	   		// Opening with the current id and week lets the result update this week's header or
	   		// start a new week.
	   		myIntent.putExtra("vybrany", String.valueOf(GlobalniData.VYBRANY_UCITEL));
	   		myIntent.putExtra("tyden", String.valueOf(GlobalniData.EVEN_ODD));
	   		myIntent.putExtra("type", String.valueOf(GlobalniData.TYPE));
	   		myIntent.putExtra("what", lajoutVlevo.getWHAT());
	   		myIntent.putExtra("page", lajoutVlevo.getPAGE());
	   		myIntent.putExtra("color", String.valueOf(lajoutVlevo.getCOLOR_BG()));
	   		myIntent.putExtra("colorFG", String.valueOf(lajoutVlevo.getCOLOR_FG()));
	   		myIntent.putExtra("image", lajoutVlevo.getIMAGE());
	   		myIntent.putExtra("favorite", String.valueOf(lajoutVlevo.getFAVORITE()));
			myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_preference.R_SchoolPreference");
	   		startActivityForResult(myIntent, GET_Zmena_Rozvrhu);
	   		return true;
	   	}

	   	case GET_Zmena_Nastaveni : {
	   		//dalsi volby
	   		myIntent = new Intent();
	  		// This menu item opens the submenu with the request code GET_SubMenu, whose result
	  		// picks actions 1 to 6.
	  		myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_menu.R_SubMenu");
	   		startActivityForResult(myIntent, GET_SubMenu);
	      	return true;
	   	}
      }
      return false;
	}

	//*************************************************************************************************************
	private void zapisZmenuRozvrhu(boolean vytvorit) {
		// Writes the header held in lajoutVlevo and GlobalniData.TYPE, then redraws with the flag
		// true.
		mDbHelper = new R_SchoolDbAdapter(this);
	 	mDbHelper.open();
	 	
	 	if (vytvorit) {
		 	//vytvorim cislo noveho rozvrhu
	 		GlobalniData.VYBRANY_UCITEL = mDbHelper.dejNovyRozvrh();
	 		// A new timetable gets the next id from dejNovyRozvrh and starts at week 1. The info
	 		// block prompts for a first cell.
	 		GlobalniData.EVEN_ODD = 1;
	 		// Without creation, only the current week's header row is changed.
	 		mDbHelper.vytvoritRozvrh(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, GlobalniData.TYPE, lajoutVlevo.getWHAT(), lajoutVlevo.getPAGE(), lajoutVlevo.getCOLOR_BG(), lajoutVlevo.getCOLOR_FG(), lajoutVlevo.getIMAGE(), lajoutVlevo.getFAVORITE());					
			mojeInfo.setTextBlok(getResources().getString(R.string.click_to_add_a_cell), R.drawable.i64_smile03);
	 	} else {
   	 		//data se zapisují jen do aktualniho tydne rozvrhu
	 		mDbHelper.zmenitRozvrh(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, GlobalniData.TYPE, lajoutVlevo.getWHAT(), lajoutVlevo.getPAGE(), lajoutVlevo.getCOLOR_BG(), lajoutVlevo.getCOLOR_FG(), lajoutVlevo.getIMAGE(), lajoutVlevo.getFAVORITE());	    			
 		}
	 	mDbHelper.close();
	 	
	 	prekreslit(true);
	}

	//*************************************************************************************************************
	private void neZapisZmenuRozvrhu() {
		// Reverts the header fields from the stored row of the current week. The favourite column
		// is not reloaded here.
		mDbHelper = new R_SchoolDbAdapter(this);
 	 	mDbHelper.open();
    	Cursor cursor = mDbHelper.dejDataRozvrhu(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD);
    	cursor.moveToFirst();
		GlobalniData.TYPE = cursor.getInt(0); 
		lajoutVlevo.setWHAT(cursor.getString(1));
		lajoutVlevo.setPAGE(cursor.getString(2));
		lajoutVlevo.setCOLOR_BG(cursor.getInt(3));
		lajoutVlevo.setCOLOR_FG(cursor.getInt(4));
		lajoutVlevo.setIMAGE(cursor.getString(5));
		cursor.close();
    	mDbHelper.close();
    	
    	prekreslit(true);
	}
	
	//*************************************************************************************************************
	private void zapisZmenuTydne() {
		// When the timetable already has weeks, the user is asked whether to copy the shown week
		// into the new one. Otherwise a free week number is taken and its header is created
		// straight away.
		if (GlobalniData.POCET_TYDNU > 0) {
			//ptám se zdali chci vložit data před
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The question names the shown week, whose number is still in EVEN_ODD at this point.
			builder.setMessage(getResources().getString(R.string.do_you_want_to_copy_data_from_the_week_number) + " " + String.valueOf(GlobalniData.EVEN_ODD) + "?");
			builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
			builder.setTitle(getResources().getString(R.string.copy));
			builder.setCancelable(true);
	           builder.setPositiveButton(getResources().getString(R.string.yes),
	                   new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	   	                zapisZmenuTydneData(true);
	               }
	           });
	           builder.setNegativeButton(getResources().getString(R.string.no),
	                   new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	   	            	    zapisZmenuTydneData(false);
	               }
	           });
	    	AlertDialog alert = builder.create();
	    	alert.show();		    				
		} else {
			//zapíšu cislo nového týdne
			mDbHelper = new R_SchoolDbAdapter(this);
	 	 	mDbHelper.open();
	 		GlobalniData.EVEN_ODD = mDbHelper.najitVolnyTyden(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD);				
			mDbHelper.vytvoritRozvrh(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, GlobalniData.TYPE, lajoutVlevo.getWHAT(), lajoutVlevo.getPAGE(), lajoutVlevo.getCOLOR_BG(), lajoutVlevo.getCOLOR_FG(), lajoutVlevo.getIMAGE(), lajoutVlevo.getFAVORITE());
	    	mDbHelper.close();
	    	
	    	prekreslit(true);
		}
	}
	
	//*************************************************************************************************************
	private void zapisZmenuTydneData(boolean kopirovat) {
		// The old week number must be saved before EVEN_ODD is replaced by the free week, because
		// copyData needs it as the source.
		int pred_tyden = GlobalniData.EVEN_ODD;
		mDbHelper = new R_SchoolDbAdapter(this);
 	 	mDbHelper.open();
	 	GlobalniData.EVEN_ODD = mDbHelper.najitVolnyTyden(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD);				
		mDbHelper.vytvoritRozvrh(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, GlobalniData.TYPE, lajoutVlevo.getWHAT(), lajoutVlevo.getPAGE(), lajoutVlevo.getCOLOR_BG(), lajoutVlevo.getCOLOR_FG(), lajoutVlevo.getIMAGE(), lajoutVlevo.getFAVORITE());
		// Cells are copied only when requested. The new week's header is created either way, so
		// declining gives an empty week.
		if (kopirovat) {
			mDbHelper.copyData(GlobalniData.VYBRANY_UCITEL, pred_tyden, GlobalniData.EVEN_ODD);
		}
    	mDbHelper.close();
    	
    	prekreslit(true);
	}
	
	//*************************************************************************************************************
	private void posledniVarovani() {
		// Second confirmation for deleting all timetables. On yes, all cell data and headers are
		// deleted, the selection goes to 0 and the empty timetable is redrawn.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_timetables));
		builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
		builder.setTitle(getResources().getString(R.string.last_warning));
		builder.setCancelable(true);
           builder.setPositiveButton(getResources().getString(R.string.yes),
                   new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
       	        	mDbHelper = new R_SchoolDbAdapter(School.this);
      	       	 	mDbHelper.open();
      	       	 	mDbHelper.smazRozvrh_Data();
				  	mDbHelper.smazRozvrh();
      	       	 	mDbHelper.close();
      	       	 	// Id 0 is the empty timetable that onCreate also falls back to when the saved
      	       	 	// id no longer exists.
      	       	 	GlobalniData.VYBRANY_UCITEL = 0;
               		prekreslit(true);
               }
           });
           builder.setNegativeButton(getResources().getString(R.string.no),
                   new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
               }
           });
    	AlertDialog alert = builder.create();
    	alert.show();
	}
}
