/*
 * Shows a schedule icon scaled to fit, chosen by setObrazek from either an image file or a
 * drawable name, and draws a two-pixel frame in barvaPozadi over it; barvaPozadi2 fills the view
 * background instead.
 */
package cz.jalrivik.vascak.school.r_preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import cz.jalrivik.vascak.school.R;

import java.io.File;

/**
 * Ikona rozvrhu v ramecku 48 dp: obrazek ze souboru nebo z resources, ramecek a vnitrni barva.
 * Soubor, ktery nejde nacist, ukaze i48_delete; neexistujici resource (id 0) ukaze i48_icon.
 */
public class ImageViewRamecek extends ImageView {

	private final Paint stetec = new Paint();
	private int barvaPozadi;
	private int barvaPozadi2;

	public ImageViewRamecek(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		stetec.setStyle(Paint.Style.STROKE);
		stetec.setStrokeWidth(2);
	}

	public void setRozmeryObrazek(String soubor) {
		int velikost = (int) (48 * getResources().getDisplayMetrics().density);
		BitmapFactory.Options volby = new BitmapFactory.Options();
		volby.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(soubor, volby);
		// The first decode reads only the size; the sample size then shrinks the bitmap toward the
		// 48 dp box. At density 2 the box is 96 px, so a 1000x600 photo gets 1000/96 = 10. An
		// unreadable file reports -1, which max clamps to 1.
		volby.inSampleSize = Math.max(1, Math.max(volby.outWidth, volby.outHeight) / velikost);
		volby.inJustDecodeBounds = false;
		Bitmap obrazek = BitmapFactory.decodeFile(soubor, volby);
		if (obrazek == null) {
			setImageResource(R.drawable.i48_delete);
		} else {
			setImageBitmap(obrazek);
		}
	}

	public void setRozmeryObrazekRES(int obrazek) {
		setImageResource(obrazek == 0 ? R.drawable.i48_icon : obrazek);
	}

	/**
	 * Jmeno obrazku rozvrhu: cesta k souboru jpg/png (chybejici soubor ukaze i48_delete), jinak
	 * jmeno resource za posledni teckou, napr. "R.drawable.i48_zak_1".
	 */
	public void setObrazek(String obrazek) {
		if (UtilityObrazky.priponaObrazku(obrazek)) {
			if (new File(obrazek).isFile()) setRozmeryObrazek(obrazek);
			else setRozmeryObrazekRES(R.drawable.i48_delete);
		} else {
			// Takes the text after the last dot, or all of it if there is none. getIdentifier
			// returns 0 for an unknown name, which setRozmeryObrazekRES shows as i48_icon.
			String jmeno = obrazek.substring(obrazek.lastIndexOf(".") + 1);
			setRozmeryObrazekRES(getResources().getIdentifier(jmeno, "drawable", getContext().getPackageName()));
		}
	}

	public void setBarvaPozadi(int barva) {
		barvaPozadi = barva;
		invalidate();
	}

	public void setBarvaPozadi2(int barva) {
		barvaPozadi2 = barva;
		// setBackgroundColor redraws by itself, unlike setBarvaPozadi, which changes only a field
		// read in onDraw and so needs invalidate.
		setBackgroundColor(barva);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		stetec.setColor(barvaPozadi);
		// Inset by 1 so the 2 px stroke, centered on the rectangle, stays inside the view bounds.
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, stetec);
	}
}
