/*
 * Robolectric tests of School's note panel, which keeps notes as text files in
 * GlobalniData.CESTA_SCHOOL. The first test checks that the editor text reaches note.txt when the
 * activity stops and is read back on the next start. The second drives the New, Next, Share, Edit
 * and Delete buttons in order, each step relying on the files and the current-note label left by
 * the one before.
 */
package cz.jalrivik.vascak.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cz.jalrivik.vascak.utility.Utility;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PoznamkyTest extends ZakladTestu {

	@Test
	public void poznamkaSeUloziPriPauzeANactePriStartu() {
		databaze(rozvrh(1, 1, 1, "1.A", ""));
		// Built here instead of through spustitSchool, so the test itself can run the
		// pause/stop/destroy sequence that saves the note.
		ActivityController<School> aktivita = Robolectric.buildActivity(School.class).setup();
		((EditText) aktivita.get().findViewById(R.id.editPoznamky)).setText("Bring the atlas");
		aktivita.pause().stop().destroy();
		File poznamka = new File(GlobalniData.CESTA_SCHOOL, "note.txt");
		// The file holds exactly the editor text, with nothing added.
		assertEquals("Bring the atlas", Utility.ctiSoubor(poznamka.getPath()));
		School school = spustitSchool();
		assertEquals("Bring the atlas", ((EditText) school.findViewById(R.id.editPoznamky)).getText().toString());
	}

	@Test
	public void novaDalsiSmazatSdiletUpravit() {
		databaze(rozvrh(1, 1, 1, "1.A", ""));
		School school = spustitSchool();
		View dalsi = school.findViewById(R.id.poznamkyNext);
		View smazat = school.findViewById(R.id.poznamkyDelete);
		// With a single note there is nothing to move to, so Next is hidden.
		assertEquals(View.GONE, dalsi.getVisibility());
		((EditText) school.findViewById(R.id.editPoznamky)).setText("first");

		// New first saves the current text into note.txt, then switches to the empty note1.txt;
		// Next and Delete appear because there are now two files.
		school.findViewById(R.id.poznamkyNew).performClick();
		assertEquals("note1.txt", ((TextView) school.findViewById(R.id.poznamkyText)).getText().toString());
		assertEquals("first", Utility.ctiSoubor(GlobalniData.CESTA_SCHOOL + "/note.txt"));
		assertEquals(View.VISIBLE, dalsi.getVisibility());
		assertEquals(View.VISIBLE, smazat.getVisibility());

		// Next moves back from note1.txt to note.txt and loads its text.
		dalsi.performClick();
		assertEquals("note.txt", ((TextView) school.findViewById(R.id.poznamkyText)).getText().toString());
		assertEquals("first", ((EditText) school.findViewById(R.id.editPoznamky)).getText().toString());

		school.findViewById(R.id.poznamkyShare).performClick();
		Intent chooser = shadowOf(school).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Share wraps an ACTION_SEND in a chooser and puts the note's full path in the subject.
		assertEquals(GlobalniData.CESTA_SCHOOL + "/note.txt", send.getStringExtra(Intent.EXTRA_SUBJECT));

		school.findViewById(R.id.poznamkyEdit).performClick();
		// Edit is started from the application context rather than from the activity, so the
		// intent is read from the application's shadow.
		Intent view = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + GlobalniData.CESTA_SCHOOL + "/note.txt", view.getDataString());
		assertEquals("text/plain", view.getType());

		smazat.performClick();
		// Delete asks first; only the positive button removes the file.
		AlertDialog dotaz = ShadowAlertDialog.getLatestAlertDialog();
		dotaz.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The deletion and the switch to the remaining note happen in posted work, so the main
		// looper is drained before checking.
		idle();
		assertFalse(new File(GlobalniData.CESTA_SCHOOL, "note.txt").exists());
		assertTrue(new File(GlobalniData.CESTA_SCHOOL, "note1.txt").exists());
		assertEquals("note1.txt", ((TextView) school.findViewById(R.id.poznamkyText)).getText().toString());
		// Once only note1.txt is left, Delete is hidden again.
		assertEquals(View.GONE, smazat.getVisibility());
	}
}
