/*
 * A preference row whose sample text shows the chosen black or white on a given background. Clicks
 * toggle the flag through updatePreference, which stores it and rebinds the row. The flag starts
 * at 0 here, so it is shown correctly only after the stored value is passed in.
 */
package cz.jalrivik.vascak.school.r_preference;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cz.jalrivik.vascak.school.R;

/**
 * Barva pisma zahlavi: klepnuti prepne cerne (1) a bile (0) pismo a ulozi ho jako int.
 */
public class PreferenceButtonBarvaFG extends Preference {

	private int barvaPozadi = Color.DKGRAY;
	private int cerna = 0;

	public PreferenceButtonBarvaFG(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.r_preference_buttonbarvafg);
	}

	public void nastavBarvuPozadi(int barva) {
		barvaPozadi = barva;
		// Changes only the display; this preference does not persist the background color.
		notifyChanged();
	}

	public void updatePreference(int cerna) {
		this.cerna = cerna;
		persistInt(cerna);
		notifyChanged();
	}

	@Override
	protected void onClick() {
		// (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0, so the flag stays 0 or 1.
		updatePreference((cerna + 1) % 2);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView vzorek = (TextView) view.findViewById(R.id.imagebuttontext);
		vzorek.setBackgroundColor(barvaPozadi);
		vzorek.setTextColor(cerna == 1 ? Color.BLACK : Color.WHITE);
	}
}
