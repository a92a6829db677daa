/*
 * Lets the user pick a minute from a grid of twelve buttons showing 0, 5, ..., 55, or from a 0–59
 * slider paired with a button showing its value. The chosen minute is returned to the caller. Grid
 * buttons carry their minute as view id, while onProgressChanged sets the slider button's id to
 * minute plus 100 so the two sources can be told apart. The incoming minute is shifted by 100 when
 * it is not a multiple of five. That shift decides whether a grid button or the slider button gets
 * initial focus.
 */
package cz.jalrivik.vascak.school.r_zmenabunky;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;

public class R_VyberMinuty extends Activity implements SeekBar.OnSeekBarChangeListener {

	private LinearLayout layout;
	private LinearLayout layout2;
	private TableLayout tabulka;
	private SeekBar jezdec;
	private Button tlacitko;
	private int pozice = 0;

	/**
	 * These are computed at object construction, so they use whatever GlobalniData.SCALE_DENSITY
	 * holds at that moment.
	 */
	private final int sest = (int)(6 * GlobalniData.SCALE_DENSITY);
	private final int deset = (int)(10 * GlobalniData.SCALE_DENSITY);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE); // schovani top baru
        setContentView(R.layout.r_vyber_hodiny);


        // rozměry obrazovky
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
        GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;

        getWindow().setGravity(Gravity.TOP|Gravity.LEFT); // od levého horního rohu

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	pozice = Integer.parseInt(extras.getString(R_ZmenaBunky.KEY_TIME));
        	// Example: 15 stays 15 and focuses grid button 15. 7 becomes 107, matches no grid id,
        	// and sends focus to the slider button instead.
        	if (pozice % 5 != 0)
        		pozice += 100; // příznak, že minuty nejsou násobkem pěti
        }

        layout = (LinearLayout)findViewById(R.id.LinearLayoutHlavni);
        layout.setOrientation(LinearLayout.VERTICAL); // aby se pod sebe v řádcích nadřazeně zobrazovali

        tabulka = new TableLayout(this);

        LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okraj.setMargins(sest, deset, sest, sest);
        tabulka.setLayoutParams(okraj);
        layout.addView(tabulka);

        // řádky
        TableRow[] radky = new TableRow[10];
        radky[0] = new TableRow(this);
        radky[1] = new TableRow(this);
         tabulka.addView(radky[0]);
        tabulka.addView(radky[1]);

        // 12 tlačítek (minut)
        Button[] bunky = new Button[12];
        for (int i=0; i<12; i++) {
        	bunky[i] = new Button(this);
        	// Button i shows and returns i * 5, so i = 11 is the 55 button in row 11 / 6 = 1.
        	radky[i / 6].addView(bunky[i]);
        	ZaradBunku(bunky[i], i);
        }

        // jezdec
        layout2 = new LinearLayout(this);
        LinearLayout.LayoutParams okraj2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okraj2.setMargins(sest, 0, sest, sest);
        layout2.setLayoutParams(okraj2);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(layout2);

        jezdec = new SeekBar(this);
        tlacitko = new Button(this);
        layout2.addView(tlacitko);
		layout2.addView(jezdec);

        LinearLayout.LayoutParams okraj3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okraj3.setMargins(sest, (int)(8 * GlobalniData.SCALE_DENSITY), sest, 0);
        jezdec.setLayoutParams(okraj3);
        jezdec.setPadding(sest, 0, sest, 0);
        jezdec.setOnSeekBarChangeListener(this);
        // Max 59 gives progress values 0 to 59, one per minute.
        jezdec.setMax(59); // od 0 do 59 minut

        tlacitko.setMinimumHeight((int)(20 * GlobalniData.SCALE_DENSITY));
        tlacitko.setMinimumWidth((int)(46 * GlobalniData.SCALE_DENSITY));
    	// This first text may still include the +100 flag. setProgress below replaces it through
    	// onProgressChanged whenever the progress actually changes.
    	tlacitko.setText(String.valueOf(pozice));
		tlacitko.setOnClickListener(mClickListener);

		// setProgress fires onProgressChanged only when the value differs from the current 0, so
		// in this branch the setId after it overwrites the id that callback stored. In the other
		// branch setId(100) runs first. For minute 0 it stays 100, that is 0 + 100; for a non-zero
		// multiple of five the callback replaces it with minute + 100.
		if (pozice > 100) {
			tlacitko.setFocusableInTouchMode(true);
			tlacitko.requestFocus();
			jezdec.setProgress(pozice - 100);
			tlacitko.setId(pozice - 100);
		} else {
			tlacitko.setId(100); // defaultní pozice
			jezdec.setProgress(pozice);
		}
    }
    
    private void ZaradBunku(Button bunka, int i) {
	   	bunka.setText(String.valueOf(i*5));
		bunka.setOnClickListener(mClickListener);
		if (i*5 == pozice) {
			bunka.setFocusableInTouchMode(true);
			bunka.requestFocus();
		}
		bunka.setMinimumHeight((int)(20 * GlobalniData.SCALE_DENSITY));
		bunka.setMinimumWidth((int)(46 * GlobalniData.SCALE_DENSITY));
		bunka.setId(i*5);
    }
    
    /**
     * The grid buttons and the slider button share this listener. The result holds whatever id the
     * tapped view has at click time.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// vrátíme rodičovské aktivitě pozici, která byla vybrána
            Intent intent = new Intent();
            intent.putExtra(R_ZmenaBunky.KEY_TIME, v.getId());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

	/**
	 * Runs for user drags and for programmatic setProgress calls alike, keeping the button text
	 * and id in step with the slider.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// nastavení datového tlačítka dle jezdce a zároveň ukládá do id vybranou hodnotu
		tlacitko.setText(String.valueOf(progress));
		tlacitko.setId(progress + 100); // jelikož č. od 0 jsou už použit pro výběr minut
	}

	/**
	 * Drag start and end need no handling; only the changing value matters.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
