/*
 * Builds a panel that shows one of two layouts: a block message made of an icon and large centred
 * text, or a three-row table of captions and values. The constructor calls Nastaveni, which
 * creates every child view once and adds the icon, the message text and the table to this
 * RelativeLayout. After that, setTextBlok and setTexty only switch visibility and fill in text and
 * widths. stavBlok records which of the two was set last. setTexty reads
 * GlobalniData.SCALE_DENSITY and GlobalniData.SIRKA_OBRAZOVKY, so those must hold real values
 * before it is called.
 */
package cz.jalrivik.vascak.school.r_rozvrh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;

public class MujInfo extends RelativeLayout {
    //-------------------------- Datové položky -------------------
	private boolean stavBlok = false;
	//--
    private float velikostPisma = 15f;
    /**
     * Base padding in pixels. The cells use multiples of it (captions 2x left and 3x right, values
     * 2x left), and so does the width arithmetic in setTexty (5x and 8x).
     */
    private int pad = 2;
	//-- Ostatní View
	private TextView 
		texty,
		caption1,
		caption2,
		caption3,
		text1,
		text2,
		text3;
	//-- Obrázek
	private ImageView smile;
	//Tabulka
	private TableLayout tabulka;
	

    // ===========================================================
    // Konstruktor
    // ===========================================================
	public MujInfo(Context context) {
		super(context);
		Nastaveni (context);
	}
    // ===========================================================
    // Gettery a Settery
    // ===========================================================
	public boolean getStavBlok () { 
		return stavBlok;
	};
    /**
     * ikona is a drawable resource id for the icon. This mode hides the table with GONE, so the
     * table takes no room and the icon and message fill the panel.
     */
    public void setTextBlok (String textBlok, int ikona ) {
    	// Inicializace
    	stavBlok = true;
    	//--
	    setBackgroundColor(getResources().getColor(R.drawable.tmave_seda));
	    //--
	    smile.setVisibility(View.VISIBLE);
	    texty.setVisibility(View.VISIBLE);
	    tabulka.setVisibility(View.GONE);
	    //--
	    smile.setImageResource(ikona);
	    texty.setText(textBlok);
    };
    /**
     * The parameters shadow the fields of the same name, so the views must be reached through
     * this.
     */
    public void setTexty (String caption1, String caption2, String caption3, String text1, String text2, String text3 ) {
    	// Inicializace
    	stavBlok = false;
    	//--
	    setBackgroundColor(getResources().getColor(R.drawable.tmave_seda));
	    //--
	    smile.setVisibility(View.GONE);
	    texty.setVisibility(View.GONE);
	    tabulka.setVisibility(View.VISIBLE);
	    //--
	    // ... textové položky
	    this.caption1.setText(caption1+":");
	    this.caption2.setText(caption2+":");
	    this.caption3.setText(caption3+":");
	    //-- Šířka sloupečků
	    TextPaint mPaint = new TextPaint();
	    mPaint.setTypeface(Typeface.DEFAULT_BOLD);
	    mPaint.setTextSize((int)velikostPisma);
	    //--
	    float SIRKA = Math.max(mPaint.measureText(caption1+":"), mPaint.measureText(caption2+":"));
        SIRKA = Math.max(SIRKA, mPaint.measureText(caption3+":"));
        //--
	    this.caption1.setWidth(   (int) ((SIRKA + pad*5 )* GlobalniData.SCALE_DENSITY) );
	    this.caption2.setWidth(   (int) ((SIRKA + pad*5 )* GlobalniData.SCALE_DENSITY) );
	    this.caption3.setWidth(   (int) ((SIRKA + pad*5 )* GlobalniData.SCALE_DENSITY) );
	    //--
	    this.text1.setWidth(GlobalniData.SIRKA_OBRAZOVKY - (int) ((SIRKA + pad*8)* GlobalniData.SCALE_DENSITY) );
	    this.text2.setWidth(GlobalniData.SIRKA_OBRAZOVKY - (int) ((SIRKA + pad*8)* GlobalniData.SCALE_DENSITY) );
	    this.text3.setWidth(GlobalniData.SIRKA_OBRAZOVKY - (int) ((SIRKA + pad*8)* GlobalniData.SCALE_DENSITY) );
	    //--
	    this.text1.setText(text1);
	    this.text2.setText(text2);
	    this.text3.setText(text3);
	    
    };

    // ===========================================================
    // Nastaveni tabulky
    // ===========================================================
	private void Nastaveni(Context context) {
		// ------- KONTEJNER NA CELE VIEW --------------------------
		setLayoutParams(
				new LinearLayout.LayoutParams(	
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT
					)
			);
		//-- Texty
		texty = new TextView(context);
		// Obrazek
		smile = new ImageView(context);
		
		// TABULKA ----------------------------------------------------
		tabulka = new TableLayout(context);
		tabulka.setLayoutParams (new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT			
		));	
		// Jednotlivé bunky s daty
		text1 =new TextView(context);
		text2 =new TextView(context);
		text3 =new TextView(context);
		caption1 =new TextView(context);
		caption2 =new TextView(context);
		caption3 =new TextView(context);
		// Nastaveni textoveho pisma
		caption1.setTextSize (velikostPisma);
		caption2.setTextSize (velikostPisma);
		caption3.setTextSize (velikostPisma);
		//--
		text1.setTextSize (velikostPisma);
		text2.setTextSize (velikostPisma);
		text3.setTextSize (velikostPisma);
		//--- Nastaveni maximalniho poctu radku v bunce
	    caption1.setLines (1);
	    caption1.setMaxLines (1);
	    caption1.setSingleLine(true);
	    caption1.setSingleLine();
	    //--
	    caption2.setLines (1);
	    caption2.setMaxLines (1);
	    caption2.setSingleLine(true);
	    caption2.setSingleLine();
	    //--
	    caption3.setLines (1);
	    caption3.setMaxLines (1);
	    caption3.setSingleLine(true);
	    caption3.setSingleLine();
	    //--
	    text1.setLines (1);
	    text1.setMaxLines (1);
	    text1.setSingleLine(true);
	    text1.setSingleLine();
	    //--
	    text2.setLines (1);
	    text2.setMaxLines (1);
	    text2.setSingleLine(true);
	    text2.setSingleLine();
	    //--
	    text3.setLines (1);
	    text3.setMaxLines (1);
	    text3.setSingleLine(true);
	    text3.setSingleLine();			
		//--
	    caption1.setPadding (pad*2, pad, pad*3, pad);
	    caption2.setPadding (pad*2, pad, pad*3, pad);
	    caption3.setPadding (pad*2, pad, pad*3, pad);
	    //--
	    caption1.setBackgroundColor(getResources().getColor(R.drawable.tmave_seda));
	    caption2.setBackgroundColor(getResources().getColor(R.drawable.tmave_seda));
	    caption3.setBackgroundColor(getResources().getColor(R.drawable.tmave_seda));
	    //--
	    caption1.setTextColor (Color.WHITE);
	    caption2.setTextColor (Color.WHITE);
	    caption3.setTextColor (Color.WHITE);
	    //--
	    caption1.setTypeface(Typeface.DEFAULT_BOLD);
	    caption2.setTypeface(Typeface.DEFAULT_BOLD);
	    caption3.setTypeface(Typeface.DEFAULT_BOLD);
	    //-- Nastaveni rolovacich titulku
	    text1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    text2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    text3.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    //-- Clicklable
	    text1.setClickable(true);
	    text2.setClickable(true);
	    text3.setClickable(true);
	    //--
	    text1.setFocusable(true);
	    text2.setFocusable(true);
	    text3.setFocusable(true);
	    //--
	    text1.setFocusableInTouchMode(true);
	    text2.setFocusableInTouchMode(true);
	    text3.setFocusableInTouchMode(true);
	    //-- Nastaveni tricecek
	    caption1.setEllipsize(TextUtils.TruncateAt.END);
	    caption2.setEllipsize(TextUtils.TruncateAt.END);
	    caption3.setEllipsize(TextUtils.TruncateAt.END);
	    //--
	    text1.setPadding (pad*2, pad, pad , pad);
	    text2.setPadding (pad*2, pad, pad , pad);
	    text3.setPadding (pad*2, pad, pad , pad);
		//--
	    text1.setBackgroundColor(Color.LTGRAY);
	    text2.setBackgroundColor(Color.LTGRAY);
	    text3.setBackgroundColor(Color.LTGRAY);
	    //--
	    text1.setTextColor (Color.BLACK);
	    text2.setTextColor (Color.BLACK);
	    text3.setTextColor (Color.BLACK);
	    //--
	    text1.setTypeface(Typeface.DEFAULT_BOLD);
	    text2.setTypeface(Typeface.DEFAULT_BOLD);
	    text3.setTypeface(Typeface.DEFAULT_BOLD);
	    
	    // -- Jednotlive radky Tabulky
		TableRow radek1 = new TableRow(context);
		radek1.addView(caption1);
		radek1.addView(text1);

		TableRow radek2 = new TableRow(context);
		radek2.addView(caption2);
		radek2.addView(text2);

		TableRow radek3 = new TableRow(context);
		radek3.addView(caption3);
		radek3.addView(text3);

	    //--  Vnitrni mezery okolo rádku
	    radek1.setPadding(pad, pad, pad, pad);
	    radek2.setPadding(pad, pad, pad, pad);
	    radek3.setPadding(pad, pad, pad, pad);
		//--
		radek1.setBackgroundResource (R.drawable.shape_cell);
		radek2.setBackgroundResource (R.drawable.shape_cell);
		radek3.setBackgroundResource (R.drawable.shape_cell);
		
		//-- Prirazeni radek do tabulky
		tabulka.addView(radek1);
		tabulka.addView(radek2);
		tabulka.addView(radek3);
		
		// Column 1 takes all remaining width, and column 0 may shrink when a row would be too
		// wide.
		tabulka.setColumnStretchable (1,true );
		tabulka.setColumnShrinkable  (0,true );
		
		//--------------------------------------------------------------------
		
	    // Definujeme obrázek
	    smile.setPadding(6, 6, 0, 0);
	    smile.setScaleType (ImageView.ScaleType.FIT_XY);
	    // The id lets the message text be placed RIGHT_OF the icon, because RelativeLayout rules
	    // refer to siblings by id.
	    smile.setId(1);
	    
	    //-- Texty
	    texty.setLayoutParams(
	    		new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT ) 
		    	
	    		);
	    //--
	    texty.setPadding(2,20, 4, 0);
	    texty.setTextColor(Color.LTGRAY);
	    // The message uses 1.4x the base size, truncated to an int: 15 * 1.4 gives 21.
	    texty.setTextSize((int)(velikostPisma*1.4f));
	    texty.setTypeface( Typeface.create( Typeface.SERIF, Typeface.BOLD_ITALIC));
	    //--
	    texty.setGravity( Gravity.CENTER_HORIZONTAL );
	    //--
	    
	    // je4te MusÌme vytvoٍit layout parametr
	    // pro jeden výjimkový radek 
		LayoutParams radek_parametry = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		
		// umisùujeme obrazek
		radek_parametry.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The icon is pinned to the left edge and sized to its content.
		addView(smile, radek_parametry);

		
		// je4te MusÌme vytvoٍit 
		// dalsi layout parametr hlavnímu buø0u
		 radek_parametry = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		 // a umisujem hlavni buòku napravo
		 // od obrazku
		 radek_parametry.addRule(RelativeLayout.RIGHT_OF, smile.getId());
		 // a zaroven samu do stredu
		 radek_parametry.addRule(RelativeLayout.CENTER_HORIZONTAL);
		 //
		 addView(texty, radek_parametry);
		 //---------------------------------------------
		 // Tabulka
		radek_parametry = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);		
		// umistujeme vlevo
		radek_parametry.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The table is added last and fills the whole panel, so it is drawn over the other two
		// children. setTexty hides those two, and setTextBlok hides the table.
		addView (tabulka, radek_parametry);
		//----
    };

	
	
	
}
