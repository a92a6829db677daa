/*
 * Runs School once end to end on a Robolectric device of 480x800 dp and reports what appears, for
 * a human to inspect rather than to assert. It does not extend ZakladTestu, so the card under
 * target/sdcard is not wiped, the clock is real, and whatever an earlier run left there is shown.
 * Native graphics mode makes drawing produce real pixels, so the window drawn into a bitmap
 * becomes an actual screenshot.
 */
package cz.jalrivik.vascak.school;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Start aplikace v Robolectricu (misto telefonu): karta je adresar target/sdcard, School se spusti
 * az do onResume, vypise se obrazovka a ulozi se snimek target/school.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class SchoolStart {

	@Test
	public void start() throws Exception {
		File karta = new File("target/sdcard").getAbsoluteFile();
		karta.mkdirs();
		// Set before School starts, because School takes its data path from external storage.
		ShadowEnvironment.setExternalStorageDirectory(karta.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		School school = Robolectric.buildActivity(School.class).setup().get();
		// Lets work that School posted while starting run before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("SD card:     " + GlobalniData.CESTA_SCHOOL);
		// The third child of the title bar holds the two title texts; its first two children are
		// the week arrows.
		ViewGroup titulek = (ViewGroup) ((ViewGroup) school.findViewById(R.id.mujLajoutTitle)).getChildAt(2);
		System.out.println("Title left:  " + ((TextView) titulek.getChildAt(0)).getText());
		System.out.println("Title right: " + ((TextView) titulek.getChildAt(1)).getText());
		// texty ends with a trailing " | " separator, which trim does not remove.
		System.out.println("Day column:  " + ZakladTestu.texty(school.findViewById(R.id.LinearLayoutDny)).trim());
		System.out.println("Info panel:  " + ZakladTestu.texty(school.findViewById(R.id.LinearLayoutVycpavka)).trim());
		System.out.println("Note:        " + ((TextView) school.findViewById(R.id.poznamkyText)).getText()
				+ " = \"" + ((EditText) school.findViewById(R.id.editPoznamky)).getText() + "\"");

		View okno = school.getWindow().getDecorView();
		// The decor view was measured to the qualifier size, so the bitmap matches the whole
		// window.
		Bitmap snimek = Bitmap.createBitmap(okno.getWidth(), okno.getHeight(), Bitmap.Config.ARGB_8888);
		okno.draw(new Canvas(snimek));
		File png = new File("target/school.png");
		FileOutputStream vystup = new FileOutputStream(png);
		// PNG ignores the quality argument; the image is lossless anyway.
		snimek.compress(Bitmap.CompressFormat.PNG, 100, vystup);
		vystup.close();
		System.out.println("Screenshot:  " + png.getAbsolutePath());
	}
}
