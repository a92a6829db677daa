/*
 * Base class for the School tests: before each test it points external storage at target/sdcard,
 * clears the app's data folder there, moves local time to noon and resets the GlobalniData fields
 * the tests read. Activities started through spustit are kept and closed after the test, and the
 * clock is put back. Helpers build the school database from plain SQL, read counts back, pass
 * results between activities through the shared pozadavek, and collect the texts under a view for
 * assertions.
 */
package cz.jalrivik.vascak.school;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Spolecny zaklad testu: karta v target/sdcard, mistni cas 12:00, cista globalni data a
 * spousteni aktivit, ktere se po testu ukonci.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public abstract class ZakladTestu {

	/**
	 * Shared by all tests and by SchoolStart, which use the same folder.
	 */
	protected static final File KARTA = new File("target/sdcard").getAbsoluteFile();
	private TimeZone puvodniZona;
	/**
	 * Every activity started by spustit, in start order, so ukoncit can close them.
	 */
	private final List<ActivityController<?>> aktivity = new ArrayList<ActivityController<?>>();

	@Before
	public void pripravit() {
		KARTA.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(KARTA.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only the app folder on the card is removed, so each test starts with no notes or files
		// left by another test.
		smazat(new File(KARTA, "school_data"));
		// Local time is set to 12:00 now, so the live marker's state does not depend on the hour.
		puvodniZona = TimeZone.getDefault();
		long den = 24L * 3600 * 1000;
		// floorMod gives the UTC time of day in [0, day), so posun lies in (-12 h, +12 h]; at
		// 08:30 UTC it is 12:00 - 08:30 = +3.5 h, at 15:00 UTC it is -3 h, and local time becomes
		// 12:00 either way.
		long posun = 12L * 3600 * 1000 - Math.floorMod(System.currentTimeMillis(), den);
		// The date follows the same zone, so dnes() and the app agree on today even when UTC is on
		// another day.
		TimeZone.setDefault(new SimpleTimeZone((int) posun, "Poledne"));
		// These globals are static and outlive each test, so they are set back to their start
		// values here; the test class does not reset the database.
		GlobalniData.VYBRANY_UCITEL = 0;
		GlobalniData.EVEN_ODD = 1;
		GlobalniData.TYPE = 0;
		GlobalniData.TYPE_VYBRANY = -1;
		GlobalniData.MUJ_POSUN_UKAZOVAT = 0;
		GlobalniData.novy_rozvrh();
	}

	@After
	public void ukoncit() {
		for (ActivityController<?> aktivita : aktivity) {
			try {
				// An activity already destroyed by the test throws here; that is ignored, so the
				// other activities are still closed and the clock is still restored.
				aktivita.pause().stop().destroy();
			} catch (RuntimeException e) {
			}
		}
		TimeZone.setDefault(puvodniZona);
	}

	/**
	 * Deletes depth first, since a folder can only be deleted once empty; a missing file lists as
	 * null and is skipped.
	 */
	protected static void smazat(File soubor) {
		File[] deti = soubor.listFiles();
		if (deti != null) for (File dite : deti) smazat(dite);
		soubor.delete();
	}

	protected static Context kontext() {
		return RuntimeEnvironment.getApplication();
	}

	/** Today, 0 = Sunday, in the test's local time. */
	protected static int dnes() {
		// Calendar numbers Sunday as 1, so subtracting 1 gives 0 = Sunday to 6 = Saturday.
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * Database without the first-run copy: the tables as the app makes them, then the given SQL.
	 */
	protected static void databaze(String... prikazy) {
		// With firstrun false School does not replace this database with its own copy.
		kontext().getSharedPreferences(School.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();
		R_SchoolDbAdapter adapter = new R_SchoolDbAdapter(kontext());
		adapter.open();
		adapter.close();
		// The statements then run in the given order, so a timetable and its cells can be given in
		// any order that the schema allows.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(kontext().getDatabasePath("school").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		for (String prikaz : prikazy) db.execSQL(prikaz);
		db.close();
	}

	protected static String rozvrh(int id, int tyden, int typ, String nazev, String stranka) {
		// Only id, week, type, name and page vary; the other columns get the same fixed values in
		// every test.
		return "INSERT INTO timetables VALUES (" + id + ", " + tyden + ", " + typ + ", '" + nazev + "', '" + stranka + "', -13408564, 0, 'R.drawable.i48_zak_1', 1)";
	}

	protected static String bunka(int id, int tyden, int den, int od, int doCas, String nazev, String predmet) {
		// The lesson times od and doCas are minutes from midnight, so 660 and 780 are 11:00 and
		// 13:00; the remaining columns are fixed.
		return "INSERT INTO data_timetables VALUES (" + id + ", " + tyden + ", " + den + ", " + od + ", " + doCas + ", '" + nazev
				+ "', 'A', '1', '" + predmet + "', 'R12', 'Novak', -16776961, 0)";
	}

	protected static long pocet(String dotaz) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(kontext().getDatabasePath("school").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			// The query must give one row with one number, such as count(*).
			return android.database.DatabaseUtils.longForQuery(db, dotaz, null);
		} finally {
			db.close();
		}
	}

	protected <T extends Activity> T spustit(Class<T> trida, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible.
		ActivityController<T> aktivita = Robolectric.buildActivity(trida, intent).setup();
		aktivity.add(aktivita);
		// Main-looper work posted during start runs before the activity is returned.
		idle();
		return aktivita.get();
	}

	protected School spustitSchool() {
		return spustit(School.class, null);
	}

	/** The last activity asked for with startActivityForResult. */
	protected ShadowActivity.IntentForResult pozadavek;

	/** Starts the activity that odkud asked for, after checking its class. */
	protected <T extends Activity> T otevrit(Activity odkud, Class<T> trida) {
		// Takes the oldest pending result request from odkud; vratit later uses it, so otevrit
		// must be called first.
		pozadavek = shadowOf(odkud).getNextStartedActivityForResult();
		assertEquals(trida.getName(), pozadavek.intent.getComponent().getClassName());
		return spustit(trida, pozadavek.intent);
	}

	/** Hands odkud's answer back to kam, for the request in pozadavek. */
	protected void vratit(Activity kam, Activity odkud) {
		// Delivers odkud's result code and intent to kam as the answer to the request otevrit
		// opened.
		shadowOf(kam).receiveResult(pozadavek.intent, shadowOf(odkud).getResultCode(), shadowOf(odkud).getResultIntent());
	}

	/** AsyncTasks run on a thread of their own, as on the phone; each is awaited for up to 20 s. */
	protected static void ulohyNaPozadi() {
		ShadowPausedAsyncTask.overrideExecutor(uloha -> {
			Thread vlakno = new Thread(uloha);
			vlakno.setDaemon(true);
			vlakno.start();
			try {
				// If a task runs over 20 s, the caller goes on without it; daemon threads do not
				// keep the test JVM running.
				vlakno.join(20000);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every text below the view, joined with " | ". */
	protected static String texty(View view) {
		StringBuilder texty = new StringBuilder();
		pridatTexty(view, texty);
		return texty.toString();
	}

	private static void pridatTexty(View view, StringBuilder texty) {
		// TextView is checked first, so buttons and edit fields add their text, and a text view's
		// children are not visited.
		if (view instanceof TextView) {
			// Each text is followed by " | ", the last one too.
			texty.append(((TextView) view).getText()).append(" | ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pridatTexty(((ViewGroup) view).getChildAt(i), texty);
		}
	}

	protected static String info(Activity school) {
		return texty(school.findViewById(R.id.LinearLayoutVycpavka));
	}

	protected static String titulek(Activity school) {
		return texty(school.findViewById(R.id.mujLajoutTitle));
	}
}
