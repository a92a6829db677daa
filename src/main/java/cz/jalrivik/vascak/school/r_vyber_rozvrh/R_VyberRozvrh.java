package cz.jalrivik.vascak.school.r_vyber_rozvrh;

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
 * Lists schedules from the database for picking one. Returns its "id" and "even_odd" to the
 * caller.
 */
public class R_VyberRozvrh extends ListActivity
{
	private R_SchoolDbAdapter mDbHelper;
    /**
     * Static, so EfficientAdapter can read them. Each onCreate refills them and sets POZICE anew.
     */
    private static int pocet_rozvrhu;
    private static int POZICE = 0;
    private static int[] DATA_ID;
    private static int[] DATA_EVEN_ODD;
    private static int[] DATA_COLORBG;
    private static String[] DATA;
    private static String[] DATA_IMAGE;
	
	//=================================================================================================
	// ON_CREATE
	//=================================================================================================	
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
               
        setContentView(R.layout.r_vyber_rozvrh_layout);
        
        // DATABASE
        mDbHelper = new R_SchoolDbAdapter(this);
    	mDbHelper.open();
    	// rozvrh
    	Cursor c = null;
		int type_vybrany = -1;
		// Type -1 schedules are listed first. If there are none, type -2 is used instead.
		pocet_rozvrhu = mDbHelper.dejPocetRozvrhu(type_vybrany);
		if(pocet_rozvrhu == 0)
		{
			type_vybrany = -2;
			c = mDbHelper.odeslatRozvrh(type_vybrany, "id ASC, even_odd ASC");
			pocet_rozvrhu = mDbHelper.dejPocetRozvrhu(type_vybrany);
		}
		else
		{
			type_vybrany = -1;
			c = mDbHelper.odeslatRozvrh(type_vybrany, "id ASC, even_odd ASC");
		}
		// DATA
		DATA_ID = new int[pocet_rozvrhu];
		DATA_EVEN_ODD = new int[pocet_rozvrhu];
		DATA_COLORBG = new int[pocet_rozvrhu];
		DATA = new String[pocet_rozvrhu];
		DATA_IMAGE = new String[pocet_rozvrhu];

		int id = -1;
		int j = 0;
		POZICE = 0;
		if(pocet_rozvrhu > 0)
		{
				while(c.moveToNext())
				{
					// Rows come sorted by id, then even_odd, so duplicates are adjacent and only
					// the lowest even_odd row of each id is kept. Columns used: 0 id, 1 even_odd,
					// 2 name, 3 colour, 5 image.
					if(c.getInt(0) != id)
					{
 						DATA_ID[j] = c.getInt(0);
 						id = DATA_ID[j];
 						DATA_EVEN_ODD[j] = c.getInt(1);
 	     	        	DATA[j] = c.getString(2);
 	     	        	DATA_COLORBG[j] = c.getInt(3);
 	     	        	DATA_IMAGE[j] = c.getString(5);

 						// POZICE stores the 1-based row of the selected id for setSelection.
 						if(GlobalniData.VYBRANY_UCITEL == DATA_ID[j])
 						{
 							POZICE = j + 1;
 						}
 	     	        	j++;
					}
				}
		}
		// close
		c.close();
		mDbHelper.close();
		mDbHelper = null;
		TextView provelikost = new TextView(this);
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
		provelikost.setTextSize(20);
		// Width is the shorter screen side minus 42 px, e.g. 480x800 gives 438.
		int sirkaProVelikost = Math.min(GlobalniData.SIRKA_OBRAZOVKY, GlobalniData.VYSKA_OBRAZOVKY)
    	- 32 - 10;
		LinearLayout LayoutRozvrh = (LinearLayout) findViewById(R.id.LinearLayoutRozvrh);
    	LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
    	LayoutRozvrh.setLayoutParams(okraj);
    	
   	    setListAdapter(new EfficientAdapter(this));
		// KLIKNUTY POLOZKA
   	 	setSelection(POZICE - 1);
    }
    //---------------------------------------------------------------
    private static class EfficientAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        public EfficientAdapter(Context context)
        {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }
        
        /**
         * The number of items in the list is determined by the number of schedules
         * in our array.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount()
        {
            return pocet_rozvrhu;
        }

        /**
         * Since the data comes from an array, just returning the index is
         * sufficent to get at the data. If we were using a more complex data
         * structure, we would return whatever object represents one row in the
         * list.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position)
        {
        	return position;
        }
        
        /**
         * Use the array index as a unique id.
         * 
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position)
        {
            return position;
        }
       
        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         *      android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;
            
            //------------------------------------------------------------
        	// ROZVRH - zmena objektu
        	//------------------------------------------------------------
			boolean inflate;
							        	
	              // When convertView is not null, we can reuse it directly, there is no need
	              // to re-inflate it. We only inflate a new View when the weren't created yet
	              // or the were recycled
	              inflate = convertView == null;
	              // A recycled row keeps its holder. Style and data are applied again on every
	              // call, so nothing from the previous row remains.
	              if(inflate)
	              {
	              	convertView = mInflater.inflate(R.layout.r_vyber_rozvrh, null);
	              	holder = new ViewHolder();
	              	holder.text = (TextView) convertView.findViewById(R.id.text);
	              	holder.icon = (ImageViewRamecek) convertView.findViewById(R.id.icon);
	              
		            convertView.setTag(holder);
	    	      }
	              else
	              {
	                   // Get the ViewHolder back to get fast access to the TextView and the ImageView.
	                  holder = (ViewHolder) convertView.getTag();
	              }
	              holder.text.setTextSize(20);
	              holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
	              // END
	              holder.text.setEllipsize(TextUtils.TruncateAt.END);
	              // Bind the data efficiently with the holder
	              // BARVA
	              holder.icon.setBackgroundColor(DATA_COLORBG[position]);
	              // NAZEV/ZKRATKA
	              holder.text.setText(" " + DATA[position]);
	              // OBRAZEK
	              String sObrazek = DATA_IMAGE[position];
	              // Three cases: a path with an image extension (the file, or a delete icon if it
	              // is missing), an empty string (the default icon), or a resource name.
	              if(UtilityObrazky.priponaObrazku(sObrazek))
	              {
	            	    File file = new File(sObrazek);
	            	    if(file.isFile())
	  	        		{
	              			holder.icon.setRozmeryObrazek(sObrazek);
	  	      	        }
	  	        		else
	  	        		{
	              			holder.icon.setRozmeryObrazekRES(R.drawable.i48_delete);
	  	      	        }
	              }
	              else if(sObrazek.compareTo("") == 0)
	              {
	            	  holder.icon.setRozmeryObrazekRES(R.drawable.i48_icon);
	              }
	              else
	              {
        			  // Uses the text after the last '.' as a drawable name, e.g. "x.i48_book"
        			  // gives "i48_book". getIdentifier returns 0 when no such drawable exists.
        			  int pid = convertView.getContext().getResources().getIdentifier(sObrazek.substring(sObrazek.lastIndexOf(".") + 1), "drawable", convertView.getContext().getPackageName());
        			  holder.icon.setRozmeryObrazekRES(pid);
	              }
	              holder.icon.setBarvaPozadi(Color.LTGRAY);
	              holder.icon.setBarvaPozadi2(DATA_COLORBG[position]);
            // võecko OK
            return convertView;
        }
        
        
        static class ViewHolder
        {
            TextView text;
            ImageViewRamecek icon;
        }
   }
    
    //=================================================================================================
	// klik na POLOZKU
	//=================================================================================================
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
    	// PRENOS VYSLEDKU
    	Intent intent = new Intent();
    	// Sends the id and even_odd of the first row kept for that schedule.
    	intent.putExtra("id", DATA_ID[position]);
    	intent.putExtra("even_odd", DATA_EVEN_ODD[position]);
    	// When hosted inside a parent activity, the result is set on the parent, so the original
    	// caller receives it.
    	if(getParent() == null)
    	{
    		setResult(RESULT_OK, intent);
    	}
    	else
    	{
    		getParent().setResult(RESULT_OK,intent);
    	}
    	finish();
    }
}
