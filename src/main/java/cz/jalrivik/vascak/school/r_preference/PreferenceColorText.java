/*
 * A preference row that shows a color swatch with its #RRGGBB text. updatePreference stores the
 * color and rebinds the row, while nastavBarvuPisma only sets the text flag for display, with 1
 * meaning black and anything else white.
 */
package cz.jalrivik.vascak.school.r_preference;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.utility.Utility;

/**
 * Barva zahlavi rozvrhu: vzorek s barvou pozadi a cernym nebo bilym pismem; barva se uklada jako int.
 */
public class PreferenceColorText extends Preference {

	private int barva = Color.DKGRAY;
	private int cerna = 0;

	public PreferenceColorText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.r_preference_color);
	}

	public void nastavBarvuPisma(int cerna) {
		this.cerna = cerna;
		// Not persisted; it only changes how the sample text is drawn.
		notifyChanged();
	}

	public void updatePreference(int barva) {
		this.barva = barva;
		persistInt(barva);
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView pozadi = (TextView) view.findViewById(R.id.pozadi);
		pozadi.setBackgroundColor(barva);
		pozadi.setTextColor(cerna == 1 ? Color.BLACK : Color.WHITE);
		pozadi.setText(Utility.barvaDoHTML(barva));
	}
}
