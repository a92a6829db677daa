/*
 * A focusable button that shows a color by filling its image with a ColorDrawable, stretched by
 * FIT_XY; getBarva returns the exact int given to setBarva, alpha included, and 0 until setBarva
 * is first called.
 */
package cz.jalrivik.vascak.school.colordialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageButton;

import cz.jalrivik.vascak.school.R;

/**
 * Tlacitko barvy pozadi bunky: ukazuje barvu a vraci presne tu, ktera byla nastavena.
 */
public class ImageButtonBarvaBG extends ImageButton {

	private int barva = 0;

	public ImageButtonBarvaBG(Context context) {
		super(context);
		setBackgroundResource(R.drawable.btn_down);
		setScaleType(ScaleType.FIT_XY);
		setFocusable(true);
	}

	public int getBarva() {
		return barva;
	}

	public void setBarva(int barva) {
		this.barva = barva;
		setImageDrawable(new ColorDrawable(barva));
	}
}
