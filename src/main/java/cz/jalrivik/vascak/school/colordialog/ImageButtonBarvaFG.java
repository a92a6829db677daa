/*
 * A focusable button that stores a text-color flag and shows it as a solid swatch: setCerna(1)
 * paints black and any other value paints white, while getCerna returns the stored value
 * unchanged. It returns 1 until set, though no swatch is drawn before the first setCerna call.
 */
package cz.jalrivik.vascak.school.colordialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageButton;

import cz.jalrivik.vascak.school.R;

/**
 * Tlacitko barvy textu bunky: 1 cerny text, jinak bily; ukazuje cernou nebo bilou.
 */
public class ImageButtonBarvaFG extends ImageButton {

	private int cerna = 1;

	public ImageButtonBarvaFG(Context context) {
		super(context);
		setBackgroundResource(R.drawable.btn_down);
		setScaleType(ScaleType.FIT_XY);
		setFocusable(true);
	}

	public int getCerna() {
		return cerna;
	}

	public void setCerna(int cerna) {
		this.cerna = cerna;
		setImageDrawable(new ColorDrawable(cerna == 1 ? Color.BLACK : Color.WHITE));
	}
}
