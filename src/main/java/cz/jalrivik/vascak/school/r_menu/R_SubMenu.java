/*
 * Shows a timetable management menu and returns the chosen action's code to the caller. For the
 * import and export rows it instead opens a second menu and handles that menu's result. onCreate
 * asks the database for a free week number and builds the row labels in DATA and the action codes
 * in DATA_POZICE. There are 7 rows for one week and 8 when POCET_TYDNU is above 1; the extra row
 * removes the current week. The window width is then sized to the widest label. The adapter builds
 * its icon array in the same row order, so DATA and the icons must stay aligned.
 */
package cz.jalrivik.vascak.school.r_menu;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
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
import cz.jalrivik.vascak.school.School;
import cz.jalrivik.vascak.utility.Utility;

public class R_SubMenu extends ListActivity
{
 public static String SUB_MENU_POZICE = "pozice";
 /**
  * Extra keys under which the export menu returns file paths; KEY_CESTA2 is read only for CSV,
  * where a non-empty value names a second file.
  */
 public static String KEY_CESTA1 = "cesta1";
 public static String KEY_CESTA2 = "cesta2";

 /**
  * Always the last two rows, POCET_DAT-2 and POCET_DAT-1, so they move with the row count.
  */
 private static int POZICE_IMPORT,POZICE_EXPORT;
 private static int POCET_DAT=0;
 private static String DATA[];
 /**
  * Maps each row to the action code that is returned, so codes stay fixed when the one-week layout
  * drops code 2; with one week, row 2 returns code 3.
  */
 private static int DATA_POZICE[];

 /**
  * Code returned for any recognised import choice, equal to the import row's own code.
  */
 private static final int IMPORT = 6;

 /**
  * Request codes that tell the two sub-menus apart in onActivityResult.
  */
 private static final int GET_SubMenuImport = 1;
 private static final int GET_SubMenuExport = 2;

    @Override
	protected void onListItemClick(ListView l, View v, int position, long id)
    {
     Intent intent = new Intent();
     // Row 0 is the undo row, which cancels and closes.
     if (position==0)
      {
       setResult(RESULT_CANCELED,intent);
       finish();
      }
     else
      {
       if (position==POZICE_IMPORT)
        {
         // The import and export rows start the sub-menu by explicit class name and do not finish
         // here; their outcome is handled in onActivityResult.
         intent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_menu.R_SubMenuImport");
         startActivityForResult(intent,GET_SubMenuImport);
        }
       else if (position==POZICE_EXPORT)
        {
         intent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_menu.R_SubMenuExport");
         startActivityForResult(intent,GET_SubMenuExport);
        }
       else
        {
         // Returns the row's action code, not its index.
         intent.putExtra(School.SUB_MENU_POZICE,DATA_POZICE[position]);
         setResult(RESULT_OK,intent);
         finish();
        }
      }
    }

    @Override
	public void onCreate(Bundle savedInstanceState)
    {
     super.onCreate(savedInstanceState);
     requestWindowFeature(Window.FEATURE_NO_TITLE);
     //
     DisplayMetrics dm = new DisplayMetrics();
     getWindowManager().getDefaultDisplay().getMetrics(dm);
     GlobalniData.SIRKA_OBRAZOVKY=dm.widthPixels;
     GlobalniData.VYSKA_OBRAZOVKY=dm.heightPixels;
     setContentView(R.layout.r_sub_menu_layout);
     getWindow().setGravity(Gravity.CENTER);
     //
     String hlaseni;
     R_SchoolDbAdapter mDbHelper;
     int novy_tyden=0;
     mDbHelper = new R_SchoolDbAdapter(this);
     mDbHelper.open();
     // The free week number is looked up for the selected teacher and current week, and is shown
     // in the add label.
     novy_tyden=mDbHelper.najitVolnyTyden(GlobalniData.VYBRANY_UCITEL,GlobalniData.EVEN_ODD);
     // TYDNY is split on '#', and the first POCET_TYDNU parts go into the remove-timetable label,
     // so it needs at least that many parts.
     String pole_tydnu[] = GlobalniData.TYDNY.split("#");
     mDbHelper.close();
     //
     int j=0;
     // One extra row for removing the current week, when there is more than one week.
     if (GlobalniData.POCET_TYDNU>1) POCET_DAT = 8;
     else POCET_DAT = 7;
     POZICE_IMPORT=POCET_DAT-2;
     POZICE_EXPORT=POCET_DAT-1;
     DATA = new String[POCET_DAT];
     DATA_POZICE = new int[POCET_DAT];
     DATA[j] = getResources().getString(R.string.undo);
     DATA_POZICE[j]=0;
     j+=1;
     // If the database reports 3, the label reads the add string, then " 3. ", then the week
     // string.
     DATA[j] =  new StringBuffer(getResources().getString(R.string.add)).append(" ").append(String.valueOf(novy_tyden)).append(". ").append(getResources().getString(R.string.week)).toString();
     DATA_POZICE[j]=1;
     if (GlobalniData.POCET_TYDNU>1)
      {
       j+=1;
       // Names the current week, EVEN_ODD, as the one to remove.
       DATA[j] =  new StringBuffer(getResources().getString(R.string.remove)).append(" ").append(String.valueOf(GlobalniData.EVEN_ODD)).append(". ").append(getResources().getString(R.string.week)).toString();
       DATA_POZICE[j]=2;
      }
     // Odebrat rozvrh
     if (GlobalniData.POCET_TYDNU>1)
      {
       hlaseni = "";
       // Builds "A, B, " for parts A and B, and the following line cuts the trailing ", " to leave
       // "A, B".
       for (int i=0; i<GlobalniData.POCET_TYDNU; i++) hlaseni += pole_tydnu[i]+", ";
       // Orezat poslední čárku
       hlaseni=hlaseni.substring(0,hlaseni.length()-2);
       hlaseni = new StringBuffer(getResources().getString(R.string.remove_timetable)).append(" ").append(hlaseni).toString();
       j+=1;
       DATA[j] = hlaseni;
       DATA_POZICE[j]=3;
      }
     else
      {
       j+=1;
       DATA[j] = getResources().getString(R.string.menu_item_Remove_TimeTable);
       DATA_POZICE[j]=3;
      }
     j+=1;
     DATA[j] = getResources().getString(R.string.menu_item_Remove_All_TimeTables);
     DATA_POZICE[j]=4;
     j+=1;
     // The label differs by week count, but the action code stays 5 either way.
     if (GlobalniData.POCET_TYDNU>1)
      {
       DATA[j] = getResources().getString(R.string.menu_item_Empty_Week);
      }
     else
      {
       DATA[j] = getResources().getString(R.string.menu_item_Empty_TimeTable);
      }
     DATA_POZICE[j]=5;
     // Import
     j+=1;
     // With 8 rows, j reaches 6 and 7 here, which matches POZICE_IMPORT and POZICE_EXPORT; with 7
     // rows it reaches 5 and 6.
     DATA[j] = getResources().getString(R.string.menu_item_Import_TimeTables);
     DATA_POZICE[j]=6;
     // Export
     j+=1;
     DATA[j] = getResources().getString(R.string.menu_item_Export_TimeTables);
     DATA_POZICE[j]=7;

     //-----------------------------------------
     TextView provelikost = new TextView(this); //pro mereni sirky textu
     provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));
     provelikost.setTextSize(20);
     Paint mPaintText = provelikost.getPaint();
     int sirkaProVelikost = 0;
     int sirkaDocasna;
     for (int i=0; i<POCET_DAT; i++)
      {
       // Each label is measured with the same padding spaces, typeface and size that getView uses.
       sirkaDocasna=(int)mPaintText.measureText(" "+DATA[i]+" ");
       if (sirkaDocasna>sirkaProVelikost) sirkaProVelikost=sirkaDocasna;
      }
     // Adds 50 dp for the icon and margins, then caps the width at the screen width minus 26 dp; a
     // 300 px label at scale 1.5 gives 375, capped to 321 on a 360 px screen.
     sirkaProVelikost+=(int)(50*GlobalniData.SCALE_DENSITY) ;
     if (sirkaProVelikost>GlobalniData.SIRKA_OBRAZOVKY-(int)(26*GlobalniData.SCALE_DENSITY)) sirkaProVelikost=GlobalniData.SIRKA_OBRAZOVKY-(int)(26*GlobalniData.SCALE_DENSITY);
     LinearLayout Lajout = (LinearLayout)findViewById(R.id.LinearLayoutDen);
     LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
     Lajout.setLayoutParams(okraj);
     //-----------------------------------------
     setListAdapter(new EfficientAdapter(this));
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
     super.onActivityResult(requestCode, resultCode, intent);
     // Returning here also avoids reading extras from a cancelled result.
     if (resultCode==RESULT_CANCELED) return;
     switch(requestCode)
     {
      case GET_SubMenuImport:
             // The returned intent is reused, so its other extras also go back to the caller;
             // values outside 1 to 4 leave this menu open.
             switch (intent.getIntExtra(School.SUB_MENU_POZICE,0))
             {
              case 1:
                      intent.putExtra(School.SUB_MENU_POZICE,IMPORT);
                      setResult(RESULT_OK,intent);
                      finish();
                      break;
              case 2:
                      intent.putExtra(School.SUB_MENU_POZICE,IMPORT);
                      setResult(RESULT_OK,intent);
                      finish();
                      break;
              case 3:
                      intent.putExtra(School.SUB_MENU_POZICE,IMPORT);
                      setResult(RESULT_OK,intent);
                      finish();
                      break;
              case 4:
                      intent.putExtra(School.SUB_MENU_POZICE,IMPORT);
                      setResult(RESULT_OK,intent);
                      finish();
                      break;
             }
             break;
      case GET_SubMenuExport:
             /* 1 = Formát XLS (Excel)
              * 2 = Formát CSV (Textový)
              * 3 = Formát SQL (Dotazovací jazyk)
              * 4 = Formát HTML (Webová stránka)
              * 5 = Zálohovaná databáze
              */
             String soubor, typ;
             // The two preferences are checked independently, so a result can be both opened and
             // shared; an export never finishes this menu.
             SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
             if (prefType.getBoolean("export_result",GlobalniData.EXPORT_RESULT)==true)
              {
               // Opens each written file with the app registered for the given type key.
               switch (intent.getIntExtra(School.SUB_MENU_POZICE,0))
               {
                case 1: //xls
                       soubor = intent.getStringExtra(KEY_CESTA1);
                       Utility.spustitAsociovanouAplikaci("xls",soubor,getApplicationContext());
                       break;
                case 2: //csv
                       soubor = intent.getStringExtra(KEY_CESTA1);
                       Utility.spustitAsociovanouAplikaci("txt",soubor,getApplicationContext());
                       // An empty second path means the CSV export produced only one file.
                       if (intent.getStringExtra(KEY_CESTA2).compareTo("")!=0)
                        {
                         soubor = intent.getStringExtra(KEY_CESTA2);
                         Utility.spustitAsociovanouAplikaci("txt",soubor,getApplicationContext());
                        }
                       break;
                case 3: //sql
                       soubor = intent.getStringExtra(KEY_CESTA1);
                       Utility.spustitAsociovanouAplikaci("txt",soubor,getApplicationContext());
                       break;
                case 4: //html
                       soubor = intent.getStringExtra(KEY_CESTA1);
                       Utility.spustitAsociovanouAplikaci("html",soubor,getApplicationContext());
                       break;
                case 5: //db
                       soubor = intent.getStringExtra(KEY_CESTA1);
                       Utility.spustitAsociovanouAplikaci("db",soubor,getApplicationContext());
                       break;
               }
              }
             //
             if (prefType.getBoolean("share_result",GlobalniData.SHARE_RESULT)==true)
              {
               // HTML, code 4, has no case here, so it is only opened and never shared.
               switch (intent.getIntExtra(School.SUB_MENU_POZICE,0))
               {
                case 1:
                       soubor = intent.getStringExtra(KEY_CESTA1);
                       typ = "XLS";
                       Intent share = new Intent(Intent.ACTION_SEND);
                       share.putExtra(Intent.EXTRA_SUBJECT, soubor);
                       share.setType("application/vnd.ms-excel");
                       share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+soubor));
                       startActivity(Intent.createChooser(share, getResources().getString(R.string.send)+" "+typ));
                       break;
                case 2: //csv
                       soubor = intent.getStringExtra(KEY_CESTA1);
                       typ = "CSV";
                       share = new Intent(Intent.ACTION_SEND);
                       share.putExtra(Intent.EXTRA_SUBJECT, soubor);
                       share.setType("text/*");
                       share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+soubor));
                       startActivity(Intent.createChooser(share, getResources().getString(R.string.send)+" "+typ));
                       //
                       if (intent.getStringExtra(KEY_CESTA2).compareTo("")!=0)
                        {
                         soubor = intent.getStringExtra(KEY_CESTA2);
                         typ = "CSV";
                         share = new Intent(Intent.ACTION_SEND);
                         share.putExtra(Intent.EXTRA_SUBJECT, soubor);
                         share.setType("text/*");
                         share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+soubor));
                         // A second CSV file gets its own chooser.
                         startActivity(Intent.createChooser(share, getResources().getString(R.string.send)+" "+typ));
                        }
                       break;
                case 3: //sql
                       soubor = intent.getStringExtra(KEY_CESTA1);
                       typ = "SQL";
                       share = new Intent(Intent.ACTION_SEND);
                       share.putExtra(Intent.EXTRA_SUBJECT, soubor);
                       share.setType("text/*");
                       share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+soubor));
                       startActivity(Intent.createChooser(share, getResources().getString(R.string.send)+" "+typ));
                       break;
                case 5:
                       soubor = intent.getStringExtra(KEY_CESTA1);
                       typ = "DB";
                       share = new Intent(Intent.ACTION_SEND);
                       share.putExtra(Intent.EXTRA_SUBJECT, soubor);
                       share.setType("application/x-sql");
                       share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+soubor));
                       startActivity(Intent.createChooser(share, getResources().getString(R.string.send)+" "+typ));
                       break;
               }
              }
          break;
     }
    }

    /**
     * Adapter over the static DATA and POCET_DAT; its icon list is built in the same row order as
     * the labels in onCreate.
     */
    private static class EfficientAdapter extends BaseAdapter
    {
     private LayoutInflater mInflater;
     /**
      * Sized when the adapter is constructed, after onCreate has set POCET_DAT, so it matches the
      * current row count.
      */
     private Bitmap[] Ikony = new Bitmap[POCET_DAT];

     public EfficientAdapter(Context context)
     {
      int j=0;
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inDensity = GlobalniData.DENSITY;
      mInflater = LayoutInflater.from(context);
      Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_undo, options);
      j++;
      Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_add, options);
      // The remove-week icon is added only in the 8-row layout, mirroring the extra DATA row, so
      // later icons shift by one.
      if (POCET_DAT==8)
       {
        j++;
        Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_remove, options);
       }
      j++;
      Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_remove_all, options);
      j++;
      Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_all_remove, options);
      j++;
      Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_eraser, options);
      j++;
      Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_import, options);
      j++;
      Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_export, options);
     }

     public int getCount()
     {
      return POCET_DAT;
     }

     public Object getItem(int position)
     {
      return position;
     }

     public long getItemId(int position)
     {
      return position;
     }

     public View getView(int position, View convertView, ViewGroup parent)
     {
      ViewHolder holder;
      if (convertView == null)
       {
        convertView = mInflater.inflate(R.layout.r_sub_menu, null);
        holder = new ViewHolder();
        holder.text = (TextView)convertView.findViewById(R.id.text);
        holder.icon = (ImageView)convertView.findViewById(R.id.icon);
        convertView.setTag(holder);
       }
      else holder = (ViewHolder)convertView.getTag();
      //
      holder.text.setTextSize(20);
      // Styling is reapplied on every call, so recycled rows look the same as new ones.
      holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));
      holder.text.setText(" "+DATA[position]+" ");
      // Relies on Ikony having the same order and length as DATA.
      holder.icon.setImageBitmap(Ikony[position]);
      return convertView;
     }

     static class ViewHolder
     {
      TextView text;
      ImageView icon;
     }
    }
}
