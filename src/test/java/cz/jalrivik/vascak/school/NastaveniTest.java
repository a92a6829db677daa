/*
 * Robolectric tests of the settings side of School: the two companion-app buttons, the
 * R_SchoolOptions screen with its summaries and spinners, and the R_VyberIntent app picker.
 * nainstalovat registers fake launcher apps in the shadow package manager, and volby writes
 * choices straight into the default SharedPreferences. Each test then starts School or the options
 * screen through ZakladTestu and checks the intents started and the values stored.
 */
package cz.jalrivik.vascak.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import cz.jalrivik.vascak.school.r_preference.R_SchoolOptions;
import cz.jalrivik.vascak.school.r_preference.R_VyberIntent;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class NastaveniTest extends ZakladTestu {

	/**
	 * Makes an app visible to any query for MAIN/LAUNCHER activities, with balicek as package,
	 * trida as activity class and jmeno as label on both the ResolveInfo and its ActivityInfo.
	 */
	private static void nainstalovat(String balicek, String trida, String jmeno) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = trida;
		info.activityInfo.packageName = balicek;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = balicek;
		info.nonLocalizedLabel = jmeno;
		info.activityInfo.nonLocalizedLabel = jmeno;
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(kontext().getPackageManager()).addResolveInfoForIntent(main, info);
	}

	private static SharedPreferences volby() {
		return PreferenceManager.getDefaultSharedPreferences(kontext());
	}

	@Test
	public void tlacitkaSpoustejiDoprovodneAplikace() {
		databaze(rozvrh(1, 1, 1, "1.A", ""));
		nainstalovat("cz.jalrivik.vascak.schedules", "cz.jalrivik.vascak.schedules.Schedules", "Schedules");
		nainstalovat("org.example.marks", "org.example.marks.Main", "Marks");
		// The assessment button is pointed at the fake Marks activity by class name, as the picker
		// stores it.
		volby().edit().putString("intentAssessment", "org.example.marks.Main").commit();
		School school = spustitSchool();

		school.findViewById(R.id.schedules).performClick();
		Intent rozpisy = shadowOf(school).getNextStartedActivity();
		assertEquals("cz.jalrivik.vascak.schedules.Schedules", rozpisy.getComponent().getClassName());
		// The schedules companion is found among the installed apps and is told which app started
		// it.
		assertEquals("school", rozpisy.getStringExtra("KEY_SCHEDULES"));

		school.findViewById(R.id.assessment).performClick();
		Intent znamky = shadowOf(school).getNextStartedActivity();
		assertEquals("org.example.marks", znamky.getComponent().getPackageName());
		// The chosen assessment app gets a bare intent with no extras.
		assertNull(znamky.getExtras());
	}

	@Test
	public void bezAplikaceOtevreNastaveni() {
		databaze(rozvrh(1, 1, 1, "1.A", ""));
		School school = spustitSchool();
		school.findViewById(R.id.assessment).performClick();
		Intent intent = shadowOf(school).getNextStartedActivityForResult().intent;
		assertEquals(R_SchoolOptions.class.getName(), intent.getComponent().getClassName());
		assertEquals("assessment", intent.getStringExtra(R_SchoolOptions.KEY_RUN));
	}

	@Test
	public void volbySeUkladajiAUkazujiVeShrnuti() {
		R_SchoolOptions volbyObrazovka = spustit(R_SchoolOptions.class, null);
		ListPreference cas = (ListPreference) volbyObrazovka.findPreference("display_time");
		assertEquals("13:00", cas.getSummary().toString());
		// After value "1" the time summary switches from "13:00" to a form starting "01:00".
		cas.setValue("1");
		assertTrue(cas.getSummary().toString().startsWith("01:00"));
		ListPreference html = (ListPreference) volbyObrazovka.findPreference("export_html");
		assertEquals("Cell width 120 px", html.getSummary().toString());
		html.setValue("60");
		assertEquals("Cell width 60 px", html.getSummary().toString());
		assertTrue(volbyObrazovka.findPreference("backup").getSummary().toString().startsWith("Timetables_backup.db"));

		// The cell length spinner stores an int and the font size stays within 8-50.
		ListView seznam = volbyObrazovka.getListView();
		Preference delka = volbyObrazovka.findPreference("cell_length");
		// The row view is built on demand, because the options screen has not laid out its list;
		// the plus button raises cell_length from its default 3 to 4.
		delka.getView(null, seznam).findViewById(R.id.buttonPlus).performClick();
		assertEquals(4, volby().getInt("cell_length", 3));
		// GlobalniData.DELKA_MINUTY is recomputed as soon as the spinner changes; with cell_length
		// 4 it becomes 2.0.
		assertEquals(2.0f, GlobalniData.DELKA_MINUTY, 0.0f);
		// Both the stored value and the widget are set to the upper limit of 50, so the plus click
		// below must leave it at 50.
		volby().edit().putInt("max_font_size", 50).commit();
		((cz.jalrivik.vascak.school.r_preference.PreferenceSpinPx) volbyObrazovka.findPreference("max_font_size")).setHodnota(50);
		View pismo = volbyObrazovka.findPreference("max_font_size").getView(null, seznam);
		pismo.findViewById(R.id.buttonPlus).performClick();
		assertEquals(50, volby().getInt("max_font_size", 20));
		pismo.findViewById(R.id.buttonMinus).performClick();
		// One minus click from 50 reaches GlobalniData.BUNKA_VELIKOST_PISMA at once, giving 49.
		assertEquals(49, GlobalniData.BUNKA_VELIKOST_PISMA);

		// Any setting change makes the screen return KEY_PREKRESLIT = true so that School redraws.
		Intent vysledek = shadowOf(volbyObrazovka).getResultIntent();
		assertTrue(vysledek.getBooleanExtra(R_SchoolOptions.KEY_PREKRESLIT, false));
	}

	@Test
	public void dvanactHodinUkazujePoledneJako12PM() {
		// The 08:00-16:00 lesson, at minutes 480 to 960, puts the hour labels around noon into the
		// table.
		databaze(rozvrh(1, 1, 1, "1.A", ""), bunka(1, 1, dnes(), 480, 960, "Den", "Math"));
		volby().edit().putString("display_time", "1").commit();
		String hodiny = texty(spustitSchool().findViewById(R.id.HorizontalScrollViewTabulka));
		// In the 12-hour display noon must read 12:00 PM, not 00:00 PM; the assertion message
		// shows the collected texts if it fails.
		assertTrue(hodiny, hodiny.contains("11:00 AM | 12:00 PM | 01:00 PM"));
	}

	@Test
	public void schoolPrekresliPoNavratuZNastaveni() {
		databaze(rozvrh(1, 1, 1, "1.A", ""));
		School school = spustitSchool();
		// Menu item id 1 opens the options screen for a result.
		school.onOptionsItemSelected(new RoboMenuItem(1));
		Intent intent = shadowOf(school).getNextStartedActivityForResult().intent;
		assertEquals(R_SchoolOptions.class.getName(), intent.getComponent().getClassName());
		// The preference is changed behind School's back; only the returned KEY_PREKRESLIT makes
		// School reread it, so first_day_of_week becomes 1.
		volby().edit().putBoolean("week_starts", false).commit();
		shadowOf(school).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra(R_SchoolOptions.KEY_PREKRESLIT, true));
		assertEquals(1, GlobalniData.first_day_of_week);
	}

	@Test
	public void vyberAplikaceUlozitTriduAOdkazOteviraProhlizec() {
		nainstalovat("org.example.plan", "org.example.plan.Plan", "Plan");
		R_SchoolOptions volbyObrazovka = spustit(R_SchoolOptions.class, null);
		Preference rozpisy = volbyObrazovka.findPreference("intentSchedules");
		// The click listener is called directly, and it starts the app picker for a result rather
		// than changing the value itself.
		rozpisy.getOnPreferenceClickListener().onPreferenceClick(rozpisy);
		Intent vyber = shadowOf(volbyObrazovka).getNextStartedActivityForResult().intent;
		assertEquals(R_VyberIntent.class.getName(), vyber.getComponent().getClassName());

		R_VyberIntent seznam = spustit(R_VyberIntent.class, vyber);
		// Row 0 is undo; row 1 is the only launcher activity.
		shadowOf(seznam.getListView()).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(seznam).getResultCode());
		Intent odpoved = shadowOf(seznam).getResultIntent();
		// The picker answers with the activity class name in KEY_INTENT.
		assertEquals("org.example.plan.Plan", odpoved.getStringExtra(R_SchoolOptions.KEY_INTENT));

		// Feeding the picker's answer back stores the class under intentSchedules and rewrites the
		// summary with the app's label.
		shadowOf(volbyObrazovka).receiveResult(vyber, Activity.RESULT_OK, odpoved);
		assertEquals("org.example.plan.Plan", volby().getString("intentSchedules", ""));
		assertEquals("Instead the schedules is set Plan", rozpisy.getSummary().toString());

		Preference odkaz = volbyObrazovka.findPreference("vascak");
		// The vascak entry opens a web page through ACTION_VIEW.
		odkaz.getOnPreferenceClickListener().onPreferenceClick(odkaz);
		Intent prohlizec = shadowOf(volbyObrazovka).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, prohlizec.getAction());
		assertTrue(prohlizec.getDataString().startsWith("http://"));
	}
}
