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
 * Prohlizna rozvrhu pro zaky.
 */

public class R_VyberRozvrh2 extends ListActivity {

	private R_SchoolDbAdapter mDbHelper;

	/**
	 * The arrays and the count are static so the static adapter can read them. Each onCreate
	 * replaces them, so the rows shown are those from the most recently created instance.
	 */
	private static String DATA[];
	private static String DATA_IMAGE[];
	private static int DATA_ID[];  
	private static int DATA_EVEN_ODD[];  
	private static int DATA_COLORBG[];

	private static int pocet_rozvrhu;
	/**
	 * Static and assigned only on a match, so it keeps the value from an earlier onCreate when the
	 * selected id is not among the loaded rows.
	 */
	private static int POZICE = 0;

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
			
		// do zprávy šíøeny data
		intent.putExtra("id", DATA_ID[position]);
		intent.putExtra("even_odd", DATA_EVEN_ODD[position]);
		// Inside the tab host this activity has a parent, and the result is set on that hosting
		// activity so the caller receives it.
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
		getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// nastaveni vzhledu
		setContentView(R.layout.r_vyber_rozvrh_layout);

		// /////////////////
		// CREATE / OPEN DATABASE
		mDbHelper = new R_SchoolDbAdapter(this);
		mDbHelper.open();
		// /////////////////

		// ///////////////////
		// NAÈTENÍ rozvrhù z DB

		int type_vybrany = 1;
		Cursor c;

		// odeslani
		c = mDbHelper.odeslatRozvrh(type_vybrany, "id ASC, even_odd ASC");
		// szisk poctu trid
		pocet_rozvrhu = mDbHelper.dejPocetRozvrhu(type_vybrany);

		// All five arrays are indexed together by j and sized by the count from the adapter. The
		// cursor must not yield more distinct ids than that count, and any slot left unfilled
		// stays 0 or null.
		DATA_ID = new int[pocet_rozvrhu];
		DATA_EVEN_ODD = new int[pocet_rozvrhu];
		DATA_COLORBG = new int[pocet_rozvrhu];
		DATA = new String[pocet_rozvrhu];
		DATA_IMAGE = new String[pocet_rozvrhu];
		int j = 0;
		POZICE = 0;

		// naplneni poli daty z db
		int id = -1;
		// With no schedules the cursor is never read, but it is still closed below.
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
						// POZICE receives the 1-based row of the matching schedule.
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

		// ////////////////////

		// /////////////////
		// NASTAVENI ROZMERU
		int sirkaProVelikost = Math.min(GlobalniData.SIRKA_OBRAZOVKY,
				GlobalniData.VYSKA_OBRAZOVKY) - 32
				- 10;
		// Width is the shorter screen side less 32 and 10, so it is the same in both orientations.
		// For 480 x 800 it is 480 - 42 = 438.
		LinearLayout LayoutRozvrh = (LinearLayout) findViewById(R.id.LinearLayoutRozvrh);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(
				sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
		LayoutRozvrh.setLayoutParams(okraj);
		// /////////////////

		setListAdapter(new EfficientAdapter(this));
		// Treats POZICE as a 1-based row number.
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
			// Row count is the static count, not the number of slots actually filled.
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

			// When convertView is not null, we can reuse it directly, there is
			// no need to reinflate it. We only inflate a new View when the
			// widget supplied by ListView is null.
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

			// Color, text and image are set on every call because a recycled row still carries the
			// previous row's values.
			holder.icon.setBackgroundColor(DATA_COLORBG[position]);

			holder.text.setText(" " + DATA[position]);

			String sObrazek = DATA_IMAGE[position];

			// Three cases. A name with an image extension is a file path, shown only if that file
			// exists, otherwise the delete icon. An empty name gets the default icon. Anything
			// else names a drawable.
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
					// The text after the last '.' is looked up as a drawable name in this package.
					// With no '.', lastIndexOf gives -1 and the whole string is used.
					// getIdentifier returns 0 when no drawable has that name.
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
