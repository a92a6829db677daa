/*
 * A table row that pairs a captioned EditTextPopis with a focusable, clickable ImageView to its
 * right; the text field truncates long text with an ellipsis at the end. setData keeps the string
 * in a field and mirrors it into the text field, and getData hands back that field. The public
 * fields give the owner direct access to the text field and the button.
 */
package cz.jalrivik.vascak.school.r_zmenabunky;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.utility.EditTextPopis;

public class Polozka extends TableRow {
	
	public EditTextPopis hodnota;
	public ImageView tlacitko;
	
	private String data = "";
	
	public Polozka(Context context) {
		super(context);
	}
	
	public Polozka(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Polozka(Context context, String bunka, int typ) {
		super(context);
		
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		this.setLayoutParams(okraj);	
	    
	    hodnota = new EditTextPopis(context);
	    hodnota.setPopis(bunka);
	    hodnota.setSkryvat(false);
        hodnota.setEllipsize(TextUtils.TruncateAt.END);
	    hodnota.setTextSize(GlobalniData.VELIKOST_PISMA_POLOZKA);
	    // The field starts empty to match data, so the stored value and the displayed text agree
	    // until the first setData.
	    hodnota.setText("");
	    
	    addView(hodnota);
	    
	    tlacitko = new ImageView(context);
	    tlacitko.setBackgroundResource(R.drawable.btn_down);
	    tlacitko.setFocusable(true);
	    tlacitko.setClickable(true);
	    
	    addView(tlacitko);
	    
	}

	/**
	 * Reads only the stored field, so text typed into hodnota after the last setData is not
	 * returned.
	 */
	public String getData() {
		return data;
	}

	/**
	 * getData returns what was last passed here; R_ZmenaBunky.nastavHodnoty passes the typed text
	 * before Save and Undo read it.
	 */
	public void setData(String data) {
		
		this.data = data;
		hodnota.setText(data);

	}	    

}
