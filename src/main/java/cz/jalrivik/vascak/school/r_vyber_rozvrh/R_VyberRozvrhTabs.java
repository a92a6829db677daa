/*
 * Builds a four-tab schedule picker whose tabs host the all, teacher, student and class list
 * activities, and remembers the last chosen tab across launches. The tab's type is kept in the
 * shared static GlobalniData.TYPE_VYBRANY, which R_VyberRozvrh3 also sets to 2 when it is created,
 * and is persisted under the key "TYPE_VYBRANY" in a private preferences file. onCreate restores
 * the tab from that key; onTabChanged maps each tab id back to the type and writes it again.
 */
package cz.jalrivik.vascak.school.r_vyber_rozvrh;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TabHost;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;

import java.util.Random;

/**********************************************************************************************
 *
 *						AKTIVITA VYBERU ROZVRHU
 *
 *
 **********************************************************************************************/
public class R_VyberRozvrhTabs extends TabActivity implements
		TabHost.OnTabChangeListener {

	// ////////////////////////////////////////////////////////////
	public static final String PREFS_NAME = "MyPrefsFile";
	// ////////////////////////////////////////////////////////////

	private android.content.Intent intent;

	/********************************************************
	 * onCreate
	 * 
	 ********************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ////////////////////////////////////////////////////////////
		// ANDROID FEATURE GET PREFERENCES
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// ////////////////////////////////////////////////////////////

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// Tady povedene obrazky pro tabs
		Random r = new Random();

		// The order in which tabs are added below fixes their indexes 0 to 3, which the restore
		// step relies on when it adds one to the saved type.
		TabHost tabHost = getTabHost(); // The activity TabHost

		// ALL
		intent = new Intent().setClass(this, R_VyberRozvrh.class);
		tabHost.addTab(tabHost
				.newTabSpec("tab0")
				.setIndicator("",
						getResources().getDrawable(R.drawable.i48_all))
				.setContent(intent));

		// UCITEL
		intent = new Intent().setClass(this, R_VyberRozvrh1.class);
		// nextInt(2) returns 0 or 1, so each of the two teacher icons is chosen with equal chance
		// on every creation; the tab id and content stay the same either way.
		if (r.nextInt(2) == 0) {
			tabHost.addTab(tabHost
					.newTabSpec("tab1")
					.setIndicator("",
							getResources().getDrawable(R.drawable.i48_ucitel_1))
					.setContent(intent));
		} else {
			tabHost.addTab(tabHost
					.newTabSpec("tab1")
					.setIndicator("",
							getResources().getDrawable(R.drawable.i48_ucitel_2))
					.setContent(intent));
		}

		// ZAK
		intent = new Intent().setClass(this, R_VyberRozvrh2.class);
		// Same random choice between two icons for the student tab, drawn independently of the
		// teacher tab.
		if (r.nextInt(2) == 0) {
			tabHost.addTab(tabHost
					.newTabSpec("tab2")
					.setIndicator("",
							getResources().getDrawable(R.drawable.i48_zak_1))
					.setContent(intent));
		} else {
			tabHost.addTab(tabHost
					.newTabSpec("tab2")
					.setIndicator("",
							getResources().getDrawable(R.drawable.i48_zak_2))
					.setContent(intent));
		}

		// CLASS
		intent = new Intent().setClass(this, R_VyberRozvrh3.class);
		tabHost.addTab(tabHost
				.newTabSpec("tab3")
				.setIndicator("",
						getResources().getDrawable(R.drawable.i48_class))
				.setContent(intent));

		// ////////////////////////////////////////////////////////////
		// ANDROID FEATURE PRECHODZI DATA DO TABU
		// nacitani inicializovane TYPE_VYBRANY o hodnote z programu
		GlobalniData.TYPE_VYBRANY = settings.getInt("TYPE_VYBRANY", -1);
		// A missing key yields -1 and opens the all tab; otherwise type plus one gives the index,
		// e.g. a saved 1 opens index 2, the student tab.
		if (GlobalniData.TYPE_VYBRANY == -1) {
			tabHost.setCurrentTab(0);
		} else {
			tabHost.setCurrentTab(GlobalniData.TYPE_VYBRANY + 1);
		}
		// Registered only after the restore, so the initial setCurrentTab does not call
		// onTabChanged and rewrite the preference.
		tabHost.setOnTabChangedListener(this);
		// ////////////////////////////////////////////////////////////

	}

	// ////////////////////////////////////////////////////////////
	// ANDROID FEATURE MANIPULACE S TABY
	@Override
	public void onTabChanged(String tabId) {
		// Each tab id sets the inverse of the restore mapping: tab0 to -1, tab1 to 0, tab2 to 1,
		// tab3 to 2.
		if (tabId.compareTo("tab0") == 0) {
			GlobalniData.TYPE_VYBRANY = -1;
		}

		if (tabId.compareTo("tab1") == 0) {
			GlobalniData.TYPE_VYBRANY = 0;
		}

		if (tabId.compareTo("tab2") == 0) {
			GlobalniData.TYPE_VYBRANY = 1;
		}

		if (tabId.compareTo("tab3") == 0) {
			GlobalniData.TYPE_VYBRANY = 2;
		}

		// povedene pripsano cist - zapsat hodnoty
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// The value is written on every tab change, so the next onCreate reopens the tab last
		// shown.
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("TYPE_VYBRANY", GlobalniData.TYPE_VYBRANY);
		// Commit
		editor.commit();

	}
	// ////////////////////////////////////////////////////////////
}
