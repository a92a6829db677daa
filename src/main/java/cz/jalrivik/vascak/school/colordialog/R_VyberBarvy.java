/*
 * Shows a list of colours to choose from and returns the chosen background colour, its text-colour
 * flag and its row position to the caller. onCreate reads the incoming colour, then fills the
 * static DATA and BARVY arrays from the database. Row 0 is empty, the selected teacher's colours
 * come next, and every other colour not already listed follows. onCreate also stores in POZICE the
 * row that matches the incoming colour. The nested adapter draws rows from those same static
 * arrays, and onListItemClick maps the tapped row back to a result intent.
 */
package cz.jalrivik.vascak.school.colordialog;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;

public class R_VyberBarvy extends ListActivity
{
 //Klice pro parametry Intentu
 public static String KEY_POZICE_BARVA = "pozice_barva";

 /**
  * Each row's colour as a decimal int string, with "" at index 0 for the cancel row; BARVY is
  * parallel and holds each row's text-colour flag.
  */
 private static String DATA[]; //barvy
 private static String BARVY[]; //barva pozadi + textu
 /**
  * Row count the adapter reports, taken from the full length of DATA.
  */
 private static int pocet_dat;

 /**
  * Incoming colour as a decimal string, compared with DATA entries to find POZICE and to choose
  * the ok icon.
  */
 private static String data=""; //vybrana barva
 private static int POZICE=0;

    @Override
	protected void onListItemClick(ListView l, View v, int position, long id)
    {
     Intent intent = new Intent();
     // Only row 0 holds the empty string, so tapping it cancels without extras.
     if (DATA[position].compareTo("")==0) setResult(Activity.RESULT_CANCELED,intent);
     else
      {
       intent.putExtra(R_VyberBarvu.KEY_BARVA_BG,DATA[position]); //barva pozadi
       intent.putExtra(R_VyberBarvu.KEY_BARVA_FG,BARVY[position]); //barva textu
       intent.putExtra(KEY_POZICE_BARVA,position); //pozice barvy
       setResult(Activity.RESULT_OK,intent);
      }
     finish();
    }

    //nacteni dat
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
     super.onCreate(savedInstanceState);
     requestWindowFeature(Window.FEATURE_NO_TITLE);
     //
     DisplayMetrics dm = new DisplayMetrics();
     getWindowManager().getDefaultDisplay().getMetrics(dm);
     // Screen size is stored globally before layout because the width clamp further down reads
     // SIRKA_OBRAZOVKY.
     GlobalniData.SIRKA_OBRAZOVKY=dm.widthPixels;
     GlobalniData.VYSKA_OBRAZOVKY=dm.heightPixels;
     setContentView(R.layout.r_vyber_data_layout);
     //vybrana barva
     Bundle extras = getIntent().getExtras();
     if (extras!=null)
     {
      // The colour arrives as an int and is kept as its decimal string so it can be compared
      // directly with the strings in DATA.
      data=String.valueOf(extras.getInt(R_VyberBarvu.KEY_BARVA_BG));
     }
     R_SchoolDbAdapter mDbHelper = new R_SchoolDbAdapter(this);
     mDbHelper.open();
     Cursor cursor = mDbHelper.dejBarvy();
     // Sized for every colour plus the empty row at index 0.
     DATA = new String[cursor.getCount()+1];
     BARVY = new String[cursor.getCount()+1];
     //barvy vybraneho ucitele
     Cursor cursor2 = mDbHelper.dejBarvy(GlobalniData.VYBRANY_UCITEL);
     // Int copies of the teacher's colour pairs, so the second pass can test whether a colour is
     // already listed.
     int[] docasna_data1 = new int[cursor2.getCount()];
     int[] docasna_data2 = new int[cursor2.getCount()];
     int i=0;
     // POZICE is static, so it is reset on each creation; it stays 0, the empty row, when no row
     // matches.
     POZICE=0;
     DATA[i] = "";
     BARVY[i] = "";
     while (cursor2.moveToNext())
      {
       i++;
       int doc1 = cursor2.getInt(0);
       int doc2 = cursor2.getInt(1);
       DATA[i] = String.valueOf(doc1);
       BARVY[i] = String.valueOf(doc2);
       if (data.compareTo(DATA[i])==0) POZICE=i;
       docasna_data1[i-1]=doc1;
       docasna_data2[i-1]=doc2;
      }
     //ostatni barvy, ktere jeste nejsou v seznamu
     boolean byltam;
     // j continues after the last teacher row, so the remaining colours are appended behind them.
     int j=i;
     while (cursor.moveToNext())
      {
       byltam=false;
       int doc1 = cursor.getInt(0);
       int doc2 = cursor.getInt(1);
       // A colour counts as already listed only when both its value and its text flag match a
       // teacher row; i equals the number of teacher rows here.
       for (int k=0; k<i; k++)
        {
         if ((doc1==docasna_data1[k])&&(doc2==docasna_data2[k]))
          {
           byltam=true;
           break;
          }
        }
       if (byltam==false)
        {
         j++;
         DATA[j] = String.valueOf(doc1);
         BARVY[j] = String.valueOf(doc2);
         if (data.compareTo(DATA[j])==0) POZICE=j;
        }
      }
     cursor2.close(); //uzavreni kurzoru
     cursor.close(); //uzavreni kurzoru
     pocet_dat = DATA.length;
     mDbHelper.close(); //uzavreni databaze
     //
     getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
     //-----------------------------------------
     TextView provelikost = new TextView(this); //pro mereni sirky textu
     provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));
     // Same typeface and size as the rows in getView, so the measured width fits the real labels.
     provelikost.setTextSize(20);
     Paint mPaintText = provelikost.getPaint();
     // Width of a "FF FF FF" label plus fixed extras, scaled, then clamped to screen width minus
     // 26. E.g. text 150 gives 206, with SCALE_DENSITY 1.5 309, and on a 300 px screen 274.
     int sirkaProVelikost = (int)mPaintText.measureText(" FF FF FF ")+32+24;
     sirkaProVelikost*=GlobalniData.SCALE_DENSITY;
     if (sirkaProVelikost>GlobalniData.SIRKA_OBRAZOVKY-26) sirkaProVelikost=GlobalniData.SIRKA_OBRAZOVKY-26;
     LinearLayout LayoutDen = (LinearLayout)findViewById(R.id.LinearLayoutDen);
     // Fixes the list container to the computed width, while its height follows its content.
     LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
     LayoutDen.setLayoutParams(okraj);
     //-----------------------------------------
     setListAdapter(new EfficientAdapter(this));
     // Scrolls so the row with the incoming colour is visible.
     setSelection(POZICE);
    }

    /**
     * Adapter over the static DATA and BARVY arrays; it holds no row data of its own, only the
     * inflater and three icons.
     */
    private static class EfficientAdapter extends BaseAdapter
    {
     private LayoutInflater mInflater;
     private Bitmap mIcon1,mIcon2,mIcon3;

     public EfficientAdapter(Context context)
     {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // A non-zero inDensity makes the decoder treat the icons as drawn for GlobalniData.DENSITY
      // rather than for the resource folder's density.
      options.inDensity = GlobalniData.DENSITY;
      mInflater = LayoutInflater.from(context);
      mIcon1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_ok, options);
      mIcon2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_nic, options);
      mIcon3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_undo, options);
     }

     public int getCount()
     {
      return pocet_dat;
     }

     public Object getItem(int position)
     {
      // Items are identified only by their position.
      return position;
     }

     public long getItemId(int position)
     {
      return position;
     }

     public View getView(int position, View convertView, ViewGroup parent)
     {
      ViewHolder holder;
      // Row views are inflated once and then recycled, with the holder saving repeated
      // findViewById calls.
      if (convertView == null)
       {
        convertView = mInflater.inflate(R.layout.r_vyber_data, null);
        holder = new ViewHolder();
        holder.text = (TextView)convertView.findViewById(R.id.text);
        holder.icon = (ImageView)convertView.findViewById(R.id.icon);
        convertView.setTag(holder);
       }
      else holder = (ViewHolder)convertView.getTag();
      //
      holder.text.setTextSize(20);
      // Styling is reapplied on every call, so recycled views look the same as new ones.
      holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));
      holder.text.setPadding(3,0,4,0);
      holder.text.setSingleLine(true);
      holder.icon.setPadding(2,0,0,0);
      String sdocasna;
      long docasna;
      //Barva
      if (position>0)
       {
        // The decimal string is parsed and narrowed to an int, which serves directly as the ARGB
        // background colour.
        docasna=Long.parseLong(DATA[position]);
        //
        holder.text.setBackgroundColor((int)docasna);
        // For example, -13408615 is 0xFF336699, which gives "FF336699", and the block below turns
        // it into "33 66 99"; values of six or fewer hex digits are shown unsplit.
        sdocasna = Integer.toHexString((int)docasna).toUpperCase();
        if (sdocasna.length()>6)
         {
          sdocasna = sdocasna.substring(sdocasna.length()-6,sdocasna.length()-4)
                   +" "+sdocasna.substring(sdocasna.length()-4,sdocasna.length()-2)
                   +" "+sdocasna.substring(sdocasna.length()-2,sdocasna.length());
         }
        // The label is padded with a space on each side; a BARVY flag of 1 then selects black
        // text, and any other value selects white.
        holder.text.setText(" "+sdocasna+" ");
        //text
        if (Integer.parseInt(BARVY[position])==1) holder.text.setTextColor(Color.BLACK);
        else holder.text.setTextColor(Color.WHITE);
       }
      else
       {
        // Row 0 gets a background with alpha 0, which is fully transparent, and no text.
        holder.text.setBackgroundColor(Color.argb(0,66,65,66));
        holder.text.setText("");
       }
      //Ikona
      if (DATA[position].compareTo("")==0) holder.icon.setImageBitmap(mIcon3);
      else
       {
        // The row whose int value equals the incoming colour gets the ok icon. Long.parseLong needs
        // data to hold a number here.
        sdocasna=Integer.toHexString((int)Long.parseLong(DATA[position]));
        if (sdocasna.compareTo(Integer.toHexString((int)Long.parseLong(data)))==0)
         holder.icon.setImageBitmap(mIcon1);
        else holder.icon.setImageBitmap(mIcon2);
       }
      return convertView;
     }

     static class ViewHolder
     {
      TextView text;
      ImageView icon;
     }
    }
}
