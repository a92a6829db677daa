/*
 * Draws a plain cell with a white background, its own black bold text and thin black border lines,
 * with no selection state or click handling. napisText stores the text and returns its measured
 * width. All sizes come unscaled from GlobalniData.
 */
package cz.jalrivik.vascak.school.r_rozvrh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cz.jalrivik.vascak.school.GlobalniData;

public class TextViewHodiny extends TextView {
	private Paint mPaint3;
	private TextPaint mPaint;
	private final int ramecek=1;
	/**
	 * Only the two-flag constructor sets these; with the other constructors no top or left edge is
	 * drawn.
	 */
	private boolean left=false,top=false;
	private String napis=" ";
	
	public TextViewHodiny(Context context, boolean left,boolean top) {
		super(context);
		this.left=left;
		this.top=top;
		Nastaveni(context);
	}

	public TextViewHodiny(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    Nastaveni(context);
	}

	public TextViewHodiny(Context context, AttributeSet attrs) {
		super(context, attrs);
	    Nastaveni(context);
	}

	public TextViewHodiny(Context context) {
		super(context);
	    Nastaveni(context);
	}

	/**
	 * The background colour is set on the view, so the superclass paints it before the borders and
	 * text that onDraw adds.
	 */
	private void Nastaveni(Context context) {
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
		setBackgroundColor(Color.WHITE);
		setTextColor(Color.BLACK);
		setTypeface(Typeface.DEFAULT_BOLD);
		setHeight(GlobalniData.BUNKA_VYSKA);
	}

	public float napisText(String napis){
		float sirka;
		sirka=mPaint.measureText(napis);
		this.napis=napis;
		return sirka;
	}

	/**
	 * Measures text with the cell's paint without changing what is shown.
	 */
	public float dejDelkuTextu(String napis){
		float sirka;
		sirka=mPaint.measureText(napis);
		return sirka;
	}
	
	public String getNapis() {
		return napis;
	}

	@Override
	public void onDraw(Canvas canvas) {
	    // Bottom and right edges are always drawn, 1 px inside the view's width and height.
	    super.onDraw(canvas);
	    //ramecek dole
	    canvas.drawLine(0,getHeight()-ramecek,getWidth(),getHeight()-ramecek,mPaint3);
	    //ramecek vpravo
	    canvas.drawLine(getWidth()-ramecek,0,getWidth()-ramecek,getHeight(),mPaint3);
	    //ramecek nahoře
	    if(top) canvas.drawLine(0,0,getWidth(),0,mPaint3);
	    //ramecek nalevo
	    if(left) canvas.drawLine(0,0,0,getHeight(),mPaint3);
	    //výpočet polohy y textu
	    int y_odsazeni;
	    // Integer baseline: 16 - 4/2 + (30 - 16)/2 = 21 for size 16, padding 4 and height 30; the
	    // text starts at x 4 whatever the padding.
	    y_odsazeni=GlobalniData.BUNKA_VELIKOST_PISMA-GlobalniData.BUNKA_PADDING/2+(GlobalniData.BUNKA_VYSKA-GlobalniData.BUNKA_VELIKOST_PISMA)/2;
	    //vypsání textu
	    canvas.drawText(napis, 4, y_odsazeni, mPaint);
	}
}
