/*
 * Builds one table row holding four two-character digit boxes and a down-arrow image button, for
 * showing a time range as start and end. setData formats both times, keeps the combined text for
 * getData, and splits it into four pieces, one per box.
 */
package cz.jalrivik.vascak.school.r_zmenabunky;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.utility.Formatovani;

public class TableLayoutTime extends TableLayout {

	public ImageButtonTime time1;
	public ImageButtonTime time2;
	public ImageButtonTime time3;
	public ImageButtonTime time4;
	public ImageView tlacitko;
	private String data = "";
	
	public TableLayoutTime(Context context) {
		super(context);

		// jeden řádek tabulky s LinearLayoutem číslic a tlačítkem
	    TableLayout.LayoutParams okraj = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

	    setPadding(4, 4, 0, 2);
		setLayoutParams(okraj);
		// Column 0 holds the digit row. Stretching lets it take spare width, and shrinking lets it
		// give width up when space is tight, beside the arrow in column 1.
		setColumnStretchable(0, true);
		setColumnShrinkable(0, true);

		LinearLayout lradek = new LinearLayout(context);

			TableRow radek = new TableRow(context);
				time1 = new ImageButtonTime(context);
				time1.setData("00");
				time1.setRozmery(47,60);
				lradek.addView(time1);

				time2 = new ImageButtonTime(context);
				time2.setData("00");
				time2.setRozmery(47,60);

				// mezera za druhou číslicí
			    LinearLayout.LayoutParams okrajMezera = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			    // A 20 px gap after the second box separates the start time from the end time.
			    okrajMezera.setMargins(0, 0, 20, 0); // pravý okraj
			    time2.setLayoutParams(okrajMezera);

				lradek.addView(time2);

				time3 = new ImageButtonTime(context);
				time3.setData("00");
				time3.setRozmery(47,60);
			
				lradek.addView(time3);

				time4 = new ImageButtonTime(context);
				time4.setData("00");
				time4.setRozmery(47,60);
			
				lradek.addView(time4);

				tlacitko = new ImageView(context);
				tlacitko.setBackgroundResource(R.drawable.btn_down);
				tlacitko.setFocusable(true);
				tlacitko.setClickable(true);
		    
		    radek.addView(lradek);
		    radek.addView(tlacitko);

		addView(radek);
	}

	/**
	 * Only the one-argument constructor creates the boxes. With this one, time1 to time4 stay
	 * null, so setData needs the other constructor.
	 */
	public TableLayoutTime(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getData() {
		return data;
	}
	
	public void setData(int data_od, int data_do) {
		// počátek a konec segmentu
		data = Formatovani.formatujCas(data_od, false) + " - " + Formatovani.formatujCas(data_do, false);
		
		// These indexes assume each formatted time is exactly five characters, with hours at 0–1
		// and minutes at 3–4. The three-character " - " then starts the second time at index 8.
		// For text of the form HH?MM - HH?MM the boxes get HH, MM, HH, MM; a shorter result makes
		// substring throw.
		time1.setData(data.substring(0, 2));
		time2.setData(data.substring(3, 5));
		time3.setData(data.substring(8, 10));
		time4.setData(data.substring(11, 13));
	}
}
