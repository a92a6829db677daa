/*
 * Draws one cell with its own text field, thin black border lines and, when selected, a dark grey
 * fill with white text. napisText sets the text and returns its width, and setVybrany toggles
 * selection and schedules a redraw. After setKliknout(true), a tap on a cell whose id is 10 opens
 * the URI set by setPage if Utility.netConnect reports a connection. A long press on that cell
 * shows the URI in a toast. Both listeners need the constructor's context to be an Activity.
 */
package cz.jalrivik.vascak.school.r_rozvrh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.utility.Utility;

public class TextViewDen extends TextView {
	private Paint mPaintCerna,mPaintBila,mPaint3;
	private TextPaint mPaint;
	/**
	 * Kept for the listeners, which cast it to Activity to find views, check the network and start
	 * the viewer.
	 */
	private Context context;
	private final int ramecek=1;
	/**
	 * Only the two-flag constructor sets these; with the other constructors no top or left edge is
	 * drawn.
	 */
	private boolean left=false,top=false;
	/**
	 * napis is what onDraw paints; page stays null until setPage is called.
	 */
	private String napis=" ",page;
	private boolean vybrany=false;
	
	public TextViewDen(Context context, boolean left,boolean top) {
		super(context);
		this.left=left;
		this.top=top;
		Nastaveni(context);
	}

	public TextViewDen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    Nastaveni(context);
	}

	public TextViewDen(Context context, AttributeSet attrs) {
		super(context, attrs);
	    Nastaveni(context);
	}

	public TextViewDen(Context context) {
		super(context);
	    Nastaveni(context);
	}

	/**
	 * All constructors call this to build the paints from GlobalniData sizes and the tmave_seda
	 * colour resource, then apply padding, gravity, text size and height to the view.
	 */
	private void Nastaveni(Context context) {
		this.context=context;
		mPaintBila = new Paint();
		mPaintBila.setStyle(Paint.Style.STROKE);
		mPaintBila.setColor(Color.WHITE);
		mPaintBila.setTypeface(Typeface.DEFAULT_BOLD);
		mPaintBila.setTextSize(GlobalniData.BUNKA_VELIKOST_PISMA); 
		mPaintBila.setAntiAlias(true);
		
		mPaintCerna = new Paint();
		mPaintCerna.setStyle(Paint.Style.FILL);
		mPaintCerna.setColor(getResources().getColor(R.drawable.tmave_seda));
		mPaintCerna.setAntiAlias(true);
		
		mPaint = new TextPaint();
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(GlobalniData.BUNKA_VELIKOST_PISMA); 
		
		mPaint3 = new Paint();
		mPaint3.setStyle(Paint.Style.STROKE);
		mPaint3.setColor(Color.BLACK);
		
		setPadding(GlobalniData.BUNKA_PADDING,0,GlobalniData.BUNKA_PADDING,0);
		setGravity(Gravity.FILL);
		setTextSize(GlobalniData.BUNKA_VELIKOST_PISMA);
		setTypeface(Typeface.DEFAULT_BOLD);
		setHeight(GlobalniData.BUNKA_VYSKA);
	}

	/**
	 * Measures with the unselected paint, stores the text and returns its width in pixels; no
	 * redraw is requested, so the text shows on the next draw.
	 */
	public float napisText(String napis){
		float sirka;
		sirka=mPaint.measureText(napis);
		this.napis=napis;
		return sirka;
	}

	public float dejDelkuTextu(String napis){
		float sirka;
		sirka=mPaint.measureText(napis);
		return sirka;
	}

	public String getNapis() {
		return napis;
	}


	public boolean getVybrany(){
		return vybrany;
	}

	public void setVybrany(boolean vybrany){
		this.vybrany=vybrany;
		postInvalidate();
	}
	
	/* 
	 * Nastaví zda bunku lze kliknout a zda klik má zobrazit link
	 */
	public void setKliknout(boolean kliknout) {
		// Passing false sets nothing, and listeners from an earlier true call stay in place.
		if(kliknout) {
			setClickable(true);
			setOnClickListener(TextViewListener);
			setLongClickable(true);
			setOnLongClickListener(TextViewLongListener);
		}
	}

	public void setPage(String page) {
		this.page = page;
	}

	/*
	 * Click listener nízké úrovně
	 */
	 private View.OnClickListener TextViewListener = new View.OnClickListener()
	    {
	    	@Override
	    	public void onClick(View v)
	    	{
	    		// Uložíme která buňka byla vybrána
	    		int vybrana_bunka = v.getId();
	    		// The page is read from the view the activity finds for this id, not from v
	    		// itself.
	    		if(vybrana_bunka == 10 && Utility.netConnect((Activity)context)) { // 10 = id 'LINK'
	        		Intent intent = new Intent();
	        		intent.setAction(Intent.ACTION_VIEW);
	        		TextViewDen bunka = ((TextViewDen)(((Activity)context).findViewById(vybrana_bunka)));
	                	try {
	                		// A NullPointerException here, as when no cell is found or page is
	                		// null, is caught and the tap does nothing.
	                		Uri uri = Uri.parse(bunka.page);
                            intent.setData(uri);
	        			    context.startActivity(intent);
	        		} catch(NullPointerException e) {}
	    		}
	    	}
	    };
	    
	    private View.OnLongClickListener TextViewLongListener = new View.OnLongClickListener()
	    {  
	    	@Override
			public boolean onLongClick(View v) 
	    	{
	    		// V případě longclick buňky zobrazí odkaz
	    		int vybrana_bunka = v.getId();
	    		if(vybrana_bunka == 10) { // 10 = id 'LINK'
	    			TextViewDen bunka = ((TextViewDen)(((Activity)context).findViewById(vybrana_bunka)));
	            	Toast.makeText(context, bunka.page, Toast.LENGTH_SHORT).show();
	            }
	            // Returning true consumes the long press for every id, so no plain click follows
	            // it.
	            return true;
	    	}
	    };
		
	@Override
	public void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    int sirka=getWidth();
	    int vyska=getHeight();

	    //ramecek dole
	    canvas.drawLine(0,vyska-ramecek,sirka,vyska-ramecek,mPaint3);
	    
	    //ramecek vpravo
	    canvas.drawLine(sirka-ramecek,0,sirka-ramecek,vyska,mPaint3);

	    //ramecek nahoře
	    if(top) canvas.drawLine(0,0,sirka,0,mPaint3);
	    
	    //ramecek nalevo
	    if(left) canvas.drawLine(0,0,0,vyska,mPaint3);
	    	    
	    //výpočet polohy y textu
	    int y_odsazeni;
	    // The baseline is the font size minus half the padding plus half the spare height, all
	    // integer maths; for example, size 16, padding 4 and height 30 give 16 - 2 + 7 = 21.
	    y_odsazeni=GlobalniData.BUNKA_VELIKOST_PISMA-GlobalniData.BUNKA_PADDING/2+(GlobalniData.BUNKA_VYSKA-GlobalniData.BUNKA_VELIKOST_PISMA)/2;
	    //vypsání textu
	    if(vybrany) {
	    	// The dark fill is drawn after the borders, then the text in white at the same x of 4.
	    	canvas.drawRect(0,0, sirka-1,vyska-1, mPaintCerna);
	    	canvas.drawText(napis, 4, y_odsazeni, mPaintBila);
	    } else
	    	canvas.drawText(napis, 4, y_odsazeni, mPaint);
	}
}
