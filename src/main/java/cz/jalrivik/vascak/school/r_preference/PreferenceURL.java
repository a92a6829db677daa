/*
 * A preference row that holds the unprefixed odkaz attribute from its XML; setPersistent(false)
 * means it never writes a value to storage.
 */
package cz.jalrivik.vascak.school.r_preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * Odkaz v nastaveni; adresa je atribut odkaz v options.xml, kliknuti obsluhuje R_SchoolOptions.
 */
public class PreferenceURL extends Preference {

	String odkaz;

	public PreferenceURL(Context context, AttributeSet attrs) {
		super(context, attrs);
		odkaz = attrs.getAttributeValue(null, "odkaz");
		setPersistent(false);
	}
}
