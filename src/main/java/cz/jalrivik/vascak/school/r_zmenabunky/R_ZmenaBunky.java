/*
 * Edits one timetable cell in a dialog-style activity. It takes the cell's day, start and end
 * minutes and colours from the launching intent, reads the cell's texts from the database, and
 * lets the user change them in inline fields or in picker activities started for a result. Each
 * picker's answer comes back through onActivityResult, which fills the matching field and moves
 * focus on. The Save, Delete and Undo grid buttons compare or store the edits through a fresh
 * R_SchoolDbAdapter opened and closed around each step. They finish with KEY_ZMENA_BUNKY set to
 * "0" (nothing stored), "1" (deleted), "2" (changed in place) or "3" (created), while GlobalniData
 * supplies VYBRANY_UCITEL, EVEN_ODD, TYPE and the on-screen cell aktualniBunka.
 */
package cz.jalrivik.vascak.school.r_zmenabunky;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.school.School;
import cz.jalrivik.vascak.school.colordialog.ImageButtonBarvaBG;
import cz.jalrivik.vascak.school.colordialog.ImageButtonBarvaFG;
import cz.jalrivik.vascak.school.colordialog.R_VyberBarvu;
import cz.jalrivik.vascak.utility.Formatovani;

/**
 * Times are held as a count of minutes, hours*60 + minutes, in HODNOTA_TIME_FROM/TO and cas1/cas2,
 * and are split into two-digit hour and minute strings for the four time fields.
 */
public class R_ZmenaBunky extends Activity {
    
	/**
	 * Extra key for the day, used both when starting the day picker and when reading its answer;
	 * its value is simply the string "1".
	 */
	public static String KEY_DEN = "1";
	/**
	 * KEY_DATA carries a text value out to a picker and back; KEY_ODKOHO carries the same
	 * column-name strings that zjistitPocetZaznamu is asked about in onCreate.
	 */
	public static String KEY_DATA = "data";
	public static String KEY_DATA_TIME_OD = "data_time_od";
	public static String KEY_DATA_TIME_DO = "data_time_do";
	public static String KEY_ODKOHO = "odkoho";
	public static String KEY_POZICE = "pozice";
	public static String KEY_TIME = "time";
	/**
	 * Request codes for startActivityForResult; each must stay distinct because onActivityResult
	 * dispatches on the code alone.
	 */
	private static final int GET_VyberDen = 0;
	private static final int GET_VyberForm = 1;
	private static final int GET_VyberGroup = 2;
	private static final int GET_VyberSubject = 3;
	private static final int GET_VyberRoom = 4;
	private static final int GET_VyberName = 5;
	private static final int GET_VyberTeacher = 6;
	private static final int GET_VyberHod1 = 7;
	private static final int GET_VyberMin1 = 8;
	private static final int GET_VyberHod2 = 9;
	private static final int GET_VyberMin2 = 10;
	private static final int GET_VyberTime = 11;
	private static final int GET_VyberBarvu_BG = 12;
	private static final int GET_VyberBarvu = 13;
	/**
	 * These views are built in code in onCreate; each item exposes its pick button as tlacitko and
	 * its edit field as hodnota, and getData is read back on save.
	 */
	private SpinnerDny polozkaSpinner;
	private TableLayoutTime polozkaTime;
	private Polozky polozky;
	private ImageButtonBarvaBG tlacitkoBG;
	private ImageButtonBarvaFG tlacitkoFG;
	private ImageView tlacitkoBarva;
	//hodnoty aktualne zobrazene
	private String HODNOTA_FORM="", HODNOTA_GROUP="", HODNOTA_SUBJECT="",
				   HODNOTA_ROOM="", HODNOTA_NAME="", HODNOTA_TEACHER="";
	/**
	 * Day and start/end minutes of the cell as opened; HODNOTA_DEN and HODNOTA_TIME_FROM remain
	 * the key for loading and deleting the original row and for the in-place update, even after
	 * the fields are edited.
	 */
	private int HODNOTA_DEN = 0;
	private int HODNOTA_TIME_FROM = 0, HODNOTA_TIME_TO = 0;
	/**
	 * 0xffffff survives only when the intent has no extras at all; with extras, a missing colour
	 * key reads as 0. The text colour is a 0/1 flag, not a colour.
	 */
	private int HODNOTA_BARVA_BG = 0xffffff, HODNOTA_BARVA_FG = 1;
	private R_SchoolDbAdapter mDbHelper;
	/**
	 * True when the display_time preference equals "1"; passed to Formatovani.formatujCas for
	 * every time shown in a dialog.
	 */
	private boolean am_pm = false;
	private LinearLayout lajoutHlavni;
	private int pocet_bunek;
	/**
	 * Set by tlacitkoSave and kept as fields because smazatKolidujiciBunky and vytoritBunku run
	 * later, from a dialog button, and read them there.
	 */
	private int den, cas1, cas2;
	private int sirkaProVelikost = 0;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.r_zmena_bunky);
        SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Any other stored value, or the GlobalniData default when the key is absent, leaves am_pm
        // false.
        if (prefType.getString("display_time", String.valueOf(GlobalniData.DISPLAY_TIME)).compareTo("1") == 0) {
        	am_pm = true;
        }
        getWindow().setGravity(Gravity.CENTER);
        DisplayMetrics dm=new DisplayMetrics();getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen size is written into shared GlobalniData, not just used here.
        GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
        GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
        // The dialog width comes from the shorter screen side: on a 480x800 screen it is 480-32-10
        // = 438, and the main layout below is given 438+10 = 448 pixels.
        sirkaProVelikost = Math.min(GlobalniData.SIRKA_OBRAZOVKY, GlobalniData.VYSKA_OBRAZOVKY)-
                                   32-10;
        lajoutHlavni = (LinearLayout)this.findViewById(R.id.LinearLayoutHlavniZmena);
        LinearLayout.LayoutParams sirkaDialogu = new LinearLayout.LayoutParams(sirkaProVelikost+10, 
        		                                                               LinearLayout.LayoutParams.WRAP_CONTENT);
        lajoutHlavni.setLayoutParams(sirkaDialogu);
        LinearLayout lajoutPolozky = (LinearLayout)this.findViewById(R.id.LinearLayoutPolozky);
        
        
        Bundle extras = getIntent().getExtras();
		// Without extras the day and times stay 0, and the cell is looked up at day 0, minute 0.
		if(extras != null) {
			HODNOTA_DEN = extras.getInt(School.KEY_DEN);
			HODNOTA_TIME_FROM = extras.getInt(School.KEY_HODINA_OD);
		    HODNOTA_TIME_TO = extras.getInt(School.KEY_HODINA_DO);
		    HODNOTA_BARVA_BG = extras.getInt(School.KEY_BARVA_BG);
		    HODNOTA_BARVA_FG = extras.getInt(School.KEY_BARVA_FG);
		}
        
		mDbHelper = new R_SchoolDbAdapter(this);
		mDbHelper.open();
        // Row columns are read by index: 0 name, 1 form, 2 group, 3 subject, 4 room, 5 teacher, so
        // the adapter's query must keep that order.
        Cursor cursorBunka = mDbHelper.dejDataBunky(GlobalniData.VYBRANY_UCITEL,
				GlobalniData.EVEN_ODD, HODNOTA_DEN, HODNOTA_TIME_FROM);
		cursorBunka.moveToFirst();
		// On an empty cursor moveToFirst just returns false; this count check keeps getString from
		// running with no row and leaves every text as "".
		if (cursorBunka.getCount() > 0) {
			HODNOTA_FORM = cursorBunka.getString(1);
			HODNOTA_GROUP = cursorBunka.getString(2);
			HODNOTA_SUBJECT = cursorBunka.getString(3);
			HODNOTA_ROOM = cursorBunka.getString(4);
			HODNOTA_NAME = cursorBunka.getString(0);
			HODNOTA_TEACHER = cursorBunka.getString(5);
		}
		cursorBunka.close();
		// Database NULLs become "" so that the compareTo calls in tlacitkoUndo never run on null.
		if (HODNOTA_FORM == null) {
			HODNOTA_FORM = "";
		}
		if (HODNOTA_GROUP == null) {
			HODNOTA_GROUP = "";
		}
		if (HODNOTA_SUBJECT == null) {
			HODNOTA_SUBJECT = "";
		}
		if (HODNOTA_ROOM == null) {
			HODNOTA_ROOM = "";
		}
		if (HODNOTA_NAME == null) {
			HODNOTA_NAME = "";
		}
		if (HODNOTA_TEACHER == null) {
			HODNOTA_TEACHER = "";
		}
		// A cell whose getUci_se is false gets the light grey resource colour and text flag 1,
		// overriding the colours from the intent.
		if (GlobalniData.aktualniBunka != null) {
			if (!GlobalniData.aktualniBunka.getUci_se()) {
				HODNOTA_BARVA_BG = this.getResources().getColor(R.drawable.svetle_seda);
				HODNOTA_BARVA_FG = 1;
			}
		}
        
        polozky = new Polozky(this);
        polozkaSpinner = new SpinnerDny(this);
        polozkaTime = new TableLayoutTime(this);
        
        LinearLayout lajoutPrvni = (LinearLayout)this.findViewById(R.id.LinearLayoutPrvni);
        lajoutPrvni.addView(polozkaSpinner);
        lajoutPolozky.addView(polozkaTime);
        lajoutPolozky.addView(polozky);
        
        // Grid positions map to actions: 0 Save, 1 Delete, 2 Undo; any other position is ignored.
        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(new TlacitkaAdapter(this));
        gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				switch (position) {
				case 0:
					tlacitkoSave();
					break;
				case 1:
					tlacitkoDelete();
					break;
				case 2:
					tlacitkoUndo();
					break;
				}
			}
        });
        
        LinearLayout lajoutBarvy = (LinearLayout)this.findViewById(R.id.LinearLayoutBarvy);
        lajoutBarvy.setLayoutParams(new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Weight 1.0 on both colour buttons splits the row's spare width evenly between them,
        // while tlacitkoBarva has no weight and keeps its natural size.
        tlacitkoBG = new ImageButtonBarvaBG(this);
        tlacitkoBG.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0));
        tlacitkoFG = new ImageButtonBarvaFG(this);
        tlacitkoFG.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0));
        tlacitkoBarva = new ImageView(this);
        tlacitkoBarva.setBackgroundResource(R.drawable.btn_down);
        tlacitkoBarva.setFocusable(true);
        tlacitkoBarva.setClickable(true);
        lajoutBarvy.addView(tlacitkoBG);
        lajoutBarvy.addView(tlacitkoFG);
        lajoutBarvy.addView(tlacitkoBarva);
        
        
        
        // Each pick button is hidden when its column has no stored records. INVISIBLE, unlike
        // GONE, keeps the button's space, so the rows stay aligned.
        if (mDbHelper.zjistitPocetZaznamu("time_from") == 0) {
        	polozkaTime.tlacitko.setVisibility(View.INVISIBLE);
        } else {
        	polozkaTime.tlacitko.setVisibility(View.VISIBLE);
        }
        if (mDbHelper.zjistitPocetZaznamu("name") == 0) {
        	polozky.polozkaName.tlacitko.setVisibility(View.INVISIBLE);
        } else {
        	polozky.polozkaName.tlacitko.setVisibility(View.VISIBLE);
        }
        if (mDbHelper.zjistitPocetZaznamu("category") == 0) {
        	polozky.polozkaForm.tlacitko.setVisibility(View.INVISIBLE);
        } else {
        	polozky.polozkaForm.tlacitko.setVisibility(View.VISIBLE);
        }
        if (mDbHelper.zjistitPocetZaznamu("bunch") == 0) {
        	polozky.polozkaGroup.tlacitko.setVisibility(View.INVISIBLE);
        } else {
        	polozky.polozkaGroup.tlacitko.setVisibility(View.VISIBLE);
        }
        
        if (mDbHelper.zjistitPocetZaznamu("subject") == 0) {
        	polozky.polozkaSubject.tlacitko.setVisibility(View.INVISIBLE);
        } else {
        	polozky.polozkaSubject.tlacitko.setVisibility(View.VISIBLE);
        }
        if (mDbHelper.zjistitPocetZaznamu("room") == 0) {
        	polozky.polozkaRoom.tlacitko.setVisibility(View.INVISIBLE);
        } else {
        	polozky.polozkaRoom.tlacitko.setVisibility(View.VISIBLE);
        }
        if (mDbHelper.zjistitPocetZaznamu("teacher") == 0) {
        	polozky.polozkaTeacher.tlacitko.setVisibility(View.INVISIBLE);
        } else {
        	polozky.polozkaTeacher.tlacitko.setVisibility(View.VISIBLE);
        }
        // The colour-list button is shown or hidden the same way, keyed on the colorbg column.
        if (mDbHelper.zjistitPocetZaznamu("colorbg") == 0) {
        	tlacitkoBarva.setVisibility(View.INVISIBLE);
        } else {
        	tlacitkoBarva.setVisibility(View.VISIBLE);
        }
        
        // This adapter is closed here; every later database step creates and opens its own
        // R_SchoolDbAdapter.
        mDbHelper.close();
        
        polozky.polozkaForm.setData(HODNOTA_FORM);
        polozky.polozkaGroup.setData(HODNOTA_GROUP);
        polozky.polozkaSubject.setData(HODNOTA_SUBJECT);
        polozky.polozkaRoom.setData(HODNOTA_ROOM);
        polozky.polozkaName.setData(HODNOTA_NAME);
        polozky.polozkaTeacher.setData(HODNOTA_TEACHER);
        polozkaSpinner.setDen(HODNOTA_DEN);
        // Start and end minutes are split into two-digit strings; for example 495 gives "08" and
        // "15".
        polozkaTime.time1.setData(dejHodiny(HODNOTA_TIME_FROM));
        polozkaTime.time2.setData(dejMinuty(HODNOTA_TIME_FROM));
        polozkaTime.time3.setData(dejHodiny(HODNOTA_TIME_TO));
        polozkaTime.time4.setData(dejMinuty(HODNOTA_TIME_TO));
        
        tlacitkoBG.setBarva(HODNOTA_BARVA_BG);
        // The main layout background follows the chosen background colour, both here and after
        // each colour pick.
        lajoutHlavni.setBackgroundColor(HODNOTA_BARVA_BG);
        
        tlacitkoFG.setCerna(HODNOTA_BARVA_FG);
        
		polozkaSpinner.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(KEY_DEN, polozkaSpinner.getDen());
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_VyberDen");
		        startActivityForResult(myIntent, GET_VyberDen);
             }
        });
		
		// Each data picker gets the column to list, plus the HODNOTA_* value loaded when the
		// screen opened, not the text currently typed in the field.
		polozky.polozkaForm.tlacitko.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(KEY_ODKOHO, "category");
		    	myIntent.putExtra(KEY_DATA, HODNOTA_FORM);
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_VyberData");
		        startActivityForResult(myIntent, GET_VyberForm);
             }
        });
		
		polozky.polozkaGroup.tlacitko.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(KEY_ODKOHO, "bunch");
		    	myIntent.putExtra(KEY_DATA, HODNOTA_GROUP);
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_VyberData");
		        startActivityForResult(myIntent, GET_VyberGroup);
          }
       });
		
		polozky.polozkaSubject.tlacitko.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(KEY_ODKOHO, "subject");
		    	myIntent.putExtra(KEY_DATA, HODNOTA_SUBJECT);
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_VyberData");
		        startActivityForResult(myIntent, GET_VyberSubject);
           }
        });
		
		polozky.polozkaRoom.tlacitko.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(KEY_ODKOHO, "room");
		    	myIntent.putExtra(KEY_DATA, HODNOTA_ROOM);
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_VyberData");
		        startActivityForResult(myIntent, GET_VyberRoom);
           }
        });
		
		polozky.polozkaName.tlacitko.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(KEY_ODKOHO, "name");
		    	myIntent.putExtra(KEY_DATA, HODNOTA_NAME);
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_VyberData");
		        startActivityForResult(myIntent, GET_VyberName);
           }
        });
		
		polozky.polozkaTeacher.tlacitko.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(KEY_ODKOHO, "teacher");
		    	myIntent.putExtra(KEY_DATA, HODNOTA_TEACHER);
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_VyberData");
		        startActivityForResult(myIntent, GET_VyberTeacher);
           }
        });
		
		// The start-hour picker gets KEY_POZICE "0", whereas the end-hour picker below gets the
		// current start hour in the same extra.
		polozkaTime.time1.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(KEY_TIME, polozkaTime.time1.getData());
		    	myIntent.putExtra(KEY_POZICE, "0");
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_VyberHodiny");
		        startActivityForResult(myIntent, GET_VyberHod1);
           }
        });
		
		polozkaTime.time3.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(KEY_TIME, polozkaTime.time3.getData());
		    	myIntent.putExtra(KEY_POZICE, polozkaTime.time1.getData());
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_VyberHodiny");
		        startActivityForResult(myIntent, GET_VyberHod2);
           }
        });
		
		// The minute pickers get only the current minute text.
		polozkaTime.time2.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(KEY_TIME, polozkaTime.time2.getData());
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_VyberMinuty");
		        startActivityForResult(myIntent, GET_VyberMin1);
           }
        });
		
		polozkaTime.time4.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(KEY_TIME, polozkaTime.time4.getData());
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_VyberMinuty");
		        startActivityForResult(myIntent, GET_VyberMin2);
           }
        });
		
		// The range picker gets the start and end minutes as opened; its answer replaces all four
		// time fields at once through polozkaTime.setData.
		polozkaTime.tlacitko.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(KEY_DATA_TIME_OD, HODNOTA_TIME_FROM);
		    	myIntent.putExtra(KEY_DATA_TIME_DO, HODNOTA_TIME_TO);
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_zmenabunky.R_VyberDataTime");
		        startActivityForResult(myIntent, GET_VyberTime);
           }
        });
		
		// This picker receives the background colour as a decimal string, while the list picker
		// below receives it as an int under the same key.
		tlacitkoBG.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(R_VyberBarvu.KEY_BARVA_BG, String.valueOf(tlacitkoBG.getBarva()));
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.colordialog.R_VyberBarvu");
		        startActivityForResult(myIntent, GET_VyberBarvu_BG);
           }
        });
		// There is no picker for the text colour: each click flips getCerna between 0 and 1, since
		// (0+1)%2 = 1 and (1+1)%2 = 0.
		tlacitkoFG.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	int cerna = (tlacitkoFG.getCerna() + 1) % 2;
		    	tlacitkoFG.setCerna(cerna);
            }
         });
		
		tlacitkoBarva.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent myIntent = new Intent();
		    	myIntent.putExtra(R_VyberBarvu.KEY_BARVA_BG, tlacitkoBG.getBarva());
		        myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.colordialog.R_VyberBarvy");
		        startActivityForResult(myIntent, GET_VyberBarvu);
           }
        });
		
    }
    
    
    /**
     * Leaves without saving. If every edited value still equals its HODNOTA_* original, it
     * finishes at once with KEY_ZMENA_BUNKY "0"; otherwise it asks first, and Yes returns the same
     * result. Times are compared as hours*60 + minutes, so fields "08" and "15" match an original
     * 495.
     */
    private void tlacitkoUndo() {
    	boolean zmena = false;
    	// The typed text reaches getData only through nastavHodnoty, as for Save.
    	nastavHodnoty();
    	// A mismatch at any level of these nested checks sets zmena; only the innermost branch,
    	// reached when all eleven values match, finishes without asking.
    	if (HODNOTA_DEN == polozkaSpinner.getDen()) {
    		if (HODNOTA_TIME_FROM == (Integer.parseInt(polozkaTime.time1.getData())*60 + Integer.parseInt(polozkaTime.time2.getData()))) {
    			if (HODNOTA_TIME_TO == (Integer.parseInt(polozkaTime.time3.getData())*60 + Integer.parseInt(polozkaTime.time4.getData()))) {
    		    	if (HODNOTA_FORM.compareTo(polozky.polozkaForm.getData()) == 0) {
    		    		if (HODNOTA_GROUP.compareTo(polozky.polozkaGroup.getData()) == 0) {
    			    		if (HODNOTA_SUBJECT.compareTo(polozky.polozkaSubject.getData()) == 0) {
    	    					if (HODNOTA_ROOM.compareTo(polozky.polozkaRoom.getData()) == 0) {
    	    						if (HODNOTA_NAME.compareTo(polozky.polozkaName.getData()) == 0) {
    	    							if (HODNOTA_TEACHER.compareTo(polozky.polozkaTeacher.getData()) == 0) {
    	    								if (HODNOTA_BARVA_BG == tlacitkoBG.getBarva()) {
    	    									if (HODNOTA_BARVA_FG == tlacitkoFG.getCerna()) {
    	    			    						Intent intent = new Intent();
    		    						            intent.putExtra(School.KEY_ZMENA_BUNKY, "0");
    		    						            setResult(RESULT_OK, intent);
    		    			            			finish();
    		    						        } else {
    			    						    	zmena = true;
    			    						    }
    	    			    				} else {
    		    				    			zmena = true;
    		    				    		}
    	    					    	} else {
    				    			    	zmena = true;
    				    			    }
    			    			    } else {
    			    			    	zmena = true;
    			    			    }
    		    			    } else {
    				    	    	zmena = true;
    				    	    }
    		    	    	} else {
    			    	    	zmena = true;
    			    	    }
    		    	    } else {
    		    	    	zmena = true;
    		    	    }
    			    } else {
    			    	zmena = true;
    			    }
    		    } else {
        	    	zmena = true;
        	    }
    	    } else {
    	    	zmena = true;
    	    }
    	} else {
    		zmena = true;
    	}
    	// No on this dialog only cancels it, so the activity stays open with the edits intact.
    	if (zmena) {
    		//potvrzeni zahozeni zmen
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(this.getResources().getString(R.string.are_you_sure_you_want_to_leave_without_saving));
            builder.setIcon(this.getResources().getDrawable(R.drawable.i32_help));
            builder.setTitle(this.getResources().getString(R.string.leave));
            builder.setCancelable(true);
            builder.setPositiveButton(this.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int id) {
            		Intent intent = new Intent();
            		intent.putExtra(School.KEY_ZMENA_BUNKY, "0");
            		setResult(RESULT_OK, intent);
            		finish();
                }
            });
            builder.setNegativeButton(this.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int id) {
                	dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
    	}
    	
    }
    
    
    /**
     * Asks before deleting the row keyed by the opened day and start minute. The message names the
     * day through GlobalniData.nazvy_dnu, so HODNOTA_DEN must be a valid index into that array,
     * and shows the formatted time range.
     */
    private void tlacitkoDelete() {
    	//zeptat se na potvrzeni
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	String hlaseni = new StringBuffer(this.getResources().getString(R.string.are_you_sure_you_want_to_delete_this_hour)).toString();
    	hlaseni = new StringBuffer(hlaseni).append("\n").toString();
    	hlaseni = new StringBuffer(hlaseni).append(GlobalniData.nazvy_dnu[HODNOTA_DEN]).append(" ").toString();
    	hlaseni = new StringBuffer(hlaseni).append(Formatovani.formatujCas(HODNOTA_TIME_FROM, am_pm)).append(" - ").append(Formatovani.formatujCas(HODNOTA_TIME_TO, am_pm)).toString();
    	builder.setMessage(hlaseni);
        builder.setIcon(this.getResources().getDrawable(R.drawable.i32_error));
        builder.setTitle(this.getResources().getString(R.string.delete2));
        builder.setCancelable(true);
        builder.setPositiveButton(this.getResources().getString(R.string.yes),         new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		// The delete runs on a new adapter that is opened and closed inside the Yes
        		// handler.
        		mDbHelper = new R_SchoolDbAdapter(R_ZmenaBunky.this);
    			mDbHelper.open();
            	int vysledek = mDbHelper.smazBunku(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD,
            			HODNOTA_DEN, HODNOTA_TIME_FROM);
                mDbHelper.close();
                // A zero row count only shows a toast; the activity still finishes with result
                // "1".
                if (vysledek == 0) {
                	Toast.makeText(R_ZmenaBunky.this, 
                			R_ZmenaBunky.this.getResources().getString(R.string.cell_was_not_deleted),
                			Toast.LENGTH_SHORT).show();
                }
                Intent intent = new Intent();
    			intent.putExtra(School.KEY_NOVA_BUNKA_DEN, HODNOTA_DEN);
    			// The returned start is the minute value times 60, so 495 is sent as 29700, the
    			// same scaling vytoritBunku uses.
    			intent.putExtra(School.KEY_NOVA_BUNKA_CAS, (HODNOTA_TIME_FROM*60));
    			intent.putExtra(School.KEY_ZMENA_BUNKY, "1");
    			setResult(RESULT_OK, intent);
    			finish();
            }
        });
        builder.setNegativeButton(this.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
            	dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    	    	
    }
    
    
    /**
     * Validates and stores the edits. For a taught cell whose day, start and end are unchanged, it
     * updates the row in place and redraws the on-screen cell (result "2"). Every other case goes
     * down the create path: it checks the range, finds overlapping rows and, after confirmation,
     * deletes them before vytoritBunku inserts the new cell (result "3").
     */
    private void tlacitkoSave() {
    	// nastavHodnoty must run first, because it copies the typed text into each field's data,
    	// which getData reads below.
    	boolean prazdne = nastavHodnoty();
    	// When every required visible field is empty, nothing is written and the activity stays
    	// open.
    	if (prazdne) {
    		Toast.makeText(this, "Žádná hodnota", Toast.LENGTH_SHORT).show();
    	
    	} else {
    		//projit zadana data
    		boolean zmena = false;
    		den = polozkaSpinner.getDen();	
    		// For example, fields "08","15" and "09","00" give cas1 = 495 and cas2 = 540.
    		cas1 = Integer.parseInt(polozkaTime.time1.getData())*60 + Integer.parseInt(polozkaTime.time2.getData());
    		cas2 = Integer.parseInt(polozkaTime.time3.getData())*60 + Integer.parseInt(polozkaTime.time4.getData());
    		if (GlobalniData.aktualniBunka != null ) {
    			// A cell whose getUci_se is false is never updated in place, even when day and
    			// times match, so its values go down the create path.
    			if (GlobalniData.aktualniBunka.getUci_se() && HODNOTA_DEN == den) {
    				if (HODNOTA_TIME_FROM == cas1) {
    					if (HODNOTA_TIME_TO == cas2) {
    						//ulozit do becka
    						mDbHelper = new R_SchoolDbAdapter(this);
    						mDbHelper.open();
    						// zmenBunku takes form, group, subject, room, name, teacher in that
    						// order, while vytvorBunku takes name first; keep each call matched to
    						// its own parameter order.
    						boolean vysledek = mDbHelper.zmenBunku(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, 
	        							HODNOTA_DEN, HODNOTA_TIME_FROM, 
	        							polozky.polozkaForm.getData(), polozky.polozkaGroup.getData(), polozky.polozkaSubject.getData(), 
	        							polozky.polozkaRoom.getData(), polozky.polozkaName.getData(), polozky.polozkaTeacher.getData(), 
	        							tlacitkoBG.getBarva(), tlacitkoFG.getCerna());
	        					mDbHelper.close();
	        					// A failed update only shows a toast; the on-screen cell is still
	        					// redrawn and result "2" is still returned.
	        					if (!vysledek) {
	        						Toast.makeText(this, this.getResources().getString(R.string.cell_was_not_changed), Toast.LENGTH_SHORT).show();
	        					}
    							// The label depends on GlobalniData.TYPE: 0 shows form and room, 1
    							// subject and room, 2 form and teacher. Any other value leaves the
    							// text as it was, though the colour below still changes.
    							switch (GlobalniData.TYPE){
        	        				case 0:
        	        					GlobalniData.aktualniBunka.napisText(polozky.polozkaForm.getData()+
        	        							" "+polozky.polozkaRoom.getData(), GlobalniData.aktualniBunka.getDelka(), tlacitkoFG.getCerna());
        	        					break;
        	        				case 1:
        	        					GlobalniData.aktualniBunka.napisText(polozky.polozkaSubject.getData()+
        	        							" "+polozky.polozkaRoom.getData(), GlobalniData.aktualniBunka.getDelka(), tlacitkoFG.getCerna());
        	        					break;
        	        				case 2:
        	        					GlobalniData.aktualniBunka.napisText(polozky.polozkaForm.getData()+
        	        							" "+polozky.polozkaTeacher.getData(), GlobalniData.aktualniBunka.getDelka(), tlacitkoFG.getCerna());
        	        					break;
    							}
    							GlobalniData.aktualniBunka.setBackgroundColor(tlacitkoBG.getBarva());	
    							
    							Intent intent = new Intent();
    							intent.putExtra(School.KEY_ZMENA_BUNKY, "2");
    							setResult(RESULT_OK, intent);
    		    		        finish();
    						
    					} else {
    						zmena = true;
    					}
    				} else {
    					zmena = true;
    				}
    			} else {
    				zmena = true;
    			}
    		} else {
    			zmena = true;
    		}
    		
    		if (zmena) {
    			//testovani pravdepodobnosti
    			boolean vse_v_poradku = true;
    			// An end that is not after the start, such as 540 to 495 or 495 to 495, only shows
    			// a notice; nothing is written and the activity stays open.
    			if (cas1 >= cas2)  {
    				vse_v_poradku = false;
    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    				builder.setMessage(this.getResources().getString(R.string.change_the_order_of_time));
    				builder.setIcon(this.getResources().getDrawable(R.drawable.i32_notice));
    				builder.setTitle(this.getResources().getString(R.string.info));
    				builder.setCancelable(true);
    				builder.setPositiveButton(this.getResources().getString(R.string.yes),
    						new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    						dialog.cancel();
    					}
    				});
    				builder.create().show();
    			}
    			
    			if (vse_v_poradku) {
    				mDbHelper = new R_SchoolDbAdapter(this);
    				mDbHelper.open();
    				// This first query only counts the rows; its cursor and adapter are closed
    				// before the count is used.
    				Cursor cursorBunka = mDbHelper.najdiBunku(GlobalniData.VYBRANY_UCITEL,
    						GlobalniData.EVEN_ODD, den, cas1, cas2);
    				pocet_bunek = cursorBunka.getCount();
    				cursorBunka.close();
    				mDbHelper.close();
    				if (pocet_bunek > 0) {
    					// The same adapter is reopened and the query repeated to build the message
    					// listing the rows.
    					mDbHelper.open();
    					cursorBunka = mDbHelper.najdiBunku(GlobalniData.VYBRANY_UCITEL,
    							GlobalniData.EVEN_ODD, den, cas1, cas2);
                		//zeptat se na potvrzeni smazani vsech prekryvajicich se hodin
                		String hlaseni;
                		if (pocet_bunek > 1) {
                			hlaseni = new StringBuffer(this.getResources().getString(R.string.cells)).append("\n").toString();
                        } else {
                        	hlaseni = new StringBuffer(this.getResources().getString(R.string.cell)).append("\n").toString();
                        }
    					// A new cursor starts before the first row, so moveToNext visits every
    					// row; each one adds its start and end time from columns 0 and 1 and its
    					// column 2 text.
    					while (cursorBunka.moveToNext()) {
                    		hlaseni = new StringBuffer(hlaseni).append(Formatovani.formatujCas(cursorBunka.getInt(0), am_pm)).append(" - ").append(Formatovani.formatujCas(cursorBunka.getInt(1), am_pm)).append(" ").toString();
                    		hlaseni = new StringBuffer(hlaseni).append(cursorBunka.getString(2)).append("\n").toString();
                        }
    					if (pocet_bunek > 1) {
    						hlaseni = new StringBuffer(hlaseni).append(this.getResources().getString(R.string.will_be_changed2)).toString();
    						hlaseni = new StringBuffer(hlaseni).append("\n").toString();
    						hlaseni = new StringBuffer(hlaseni).append(this.getResources().getString(R.string.are_you_sure_you_want_to_change_these_cells)).toString();
    					} else {
    						hlaseni = new StringBuffer(hlaseni).append(this.getResources().getString(R.string.will_be_changed)).toString(); 
    						hlaseni = new StringBuffer(hlaseni).append("\n").toString(); 
    						hlaseni = new StringBuffer(hlaseni).append(this.getResources().getString(R.string.are_you_sure_you_want_to_change_this_cell)).toString();
    					}
    					// Cursor and adapter are closed before the dialog shows, because the Yes
    					// handler opens its own adapter.
    					cursorBunka.close();
    					mDbHelper.close();
    					
                		AlertDialog.Builder builder = new AlertDialog.Builder(this);
                		builder.setMessage(hlaseni);
                		builder.setIcon(this.getResources().getDrawable(R.drawable.i32_error));
                		builder.setTitle(this.getResources().getString(R.string.change));
                		builder.setCancelable(true);
                		builder.setPositiveButton(this.getResources().getString(R.string.yes),
                				new DialogInterface.OnClickListener() {
                			// Yes deletes the overlapping rows and then creates the new cell; No
                			// leaves the form open for further edits.
                			public void onClick(DialogInterface dialog, int id) {
                				smazatKolidujiciBunky();
                			}
                		});
                		builder.setNegativeButton(this.getResources().getString(R.string.no),
                				new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int id) {
                				dialog.cancel();
                			}
                		});
                		builder.create().show();                    		
                		
    				} else {
    					// With no overlapping row, the cell is created at once without a dialog.
    					vytoritBunku();
    				}
    			}
    		}
    	}
    }
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// RESULT_CANCELED leaves the field untouched; the intent is only read for other codes.
		switch(requestCode) {
	       case GET_VyberDen:
	             if (resultCode == RESULT_CANCELED) {
	             } else {
	            	// If the day extra is missing, the day falls back to 1.
	            	polozkaSpinner.setDen(intent.getIntExtra(KEY_DEN, 1));
	             }
	             break;
	       case GET_VyberForm:
	    	     if (resultCode == RESULT_CANCELED) {
	 
	              } else {
	            	polozky.polozkaForm.setData(intent.getStringExtra(KEY_DATA));
	            	// Focus goes to the edit field just filled, so the chosen text can be adjusted
	            	// by hand before saving.
	            	polozky.polozkaForm.hodnota.requestFocus();
	              }
	             break;
	       case GET_VyberGroup:
	    	     if (resultCode == RESULT_CANCELED) {
	  
	              } else {
	            	polozky.polozkaGroup.setData(intent.getStringExtra(KEY_DATA));
	            	polozky.polozkaGroup.hodnota.requestFocus();
	              }
	             break;
	       case GET_VyberSubject:
	    	     if (resultCode == RESULT_CANCELED) {

	              } else {
	            	polozky.polozkaSubject.setData(intent.getStringExtra(KEY_DATA));
	            	polozky.polozkaSubject.hodnota.requestFocus();
	              }
	             break;
	       case GET_VyberRoom:
	    	     if (resultCode == RESULT_CANCELED) {

	              } else {
	            	polozky.polozkaRoom.setData(intent.getStringExtra(KEY_DATA));
	            	polozky.polozkaRoom.hodnota.requestFocus();
	              }
	             break;
	       case GET_VyberName:
	    	     if (resultCode == RESULT_CANCELED) {

	              } else {
	            	polozky.polozkaName.setData(intent.getStringExtra(KEY_DATA));
	            	polozky.polozkaName.hodnota.requestFocus();
	              }
	             break;
	       case GET_VyberTeacher:
	    	     if (resultCode == RESULT_CANCELED) {

	              } else {
	            	polozky.polozkaTeacher.setData(intent.getStringExtra(KEY_DATA));
	            	polozky.polozkaTeacher.hodnota.requestFocus();
	              }
	             break;
	       case GET_VyberHod1:
	    	   if (resultCode == RESULT_CANCELED) {

	              } else {
	            	// Hours are padded to two digits, so 7 becomes "07" while 14 stays "14"; focus
	            	// then moves to the start-minute field.
	            	int docpozice = intent.getIntExtra(KEY_TIME, 0);
	            	if (docpozice < 10 ) {
	            		polozkaTime.time1.setData("0"+String.valueOf(docpozice));
	            	} else {
	            		polozkaTime.time1.setData(String.valueOf(docpozice));
	            	}
	            	polozkaTime.time2.requestFocus();
	              }
	             break;
	       case GET_VyberMin1:
	    	   if (resultCode == RESULT_CANCELED) {

	              } else {
	            	int docpozice = intent.getIntExtra(KEY_TIME, 0);
	            	// A value above 60 has 100 taken off before padding, so 145 becomes 45 and 105
	            	// becomes 5, shown as "05"; 60 itself is kept as it is.
	            	if (docpozice > 60) {
	            		docpozice = docpozice - 100;
	            	}
	            	if (docpozice < 10 ) {
	            		polozkaTime.time2.setData("0"+String.valueOf(docpozice));
	            	} else {
	            		polozkaTime.time2.setData(String.valueOf(docpozice));
	            	}
	            	polozkaTime.time3.requestFocus();
	              }
	             break;
	       case GET_VyberHod2:
	    	   if (resultCode == RESULT_CANCELED) {

	              } else {
	            	int docpozice = intent.getIntExtra(KEY_TIME, 0);
	            	if (docpozice < 10 ) {
	            		polozkaTime.time3.setData("0"+String.valueOf(docpozice));
	            	} else {
	            		polozkaTime.time3.setData(String.valueOf(docpozice));
	            	}
	            	polozkaTime.time4.requestFocus();
	              }
	             break;
	       case GET_VyberMin2:
	    	   if (resultCode == RESULT_CANCELED) {

	              } else {
	            	int docpozice = intent.getIntExtra(KEY_TIME, 0);
	            	if (docpozice > 60) {
	            		docpozice = docpozice - 100;
	            	}
	            	if (docpozice < 10 ) {
	            		polozkaTime.time4.setData("0"+String.valueOf(docpozice));
	            	} else {
	            		polozkaTime.time4.setData(String.valueOf(docpozice));
	            	}
	            	// After the end minute, focus goes to the range button, ending the chain
	            	// time1, time2, time3, time4.
	            	polozkaTime.tlacitko.requestFocus();
	              }
	             break;
	       case GET_VyberTime:
	    	   if (resultCode == RESULT_CANCELED) {

	              } else {
	            	// Missing extras fall back to 0 for the start and 2700 for the end.
	            	polozkaTime.setData(intent.getIntExtra(KEY_DATA_TIME_OD, 0), intent.getIntExtra(KEY_DATA_TIME_DO, 2700));
	              }
	             break;
	       case GET_VyberBarvu_BG:
	    	   if (resultCode == RESULT_CANCELED) {

	              } else {
	            	
	            	// The background picker returns both colours as ints; a missing text-colour
	            	// extra defaults to 1.
	            	int barva = intent.getIntExtra(R_VyberBarvu.KEY_BARVA_BG, 0);
	            	tlacitkoBG.setBarva(barva);
	            	lajoutHlavni.setBackgroundColor(barva);
	            	barva = intent.getIntExtra(R_VyberBarvu.KEY_BARVA_FG, 1);
	            	tlacitkoFG.setCerna(barva);
	              }
	             break;
	       case GET_VyberBarvu:
	    	   if (resultCode == RESULT_CANCELED) {

	              } else {
	            	
	            	// The list picker returns colours as decimal strings, and both extras must be
	            	// present, since Long.parseLong throws on null. Parsing as a long lets values
	            	// above Integer.MAX_VALUE through, and the cast keeps the low 32 bits, so
	            	// "4294901760" becomes -65536.
	            	int barva = (int) Long.parseLong(intent.getStringExtra(R_VyberBarvu.KEY_BARVA_BG));
	            	tlacitkoBG.setBarva(barva);
	            	lajoutHlavni.setBackgroundColor(barva);
	            	barva = (int) Long.parseLong(intent.getStringExtra(R_VyberBarvu.KEY_BARVA_FG));
	            	tlacitkoFG.setCerna(barva);
	              }
	             break;
	       }
	 }


    /**
     * Minute part of a minute count, padded to two digits: 495 % 60 = 15 gives "15", and 485 gives
     * "05".
     */
    private String dejMinuty(int minuty) {
    	int i = minuty % 60; //modulo
    	String vysledek = String.valueOf(i);
    	if (i < 10) {
    		vysledek = "0" + vysledek;
    	}
    	return vysledek;
    }
    
    
    /**
     * Whole hours of a minute count, padded to two digits: 495 / 60 = 8 gives "08", and 1440 gives
     * "24".
     */
    private String dejHodiny(int minuty) {
    	int i = (minuty / 60); //cele
    	String vysledek = String.valueOf(i);
    	if (i < 10) {
    		vysledek = "0" + vysledek;
    	}
    	return vysledek;
    }
    
    
    /**
     * Runs from the overlap dialog. It deletes the rows for den and the range cas1 to cas2 through
     * smazBunky, then always goes on to create the new cell.
     */
    private void smazatKolidujiciBunky() {
    	//smazat v databasi a nasledne tuto bunku vytvorit
		mDbHelper = new R_SchoolDbAdapter(this);
		mDbHelper.open();
    	int vysledek = mDbHelper.smazBunky(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, 
				den, cas1, cas2);
		mDbHelper.close();
    	// The toast appears only when nothing was deleted, so the count it shows is always 0;
    	// creation goes ahead either way.
    	if (vysledek == 0) {
    		Toast.makeText(this, 
    				this.getResources().getString(R.string.number_of_deleted_cells) + " " +
    				String.valueOf(vysledek), Toast.LENGTH_SHORT).show();
    	}
    	vytoritBunku();
    }
    
    
    /**
     * Inserts a cell built from den, cas1, cas2 and the current field data and colours, so it
     * relies on tlacitkoSave having set those three fields. It then finishes with result "3", the
     * day, and cas1*60, so 495 is sent as 29700.
     */
    private void vytoritBunku() {
    	//vlozeni do db
    	mDbHelper = new R_SchoolDbAdapter(this);
		mDbHelper.open();
		mDbHelper.vytvorBunku(GlobalniData.VYBRANY_UCITEL, 
							GlobalniData.EVEN_ODD, den, cas1, cas2, 
							polozky.polozkaName.getData(), polozky.polozkaForm.getData(), 
							polozky.polozkaGroup.getData(), polozky.polozkaSubject.getData(), 
							polozky.polozkaRoom.getData(), polozky.polozkaTeacher.getData(), 
							tlacitkoBG.getBarva(), tlacitkoFG.getCerna());
		mDbHelper.close();
		Intent intent = new Intent();
		intent.putExtra(School.KEY_NOVA_BUNKA_DEN, den);
		intent.putExtra(School.KEY_NOVA_BUNKA_CAS, (cas1*60));
		intent.putExtra(School.KEY_ZMENA_BUNKY, "3");
		setResult(RESULT_OK, intent);
		finish();
    }
    
    
    /**
     * nastavi hodnoty editovanych policek a vraci, zda jsou vsechna povinna policka prazdna
     */
    private boolean nastavHodnoty() {
    	// Only visible fields are read: a hidden field keeps its earlier data and does not count,
    	// so when none of the counted fields is visible the result is true.
    	boolean prazdne = true;
		if (polozky.polozkaForm.getVisibility() == View.VISIBLE) {
			polozky.polozkaForm.setData(polozky.polozkaForm.hodnota.getText().toString());
			if (polozky.polozkaForm.getData().compareTo("") != 0) {
				prazdne = false;
			}
		} 
		if (polozky.polozkaGroup.getVisibility() == View.VISIBLE) {
			polozky.polozkaGroup.setData(polozky.polozkaGroup.hodnota.getText().toString());
			if (polozky.polozkaGroup.getData().compareTo("") != 0) {
				prazdne = false;
			}
		} 
		if (polozky.polozkaSubject.getVisibility() == View.VISIBLE) {
			polozky.polozkaSubject.setData(polozky.polozkaSubject.hodnota.getText().toString());
			if (polozky.polozkaSubject.getData().compareTo("") != 0) {
				prazdne = false;
			}
		} 
		if (polozky.polozkaRoom.getVisibility() == View.VISIBLE) {
			polozky.polozkaRoom.setData(polozky.polozkaRoom.hodnota.getText().toString());
			if (polozky.polozkaRoom.getData().compareTo("") != 0) {
				prazdne = false;
			}
		} 
		// The name is copied but never clears the empty flag, so a cell with only a name counts as
		// empty and Save refuses it.
		if (polozky.polozkaName.getVisibility() == View.VISIBLE) {
			polozky.polozkaName.setData(polozky.polozkaName.hodnota.getText().toString());
			//jmeno nemusi byt vyplneno
		} 
		if (polozky.polozkaTeacher.getVisibility() == View.VISIBLE) {
			polozky.polozkaTeacher.setData(polozky.polozkaTeacher.hodnota.getText().toString());
			if (polozky.polozkaTeacher.getData().compareTo("") != 0) {
				prazdne = false;
			}
		} 
		return prazdne;
	}
    
}
