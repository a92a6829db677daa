package cz.jalrivik.vascak.school.r_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class R_SubMenuImport extends ListActivity {
  
  private R_SchoolDbAdapter mDbHelper;
  
  // Deklarace promennych
  ProgressDialog dialog;
  private String SOUBOR_HLAVNI; 
  private String SOUBOR; 
  
  private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
    private String CHYBA = "";
    
    private boolean importXLS_ALL_HLAVNI_akce(){
      try {
        SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The backup runs when the preference is unset, and always before any row is written.
        if (prefType.getBoolean("backup",true)) exportZalohaDB();
        
        Boolean chyba_kolize=false;
        String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
        File file = new File(log_soubor);
        try {
          // If the file already exists, no exception is thrown and the check below still applies.
          file.createNewFile();
        } catch (IOException e) {
          CHYBA = getResources().getString(R.string.error_creating_file);
          return false;
        }
        //soubor existuje
        if (file.exists()&&file.canWrite()){
          publishProgress(new String[]{Utility.nazevSouboru(SOUBOR_HLAVNI)+" - "+getResources().getString(R.string.import0)});
          dialog.setProgress(0);
          // Chyby importu se zapisuji do log.txt
          FileOutputStream fos = null;
          try {
            // Opening without append truncates log.txt, so the log holds only this import.
            fos = new FileOutputStream(file);
            try{
              WorkbookSettings ws = new WorkbookSettings();
              // Nastavit Locale
              ws.setLocale(GlobalniData.locale);
              // Nastavit v zavislosti na Locale nastavit Charset
              if (
                GlobalniData.locale.getCountry().compareToIgnoreCase("CZ")==0||
                GlobalniData.locale.getCountry().compareToIgnoreCase("SK")==0
              )
              {
                // Only Czech and Slovak locales get this charset. Others keep the jxl default.
                ws.setEncoding("Cp1250");
              }
              Workbook workbook = Workbook.getWorkbook(new File(SOUBOR_HLAVNI), ws);
              Sheet sheet = workbook.getSheet(0);
              
              // The maximum counts every row, header rows included. Both branches below add 1, so
              // the bar ends exactly at the maximum.
              dialog.setMax(sheet.getRows());
              
              // Nazev souboru a "Soubor obsahuje chyby:"
              fos.write(SOUBOR_HLAVNI.getBytes());
              fos.write("\r\n".getBytes());
              fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
              fos.write("\r\n".getBytes());
              
              mDbHelper = new R_SchoolDbAdapter(getApplicationContext());
              mDbHelper.open();
              
              for (int cislo_radku = 0; cislo_radku < sheet.getRows(); cislo_radku++){
                boolean preskocit=false;
                // Pokud je v prvni bunce "id", preskocit
                if (sheet.getCell(0, cislo_radku).getContents().toLowerCase().compareTo("id")==0) preskocit=true;
                if (!preskocit) {
                  // A non-numeric cell throws here and ends the whole task. Rows already inserted
                  // stay in the database.
                  int id = Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
                  int even_odd = Integer.parseInt(sheet.getCell(1, cislo_radku).getContents());
                  int type = Integer.parseInt(sheet.getCell(2, cislo_radku).getContents());
                  String what = sheet.getCell(3, cislo_radku).getContents();
                  String page = sheet.getCell(4, cislo_radku).getContents();
                  // barvabg prevede na INTEGER z HTML
                  int colorbg = (int)Long.parseLong(Utility.barvaZHTML(sheet.getCell(5, cislo_radku).getContents()));
                  int colorfg = Integer.parseInt(sheet.getCell(6, cislo_radku).getContents());
                  String image = sheet.getCell(7, cislo_radku).getContents();
                  int favorite = Integer.parseInt(sheet.getCell(8, cislo_radku).getContents());
                  // An existing id/even_odd pair is never overwritten. The row is only logged and
                  // the loop continues.
                  if (!mDbHelper.existujeRozvrh(id,even_odd)) {
                    mDbHelper.vytvoritNovyTyden(id,even_odd, type, what, page, colorbg, colorfg, image, favorite);
                  }
                  else {
                    chyba_kolize=true;
                    // Kolizni radek se zapise do logu
                    fos.write(new StringBuffer(String.valueOf(cislo_radku+1)).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());
                    String cely_radek = "";
                    // The first 12 cells of the row are copied to the log, not just the 9 imported
                    // ones.
                    for (int i =0;i<12;i++){
                      cely_radek += sheet.getCell(i, cislo_radku).getContents()+"; ";
                    }
                    fos.write(cely_radek.getBytes());
                    fos.write("\r\n".getBytes());
                    fos.write(new StringBuffer(getResources().getString(R.string.interferes_with_previous_row)).append(" ").append("id=").append(String.valueOf(id)).append(", ").append("even_odd=").append(String.valueOf(even_odd)).append("\r\n").toString().getBytes());
                  }
                  dialog.incrementProgressBy(1);
                }
                else {
                  dialog.incrementProgressBy(1);
                }
              }
              
              mDbHelper.close();
              workbook.close();
            } catch (IOException e) {
              CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR;
              return false;
            } catch (BiffException e) {
              CHYBA = getResources().getString(R.string.error_reading_file) + " " + SOUBOR;
              return false;
            }
          }
          // Pokud se nepodari najit soubor
          catch (FileNotFoundException e) {
            CHYBA = getResources().getString(R.string.file_not_found) + " " + SOUBOR;
            return false;
          } finally{
            if (fos != null) {
              try {
                fos.flush();
                fos.close();
              } catch (IOException e) {
              }
            }
          }
        }
        else {
          // soubor neexistuje, nelze zapisovat
          CHYBA = getResources().getString(R.string.error_writing_to_file);
          return false;
        }
        // Collisions do not stop the import. Every other row is stored, and "kolize" tells the
        // caller that log.txt lists the skipped rows.
        if (chyba_kolize){
          CHYBA="kolize";
          return false;
        }
        else {
          return true;
        }
      } catch (Throwable undeclared$) {
        throw rethrow$(undeclared$);
      }
    }
  }
  
}
