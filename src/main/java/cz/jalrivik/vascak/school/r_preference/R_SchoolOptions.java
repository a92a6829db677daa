/*
 * Shows the settings screen built from the options XML and keeps each preference's summary in step
 * with its stored value. It also lets the user pick which launcher activity stands in for
 * schedules and assessment. Picking runs through a separate chooser activity started for a result,
 * and onActivityResult turns the returned class name into a summary through a launcher lookup.
 * onResume registers the shared-preference listener and onPause unregisters it, so summaries
 * refresh only while the screen is shown. Display-relevant changes, and every pause, set RESULT_OK
 * with the redraw extra so the caller can repaint.
 */
package cz.jalrivik.vascak.school.r_preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.utility.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// - Aktivita s nastavenim parametru (Options)
// - Aktivita muze byt spustena s parametrem Extras
// RUN - "schedules" spusti vyber pro Rozvrhy, "assessment" spusti vyber pro Hodnoceni.
//
// - pri zmene parametru se do vysledku aktivity zapise, ze doslo ke zmene (prekreslit)
public class R_SchoolOptions extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Extra keys passed to the chooser activity; they carry the stored class name, plus the label,
	 * icon and package values held by the chosen PreferenceIntent.
	 */
	public static String KEY_ODKAZ = "odkaz";
	public static String KEY_LABEL = "label";
	public static String KEY_IKONA = "ikona";
	public static String KEY_BALICEK_INTENT = "balicek_intent";
	/**
	 * Extra read from the launching intent; the value "schedules" or "assessment" opens the
	 * matching chooser at once.
	 */
	public static String KEY_RUN = "run";
	/**
	 * Key of the string extra the chooser returns, holding the selected activity class name.
	 */
	public static String KEY_INTENT = "intent";
	/**
	 * Request codes that tell onActivityResult which of the two preferences the chooser answered
	 * for.
	 */
	public static final int GET_VyberIntent_Schedules = 101;
	public static final int GET_VyberIntent_Assessment = 102;
	/**
	 * These double as preference keys in the XML and as shared-preference keys holding the chosen
	 * class name.
	 */
	public static final String KEY_INTENT_S = "intentSchedules";
	public static final String KEY_INTENT_A = "intentAssessment";
	/**
	 * Boolean result extra telling the caller to redraw.
	 */
	public static final String KEY_PREKRESLIT = "prekreslit";

	private PreferenceIntent prefIntentSchedules;
	private PreferenceIntent prefIntentAssessment;
	private PreferenceURL prefURLVascak;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference lookups below depend on the XML being inflated first; a missing key would
        // make findPreference return null and the cast or later calls fail.
        addPreferencesFromResource(R.xml.options);
        prefIntentSchedules = (PreferenceIntent)findPreference(KEY_INTENT_S);
        prefIntentAssessment = (PreferenceIntent)findPreference(KEY_INTENT_A);
        prefURLVascak = (PreferenceURL)findPreference("vascak");
        
        // The display_time entries are replaced with real renderings of one sample afternoon time,
        // so the user sees how each format looks.
        String[] display_time = getResources().getStringArray(R.array.time_format_display);
        Calendar cal = Calendar.getInstance();
        // Hour 13 lies past noon, so the 24-hour pattern gives "13:00" while the 12-hour pattern
        // shows a different hour with an AM/PM marker.
        cal.set(1962, 8, 20, 13, 0);
		Date datumcas = cal.getTime();
		display_time[0] = new SimpleDateFormat("HH:mm").format(datumcas);
		// KK counts hours 0 to 11, so 13:00 becomes "01:00" followed by the locale's PM marker.
		display_time[1] = new SimpleDateFormat("KK:mm a").format(datumcas);

		ListPreference prefType = (ListPreference)getPreferenceScreen().findPreference("display_time");
		prefType.setEntries(display_time);

		// podle toho, jake mame nastaveno schedules a assessment tak to vypiseme na zobrazenou polozku
		String sintent = prefIntentSchedules.getSharedPreferences().getString(KEY_INTENT_S, "cz.jalrivik.vascak.schedules.Schedules");
		String nazev;
		// When the built-in target is absent the summary always reads "not found", whatever is
		// stored.
		if (GlobalniData.EXISTS_SCHEDULES)
		{
			// The stored value equal to the built-in class name means no substitute is set;
			// otherwise the launcher lookup names the substitute, and an empty name means it is no
			// longer installed.
			if (sintent.compareTo("cz.jalrivik.vascak.schedules.Schedules")==0)
			{
				prefIntentSchedules.setSummary(getResources().getString(R.string.schedules_are_set));
			}
			else
			{
				nazev = dejNazevIntentu(sintent);
				if (nazev.compareTo("")==0)
				{
					prefIntentSchedules.setSummary(getResources().getString(R.string.application_not_found));
				}
				else
					prefIntentSchedules.setSummary(getResources().getString(R.string.instead_the_schedules_is_set)+" "+nazev);
			}
		}
		else
		{
			prefIntentSchedules.setSummary(getResources().getString(R.string.application_not_found));
		}
		sintent = prefIntentAssessment.getSharedPreferences().getString(KEY_INTENT_A, "cz.jalrivik.vascak.assessment.Assessment");
		if (GlobalniData.EXISTS_ASSESSMENT)
		{
			if (sintent.compareTo("cz.jalrivik.vascak.assessment.Assessment")==0)
			{
				prefIntentAssessment.setSummary(getResources().getString(R.string.assessment_is_set));
			}
			else
			{
				nazev = dejNazevIntentu(sintent);
				if (nazev.compareTo("")==0)
				{
					prefIntentAssessment.setSummary(getResources().getString(R.string.application_not_found));
				}
				else
					prefIntentAssessment.setSummary(getResources().getString(R.string.instead_the_assessment_is_set)+" "+nazev);
			}
		}
		else
		{
			prefIntentAssessment.setSummary(getResources().getString(R.string.application_not_found));
		}

		// tohle pripoji k PreferenceIntent.class pri kliknuti na objekt
		prefIntentSchedules.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	        public boolean onPreferenceClick(Preference preference) {
	        	// Returning true marks the click as handled, so the preference does no default
	        	// action of its own.
	        	return spustitSchedules();	
	        }
		});
		
		// tohle pripoji k PreferenceIntent.class pri kliknuti na objekt
		prefIntentAssessment.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	        public boolean onPreferenceClick(Preference preference) {
	        	return spustitAssessment();	
	        }
		});
		
		prefURLVascak.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	        public boolean onPreferenceClick(Preference preference) {
	            Uri uri = Uri.parse(prefURLVascak.odkaz);  
	            final Intent intent = new Intent();  
	            // NEW_TASK plus ACTION_VIEW lets any installed app that handles the URI, such as a
	            // browser, open the link.
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	            intent.setAction(Intent.ACTION_VIEW);  
	            intent.setData(uri);  
	            startActivity(intent);  	        	
	        	return true;	
	        }
		});
		
		// Get any data passed to us
		Bundle extras = getIntent().getExtras();
		// Launching with KEY_RUN opens the chooser straight away, on top of this screen; an
		// unknown value is ignored and just shows the settings.
		if (extras != null)
		{
			String spustit = extras.getString(KEY_RUN);
			if (spustit != null)
			{
				if (spustit.compareTo("schedules")==0)
				{
					spustitSchedules();
				}
				else
					if (spustit.compareTo("assessment")==0)
					{
						spustitAssessment();
					}
			}
		}
 	}

	/**
	 * Starts the chooser with the current stored choice (built-in class name by default) so it can
	 * mark it; the answer arrives in onActivityResult under GET_VyberIntent_Schedules.
	 */
	private boolean spustitSchedules()
	{
		String odkaz = prefIntentSchedules.getSharedPreferences().getString(KEY_INTENT_S, "cz.jalrivik.vascak.schedules.Schedules");
		Intent myIntent = new Intent();
		myIntent.putExtra(R_SchoolOptions.KEY_ODKAZ, odkaz);
		myIntent.putExtra(R_SchoolOptions.KEY_LABEL, prefIntentSchedules.label);
		myIntent.putExtra(R_SchoolOptions.KEY_IKONA, prefIntentSchedules.ikona);
		myIntent.putExtra(R_SchoolOptions.KEY_BALICEK_INTENT, prefIntentSchedules.balicekIntent);
		// Target is named by explicit package and class, so no intent resolution happens.
		myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_preference.R_VyberIntent");
		startActivityForResult(myIntent, GET_VyberIntent_Schedules);		
		return true;
	}
	
	/**
	 * Same as spustitSchedules but for assessment, with its own key, default class and request
	 * code.
	 */
	private boolean spustitAssessment()
	{
		String odkaz = prefIntentAssessment.getSharedPreferences().getString(KEY_INTENT_A, "cz.jalrivik.vascak.assessment.Assessment");
		Intent myIntent = new Intent();
		myIntent.putExtra(R_SchoolOptions.KEY_ODKAZ, odkaz);
		myIntent.putExtra(R_SchoolOptions.KEY_LABEL, prefIntentAssessment.label);
		myIntent.putExtra(R_SchoolOptions.KEY_IKONA, prefIntentAssessment.ikona);
		myIntent.putExtra(R_SchoolOptions.KEY_BALICEK_INTENT, prefIntentAssessment.balicekIntent);
		myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_preference.R_VyberIntent");
		startActivityForResult(myIntent, GET_VyberIntent_Assessment);		
		return true;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {    
		super.onActivityResult(requestCode, resultCode, intent);
	    switch (requestCode) {
	          case GET_VyberIntent_Schedules:
	        	  // Any result code other than RESULT_CANCELED, including RESULT_OK, is taken as a
	        	  // choice. The returned intent must then carry KEY_INTENT.
	        	  if (resultCode!=RESULT_CANCELED)
	        	  {
					String sintent = intent.getStringExtra(KEY_INTENT);
					if (sintent.compareTo("cz.jalrivik.vascak.schedules.Schedules")==0)
					{
						prefIntentSchedules.setSummary(getResources().getString(R.string.schedules_are_set));
					}
					else
					{
						String nazev = dejNazevIntentu(sintent);
						if (nazev.compareTo("")==0)
						{
							prefIntentSchedules.setSummary(getResources().getString(R.string.application_not_found));
						}
						else
							prefIntentSchedules.setSummary(getResources().getString(R.string.instead_the_schedules_is_set)+" "+nazev);
					}
	        		// The summary is computed from the returned name first; then the name goes to
	        		// the preference, and the result is marked so the caller redraws.
	        		prefIntentSchedules.updatePreference(sintent);
	        		zapisZmenuIntent();
	        	  }
	        	  break;
	          case GET_VyberIntent_Assessment:
	        	  // Same handling as the schedules case, with the assessment key, default class
	        	  // and strings.
	        	  if (resultCode!=RESULT_CANCELED)
	        	  {
					String sintent = intent.getStringExtra(KEY_INTENT);
					if (sintent.compareTo("cz.jalrivik.vascak.assessment.Assessment")==0)
					{
						prefIntentAssessment.setSummary(getResources().getString(R.string.assessment_is_set));
					}
					else
					{
						String nazev = dejNazevIntentu(sintent);
						if (nazev.compareTo("")==0)
						{
							prefIntentAssessment.setSummary(getResources().getString(R.string.application_not_found));
						}
						else
							prefIntentAssessment.setSummary(getResources().getString(R.string.instead_the_assessment_is_set)+" "+nazev);
					}
	        		prefIntentAssessment.updatePreference(sintent);
	        		zapisZmenuIntent();
	        	  }
	        	  break;
	    }
	}
	  
    @Override
    protected void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes             
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);      
        // Summaries are recomputed on each resume, so they also match values changed while the
        // screen was hidden.
        nacistHodnoty();
    }   
    @Override
    protected void onPause() {
        super.onPause();
        // Unregister the listener whenever a key changes             
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);       
        // The result is set on every pause as well, whether or not a listener fired, so leaving
        // the screen always reports RESULT_OK with the redraw flag.
        zapisZmenuIntent();
    }  
    
    /**
     * Fills in summaries for the spin, list and checkbox preferences from stored values, falling
     * back to the GlobalniData defaults when a key is unset.
     */
    protected void nacistHodnoty()
    {
        PreferenceScreen prefSet = getPreferenceScreen();        
        int cislo;
    
        // nacteni rozmeru bunek 
		PreferenceSpin prefTypeSpin = (PreferenceSpin)prefSet.findPreference("cell_length");
		cislo = prefTypeSpin.getSharedPreferences().getInt("cell_length", GlobalniData.CELL_LENGTH);
		prefTypeSpin.setHodnota(cislo);

		PreferenceSpinPx prefTypeSpinPx = (PreferenceSpinPx)prefSet.findPreference("max_font_size");
		cislo = prefTypeSpinPx.getSharedPreferences().getInt("max_font_size", GlobalniData.MAX_FONT_SIZE);
		prefTypeSpinPx.setHodnota(cislo);
		prefTypeSpinPx.setSummary(getResources().getString(R.string.maximum_font_size_in_cell)+" (8-50)");
                		
		// nacteni formatu casu
		ListPreference prefType = (ListPreference)prefSet.findPreference("display_time");
		// List preferences store their values as strings, so the index is parsed back to an int; 0
		// picks the 24-hour format and any other value the 12-hour one.
		cislo = Integer.parseInt(prefType.getSharedPreferences().getString("display_time", String.valueOf(GlobalniData.DISPLAY_TIME)));
		prefType.setSummary(dejFormat(cislo));

		// export- cislo barvy do CSV
		prefType = (ListPreference)prefSet.findPreference("export_color");
		cislo = Integer.parseInt(prefType.getSharedPreferences().getString("export_color", String.valueOf(GlobalniData.EXPORT_COLOR)));
		// The stored value is used directly as an index into color_format, so it must lie within
		// that array.
		prefType.setSummary(getResources().getStringArray(R.array.color_format)[cislo]);
		
		// export- cas do CSV
		prefType = (ListPreference)prefSet.findPreference("export_time");
		cislo = Integer.parseInt(prefType.getSharedPreferences().getString("export_time", String.valueOf(GlobalniData.EXPORT_TIME)));
		prefType.setSummary(getResources().getStringArray(R.array.time_format)[cislo]);
		
		// export- velikost bunky do HTML
		prefType = (ListPreference)prefSet.findPreference("export_html");
		// The stored width is divided by 60 and reduced by one to get the html_width index; for
		// example, a stored "120" gives 120/60-1 = 1, the second entry.
		cislo = Integer.parseInt(prefType.getSharedPreferences().getString("export_html", String.valueOf(GlobalniData.EXPORT_HTML)) ) / 60 - 1;
		prefType.setSummary(getResources().getString(R.string.cell_width)+" "+getResources().getStringArray(R.array.html_width)[cislo]);

		CheckBoxPreference prefCheck = (CheckBoxPreference)prefSet.findPreference("backup");
		// The summary shows the backup file name (NAZEV_TIMETABLES, an underscore, the ASCII form
		// of the localized word for backup, then .db), with the explanation on the next line.
		String nazev = new StringBuffer(GlobalniData.NAZEV_TIMETABLES).append("_").append(Utility.toAscii(getResources().getString(R.string.backup))).append(".db\n").append(getResources().getString(R.string.create_a_full_database_backup_before_each_import)).toString();
		prefCheck.setSummary(nazev);
    }

    /**
     * Only keys that affect the timetable display call zapisZmenuIntent; the export keys just
     * refresh their summary, and week_starts only marks the result.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        PreferenceScreen prefSet = getPreferenceScreen();           
        int cislo;
        if (key.equals("max_font_size"))
        {
    		PreferenceSpinPx prefTypeSpinPx= (PreferenceSpinPx)prefSet.findPreference("max_font_size");
    		// The new font size goes straight into shared global state, so other screens see it
    		// without reloading preferences.
    		GlobalniData.BUNKA_VELIKOST_PISMA = prefTypeSpinPx.getSharedPreferences().getInt("max_font_size", GlobalniData.MAX_FONT_SIZE);
    		zapisZmenuIntent();        	
        }
        if (key.equals("cell_length"))
        {
    		PreferenceSpin prefTypeSpin= (PreferenceSpin)prefSet.findPreference("cell_length");
    		cislo = prefTypeSpin.getSharedPreferences().getInt("cell_length", GlobalniData.CELL_LENGTH);
    		// Integer division, so any remainder of the cell length over DELKA_MINUTY_PODIL is
    		// dropped.
    		GlobalniData.DELKA_MINUTY = cislo / GlobalniData.DELKA_MINUTY_PODIL;
    		zapisZmenuIntent();        	
        }
        if (key.equals("display_time"))
        {
    		ListPreference prefType = (ListPreference)prefSet.findPreference("display_time");
    		cislo = Integer.parseInt(prefType.getSharedPreferences().getString("display_time", String.valueOf(GlobalniData.DISPLAY_TIME)));
    		prefType.setSummary(dejFormat(cislo));
    		zapisZmenuIntent();
        }
        if (key.equals("week_starts"))
        {
    		zapisZmenuIntent();
        }
        if (key.equals("export_color"))
        {
    		ListPreference prefType = (ListPreference)prefSet.findPreference("export_color");
    		cislo = Integer.parseInt(prefType.getSharedPreferences().getString("export_color", String.valueOf(GlobalniData.EXPORT_COLOR)));
    		prefType.setSummary(getResources().getStringArray(R.array.color_format)[cislo]);
        }
        if (key.equals("export_time"))
        {
    		ListPreference prefType = (ListPreference)prefSet.findPreference("export_time");
    		cislo = Integer.parseInt(prefType.getSharedPreferences().getString("export_time", String.valueOf(GlobalniData.EXPORT_TIME)));
    		prefType.setSummary(getResources().getStringArray(R.array.time_format)[cislo]);
        }
        if (key.equals("export_html"))
        {
    		ListPreference prefType = (ListPreference)prefSet.findPreference("export_html");
    		// Same width-to-index mapping as in nacistHodnoty: value / 60 - 1.
    		cislo = Integer.parseInt(prefType.getSharedPreferences().getString("export_html", String.valueOf(GlobalniData.EXPORT_HTML)) ) / 60 - 1;
    		prefType.setSummary(getResources().getString(R.string.cell_width)+" "+getResources().getStringArray(R.array.html_width)[cislo]);
        }        
    }
    
    /**
     * setResult keeps only the last call, so repeated calls just overwrite the same OK result with
     * the redraw flag.
     */
    private void zapisZmenuIntent()
    {
    	Intent intent = new Intent();
    	intent.putExtra(KEY_PREKRESLIT, true);
    	setResult(RESULT_OK, intent);
    }
    
    /**
     * Renders the same sample time as onCreate, so a summary matches the entry the user picked: 0
     * gives the 24-hour form, anything else the 12-hour form.
     */
    private String dejFormat(int cislo)
    {
		Calendar cal = Calendar.getInstance();
		cal.set(1962, 8, 20, 13, 0);
		Date datumcas = cal.getTime();
		DateFormat df2;
		if (cislo==0)
			df2 = new SimpleDateFormat("HH:mm");
		else
			df2 = new SimpleDateFormat("KK:mm a");
		return df2.format(datumcas);
    }
    
    /**
     * Returns the label of the first launcher activity whose class name equals sintent, or an
     * empty string when none matches; callers treat the empty string as "application not found".
     */
    public String dejNazevIntentu(String sintent)
    {
        PackageManager packageManager = getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only launcher (MAIN/LAUNCHER) activities are searched, so a class without a launcher
        // entry is reported as not found.
        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
        int velikost = pkgAppsList.size();
        String label = "";
        for (int i=0;i<velikost;i++)
        {
        	ResolveInfo value = pkgAppsList.get(i);
        	if (value.activityInfo.name.compareTo(sintent)==0)
        	{
        		label = value.activityInfo.loadLabel(packageManager).toString();
        		break;
        	}
        }    	
        return label;
    }
}
