/*
 * Horizontal title bar with left and right arrow images followed by a vertical stack of two
 * single-line, bold, centered labels. vypocitatTydny parses the week list from GlobalniData and
 * sets the current position to the entry equal to EVEN_ODD. setAktPozice and getTyden let callers
 * move through and read those weeks. setTextVlevo prefixes the upper label with EVEN_ODD and shows
 * the arrows only when more than one week is configured.
 */
package cz.jalrivik.vascak.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;

public class LinearLayoutTitle extends LinearLayout 
{
	private ImageView ivlevo;
	private ImageView ivpravo;
	private TextView tvlevo;
	private TextView tvpravo;
	
	/**
	 * Stays null until vypocitatTydny runs with POCET_TYDNU above 1, so getTyden needs that call
	 * first.
	 */
	private int[] pole_tydnu;
	
	private int akt_pozice=0;
	
	public LinearLayoutTitle(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		Nastaveni(context);
	}
	
	public LinearLayoutTitle(Context context) 
	{
		super(context);
		
		Nastaveni(context);
	}

	
	private void Nastaveni(Context context)
	{
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		ivlevo = new ImageView(context);
		ivpravo = new ImageView(context);
		// Fixed ids 1 and 2 distinguish the two arrow images.
		ivlevo.setId(1);
		ivpravo.setId(2);

		tvlevo = new TextView(context);
		tvpravo = new TextView(context);
		tvlevo.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		tvpravo.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		tvlevo.setGravity(Gravity.CENTER);
		tvpravo.setGravity(Gravity.CENTER);
		tvlevo.setTextSize(12);
		tvpravo.setTextSize(12);
		tvlevo.setEllipsize(TruncateAt.END);
		tvlevo.setLines(1);
		tvpravo.setEllipsize(TruncateAt.END);
		tvpravo.setLines(1);
		tvlevo.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
		tvpravo.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
		
		this.addView(ivlevo);
		this.addView(ivpravo);
		
		LinearLayout popisy = new LinearLayout(context);
		popisy.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		popisy.setOrientation(LinearLayout.VERTICAL);
		this.addView(popisy);
		// tvlevo is added first, so it sits above tvpravo in the vertical stack.
		popisy.addView(tvlevo);
		popisy.addView(tvpravo);

		ivlevo.setImageResource(R.drawable.i32_left);
		ivpravo.setImageResource(R.drawable.i32_right);
		
		LayoutParams okraj = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		okraj.setMargins(0, 4, 0, 0);
		ivlevo.setLayoutParams(okraj);
		ivpravo.setLayoutParams(okraj);
		
		// Replaces the earlier layout params on tvlevo only, giving the upper label a 2-pixel top
		// margin.
		LayoutParams okraj1 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		okraj1.setMargins(0, 2, 0, 0);
		tvlevo.setLayoutParams(okraj1);
	}	
	
	public void vypocitatTydny()
	{
		if(GlobalniData.POCET_TYDNU>1)
		{
			// TYDNY holds '#'-separated integers, so "1#2" gives [1,2], and with EVEN_ODD 2
			// akt_pozice becomes 1. A non-numeric entry throws NumberFormatException; with no
			// match akt_pozice keeps its previous value, and with duplicates the last match wins.
			String[] spole_tydnu = GlobalniData.TYDNY.split("#");
			pole_tydnu = new int[spole_tydnu.length];
			
			for(int i=0; i<spole_tydnu.length; i++)
			{
				pole_tydnu[i]=Integer.parseInt(spole_tydnu[i]);
				if(GlobalniData.EVEN_ODD==pole_tydnu[i])akt_pozice=i;
			}
		}
	}
	
	public void setAktPozice(int pozice)
	{
		akt_pozice=pozice;
	}
	
	public int getAktPozice()
	{
		return akt_pozice;
	}
	
	public int getTyden(int index)
	{
		return pole_tydnu[index];
	}
	
	/**
	 * Only cerna_bila decides the color: 1, as dejCernouBilouBarvu returns for a light color,
	 * gives black text, and any other value gives white.
	 */
	public void setBarvy(int barva_pozadi, int cerna_bila)
	{
		
		if(cerna_bila==1)
		{
			tvlevo.setTextColor(Color.BLACK);
			tvpravo.setTextColor(Color.BLACK);
		}
		else
		{
			tvlevo.setTextColor(Color.WHITE);
			tvpravo.setTextColor(Color.WHITE);
		}
	}
	
	public void setTextVlevo(String text)
	{
		if(GlobalniData.POCET_TYDNU>1)
		{
			// Example: EVEN_ODD 2 and text "Rozvrh" give "2. Rozvrh"; GONE in the other branch
			// removes the arrows from layout entirely.
			tvlevo.setText(new StringBuffer(String.valueOf(GlobalniData.EVEN_ODD)).append(". ").append(text).toString());
			ivlevo.setVisibility(View.VISIBLE);
			ivpravo.setVisibility(View.VISIBLE);
		}
		else
		{
			tvlevo.setText(text);
			ivlevo.setVisibility(View.GONE);
			ivpravo.setVisibility(View.GONE);
		}
	}
	
	public void setTextVpravo(String text)
	{
		tvpravo.setText(text);
	}

}
