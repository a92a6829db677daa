/*
 * Draws any Drawable into a new square ARGB_8888 bitmap, 32 px times GlobalniData.SCALE_DENSITY on
 * a side, stretching the icon to fill it.
 */
package cz.jalrivik.vascak.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import cz.jalrivik.vascak.school.GlobalniData;

public class UtilityBitmap {

	/**
	 * Zmensi ikonu na ctverec 32 px nasobeny SCALE_DENSITY.
	 */
	public static Bitmap ZmensiDrawable(Drawable ikona) {
		// Never below 1 px, so createBitmap always gets a valid size; a density of 1.5 gives 48.
		int velikost = Math.max(1, Math.round(32 * GlobalniData.SCALE_DENSITY));
		Bitmap obrazek = Bitmap.createBitmap(velikost, velikost, Bitmap.Config.ARGB_8888);
		Canvas platno = new Canvas(obrazek);
		ikona.setBounds(0, 0, velikost, velikost);
		ikona.draw(platno);
		return obrazek;
	}
}
