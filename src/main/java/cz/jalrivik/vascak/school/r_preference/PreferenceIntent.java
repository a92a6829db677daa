/*
 * A preference row for picking an app: it reads three unprefixed attributes from its XML
 * declaration, shows the drawable named by ikona, and stores the activity class string given to
 * updatePreference.
 */
package cz.jalrivik.vascak.school.r_preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cz.jalrivik.vascak.school.R;

/**
 * Vyber aplikace pro tlacitko: label (jmeno retezce), ikona (jmeno obrazku) a balicekIntent
 * (trida vychozi aplikace) jsou atributy v options.xml; ulozi se trida zvolene aktivity.
 */
public class PreferenceIntent extends Preference {

	String label;
	String ikona;
	String balicekIntent;

	public PreferenceIntent(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A null namespace reads attributes written without a prefix. This class never reads label
		// and balicekIntent.
		label = attrs.getAttributeValue(null, "label");
		ikona = attrs.getAttributeValue(null, "ikona");
		balicekIntent = attrs.getAttributeValue(null, "balicekIntent");
		setLayoutResource(R.layout.r_preference_intent);
	}

	public void updatePreference(String intent) {
		persistString(intent);
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Resolved by name at each bind; an unknown name gives id 0.
		int obrazek = getContext().getResources().getIdentifier(ikona, "drawable", getContext().getPackageName());
		((ImageView) view.findViewById(R.id.image_intent)).setImageResource(obrazek);
	}
}
