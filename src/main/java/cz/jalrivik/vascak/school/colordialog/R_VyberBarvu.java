/*
 * A dialog-style activity for choosing a color with two seek bars. onCreate decodes the incoming
 * color, sets both bars from its HSV form before any listener is attached, and shows it.
 * Afterwards every bar change rebuilds the color from both bars through onProgressChanged and
 * zobrazit, which keeps barva in step with the preview. Tapping the preview returns barva and its
 * black/white text flag.
 */
package cz.jalrivik.vascak.school.colordialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.utility.FormatovaniBarvy;
import cz.jalrivik.vascak.utility.Utility;

/**
 * Vyber nove barvy: SeekBar01 je odstin, SeekBar02 jas (0-100 od cerne k plne barve, 100-200 od
 * plne barvy k bile). Vstup KEY_BARVA_BG jako retezec, vystup KEY_BARVA_BG (barva) a KEY_BARVA_FG
 * (1 cerny text, 0 bily) jako int po klepnuti na nahled; zpet zrusi vyber.
 */
public class R_VyberBarvu extends Activity implements SeekBar.OnSeekBarChangeListener {

	public static String KEY_BARVA_BG = "barva_bg";
	public static String KEY_BARVA_FG = "barva_fg";

	private SeekBar odstin;
	private SeekBar jas;
	private TextView nahled;
	private int barva;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.r_vyber_barvu);
		getWindow().setGravity(Gravity.CENTER);
		LinearLayout dialog = (LinearLayout) findViewById(R.id.LinearLayoutBarvaDialog);
		dialog.setMinimumWidth(Math.min(GlobalniData.SIRKA_OBRAZOVKY, GlobalniData.VYSKA_OBRAZOVKY) - GlobalniData.OKRAJ_DIALOGU);
		odstin = (SeekBar) findViewById(R.id.SeekBar01);
		jas = (SeekBar) findViewById(R.id.SeekBar02);
		nahled = (TextView) findViewById(R.id.TextView01);

		barva = Color.GRAY;
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString(KEY_BARVA_BG) != null) {
			// Long.parseLong followed by the int cast keeps the low 32 bits, so an unsigned string
			// from Utility.barvaZHTML fits: "4294901760" becomes 0xFFFF0000, opaque red. Without
			// the extra the dialog starts from gray.
			barva = (int) Long.parseLong(extras.getString(KEY_BARVA_BG));
		}
		float[] hsv = new float[3];
		Color.colorToHSV(barva, hsv);
		odstin.setProgress(Math.round(hsv[0]));
		// Inverse of onProgressChanged: a color below full value maps to 0-99, and a full-value
		// one to 200 minus saturation. Gray 0xFF888888 has value 136/255, about 0.53, so the bar
		// gets 53; pure red gets 200 - 100 = 100.
		jas.setProgress(hsv[2] < 1 ? Math.round(hsv[2] * 100) : Math.round(200 - hsv[1] * 100));
		// Shows the incoming color itself, forced opaque, rather than one rebuilt from the rounded
		// bar positions.
		zobrazit(barva | 0xFF000000);
		// Listeners are attached only now, so the setProgress calls above cannot trigger
		// onProgressChanged and overwrite the exact incoming color.
		odstin.setOnSeekBarChangeListener(this);
		jas.setOnSeekBarChangeListener(this);

		nahled.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(KEY_BARVA_BG, barva);
				intent.putExtra(KEY_BARVA_FG, FormatovaniBarvy.dejCernouBilouBarvu(barva));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void zobrazit(int nova) {
		barva = nova;
		nahled.setBackgroundColor(barva);
		nahled.setTextColor(FormatovaniBarvy.dejCernouBilouBarvu(barva) == 1 ? Color.BLACK : Color.WHITE);
		nahled.setText(Utility.barvaDoHTML(barva));
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int hodnota = jas.getProgress();
		// Brightness 0-100 keeps saturation 1 and scales value, and 100-200 keeps value 1 and
		// lowers saturation: at 150 the color has saturation 0.5 and value 1, and at 200 it is
		// white. Both bars are read on every change, so the seekBar argument is not needed.
		float[] hsv = { odstin.getProgress(), hodnota <= 100 ? 1 : (200 - hodnota) / 100f, hodnota <= 100 ? hodnota / 100f : 1 };
		zobrazit(Color.HSVToColor(hsv));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
