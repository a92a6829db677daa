/*
 * Shows a grid of 24 hour buttons, 0 to 23, and returns the tapped hour to the calling activity.
 * onCreate reads the current hour and the earliest allowed hour from string extras. It puts 8
 * buttons per row in landscape or 4 per row in portrait, and builds each button through
 * ZaradBunku. Each button's view id equals its hour, so the shared click listener only puts that
 * id into the result intent and finishes.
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
import android.widget.TableLayout;
import android.widget.TableRow;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;

public class R_VyberHodiny extends Activity {

	private LinearLayout layout;
	private TableLayout tabulka;
	private int pozice = 0;
	private int videt_od = 0;

	/**
	 * Pixel margins are computed when the activity object is constructed, so
	 * GlobalniData.SCALE_DENSITY must already hold the density by then.
	 */
	private final int sest = (int)(6 * GlobalniData.SCALE_DENSITY);
	private final int deset = (int)(10 * GlobalniData.SCALE_DENSITY);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean na_sirku = true;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.r_vyber_hodiny);

        // rozměry obrazovky
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
        GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;

        // A square screen counts as landscape; only a strictly taller screen switches to portrait.
        if (GlobalniData.VYSKA_OBRAZOVKY > GlobalniData.SIRKA_OBRAZOVKY)
        	na_sirku = false; // telefon na výšku

        getWindow().setGravity(Gravity.TOP|Gravity.LEFT); // od levého horního rohu

        // uložení pozice
        Bundle extras = getIntent().getExtras();
        // Both values arrive as strings, and Integer.parseInt throws if a key is absent or not a
        // number. Without extras, hour 0 gets focus and no hour is disabled.
        if (extras != null) {
        	pozice = Integer.parseInt(extras.getString(R_ZmenaBunky.KEY_TIME));
        	videt_od = Integer.parseInt(extras.getString(R_ZmenaBunky.KEY_POZICE));
        }

        layout = (LinearLayout)findViewById(R.id.LinearLayoutHlavni);

        tabulka = new TableLayout(this);
        LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okraj.setMargins(sest, deset, sest, sest);
        tabulka.setLayoutParams(okraj);
        layout.addView(tabulka);

        // řádky
        TableRow[] radky = new TableRow[6];
        radky[0] = new TableRow(this);
        radky[1] = new TableRow(this);
        radky[2] = new TableRow(this);
        radky[3] = new TableRow(this);
        radky[4] = new TableRow(this);
        radky[5] = new TableRow(this);
        tabulka.addView(radky[0]);
        tabulka.addView(radky[1]);
        tabulka.addView(radky[2]);
        tabulka.addView(radky[3]);
        tabulka.addView(radky[4]);
        tabulka.addView(radky[5]);

        // 24 tlačítek (hodin)
        Button[] bunky = new Button[24];
        if (na_sirku) {
	        for (int i=0; i<24; i++) {
	        	bunky[i] = new Button(this);
	        	// Hour 13 lands in row 13 / 8 = 1 here, and in row 13 / 4 = 3 in the portrait
	        	// branch.
	        	radky[i / 8].addView(bunky[i]);
	            ZaradBunku(bunky[i], i);
	        }
        } else {
	        for (int i=0; i<24; i++) {
	        	bunky[i] = new Button(this);
	        	radky[i / 4].addView(bunky[i]);
	            ZaradBunku(bunky[i], i);
	        }
        }
	}
    
    private void ZaradBunku(Button bunka, int i) {
	   	bunka.setText(String.valueOf(i));
    	// Hours before videt_od stay visible but disabled, with no listener. For videt_od 8,
    	// buttons 0 to 7 cannot be picked, and the current hour gets focus only if it is enabled.
    	if (i<videt_od)
    		bunka.setEnabled(false);
    	else {
    		bunka.setOnClickListener(mClickListener);
    		if (i == pozice) {
    			bunka.setFocusableInTouchMode(true);
    			bunka.requestFocus();
    		}
    	}
		bunka.setMinimumWidth((int)(42 * GlobalniData.SCALE_DENSITY));
		// onClick returns this id as the hour, so it must stay equal to i.
		bunka.setId(i);
    }
    
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// vrátíme rodičovské aktivitě pozici, která byla vybrána
            Intent intent = new Intent();
            intent.putExtra(R_ZmenaBunky.KEY_TIME, v.getId());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
      };
}
