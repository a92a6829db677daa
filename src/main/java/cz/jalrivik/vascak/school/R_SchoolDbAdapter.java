/*
 * Stores school timetables in a local SQLite database with two tables and offers lookups, counts,
 * inserts, updates and deletes on them. Table timetables holds one header row per timetable and
 * week, keyed by id and even_odd, with its type, display text, page, colours, image and favorite
 * flag. Table data_timetables holds the cells of each week, keyed by id, even_odd, day and
 * time_from. Callers must call open() before any query and close() when done, because every method
 * works on the single handle that open() stores. Methods that return a Cursor leave closing it to
 * the caller; methods that return counts or values close their own cursors.
 */
package cz.jalrivik.vascak.school;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Nearly every SQL condition is built by concatenating the arguments into the statement text; only
 * dejRozvrhMistnost binds its value as a parameter.
 */
public class R_SchoolDbAdapter {

	/**
	 * Column names are shared by both tables wherever they match: id, even_odd, colorbg and
	 * colorfg appear in timetables and in data_timetables.
	 */
	public static final String KEY_ID = "id";
    public static final String KEY_EVEN_ODD = "even_odd";
    public static final String KEY_DAY = "day";
    public static final String KEY_TIME_FROM = "time_from";
    public static final String KEY_TIME_TO = "time_to";
    public static final String KEY_NAME = "name";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_BUNCH = "bunch";
    public static final String KEY_SUBJECT = "subject";
    public static final String KEY_ROOM = "room";
    public static final String KEY_TEACHER = "teacher";
    public static final String KEY_COLORBG = "colorbg";
    public static final String KEY_COLORFG = "colorfg";

    /**
     * These five columns exist only in the timetables header table.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_WHAT = "what";
    public static final String KEY_PAGE = "page";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_FAVORITE = "favorite";
    
    
    private static final String TAG = "R_SchoolDbAdapter";
    
    /**
     * Both handles stay null until open() runs, so any query before open() throws
     * NullPointerException.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    
    private static final String DATABASE_NAME = "school";
    private static final String DATABASE_TABLE_DATA = "data_timetables";
    private static final String DATABASE_TABLE_NAME = "timetables";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time the database is
     * opened on a device that holds version 2.
     */
    private static final int DATABASE_VERSION = 2;

	/**
	 * Each header row is identified by the pair (id, even_odd), so one id can own several week
	 * rows that differ only in even_odd.
	 */
	private static final String DATABASE_CREATE_NAME =
		"CREATE TABLE IF NOT EXISTS `timetables` (`id` INTEGER NOT NULL, `even_odd` INTEGER, `type` INTEGER, `what` TEXT, `page` TEXT, `colorbg` INTEGER, `colorfg` INTEGER, `image` TEXT, `favorite` INTEGER, PRIMARY KEY (`id`,`even_odd`));" ;

	/**
	 * The key (id, even_odd, day, time_from) allows at most one cell to start at a given time on a
	 * given day of a given week, so inserting a second cell with the same start time fails.
	 */
	private static final String DATABASE_CREATE_DATA =
		"CREATE TABLE IF NOT EXISTS `data_timetables` (`id` INTEGER NOT NULL, `even_odd` INTEGER, `day` INTEGER NOT NULL, `time_from` INTEGER, `time_to` INTEGER, `name` TEXT, `category` TEXT, `bunch` TEXT, `subject` TEXT, `room` TEXT, `teacher` TEXT, `colorbg` INTEGER, `colorfg` INTEGER, PRIMARY KEY (`id`,`even_odd`,`day`,`time_from`));" ;
    
    private final Context mCtx;
    
    /**
     * Runs onCreate only when the database file does not exist yet, which happens inside the first
     * getWritableDatabase call.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Both statements use IF NOT EXISTS, so running them against tables that already exist
			// does nothing.
			db.execSQL(DATABASE_CREATE_DATA);
        	db.execSQL(DATABASE_CREATE_NAME);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Because every statement below uses IF NOT EXISTS, this path leaves existing tables
            // and their rows unchanged; the repeated onCreate call is a no-op for the same reason.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
            db.execSQL(DATABASE_CREATE_DATA);
            db.execSQL(DATABASE_CREATE_NAME);
            onCreate(db);
        }
    }
    
    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public R_SchoolDbAdapter(Context ctx) {
        // Only the context is kept here; the database is not touched until open() is called.
        this.mCtx = ctx;
    }

    
    /**
     * Open the school database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public R_SchoolDbAdapter open() throws SQLException {
        // A new helper is built on each call, so calling open() twice replaces the earlier helper
        // without closing it.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    
    /**
     * Throws NullPointerException if open() was never called, because mDbHelper is only assigned
     * there.
     */
    public void close() {
        mDbHelper.close();
    }
    
    /**
     * Zjisti, zda je rozvrh s danym id ulozen v DB
     * @return vraci hodnotu TRUE v pripade, ze je rozvrh s danym id v DB. Jinak vraci false
     */
    public boolean dejRozvrh(int id){
    	// Any week row of the id counts, so the result is true as soon as one even_odd variant
    	// exists.
    	Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID}, KEY_ID + " = " + String.valueOf(id),null,null,null,KEY_ID + " ASC");    	
    	int pocet = c.getCount();    	
    	c.close();
    	return pocet > 0;
    }

	/**
	 * Returns the id of the first type 2 header whose text matches the argument exactly, or -1 if
	 * none matches. With no ORDER BY, which row comes first when several match is left to SQLite.
	 */
	public int dejRozvrhMistnost(String co){
		int vybrany_ucitel = -1;
    	// Typ=2 je vyhledani mistnosti
		String clause = new StringBuffer("(").append(R_SchoolDbAdapter.KEY_WHAT).append(" = ?) AND (").
                append(R_SchoolDbAdapter.KEY_TYPE).append(" = ").append(2).append(")").toString();
		// The searched text is passed as a bound argument, so it is compared as a plain value and
		// never parsed as SQL.
		Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID}, clause,new String[] {String.valueOf(co)},null,null,null);
        int pocet = c.getCount();
        if (pocet>0){
          c.moveToFirst();
          vybrany_ucitel = c.getInt(0);
         }
       c.close();
       return vybrany_ucitel;		
	}
	
	/**
	 * Returns the id of the first type 1 header whose text begins with the argument, compared over
	 * exactly three characters, or -1 if none matches.
	 */
	public int dejRozvrhTrida(String co){
    	int vybrany_ucitel = -1;
    	// Typ=1 je vyhledani tridy
		String clause = new StringBuffer(R_SchoolDbAdapter.KEY_TYPE).append(" = ").
                append(1).toString();
		Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID,KEY_WHAT}, clause,null,null,null,null);
        while (c.moveToNext()){
        	String trida = c.getString(1);
        	// Texts shorter than three characters are skipped so that substring(0, 3) cannot go
        	// out of range. Since exactly three characters are compared, an argument of any other
        	// length never matches: "4AB extra" matches "4AB", but nothing matches "4A".
        	if (trida.length() > 2){
        		if(trida.substring(0, 3).compareTo(co) == 0){
        			vybrany_ucitel = c.getInt(0);
        			break;
        		}   	
        	}    	
         }
       c.close();
       return vybrany_ucitel;
	}
  
    
    /**
     * Vrati cislo rozvrhu podle zkratky ucitele,
     * @return cislo rozvrhu nebo -1, neni-li nalezen
     */
	public int dejRozvrhUcitel(String co){
		// Returns the id of the first type 0 header whose text starts with the shortened argument,
		// or -1 if none matches.
		int vybrany_ucitel = -1;
		// Typ=0 je vyhledani ucitele
		String clause = new StringBuffer(R_SchoolDbAdapter.KEY_TYPE).append(" = ").
                append(0).toString();
		Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID,KEY_WHAT}, clause,null,null,null,null);
		// zkratka se zkrati na cast pred mezerou a jeden znak za ni
		
		if (co.length() >0){
			int pozice = co.indexOf(" ");
			// Example: for "Abc Def" the space is at index 3 and the length 7 is greater than 5,
			// so the argument becomes "Abc D". The argument "Abc D" has length 5, not greater than
			// 5, so it stays as it is. An argument without a space is never shortened.
			if ((pozice > -1) && ((co.length() > pozice + 2))){
				co = co.substring(0,pozice + 2);
			}
		}

		
		while (c.moveToNext()){
	    	String ucitel = c.getString(1);
	    	// Headers shorter than the argument cannot match and are skipped, which also keeps the
	    	// substring call in range. An empty argument matches the first row read.
	    	if (ucitel.length() >= co.length()){
	    		if(co.compareTo(ucitel.substring(0,co.length())) ==0 ){
    			    vybrany_ucitel = c.getInt(0);
    			    break;
	    		}   	
	    	}    	
		}
	    
        c.close();
        return vybrany_ucitel;		
	}
/**
 * Walks all ids in ascending order and stops at the first one greater than the argument. Example:
 * for ids 1, 3, 5 and argument 3 it returns 5. When no id is greater it returns the last id read
 * (5 for argument 5), and 0 when the table is empty.
 */
public int dejDalsiRozvrh(int id){
	int novy =0;
	Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID}, null,null,null,null,KEY_ID + " ASC");     
	while (c.moveToNext()){
		novy = c.getInt(0);
		if (novy > id)
			break;
	} 
	c.close();
	return novy;
}
	
/**
 * Returns even_odd and type for every header row, in no defined order; the caller must close the
 * cursor.
 */
public Cursor dejDataPrvnihoRozvrhu(){
	return mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_EVEN_ODD,KEY_TYPE},
			null,null,null,null,null);
}
	
	/**
	 * Only the first row read is used, so if the weeks of one id carry different texts, which text
	 * comes back is left to SQLite. "NoName" is returned when the id has no header row.
	 */
	public String dejNazevRozvrhu(int id){
		String nazev = "NoName";
		Cursor c = mDb.rawQuery("SELECT DISTINCT what FROM timetables WHERE id = " + String.valueOf(id), null);
		if (c.getCount()>0){
			c.moveToFirst();
			nazev = c.getString(0);
		}
		c.close();		
		return nazev;
	}
	
	/**
	 * Matches at most one header because (id, even_odd) is the primary key; returns "NoName" when
	 * that week does not exist.
	 */
	public String dejNazevRozvrhu(int id, int even_odd){
		String nazev = "NoName";
		Cursor c = mDb.rawQuery("SELECT DISTINCT what FROM timetables WHERE ((id = " + String.valueOf(id) + ") AND (even_odd = " + String.valueOf(even_odd) + "))", null);
		if (c.getCount()>0){
			c.moveToFirst();
			nazev = c.getString(0);
		}
		c.close();		
		return nazev;
	}
	
	/**
	 * Rows come back grouped by type and, within a type, sorted by text and then by week, which
	 * suits a sorted list of every timetable week.
	 */
	public Cursor dejNazvyRozvrhu(){
		return mDb.rawQuery("SELECT DISTINCT type, id, what, even_odd FROM timetables ORDER BY type, what, even_odd", null);
	}
	
	/**
	 * Returns an empty string, not null, when the week has no header row.
	 */
	public String dejPAGERozvrhu(int id, int even_odd){
		String nazev = "";
		Cursor c = mDb.rawQuery("SELECT DISTINCT page FROM timetables WHERE (id = " + String.valueOf(id) + ") AND ( even_odd = " + String.valueOf(even_odd) + ")", null);
		if (c.getCount()>0){
			c.moveToFirst();
			nazev = c.getString(0);
		}
		c.close();		
		return nazev;
	}
    
	/**
	 * Counts up from 1 while the ascending ids match the counter and returns the first value that
	 * breaks the run. Example: ids 1, 2, 4 return 3; an empty table returns 1; ids starting at 2
	 * return 1.
	 */
	public int dejNovyRozvrh(){
		int i = 1;
		Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID}, null,null,null,null,KEY_ID + " ASC");     
		while (c.moveToNext()){
			if (i == c.getInt(0)){
				i++;
			}else{
				break;
			}
		} 
		c.close();
		return i;
	}
	
	// zjisti id rozvrhu, ktery je hned vedle daneho rozvrhu
	public int dejId_PrvnihoRozvrhu(int id, int even_odd){
		// Picks the smallest id above the given one; failing that, the largest id below it;
		// failing that, 0. Example: ids 2, 5, 9 and argument 9 give 5, and a table holding only id
		// 9 gives 0.
		int i;
		// nejdrive zkus vyhledat, jestli existuje nejaky vyssi id
		Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID,KEY_EVEN_ODD}, R_SchoolDbAdapter.KEY_ID + ">" + String.valueOf(id),null,null,null,R_SchoolDbAdapter.KEY_ID + " ASC");
		if (c.getCount() >0){
			c.moveToFirst();
			i = c.getInt(0);
			c.close();
		}else{
			// nejsou, tak zkus hledat menni
			c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID,KEY_EVEN_ODD}, R_SchoolDbAdapter.KEY_ID + "<" + String.valueOf(id),null,null,null,R_SchoolDbAdapter.KEY_ID + " DESC");
			if (c.getCount() >0){
				c.moveToFirst();
				i = c.getInt(0);
				c.close();
			}else{
				// zadne dalsi rozvrhy nejsou, vrat 0
				c.close();
				i = 0;
			}
				
		}	
		return i;		
	}
	
	/**
	 * Selects the header fields of one week in the order type, what, page, colorbg, colorfg,
	 * image, favorite; the cursor holds at most one row.
	 */
	public Cursor dejDataRozvrhu(int id, int even_odd){
    	return mDb.query(DATABASE_TABLE_NAME, new String[] {R_SchoolDbAdapter.KEY_TYPE,R_SchoolDbAdapter.KEY_WHAT,R_SchoolDbAdapter.KEY_PAGE,R_SchoolDbAdapter.KEY_COLORBG,R_SchoolDbAdapter.KEY_COLORFG,R_SchoolDbAdapter.KEY_IMAGE,R_SchoolDbAdapter.KEY_FAVORITE}, "((id=" + String.valueOf(id) + ") AND (even_odd=" + String.valueOf(even_odd) + "))",null,null,null,null);
	}
    
    // vraci pocet vsech rozvrhu v databazi
    public int dejPocetRozvrhu(){
    	// Counts header rows rather than distinct ids, so a timetable with two weeks adds 2 to the
    	// total.
    	Cursor c = mDb.rawQuery("SELECT id, even_odd FROM timetables", null);
    	int pocet = c.getCount();    	
    	c.close();
    	return pocet;
    } 
	
	// vraci ID posledniho rozvrhu
    public int dejPosledniRozvrh(){
    	int prvni = 0;
    	// An aggregate without GROUP BY always yields exactly one row, even on an empty table, so
    	// the else branch never runs; on an empty table that row holds SQL NULL, which is then
    	// read through getInt.
    	Cursor c = mDb.rawQuery("SELECT MAX(id) FROM timetables", null);
    	if (c.getCount() >0){
			c.moveToFirst();
			prvni = c.getInt(0);
    	   c.close();
    	}else{
    	   c.close();
    	}
    	return prvni;
    } 

    /**
     * Columns are listed in the table's own column order and sorted by the key, so each row can be
     * written back positionally with an INSERT ... VALUES statement.
     */
    public Cursor odeslatVsechnyRozvrhy(){
        return mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID,KEY_EVEN_ODD,KEY_TYPE,KEY_WHAT,KEY_PAGE,KEY_COLORBG,KEY_COLORFG,KEY_IMAGE,KEY_FAVORITE},
                null,
                null,
                null,null, KEY_ID + ", "+ KEY_EVEN_ODD);
    }

    /**
     * Sorted by the full primary key, so the cells of each week come out day by day in order of
     * start time.
     */
    public Cursor odeslatVsechnaDataRozvrhu(){
        return mDb.query(DATABASE_TABLE_DATA, new String[]{KEY_ID, KEY_EVEN_ODD, KEY_DAY, KEY_TIME_FROM, KEY_TIME_TO,
                        KEY_NAME, KEY_CATEGORY,KEY_BUNCH,KEY_SUBJECT, KEY_ROOM, KEY_TEACHER, KEY_COLORBG, KEY_COLORFG},
                null,
                null,
                null, null, KEY_ID + ", "+ KEY_EVEN_ODD + ", " + KEY_DAY + ", " + KEY_TIME_FROM);
    }

    /**
     * Returns the cells of every week of one id, sorted like the full export above.
     */
    public Cursor odeslatVsechnaDataRozvrhuJednohoRozvrhu(int id){
        return mDb.query(DATABASE_TABLE_DATA, new String[]{KEY_ID, KEY_EVEN_ODD, KEY_DAY, KEY_TIME_FROM, KEY_TIME_TO,
                        KEY_NAME, KEY_CATEGORY,KEY_BUNCH,KEY_SUBJECT, KEY_ROOM, KEY_TEACHER, KEY_COLORBG, KEY_COLORFG},
                "(id=" + String.valueOf(id) + ")",
                null,
                null,null, KEY_ID + ", "+ KEY_EVEN_ODD + ", " + KEY_DAY + ", " + KEY_TIME_FROM);
    }

    /**
     * Restricts the export to a single week; an empty cursor means that week has no cells.
     */
    public Cursor odeslatVsechnaDataRozvrhuJednohoRozvrhu(int id,int even_odd){
        return mDb.query(DATABASE_TABLE_DATA, new String[]{KEY_ID, KEY_EVEN_ODD, KEY_DAY, KEY_TIME_FROM, KEY_TIME_TO,
                        KEY_NAME, KEY_CATEGORY,KEY_BUNCH,KEY_SUBJECT, KEY_ROOM, KEY_TEACHER, KEY_COLORBG, KEY_COLORFG},
                "((id=" + String.valueOf(id) + ") AND (even_odd=" + String.valueOf(even_odd) + "))",
                null,
                null,null, KEY_ID + ", "+ KEY_EVEN_ODD + ", " + KEY_DAY + ", " + KEY_TIME_FROM);
    }
    
    /**
     * Returns each distinct background colour used by the cells of one id, in no defined order.
     */
    public Cursor odeslatVsechnyBarvyJednohoRozvrhu(int id){
    	return mDb.rawQuery("SELECT DISTINCT colorbg FROM data_timetables WHERE id = " + String.valueOf(id), null);
    } 

    /**
     * Reads the header colours, not the cell colours that the single-id overload returns.
     */
    public Cursor odeslatVsechnyBarvyRozvrhu(){
    	return mDb.rawQuery("SELECT DISTINCT colorbg FROM timetables", null);
    }

    /**
     * A typ of -2 counts every id, -1 counts only favourites (favorite = 1), and any other value
     * counts that type. DISTINCT id merges the weeks of one timetable, unlike the no-argument
     * overload, and the ORDER BY has no effect on the count.
     */
    public int dejPocetRozvrhu(int typ){
    	String filtr;
        if (typ==-2){
            filtr = " ";
        } else {
            if (typ == -1){
               filtr = " WHERE (favorite= 1)" ;
            } else {
                filtr = " WHERE (type=" + String.valueOf(typ) + ")";
            }
        }
        Cursor c = mDb.rawQuery("SELECT DISTINCT id FROM timetables" + filtr + " ORDER BY even_odd ASC", null);
    	int pocet = c.getCount();    	
    	c.close();
    	return pocet;
    } 
    
    /**
     * Uses the same typ codes as the counting overload; -2 passes a null condition, which returns
     * every header row. The sort string goes in unchanged as the ORDER BY clause, and null leaves
     * the order undefined.
     */
    public Cursor odeslatRozvrh(int typ, String sort){
    	String filtr;
        if (typ==-2){
            filtr = null;
        } else {
            if (typ == -1){
               filtr = "(favorite= 1)" ;
            } else {
                filtr = "(type=" + String.valueOf(typ) + ")";
            }
        }
        return mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID,KEY_EVEN_ODD,KEY_WHAT,KEY_COLORBG,KEY_COLORFG,KEY_IMAGE,KEY_FAVORITE},
                filtr,
                null,
                null,null, sort);
    	
    } 

    /**
     * Returns each id once, in the same type, text, week order used by dejNazvyRozvrhu.
     */
    public Cursor odeslatIdRozvrhu(){
        return mDb.rawQuery("SELECT DISTINCT id FROM timetables ORDER BY type, what, even_odd", null);

    }
    
    // Zjisti, zda je to kterym typem rozvrhu
    public int odeslatTypRozvrhu(int id, int even_odd){
    	// Returns -1 when the week does not exist, so -1 can be told apart from the real types 0,
    	// 1 and 2 used by the lookups above.
    	int typ = -1;
    	Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {R_SchoolDbAdapter.KEY_TYPE}, "((id=" + String.valueOf(id) + ") AND (even_odd=" + String.valueOf(even_odd) + "))",null,null,null,null);
    	if (c.getCount() >0){
			c.moveToFirst();
			typ = c.getInt(0);
    	}
    	c.close();
    	return typ;
    }
    
    /**
     * Returns the earliest start time of one day of one week. The aggregate always returns one
     * row, so an empty day produces SQL NULL read through getInt rather than the initial 0.
     */
    public int dejPrvniHodinuDne(int id, int even_odd, int day){
    	int prvni = 0;
    	Cursor c = mDb.rawQuery("SELECT MIN(time_from) FROM data_timetables WHERE (id=" + String.valueOf(id) + ") AND (even_odd=" + String.valueOf(even_odd) + ") AND (day=" + String.valueOf(day) + ")", null);
    	if (c.getCount() >0){
			c.moveToFirst();
			prvni = c.getInt(0);
    	   c.close();
    	}else{
    	   c.close();
    	}
    	return prvni;
    }

    /**
     * Mirrors dejPrvniHodinuDne but takes the latest end time, so the pair gives the span a day
     * covers.
     */
    public int dejPosledniHodinuDne(int id, int even_odd, int day){
    	int prvni = 0;
    	Cursor c = mDb.rawQuery("SELECT MAX(time_to) FROM data_timetables WHERE (id=" + String.valueOf(id) + ") AND (even_odd=" + String.valueOf(even_odd) + ") AND (day=" + String.valueOf(day) + ")", null);
    	if (c.getCount() >0){
			c.moveToFirst();
			prvni = c.getInt(0);
    	   c.close();
    	}else{
    	   c.close();
    	}
    	return prvni;
    }
    

    // zjisti zacatek prvni hodiny rozvrhu
    public int dejPrvniHodinu(int id){
    	// Takes the earliest start across all weeks and days of the id.
    	int prvni = 0;
    	Cursor c = mDb.rawQuery("SELECT MIN(time_from) FROM data_timetables WHERE (id=" + String.valueOf(id) + ")", null);
    	if (c.getCount() >0){
			c.moveToFirst();
			prvni = c.getInt(0);
    	   c.close();
    	}else{
    	   c.close();
    	}
    	return prvni;
    }

    /**
     * Restricted to one week; here the cursor is closed once after the branch instead of in each
     * branch.
     */
    public int dejPrvniHodinu(int id, int even_odd){
    	int prvni = 0;
    	Cursor c = mDb.rawQuery("SELECT MIN(time_from) FROM data_timetables WHERE (id=" + String.valueOf(id) + ") AND (even_odd=" + String.valueOf(even_odd) + ")", null);
    	if (c.getCount() >0){
			c.moveToFirst();
			prvni = c.getInt(0);
    	}
    	c.close();
    	return prvni;
    }
    
    /**
     * Takes the latest end time within one week, matching the two-argument dejPrvniHodinu.
     */
    public int dejPosledniHodinu(int id,int even_odd){
    	int prvni = 0;
    	Cursor c = mDb.rawQuery("SELECT MAX(time_to) FROM data_timetables WHERE (id=" + String.valueOf(id) + ") AND (even_odd=" + String.valueOf(even_odd) + ")", null);
    	if (c.getCount() >0){
			c.moveToFirst();
			prvni = c.getInt(0);
    	   c.close();
    	}else{
    	   c.close();
    	}
    	return prvni;
    }    	

    // zjisti konec posledni hodiny rozvrhu
    public int dejPosledniHodinu(int id){
    	// Covers every week of the id, so together with dejPrvniHodinu(id) it bounds all of that
    	// timetable's cells.
    	int prvni = 0;
    	Cursor c = mDb.rawQuery("SELECT MAX(time_to) FROM data_timetables WHERE (id=" + String.valueOf(id) + ")", null);
    	if (c.getCount() >0){
			c.moveToFirst();
			prvni = c.getInt(0);
    	   c.close();
    	}else{
    	   c.close();
    	}
    	return prvni;
    }

    
    // zjisti pocet bunni v rozvrhu
    public int dejPocetBunekRozvrhu(int id){
        // Counts cells across all weeks of the id; selecting the key columns only keeps the rows
        // small while counting.
        Cursor c = mDb.rawQuery("SELECT id, even_odd, day, time_from FROM data_timetables WHERE id = " + String.valueOf(id), null);
    	int pocet = c.getCount();    	
    	c.close();
    	return pocet;
    } 

    // zjisti pocet bunek ve vsech rozvrzich
    public int dejPocetBunekRozvrhu(){
        // Counts every cell of every timetable.
        Cursor c = mDb.rawQuery("SELECT id, even_odd, day, time_from FROM data_timetables", null);
    	int pocet = c.getCount();    	
    	c.close();
    	return pocet;
    } 

    
    // Zjisti data dane bunky
    public Cursor dejDataBunky(int id, int even_odd, int day, int time_from){
     // The full primary key is matched, so the cursor holds at most one row. The bunch name is
     // wrapped in backticks, which SQLite reads as a quoted column name.
     return mDb.query(DATABASE_TABLE_DATA, new String[] {KEY_NAME,KEY_CATEGORY,"`" + KEY_BUNCH + "`",KEY_SUBJECT,KEY_ROOM,KEY_TEACHER},
    		 "(id="+String.valueOf(id) + ") AND (even_odd="+String.valueOf(even_odd) + ") AND (day=" + String.valueOf(day)+") AND (time_from="+String.valueOf(time_from)+")", null, null, null, null);
    }

    // smaze bunku
    public int smazBunku(int id, int even_odd, int day, int time_from){
    	// Returns the number of rows deleted, which is 0 or 1 because the whole key is matched.
    	return  mDb.delete(DATABASE_TABLE_DATA,  "(id="+String.valueOf(id) + ") AND (even_odd="+String.valueOf(even_odd) + ") AND (day=" + String.valueOf(day)+") AND (time_from="+String.valueOf(time_from)+")", null) ;   	
    }
    
    // zmeni hodinu rozvrhu
    public boolean zmenBunku(int id, int even_odd, int day, int time_from, String category, String bunch, String subject, String room, String name, String teacher, int colorbg, int colorfg ) {
    	// Null strings are stored as empty strings, so this method never writes SQL NULL into the
    	// text columns.
    	if (category == null){
    		category = "";
    	}
    	if (bunch == null){
    		bunch = "";
    	}
    	if (subject == null){
    		subject = "";
    	}
    	if (room == null){
    		room = "";
    	}
    	if (name == null){
    		name = "";
    	}
    	if (teacher == null){
    		teacher = "";
    	}   	    	
    	
    	// time_to and the key columns are not among the updated values, so a cell's span and
    	// position cannot be changed here.
    	ContentValues args = new ContentValues();
        args.put(KEY_CATEGORY, category);
        args.put(KEY_BUNCH, bunch);
        args.put(KEY_SUBJECT, subject);
        args.put(KEY_ROOM, room);
        args.put(KEY_NAME, name);
        args.put(KEY_TEACHER, teacher);
        args.put(KEY_COLORBG, colorbg);
        args.put(KEY_COLORFG, colorfg);

        // Returns false when no cell starts at that day and time in that week; no row is created
        // in that case.
        return mDb.update(DATABASE_TABLE_DATA, args, "(id="+String.valueOf(id) + ") AND (even_odd="+String.valueOf(even_odd) + ") AND (day=" + String.valueOf(day)+") AND (time_from="+String.valueOf(time_from)+")", null) > 0;
    }    
    
    
    // zmeni rozvrh
    public boolean zmenitRozvrh(int id, int even_odd, int type, String what, String page,  int colorbg, int colorfg, String image, int favorite ) {
    	// Null arguments are replaced by fixed default values before writing.
    	if (what == null){
    		what = "TimeTable";
    	}
    	if (page == null){
    		page = "http://www.school-timetable.example";
    	}
    	if (image == null){
    		image = "R.drawable.i48_ucitel_1";
    	}  	
    	
    	ContentValues args = new ContentValues();
        // even_odd is written with the same value used in the WHERE clause, so the row's key does
        // not actually change.
        args.put(KEY_EVEN_ODD, even_odd);
        args.put(KEY_TYPE, type);
        args.put(KEY_WHAT, what);
        args.put(KEY_PAGE, page);
        args.put(KEY_COLORBG, colorbg);
        args.put(KEY_COLORFG, colorfg);
        args.put(KEY_IMAGE, image);
        args.put(KEY_FAVORITE, favorite);

        // True only if the header row for this exact week already existed and was updated.
        return mDb.update(DATABASE_TABLE_NAME, args, "(id="+String.valueOf(id) + ") AND (even_odd="+String.valueOf(even_odd) + ")", null) > 0;
    }    
    
       
    // vytvori novy rozvrh
    public long vytvoritRozvrh(int id, int even_odd, int type, String what, String page,  int colorbg, int colorfg, String image, int favorite ) {
    	// Uses the same null defaults as zmenitRozvrh, so a header created here and one updated
    	// there get the same values for missing fields.
    	if (what == null){
    		what = "TimeTable";
    	}
    	if (page == null){
    		page = "http://www.school-timetable.example";
    	}
    	if (image == null){
    		image = "R.drawable.i48_ucitel_1";
    	}  	
  
    	ContentValues args = new ContentValues();
        args.put(KEY_ID, id);
        args.put(KEY_EVEN_ODD, even_odd);
        args.put(KEY_TYPE, type);
        args.put(KEY_WHAT, what);
        args.put(KEY_PAGE, page);
        args.put(KEY_COLORBG, colorbg);
        args.put(KEY_COLORFG, colorfg);
        args.put(KEY_IMAGE, image);
        args.put(KEY_FAVORITE, favorite);

        // SQLiteDatabase.insert reports a failure, such as an existing (id, even_odd) pair, by
        // returning -1 instead of throwing; otherwise it returns the new row id.
        return mDb.insert(DATABASE_TABLE_NAME, getNullColumnHack() , args);
    } // V parametru je jeste contentValues. Ten umoznuje definovat sloupce pro vlozeni a jim odpovidajici hodnoty 

    // vytvori novy tyden
    public void vytvoritNovyTyden(int id, int even_odd) {
    	
        // Copies the type, text, page, colours, image and favorite flag of an existing header of
        // this id into a new row with the given even_odd.
        Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID,KEY_EVEN_ODD,KEY_TYPE,KEY_WHAT,KEY_PAGE,KEY_COLORBG,KEY_COLORFG,KEY_IMAGE,KEY_FAVORITE},"(id=" + String.valueOf(id) + ")",null, null, null, null);
        // Requires at least one header for the id; on an empty cursor moveToFirst returns false
        // and the getInt calls below throw.
        c.moveToFirst();
        // Values are listed positionally in the table's column order: id, even_odd, type, what,
        // page, colorbg, colorfg, image, favorite. Text values are enclosed in single quotes.
        String sql = new StringBuffer("INSERT INTO `").append(DATABASE_TABLE_NAME).append("` VALUES ( ").append(String.valueOf(id)).append(", ").
        append(String.valueOf(even_odd)).append(", ").append(c.getInt(2)).append(", '").append(c.getString(3)).append("', '").
        append(c.getString(4)).append("', ").append(c.getInt(5)).append(", ").append(c.getInt(6)).append(", '").
        append(c.getString(7)).append("', ").append(c.getInt(8)).append(");").toString();
        // execSQL throws SQLException if the target week already exists, because the pair is the
        // primary key; the cursor is then left unclosed.
        mDb.execSQL(sql);
    	c.close();
    }

    // vytvori novy tyden
    public void vytvoritNovyTyden(int id, int even_odd,int type, String what, String page, int colorbg, int colorfg, String image, int favorite) {   	
        // Builds the same positional INSERT from the arguments. Unlike vytvoritRozvrh there are no
        // null defaults, and a duplicate week makes execSQL throw rather than return -1.
        String sql = new StringBuffer("INSERT INTO `").append(DATABASE_TABLE_NAME).append("` VALUES ( ").append(String.valueOf(id)).append(", ").
        append(String.valueOf(even_odd)).append(", ").append(String.valueOf(type)).append(", '").append(what).append("', '").
        append(page).append("', ").append(String.valueOf(colorbg)).append(", ").append(String.valueOf(colorfg)).append(", '").
        append(image).append("', ").append(String.valueOf(favorite)).append(");").toString();
        mDb.execSQL(sql);
    }
    
    // vytvori novy tyden
    public void vytvoritNovyTydenPostupne(int id, int even_odd,int type, String what, String page, int colorbg, int colorfg, String image, int favorite) {   	
        // Builds the INSERT one value at a time so that "missing" markers become SQL NULL: -1 for
        // type and colorfg, null for the strings. colorbg and favorite are always written as
        // given.
        String sql = "INSERT INTO `" + DATABASE_TABLE_NAME + "` VALUES ( " + String.valueOf(id) + "," + String.valueOf(even_odd)+ ",";
        if (type != -1){
        	sql += type + ",";
        }else{
        	sql += "NULL,";
        }   
        if (what != null){
        	sql += "'" + what + "',";
        }else{
        	sql += "NULL,";
        }
        if (page != null){
        	sql += "'" + page + "',";
        }else{
        	sql += "NULL,";
        }
       	sql += colorbg + ",";
       	if (colorfg != -1){
        	sql += colorfg + ",";
        }else{
        	sql += "NULL,";
        } 
        if (image != null){
        	sql += "'" + image + "',";
        }else{
        	sql += "NULL,";
        }
       	sql += favorite + ",";
       	// The last append always ends with a comma, so this check always removes it. Example: (3,
       	// 1, -1, "X", null, 5, -1, null, 0) gives INSERT INTO `timetables` VALUES (
       	// 3,1,NULL,'X',NULL,5,NULL,NULL,0);
       	if (sql.substring(sql.length()-1).compareTo(",") == 0){
       		sql = sql.substring(0,sql.length()-1);
       	}
       	sql += ");";
        mDb.execSQL(sql);
    }

    /**
     * Duplicates every cell of one week of a timetable into another week of the same id; the
     * header row of the target week is not created here.
     */
    public void copyData(int id, int even_odd_from, int even_odd_to){
    	
    	// The column order selected here fixes the cursor indexes 0 to 10 that the INSERT below
    	// reads by position.
    	Cursor c = mDb.query(DATABASE_TABLE_DATA, new String[] {KEY_DAY, KEY_TIME_FROM, KEY_TIME_TO,KEY_NAME,KEY_CATEGORY,"`" + KEY_BUNCH + "`",KEY_SUBJECT,KEY_ROOM,KEY_TEACHER,KEY_COLORBG,KEY_COLORFG}, "(id=" + String.valueOf(id) + ") AND (even_odd=" + String.valueOf(even_odd_from) + ")",null, null, null, null);
    	while (c.moveToNext()){
    		// The target id and week come first, followed by the copied values in table column
    		// order, so the statement lines up with data_timetables without naming its columns.
    		String sql = new StringBuffer("INSERT INTO `").append(DATABASE_TABLE_DATA).append("` VALUES ( ").append(String.valueOf(id)).append(", ").
            append(String.valueOf(even_odd_to)).append(", ").append(String.valueOf(c.getInt(0))).append(", ").append(String.valueOf(c.getInt(1))).append(", ").
            append(String.valueOf(c.getInt(2))).append(", '").append(c.getString(3)).append("', '").append(c.getString(4)).append("', '").append(c.getString(5)).append("', '").
            append(c.getString(6)).append("', '").append(c.getString(7)).append("', '").append(c.getString(8)).append("', ").append(String.valueOf(c.getInt(9))).append(", ").append(String.valueOf(c.getInt(10))).append(");").toString();
        	// Each cell is inserted on its own with no transaction. If the target week already has
        	// a cell at the same day and start time, execSQL throws partway through, keeping the
        	// cells already copied and leaving the cursor open.
        	mDb.execSQL(sql);
    	}
    	c.close();
    }

	/**
	 * Runs one statement as given; execSQL returns no rows, so this suits statements that change
	 * data or schema rather than SELECT.
	 */
	public void spustitSQL(String sql) {		
		mDb.execSQL(sql);		
	}
    
    /**
     * Passed to insert as the null-column hack; it matters only when the ContentValues are empty,
     * which never happens in vytvoritRozvrh.
     */
    private String getNullColumnHack(){
    	return "";
    }
    
    // Zkontroluje zda existuje urcity tyden
    public boolean existujeRozvrh(int id, int even_odd) {    	
    	// Returns the same result as zjistitTyden; both test whether the header of one week
    	// exists.
    	Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID,KEY_EVEN_ODD},"(id="+String.valueOf(id) + ") AND (even_odd="+String.valueOf(even_odd) + ")",null, null, null, null);
    	int pocet = c.getCount();    	
    	c.close();
    	return pocet > 0;
    }
    

    /**
     * Finds the cells of one day that overlap the range [time_from, time_to), sorted by start. The
     * three OR branches cover a cell that starts inside the range, one that ends inside it, and
     * one that encloses it.
     */
    public Cursor najdiBunku(int id, int even_odd, int day, int time_from, int time_to) {
    	// Example: for 800 to 900, a cell from 750 to 830 matches the second branch, while a cell
    	// from 900 to 950 matches none, so touching ends are not counted as overlap.
    	return mDb.query(DATABASE_TABLE_DATA, new String[] {
    			KEY_TIME_FROM,KEY_TIME_TO,KEY_SUBJECT},
    			"((" + KEY_ID + "=" + String.valueOf(id) + ") AND (" + KEY_EVEN_ODD + "=" + String.valueOf(even_odd) + ") AND ("+ String.valueOf(day) +  "=" + KEY_DAY + ")) AND" +
    			" (((" + time_from + "<=" + KEY_TIME_FROM + ") AND (" + time_to + ">" + KEY_TIME_FROM + ")) OR ((" + time_from + "<" + KEY_TIME_TO + ") AND (" + time_to + ">=" + KEY_TIME_TO + ")) OR ((" + time_from + ">=" + KEY_TIME_FROM + ") AND (" + time_to + "<=" + KEY_TIME_TO + ")))", 
    			null, null, null, KEY_TIME_FROM);	
    }
    
    // smaze bunky, ktere se prekryvaji s vybranym casovym rozmezim
    public int smazBunky(int id, int even_odd, int day, int time_from, int time_to){
    	// Uses the same overlap condition as najdiBunku, so calling that method first shows
    	// exactly which cells this delete will remove; returns the number deleted.
    	return  mDb.delete(DATABASE_TABLE_DATA,  
    			"((" + KEY_ID + "=" + String.valueOf(id) + ") AND (" + KEY_EVEN_ODD + "=" + String.valueOf(even_odd) + ") AND ("+ String.valueOf(day) +  "=" + KEY_DAY + ")) AND" +
    			" (((" + time_from + "<=" + KEY_TIME_FROM + ") AND (" + time_to + ">" + KEY_TIME_FROM + ")) OR ((" + time_from + "<" + KEY_TIME_TO + ") AND (" + time_to + ">=" + KEY_TIME_TO + ")) OR ((" + time_from + ">=" + KEY_TIME_FROM + ") AND (" + time_to + "<=" + KEY_TIME_TO + ")))", 
    			null) ;   	
    }
    
    // vytvori novou bunku
    public long vytvorBunku(int id, int even_odd, int day, int time_from, int time_to, String name, String category, String bunch, String subject, String room, String teacher, int colorbg, int colorfg) {
    	
    	// Null strings become empty strings here, while vytvorBunkuPostupne stores them as SQL
    	// NULL.
    	if (category == null){
    		category = "";
    	}
    	if (bunch == null){
    		bunch = "";
    	}
    	if (subject == null){
    		subject = "";
    	}
    	if (room == null){
    		room = "";
    	}
    	if (name == null){
    		name = "";
    	}
    	if (teacher == null){
    		teacher = "";
    	}   	    	
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID, id);
        initialValues.put(KEY_EVEN_ODD, even_odd);
        initialValues.put(KEY_DAY, day);
        initialValues.put(KEY_TIME_FROM, time_from);
        initialValues.put(KEY_TIME_TO, time_to);
        initialValues.put(KEY_CATEGORY, category);
        initialValues.put(KEY_BUNCH, bunch);
        initialValues.put(KEY_SUBJECT, subject);
        initialValues.put(KEY_ROOM, room);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_TEACHER, teacher);
        initialValues.put(KEY_COLORBG, colorbg);
        initialValues.put(KEY_COLORFG, colorfg);
        // Returns -1 instead of throwing when a cell already starts at this day and time in this
        // week.
        return mDb.insert(DATABASE_TABLE_DATA, null, initialValues);
    }
    
    // vytvori novou buku
    public void vytvorBunkuPostupne(int id, int even_odd, int day, int time_from, int time_to, String name, String category, String bunch, String subject, String room, String teacher, int colorbg, int colorfg) {    	
    	   	
        // The five key and time values are written unquoted and always present; the text values
        // that follow are quoted, or NULL when the argument is null.
        String sql = "INSERT INTO `" + DATABASE_TABLE_DATA + "` VALUES ( " + String.valueOf(id) + "," + String.valueOf(even_odd) + "," + String.valueOf(day) + "," + String.valueOf(time_from) + "," + String.valueOf(time_to)+ ",";
        if (name != null){
        	sql += "'" + name + "',";
        }else{
        	sql += "NULL,";
        }        
        if (category != null){
        	sql += "'" + category + "',";
        }else{
        	sql += "NULL,";
        }        
        if (bunch != null){
        	sql += "'" + bunch + "',";
        }else{
        	sql += "NULL,";
        }     
        if (subject != null){
        	sql += "'" + subject + "',";
        }else{
        	sql += "NULL,";
        }     
        if (room != null){
        	sql += "'" + room + "',";
        }else{
        	sql += "NULL,";
        }        
       if (teacher != null){
        	sql += "'" + teacher + "',";
        }else{
        	sql += "NULL,";
        } 
       	sql += colorbg + ",";
       	if (colorfg != -1){
        	sql += colorfg + ",";
        }else{
        	sql += "NULL,";
        } 
       	// The string always ends with the comma after colorfg, so it is always trimmed. A colorfg
       	// of -1 is stored as NULL while colorbg is always written.
       	if (sql.substring(sql.length()-1).compareTo(",") == 0){
       		sql = sql.substring(0,sql.length()-1);
       	}
       	sql += ");";
        mDb.execSQL(sql);
    }


   /*********************************************************************************************************************************/
   /********************************** zisk dat pro odeslani bunky pro data_timetables  **********************************/
   /*********************************************************************************************************************************/
   
    
    public Cursor dejZaznamRozvrhu(int id, int even_odd, int den1, int den2) {
   	
    // Returns the cells of one week whose day lies between den1 and den2 inclusive, ordered by day
    // and then start time.
    return mDb.query(DATABASE_TABLE_DATA, new String[]{KEY_DAY, KEY_TIME_FROM, KEY_TIME_TO,
    		KEY_NAME, KEY_CATEGORY, "'" + KEY_BUNCH + "'", KEY_SUBJECT, KEY_ROOM, KEY_TEACHER, KEY_COLORBG, KEY_COLORFG},
    		
    		"((" + KEY_ID + "=" + String.valueOf(id) + ")" + " AND " + "(" + KEY_EVEN_ODD + "=" + String.valueOf(even_odd) + ")" + 
    		" AND " + "(" + KEY_DAY + " >= " + den1 + ")" + " AND " + "(" + KEY_DAY + " <= " + den2 + "))" , 
                null, null, null, KEY_DAY + "," + KEY_TIME_FROM);
    }
    
    /**
     * Returns each day in the inclusive range that has at least one cell in this week, once and in
     * ascending order.
     */
    public Cursor dejZaznamRozvrhuDny(int id, int even_odd, int den1, int den2) {
    	   	
        return mDb.query(true, DATABASE_TABLE_DATA , new String[]{KEY_DAY},
        		
        		"((" + KEY_ID + "=" + String.valueOf(id) + ")" + " AND " + "(" + KEY_EVEN_ODD + "=" + String.valueOf(even_odd) + ")" + 
        		" AND " + "(" + KEY_DAY + " >= " + den1 + ")" + " AND " + "(" + KEY_DAY + " <= " + den2 + "))" , 
                    null, null, null, KEY_DAY, null);
        }
    
    /**
     * Selects every cell of a single day of one week; DISTINCT merges rows that are identical in
     * all selected columns.
     */
    public Cursor dejZaznamRozvrhuDen (int id, int even_odd, int day) {
    	   	
        return mDb.query(true, DATABASE_TABLE_DATA, new String[]{KEY_TIME_FROM, KEY_TIME_TO,
        		KEY_NAME, KEY_CATEGORY, KEY_BUNCH, KEY_SUBJECT, KEY_ROOM, KEY_TEACHER, KEY_COLORBG, KEY_COLORFG},
        		
        		"((" + KEY_ID + "=" + String.valueOf(id) + ")" + " AND " + "(" + KEY_EVEN_ODD + "=" + String.valueOf(even_odd) + ")" + 
        		" AND " + "(" + KEY_DAY + " = " + day + "))" , 
                    null, null, null, KEY_DAY, null);
        }
   
    /**
     * Like the four-argument dejZaznamRozvrhuDny but across all weeks of the id, so a day with
     * cells in any week is listed.
     */
    public Cursor dejZaznamRozvrhuDny(int id, int den1, int den2) {
    	   	
        return mDb.query(true, DATABASE_TABLE_DATA , new String[]{KEY_DAY},
        		
        		"((" + KEY_ID + "=" + String.valueOf(id) + ")" + " AND " + 
        		"(" + KEY_DAY + " >= " + den1 + ")" + " AND " + "(" + KEY_DAY + " <= " + den2 + "))" , 
                    null, null, null, KEY_DAY, null);
        }
   
   
    /**
     * Returns the distinct background and foreground colour pairs of one timetable's cells, sorted
     * by background. Rows whose colorbg is NULL are dropped because the comparison then yields
     * NULL.
     */
    public Cursor dejBarvy(int id) {
    	   	
        return mDb.query(true, DATABASE_TABLE_DATA , new String[]{KEY_COLORBG,KEY_COLORFG},
            "(" + KEY_ID + "=" + String.valueOf(id) + ")" + " AND " + "(NOT (" + KEY_COLORBG + " = ''))", 
                    null, null, null, KEY_COLORBG + ", " +KEY_COLORFG, null);
        }
    
    /**
     * Does the same as dejBarvy(id) over every timetable in the database.
     */
    public Cursor dejBarvy() {
    	   	
        return mDb.query(true, DATABASE_TABLE_DATA , new String[]{KEY_COLORBG,KEY_COLORFG},
            "NOT (" + KEY_COLORBG + " = '')", 
                    null, null, null, KEY_COLORBG + ", " +KEY_COLORFG, null);
        }
    
    
    
    /**
     * Returns each distinct start and end pair of one week sorted by start time, so identical
     * periods on different days appear once.
     */
    public Cursor dejCasyZvoneni(int id, int even_odd) {
    	   	
        return mDb.query(true, DATABASE_TABLE_DATA , new String[]{KEY_TIME_FROM, KEY_TIME_TO},
        		
        		"(" + KEY_ID + "=" + String.valueOf(id) + ")" + " AND " + "(" + KEY_EVEN_ODD + "=" + String.valueOf(even_odd) + ")", 
                    null, null, null, KEY_TIME_FROM, null);
        }

    /**
     * Collects the distinct time pairs of all cells of every timetable.
     */
    public Cursor dejCasyZvoneni() {
    	   	
        return mDb.query(true, DATABASE_TABLE_DATA , new String[]{KEY_TIME_FROM, KEY_TIME_TO},
        		
        		null, 
                    null, null, null, KEY_TIME_FROM, null);
        }
   
    
    /**
     * The argument is spliced in as a column name in the select list, the condition and the ORDER
     * BY, so it must name a column of data_timetables. The cursor holds the distinct non-empty
     * values of that column for the id, sorted.
     */
    public Cursor dejSloupecBunky(int id,String co) {
    	   	
        return mDb.query(true, DATABASE_TABLE_DATA , new String[]{co},
            "(" + KEY_ID + "=" + String.valueOf(id) + ")" + " AND " + "(NOT (" + co + " = ''))", 
                    null, null, null, co, null);
        }

    /**
     * Same column listing as the two-argument overload, across all timetables.
     */
    public Cursor dejSloupecBunky(String co) {
    	   	
        return mDb.query(true, DATABASE_TABLE_DATA , new String[]{co},
            "NOT (" + co + " = '')", 
                    null, null, null, co, null);
        }
    
    /**
     * Counts the values that dejSloupecBunky(co) would return, closing the cursor before
     * returning.
     */
    public int zjistitPocetZaznamu(String co){

        Cursor c = mDb.query(true, DATABASE_TABLE_DATA, new String[] {co}, "NOT (" + co + " = '')", null, null, null, co, null);
    	int pocet = c.getCount();    	
    	c.close();
    	return pocet;
    }
    
    // Smaze ze zvoleneho rozvrhu vsechna data
    public int smazRozvrh_Data(int id, int even_odd){
    	// Removes only the cells of the week; the header row stays until smazRozvrh is called with
    	// the same arguments.
    	return  mDb.delete(DATABASE_TABLE_DATA, 
    			"(id="+String.valueOf(id) + ")" + " AND "  + "(even_odd=" + String.valueOf(even_odd) + ")", null) ; 
    }
    
    // Smaze zvoleny rozvrh
    public int smazRozvrh(int id, int even_odd){
    	// The schema has no foreign keys, so deleting a header leaves its cells in data_timetables
    	// unless smazRozvrh_Data is also called.
    	return  mDb.delete(DATABASE_TABLE_NAME, 
    			"(id="+String.valueOf(id) + ")" + " AND "  + "(even_odd=" + String.valueOf(even_odd) + ")", null) ; 
    }

    // Smaze ze zvoleneho rozvrhu vsechna data
    public int smazRozvrh_Data(int id){
    	// Deletes the cells of every week of the id.
    	return  mDb.delete(DATABASE_TABLE_DATA, 
    			"(id="+String.valueOf(id) + ")" , null) ; 
    }
    
    // Smaze zvoleny rozvrh
    public int smazRozvrh(int id){
    	// Deletes the header of every week of the id; pair it with smazRozvrh_Data(id) to remove
    	// the timetable completely.
    	return  mDb.delete(DATABASE_TABLE_NAME, 
    			"(id="+String.valueOf(id) + ")" , null) ; 
    }

    /**
     * A null condition deletes every row, and the returned count is the number of cells removed.
     */
    public int smazRozvrh_Data(){
    	return  mDb.delete(DATABASE_TABLE_DATA, null, null) ;   	
    }
    
    // Smaze vsechny rozvrhy
    public int smazRozvrh(){
    	// Clears every header row; the cells table is untouched.
    	return  mDb.delete(DATABASE_TABLE_NAME, null, null) ; 
    }
    
    // zkotroluje a najde nejeblizsi volny tyden v pocadi k danemu rozvrhu
    public int najitVolnyTyden(int id, int even_odd){
    	// Counts up from 1 through the id's ascending week numbers and returns the first gap.
    	// Example: weeks 1, 2, 4 give 3; no weeks give 1. The result is the smallest free positive
    	// week only when the numbering starts at 1.
    	int i = 1;
    	Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_EVEN_ODD}, 
    			"id=" + String.valueOf(id), null,null,null,KEY_EVEN_ODD + " ASC");     
    	while (c.moveToNext()){
    		if (i == c.getInt(0)){
    			i++;
    		}else{
    			break;
    		}
    	} 
    	c.close();
    	return i;
    }

    
    // zjisti vsechna ID vsech rozvrhu v zarizeni
    public String zjistitID_Tydny(){
    	// Produces one "id_even_odd#" entry per header row, sorted by id and then week. Example:
    	// ids 1 (weeks 1 and 2) and 3 (week 1) give "1_1#1_2#3_1#". The result is an empty string
    	// when the table is empty.
    	String id_tydny = "";
    	Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID,KEY_EVEN_ODD}, 
    			null, null,null,null,KEY_ID + "," + KEY_EVEN_ODD + " ASC");     
    	while (c.moveToNext()){
    		// Each entry ends with "#", including the last, so a split on "#" yields no trailing
    		// empty item in Java.
    		id_tydny += String.valueOf(c.getInt(0)) + "_" + String.valueOf(c.getInt(1)) + "#";
    	} 
    	c.close();
    	return (id_tydny);
    }
 
    
    // zjisti vsechny takove definice vsech tydnu
    public String zjistitTydny(int id){
    	// Example: an id with weeks 1 and 2 gives "1#2#"; an unknown id gives an empty string.
    	String tydny = "";
    	Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_EVEN_ODD}, 
    			"id=" + String.valueOf(id), null,null,null,KEY_EVEN_ODD + " ASC");     
    	while (c.moveToNext()){
    		tydny += String.valueOf(c.getInt(0)) + "#";
    	} 
    	c.close();
    	return tydny;
    }
    
    // zjisti, zda existuje dany tyden rozvrhu
    public boolean zjistitTyden(int id, int even_odd){
    	// Because (id, even_odd) is the header primary key, the count here can only be 0 or 1.
    	Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID,KEY_EVEN_ODD}, 
    			"((id=" + String.valueOf(id) + ") AND (even_odd=" + String.valueOf(even_odd)+"))", null,null,null,null);     
    	int pocet = c.getCount(); 	
    	c.close();
    	return (pocet > 0);
    }
   
    //Zjisti pocet rozvrhu pod id_tyden
    public int zjistitPocetTydnu(int id){
    	// Counts the header rows of the id, one for each of its weeks.
    	Cursor c = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_EVEN_ODD}, 
    			"id=" + String.valueOf(id), null,null,null,null);     
    	int pocet = c.getCount(); 	
    	c.close();
    	return (pocet);
    }
   
    //zjisti vsechny ulozene obrazky
    public Cursor dejFotky(){
        // Lists the image value of every header row, one row per week, so an id with several weeks
        // appears several times.
        return mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID,KEY_IMAGE},null,null,null,null,null);
    }
    
    /**
     * Sets the image on all weeks of the id at once and returns how many header rows changed, 0
     * when the id is unknown.
     */
    public int opravitFotky(int id, String obrazek){
    	ContentValues args = new ContentValues();
        args.put(KEY_IMAGE,obrazek);

    	return mDb.update(DATABASE_TABLE_NAME, args,"(id="+String.valueOf(id) + ")", null) ;
    }

   


}
