/*
 * A pick-list activity for one text value. It reads the current value and a column key from the
 * launching Intent, loads that column's values from the school database, and returns the tapped
 * value through setResult before finishing. The list starts with an empty row, then the values
 * from the query filtered by GlobalniData.VYBRANY_UCITEL, then general values not already listed.
 * Static fields hold the list and positions so the static adapter can read them, and onCreate
 * fills them before setting the adapter.
 */
package cz.jalrivik.vascak.school.r_zmenabunky;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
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
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;

public class R_VyberData extends ListActivity {
	
	/**
	 * data is the value being edited, POZICE is the row selected at start, and POZICE_PREDEL is
	 * the last row taken from the filtered query.
	 */
	private static String data = "";
	
	private static int POZICE = 0;
	private static int POZICE_PREDEL = 0;
	
	private static int pocet_dat = 0;
	private static String[] DATA;
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		
		Intent intent = new Intent();
		
		// The empty first row returns RESULT_CANCELED with no extra; any other row returns its
		// text under R_ZmenaBunky.KEY_DATA.
		if (DATA[position].compareTo("") == 0) {
			setResult(RESULT_CANCELED, intent);
		}
		else {
			intent.putExtra(R_ZmenaBunky.KEY_DATA, DATA[position]);
			setResult(RESULT_OK, intent);
		}
        
		finish();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        // Android only accepts window features before setContentView, so this call has to stay
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar	
		
		// detekce rozliseni displaje
		DisplayMetrics dm = new DisplayMetrics();
		// Written into GlobalniData on every launch; the width caps the list width further down.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
		
        setContentView(R.layout.r_vyber_data_layout);
        
        Bundle extras = getIntent().getExtras(); 

        String odkoho = "";
        if(extras != null)
        {
            data = extras.getString(R_ZmenaBunky.KEY_DATA);
            odkoho = extras.getString(R_ZmenaBunky.KEY_ODKOHO);
        }
        
        R_SchoolDbAdapter mDbHelper = new R_SchoolDbAdapter(this);
        mDbHelper.open();
             
        //data
        int i = 0;
        int j = 0;
        POZICE = 0;
        String docasna = "";
        Cursor cursor = mDbHelper.dejSloupecBunky(odkoho);
        // One slot per general row plus the empty row 0; filtered rows take slots from 1 onward.
        DATA = new String[cursor.getCount() + 1];
        
   	 	//prvni radek je prazdny
        Cursor cursor2 = mDbHelper.dejSloupecBunky(GlobalniData.VYBRANY_UCITEL, odkoho);
        DATA[i] = "";
	    while (cursor2.moveToNext()) {
	    	
	    	i++;
	    	DATA[i] = cursor2.getString(0);
	    	
	    	// Vyber aktualniho nastaveni
	   	 	if (data.compareTo(DATA[i]) == 0) {
	    		POZICE = i;
	    	}
	    }
        
	    // Rows 0 through POZICE_PREDEL get the black background in the adapter.
	    POZICE_PREDEL = i;
	    
		// Each general value, with null read as empty, is checked against row 0 and every filtered
		// row, so empty or already listed values are skipped. Example: filtered A, B and general
		// A, B, C give DATA of empty, A, B, C with POZICE_PREDEL 2, and POZICE is 3 when data is
		// C.
		j = i;
	    boolean aktualni = false;
	    
	    // zadna predvolba pro uzivatele/aktualni nastaveni nenalezena? Je pouzito vse obecne pro vsechny
		while (cursor.moveToNext()) {
			aktualni = false;
			docasna = cursor.getString(0);
    		if (docasna == null) docasna = "";
    		for (int k=0; k<i+1; k++) {
    			if (docasna.compareTo(DATA[k]) == 0) {
    				aktualni = true;
	    			break;
    			}
    		}
			if (aktualni == false) {
	    		j++;
				DATA[j] = docasna;
				// zjisteni aktualniho nastaveni bunky
				if (data.compareTo(DATA[j]) == 0) {
					POZICE = j;
				}
    		}
	    }
	    
	    cursor2.close();
	    cursor.close();
	    
	    //Kolik je dat k dispozici?
        pocet_dat = DATA.length;		
        
        mDbHelper.close();

        //jak zarovnat okno
		getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		
		TextView provelikost = new TextView(this);
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));
		provelikost.setTextSize(20f);
		
        Paint mPaintText = provelikost.getPaint();
        
        //test delky stringu
       	int sirkaDocasna = 0;
       	int sirkaProVelikost = 0;

       	// Each entry is measured with a space on both sides in the bold italic 20 sp style that
       	// getView uses, so the widest row sets the list width.
       	for (i=0; i<pocet_dat; i++) {
       		sirkaDocasna = (int) mPaintText.measureText(" " + DATA[i] + " "); //pridany mezery z okraju
       		if (sirkaDocasna > sirkaProVelikost) sirkaProVelikost = sirkaDocasna;
        }

       	// pocitani zarovnani "zprava"
        sirkaProVelikost = sirkaProVelikost + (int) (42f * GlobalniData.SCALE_DENSITY);

		// A fixed 42 dp was added, and the total is capped at screen width minus 26 dp. At density
		// 2 on a 720 px screen, the cap is 668 px.
		if (sirkaProVelikost > (GlobalniData.SIRKA_OBRAZOVKY - (int) (26f * GlobalniData.SCALE_DENSITY))) sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY - (int) (26f * GlobalniData.SCALE_DENSITY);

		LinearLayout LayoutDen = (LinearLayout) findViewById(R.id.LinearLayoutDen);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(
     			sirkaProVelikost,
     			LinearLayout.LayoutParams.WRAP_CONTENT
     			);
		
		LayoutDen.setLayoutParams(okraj);
		
		setListAdapter(new EfficientAdapter(this));
		
		// Scrolls to the row holding the current value, or to row 0 when none matched.
		setSelection(POZICE);
		
	}
	
	/**
	 * Reads DATA, data and POZICE_PREDEL from the static fields, so it must be created after
	 * onCreate has filled them.
	 */
	private static class EfficientAdapter extends BaseAdapter {
        
		private LayoutInflater mInflater;
        
		private Bitmap mIcon1;
        private Bitmap mIcon2;
        private Bitmap mIcon3;

        public EfficientAdapter(Context context) {
        	
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	options.inDensity = GlobalniData.DENSITY;
           	
        	mInflater = LayoutInflater.from(context);

            mIcon1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_ok, options);
            mIcon2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_nic, options);
            mIcon3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_undo, options);
        	            
        }

        @Override
        public int getCount() {
            return pocet_dat;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
        	ViewHolder holder;
            
        	// A recycled row carries its ViewHolder in the tag, so only new rows are inflated and
        	// searched.
        	if (convertView == null) {
                convertView = mInflater.inflate(R.layout.r_vyber_data, null);
                
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
                
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        	
	        holder.text.setTextSize(20f);
	        holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));
	        // The empty row gets the undo icon, the row equal to the current value gets the OK
	        // icon, and the rest get the i32_nic icon.
	        holder.text.setText(" " + DATA[position] + " ");

            // Vrati puvodni hodnotu
            if (DATA[position].compareTo("") == 0) {
            	holder.icon.setImageBitmap(mIcon3);
            }
            else if (DATA[position].compareTo(data) == 0) { 
            	holder.icon.setImageBitmap(mIcon1);
            }
            else {
            	holder.icon.setImageBitmap(mIcon2);
            }
            
            // state_pressed != state_selected
            // position <= POZICE_PREDEL => vlastni nastaveni
            
            holder.sld = new StateListDrawable();
            // States are matched in the order added, so pressed wins over selected. The last state
            // added covers rows that are neither pressed nor selected.
            holder.sld.addState(new int[]{android.R.attr.state_pressed}, 
            		convertView.getResources().getDrawable(R.color.oranzova)); 
            holder.sld.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, 
            		convertView.getResources().getDrawable(R.color.oranzova));
        	// Rows up to POZICE_PREDEL, the empty row included, get white text on black. Later
        	// general rows get light gray on dark gray.
        	if (position <= POZICE_PREDEL) {
        		// "vlastni" - cerne pozadi
        		holder.sld.addState(new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed}, 
    				new ColorDrawable(Color.BLACK));
        		holder.text.setTextColor(Color.WHITE);
        	}
        	else {
        		holder.sld.addState(new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed}, 
    				new ColorDrawable(Color.DKGRAY));
        		holder.text.setTextColor(Color.LTGRAY);
        	}
            
        	convertView.setBackgroundDrawable(holder.sld);

            return convertView;
        }

        static class ViewHolder {
            TextView text;
            ImageView icon;
            StateListDrawable sld;
            
        }
    }
	
}
