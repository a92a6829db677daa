package cz.jalrivik.vascak.school.r_vyber_rozvrh;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.school.r_preference.ImageViewRamecek;
import cz.jalrivik.vascak.school.r_preference.UtilityObrazky;

import java.io.File;

/**
 * Prohlizna rozvrh pro class.
 */
public class R_VyberRozvrh3 extends ListActivity {

	private R_SchoolDbAdapter mDbHelper;

	/**
	 * Static so the static adapter can read them. Each onCreate overwrites all of them, so the
	 * newest instance decides what every row shows.
	 */
	private static String DATA[];
	private static String DATA_IMAGE[];
	private static int DATA_ID[];
	private static int DATA_EVEN_ODD[];
	private static int DATA_COLORBG[];

	private static int pocet_rozvrhu;
	/**
	 * Never reset, so it keeps an earlier value when no loaded id matches the selected one.
	 */
	private static int POZICE = 0;

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();

		// do zpravy siireny data
		intent.putExtra("id", DATA_ID[position]);
		intent.putExtra("even_odd", DATA_EVEN_ODD[position]);

		// When hosted in a tab, the result has to be set on the hosting activity for the caller to
		// receive it.
		if (this.getParent() == null) {
			this.setResult(Activity.RESULT_OK, intent);
		} else {
			this.getParent().setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Marks type 2, the class schedules, which R_VyberRozvrhTabs maps to tab3. The query below
		// uses the same type.
		GlobalniData.TYPE_VYBRANY = 2;
		getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		setContentView(R.layout.r_vyber_rozvrh_layout);

		// /////////////////
		// CREATE / OPEN DATABASE
		mDbHelper = new R_SchoolDbAdapter(this);
		mDbHelper.open();
		// /////////////////

		// ///////////////////
		// NACTENI rozvrhu z DB

		int type_vybrany = 2;
		Cursor c;

		// odeslani
		c = mDbHelper.odeslatRozvrh(type_vybrany, "id ASC, even_odd ASC");
		// szisk poctu trid
		pocet_rozvrhu = mDbHelper.dejPocetRozvrhu(type_vybrany);

		// Sized by the adapter's count and filled in step by j. More distinct ids in the cursor
		// than this count would run past the end, and fewer leaves trailing slots at 0 or null.
		DATA_ID = new int[pocet_rozvrhu];
		DATA_EVEN_ODD = new int[pocet_rozvrhu];
		DATA_COLORBG = new int[pocet_rozvrhu];
		DATA = new String[pocet_rozvrhu];
		DATA_IMAGE = new String[pocet_rozvrhu];
		int j = 0;
		POZICE = 0;

		// plineni poli daty z db
		int id = -1;
		if (pocet_rozvrhu > 0) {
			while (c.moveToNext()) {
				// Predmety majici suda / licha vysvetlena
				if (c.getInt(0) != id) {
					DATA_ID[j] = c.getInt(0);
					id = DATA_ID[j];
					DATA_EVEN_ODD[j] = c.getInt(1);
					DATA[j] = c.getString(2);
					DATA_COLORBG[j] = c.getInt(3);
					DATA_IMAGE[j] = c.getString(5);

					if (GlobalniData.VYBRANY_UCITEL == DATA_ID[j]) {
						// Stores the 1-based row of the matching schedule.
						POZICE = j + 1;
					}
					j++;
				}
			}
		}

		c.close();
		// ZATVORENI DB
		// ===================
		mDbHelper.close();
		mDbHelper = null;

		// ///////////////////

		// /////////////////
		// NASTAVENI ROZMERU
		int sirkaProVelikost = Math.min(GlobalniData.SIRKA_OBRAZOVKY,
				GlobalniData.VYSKA_OBRAZOVKY) - 32
				- 10;
		// Shorter screen side minus 42, e.g. 320 x 480 gives 278, independent of orientation.
		LinearLayout LayoutRozvrh = (LinearLayout) findViewById(R.id.LinearLayoutRozvrh);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(
				sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
		LayoutRozvrh.setLayoutParams(okraj);
		// /////////////////

		setListAdapter(new EfficientAdapter(this));
		// Selects row POZICE - 1, reading POZICE as a 1-based row number.
		setSelection(POZICE - 1);

	}

	// ===========================================================
	// ListView item s obrazkem, navazano na
	// R.layout.r_vyber_rozvrh
	// ===========================================================
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return pocet_rozvrhu;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// Make a view to hold each row.
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls to findViewById() on each row.
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.r_vyber_rozvrh, null);

				// Creates a ViewHolder and store references to the two children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageViewRamecek) convertView
						.findViewById(R.id.icon);
				// bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Nastaveni fonta Fpro title v panelu vyberu rozvrhu
			holder.text.setTextSize(20);
			holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,
					Typeface.ITALIC));
			holder.text.setEllipsize(TextUtils.TruncateAt.END);

			// Everything row-specific is reset here since convertView may hold the previous row's
			// values.
			holder.icon.setBackgroundColor(DATA_COLORBG[position]);

			holder.text.setText(" " + DATA[position]);

			String sObrazek = DATA_IMAGE[position];

			// An image-extension name is a file path, with the delete icon if the file is gone. An
			// empty name gets the default icon. Other names are drawables.
			if (UtilityObrazky.priponaObrazku(sObrazek)) {
				File file = new File(sObrazek);
				if (file.isFile()) {
					holder.icon.setRozmeryObrazek(sObrazek);
				} else {
					holder.icon.setRozmeryObrazekRES(R.drawable.i48_delete);
				}
			} else {
				if (sObrazek.compareTo("") == 0) {
					holder.icon
							.setRozmeryObrazekRES(R.drawable.i48_icon);
				} else {
					// Uses the part after the last '.' as the drawable name, or the whole string
					// if there is no '.'. A name with no drawable yields id 0.
					int pid = convertView
							.getContext()
							.getResources()
							.getIdentifier(
									sObrazek.substring(sObrazek
											.lastIndexOf(".") + 1),
									"drawable",
									convertView.getContext().getPackageName());

					holder.icon.setRozmeryObrazekRES(pid);
				}
			}

			holder.icon.setBarvaPozadi(Color.LTGRAY);
			holder.icon.setBarvaPozadi2(DATA_COLORBG[position]);

			return convertView;
		}

		static class ViewHolder {
			TextView text;
			ImageViewRamecek icon;
		}
	}
}
