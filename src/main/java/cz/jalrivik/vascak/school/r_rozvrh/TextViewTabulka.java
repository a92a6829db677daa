/*
 * Draws one timetable cell and reacts when the user touches or clicks it. napisText shortens the
 * label to fit the cell. onDraw adds bottom and right border lines. A selected lesson cell gets a
 * translucent circle over its text, and a selected non-lesson cell gets a black fill tiled with
 * icons chosen by pozice. Touching stores the screen position for the toast. Clicking deselects
 * the cell held in GlobalniData.aktualniBunka, selects this one, fills the info panel from the
 * database, and hands colour, lesson hours and the current second of day to MujPosun. napisText
 * must run before the first draw, because onDraw uses the paint it creates.
 */
package cz.jalrivik.vascak.school.r_rozvrh;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.utility.FormatovaniBarvy;

import java.util.Calendar;
import java.util.TimeZone;

public class TextViewTabulka extends TextView {
	/**
	 * Created and opened at the start of KliknutiNaBunku, then closed and set to null at its end,
	 * so no connection is kept between clicks.
	 */
	private R_SchoolDbAdapter mDbHelper;
	// zda se v bunce uci
	private boolean uci_se;

	// barva pozadi bunky
	private int barva;
	// barva popiska
	private int barva_FG;
	
	/**
	 * Created only in napisText, and onDraw uses it in every text branch.
	 */
	private TextPaint mPaint;

	/**
	 * Holds the label after napisText has shortened it, not the text that was passed in.
	 */
	private String napis = " ";
	// dostupna delka pro napis
	private int delka;
	// cislo dne v tydnu
	private int den;
	// sirka bunky v pixelech
	private int sirka;
	// pozice bunky: 1 - uvodni text; 2 - bunka se pouzije na pauzu; 3 - konci vyuka
	private int pozice;
	// sirka ramecku
	private final int ramecek = 1;
	// ma byt bunka zvyraznena?
	private boolean vybrana = false;
	/**
	 * Together with den this is the key for the database lookup; it is also passed to MujPosun
	 * with hodina_do.
	 */
	private int hodina_od;
	private int hodina_do;
	
	/**
	 * Looked up again on each click; its first child must be a MujInfo.
	 */
	private LinearLayout lajoutVycpavka;
	// mPaint1 - barva ramecku; mPaint2 - barva pozadi zvyrazneni
	private Paint mPaint1, mPaint2, mPaint3, mPaintCerna;
	/**
	 * Cast to Activity in KliknutiNaBunku and in the click listener, so the view must be created
	 * with an Activity context.
	 */
	private Context context;

	/**
	 * Decoded again on every draw of a selected non-lesson cell.
	 */
	private Bitmap mBitmap12, mBitmap24;
	
	private final int velikost1 = 12, velikost2 = 24;
	// x, y umisteni toast
	private int poziceX = 0, poziceY = 0;


	/**
	 * All three constructors pass to Nastaveni, so every instance gets the same listeners, paints
	 * and sizes.
	 */
	public TextViewTabulka(Context context) {
        super(context);
        Nastaveni(context);
	}

	public TextViewTabulka(Context context, AttributeSet attrs) {
        super(context, attrs);
        Nastaveni(context);
	}

	public TextViewTabulka(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Nastaveni(context);
	}

    /**
     * Sets padding, text size and height from GlobalniData, with sizes scaled by SCALE_DENSITY.
     */
    private void Nastaveni(Context context) {    	
    	this.context = context;
    	
        setClickable(true);
        setOnClickListener(TextViewListener);
        
        setFocusable(true);
        setOnTouchListener(TextViewTouchListener);

        // Outline of the selection circle.
        mPaint1 = new Paint();
        mPaint1.setStyle(Paint.Style.STROKE);
        mPaint1.setColor(0xFF000000);
        mPaint1.setStrokeWidth(2);
        mPaint1.setAntiAlias(true);
        
        // White fill at alpha 210 of 255. The circle is drawn after the text, so this partial
        // transparency keeps the text visible underneath.
        mPaint2 = new Paint();
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setColor(0xFFFFFFFF);
        mPaint2.setAntiAlias(true);
        mPaint2.setAlpha(210);
        
        // Default stroke width, used for the two border lines.
        mPaint3 = new Paint();
        mPaint3.setStyle(Paint.Style.STROKE);
        mPaint3.setColor(0xFF000000);
                
        // Fills the whole selected non-lesson cell black behind the icons.
        mPaintCerna = new Paint();
        mPaintCerna.setStyle(Paint.Style.FILL);
        mPaintCerna.setColor(0xFF000000);

        // Horizontal padding only; napisText subtracts it twice when working out the usable width.
        this.setPadding(GlobalniData.BUNKA_PADDING, 0, GlobalniData.BUNKA_PADDING, 0);
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);    
        // velikost pisma prepoctena podle hustoty displeje
        this.setTextSize((int)(GlobalniData.BUNKA_VELIKOST_PISMA * GlobalniData.SCALE_DENSITY));
        this.setTypeface(Typeface.DEFAULT_BOLD);      
        // vyska bunky prepoctena podle hustoty displeje
        this.setHeight((int)(GlobalniData.BUNKA_VYSKA * GlobalniData.SCALE_DENSITY));        
    }

	/**
	 * The limit is sirka - 2*padding - 2. For example, with padding 4 and sirka 50 the limit is
	 * 40. If the prefixes measure 0, 8, 16, 24, 32 and 40, the loop breaks at i=5 with poradi=5,
	 * drops one more character and keeps 4 characters. fc==1 gives black text and any other value
	 * gives white.
	 */
	public void napisText(String napis, int sirka, int fc) {
		this.delka = sirka;
		barva_FG = fc;
		
		mPaint = new TextPaint();
	    mPaint.setTypeface(Typeface.DEFAULT_BOLD);
	    mPaint.setAntiAlias(true);
	    if (fc == 1)
	    	mPaint.setColor(0xFF000000);
	    else
	    	mPaint.setColor(0xFFFFFFFF);
	    // velikost pisma prepoctena podle hustoty displeje
	    mPaint.setTextSize((int)(GlobalniData.BUNKA_VELIKOST_PISMA * GlobalniData.SCALE_DENSITY));

	    float delkaTextu = mPaint.measureText(napis);
	    int delka_textu = napis.length();
	    int i, poradi = 0;
	    float deltaX;
	    // kdyz je zobrazovany napis delsi nez delka bunky, tak zkratim napis
	    if (delkaTextu > sirka - (GlobalniData.BUNKA_PADDING*2) - 2) {
		    for (i = 0; i < delka_textu; i++) {
	    		deltaX = mPaint.measureText(napis, 0, i);
	    		if (deltaX >= (sirka - (GlobalniData.BUNKA_PADDING*2) - 2))
	    			break;
	    		poradi += 1;
		    }
		    // One extra character is removed whenever poradi exceeds 1. If even the first prefix
		    // reaches the limit, poradi stays 0 and the label becomes empty.
		    if (poradi > 1)
		    	poradi -= 1;
		    napis = napis.substring(0, poradi);
	    }
	    this.napis = napis;
	}
	
	public String getNapis() {
		return napis;
	}

	public int getDelka() {
		return delka;
	}

	public boolean getUci_se() {
		return uci_se;
	}
	
	public void setUci_se(boolean uci_se) {		
		this.uci_se = uci_se;
	}
	
	/**
	 * Returns the value cached by the setBackgroundColor override, or 0 if that was never called.
	 */
	public int getBackgroundColor() {
		return barva;
	}
	
	public int getForegroundColor() {
		return barva_FG;
	}

	/**
	 * Caches the colour so that KliknutiNaBunku and the click listener can read it back.
	 */
	public void setBackgroundColor(int barva) {
		super.setBackgroundColor(barva);
		
		this.barva = barva;
		postInvalidate();
	}

	public int getDen() {
		return den;
	}

	public void setDen(int den) {
		this.den = den;
	}
	
	public int getPozice() {
		return pozice;
	}
	
	public void setPozice(int pozice) {
		this.pozice = pozice;
	}
	
	public boolean getVybrana() {
		return vybrana;
	}
	
	/**
	 * Records this cell as the global current cell for both true and false. The click listener
	 * relies on calling false on the old cell before true on the new one, so the global ends up on
	 * the new cell.
	 */
	public void setVybrana(boolean vybrana) {
		GlobalniData.aktualniBunka = this;		
		this.vybrana = vybrana;
		postInvalidate();
	}

	public int getHodina_od() {
		return hodina_od;
	}
	
	public void setHodina_od(int hodina_od) {
		this.hodina_od = hodina_od;
	}
	
	public int getHodina_do() {
		return hodina_do;
	}
	
	public void setHodina_do(int hodina_do) {
		this.hodina_do = hodina_do;
	}

	public int getSirka() {
		return sirka;
	}

	/**
	 * Caches the width for getSirka before the view is laid out.
	 */
	@Override
	public void setWidth(int sirka) {
		super.setWidth(sirka);

		this.sirka = sirka;
	}	
	
	@Override
    public void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
				
		int sirka = this.getWidth();
		int vyska = this.getHeight();
		canvas.drawLine(0, vyska - ramecek, sirka, vyska - ramecek, mPaint3);
		canvas.drawLine(sirka - ramecek, 0, sirka - ramecek, vyska, mPaint3);

		// svisle odsazeni textu v bunce
		int y_odsazeni = (GlobalniData.BUNKA_VELIKOST_PISMA - (GlobalniData.BUNKA_PADDING/2)) + (GlobalniData.BUNKA_VYSKA - GlobalniData.BUNKA_VELIKOST_PISMA)/2;
		// prepocet podle hustoty displeje
		y_odsazeni = (int)(y_odsazeni * GlobalniData.SCALE_DENSITY);
		// The baseline is built from unscaled constants and then scaled. For example, font 14,
		// padding 4 and height 30 give 14 - 2 + 16/2 = 20, which becomes 30 at density 1.5.
		if (vybrana == true) {
			if (uci_se == true) {
    			// Centres the text horizontally by subtracting half its measured width from the
    			// middle of the cell.
    			canvas.drawText(napis, (sirka/2)-(mPaint.measureText(napis)/2), y_odsazeni, mPaint);			
            	// zvyrazneni, kdyz je bunka na hodiny - zvolena
            	int odstup = 2;
            	// With centre y = polomer + 4, which equals vyska/2 for an even height, the circle
            	// leaves a 4 px gap at top and bottom. It is shifted odstup px right and drawn as
            	// a fill, then as an outline.
            	int polomer = (vyska/2) - 4;
            	
            	canvas.drawCircle((sirka/2) + odstup, polomer + 4, polomer, mPaint2);
            	canvas.drawCircle((sirka/2) + odstup, polomer + 4, polomer, mPaint1);      		
            } else {							
				// podle velikosti sirky a vysky muze vyjit, ze se velikost obrazku 12 nebo 24 vleze do bunky ... 
				canvas.drawRect(new RectF(0, 0, sirka, vyska), mPaintCerna);
				
				// hustota pro dekodovani obrazku
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Sets the density that the decoder assigns to the icons it decodes.
				options.inDensity = GlobalniData.DENSITY;

				// The default case uses the same icons as case 1.
				switch (pozice) {
					case 1: // uvodni text
						mBitmap12 = BitmapFactory.decodeResource(getResources(), R.drawable.i12_smile01, options);
						mBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.i24_smile01, options);
						break;
					case 2: // pauza
						mBitmap12 = BitmapFactory.decodeResource(getResources(), R.drawable.i12_smile02, options);
						mBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.i24_smile02, options);
						break;
					case 3: // konec vyukoveho dne
						mBitmap12 = BitmapFactory.decodeResource(getResources(), R.drawable.i12_smile03, options);
						mBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.i24_smile03, options);
						break;
					default:
						mBitmap12 = BitmapFactory.decodeResource(getResources(), R.drawable.i12_smile01, options);
						mBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.i24_smile01, options);
						break;
				}
				
				int i, velikost_obrazku;
				
				// Icon size is 24 when the limiting side is at least 23, 12 when it is at least
				// 11, and otherwise that side minus 1. Wide cells tile a row; other cells get one
				// centred icon. Example: sirka 100, vyska 30 gives size 24 and start (100 % 24)/2
				// = 2, so icons sit at x = 2, 26, 50 and 74.
				if (sirka > vyska) {
			    	if (vyska + 1 >= 24)
			    		velikost_obrazku = 24;
			    	else if (vyska + 1 >= 12)
			    		velikost_obrazku = 12;
				    else velikost_obrazku = vyska - 1;

			    	// Stops once the next icon would pass the right edge; the starting offset
			    	// splits the leftover width evenly on both sides.
			    	for (i = (sirka % velikost_obrazku)/2; i < (sirka - velikost_obrazku + 1); i+=velikost_obrazku) {
				    	// Sizes under 24 use the 12 px bitmap, scaled into the target rectangle,
				    	// which may shrink it below 12.
				    	if (velikost_obrazku >= 24)
				    		canvas.drawBitmap(mBitmap24, null, new RectF(i, (vyska-velikost_obrazku)/2, i + velikost_obrazku, ((vyska-velikost_obrazku)/2) + velikost_obrazku), null);
			    		else 
			    			canvas.drawBitmap(mBitmap12, null, new RectF(i, (vyska-velikost_obrazku)/2, i + velikost_obrazku, ((vyska-velikost_obrazku)/2) + velikost_obrazku), null);
			    	}
				} else {
			    	// bunka neni sirsi nez vyska
			    	if (sirka + 1 >= 24)
			    		velikost_obrazku = 24;
			    	else if (sirka + 1 >= 12)
			    		velikost_obrazku = 12;
			    	else velikost_obrazku = sirka - 1;
				    
			    	// vykresli se pouze jedna ikonka
				    if (velikost_obrazku >= 24)
				    	canvas.drawBitmap(mBitmap24, null, new RectF((sirka-velikost_obrazku)/2, (vyska-velikost_obrazku)/2, ((sirka-velikost_obrazku)/2) + velikost_obrazku, ((vyska-velikost_obrazku)/2) + velikost_obrazku), null);
				    else
				    	canvas.drawBitmap(mBitmap12, null, new RectF((sirka-velikost_obrazku)/2, (vyska-velikost_obrazku)/2, ((sirka-velikost_obrazku)/2) + velikost_obrazku, ((vyska-velikost_obrazku)/2) + velikost_obrazku), null);				    	
				}
			}
		} else {
			// An unselected cell shows only its centred label, with no highlight.
			canvas.drawText(napis, (sirka / 2) - (mPaint.measureText(napis) / 2), y_odsazeni, mPaint);
		}
    }
    
    // po kliknuti na bunku zobrazi informace o hodine pod tabulkou
	public void KliknutiNaBunku(int ID_BUNKY, boolean ukazovat) {
		// Finds the cell by id in the Activity, colours the progress row and fills the MujInfo
		// panel. For lesson cells the data comes from a database row, and a toast may show the
		// lesson name.
		mDbHelper = new R_SchoolDbAdapter(this.context);
		mDbHelper.open();

		TextViewTabulka bunka = (TextViewTabulka)((Activity)context).findViewById(ID_BUNKY);
		LinearLayout linearLayoutProgress = (LinearLayout)((Activity)context).findViewById(R.id.LinearLayoutProgress);
		
		// nastavuji pozadi radku vyberu hodiny ...
		int barva = bunka.getBackgroundColor();
		// A white lesson cell and any non-lesson cell get the seda colour; other lesson colours
		// get the shade from dejOdstinBarvy(barva, 60).
		if (bunka.getUci_se() == true) {
			if (barva == 0xFFFFFFFF) {
				linearLayoutProgress.setBackgroundColor(getResources().getColor(R.drawable.seda));
			} else {
            	linearLayoutProgress.setBackgroundColor(FormatovaniBarvy.dejOdstinBarvy(barva, 60));
            }
        } else {
        	linearLayoutProgress.setBackgroundColor(getResources().getColor(R.drawable.seda));
        }
		
		// zmena textu ...
		int den = bunka.getDen();
		int hodina_od = bunka.getHodina_od();
		lajoutVycpavka = (LinearLayout)((Activity)context).findViewById(R.id.LinearLayoutVycpavka);
		MujInfo mojeInfo = (MujInfo)lajoutVycpavka.getChildAt(0);			


		if (bunka.getUci_se() == true) {
			// The row is chosen by the selected teacher, week parity, day and starting hour.
			// Column 0 is the lesson name; columns 1 to 5 fill the panel.
			Cursor cursorBunka = mDbHelper.dejDataBunky(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, den, hodina_od);
			cursorBunka.moveToFirst();

			// TYPE 0, 1 and 2 choose the labels and columns; any other value leaves the panel text
			// as it was.
			switch (GlobalniData.TYPE) {
				case 0:
					mojeInfo.setTexty( ((Activity)context).getResources().getString(R.string.form), ((Activity)context).getResources().getString(R.string.subject), ((Activity)context).getResources().getString(R.string.classroom), cursorBunka.getString(1) + " " + cursorBunka.getString(2), cursorBunka.getString(3), cursorBunka.getString(4) );
				break;
				case 1:
					mojeInfo.setTexty( ((Activity)context).getResources().getString(R.string.subject), ((Activity)context).getResources().getString(R.string.classroom),
							((Activity)context).getResources().getString(R.string.teacher), cursorBunka.getString(3), cursorBunka.getString(4), cursorBunka.getString(5) );		

				break;
				case 2:
					mojeInfo.setTexty( ((Activity)context).getResources().getString(R.string.form), ((Activity)context).getResources().getString(R.string.teacher), ((Activity)context).getResources().getString(R.string.subject), cursorBunka.getString(1) + " " + cursorBunka.getString(2), cursorBunka.getString(5), cursorBunka.getString(3) );
				break;
			}
			
			String nazev_hodina = cursorBunka.getString(0);
			
			// The toast appears only when ukazovat is true, the name is non-empty and the
			// display_description preference is on, with GlobalniData.DISPLAY_DESCRIPTION as its
			// default.
			if (ukazovat == true && nazev_hodina.compareTo("") != 0) {
				SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(context);
				if (prefType.getBoolean("display_description", GlobalniData.DISPLAY_DESCRIPTION) == true) {
					LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
					View layout = inflater.inflate(R.layout.toast, (ViewGroup)findViewById(R.id.toast_layout_root));

					TextView text = (TextView)layout.findViewById(R.id.text);
					text.setText(nazev_hodina);

					Toast toast = new Toast((Activity)context);

					TextPaint mPaintToast = new TextPaint();
					// This paint is used only to measure the name for the toast width; it is not
					// applied to the inflated TextView.
					mPaintToast.setTextSize((int)(18 * GlobalniData.SCALE_DENSITY));
					int padding = 31 * 2;
					int sirka = (int)(mPaintToast.measureText(nazev_hodina) + (padding * GlobalniData.SCALE_DENSITY));

					// poziceX is where the touch listener saw the last touch. Subtracting the toast
					// width puts the toast to the left of the touched point. For example, text
					// 100 px wide at density 1.5 gives 100 + 62 * 1.5 = 193.
					toast.setGravity(Gravity.TOP | Gravity.LEFT, poziceX - sirka, poziceY);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(layout);
					toast.show();
				}
			}
			// Only the lesson branch opens a cursor, so only this branch closes one.
			cursorBunka.close();
		}else{		
			// For non-lesson cells, pozice chooses the message and the 64 px icon; the default
			// case matches the pause case.
			switch (bunka.pozice) {
				case 1: // uvodni text
					mojeInfo.setTextBlok(((Activity)context).getResources().getString(R.string.teaching_begins), R.drawable.i64_smile01);			
					break;
				case 2: // pauza
					mojeInfo.setTextBlok(((Activity)context).getResources().getString(R.string.pause), R.drawable.i64_smile02);
					break;
				case 3: // konec vyukoveho dne
					mojeInfo.setTextBlok(((Activity)context).getResources().getString(R.string.teaching_ends), R.drawable.i64_smile03);
					break;
				default:
					mojeInfo.setTextBlok(((Activity)context).getResources().getString(R.string.pause), R.drawable.i64_smile02);
					break;
	    	}
		}		  		
		// Releasing the adapter here means each click opens a new one.
		mDbHelper.close();
		mDbHelper = null;
	}
	
	// pri dotyku si zapamatuje pozici pro zobrazeni toast
	private View.OnTouchListener TextViewTouchListener = new View.OnTouchListener() {
        // The x position is the table's left offset plus the cell's left within its row minus the
        // horizontal scroll. For example, 80 + 200 - 150 = 130. This needs the cell to sit in a
        // row inside LinearLayoutTabulka inside a HorizontalScrollView, or the casts fail.
        public boolean onTouch(View v, MotionEvent event) {
            int sirka = ((LinearLayoutTabulka)(v.getParent().getParent())).getSirkaVlevo();
            int posun = ((HorizontalScrollView)(v.getParent().getParent().getParent())).getScrollX();
            
            // x aktualni bunky po odecteni posunu
            int vlevo = v.getLeft();
            poziceX = sirka + vlevo - posun;
            // y podle radku bunky
            poziceY = ((LinearLayout)(v.getParent())).getTop() + GlobalniData.statusBarHeight - (int)(40*GlobalniData.SCALE_DENSITY);
            
            // Sets the same two global flags as the click listener.
            GlobalniData.STAV_TIMERU = false;                        
            GlobalniData.STAV_ROZVRHU = true;

            // Returning false leaves the event unconsumed, so the click listener still runs, and
            // it reads the position stored here.
            return false;
        }        
     };
     
     // po kliknuti na bunku
	 private View.OnClickListener TextViewListener = new View.OnClickListener() {
		// zrusim zvyrazneni predchozi bunky a zvyraznim tu zvolenou
		public void onClick(View v) {
			// Order matters: the old selection is cleared, this cell is selected, the panel is
			// filled, and then MujPosun is updated.
			int vybrana_bunka = v.getId();
	    	GlobalniData.STAV_TIMERU = false;			
			GlobalniData.STAV_ROZVRHU = true;

			TextViewTabulka bunka = (TextViewTabulka)((Activity)context).findViewById(vybrana_bunka);

			if (GlobalniData.aktualniBunka != null) {
				GlobalniData.aktualniBunka.setVybrana(false);
			}			
			bunka.setVybrana(true);						
			KliknutiNaBunku(vybrana_bunka, true);

			// The listener is attached to this view, so v is this cell and barva is its own cached
			// colour.
			MujPosun posun =(MujPosun)((Activity)context).findViewById(R.id.mujPosun);
			// predam barvu bunky
			posun.setBarva(barva);
		    // predam zacatek a konec hodiny
			posun.setHodiny(bunka.getHodina_od(), bunka.getHodina_do());

			// cas od zacatku dne v sekundach
   	       	//systemove hodiny
			Calendar c = Calendar.getInstance();
			c.setTimeZone(TimeZone.getDefault());
			// Seconds since midnight. For example, 10:15:30 gives 36000 + 900 + 30 = 36930.
			int akt_cas = 3600 * c.get(Calendar.HOUR_OF_DAY) + 60 * c.get(Calendar.MINUTE) + c.get(Calendar.SECOND);

			// nastavim cas progressbaru
			posun.setPosun(akt_cas);
	 	}
	 };
}
