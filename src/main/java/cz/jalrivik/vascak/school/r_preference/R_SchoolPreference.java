/*
 * Edits one timetable's properties on a preference screen and reports every edit back to the
 * caller as an activity result. onCreate copies the caller's string extras into shared preferences
 * and paints the two colour preferences. onResume then refreshes titles and summaries through
 * nacistHodnoty and starts listening for changes. Each change, and each colour or image returned
 * by the two picker activities, updates the matching field and calls zapisZmenuIntent, which
 * rebuilds the whole result from the fields. Fields not edited since onCreate go out as they
 * stand, so TYPE, WHAT, PAGE, IMAGE and FAVORITE stay null until the user changes them.
 */
package cz.jalrivik.vascak.school.r_preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import cz.jalrivik.vascak.school.colordialog.R_VyberBarvu;
import cz.jalrivik.vascak.school.r_soubory.R_Manager_Internal;
import cz.jalrivik.vascak.utility.FormatovaniBarvy;

public class R_SchoolPreference extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

  // KLICE OPREFERENCE //////////////////////////////////////////////////////////////  
  public final static String KEY_VYBRANY = "vybrany";
  public final static String KEY_TYDEN = "tyden";
  public final static String KEY_TYPE = "type"; //LIST
  public final static String KEY_WHAT = "what"; //NAME
  public final static String KEY_PAGE = "page"; //WEB
  public final static String KEY_COLOR = "color"; //COLOR
  public final static String KEY_COLORFG = "colorFG"; //COLORFG 
  public final static String KEY_IMAGE = "image"; //IMAGE
  public final static String KEY_FAVORITE = "favorite"; //FAVORITE
  
  // PREFERENCE /////////////////////////////////////////////////////////////////////
  private ListPreference prefType;
  private EditTextPreference prefWhat;
  private EditTextPreference prefPage; 
  private PreferenceColorText prefColor;  
  private PreferenceButtonBarvaFG prefColorFG;
  private PreferenceImage prefImage; 
  private CheckBoxPreference prefFavorite; 
  
  // ZADANA HODNOTA INTENTU /////////////////////////////////////////////////////////
  private int VYBRANY=0;
  private int TYDEN=0;
  private String TYPE=null;
  private String WHAT=null; 
  private String PAGE=null; 
  private String BARVA=null;
  private String BARVA_FG=null;  
  private String IMAGE=null; 
  private String FAVORITE=null; 
  
  // KOMUNIKACE EXTERNI TRIDY
  private static final int GET_VyberBarvu_BG = 11;
  private static final int GET_VyberObrazek = 12;
  
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    addPreferencesFromResource(cz.jalrivik.vascak.school.R.xml.preferences);  
    final PreferenceScreen prefSet = getPreferenceScreen();
    prefType = (ListPreference) prefSet.findPreference(KEY_TYPE);
    prefWhat = (EditTextPreference) prefSet.findPreference(KEY_WHAT);
    prefPage = (EditTextPreference) prefSet.findPreference(KEY_PAGE); 
    // The casts require the XML entries under these keys to be of these classes, otherwise
    // onCreate throws ClassCastException here.
    prefColor = (PreferenceColorText) findPreference(KEY_COLOR);
    prefColorFG = (PreferenceButtonBarvaFG) findPreference(KEY_COLORFG);
    prefImage = (PreferenceImage) findPreference(KEY_IMAGE);
    prefFavorite = (CheckBoxPreference) findPreference(KEY_FAVORITE);
    
    // NACTENI PARAMETRU - INTENT /////////////////////////////////////////////////////////////////// 
    final Bundle extras = getIntent().getExtras();
    // Every extra is read as a string: a missing or non-numeric VYBRANY, TYDEN, COLOR or COLORFG
    // makes the parse throw, and a missing image or favourite extra fails at compareTo.
    VYBRANY=Integer.valueOf(extras.getString(KEY_VYBRANY));
    if (VYBRANY==0) setTitle(getResources().getString(cz.jalrivik.vascak.school.R.string.new_timetable)); //Nove
    else setTitle(new StringBuffer(getResources().getString(cz.jalrivik.vascak.school.R.string.properties)).append(" - ").append(extras.getString(KEY_WHAT)).toString()); //Informace o ...       
    TYDEN=Integer.valueOf(extras.getString(KEY_TYDEN)); 
    
    // These writes happen before onResume registers the listener, so they fire no
    // onSharedPreferenceChanged and set no result.
    SharedPreferences.Editor editor = prefType.getEditor(); //TYPE
    editor.putString(KEY_TYPE, extras.getString(KEY_TYPE));
    editor.commit();
    editor = prefWhat.getEditor(); //WHAT
    editor.putString(KEY_WHAT, extras.getString(KEY_WHAT));
    editor.commit();
    editor = prefPage.getEditor(); //PAGE
    editor.putString(KEY_PAGE, extras.getString(KEY_PAGE));
    editor.commit();
    BARVA=extras.getString(KEY_COLOR); //COLOR
    editor = prefColor.getEditor();
    editor.putInt(KEY_COLOR,Integer.parseInt(BARVA));
    editor.commit();
    BARVA_FG=extras.getString(KEY_COLORFG); //COLORFG
    editor = prefColorFG.getEditor();
    editor.putInt(KEY_COLORFG,Integer.parseInt(BARVA_FG));
    editor.commit();
    editor = prefImage.getEditor(); //IMAGE
    String sObrazek=extras.getString(KEY_IMAGE);
    // An empty image extra is replaced by a default drawable name, which is stored and shown; the
    // IMAGE field itself stays null until the image picker returns.
    if (sObrazek.compareTo("")==0) sObrazek="R.drawable.i48_ucitel_1"; //NEMA NASTAVENY OBRAZEK
    editor.putString(KEY_IMAGE,sObrazek);
    editor.commit();
    editor = prefFavorite.getEditor(); //FAVORITE
    // Only the exact string "1" counts as favourite; "0" or any other text is stored as false.
    if (extras.getString(KEY_FAVORITE).compareTo("1")==0) editor.putBoolean(KEY_FAVORITE,true);
    else editor.putBoolean(KEY_FAVORITE,false);
    editor.commit();    
    
    //NASTAVENI BARVY - BARVEDITTEXTPREFERENCE //////
    prefColor.nastavBarvuPisma(Integer.parseInt(BARVA_FG)); //nastav barvu pisma
    prefColor.updatePreference(Integer.parseInt(BARVA)); //update 
    
    //NASTAVENI BARVY - BARVEDITFOREGROUND ///
    prefColorFG.nastavBarvuPozadi(Integer.parseInt(BARVA)); //nastav barvu pozadi
    prefColorFG.updatePreference(Integer.parseInt(BARVA_FG)); //update
    
    prefColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      public boolean onPreferenceClick(Preference preference) {
        // zjisti aktualni barvu z preferenci
        SharedPreferences custom_prefs = prefColor.getSharedPreferences();
        int myRGBBG = custom_prefs.getInt(KEY_COLOR,Color.DKGRAY);
        // POPUSTIT AKTIVITU
        Intent myIntent = new Intent();
        myIntent.putExtra(R_VyberBarvu.KEY_BARVA_BG, String.valueOf(myRGBBG));  
		    myIntent.setClassName("cz.jalrivik.vascak.school","cz.jalrivik.vascak.school.colordialog.R_VyberBarvu");
		    startActivityForResult(myIntent, GET_VyberBarvu_BG);
		    return true;                  
      } 
    });  
    
    prefImage.updatePreference(sObrazek);
    prefImage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      public boolean onPreferenceClick(Preference preference) {
        // POPUSTIT AKTIVITU         
        Intent myIntent = new Intent();         
		    // The image manager is started with no extras; its choice comes back under
		    // R_Manager_Internal.KEY_IMAGE.
		    myIntent.setClassName("cz.jalrivik.vascak.school","cz.jalrivik.vascak.school.r_soubory.R_Manager_Internal");
		    startActivityForResult(myIntent, GET_VyberObrazek);
		    return true;                  
      } 
    });
  }
  
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
	super.onActivityResult(requestCode, resultCode, intent);
	int Barva=0, FG=0;
	// Any result code other than RESULT_CANCELED counts as a choice; a reply without the colour
	// extra reads as 0.
	switch(requestCode) {
	  case (GET_VyberBarvu_BG): //Barva
        if(resultCode != RESULT_CANCELED) {
	      Barva = intent.getIntExtra(R_VyberBarvu.KEY_BARVA_BG, 0);
	      // Choosing a background also replaces the foreground with the colour dejCernouBilouBarvu
	      // derives from it, so an earlier foreground choice is overwritten; both fields and both
	      // preferences change before the result is rebuilt.
	      FG = FormatovaniBarvy.dejCernouBilouBarvu(Barva); //nastav foreground	      
          BARVA_FG=String.valueOf(FG);
          prefColor.nastavBarvuPisma(FG); //nastav barvu pisma
          prefColor.updatePreference(Barva); //update
          prefColorFG.updatePreference(FG); //update
          prefColorFG.nastavBarvuPozadi(Barva); //nastav barvu pozadi
          BARVA=String.valueOf(Barva);
          zapisZmenuIntent();          
	    }
	    break;
	  case (GET_VyberObrazek): //Obrazek      
        if(resultCode != RESULT_CANCELED) {
          final String sObrazek=intent.getStringExtra(R_Manager_Internal.KEY_IMAGE); 
          prefImage.updatePreference(sObrazek);
          IMAGE=sObrazek;
          zapisZmenuIntent();           
        }
        break;
	}
  }
  
  /**
   * Rebuilds titles and summaries from stored values. The type is stored as a string index into
   * the timetable_type array, so "2" selects the third entry for the title, the summary and the
   * list selection; an index outside the array throws.
   */
  protected void nacistHodnoty() {
	
    //TYPE **********************************************************************************	  
    SharedPreferences custom_prefs = prefType.getSharedPreferences();
    int cislo = Integer.parseInt(custom_prefs.getString(KEY_TYPE,"0"));    
	prefType.setTitle(getResources().getStringArray(cz.jalrivik.vascak.school.R.array.timetable_type)[cislo]);
    prefType.setSummary(new StringBuffer(getResources().getString(cz.jalrivik.vascak.school.R.string.timetable_was_chosen_for)).append(" \"").append(getResources().getStringArray(cz.jalrivik.vascak.school.R.array.timetable_type)[cislo].toUpperCase()).append("\"").toString());    
    prefType.setValueIndex(cislo);
    
	//WHAT **********************************************************************************    
    custom_prefs = prefWhat.getSharedPreferences();
    String nazev=custom_prefs.getString(KEY_WHAT,getResources().getString(cz.jalrivik.vascak.school.R.string.timetable_name));
    // An empty stored name is shown as the generic name string rather than a blank title.
    if (nazev.compareTo("")==0) nazev=getResources().getString(cz.jalrivik.vascak.school.R.string.name);
    prefWhat.setTitle(nazev);
    prefWhat.setText(custom_prefs.getString(KEY_WHAT,nazev)); //musime
    prefWhat.setSummary(new StringBuffer(getResources().getString(cz.jalrivik.vascak.school.R.string.timetable_name_is)).append(" ").append(nazev).toString());      
    
	//PAGE **********************************************************************************    
    custom_prefs = prefPage.getSharedPreferences();
    nazev=custom_prefs.getString(KEY_PAGE,getResources().getString(cz.jalrivik.vascak.school.R.string.website_address));
    // An empty page is replaced by the no_web_address text, both in the title and in the stored
    // text.
    if (nazev.compareTo("")==0) {nazev=getResources().getString(cz.jalrivik.vascak.school.R.string.no_web_address); prefPage.setText(getResources().getString(cz.jalrivik.vascak.school.R.string.no_web_address));}
    prefPage.setTitle(nazev);
    prefPage.setText(nazev); //musime
	    
    //IMAGE, COLOR A COLOR FG jsou zrovna aktualne zmeneny (dodelano pri INTENTu)
	    
	//FAVORITE **********************************************************************************
	custom_prefs = prefFavorite.getSharedPreferences();
	if (custom_prefs.getBoolean(KEY_FAVORITE,false)) prefFavorite.setChecked(true);
	else prefFavorite.setChecked(false); 
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Listening only between onResume and onPause limits callbacks to when the screen is visible.
    // Changes made while paused are shown by nacistHodnoty on the next resume. It runs before the
    // listener, so what it writes itself (no_web_address into an empty page, the name string into
    // an empty name) sets no result.
    nacistHodnoty(); 
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }
  
  @Override
  protected void onPause() {
   super.onPause();
   getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }
    
  /**
   * Runs only while the screen is resumed. KEY_COLOR and KEY_IMAGE have no branch here;
   * onActivityResult handles those two.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) { 
	// TYPE **********************************************************************************    
    if (key.equals(KEY_TYPE)) {
      Preference pref = findPreference(key);      
      int cislo = Integer.parseInt(sharedPreferences.getString(key,"0"));
      pref.setTitle(getResources().getStringArray(cz.jalrivik.vascak.school.R.array.timetable_type)[cislo]);
      pref.setSummary(new StringBuffer(getResources().getString(cz.jalrivik.vascak.school.R.string.timetable_was_chosen_for)).append(" \"").append(getResources().getStringArray(cz.jalrivik.vascak.school.R.array.timetable_type)[cislo].toUpperCase()).append("\"").toString());
      // TYPE is sent back as the parsed index, so a stored "02" would return as "2".
      TYPE=String.valueOf(cislo);
      zapisZmenuIntent();
    }
    
    // WHAT **********************************************************************************
    if (key.equals(KEY_WHAT)) {
      Preference pref = findPreference(key);
      String nazev = sharedPreferences.getString(key,getResources().getString(cz.jalrivik.vascak.school.R.string.timetable_name));
      if (nazev.compareTo("")==0) nazev=getResources().getString(cz.jalrivik.vascak.school.R.string.name);
      pref.setTitle(nazev);
      pref.setSummary(new StringBuffer(getResources().getString(cz.jalrivik.vascak.school.R.string.timetable_name_is)).append(" ").append(nazev).toString());
      WHAT=nazev;
      zapisZmenuIntent();
      // The window title follows the name as it is edited, keeping the new or properties prefix
      // chosen by VYBRANY.
      if (VYBRANY==0) setTitle(new StringBuffer(getResources().getString(cz.jalrivik.vascak.school.R.string.new_timetable)).append(" - ").append(nazev).toString()); //Nove
      else setTitle(new StringBuffer(getResources().getString(cz.jalrivik.vascak.school.R.string.properties)).append(" - ").append(nazev).toString()); //Informace o ...
    }
   
    // PAGE **********************************************************************************
    if (key.equals(KEY_PAGE)) {
      Preference pref = findPreference(key);
      String nazev = sharedPreferences.getString(key,getResources().getString(cz.jalrivik.vascak.school.R.string.website_address));
      if (nazev.compareTo("")==0) nazev=getResources().getString(cz.jalrivik.vascak.school.R.string.no_web_address);
      pref.setTitle(nazev);
      PAGE=nazev;
      zapisZmenuIntent();
    }
     
    // COLOR FG **********************************************************************************
     if (key.equals(KEY_COLORFG)) {
      // A foreground change only repaints the background preference's text; BARVA is reused
      // unchanged, since it was already parsed in onCreate.
      BARVA_FG=String.valueOf(sharedPreferences.getInt(key,0));
      prefColor.nastavBarvuPisma(Integer.parseInt(BARVA_FG));
      prefColor.updatePreference(Integer.parseInt(BARVA));
      zapisZmenuIntent();
    } 
     
    // FAVORITE **********************************************************************************
     if (key.equals(KEY_FAVORITE)) {
      int cislo=0;
      // Favourite goes back as "1" or "0", the same form onCreate accepts.
      if ( sharedPreferences.getBoolean(key,false)) cislo=1;
      FAVORITE=String.valueOf(cislo);
      zapisZmenuIntent();
     } 
  }
  
  /**
   * Each call replaces the previous result, so the caller receives the state after the last edit;
   * VYBRANY and TYDEN go back as ints, though they arrived as strings.
   */
  private void zapisZmenuIntent() {
    final Intent intent=new Intent();
    intent.putExtra(KEY_VYBRANY, VYBRANY);
    intent.putExtra(KEY_TYDEN, TYDEN);
    intent.putExtra(KEY_TYPE, TYPE); 
    intent.putExtra(KEY_WHAT, WHAT);
    intent.putExtra(KEY_PAGE, PAGE);
    intent.putExtra(KEY_COLOR, BARVA); 
    intent.putExtra(KEY_COLORFG, BARVA_FG); 
    intent.putExtra(KEY_IMAGE,IMAGE); 
    intent.putExtra(KEY_FAVORITE,FAVORITE);
    setResult(RESULT_OK,intent);
  }
}
