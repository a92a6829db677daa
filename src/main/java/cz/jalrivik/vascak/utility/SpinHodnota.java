/*
 * Number picker laid out as a minus button, a large value label and a plus button in one row. Each
 * click steps hodnota by one within min and max and refreshes the label; setHodnota writes the
 * value and label directly.
 */
package cz.jalrivik.vascak.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalrivik.vascak.school.R;

/**
 * Jednoduchý číselník slouží k zadávání celoných číselných hodnot.
 */
public class SpinHodnota extends LinearLayout
{
	private ImageButton buttonMinus;
	private ImageButton buttonPlus;
	private TextView textVelikost;

	/**
	 * Default bounds are 0 to 99, and the picker starts at 1.
	 */
	private int max=99;
	private int min=0;
	
	private int hodnota=1;
	
	public SpinHodnota(Context context) 
	{
		super(context);
		start(context);
	}
	
	public SpinHodnota(Context context, AttributeSet attrs) 
	{
		super(context,attrs);
		start(context);
	}

	protected void start(Context context)
	{
		//atributy
		setOrientation(LinearLayout.HORIZONTAL);
		// -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants.
		setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		
		//vytvoření dětí
		buttonMinus=new ImageButton(context);
		buttonPlus=new ImageButton(context);
		buttonMinus.setImageResource(R.drawable.i32_minus);
		buttonPlus.setImageResource(R.drawable.i32_plus);
		textVelikost=new TextView(context);
		textVelikost.setText(String.valueOf(hodnota));
		textVelikost.setTextSize(32);
		textVelikost.setMinWidth(40);
		textVelikost.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LayoutParams okraj=new LayoutParams(-2, -2);
		okraj.setMargins(4, 0, 4, 0);
		textVelikost.setLayoutParams(okraj);

		
		addView(buttonMinus);
		addView(textVelikost);
		addView(buttonPlus);

		textVelikost.setText(String.valueOf(hodnota));
		buttonMinus.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The bound is checked before stepping, so at min 0 with value 0 a click does
				// nothing.
				if(hodnota>min)
				{
					hodnota--;
					textVelikost.setText(String.valueOf(hodnota));
				}
			}
		});
		
		buttonPlus.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if(hodnota<max)
				{
					hodnota++;
					textVelikost.setText(String.valueOf(hodnota));
				}
			}
		});
	}

	public int getMin() 
	{
		return min;
	}

	/**
	 * Changing a bound does not adjust the current value or the label.
	 */
	public void setMin(int min) 
	{
		this.min = min;
	}


	public int getMax() 
	{
		return max;
	}

	public void setMax(int max) 
	{
		this.max = max;
	}

	public int getHodnota() 
	{
		return hodnota;
	}

	/**
	 * No range check is made here; any int is stored and shown.
	 */
	public void setHodnota(int hodnota) 
	{
		this.hodnota = hodnota;
		textVelikost.setText(String.valueOf(hodnota));
	}

}
