/*
 * Draws a lesson progress bar: a rounded, gradient-filled bar that fills from the left in
 * proportion to where posun (seconds of the day) lies between hodina_od and hodina_do (minutes).
 * It also writes the start and end times at the edges and a label in the centre. A tap cycles
 * GlobalniData.MUJ_POSUN_UKAZOVAT through 0 to 3, and onDraw reads that value to pick the centre
 * label: lesson length, current time, elapsed time or remaining time. setPosun and setBarva
 * request a redraw, but setHodiny does not, so new hours appear only on the next redraw. The
 * 12-hour flag am_pm is read from shared preferences once, in init.
 */
package cz.jalrivik.vascak.school.r_rozvrh;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.utility.Formatovani;

public class MujPosun extends View {
    // ===========================================================
    // Definice promìnných
    // ===========================================================

	private int posun = 0; // aktualni cas v sekundach
	//--
	private int hodina_od = 8*60; // zacatek hodiny v minutach
	private int hodina_do = 8*60+45;
	//--
	private int barva = Color.YELLOW;
	//--
	private Paint mPaint1, mPaint2, mPaintSeda;
	/**
	 * These pixel sizes are computed from SCALE_DENSITY when the field is initialised, so that
	 * value must be set before any instance is constructed.
	 */
	private int posunNapisY = (int) (2 * GlobalniData.SCALE_DENSITY);
	//--
    private int jedna = (int)( 1 * GlobalniData.SCALE_DENSITY);
	private int velikostPisma = (int)( 16 * GlobalniData.SCALE_DENSITY);
	//--
	private boolean am_pm = false;

	// ===========================================================
    // Gettery a Settery
    // ===========================================================
	//-- Aktualní posun progresbaru
    public int getPosun () { 
    	return posun;
    };
    //--
    public void setPosun (int posun) {
    	// postInvalidate lets the time be pushed from a thread other than the UI thread.
    	this.posun = posun;
    	postInvalidate();
    };
	//-- Hodina od_do
    public int getHodina_od () { 
    	return hodina_od;
    };
    //--
    public int getHodina_do () { 
    	return hodina_do;
    };
    //--
    public void setHodiny (int hodina_od, int hodina_do) {
    	this.hodina_od=hodina_od;
    	this.hodina_do=hodina_do;
    };
	//-- Barva progresbaru
    public int getBarva () { 
    	return barva;
    };
    //--
    public void setBarva (int barva) {
    	this.barva = barva;
    	postInvalidate();
    };
    
    // ===========================================================
    // Konstruktor
    // ===========================================================
    public MujPosun(Context context) {
        super(context);
        init(context);
    }
    // ===== Preload XML View ====================================
    public MujPosun(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    // ===== Preload XML View ====================================
    public MujPosun(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init(context);
    }

    // ===========================================================
    // Na kliknutí
    // ===========================================================
    //---- Na kliknutí v èasovaèi
    private OnClickListener MujViewListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// posouvam se v zobrazování casoviaú mezi 4 moûnostmi
            GlobalniData.MUJ_POSUN_UKAZOVAT++;

            //-- Po posledni moznosti zpet na zacatek
            if (GlobalniData.MUJ_POSUN_UKAZOVAT>3){
            	GlobalniData.MUJ_POSUN_UKAZOVAT=0;
            }
            //-- Refresh obsahu
            v.invalidate();
		}	
    };


    // ===========================================================
    // Konstruktor inicializaèní metoda
    // ===========================================================
    protected void init(Context context) {
    	//-- On click listener
        this.setClickable (true);
        this.setOnClickListener(MujViewListener);
        //--
        mPaint1 = new Paint (Paint.ANTI_ALIAS_FLAG);
        mPaint1.setStyle(Paint.Style.FILL);
        mPaint1.setColor(Color.WHITE);

        mPaint1.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint1.setTextSize(velikostPisma);
        
        //--
        mPaint2 = new Paint (Paint.ANTI_ALIAS_FLAG);
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setColor(Color.BLACK);
        
        mPaint2.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint2.setTextSize(velikostPisma);        
        
        //--
        mPaintSeda = new Paint();

        //-------------------------------				
		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(context);
		//--
		if (   (prefType.getString("display_time", String.valueOf(GlobalniData.DISPLAY_TIME))).compareTo("1") == 0   ) {
			am_pm = true;
		}
		//-----------------------------------------------------------------------------------
        
        
    }
    // ===========================================================
    // Fixní velikost view
    // ===========================================================
    @Override
    protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        int measuredHeight = measureHeight(hMeasureSpec);
        int measuredWidth = measureWidth(wMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    // ===========================================================
    // Výpocet výšky View
    // ===========================================================	    
    //--
    private int measureHeight(int measureSpec) {
    	// With UNSPECIFIED the size falls back to 100 px. AT_MOST and EXACTLY both take the full
    	// offered size.
    	int result = 100;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST) {
            // rozmìr je jakýkoliv
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            // rozmìr je pevnì nastaven
            result = specSize;
        }
        return result;
    }
    // ===========================================================
    // Výpocet šíøky View
    // ===========================================================	    
    //--
    private int measureWidth(int measureSpec) {
        int result = 100;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST) {
        	// rozmìr na co vylezem
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            // rozmìr je pevnì nastaven
            result = specSize;
        }
        return result;
    }
    // ===========================================================
    // Dej pozadovany Paint
    // ===========================================================	    
	//--
	private Paint dejPaint (int barva, int width, int height, boolean seda) {
		Matrix mMatrix = new Matrix();		
		Shader mShader ;
		Paint mPaint = new Paint ();
		int barva2;
		//------------------------------------------------
		// Zakladnim barvam upravim jas pro prechod
		if (seda == false){
			float[] hsv = new float[3];
			Color.colorToHSV(barva, hsv);
			float svetlo = hsv[2];
			// Converting through HSV returns an opaque colour, so any alpha in the incoming barva
			// is dropped.
			barva = Color.HSVToColor(hsv);
			//--
			hsv[2] = svetlo - 0.40f;
			if (hsv[2]<0.20f) {
				hsv[2] = 1.0f;
			}
			barva2 = Color.HSVToColor(hsv);
		}
		else {
			barva2 = getResources().getColor(R.drawable.tmave_seda);
		}
		//-- 
		mShader = new LinearGradient(
				0, 0,
				height, height,
				new int[] {barva, barva2, barva},
				null,
				Shader.TileMode.REPEAT);
		mMatrix.setRotate(45f, width/2,0);
		//--
		mShader.setLocalMatrix(mMatrix);
		//--
		mPaint.setShader(mShader);	
		//--
		return mPaint;
	}

    // ===========================================================
    // Vykresli view
    // ===========================================================	
	@Override
    protected void onDraw(Canvas canvas) {
        // Both gradient paints are rebuilt on every draw, because their shaders depend on the
        // current size.
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        //------------
        int roh = 15;
        //--
		mPaintSeda = dejPaint(  getResources().getColor(R.drawable.seda), width, height, true  );
		Paint mPaintGradient = new Paint();
        mPaintGradient = dejPaint (barva, width, height, false);
        //--
        mPaintGradient.setAntiAlias (true);
        //--
        //-- Vyckreslime celkove pozadi progresbaru
        canvas.drawRoundRect ( new RectF( 0,0,  width,  height   )     ,      roh,roh,mPaintGradient);
         
        
        // Pozice konce vyplne progresbaru
        int pozice ;
        // Before the lesson the fill is 0 and after it the fill is the full width; otherwise it is
        // proportional. Example: hours 480 to 525, posun 30300, width 450 gives (30300-28800)*450
        // / 2700 = 250 px.
        if (posun < hodina_od*60){
        	pozice = 0;
        }
        else if (posun > hodina_do*60) {
        	pozice = width;
        }
        else {
    		pozice =  Math.round((posun-(hodina_od*60))*width) / ((hodina_do - hodina_od)*60);
        }
        
        
        // --  Vyckreslim šedou mezi
        canvas.drawRoundRect ( new RectF( 0,0,  width,  height   )     ,      roh,roh,mPaintSeda);
        //-- Vyckreslím vyplnenou cast
        if (pozice>roh){
            canvas.drawRoundRect ( new RectF( 0,0,  pozice,  height   )     ,      roh,roh,mPaintGradient);        	
        }
        else {
            canvas.drawRoundRect ( new RectF( 0, roh-pozice,  pozice,  height-(roh-pozice)   )     ,      roh,roh,mPaintGradient);
        }
        
        //---- Rezimy zobrazeni: 0=delka hodiny, 1=aktualni cas, 2=ubehly cas, 3=zbyvajici cas
        // Vyckreslím èísla hodin
        String napis_od = Formatovani.formatujCas(hodina_od,am_pm);
        String napis_do = Formatovani.formatujCas(hodina_do, am_pm);
        //Vypocitat delku textu hodin
        int delka_od = (int) (mPaint1.measureText(napis_od));
        int delka_do = (int) (mPaint1.measureText(napis_do));                
        // These values are the horizontal room taken by each edge label plus 30 px. Modes 2 and 3
        // use them to centre their label in the free space beside that label.
        int pozice_vlevo = delka_od+ 30;
        int pozice_vpravo = delka_do + 30 ;
        //------ Vykreslit cisla ------
        canvas.drawText(napis_od, 16,   height / 2  + velikostPisma / 2 - posunNapisY  +1, mPaint2);
        canvas.drawText(napis_od, roh,   height / 2  + velikostPisma / 2 - posunNapisY, mPaint1);
        //--
        canvas.drawText(napis_do, width - delka_do - roh - 1,   height / 2  + velikostPisma / 2 - posunNapisY +1 , mPaint2);
        canvas.drawText(napis_do, width - delka_do - roh,   height / 2  + velikostPisma / 2 - posunNapisY , mPaint1);
        
        int cas, delka;
        String napis;
        
        // Values outside 0 to 3 match no case, so no centre label is drawn.
        switch (GlobalniData.MUJ_POSUN_UKAZOVAT){
        case 0: { // == >   Ukazuj iba hodiny od _ do
        		cas = (hodina_do-hodina_od)*60;
                napis = Formatovani.formatujHodinyMinuty(getContext(), cas, true);            	
                //Vypocitat delku textu
                delka = (int) (mPaint1.measureText(napis));                
                canvas.drawText(napis, width / 2 - delka / 2 +jedna,  height / 2  + velikostPisma / 2 - posunNapisY +jedna , mPaint2);
                canvas.drawText(napis, width / 2 - delka / 2 ,  height / 2  + velikostPisma / 2 - posunNapisY , mPaint1);
        };break;
        case 1: { // == >   Ukazuj aktualni cas
                // The bounds are strict, so a time exactly at the start or end shows the lesson
                // length instead.
                if (posun > hodina_od*60 && posun < hodina_do*60){
                	cas = posun;
                    napis = Formatovani.formatujCasSekundy(cas);                            	
                    //Vypocitat delku textu
                    delka = (int) (mPaint1.measureText(napis));                
                    canvas.drawText(napis, width / 2 - delka / 2+jedna ,  height / 2  + velikostPisma / 2 - posunNapisY +jedna, mPaint2);
                    canvas.drawText(napis, width / 2 - delka / 2,  height / 2  + velikostPisma / 2 - posunNapisY, mPaint1);
                }
                else {
            		cas = (hodina_do-hodina_od)*60;
                    napis = Formatovani.formatujHodinyMinuty(getContext(), cas, true);            	
                    //Vypocitat delku textu
                    delka = (int) (mPaint1.measureText(napis));                
                    canvas.drawText(napis, width / 2 - delka / 2+jedna ,  height / 2  + velikostPisma / 2 - posunNapisY +jedna, mPaint2);
                    canvas.drawText(napis, width / 2 - delka / 2 ,  height / 2  + velikostPisma / 2 - posunNapisY, mPaint1);
                }
        };break;
        case 2: { // == >   Ukaz ubehly cas od zacatku hodiny
                if (posun > hodina_od*60 && posun < hodina_do*60){
                	cas = posun - hodina_od*60;
                    napis = Formatovani.formatujHodinyMinutySekundy(getContext(), cas, true);            	
                    //Vypocitat delku textu
                    delka = (int) (mPaint1.measureText(napis));                
                    // The label is centred between the end of the left edge label and the centred
                    // position. Example: width 450, delka 60, pozice_vlevo 80 gives (225-30-80)/2
                    // + 80 = 137.
                    canvas.drawText(napis, (width / 2 -delka/2 -pozice_vlevo)/2   +pozice_vlevo + jedna,   height / 2  + velikostPisma / 2 - posunNapisY+ jedna, mPaint2);
                    canvas.drawText(napis, (width / 2 -delka/2 -pozice_vlevo)/2   +pozice_vlevo,   height / 2  + velikostPisma / 2 - posunNapisY, mPaint1);
                }
                else {
            		cas = (hodina_do-hodina_od)*60;
                    napis = Formatovani.formatujHodinyMinuty(getContext(), cas, true);            	
                    //Vypocitat delku textu
                    delka = (int) (mPaint1.measureText(napis));                
                    canvas.drawText(napis, width / 2 - delka / 2+jedna ,  height / 2  + velikostPisma / 2 - posunNapisY +jedna, mPaint2);
                    canvas.drawText(napis, width / 2 - delka / 2 ,  height / 2  + velikostPisma / 2 - posunNapisY, mPaint1);
                }
        };break;
        case 3: { // == >   Ukaz zbyvajici cas do konce hodiny
                if (posun > hodina_od*60 && posun < hodina_do*60){
                	cas = hodina_do*60 - posun;
                    napis = Formatovani.formatujHodinyMinutySekundy(getContext(), cas, true);            	
                    //Vypocitat delku textu
                    delka = (int) (mPaint1.measureText(napis));                
                    // Starting from the centred x (width/2 - delka/2), the label moves right by
                    // half the gap up to width - pozice_vpravo - delka. Example: width 450, delka
                    // 60, pozice_vpravo 80 gives 195 + (310-195)/2 = 252.
                    canvas.drawText(napis, width / 2 - delka / 2 + (width - (pozice_vpravo + delka) - (width / 2 - delka / 2) )/2 + jedna,   height / 2  + velikostPisma / 2 - posunNapisY+ jedna, mPaint2);
                    canvas.drawText(napis, width / 2 - delka / 2 + (width - (pozice_vpravo + delka) - (width / 2 - delka / 2) )/2,   height / 2  + velikostPisma / 2 - posunNapisY, mPaint1);
                }
                else {
            		cas = (hodina_do-hodina_od)*60;
                    napis = Formatovani.formatujHodinyMinuty(getContext(), cas, true);            	
                    //Vypocitat delku textu
                    delka = (int) (mPaint1.measureText(napis));                
                    canvas.drawText(napis, width / 2 - delka / 2+jedna ,  height / 2  + velikostPisma / 2 - posunNapisY +jedna, mPaint2);
                    canvas.drawText(napis, width / 2 - delka / 2 ,  height / 2  + velikostPisma / 2 - posunNapisY, mPaint1);
                }
        };break;
        }
        
    }
    
}
