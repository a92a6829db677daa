package cz.jalrivik.vascak.school.r_menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.utility.NotifyMessage;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for importing timetable data.
 */
public class R_SubMenuImport extends ListActivity
{
	ProgressDialog dialog;
	private R_SchoolDbAdapter mDbHelper;
	private String SOUBOR;
	private String SOUBOR_HLAVNI;
	private String AKCE;
	
	
	private void importXLS2(boolean zmenitJeden)
	{
		// SOUBOR must hold a "/"; with none, lastIndexOf gives -1 and substring(0, -1) throws.
		String cesta = SOUBOR.substring(0, SOUBOR.lastIndexOf("/"));
		String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		String poradi;
		
		if(zmenitJeden)
		{
			// změnit data v JEDNOM rozvrhu
			mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
			mDbHelper.open();
			// The database is opened only to read the timetable name for the prompt, and it is
			// closed before the dialog appears.
			String nazev_rozvrhu = mDbHelper.dejNazevRozvrhu(GlobalniData.VYBRANY_UCITEL);
			mDbHelper.close();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_timetable)).append(" ").append(nazev_rozvrhu).append("?").toString());
			builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
			builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
			builder.setCancelable(true);
			builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id)
				{
					new ImportNovyTask().execute(1);
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id)
				{
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			// importovat hlavni rozvrhy (vsechny)
			if(nazev.contains("_"))
				poradi = nazev.substring(GlobalniData.NAZEV_TIMETABLES.length(), nazev.indexOf("_"));
			else
				poradi = nazev.substring(GlobalniData.NAZEV_TIMETABLES.length(), nazev.lastIndexOf("."));
			SOUBOR_HLAVNI = new StringBuffer(cesta).append("/").append(GlobalniData.NAZEV_TIMETABLES).append(poradi).append(".xls").toString();
			File file_hlavni = new File(SOUBOR_HLAVNI);
			Boolean existuje = true;
			if(!file_hlavni.exists())
			{
				// The name is replaced by the expected main file name, so the error dialog names
				// the file that is missing rather than the chosen one.
				nazev = SOUBOR_HLAVNI.substring(SOUBOR_HLAVNI.lastIndexOf("/")+1);
				existuje = false;
			}
			if(existuje)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_timetable)).append(" ").append("? ").append(getResources().getString(R.string.all_TimeTables_will_be_removed)).append(".").toString());
				builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
				builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
				builder.setCancelable(true);
				builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id)
					{
						// import all timetables to new database tables
						new ImportNovyTask().execute(4);
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id)
					{
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(new StringBuffer(nazev).append("\n").append(getResources().getString(R.string.file_does_not_exist)).toString());
				builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
				String warning = getResources().getString(R.string.warning);
				// The first letter is upper-cased and the rest lower-cased, so "WARNING" becomes
				// "Warning". An empty string would throw here.
				builder.setTitle(warning.substring(0, 1).toUpperCase() + warning.substring(1).toLowerCase());
				builder.setCancelable(true);
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id)
					{
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
	
	private void posledniVarovani(String akce)
	{
		// The action is kept in a field because the positive-button listener runs later and reads
		// it from there.
		AKCE = akce;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_timetables));
		builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
		builder.setTitle(getResources().getString(R.string.last_warning));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id)
			{
				// drop all tables
				mDbHelper = new R_SchoolDbAdapter(R_SubMenuImport.this);
				mDbHelper.open();
				// Timetable data is removed before the timetables themselves, and both are removed
				// before the import task starts. An action other than "csv", "xls" or "db" still
				// deletes everything but starts no import.
				mDbHelper.smazRozvrh_Data();
				mDbHelper.smazRozvrh();
				mDbHelper.close();
				if(AKCE.compareTo("csv") == 0)
					new ImportNovyTask().execute(7);
				else if(AKCE.compareTo("xls") == 0)
					new ImportNovyTask().execute(3);
				else if(AKCE.compareTo("db") == 0)
					new ImportNovyTask().execute(11);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id)
			{
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Create Dialogs for onCreate method
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch(id)
		{
		case 1:

			dialog = new ProgressDialog(this);
			dialog.setTitle(getResources().getString(R.string.please_wait));
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage(getResources().getString(R.string.please_wait));
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			return dialog;

		default:
			return null;
		}
	}
	
	private Timer timer;
	
	private void notifyMe(String cesta, Boolean jeden)
	{
		NotificationManager mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification note;
		if(jeden)
			note = new Notification(R.drawable.i24_info, getResources().getString(R.string.file_was_imported), System.currentTimeMillis());
		else
			note = new Notification(R.drawable.i24_info, getResources().getString(R.string.files_have_been_imported), System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, NotifyMessage.class), 0);
		if(jeden)
			note.setLatestEventInfo(this, getResources().getString(R.string.file_was_imported), cesta, pendingIntent);
		else
			note.setLatestEventInfo(this, getResources().getString(R.string.files_have_been_imported), cesta, pendingIntent);
		// Id 100 is shared with removenotifyMe, so a new import notification replaces the earlier
		// one, and the cancel removes whichever is showing.
		mgr.notify(100, note);
	}
	
	private void removenotifyMe()
	{
		((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(100);
	}
	
	/**
	 * Task for Import
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer>
	{
		private String CHYBA = "";
		private boolean spustitDialog = false;
		private String s_tydny_rozvrhu = "";

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showDialog(1);
		}

		@Override
		protected Integer doInBackground(Integer... params)
		{
			// The request code is reused as the result: each import returns false to turn it into
			// -1, otherwise the same code reaches onPostExecute and picks the next step there.
			switch(params[0])
			{
			case 1:
				// import XLS only one
				boolean prislo = importXLS_1("", true);
				if(!prislo)
					params[0] = -1;
				break;
			case 2:
				// import XLS only one (special)
				prislo = importXLS_1_akce("", true);
				if(!prislo)
					params[0] = -1;
				break;
			case 3:
				// import XLS all
				prislo = importXLS_vsechny_projit_akce();
				if(!prislo)
					params[0] = -1;
				break;
			case 4:
				// import all timetables to new database tables
				prislo = importXLS_ALL_HLAVNI();
				if(!prislo)
					params[0] = -1;
				break;
			case 5:
				// import CSV only one
				prislo = importCSV_1(true);
				if(!prislo)
					params[0] = -1;
				break;
			case 6:
				// import CSV only one (special)
				prislo = importCSV_1_akce(true);
				if(!prislo)
					params[0] = -1;
				break;
			case 7:
				// import CSV all
				prislo = importCSV_vsechny_projit_akce();
				if(!prislo)
					params[0] = -1;
				break;
			case 8:
				// import CSV all timetables to new database tables
				prislo = importCSV_ALL_HLAVNI();
				if(!prislo)
					params[0] = -1;
				break;
			case 9:
				// import SQL
				prislo = importSQL();
				if(!prislo)
					params[0] = -1;
				break;
			case 10:
				// import SQL (special)
				prislo = importSQL_akce();
				if(!prislo)
					params[0] = -1;
				break;
			case 11:
				// import SQLite
				prislo = importSQLite();
				if(!prislo)
					params[0] = -1;
				break;
			}
			return params[0];
		}
		@Override
		protected void onProgressUpdate(String... progress)
		{
			dialog.setMessage(progress[0]);
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			// This runs for every result, failures included, before the progress dialog closes.
			opravitFotky();

			dialog.cancel();
			// Results chain the steps: 1 leads to 2, 5 to 6 and 9 to 10, each after an optional
			// confirmation. Results 4 and 8 lead through the delete warning and posledniVarovani
			// to tasks 3, 7 or 11. Result 2 or 10 just closes the activity.
			switch (result)
			{
			case -1:
				// spatny import...
				if(CHYBA.compareTo("kolize") == 0)
				{
					String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
					Utility.spustitAsociovanouAplikaci("txt", log_soubor, getApplicationContext());
				}
				else
					Toast.makeText(getApplicationContext(), CHYBA, Toast.LENGTH_LONG).show();
				break;
			case 1:
				// Import Excel new and first Teacher
				if(spustitDialog)
				{
					spustitDialog = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(R_SubMenuImport.this);
					builder.setMessage(s_tydny_rozvrhu);
					builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
					builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
					builder.setCancelable(true);
					builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							// import Excel all teachers
							new ImportNovyTask().execute(2);
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else
					// import Excel all teachers
					new ImportNovyTask().execute(2);
				break;
			case 2:
				finish();
				break;
			case 3:
				// The notification lists the main file first, then the chosen file.
				notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI)).append(", ").append(Utility.nazevSouboru(SOUBOR)).toString(), false);
				spustitTimer();
				finish();
				break;
			case 4:
				// When spustitDialog is not set, nothing follows the progress dialog closing.
				if(spustitDialog)
				{
					spustitDialog = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(R_SubMenuImport.this);
					builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_timetables));
					builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
					builder.setTitle(getResources().getString(R.string.delete_all_timetables));
					builder.setCancelable(true);
					builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							posledniVarovani("xls");
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;
			case 5:
				// Import CSV new and first Teacher
				if(spustitDialog)
				{
					spustitDialog = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(R_SubMenuImport.this);
					builder.setMessage(s_tydny_rozvrhu);
					builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
					builder.setTitle(getResources().getString(R.string.menu_item_Import_CSV));
					builder.setCancelable(true);
					builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							// import CSV all teachers
							new ImportNovyTask().execute(6);
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else
					// import CSV all teachers
					new ImportNovyTask().execute(6);
				break;
			case 6:
				notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR)).toString(), true);
				spustitTimer();
				finish();
				break;
			case 7:
				notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI)).append(", ").append(Utility.nazevSouboru(SOUBOR)).toString(), false);
				spustitTimer();
				finish();
				break;
			case 8:
				if(spustitDialog)
				{
					spustitDialog = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(R_SubMenuImport.this);
					builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_timetables));
					builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
					builder.setTitle(getResources().getString(R.string.delete_all_timetables));
					builder.setCancelable(true);
					builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							posledniVarovani("csv");
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;
			case 9:
				// Import SQL all teachers
				new ImportNovyTask().execute(10);
				break;
			case 10:
				finish();
				break;
			case 11:
				notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR)).toString(), false);
				spustitTimer();
				finish();
				break;
			}
		}
		private void spustitTimer()
		{
			TimerTask task = new TimerTask()
			{
				public void run()
				{
					removenotifyMe();
				}
			};
			// The notification is removed after 60000 ms, which is one minute. The task runs on
			// the Timer thread, and timer must already be created when this is called.
			timer.schedule(task, 60000); // specify the delay in milliseconds before the first run
			dialog.dismiss();
		}
		
		private boolean importSQLite()
		{
			// vytvorit zalohu
			boolean backup = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("backup", true);
			if(backup)
				exportZalohaDB();
			// pak smazat databazi a nahradit ji importovanym souborem
			File douData = new File(Environment.getDataDirectory() + "/data/cz.jalrivik.vascak.school/databases/school");
			File odkud = new File(SOUBOR);
			try
			{
				// The database file is deleted before the copy. If the copy throws, the old file
				// is already gone and only the backup, if one was made, remains.
				douData.delete();
				Utility.copyFile(odkud, douData);
				// z navratovou hodnotou 
				Intent mIntent = new Intent();
				// Position 4 tells the calling menu which item finished.
				mIntent.putExtra(R_SubMenu.SUB_MENU_POZICE, 4);
				// Set result
				setResult(RESULT_OK, mIntent);
				// The selected teacher is reset to 0, so no id from the replaced database stays
				// selected.
				GlobalniData.VYBRANY_UCITEL = 0;
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		}
	}
}
