/*
 * A preference row with minus and plus buttons around a number. hodnota lives in memory:
 * setHodnota sets it without storing it, and each button click goes through zmenit, which checks
 * min..max, updates the shown text directly and persists the value.
 */
package cz.jalrivik.vascak.school.r_preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cz.jalrivik.vascak.school.R;

/**
 * Ciselnik v nastaveni: tlacitka - a + meni cele cislo v rozsahu min..max a ukladaji ho jako int.
 */
public class PreferenceSpin extends Preference {

	protected int min = 1;
	protected int max = 99;
	private int hodnota = 1;

	public PreferenceSpin(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.r_preference_spin);
	}

	public void setHodnota(int hodnota) {
		// Not clamped to min..max and not persisted.
		this.hodnota = hodnota;
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		final TextView textVelikost = (TextView) view.findViewById(R.id.textVelikost);
		textVelikost.setText(String.valueOf(hodnota));
		view.findViewById(R.id.buttonMinus).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads hodnota at click time, so repeated clicks step from the latest value.
				zmenit(hodnota - 1, textVelikost);
			}
		});
		view.findViewById(R.id.buttonPlus).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zmenit(hodnota + 1, textVelikost);
			}
		});
	}

	private void zmenit(int nova, TextView textVelikost) {
		// At max 99, a plus click computes 100 and is ignored, leaving both the value and storage
		// unchanged.
		if (nova < min || nova > max) return;
		hodnota = nova;
		textVelikost.setText(String.valueOf(hodnota));
		persistInt(hodnota);
	}
}
