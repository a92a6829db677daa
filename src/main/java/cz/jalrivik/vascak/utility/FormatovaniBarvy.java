package cz.jalrivik.vascak.utility;

import android.graphics.Color;

/**
 * Provádí některé činnosti související s barvami.
 */
public class FormatovaniBarvy 
{
	
	/**
	 * Změní odstín barvy podle zadaného čísla.
	 *  @param barva celočíselné vyjádření barvy
	 *  @param kolik číslo od nuly do stovky
	 */
	public static int dejOdstinBarvy(int barva, float kolik)
	{
		float[] hsv = new float[3];
		Color.colorToHSV(barva, hsv);
		// Saturation is 0..1, and kolik is a percentage of it. Above 0.5 it is lowered, otherwise
		// raised, e.g. 0.8 with kolik 10 gives 0.72. Zero saturation stays unchanged.
		float saturace=hsv[1];
		
		//spočtu procento
		float procento=saturace/100;
		
		//přičtu nebo odečtu procenty
		if(hsv[1]>0.5) saturace-=(procento*kolik);
		else saturace+=(procento*kolik);

		//nastavím novou barvu
		hsv[1]=saturace;
		barva = Color.HSVToColor(hsv);
		
		return barva;
	}
	
	
	/**
	 * Vrátí číslo 1 pokud je barva světlá (zelená složka nad 127), jinak 0.
	 */
	public static int dejCernouBilouBarvu(int barva)
	{
		int zelena=Color.green(barva);
		// Green is the only channel tested. The value 1 is what LinearLayoutTitle.setBarvy maps to
		// black text.
		if(zelena>127)return 1;
		return 0;
	}
}
