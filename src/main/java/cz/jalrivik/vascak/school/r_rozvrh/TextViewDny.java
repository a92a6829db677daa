/*
 * Draws a cell like TextViewDen, with its own text, border lines and a dark grey selected state
 * with white text, but without click or link handling. Text size, height and the text baseline are
 * multiplied by GlobalniData.SCALE_DENSITY and truncated to int. As a result the same GlobalniData
 * values give larger cells on denser screens.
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
import cz.jalrivik.vascak.school.R;

public class TextViewDny extends TextView {
	private Paint mPaintCerna,mPaintBila,mPaint3;
	private TextPaint mPaint;
	private final int ramecek=1;
	/**
	 * Set only by the two-flag constructor; otherwise no top or left edge is drawn.
	 */
	private boolean left=false,top=false;
	private String napis=" ";
	private boolean vybrany=false;
	
	public TextViewDny(Context context, boolean left,boolean top) {
		super(context);
		this.left=left;
		this.top=top;
		Nastaveni(context);
	}

	public TextViewDny(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    Nastaveni(context);
	}

	public TextViewDny(Context context, AttributeSet attrs) {
		super(context, attrs);
	    Nastaveni(context);
	}

	public TextViewDny(Context context) {
		super(context);
	    Nastaveni(context);
	}
	
	/**
	 * Unlike TextViewDen, the white text paint uses FILL style, and each size is scaled by density
	 * before use.
	 */
	private void Nastaveni(Context context) {
		
		mPaintBila = new Paint();
		mPaintBila.setStyle(Paint.Style.FILL);
		mPaintBila.setColor(Color.WHITE);
		mPaintBila.setTypeface(Typeface.DEFAULT_BOLD);
		mPaintBila.setTextSize((int)(GlobalniData.SCALE_DENSITY*GlobalniData.BUNKA_VELIKOST_PISMA)); 
		mPaintBila.setAntiAlias(true);
		
		mPaintCerna = new Paint();
		mPaintCerna.setStyle(Paint.Style.FILL);
		mPaintCerna.setColor(getResources().getColor(R.drawable.tmave_seda));
		mPaintCerna.setAntiAlias(true);
		
		mPaint = new TextPaint();
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize((int)(GlobalniData.SCALE_DENSITY*GlobalniData.BUNKA_VELIKOST_PISMA)); 
		
		mPaint3 = new Paint();
		mPaint3.setStyle(Paint.Style.STROKE);
		mPaint3.setColor(Color.BLACK);
		
		setPadding(GlobalniData.BUNKA_PADDING,0,GlobalniData.BUNKA_PADDING,0);
		setGravity(Gravity.FILL);
		setTextSize((int)(GlobalniData.SCALE_DENSITY*GlobalniData.BUNKA_VELIKOST_PISMA));
		setTypeface(Typeface.DEFAULT_BOLD);
		setHeight((int)(GlobalniData.SCALE_DENSITY*GlobalniData.BUNKA_VYSKA));
	}

	/**
	 * Measures with the scaled unselected paint, stores the text and returns its width; the text
	 * appears only on the next draw.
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

	/**
	 * postInvalidate schedules the redraw, so the fill appears or disappears without waiting for
	 * another change.
	 */
	public void setVybrany(boolean vybrany){
		this.vybrany=vybrany;
		postInvalidate();
	}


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
		// The baseline is computed in unscaled units and only then scaled; for example, size 16,
		// padding 4 and height 30 give 21, and a density of 2 turns that into 42.
		y_odsazeni=GlobalniData.BUNKA_VELIKOST_PISMA-GlobalniData.BUNKA_PADDING/2+(GlobalniData.BUNKA_VYSKA-GlobalniData.BUNKA_VELIKOST_PISMA)/2;
		y_odsazeni =(int)(y_odsazeni*GlobalniData.SCALE_DENSITY);
		//vypsání textu
		if(vybrany) {
			// The dark fill is drawn after the borders, then the text in white at x 4.
			canvas.drawRect(0,0, sirka-1,vyska-1, mPaintCerna);
			canvas.drawText(napis, 4, y_odsazeni, mPaintBila);
		} else {
			canvas.drawText(napis, 4, y_odsazeni, mPaint);
		}
	}
}
