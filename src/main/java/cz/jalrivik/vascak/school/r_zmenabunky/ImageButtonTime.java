/*
 * An image button on a fixed square background that paints the string given to setData in black
 * anti-aliased text, centred horizontally over its image. Its size lives in sirka and vyska.
 * setRozmery scales them by GlobalniData.SCALE_DENSITY, onMeasure reports them, and onDraw uses
 * them to place the text.
 */
package cz.jalrivik.vascak.school.r_zmenabunky;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;

public class ImageButtonTime extends ImageButton {
	
	private int sirka = 100;
	private int vyska = 100;
	private String data = "";
	
	public ImageButtonTime(Context context) {
		super(context);
		
		setScaleType(ScaleType.FIT_XY);
		setBackgroundResource(R.drawable.btn_square_down);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				)
			);
		setFocusable(true);	
	}

	public ImageButtonTime(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageButtonTime(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public void setRozmery(int sirka, int vyska) {
		// The stored size is in density pixels, and the int cast truncates: with SCALE_DENSITY
		// 1.5, setRozmery(100, 100) stores 150 by 150.
		this.sirka = (int) (sirka * GlobalniData.SCALE_DENSITY);
		this.vyska = (int) (vyska * GlobalniData.SCALE_DENSITY);
		
		setMinimumWidth(sirka);
		setMinimumHeight(vyska);
		
		postInvalidate();
	}
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
		
		postInvalidate();
	}
	
	@Override
	protected void onMeasure (int wMeasureSpec, int hMeasureSpec)
	{
		// Reports the stored size whatever the parent's specs allow, so a view that never got
		// setRozmery measures 100 by 100 pixels.
		setMeasuredDimension(sirka, vyska);
	} 
	
	@Override
	public void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		int velikostPisma = (int) (16f * GlobalniData.SCALE_DENSITY);
		
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(velikostPisma);
				
       	// At SCALE_DENSITY 1.5 the text is 24 px and the baseline is vyska minus 24 minus 27,
       	// which is 99 for a height of 150. The x position is the leftover width halved with
       	// integer division.
       	int sirkaTextu = (int) mPaint.measureText(data);
       	canvas.drawText(data, (sirka - sirkaTextu) / 2, vyska - velikostPisma - (int) (18f * GlobalniData.SCALE_DENSITY),  mPaint);		
	}
	
}
