/*
 * An image view that carries four values describing an app button: two launch flags, an activity
 * class name and a package name. It only stores them; the setters do not redraw and nothing in
 * this class reads the values, so the code handling the click decides how they are used.
 */
package cz.jalrivik.vascak.school.r_preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Tlacitko aplikace: nalezena aplikace, vlastni aplikace, trida aktivity a balicek.
 */
public class ImageViewIntent extends ImageView {

	private boolean spustitIntent = false;
	private boolean spustitMujIntent = false;
	/**
	 * Empty strings, not null, until set.
	 */
	private String intent = "";
	private String balicek = "";

	public ImageViewIntent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean getSpustitIntent() {
		return spustitIntent;
	}

	public void setSpustitIntent(boolean spustitIntent) {
		this.spustitIntent = spustitIntent;
	}

	public boolean getSpustitMujIntent() {
		return spustitMujIntent;
	}

	public void setSpustitMujIntent(boolean spustitMujIntent) {
		this.spustitMujIntent = spustitMujIntent;
	}

	public String getIntent() {
		return intent;
	}

	public void setIntent(String intent) {
		this.intent = intent;
	}

	public String getBalicek() {
		return balicek;
	}

	public void setBalicek(String balicek) {
		this.balicek = balicek;
	}
}
