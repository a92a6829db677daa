package cz.jalrivik.vascak.school.r_menu;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.school.r_soubory.R_Manager;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

/**
 * Activity that lets the user pick a source and start an import of timetables.
 */
public class R_SubMenuImport extends ListActivity {

	/**
	 * Menu labels, subtitles and row positions, indexed by list position and filled in onCreate.
	 */
	private static String[] DATA;
	private static String[] DATA2;
	private static int[] DATA_POZICE;
	private static final int DIALOG_KEY = 1;
	private static final int GET_ManagerFile = 1;
	private static final int IMPORT_CSV_1 = 5;
	private static final int IMPORT_CSV_1_akce_1 = 6;
	private static final int IMPORT_CSV_1_akce_all = 7;
	private static final int IMPORT_CSV_ALL = 8;
	private static final int IMPORT_SQL = 9;
	private static final int IMPORT_SQL_akce = 10;
	private static final int IMPORT_SQLite = 11;
	private static final int IMPORT_XLS_1 = 1;
	private static final int IMPORT_XLS_1_akce_1 = 2;
	private static final int IMPORT_XLS_1_akce_all = 3;
	private static final int IMPORT_XLS_ALL = 4;
	private static final int NOTIFY_IMPORT = 100;
	private static int POCET_DAT;
	ProgressDialog dialog;
	private R_SchoolDbAdapter mDbHelper;
	private final int xls;
	private final int csv;
	private final int sql;
	private final int db;
	private String TYP;
	private String SOUBOR_HLAVNI;
	private String SOUBOR;
	private String AKCE;
	private Set<Integer> TYDNY_IMPORT_SMAZAT;
	private Set<Integer> TYDNY_IMPORT_VYTVORIT;
	private Timer timer;

	public R_SubMenuImport() {
		xls = 1;
		csv = 2;
		sql = 3;
		db = 4;
		TYP = "";
		SOUBOR_HLAVNI = "";
		SOUBOR = "";
		AKCE = "";
		TYDNY_IMPORT_SMAZAT = new HashSet<>();
		TYDNY_IMPORT_VYTVORIT = new HashSet<>();
		timer = new Timer();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		Intent i = new Intent();
		// Row 0 is the back item and returns result 0. Rows 1 to 4 are xls, csv, sql and db in the
		// order built in onCreate, and must stay aligned with the switch in importRozvrh.
		if (position==0) {
			setResult(0, i);
			finish();
		}else{
			importRozvrh(position);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size is stored before the width calculation, because the cap below reads
		// GlobalniData.SIRKA_OBRAZOVKY.
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
		
		setContentView(R.layout.r_sub_menu_layout_import);
		TextView cesta_k_obrazkum1 	= (TextView) findViewById(R.id.cesta1);
		TextView cesta_k_obrazkum2 	= (TextView) findViewById(R.id.cesta2);
		TextView posledni_id1 		= (TextView) findViewById(R.id.poradi1);
		TextView posledni_id2 		= (TextView) findViewById(R.id.poradi2);
		
		cesta_k_obrazkum1.setText(getResources().getString(R.string.path_to_images));
		cesta_k_obrazkum2.setText(new StringBuffer(
				GlobalniData.CESTA_SCHOOL).append("/photo/").toString());
		
		// Získání posledního ID
    	mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
    	mDbHelper.open();
    	int posledniID = mDbHelper.dejPosledniRozvrh();
		mDbHelper.close();
		
    	posledni_id1.setText(getResources().getString(R.string.the_last_number_in_the_table));
    	posledni_id2.setText(String.valueOf(posledniID));
		
		this.getWindow().setGravity(Gravity.CENTER);
		
		int j=0;
		// POCET_DAT must equal the number of rows filled below. The arrays are static, so every
		// new instance refills them here.
		POCET_DAT = 5;
		DATA 		= new String[POCET_DAT];
		DATA2 		= new String[POCET_DAT];
		DATA_POZICE	= new int[POCET_DAT];
		

		DATA[j]  		= getResources().getString(R.string.undo); 
		DATA2[j] 		= ""; 
		DATA_POZICE[j] 	= 0;
		j++;
		DATA[j]  		= getResources().getString(R.string.menu_item_Import_Excel); 
		DATA2[j] 		= getResources().getString(R.string.imports_one_or_more_timetables_in_xls); 
		DATA_POZICE[j] 	= j;
		j++;
		DATA[j]  		= getResources().getString(R.string.menu_item_Import_CSV); 
		DATA2[j] 		= getResources().getString(R.string.imports_one_or_more_timetables_in_csv);
		DATA_POZICE[j] 	= j;
		j++;
		DATA[j]  		= getResources().getString(R.string.menu_item_Import_SQL);
		DATA2[j] 		= getResources().getString(R.string.import_in_sql)+"\n" + getResources().getString(R.string.only_insert);
		DATA_POZICE[j] 	= j;
		j++;
		DATA[j]  		= getResources().getString(R.string.menu_item_Import_DB);
		DATA2[j] 		= getResources().getString(R.string.import_in_db);
		DATA_POZICE[j] 	= j;
		
		
		TextView provelikost=new TextView(this);
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
		provelikost.setTextSize(20);
          
		Paint mPaintText = provelikost.getPaint();
		int sirkaProVelikost=0;
	    int sirkaDocasna;
	    // The panel width is the widest label measured at 20sp bold italic with a space on each
	    // side, plus 48dp, capped at the screen width minus 26dp. At density 2 on a 720 px screen,
	    // a 300 px label gives 300 + 96 = 396 px, which is below the cap of 720 - 52 = 668 px.
	    for (int i=0;i<POCET_DAT;i++) {
		    	sirkaDocasna = (int) mPaintText.measureText(" "+DATA[i]+" ");
		    	if (sirkaDocasna>sirkaProVelikost) {
		    		sirkaProVelikost = sirkaDocasna;
		    	}
	    }
	    sirkaProVelikost += (int) (48*GlobalniData.SCALE_DENSITY);
	    
	    if (sirkaProVelikost>(GlobalniData.SIRKA_OBRAZOVKY-(int)(26*GlobalniData.SCALE_DENSITY))) {
	    	sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY-(int)(26*GlobalniData.SCALE_DENSITY);
	    }
	    
	    LinearLayout Lajout = (LinearLayout) findViewById(R.id.LinearLayoutDen);
	    LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
        Lajout.setLayoutParams(okraj);
		
		
		setListAdapter(new EfficientAdapter(this));
	}
	
	/**
	 * Prepares the card folders for the chosen type and opens the file manager filtered by that
	 * type.
	 */
	private void importRozvrh(int position){
		int stavKarty = Utility.jeKartaPouzitelna();
		// 0 means the card is writable and 1 read-only; any other value shows a generic error. The
		// base folder is created before the type folder and its NAZEV_TIMETABLES subfolder, parent
		// first.
		if (stavKarty==0) {
			
			Utility.vytvorAdresarnaKarte("");
			
			switch (position) {
		        case 1:
		        	TYP="xls";
		        	Utility.vytvorAdresarnaKarte("xls");
		        	Utility.vytvorAdresarnaKarte("xls/"+GlobalniData.NAZEV_TIMETABLES);
		           	break;
		        case 2:
		        	TYP="csv";
		        	Utility.vytvorAdresarnaKarte("csv");
		        	Utility.vytvorAdresarnaKarte("csv/"+GlobalniData.NAZEV_TIMETABLES);
		           	break;
		        case 3:
		        	TYP="sql";
		        	Utility.vytvorAdresarnaKarte("sql");
		        	Utility.vytvorAdresarnaKarte("sql/"+GlobalniData.NAZEV_TIMETABLES);
		           	break;
		        case 4:
		        	TYP="db";
		        	Utility.vytvorAdresarnaKarte("db");
		        	Utility.vytvorAdresarnaKarte("db/"+GlobalniData.NAZEV_TIMETABLES);
		           	break;
			}
			Intent myIntent = new Intent();
			myIntent.setClassName("cz.jalrivik.vascak.school", "cz.jalrivik.vascak.school.r_soubory.R_Manager");
			myIntent.putExtra("typ", TYP);
			// onActivityResult dispatches on TYP, so TYP must be set before the file manager
			// starts. A position outside 1 to 4 leaves TYP at its previous value.
			startActivityForResult(myIntent, GET_ManagerFile);
		} else if (stavKarty==1) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.memory_is_read_only), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			super.onActivityResult(requestCode, resultCode, intent);
		
			// A result code of 0 means the file manager returned nothing, and no import starts.
			// TYP is an instance field, so if this activity is recreated while the manager is
			// open, TYP is "" again and no branch matches.
			if (resultCode!=0){
				switch (requestCode){
					case GET_ManagerFile:
						if (TYP.compareTo("csv")==0) {
							importCSV(intent.getStringExtra(R_Manager.KEY_FILE));
						} else if (TYP.compareTo("xls")==0) {
							importXLS(intent.getStringExtra(R_Manager.KEY_FILE));
						} else if (TYP.compareTo("sql")==0) {
							importSQL(intent.getStringExtra(R_Manager.KEY_FILE));
						} else if (TYP.compareTo("db")==0) {
							importSQLite(intent.getStringExtra(R_Manager.KEY_FILE));
						}
						break;
				}
			}
	}

	


	/* -----------------------------------------------------------------------------
	 * Import SQLite Databáze ( *.db )
	 * ----------------------------------------------------------------------------- */
	private void importSQLite(String soubor) {
		
		// The chosen path is kept only in the SOUBOR field, because posledniVarovani receives just
		// the type.
		SOUBOR = soubor;
		posledniVarovani("db");
	}
	/* -----------------------------------------------------------------------------
	 * Import z SQL Databáze ( *.sql )
	 * ----------------------------------------------------------------------------- */
	private void importSQL(final String soubor) {

		SOUBOR = soubor;
		// If the path has no "/", lastIndexOf gives -1 and the whole path is used as the name.
		String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(
        		new StringBuffer(
        					getResources().getString(R.string.import_in_sql)
        				).append(":\n")
        				.append(nazev)
        				.append("?").toString()
        				);
        builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
        builder.setTitle(getResources().getString(R.string.menu_item_Import_SQL));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	// Reads the SOUBOR field at click time, not the soubor argument, so any later
            	// assignment to SOUBOR before the click changes what is imported.
            	importSQL2(SOUBOR);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                 dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        
	}
	private void importSQL2(String soubor) {
		SOUBOR = soubor;
		Boolean zeptat_se=false;
		
		mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
		mDbHelper.open();
		// Deletion is offered only when the database holds exactly one timetable with no cells.
		// Yes deletes it and resets the selected timetable to 0 before importing. No cancels
		// without importing.
		if (mDbHelper.dejPocetRozvrhu()==1 && mDbHelper.dejPocetBunekRozvrhu()==0) {
			zeptat_se = true;
		}
		mDbHelper.close();
		
		if (zeptat_se) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage(
		        		new StringBuffer(
		        						getResources().getString(R.string.the_database_contains_only_one_record_do_you_want_to_delete_it_before_importing)
		        						).toString())
		        		;
		        builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
		        builder.setTitle(getResources().getString(R.string.delete2));
		        builder.setCancelable(true);
		        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	mDbHelper = new R_SchoolDbAdapter(R_SubMenuImport.this);
						mDbHelper.open();
						mDbHelper.smazRozvrh();
						mDbHelper.close();
						GlobalniData.VYBRANY_UCITEL = 0;
						new ImportNovyTask().execute(IMPORT_SQL);
		            }
		        });
		        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                 dialog.cancel();
		            }
		        });
		        AlertDialog alert = builder.create();
		        alert.show();
	    } else {
	    	 new ImportNovyTask().execute(IMPORT_SQL);
	    }
	}
	
	

	/* -----------------------------------------------------------------------------
	 * Import CSV
	 * ----------------------------------------------------------------------------- */
	private void importCSV(String soubor) {
		
		SOUBOR_HLAVNI 	= "";
		SOUBOR 			= soubor;
		// The path must contain "/", since substring(0, -1) throws otherwise.
		String cesta 	= SOUBOR.substring(0, SOUBOR.lastIndexOf("/"));
		
		String nazev 				= SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		String nazev_timetables_data = new StringBuffer(GlobalniData.NAZEV_TIMETABLES).append("_").append(getResources().getString(R.string.data)).toString();
		Boolean zmenitJeden = true;
		// A name starting with N_D or with N switches to importing all timetables from a file
		// pair. Any other name imports into the timetable selected in GlobalniData.VYBRANY_UCITEL.
		// The length test keeps substring from throwing on short names.
		if (nazev.length()>=nazev_timetables_data.length()) {
			    if (nazev.substring(0,nazev_timetables_data.length()).compareTo(nazev_timetables_data)==0) {
			    	  zmenitJeden=false;
			    }
	    }
		if (nazev.length()>=GlobalniData.NAZEV_TIMETABLES.length()) {
			    if (nazev.substring(0,GlobalniData.NAZEV_TIMETABLES.length()).compareTo(GlobalniData.NAZEV_TIMETABLES)==0) {
			    	  zmenitJeden=false;
			    }
	    }
		if (zmenitJeden) {
			
			mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
			mDbHelper.open();
			String nazev_rozvrhu = mDbHelper.dejNazevRozvrhu(GlobalniData.VYBRANY_UCITEL);
			mDbHelper.close();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage(
		        		new StringBuffer(
		        					getResources().getString(R.string.do_you_want_to_import_data_into_the_timetable)
		        					).append(" ")
		        					 .append(nazev_rozvrhu)
		        					 .append("?").toString()
		        					)
		        		;
		        builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
		        builder.setTitle(getResources().getString(R.string.menu_item_Import_CSV));
		        builder.setCancelable(true);
		        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	new ImportNovyTask().execute(IMPORT_CSV_1);
		            }
		        });
		        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                 dialog.cancel();
		            }
		        });
		        AlertDialog alert = builder.create();
		        alert.show();
		        
		} else {
			
    		String poradi;
    		if (nazev.contains("_")) {
    			// A name containing "_" is taken as the data file, so the prefix N_D is stripped
    			// (N is NAZEV_TIMETABLES, D the localized data word); otherwise only N is
    			// stripped. The rest up to the last "." is the order number: "N_D12.csv" and
    			// "N12.csv" both give "12". The name must contain a ".", or substring throws.
    			poradi = nazev.substring(nazev_timetables_data.length(),nazev.lastIndexOf("."));
    		} else {
    			poradi = nazev.substring(GlobalniData.NAZEV_TIMETABLES.length(),nazev.lastIndexOf("."));
    		}
			
			// Both partner paths are rebuilt from the order number, so either file of the pair may
			// be picked. For "12" they are cesta/N12.csv and cesta/N_D12.csv.
			SOUBOR_HLAVNI 	= new StringBuffer(cesta).append("/")
	        						 				  .append(GlobalniData.NAZEV_TIMETABLES)
	        						 				  .append(poradi)
	        						 				  .append(".csv").toString();
			SOUBOR			= new StringBuffer(cesta).append("/")
			 									     .append(nazev_timetables_data)
			 										 .append(poradi)
			 										 .append(".csv").toString();
			
			File file_hlavni = new File(SOUBOR_HLAVNI);
			File file_data = new File(SOUBOR);
    		
			Boolean existuje = true;
    		
    		// Both files are required. When both are missing, the message names the data file,
    		// because its check runs last.
    		if (!file_hlavni.exists()) {
    			nazev = SOUBOR_HLAVNI.substring(SOUBOR_HLAVNI.lastIndexOf("/")+1);
    			existuje = false;
    		}
    		if (!file_data.exists()) {
    			nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
    			existuje = false;
    		}
    		
        	if (existuje) {
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	        builder.setMessage(
    	        		new StringBuffer(
    	        						getResources().getString(R.string.do_you_want_to_import_data_into_the_timetable)
    	        						).append(" ")
    	        						.append("? ")
    	        						.append(getResources().getString(R.string.all_TimeTables_will_be_removed))
    	        						.append(".").toString()
    	        						)
    	        		;
    	        builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
    	        builder.setTitle(getResources().getString(R.string.menu_item_Import_CSV));
    	        builder.setCancelable(true);
    	        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int id) {
    	            	new ImportNovyTask().execute(IMPORT_CSV_ALL);
    	            }
    	        });
    	        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int id) {
    	                 dialog.cancel();
    	            }
    	        });
    	        AlertDialog alert = builder.create();
    	        alert.show();

        	} else {
        		
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	        builder.setMessage(
    	        		new StringBuffer(nazev).append("\n")
    	        							   .append(getResources().getString(R.string.file_does_not_exist))
    	        							   .toString()
    	        							   );
    	        builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
    	            
	            String warning = getResources().getString(R.string.warning);
	            // Shows the warning title with only its first letter in upper case. The string
	            // must not be empty, or substring(0, 1) throws.
	            builder.setTitle(warning.substring(0, 1).toUpperCase() + warning.substring(1).toLowerCase());
    	        builder.setCancelable(true);
    	        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int id) {
    	              
    	            }
    	        });
    	        AlertDialog alert = builder.create();
    	        alert.show();
    	        
        	}
		}  
	}
	/* -----------------------------------------------------------------------------
	 * Import z Excelu
	 * ----------------------------------------------------------------------------- */
    private void importXLS(final String soubor) {
    	
    	SOUBOR_HLAVNI 	= "";
		SOUBOR 			= soubor;
		String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		
		Boolean zmenitJeden = true;
		// Excel files use only the N prefix test. A name without that prefix and without "_" asks
		// for confirmation first. A name without the prefix but containing "_" goes on without
		// asking.
		if (nazev.length()>=GlobalniData.NAZEV_TIMETABLES.length()) {
			    if (nazev.substring(0,GlobalniData.NAZEV_TIMETABLES.length()).compareTo(GlobalniData.NAZEV_TIMETABLES)==0) {
			    	  zmenitJeden=false;
			    }
	    }
		if (zmenitJeden) {
			     if (!nazev.contains("_")) {
			    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			        builder.setMessage(
			        		new StringBuffer(
			        					getResources().getString(R.string.import_only_the_selected_TimeTable)
			        					).append(":\n")
			        					 .append(nazev)
			        					 .append("?").toString()
			        					)
			        		;
			        builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
			        builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
			        builder.setCancelable(true);
			        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			            	importXLS2(true);
			            }
			        });
			        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			                 dialog.cancel();
			            }
			        });
			        AlertDialog alert = builder.create();
			        alert.show();
			     } else {
			    	 importXLS2(true);
			     }
			   
		} else {
			   importXLS2(false);
		}
    }
}
