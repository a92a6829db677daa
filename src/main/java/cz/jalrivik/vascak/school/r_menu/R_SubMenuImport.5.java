package cz.jalrivik.vascak.school.r_menu;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class R_SubMenuImport extends ListActivity {

    private String SOUBOR_HLAVNI;

    ProgressDialog dialog;

    /**
     * Runs the import off the UI thread. CHYBA carries the message for a false result, and
     * spustitDialog tells the caller whether to show the follow-up dialog.
     */
    private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
        private String CHYBA = "";
        private boolean spustitDialog = false;

        /**
         * Checks every data row of the main workbook's first sheet and writes each problem to
         * log.txt in the school folder. Returns false with CHYBA set on an I/O error, a read error
         * or any bad row. Sets spustitDialog only on full success.
         */
        private boolean importXLS_ALL_HLAVNI() {
            try {
                // Without an existing, writable school folder nothing is checked, logged or
                // imported, and the method still reports success.
                if (new File(GlobalniData.CESTA_SCHOOL).exists() &&
                        new File(GlobalniData.CESTA_SCHOOL).canWrite()) {
                    String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
                    File file = new File(log_soubor);
                    try {
                        file.createNewFile();
                    } catch (IOException ioe) {
                        CHYBA = getResources().getString(R.string.error_creating_file);
                        return false;
                    }
                    if (file.exists() && file.canWrite()) {
                        boolean chybaImport = false;
                        FileOutputStream fos = null;
                        publishProgress(new String[]{Utility.nazevSouboru(SOUBOR_HLAVNI) + " - " + getResources().getString(R.string.file_control)});
                        dialog.setProgress(0);
                        try {
                            // Opening the stream truncates log.txt, so the log holds only this
                            // run's output. createNewFile above just ensures the file exists and
                            // returns false when it already does.
                            fos = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            CHYBA = getResources().getString(R.string.file_not_found) + " " + SOUBOR_HLAVNI;
                            return false;
                        }
                        try {
                            WorkbookSettings ws = new WorkbookSettings();
                            ws.setLocale(GlobalniData.locale);
                            // Czech and Slovak locales read text cells as Cp1250; other locales
                            // use jxl's default encoding.
                            if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0 || GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0) {
                                ws.setEncoding("Cp1250");
                            }
                            Workbook workbook = Workbook.getWorkbook(new File(SOUBOR_HLAVNI), ws);
                            Sheet sheet = workbook.getSheet(0);
                            // The maximum is the total row count, header rows included, because
                            // every row advances the bar by exactly one.
                            dialog.setMax(sheet.getRows());
                            int id = 0;
                            int even_odd = 0, type = 0, colorfg = 0, favorite = 0;
                            // The log starts with the workbook path and a notice line, and these
                            // are written even when no row fails.
                            fos.write(SOUBOR_HLAVNI.getBytes());
                            fos.write("\r\n".getBytes());
                            fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
                            fos.write("\r\n".getBytes());
                            for (int cislo_radku = 0; cislo_radku < sheet.getRows(); cislo_radku++) {
                                boolean preskocit = false;
                                // A row whose first cell reads "id" in any letter case counts as a
                                // header. It is skipped, but it still advances the progress bar
                                // and leaves the error flag untouched.
                                if (sheet.getCell(0, cislo_radku).getContents().toLowerCase().compareTo("id") == 0) {
                                    preskocit = true;
                                }
                                if (!preskocit) {
                                    // errors of earlier rows are kept aside so that only this row's errors decide whether it is dumped
                                    boolean chybaDrivejsichRadku = chybaImport;
                                    chybaImport = false;
                                    try {
                                        // If a parse fails, id, even_odd, type, colorfg and
                                        // favorite keep the previous row's value (0 before the
                                        // first data row), so the range checks below test that
                                        // carried-over value.
                                        id = Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
                                    } catch (NumberFormatException e) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.id_must_be_a_number)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    try {
                                        even_odd = Integer.parseInt(sheet.getCell(1, cislo_radku).getContents());
                                    } catch (NumberFormatException e) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.week_must_be_between_1_52)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    try {
                                        type = Integer.parseInt(sheet.getCell(2, cislo_radku).getContents());
                                    } catch (NumberFormatException e) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.day_must_be_between_0_6)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    try {
                                        // The background colour is only checked for being
                                        // convertible to a number; the parsed value is not used.
                                        Long.parseLong(Utility.barvaZHTML(sheet.getCell(5, cislo_radku).getContents()));
                                    } catch (NumberFormatException e) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.malformed_background_color)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    try {
                                        colorfg = Integer.parseInt(sheet.getCell(6, cislo_radku).getContents());
                                    } catch (NumberFormatException e) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.malformed_foreground_color)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    try {
                                        favorite = Integer.parseInt(sheet.getCell(8, cislo_radku).getContents());
                                    } catch (NumberFormatException e) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.favorite_must_be_0_or_1)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    if (!Utility.kontrolaID(id)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.id_must_be_greater_than_0)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    if (!Utility.kontrolaTydne(even_odd)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.week_must_be_between_1_52)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    if (!Utility.kontrolaTypu(type)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.type_must_be_between_0_2)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    if (!Utility.kontrolaBarvy(colorfg)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.malformed_foreground_color)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    if (!Utility.kontrolaFavorite(favorite)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.favorite_must_be_0_or_1)).toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }
                                    if (chybaImport) {
                                        String cely_radek = "";
                                        // A failing row is logged with its first twelve cells,
                                        // each followed by "; ", and then a blank line.
                                        for (int i = 0; i < 12; i++) {
                                            cely_radek += sheet.getCell(i, cislo_radku).getContents() + "; ";
                                        }
                                        fos.write(cely_radek.getBytes());
                                        fos.write("\r\n\r\n".getBytes());
                                    }
                                    chybaImport = chybaImport || chybaDrivejsichRadku;
                                    dialog.incrementProgressBy(1);
                                } else {
                                    dialog.incrementProgressBy(1);
                                }
                            }
                            workbook.close();
                        } catch (IOException e) {
                            CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR_HLAVNI;
                            return false;
                        } catch (BiffException e) {
                            CHYBA = getResources().getString(R.string.error_reading_file) + " " + SOUBOR_HLAVNI;
                            return false;
                        } finally {
                            // Errors while flushing or closing the log are ignored, so they cannot
                            // replace the result already decided above.
                            if (fos != null) {
                                try {
                                    fos.flush();
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        // Secondary files are imported only when no row of the main file had an
                        // error. The results of importXLS_1 are not checked here.
                        if (!chybaImport) {
                            Set<String> vybrane_soubory = dejSeznamSouboru(SOUBOR_HLAVNI);
                            for (String vybrany_soubor : vybrane_soubory) {
                                importXLS_1(vybrany_soubor, false);
                            }
                        }
                        if (chybaImport) {
                            // "kolize" is a fixed marker rather than a localized message, so
                            // callers can compare CHYBA with it.
                            CHYBA = "kolize";
                            return false;
                        } else {
                            spustitDialog = true;
                            return true;
                        }
                    } else {
                        CHYBA = getResources().getString(R.string.error_writing_to_file);
                        return false;
                    }
                } else {
                    return true;
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Finds sibling files for a main file named prefix + order + "_" or "." + extension, where
         * the prefix is NAZEV_TIMETABLES. Example: for prefix + "2_a.xls", the order is "2", and
         * prefix + "2_b.xls" in the same folder is picked while prefix + "3_b.xls" and prefix +
         * "2.xls" are not. Returns names without the folder path and never includes the main file
         * itself.
         */
        private Set<String> dejSeznamSouboru(String nazevscestou) {
            Set<String> vybrane_soubory = new HashSet<String>();
            String nazev = nazevscestou.substring(nazevscestou.lastIndexOf("/") + 1);
            String cesta = nazevscestou.substring(0, nazevscestou.lastIndexOf("/") + 1);
            String pripona = nazev.substring(nazev.lastIndexOf(".") + 1);
            String poradi;
            if (nazev.contains("_")) {
                // Precondition: the file name is at least as long as the prefix and contains "_"
                // or a "." after it; otherwise substring throws.
                poradi = nazev.substring(GlobalniData.NAZEV_TIMETABLES.length(), nazev.indexOf("_"));
            } else {
                poradi = nazev.substring(GlobalniData.NAZEV_TIMETABLES.length(), nazev.lastIndexOf("."));
            }
            try {
                File f = new File(cesta);
                f.listFiles();
                FileFilter fileFilter = new FileFilter() {
                    public boolean accept(File file) {
                        return !file.isHidden();
                    }
                };
                File[] soubory = f.listFiles(fileFilter);
                // listFiles returns null when cesta is not a readable directory. The resulting
                // NullPointerException is caught below, and an empty set is returned.
                for (int i = 0; i < soubory.length; i++) {
                    if (!soubory[i].isDirectory() && Utility.priponaPozadovana(soubory[i].toString().substring(cesta.length()), pripona) && soubory[i].toString().compareTo(nazevscestou) != 0) {
                        String zbytek = soubory[i].toString().substring(cesta.length());
                        if (zbytek.length() >= GlobalniData.NAZEV_TIMETABLES.length()) {
                            // Only the prefix's length is cut off; the leading characters are not
                            // compared with NAZEV_TIMETABLES.
                            zbytek = zbytek.substring(GlobalniData.NAZEV_TIMETABLES.length());
                            // A sibling without "_" after the prefix is never selected, even when
                            // its order matches.
                            if (zbytek.contains("_")) {
                                if (zbytek.substring(0, zbytek.indexOf("_")).compareTo(poradi) == 0) {
                                    vybrane_soubory.add(soubory[i].toString().substring(cesta.length()));
                                }
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
            }
            return vybrane_soubory;
        }

        /**
         * chyba holds true while everything succeeds. Any secondary file that returns false clears
         * it, and the remaining files are still processed. On failure CHYBA becomes "kolize".
         */
        private boolean importXLS_vsechny_projit_akce() {
            boolean chyba;
            chyba = importXLS_ALL_HLAVNI_akce();
            Set<String> vybrane_soubory = dejSeznamSouboru(SOUBOR_HLAVNI);
            for (String vybrany_soubor : vybrane_soubory) {
                if (!importXLS_1_akce(vybrany_soubor, false)) {
                    chyba = false;
                }
            }
            if (!chyba) {
                CHYBA = "kolize";
                return false;
            } else {
                return true;
            }
        }

    }
}
