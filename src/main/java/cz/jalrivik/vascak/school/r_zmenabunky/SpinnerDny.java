/*
 * Draws a spinner-like box: the platform dropdown image stretched over the view, with the selected
 * day's name painted on top in bold black. The day is an index into GlobalniData.nazvy_dnu, set
 * through setDen, which schedules a redraw.
 */
package cz.jalrivik.vascak.school.r_zmenabunky;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.jalrivik.vascak.school.GlobalniData;

public class SpinnerDny extends ImageView {

	private int vyska = (int)(48 * GlobalniData.SCALE_DENSITY);
	private int den = 1;
	private int velikostPisma = (int)(16 * GlobalniData.SCALE_DENSITY);
	
	public SpinnerDny(Context context) {
		super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setScaleType(ScaleType.FIT_XY); // protáhne zdroj do velikosti
        setFocusable(true);
	}

    /**
     * The XML constructors skip the layout params, FIT_XY scaling and focusability that the
     * one-argument constructor sets.
     */
    public SpinnerDny(Context context, AttributeSet attrs) {
        super(context, attrs);
     }

    public SpinnerDny(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
     }

    /**
     * den must be a valid index into GlobalniData.nazvy_dnu, or onDraw throws. postInvalidate also
     * works when called from a thread other than the UI thread.
     */
    public void setDen(final int den) {
    	this.den = den;
		postInvalidate(); // zavolá metodu onDraw
    }
    
    public int getDen() {
    	return den;
    }
    
    @Override
    protected void onMeasure(final int wMeasureSpec, final int hMeasureSpec) {
        // determine the resolved width and height
        final int parentWidth = MeasureSpec.getSize(wMeasureSpec);
        final int parentHeight = MeasureSpec.getSize(hMeasureSpec);
        setMeasuredDimension(parentWidth, parentHeight);
        // Replaces the layout params with the full parent width and a fixed 48 dp height. The
        // following super.onMeasure computes the size that is finally used.
        setLayoutParams(new LinearLayout.LayoutParams(parentWidth, vyska));
        super.onMeasure(wMeasureSpec, hMeasureSpec);
    }

    @Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setImageResource(android.R.drawable.btn_dropdown); // spinner dropdown z androidu

		// název dne
    	final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTypeface( Typeface.DEFAULT_BOLD );
        mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(velikostPisma);
		// The text starts 10 dp from the left, with its baseline 28 dp from the top of the
		// stretched image.
		canvas.drawText(GlobalniData.nazvy_dnu[den], (int)(10 * GlobalniData.SCALE_DENSITY),	(int)(28 * GlobalniData.SCALE_DENSITY), mPaint);
	}
}
