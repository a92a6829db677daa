/*
 * Holds the app's shared settings and state as static fields: storage paths, last-used
 * import/export paths, timetable cell metrics, per-day hour bounds and timetable flags. Callers
 * read and write these fields directly from anywhere. prepocitat derives the cell height from the
 * font size and padding, and novy_rozvrh and stary_rozvrh switch the timetable state fields
 * between two fixed sets of values.
 */
package cz.jalrivik.vascak.school;

import android.os.Environment;

import cz.jalrivik.vascak.school.r_rozvrh.TextViewTabulka;

import java.util.Calendar;
import java.util.Locale;

public class GlobalniData {
	// adresar na SD kartě
	public static String CESTA_INTERNAL_KARTA = Environment.getExternalStorageDirectory().toString();
	/**
	 * Computed once at class load from the current CESTA_INTERNAL_KARTA, so reassigning that field
	 * later does not change this path.
	 */
	public final static String CESTA_SCHOOL = new StringBuffer(CESTA_INTERNAL_KARTA).append("/school_data").toString();

	// naposledy pouzite cesty pro import/export
	public static String CESTA_POSLEDNI_csv = "";
	public static String CESTA_POSLEDNI_xls = "";
	public static String CESTA_POSLEDNI_sql = "";
	public static String CESTA_POSLEDNI_html = "";
	public static String CESTA_POSLEDNI_db = "";
	/**
	 * Built from CESTA_SCHOOL at class load, giving the school_data folder plus /photo.
	 */
	public static String CESTA_POSLEDNI = new StringBuffer(CESTA_SCHOOL).append("/photo").toString();
	public static String OBRAZEK_POSLEDNI = "http://www.schoolapp.example/android.png";

	// jmeno souboru Timetables
	public static String NAZEV_TIMETABLES;

	public static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
	public static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
	public static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;

	public static int VYBRANY_UCITEL = 0;

	public static int EVEN_ODD = 1;

	// typ rozvrhu
	public static int TYPE = 0;

	// pozice ve spinneru, -1 - nikdo
	public static int TYPE_VYBRANY = -1;

	public static String TYDNY = "";
	public static int POCET_TYDNU = 0;

	public static final int OKRAJ_DIALOGU   = 32;
	public static final int SCROLL_DIALOGU  = 10;
	public static final int MIN_POZNAMKY    = 32;
	public static final int CELL_LENGTH     =  3;
	public static final int DISPLAY_TIME    =  0;
	public static final boolean DISPLAY_DESCRIPTION = true;
	public static final int EXPORT_COLOR    =  0;
	public static final int EXPORT_HTML     = 120;
	public static final int EXPORT_TIME     =  0;
	public static final boolean EXPORT_RESULT = false;

	public  static int   DENSITY			= 240;
	public  static float SCALE_DENSITY		= 1.5f;

	public  static final float koeficient = 1.2f;
	public  static final int MAX_FONT_SIZE  = 20;

	public  static Locale locale;
	/**
	 * Seven slots that stay null until code elsewhere fills them.
	 */
	public  static  String [] nazvy_dnu = new String[7];
	public  static  int    first_day_of_week	= Calendar.MONDAY;

	public  static TextViewTabulka aktualniBunka = null;

	/* PRO ROZVRH */
	public static int POZICE_V_ROZVRHU = -1;
	public static boolean STAV_TIMERU  = true;
	public static boolean STAV_ROZVRHU = true;

	/**
	 * Each of the three arrays has seven entries indexed by day; they are shared and mutable, so a
	 * write through any reference changes what every reader sees.
	 */
	public static boolean[] DNY = {false, false, false, false, false, false, false};
	public static int[] PRVNI_HODINY = { 0, 0, 0, 0, 0, 0, 0 };
	public static int[] POSLEDNI_HODINY = { 1440, 1440, 1440, 1440, 1440, 1440, 1440 };

	public static int POCET_DNU = 7;
	// rozmery obrazovky
	public static int SIRKA_OBRAZOVKY = 0;
	public static int VYSKA_OBRAZOVKY = 0;

	/**
	 * Defaults to the high-DPI height, so it stays at 38 unless code elsewhere assigns another
	 * value.
	 */
	public static int statusBarHeight = HIGH_DPI_STATUS_BAR_HEIGHT;

	public static int MUJ_POSUN_UKAZOVAT = 0;

	public static final boolean SHARE_RESULT = true;

	public static int BUNKA_VELIKOST_PISMA = 20;
	public static int BUNKA_PADDING = 4;
	public static int BUNKA_VYSKA = 0;
	public static float DELKA_MINUTY = 6;

	public static int DELKA_MINUTY_PODIL = 2;

	public static int VELIKOST_PISMA_POLOZKA = 18;

	public static boolean WEEK_MONDAY		 = true;

	public static Boolean EXISTS_SCHEDULES 	 = false;
	public static Boolean EXISTS_ASSESSMENT  = false;

	// vypocte vysku bunky z velikosti pisma a paddingu
	public static void prepocitat() {
		// Round after scaling, then add padding on both sides; with the defaults 1.2 × 20 = 24,
		// plus 4 × 2 = 32. BUNKA_VYSKA stays 0 until this is called and must be called again after
		// font size or padding change.
		BUNKA_VYSKA = Math.round(koeficient * BUNKA_VELIKOST_PISMA) + BUNKA_PADDING * 2;
	}

	public static void novy_rozvrh(){
		GlobalniData.STAV_TIMERU 			=  true;
		GlobalniData.STAV_ROZVRHU 			=  true;
		GlobalniData.POZICE_V_ROZVRHU 		= -1;
		GlobalniData.aktualniBunka 			= null;
	}

	/**
	 * Unlike novy_rozvrh, this leaves aktualniBunka unchanged and sets the position to 1 rather
	 * than -1.
	 */
	public static void stary_rozvrh()
	{
		GlobalniData.POZICE_V_ROZVRHU = 1;
		GlobalniData.STAV_TIMERU = false;
		GlobalniData.STAV_ROZVRHU = false;
	}
}
