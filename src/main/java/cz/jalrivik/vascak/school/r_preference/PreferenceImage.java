/*
 * A preference row that shows the stored schedule image. updatePreference turns null into an empty
 * string before persisting, so neither the field nor the stored value is null, and then rebinds;
 * onBindView passes the string to ImageViewRamecek.setObrazek, which decides between a file and a
 * drawable.
 */
package cz.jalrivik.vascak.school.r_preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import cz.jalrivik.vascak.school.R;

/**
 * Obrazek rozvrhu: cesta k souboru jpg/png nebo "R.drawable.<jmeno>".
 */
public class PreferenceImage extends Preference {

	private String obrazek = "";

	public PreferenceImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.r_preference_image);
	}

	public void updatePreference(String obrazek) {
		this.obrazek = obrazek == null ? "" : obrazek;
		persistString(this.obrazek);
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((ImageViewRamecek) view.findViewById(R.id.obrazek)).setObrazek(obrazek);
	}
}
