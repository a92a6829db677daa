package cz.jalrivik.vascak.school.r_zmenabunky;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;

/**
 * Lets the user pick a day of the week from a list, starting at the configured first day. The
 * chosen day id goes back to the caller under KEY_DEN with RESULT_OK.
 */
public class R_VyberDen extends ListActivity {

	/**
	 * This count is used both as the adapter row count and in the width loop, so it must stay
	 * equal to the length of DATA, which is 7.
	 */
	private static int pocet_dnu = 7;

	// pole jmen dnů, data která se zobrazují
    private static String[] DATA;
	// pole identifikátorů dnů
    private static int[] DATA_ID = {0,1,2,3,4,5,6};


    // aktuální den
    private static int den = 1;

    /**
     * The list position is not the day id, because the rows are rotated to start at the first day
     * of the week.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // vrátíme rodičovské aktivitě den, který byl vybrán
        Intent intent = new Intent();
        // Returns the day id for this row, not the row position.
        intent.putExtra(R_ZmenaBunky.KEY_DEN, DATA_ID[position]);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // rozměry obrazovky
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
        GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;

        setContentView(R.layout.r_vyber_data_layout);
 
        // nastavení pracovního dne k výběru
        DATA = new String[7];
        int i;
        for (i=0; i<7; i++) {
        	// Rotates the days to start at first_day_of_week. With 2, row 0 gets index 1 and row 6
        	// gets (2+6-1)%7 = 0. first_day_of_week must be at least 1: Java's % keeps the sign,
        	// so 0 would give index -1 for row 0.
        	DATA[i] = GlobalniData.nazvy_dnu[(GlobalniData.first_day_of_week + i - 1) % 7];
        	DATA_ID[i] = (GlobalniData.first_day_of_week + i - 1) % 7;
        }

        // Anchors the window at the top left instead of centring it.
        getWindow().setGravity(Gravity.TOP|Gravity.LEFT); // od levého horního rohu

    	// šířka okna dle šířky pole dní
        TextView provelikost = new TextView(this);

       	// The typeface and size must match those set in getView, otherwise the measured width will
       	// not fit the rows.
       	provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD , Typeface.ITALIC ));
       	provelikost.setTextSize(20);

        Paint mPaintText = provelikost.getPaint();
        int sirkaProVelikost = 0;

        int sirkaDocasna;
        for (i=0; i<pocet_dnu; i++) {
        	// The spaces around the name match the padding added in getView.
        	sirkaDocasna = (int)mPaintText.measureText(" " + DATA[i] + " ");
        	if (sirkaDocasna > sirkaProVelikost)
        		sirkaProVelikost = sirkaDocasna;
        }

        // Adds room for the row icon: (48-2-2-2) = 42 dp, so 63 px at density 1.5.
        sirkaProVelikost += (int)((48-2-2-2) * GlobalniData.SCALE_DENSITY); // šířka ImageView v listview

        // The window is never wider than the screen; longer names are then cut by the row layout.
        if (sirkaProVelikost > GlobalniData.SIRKA_OBRAZOVKY)
        	sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY;
        
        // šířka okna dle šířky pole dní
     	LinearLayout LayoutDen = (LinearLayout)findViewById(R.id.LinearLayoutDen);
     	// Fixed width from the measurement above; the height follows the list.
     	LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost,LinearLayout.LayoutParams.WRAP_CONTENT);
     	LayoutDen.setLayoutParams(okraj);
     	
        // zjištění aktuálního dne
        Bundle extras = getIntent().getExtras();
        // Without extras, den keeps its static value, which may still hold the day from an earlier
        // launch. If extras exist but lack the key, it falls back to 1.
        if (extras!=null)
        	den = extras.getInt(R_ZmenaBunky.KEY_DEN, 1);
        
        // přidat data
        setListAdapter(new EfficientAdapter(this));
	}

    
    /**
     * Builds the day rows, each with a check icon on the current day and an empty icon on the
     * others.
     */
    private static class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Bitmap mIcon1;
        private Bitmap mIcon2;

        public EfficientAdapter(Context context) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes the icons as if they were drawn for GlobalniData.DENSITY, so they are scaled
            // from that density.
            options.inDensity = GlobalniData.DENSITY;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);

            // Icons bound to the rows.
            mIcon1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_ok, options);
            mIcon2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_nic, options);
        }

        /**
         * The number of items in the list is determined by the number of days.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            return pocet_dnu;
        }

        /**
         * Since the data comes from an array, just returning the index is
         * sufficent to get at the data.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            return position;
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         *      android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to reinflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                // Inflated without a parent, so the root layout parameters from the XML are not
                // applied.
                convertView = mInflater.inflate(R.layout.r_vyber_data, null);

                // Creates a ViewHolder and store references to the two children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);

                // The reuse branch reads the holder back from this tag.
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                // and the ImageView.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
           	holder.text.setTextSize(20);
           	// Same size and typeface as measured in onCreate for the window width.
           	holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD , Typeface.ITALIC ));
            holder.text.setText(" " + DATA[position] + " "); // okraje kolem textu

            // Compares day ids, not positions, so the check mark stays on the right day after
            // rotation.
            if (DATA_ID[position] == den) // zakřížkování vybraného dne
                holder.icon.setImageBitmap(mIcon1);
            else
                holder.icon.setImageBitmap(mIcon2);

            return convertView;
        }

        static class ViewHolder {
            TextView text;
            ImageView icon;
        }
    }
}
