/*
 * Text field that draws a grey bold caption near its bottom-right corner. With hiding on, the
 * caption shows only while the trimmed text is empty; with hiding off, it always shows. Both
 * setters post a redraw, so onDraw picks up the new caption or flag.
 */
package cz.jalrivik.vascak.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import cz.jalrivik.vascak.school.GlobalniData;

//EditText doplněný o popisek vykreslený v pravém dolním rohu
public class EditTextPopis extends EditText 
{
	/**
	 * The default caption is the simple class name, taken from after the last dot of the fully
	 * qualified name.
	 */
	private String popis = getClass().getName().substring(getClass().getName().lastIndexOf(".")+1);
	/**
	 * Caption text size is 14 scaled by GlobalniData.SCALE_DENSITY; the same value lifts the
	 * baseline off the bottom edge.
	 */
	private int vyska = (int)(14*GlobalniData.SCALE_DENSITY);
	private boolean skryvat = true;
	
	public EditTextPopis(Context context) {
		super(context);
	}
	
	public EditTextPopis(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public EditTextPopis(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public boolean getSkryvat() {
		return skryvat;
	}
	
	public void setSkryvat(boolean skryvat) {
		this.skryvat = skryvat;
		postInvalidate();
		
	}
	
	public String getPopis() {
		return popis;
	}
	
	public void setPopis(String popis) {
		this.popis = popis;
		postInvalidate();
	}
	
	//nuti volat pokazde, kdy dojde k invalidate!
	@Override
	public void onDraw (Canvas canvas) {
		super.onDraw (canvas);
		// With hiding on, any non-blank text suppresses the caption, but whitespace-only text
		// still shows it.
		if (getText().toString().trim().compareTo("")!=0 && skryvat) return;
		
   		//kreslim popisek
		Paint mPaint; mPaint=new Paint();
	    Paint mPaintCaption; mPaintCaption=new Paint(Paint.ANTI_ALIAS_FLAG);
	    mPaintCaption.setStyle(Paint.Style.FILL);

	    mPaintCaption.setColor(0xffaaaaaa);
	    mPaintCaption.setTypeface(Typeface.DEFAULT_BOLD);
	
    	mPaintCaption.setTextSize(vyska);
    	int sirka; sirka = (int)mPaintCaption.measureText(popis);
    	// Adds 8 scaled units so the caption's right edge sits that far in from the view's right
    	// edge.
    	sirka += (int)(8*GlobalniData.SCALE_DENSITY);
  	
        canvas.drawText(popis, getWidth()-sirka, this.getHeight()-vyska, mPaintCaption);
		
	}
}
