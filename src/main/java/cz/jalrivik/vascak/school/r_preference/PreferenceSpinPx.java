/*
 * The same number row limited to 8..50 with its own layout; min and max are overwritten right
 * after the base constructor runs.
 */
package cz.jalrivik.vascak.school.r_preference;

import android.content.Context;
import android.util.AttributeSet;

import cz.jalrivik.vascak.school.R;

/**
 * Ciselnik velikosti pisma v px, rozsah 8-50.
 */
public class PreferenceSpinPx extends PreferenceSpin {

	public PreferenceSpinPx(Context context, AttributeSet attrs) {
		super(context, attrs);
		min = 8;
		max = 50;
		setLayoutResource(R.layout.r_preference_spin_px);
	}
}
