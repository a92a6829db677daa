/*
 * Supplies three menu items, save, delete and undo, each shown as an icon above a one-line label.
 * The background turns orange when the item is pressed or selected. menuNames and menu_image are
 * parallel arrays indexed by position, so both must keep the same length and order.
 */
package cz.jalrivik.vascak.school.r_zmenabunky;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;

public class TlacitkaAdapter extends BaseAdapter {
	private Context context;
	private int[] menuNames = { R.string.save, R.string.delete, R.string.undo };
	private int[] menu_image = { R.drawable.i48_ok, R.drawable.i48_delete, R.drawable.i48_undo };

	public TlacitkaAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return menuNames.length;
	}

	/**
	 * Returns the string resource id, boxed as an Integer, not the label text.
	 */
	public Object getItem(int position) {
		return menuNames[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SpeechView sv;
		if (convertView == null) {
			sv = new SpeechView(context);
		} else {
			// Recycled views are cast straight to SpeechView. This holds only as long as the list
			// hands back views made by this adapter.
			sv = (SpeechView) convertView;
		}
		sv.menu_image.setImageResource(menu_image[position]);
		sv.menu_text.setText(menuNames[position]);
		return sv;
	}

	/**
	 * A non-static inner class, so each row keeps a reference to the adapter. getView reads its
	 * private fields directly.
	 */
	private class SpeechView extends LinearLayout {
		private ImageView menu_image;
		private TextView menu_text;
		private LinearLayout lajout;
		private StateListDrawable sld;

		public SpeechView(Context context) {
			super(context);
			lajout = new LinearLayout(context);
			lajout.setOrientation(LinearLayout.VERTICAL);
			lajout.setGravity(Gravity.CENTER_VERTICAL);
			lajout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			sld = new StateListDrawable();
			// StateListDrawable uses the first added state set that matches. Pressed comes first,
			// then selected but not pressed, then the okraj_tlacitko border when neither applies.
			sld.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(R.color.oranzova));
			sld.addState(new int[] { android.R.attr.state_selected, -android.R.attr.state_pressed }, getResources().getDrawable(R.color.oranzova));
			sld.addState(new int[] { -android.R.attr.state_selected, -android.R.attr.state_pressed }, getResources().getDrawable(R.drawable.okraj_tlacitko));
			lajout.setBackgroundDrawable(sld);

			int sest = (int) (6 * GlobalniData.SCALE_DENSITY);
			menu_image = new ImageView(context);
			menu_image.setPadding(sest, sest, sest, sest);

			menu_text = new TextView(context);
			menu_text.setPadding(sest, 0, sest, sest);
			menu_text.setTextColor(Color.BLACK);
			menu_text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			menu_text.setGravity(Gravity.CENTER_HORIZONTAL);
			// Labels wider than the row are cut with an ellipsis instead of wrapping, so every
			// item keeps a single text line.
			menu_text.setLines(1);
			menu_text.setEllipsize(TextUtils.TruncateAt.END);

			lajout.addView(menu_image);
			lajout.addView(menu_text);
			addView(lajout);
		}
	};
}
