/*
 * Lets the user pick an app from the launcher activities and returns the chosen activity's class
 * name. onCreate queries the package manager, filters and sorts the entries, and fills four
 * parallel static arrays that the adapter reads by row position. Row 0 is always an undo row, and
 * when the caller's intent is among the launcher activities, row 1 shows it with the caller's
 * label and icon. The list is sized to its widest label and scrolled near the currently linked
 * app. Tapping a row finishes the activity with that row's entry as the result.
 */
package cz.jalrivik.vascak.school.r_preference;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class R_VyberIntent extends ListActivity {
	
  /**
   * A name with a whitelist prefix is always shown; otherwise a blacklist prefix hides it, which
   * keeps contacts and this app's own activities out of the sorted rows.
   */
  private static final String [] PKG_PREFIX_WHITELIST = { "com.google.android.apps." };
  private static final String [] PKG_PREFIX_BLACKLIST = {	  
    "com.android.contacts",
	"cz.jalrivik.vascak.school", 
  };
  
  /**
   * Parallel arrays indexed by list row, rebuilt in each onCreate; being static, they are shared
   * by every instance of the activity.
   */
  private static int POZICE=0;  
  private int pocet_intentu;
  private static int [] DATA_ID;      
  private static String [] DATA;
  private static String [] DATA_intent;  
  private static Drawable [] DATA_icon;
  
  private int sirkaProVelikost=0;

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {	  
	// Row 0 is the undo row and cancels; any other row returns the class name stored for it, which
	// for row 1 is the caller's own intent.
	Intent intent=new Intent();	
	//UNDO
	if (position==0) setResult(RESULT_CANCELED,intent);
	else {
	  intent.putExtra(R_SchoolOptions.KEY_INTENT, DATA_intent[position]);	
      setResult(RESULT_OK,intent);		
	}
	finish();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
	
    super.onCreate(savedInstanceState);
    //schovat nazev
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(cz.jalrivik.vascak.school.R.layout.vyber_intent_layout); 
    getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    
    //NACTENI NASTAVENI PREDANYCH VLASTNOSTI
    String odkaz="", slabel="", sikona="", sintent="";
    final Bundle extras = getIntent().getExtras();
    // Without extras all four strings stay empty, so no row 1 is added unless an activity name is
    // empty; slabel arrives as a string resource name and is resolved to its text here.
    if (extras != null) {
	  odkaz=extras.getString(R_SchoolOptions.KEY_ODKAZ);
	  slabel=extras.getString(R_SchoolOptions.KEY_LABEL);
	  sikona=extras.getString(R_SchoolOptions.KEY_IKONA);
	  sintent=extras.getString(R_SchoolOptions.KEY_BALICEK_INTENT);
	  slabel=getResources().getString(getResources().getIdentifier(slabel, "string", getPackageName()));
    }    
    
    final PackageManager packageManager = getPackageManager();
    final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    final List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0); 
    final ArrayList<ProgramInfo> labelsPackages = new ArrayList<ProgramInfo>();
	boolean nalezeno=false;
    
    int velikost=pkgAppsList.size();
    for (int i =0; i<velikost; i++){
      ResolveInfo value=pkgAppsList.get(i);
      final CharSequence label = value.loadLabel(packageManager);
      if (label != null) {
        final String name = value.activityInfo.name;
        final ProgramInfo programInfo = new ProgramInfo(label.toString(),name,value.loadIcon(packageManager));
        // The match is tested before isHidden, so the caller's activity is found even when the
        // blacklist keeps it out of the sorted rows.
        if (name.toString().compareTo(sintent)==0) nalezeno=true;
        if (!isHidden(name)) labelsPackages.add(programInfo);
      }
    }    
    
    //seradit labelsPackages podle jmen label
    Collections.sort(labelsPackages, new KomparatorLabel()); 
    
    //DEKLARACE POTREBNEHO POCTU RADKU ZOBRAZENI
    int posun;
    // posun counts the fixed rows above the apps: 1 for undo alone, 2 when row 1 is present.
    // Example: 10 shown apps plus a match give 12 rows, with the apps at rows 2 to 11.
    if (nalezeno) posun=2; else posun=1;
    pocet_intentu=labelsPackages.size()+posun;
    DATA_ID = new int[pocet_intentu];
    DATA = new String[pocet_intentu];
    DATA_icon= new Drawable[pocet_intentu];
    DATA_intent= new String[pocet_intentu];
    
    DATA_ID[0]=0;
    DATA[0]=""; //undo
    DATA_icon[0]=(Drawable)getResources().getDrawable(getResources().getIdentifier("i32_undo", "drawable", getPackageName()));
    DATA_intent[0]="";

    if (nalezeno) {      
      DATA_ID[1]=1;
      DATA[1]=slabel; //label
      DATA_icon[1]=(Drawable)getResources().getDrawable(getResources().getIdentifier(sikona, "drawable", getPackageName()));
      DATA_intent[1]=sintent; //intent
    }
     
    POZICE=0;
    for (int i=0; i<pocet_intentu-posun; i++) {     
      DATA_ID[i+posun]=i+posun;
      DATA[i+posun]=labelsPackages.get(i).label;
      DATA_icon[i+posun]=labelsPackages.get(i).ikona;
      DATA_intent[i+posun]=labelsPackages.get(i).balicek;
      // POZICE records the app index whose class name equals odkaz and is shifted by posun
      // afterwards; with no match it stays 0 and ends equal to posun, the first app row.
      if (DATA_intent[i+posun].toString().compareTo(odkaz)==0) POZICE=i; //najdeme pozici predaneho odkazu  
    }
    POZICE+=posun;
    
    // VYPOCET SIRKY LISTU
    TextView provelikost=new TextView(this);      
    // The measuring TextView uses the same bold italic face and size 20 as the rows in getView, so
    // the measured widths match what is drawn.
    provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
    provelikost.setTextSize(20); 
    final Paint mPaintText=provelikost.getPaint();      
    for (int i =0; i<pocet_intentu; i++){
      int sirkaDocasna=(int)mPaintText.measureText(DATA[i]+" ");
      if (sirkaDocasna>sirkaProVelikost) sirkaProVelikost=sirkaDocasna;
    }	   
    // 46 density-scaled units are added to the widest label, then the width is capped at the
    // screen width minus 20 units. Example: widest label 200 px at density 1.5 gives 200+69=269;
    // on a 320 px screen the cap is 290, so 269 is kept.
    sirkaProVelikost+=(int) (46*GlobalniData.SCALE_DENSITY);
    if (sirkaProVelikost>(GlobalniData.SIRKA_OBRAZOVKY-(int) (20*GlobalniData.SCALE_DENSITY))) sirkaProVelikost=(GlobalniData.SIRKA_OBRAZOVKY-(int) (20*GlobalniData.SCALE_DENSITY));
    LinearLayout LayoutRozvrh=(LinearLayout)findViewById(cz.jalrivik.vascak.school.R.id.LinearLayoutRozvrh);
    LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost,LinearLayout.LayoutParams.WRAP_CONTENT);//arg1 sirka, arg2 vyska 
    okraj.setMargins(10, 0, 10, 0);
    LayoutRozvrh.setLayoutParams(okraj);

    setListAdapter(new EfficientAdapter(R_VyberIntent.this));
    // The selection lands one row above the matched app, so the match shows second from the top;
    // with no match and only the undo row, POZICE is 1 and the list starts at row 0.
    setSelection(POZICE-1); //vrchni viditelne minus 1  	
  }
  
  private class EfficientAdapter extends BaseAdapter {
    private LayoutInflater mInflater;    
    
    public EfficientAdapter(Context context) {
      mInflater = LayoutInflater.from(context);     	    	
    }

    public int getCount() {
      return pocet_intentu;
    }

    public Object getItem(int position) { //neni potreba
      return position;
    }

    public long getItemId(int position) { //neni potreba
      return position;
    }     

    public View getView(int position, View convertView, ViewGroup parent){    		
      ViewHolder holder;
      //First time
      if (convertView == null) { 
    	convertView=mInflater.inflate(cz.jalrivik.vascak.school.R.layout.vyber_intent, null);                 
        //Kotva
        holder=new ViewHolder();
        holder.imageview = (ImageView)convertView.findViewById(cz.jalrivik.vascak.school.R.id.icon);
        holder.text = (TextView)convertView.findViewById(cz.jalrivik.vascak.school.R.id.text);      
        convertView.setTag(holder);
      } 
      else { 
        holder=(ViewHolder)convertView.getTag(); 
      }  
      //APLIKUJ      
      holder.imageview.setImageDrawable(DATA_icon[position]); 
      holder.imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
      holder.text.setTextSize(20); 
      holder.text.setEllipsize(TextUtils.TruncateAt.END);
      holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
      holder.text.setText(DATA[position]); 
      holder.text.setTextColor(Color.WHITE);
      return convertView;
    }
  
    class ViewHolder {
	  ImageView imageview;
	  TextView text;
    }
  }
  
  /**
   * Null names are hidden; the whitelist is checked before the blacklist, and names matching
   * neither are shown.
   */
  private static boolean isHidden(final String packageName) {
	if (packageName != null) {
	  for (final String prefix : PKG_PREFIX_WHITELIST) {
        if (packageName.startsWith(prefix)) return false;
	  }	   
      for (final String prefix : PKG_PREFIX_BLACKLIST) {
        if (packageName.startsWith(prefix)) return true;
      }
	 } else {
      return true;
	 }
	 return false;	   
  }
  
  private static class KomparatorLabel implements Comparator<ProgramInfo> {        
    /**
     * Labels are ordered alphabetically without regard to case.
     */
    public int compare(final ProgramInfo pi1, final ProgramInfo pi2) {
      final String s1 = pi1.label;
      final String s2 = pi2.label;
      return s1.compareToIgnoreCase(s2);
    }
  }

  private class ProgramInfo {
    String label, balicek;
    Drawable ikona;
            
    ProgramInfo(final String label, final String balicek, final Drawable ikona) { 
      this.label=label;
      this.balicek=balicek;
      this.ikona=ikona;
    }      
  }
}
