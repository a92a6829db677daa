package cz.jalrivik.vascak.school.r_preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import cz.jalrivik.vascak.school.R;

import java.io.File;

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
		ImageViewRamecek ramecek = (ImageViewRamecek) view.findViewById(R.id.obrazek);
		if (UtilityObrazky.priponaObrazku(obrazek)) {
			if (new File(obrazek).isFile()) ramecek.setRozmeryObrazek(obrazek);
			else ramecek.setRozmeryObrazekRES(R.drawable.i48_delete);
		} else {
			String jmeno = obrazek.substring(obrazek.lastIndexOf(".") + 1);
			ramecek.setRozmeryObrazekRES(getContext().getResources().getIdentifier(jmeno, "drawable", getContext().getPackageName()));
		}
	}
}
