/*
 * Robolectric tests of R_SchoolPreference, the timetable properties screen that School's menu
 * opens to create or change a timetable. They also cover the colour and image pickers that screen
 * starts. vlastnosti() opens the screen and keeps its request in doVlastnosti. zpet() returns the
 * screen's result to School and answers School's confirm dialog, which decides whether the change
 * is saved. The image test runs a local HTTP server and queues downloads to run off the main
 * thread. It follows the chosen image from the picker down to the database and the timetable list.
 */
package cz.jalrivik.vascak.school.r_preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.School;
import cz.jalrivik.vascak.school.ZakladTestu;
import cz.jalrivik.vascak.school.colordialog.R_VyberBarvu;
import cz.jalrivik.vascak.school.r_menu.R_SubMenu;
import cz.jalrivik.vascak.school.r_soubory.R_Manager_Internal;
import cz.jalrivik.vascak.school.r_soubory.R_WEB_Image;
import cz.jalrivik.vascak.school.r_vyber_rozvrh.R_VyberRozvrh;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VlastnostiRozvrhuTest extends ZakladTestu {

	/**
	 * The request that opened the properties screen. zpet() delivers to it, so it must be set as
	 * soon as the screen opens.
	 */
	private ShadowActivity.IntentForResult doVlastnosti;

	/** Opens the properties screen from the School menu: 2 creates, 3 changes. */
	private R_SchoolPreference vlastnosti(School school, int polozka) {
		school.onOptionsItemSelected(new RoboMenuItem(polozka));
		R_SchoolPreference vlastnosti = otevrit(school, R_SchoolPreference.class);
		// Copied at once from the request that otevrit kept.
		doVlastnosti = pozadavek;
		return vlastnosti;
	}

	private void zpet(School school, Activity vlastnosti, boolean ano) {
		shadowOf(school).receiveResult(doVlastnosti.intent, shadowOf(vlastnosti).getResultCode(), shadowOf(vlastnosti).getResultIntent());
		// School asks whether to save: Yes stores the change, No drops it.
		AlertDialog dotaz = ShadowAlertDialog.getLatestAlertDialog();
		dotaz.getButton(ano ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/** Opens the activity a preference starts and returns it; pozadavek keeps the request. */
	private <T extends Activity> T kliknout(Activity odkud, Preference preference, Class<T> trida) {
		// Calls the listener directly, as a tap on the row would.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		return otevrit(odkud, trida);
	}

	/** Picks yellow in the colour picker that the colour entry opens. */
	private void zluta(R_SchoolPreference vlastnosti) {
		R_VyberBarvu barva = kliknout(vlastnosti, vlastnosti.findPreference("color"), R_VyberBarvu.class);
		((android.widget.SeekBar) barva.findViewById(R.id.SeekBar01)).setProgress(60);
		((android.widget.SeekBar) barva.findViewById(R.id.SeekBar02)).setProgress(100);
		// The tap on TextView01 accepts the colour and finishes the picker.
		barva.findViewById(R.id.TextView01).performClick();
		vratit(vlastnosti, barva);
	}

	@Test
	public void vytvoritRozvrh() {
		databaze(rozvrh(1, 1, 1, "1.A", ""), bunka(1, 1, 2, 480, 540, "", "Math"));
		School school = spustitSchool();
		// Back with nothing changed, from create and from change, returns no change.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(vlastnosti(school, 2)).getResultCode());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(vlastnosti(school, 3)).getResultCode());

		R_SchoolPreference nove = vlastnosti(school, 2);
		((EditTextPreference) nove.findPreference("what")).setText("2.B");
		zpet(school, nove, true);
		// The new timetable takes id 2 and week 1, and it becomes the selected one.
		assertEquals(1, pocet("SELECT count(*) FROM timetables WHERE id = 2 AND even_odd = 1 AND what = '2.B'"));
		assertEquals(2, GlobalniData.VYBRANY_UCITEL);
		assertTrue(titulek(school).startsWith("2.B"));
		// The new timetable has no cells, so the info line invites adding one.
		assertTrue(info(school).contains("Click to add a cell"));
	}

	@Test
	public void zmenitRozvrhABarvu() {
		databaze(rozvrh(1, 1, 1, "1.A", ""));
		School school = spustitSchool();
		R_SchoolPreference zmena = vlastnosti(school, 3);
		((EditTextPreference) zmena.findPreference("what")).setText("1.B");
		// No keeps the old name 1.A.
		zpet(school, zmena, false);
		assertEquals(1, pocet("SELECT count(*) FROM timetables WHERE what = '1.A'"));
		assertTrue(titulek(school).startsWith("1.A"));

		zmena = vlastnosti(school, 3);
		((EditTextPreference) zmena.findPreference("what")).setText("1.B");
		zluta(zmena);
		// After yellow is picked, colorFG is 1.
		assertEquals("1", shadowOf(zmena).getResultIntent().getStringExtra("colorFG"));
		// A click on the text colour entry flips black text to white.
		zmena.getPreferenceScreen().onItemClick(zmena.getListView(), null, 4, 4);
		assertEquals("0", shadowOf(zmena).getResultIntent().getStringExtra("colorFG"));
		zpet(school, zmena, true);
		// 0xFFFFFF00 is the int -256, so the query compares colorbg with -256.
		assertEquals(1, pocet("SELECT count(*) FROM timetables WHERE id = 1 AND what = '1.B' AND colorbg = " + 0xFFFFFF00 + " AND colorfg = 0"));
		assertTrue(titulek(school).startsWith("1.B"));
		// The title bar takes the new colour.
		assertEquals(0xFFFFFF00, ((android.graphics.drawable.ColorDrawable) school.findViewById(R.id.screenTitle).getBackground()).getColor());
	}

	/** Opens Change and checks that School hands it the stored name and colour. */
	private R_SchoolPreference ulozeneHodnoty(School school) {
		R_SchoolPreference zmena = vlastnosti(school, 3);
		assertEquals("1.A", doVlastnosti.intent.getStringExtra("what"));
		// -13408564 is the colour held in the stored row, which the database check below confirms.
		assertEquals("-13408564", doVlastnosti.intent.getStringExtra("color"));
		return zmena;
	}

	@Test
	public void neVytvoritANovyTydenVratiUlozeneHodnoty() {
		databaze(rozvrh(1, 1, 1, "1.A", ""));
		School school = spustitSchool();
		R_SchoolPreference nove = vlastnosti(school, 2);
		((EditTextPreference) nove.findPreference("what")).setText("Zruseno");
		zluta(nove);
		// The discarded name and yellow must not reach the next Change screen.
		zpet(school, nove, false);
		ulozeneHodnoty(school);

		// More, "add 2. week", a new name, No.
		school.onOptionsItemSelected(new RoboMenuItem(4));
		R_SubMenu menu = otevrit(school, R_SubMenu.class);
		// Row 1 adds a week, and School then opens the properties screen for it.
		shadowOf(menu.getListView()).performItemClick(1);
		vratit(school, menu);
		R_SchoolPreference tyden = otevrit(school, R_SchoolPreference.class);
		doVlastnosti = pozadavek;
		((EditTextPreference) tyden.findPreference("what")).setText("Zruseno");
		zpet(school, tyden, false);
		// No leaves only the original timetable.
		assertEquals(1, pocet("SELECT count(*) FROM timetables"));

		R_SchoolPreference zmena = ulozeneHodnoty(school);
		((CheckBoxPreference) zmena.findPreference("favorite")).setChecked(false);
		zpet(school, zmena, true);
		// Yes saves the favourite change, while the name and colour keep their stored values.
		assertEquals(1, pocet("SELECT count(*) FROM timetables WHERE what = '1.A' AND colorbg = -13408564 AND favorite = 0"));
	}

	@Test
	public void obrazekVestavenySouborAWeb() throws Exception {
		databaze(rozvrh(1, 1, 1, "1.A", ""));
		// Port 0 picks a free port. The handler answers class.png and big.png, and answers
		// anything else with 404 and length -1, which means no body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final byte[] png = Files.readAllBytes(new File("src/main/res/drawable/i48_class.png").toPath());
		final byte[] velky = Files.readAllBytes(new File("src/main/res/drawable/i128_image_error.png").toPath());
		server.createContext("/", vymena -> {
			String cesta = vymena.getRequestURI().getPath();
			byte[] obsah = cesta.equals("/class.png") ? png : cesta.equals("/big.png") ? velky : null;
			vymena.sendResponseHeaders(obsah != null ? 200 : 404, obsah != null ? obsah.length : -1);
			if (obsah != null) {
				OutputStream vystup = vymena.getResponseBody();
				vystup.write(obsah);
				vystup.close();
			}
			vymena.close();
		});
		server.start();
		try {
			School school = spustitSchool();
			R_SchoolPreference zmena = vlastnosti(school, 3);
			Preference obrazek = zmena.findPreference("image");

			// A built-in image.
			R_Manager_Internal vyber = kliknout(zmena, obrazek, R_Manager_Internal.class);
			GridView mrizka = (GridView) vyber.findViewById(R.id.myGrid);
			// Item 1 of the grid is a built-in drawable, returned by its resource name.
			assertEquals("R.drawable.i48_ucitel_2", mrizka.getAdapter().getItem(1));
			mrizka.performItemClick(null, 1, 1);
			assertEquals("R.drawable.i48_ucitel_2", shadowOf(vyber).getResultIntent().getStringExtra(R_Manager_Internal.KEY_IMAGE));

			// An image file in the photo folder.
			File foto = new File(GlobalniData.CESTA_POSLEDNI, "pupil.png");
			foto.getParentFile().mkdirs();
			Files.write(foto.toPath(), png);
			vyber = kliknout(zmena, obrazek, R_Manager_Internal.class);
			mrizka = (GridView) vyber.findViewById(R.id.myGrid);
			// Item 5 is the file in CESTA_POSLEDNI, and the result carries its full path.
			mrizka.performItemClick(null, 5, 5);
			assertEquals(foto.getPath(), shadowOf(vyber).getResultIntent().getStringExtra(R_Manager_Internal.KEY_IMAGE));

			// A web image, downloaded into the app's files folder off the UI thread; the folder
			// already holds a class.png and a file without an extension.
			List<Runnable> stahovani = new ArrayList<Runnable>();
			// Downloads are queued instead of run, so stahnout can run them on real threads.
			ShadowPausedAsyncTask.overrideExecutor(stahovani::add);
			vyber = kliknout(zmena, obrazek, R_Manager_Internal.class);
			// A class.png already in the folder means the download must be saved under another
			// name.
			Files.write(new File(vyber.getFilesDir(), "class.png").toPath(), velky);
			Files.write(new File(vyber.getFilesDir(), "notes").toPath(), velky);
			ShadowActivity.IntentForResult doVyberu = pozadavek;
			vyber.findViewById(R.id.ImageButtonWEB).performClick();
			ShadowActivity.IntentForResult doWebu = shadowOf(vyber).getNextStartedActivityForResult();
			R_WEB_Image web = spustit(R_WEB_Image.class, doWebu.intent);
			EditText adresa = (EditText) web.findViewById(R.id.EditTextINTERNET);
			// The server answers this path with 404, so the OK tap shows an error dialog.
			adresa.setText("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png");
			web.findViewById(R.id.ImageButtonOK).performClick();
			stahnout(stahovani);
			String chyba = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
			assertTrue(chyba, chyba.startsWith("Problem with the image"));
			// A large preview first, then the small image is saved as it came.
			adresa.setText("http://127.0.0.1:" + server.getAddress().getPort() + "/big.png");
			// Leaving the field starts a preview download.
			adresa.getOnFocusChangeListener().onFocusChange(adresa, false);
			stahnout(stahovani);
			adresa.setText("http://127.0.0.1:" + server.getAddress().getPort() + "/class.png");
			adresa.getOnFocusChangeListener().onFocusChange(adresa, false);
			stahnout(stahovani);
			web.findViewById(R.id.ImageButtonOK).performClick();
			stahnout(stahovani);
			// The saved name avoids the existing class.png by adding 1.
			assertEquals("class1.png", shadowOf(web).getResultIntent().getStringExtra("web"));
			shadowOf(vyber).receiveResult(doWebu.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
			String stazeny = shadowOf(vyber).getResultIntent().getStringExtra(R_Manager_Internal.KEY_IMAGE);
			assertEquals(new File(vyber.getFilesDir(), "class1.png").getPath(), stazeny);
			// The saved bytes are those of class.png, not those of the big preview.
			assertTrue(Arrays.equals(png, Files.readAllBytes(new File(stazeny).toPath())));
			// Hands the image back to the properties screen, and then Yes saves it.
			shadowOf(zmena).receiveResult(doVyberu.intent, shadowOf(vyber).getResultCode(), shadowOf(vyber).getResultIntent());
			zpet(school, zmena, true);
			assertEquals(1, pocet("SELECT count(*) FROM timetables WHERE image = '" + stazeny + "'"));

			// The picker row shows the stored image.
			R_VyberRozvrh seznam = spustit(R_VyberRozvrh.class, null);
			View radek = seznam.getListView().getAdapter().getView(0, null, seznam.getListView());
			android.graphics.drawable.Drawable ikona = ((ImageViewRamecek) radek.findViewById(R.id.icon)).getDrawable();
			assertTrue(ikona instanceof android.graphics.drawable.BitmapDrawable);
			// The picker row's icon is a bitmap 48 pixels wide.
			assertEquals(48, ((android.graphics.drawable.BitmapDrawable) ikona).getBitmap().getWidth());
		} finally {
			// Stops the server even when an assertion fails.
			server.stop(0);
		}
	}

	/** Runs the downloads that a tap queued, each on a thread of its own, then the UI thread. */
	private static void stahnout(List<Runnable> ulohy) throws InterruptedException {
		// Fails if the tap left nothing for a background thread.
		assertTrue("nothing was left to a background thread", !ulohy.isEmpty());
		for (Runnable uloha : ulohy) {
			Thread vlakno = new Thread(uloha);
			vlakno.start();
			// Waits up to 20 seconds for each task.
			vlakno.join(20000);
		}
		ulohy.clear();
		// Idles so the work posted back to the main thread, such as showing the result, runs.
		idle();
	}

	@Test
	public void prazdnyNazevZustavaPrazdny() {
		databaze(rozvrh(1, 1, 1, "", ""));
		R_SchoolPreference zmena = vlastnosti(spustitSchool(), 3);
		EditTextPreference nazev = (EditTextPreference) zmena.findPreference("what");
		// The title shows the placeholder; the name to edit stays empty.
		assertEquals("Name", nazev.getTitle().toString());
		assertEquals("", nazev.getText());
	}
}
