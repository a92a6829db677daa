/*
 * A pick-list activity for a pair of int values, start and end. It reads the current pair from the
 * launching Intent, loads pairs from the school database, and returns the tapped pair through
 * setResult. Row 0 is an all-zero pair that cancels. After it come the pairs filtered by
 * GlobalniData.VYBRANY_UCITEL and GlobalniData.EVEN_ODD, then general pairs not among the filtered
 * ones. The activity and its static adapter both format values with Formatovani.formatujCas, with
 * the am/pm flag set when the display_time preference is "1".
 */
package cz.jalrivik.vascak.school.r_zmenabunky;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import cz.jalrivik.vascak.utility.Formatovani;

public class R_VyberDataTime extends ListActivity {
	
	/**
	 * Static so the static adapter can read the current pair and the parallel start and end
	 * arrays.
	 */
	private static int data_od = 0;
	private static int data_do = 0;
	
	private static int POZICE = 0;
	
	private static int pocet_dat = 0;
	private static int[] DATAtimeOD;
	private static int[] DATAtimeDO;
	
	private boolean am_pm2 = false;
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		
		Intent intent = new Intent();
		
		// Any row whose start and end are both 0 counts as the empty row and cancels. Other rows
		// return both values under the two R_ZmenaBunky keys.
		if ((DATAtimeOD[position] == 0)&&(DATAtimeDO[position] == 0)) {
			setResult(RESULT_CANCELED, intent);
		}
		else {
			intent.putExtra(R_ZmenaBunky.KEY_DATA_TIME_OD, DATAtimeOD[position]);
			intent.putExtra(R_ZmenaBunky.KEY_DATA_TIME_DO, DATAtimeDO[position]);
			setResult(RESULT_OK, intent);
		}
        
		finish();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        // Window features are only accepted before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar	
		
		// detekce rozliseni displaje
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
        
        setContentView(R.layout.r_vyber_data_layout_time);
        
        //am/pm nebo 24 hod
        SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The preference is stored as a string, and only an exact "1" sets the flag. A missing key
        // falls back to GlobalniData.DISPLAY_TIME.
        if (prefType.getString("display_time", String.valueOf(GlobalniData.DISPLAY_TIME)).compareTo("1") == 0) am_pm2 = true;

        Bundle extras = getIntent().getExtras(); 
        if(extras != null)
        {
            data_od = extras.getInt(R_ZmenaBunky.KEY_DATA_TIME_OD);
            data_do = extras.getInt(R_ZmenaBunky.KEY_DATA_TIME_DO);
        }
        
        R_SchoolDbAdapter mDbHelper = new R_SchoolDbAdapter(this);
        mDbHelper.open();
             
        //data
        Cursor cursor = mDbHelper.dejCasyZvoneni();
        
        // One slot per general row plus the all-zero row 0.
        DATAtimeOD = new int[cursor.getCount() + 1];
        DATAtimeDO = new int[cursor.getCount() + 1];
        
   	 	//prvni radek je prazdny
        Cursor cursor2 = mDbHelper.dejCasyZvoneni(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD);
        // Copies of the filtered pairs, indexed from 0, used only to skip duplicates in the
        // general pass.
        int[] docasna_data1 = new int[cursor2.getCount()];
        int[] docasna_data2 = new int[cursor2.getCount()];
        
        int i = 0;
        int j = 0;
        POZICE = 0;
        int doc1 = 0;
        int doc2 = 0;
        
        DATAtimeOD[i] = 0;
        DATAtimeDO[i] = 0;
	    while (cursor2.moveToNext()) {
	    	
	    	i++;
	    	
	    	doc1 = cursor2.getInt(0);
	    	doc2 = cursor2.getInt(1);
	    	
	    	DATAtimeOD[i] = doc1;
	    	DATAtimeDO[i] = doc2;

	    	// zjisteni aktualniho zacatku/konce pozadovaneho casu
	   	 	if ((data_od == DATAtimeOD[i])&&(data_do == DATAtimeDO[i])) {
	    		POZICE = i;
	    	}
	    	
	    	// Index i-1 because row 0 of the DATAtime arrays is the empty row.
	    	docasna_data1[i-1] = doc1;
	    	docasna_data2[i-1] = doc2;
	    	
	    }
	    
		// Each general pair is checked only against the i filtered pairs, not against row 0 or
		// earlier general pairs. Example: filtered (10,20) and general (10,20), (30,40) give rows
		// (0,0), (10,20), (30,40), and POZICE is 2 when the current pair is (30,40).
		j = i;

	    boolean aktualni = false;
	    
	    // zadna predvolba pro uzivatele/aktualni nastaveni nenalezena? Je pouzito vse obecne pro vsechny
		while (cursor.moveToNext()) {
			
			doc1 = cursor.getInt(0);
	    	doc2 = cursor.getInt(1);
	    	
    		aktualni = false;
    		for (int k=0; k<i; k++) {
    			if ((doc1 == docasna_data1[k])&&(doc2 == docasna_data2[k])) {
    				aktualni = true;
	    			break;
    			}
    		}
			if (aktualni == false) {
	    		j++;
	    		DATAtimeOD[j] = doc1;
	    		DATAtimeDO[j] = doc2;
				// zjisteni aktualniho nastaveni casu
	    		if ((DATAtimeOD[j] == data_od)&&(DATAtimeDO[j] == data_do)) {
					POZICE = j;
				}
    		}
	    }
	    
	    cursor2.close();
	    cursor.close();
	    
	    //Kolik je dat k dispozici?
        pocet_dat = DATAtimeOD.length;		
        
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
       	// Row 0 is left out of the measuring, which starts at 1, because it shows blank text. Each
       	// pair is measured as start, the literal HHH, then end, in the bold italic 20 sp row
       	// style.
       	String docasnaString = "";
       	
       	// Casy
       	for (i=1; i<pocet_dat; i++) {
       		docasnaString = Formatovani.formatujCas(DATAtimeOD[i], am_pm2) + "HHH" + Formatovani.formatujCas(DATAtimeDO[i], am_pm2);
       		sirkaDocasna = (int) mPaintText.measureText(docasnaString); 
       		if (sirkaDocasna > sirkaProVelikost) sirkaProVelikost = sirkaDocasna;
        }

       	// pocitani zarovnani "zprava"
        sirkaProVelikost = sirkaProVelikost + (int) (42f * GlobalniData.SCALE_DENSITY);

		// After a fixed 42 dp is added, the width is capped at the screen width minus 26 dp and
		// then applied to LinearLayoutDen.
		if (sirkaProVelikost > (GlobalniData.SIRKA_OBRAZOVKY - (int) (26f * GlobalniData.SCALE_DENSITY))) sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY - (int) (26f * GlobalniData.SCALE_DENSITY);

		LinearLayout LayoutDen = (LinearLayout) findViewById(R.id.LinearLayoutDen);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(
     			sirkaProVelikost,
     			LinearLayout.LayoutParams.WRAP_CONTENT
     			);
		
		LayoutDen.setLayoutParams(okraj);
		
		setListAdapter(new EfficientAdapter(this));
		
		// Selects the row matching the current pair, or row 0 when none matched.
		setSelection(POZICE);
		
	}
	
	private static class EfficientAdapter extends BaseAdapter {
	    
		private LayoutInflater mInflater;
	    
		private Bitmap mIcon1;
	    private Bitmap mIcon2;
	    private Bitmap mIcon3;

	    /**
	     * Read from the preference in the constructor, because a static nested class cannot reach
	     * the activity's am_pm2 field.
	     */
	    private boolean am_pm1 = false;
	    
	    public EfficientAdapter(Context context) {
	    	
	    	BitmapFactory.Options options = new BitmapFactory.Options();
	    	options.inDensity = GlobalniData.DENSITY;
	       	
	    	mInflater = LayoutInflater.from(context);
	
	        mIcon1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_ok, options);
	        mIcon2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_nic, options);
	        mIcon3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_undo, options);
	        
	        //am/pm nebo 24 hod
	        SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(context);
	        if (prefType.getString("display_time", String.valueOf(GlobalniData.DISPLAY_TIME)).compareTo("1") == 0) am_pm1 = true;	        
	        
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
	        
	    	// Only new rows are inflated; a recycled row brings its ViewHolder in the tag.
	    	if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.r_vyber_data_time, null);
	            
	            holder = new ViewHolder();
	            holder.text1 = (TextView) convertView.findViewById(R.id.text1);
	            holder.text2 = (TextView) convertView.findViewById(R.id.text2);
	            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
	            convertView.setTag(holder);
	            
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	    	
	        holder.text1.setTextSize(20f);
	        holder.text1.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));
	        holder.text2.setTextSize(20f);
	        holder.text2.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));
	        // Row 0 shows no text, and the start text gets a trailing space to set it off from the
	        // end text. The zero pair then gets the undo icon, the current pair gets the OK icon,
	        // and the rest get i32_nic.
	        if (position == 0) {
	        	holder.text1.setText("");
	        	holder.text2.setText("");
	        } else {
	        	holder.text1.setText(Formatovani.formatujCas(DATAtimeOD[position], am_pm1) + " ");
	        	holder.text2.setText(Formatovani.formatujCas(DATAtimeDO[position], am_pm1));
	        }

            // Vrati puvodni hodnotu
            if ((DATAtimeOD[position] == 0)&&(DATAtimeDO[position] == 0)) {
            	holder.icon.setImageBitmap(mIcon3);
            }
            else if ((DATAtimeOD[position] == data_od)&&(DATAtimeDO[position] == data_do)) { 
            	holder.icon.setImageBitmap(mIcon1);
            }
            else {
            	holder.icon.setImageBitmap(mIcon2);
            }

	        return convertView;
	    }

	    static class ViewHolder {
	        TextView text1;
	        TextView text2;
	        ImageView icon;     
	    }
	}
	
}
