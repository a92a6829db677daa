package cz.jalrivik.vascak.utility;

import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Ořezá řetězec podle maximální délky textu, zadané velikosti a typu písma
 */
public class FormatovaniPismo 
{
	/**
	 * @param nazev název který se bude ořezávat
	 * @param delka maximální délka v pixelech
	 * @param vyska velikost písma
	 * @param typeface definice jména písma
	 * @return nový řetězec kratší a ořezán (nebo celý) aby v zadané délce stačil jeho obsah
	 */
	public static String delkaRetezce(String nazev, int delka, int vyska, Typeface typeface)
	{
		//veci potrebne pro meření delky textu
    	TextPaint mPaint; mPaint=new TextPaint();
    	mPaint.setTypeface(typeface);
	    mPaint.setTextSize(vyska);
	    mPaint.setAntiAlias(true);
	    float sirka;
	    // The string is shortened from the end until the prefix fits, but never below 2
	    // characters. If nothing fits, or the string is 1 character long, it comes back unchanged.
	    // No ellipsis is added.
	    for(int i=nazev.length();i>1;i--)
	    {
	    	sirka=mPaint.measureText(nazev.substring(0, i));
	    	if(sirka<=delka)
    		{
	    		nazev=nazev.substring(0,i);
	    		break;
	    	}
	    }

		return nazev;
	}
	
	
	/**
	 * @param nazev řetězec
	 * @param vyska velikost písma
	 * @param typeface definice jména písma
	 * @return délka řetězce v pixelech pokud je napsán zadanou velikostí a fontem
	 */
	public static int delkaRetezce(String nazev, int vyska, Typeface typeface)
	{
		//veci potrebne pro meření delky textu
    	TextPaint mPaint; mPaint=new TextPaint();
    	mPaint.setTypeface(typeface);
	    mPaint.setTextSize(vyska);
	    mPaint.setAntiAlias(true);
	    // Width is rounded to the nearest whole pixel.
	    return Math.round(mPaint.measureText(nazev));
	}
}
