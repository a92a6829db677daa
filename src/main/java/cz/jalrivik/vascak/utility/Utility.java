/*
 * Static helpers used across the app: storage state and folders under CESTA_SCHOOL, numbered file
 * families, UTF-8 file reading and writing, stream copying, color conversion between ints and
 * #RRGGBB, range checks for imported values, launching other apps and week selection.
 */
package cz.jalrivik.vascak.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Spolecne pomocne metody: karta, soubory, nazvy, barvy a kontroly hodnot importu.
 */
public class Utility {

	/**
	 * 0 - karta je zapisovatelna, 1 - jen pro cteni, 2 - jiny stav.
	 */
	public static int jeKartaPouzitelna() {
		String stav = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(stav)) return 0;
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(stav)) return 1;
		return 2;
	}

	/**
	 * "" vytvori CESTA_SCHOOL, jinak jeho podadresar.
	 */
	public static boolean vytvorAdresarnaKarte(String podadresar) {
		File adresar = podadresar.length() == 0 ? new File(GlobalniData.CESTA_SCHOOL) : new File(GlobalniData.CESTA_SCHOOL, podadresar);
		// True if the folder already exists or mkdirs creates it along with any missing parents;
		// false if the path is a file or creation fails.
		return adresar.isDirectory() || adresar.mkdirs();
	}

	/**
	 * "" kdyz je nazev.pripona volny, jinak nejmensi cislo N, pro ktere je nazevN.pripona volny.
	 */
	public static String dejNovyNazev(String cesta, String nazev, String pripona) {
		if (!new File(cesta, nazev + "." + pripona).exists()) return "";
		// Example: with rozvrh.db and rozvrh1.db present the result is "2"; with rozvrh.db and
		// rozvrh2.db it is "1", since the first gap wins. The result is a suffix that goes before
		// the dot.
		int cislo = 1;
		while (new File(cesta, nazev + cislo + "." + pripona).exists()) cislo++;
		return String.valueOf(cislo);
	}

	/**
	 * Soubory nazev[cislo].pripona v adresari souboru, serazene podle cisla, bez cisla prvni.
	 */
	private static ArrayList<File> dejRodinuSouboru(File adresar, final String nazev, final String pripona) {
		ArrayList<File> seznam = new ArrayList<File>();
		File[] soubory = adresar == null ? null : adresar.listFiles();
		if (soubory == null) return seznam;
		ArrayList<Integer> cisla = new ArrayList<Integer>();
		for (File soubor : soubory) {
			String jmeno = soubor.getName();
			String konec = "." + pripona;
			if (!soubor.isFile() || !jmeno.startsWith(nazev) || !jmeno.endsWith(konec)) continue;
			// The part between the name and the extension decides membership; a name like
			// rozvrh_old.db fails the digit test and is skipped.
			String scislo = jmeno.substring(nazev.length(), jmeno.length() - konec.length());
			// Sort keys are 0 for no number and n + 1 for number n, so the plain name comes first
			// and the order is numeric: rozvrh.db, rozvrh10.db and rozvrh2.db give keys 0, 11 and
			// 3, ordered rozvrh.db, rozvrh2.db, rozvrh10.db. At most 9 digits keeps parseInt
			// within int.
			if (scislo.length() == 0) cisla.add(0);
			else if (scislo.matches("[0-9]{1,9}")) cisla.add(Integer.parseInt(scislo) + 1);
		}
		Collections.sort(cisla);
		// Names are rebuilt from the keys by subtracting 1 again.
		for (int cislo : cisla) seznam.add(new File(adresar, nazev + (cislo == 0 ? "" : String.valueOf(cislo - 1)) + "." + pripona));
		return seznam;
	}

	/**
	 * dalsi - soubor za zadanym (dokola), jinak zadany, pokud existuje, nebo prvni existujici nebo default.
	 */
	public static String dejNazevSouboru(String soubor, String nazev, String pripona, boolean dalsi) {
		File aktualni = new File(soubor);
		File adresar = aktualni.getParentFile();
		ArrayList<File> seznam = dejRodinuSouboru(adresar, nazev, pripona);
		if (dalsi) {
			int pozice = seznam.indexOf(aktualni);
			// indexOf gives -1 for a file outside the family, so the next one is the first. From
			// the last file it wraps: with [a, a1, a2] and current a2, (2 + 1) % 3 = 0 gives a.
			if (!seznam.isEmpty()) return seznam.get((pozice + 1) % seznam.size()).getPath();
		} else {
			if (aktualni.exists()) return soubor;
			if (!seznam.isEmpty()) return seznam.get(0).getPath();
		}
		// With no family files at all, the default nazev.pripona in the same folder is returned
		// even when it does not exist.
		return new File(adresar, nazev + "." + pripona).getPath();
	}

	public static int dejPocetSouboru(String soubor, String nazev, String pripona) {
		return dejRodinuSouboru(new File(soubor).getParentFile(), nazev, pripona).size();
	}

	public static String ctiSoubor(String soubor) {
		try {
			FileInputStream vstup = new FileInputStream(soubor);
			try {
				// The buffer is sized from the file length and filled in a loop because read may
				// return fewer bytes; if the file ends early, only the bytes read are decoded.
				byte[] data = new byte[(int) new File(soubor).length()];
				int precteno = 0;
				while (precteno < data.length) {
					int n = vstup.read(data, precteno, data.length - precteno);
					if (n < 0) break;
					precteno += n;
				}
				return new String(data, 0, precteno, "UTF-8");
			} finally {
				vstup.close();
			}
		} catch (IOException e) {
			// Any read failure, including a missing file, gives an empty string instead of an
			// exception.
			return "";
		}
	}

	public static boolean zapisSoubor(String soubor, String text) {
		try {
			// Creates or overwrites the file; the stream is closed in finally even when the write
			// fails.
			FileOutputStream vystup = new FileOutputStream(soubor);
			try {
				vystup.write(text.getBytes("UTF-8"));
			} finally {
				vystup.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void kopirovat(InputStream zdroj, File cil) throws IOException {
		OutputStream vystup = new FileOutputStream(cil);
		try {
			// Copies until read reports the end. Only the output is closed here; the input stream
			// stays with the caller.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = zdroj.read(buffer)) > 0) vystup.write(buffer, 0, n);
		} finally {
			vystup.close();
		}
	}

	public static void copyFile(File zdroj, File cil) throws IOException {
		InputStream vstup = new FileInputStream(zdroj);
		try {
			kopirovat(vstup, cil);
		} finally {
			vstup.close();
		}
	}

	/**
	 * Barva jako "#RRGGBB" (bez pruhlednosti).
	 */
	public static String barvaDoHTML(int barva) {
		// Masking drops the alpha byte: 0x8000FF00 gives "#00FF00".
		return String.format("#%06X", barva & 0xFFFFFF);
	}

	/**
	 * Nejmensi nasobek delitele, ktery neni mensi nez cislo.
	 */
	public static int dejNasobekVetsiNez(int cislo, int delitel) {
		if (delitel <= 0) return cislo;
		if (cislo <= 0) return 0;
		// Rounds up by integer division: 10 and 4 give (13 / 4) * 4 = 12, while 12 and 4 stay 12.
		return ((cislo + delitel - 1) / delitel) * delitel;
	}

	/**
	 * "#RRGGBB" jako cislo bez znamenka s plnou nepruhlednosti, napr. "#FF0000" dava
	 * "4294901760"; jiny text se vraci beze zmeny.
	 */
	public static String barvaZHTML(String barva) {
		String text = barva.trim();
		if (text.matches("#[0-9A-Fa-f]{6}")) {
			// Built as a long because an opaque color exceeds the int range as an unsigned number;
			// R_VyberBarvu parses it back with Long.parseLong and keeps the low 32 bits.
			return String.valueOf(0xFF000000L | Long.parseLong(text.substring(1), 16));
		}
		return text;
	}

	/**
	 * Import checks: ids must be positive, weeks 1..52, types 0..2 and days 0..6, all inclusive,
	 * while color and favorite accept only 0 or 1.
	 */
	public static boolean kontrolaID(int id) {
		return id > 0;
	}

	public static boolean kontrolaTydne(int tyden) {
		return tyden >= 1 && tyden <= 52;
	}

	public static boolean kontrolaTypu(int typ) {
		return typ >= 0 && typ <= 2;
	}

	public static boolean kontrolaDne(int den) {
		return den >= 0 && den <= 6;
	}

	public static boolean kontrolaBarvy(int barva) {
		return barva == 0 || barva == 1;
	}

	public static boolean kontrolaFavorite(int favorite) {
		return favorite == 0 || favorite == 1;
	}

	/**
	 * 0 v poradku, 1 chybny prvni cas, 2 chybny druhy cas, 3 oba chybne nebo spatne poradi.
	 */
	public static int kontrolaCasu(int od, int doCas) {
		int vysledek = 0;
		if (od < 0 || od > 1440) vysledek |= 1;
		if (doCas < 0 || doCas > 1440) vysledek |= 2;
		// The order check runs only when both values lie in 0..1440, and an equal pair fails too.
		// Code 3 is shared: od 600 with do 540 gives 3, and so does od -1 with do 2000 (1 | 2).
		if (vysledek == 0 && od >= doCas) vysledek = 3;
		return vysledek;
	}

	public static String nazevSouboru(String cesta) {
		// Without a slash, lastIndexOf gives -1, so the whole string is returned.
		return cesta.substring(cesta.lastIndexOf("/") + 1);
	}

	public static boolean priponaPozadovana(String soubor, String pripona) {
		// Case is ignored on both sides, so Rozvrh.XLS matches "xls"; the dot is added here, so
		// pripona comes without it.
		return soubor.toLowerCase().endsWith("." + pripona.toLowerCase());
	}

	public static int safeLongToInt(long l) {
		// Clamps instead of wrapping: 3000000000L gives 2147483647, where a plain cast would give
		// a negative number.
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, l));
	}

	public static boolean copyFileFromAssets(String asset, String cil, Context context) {
		try {
			// Copies the asset to cil, overwriting any existing file; the asset stream is closed
			// here and the output inside kopirovat.
			InputStream vstup = context.getAssets().open(asset);
			try {
				kopirovat(vstup, new File(cil));
			} finally {
				vstup.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Otevre soubor v aplikaci, ktera umi jeho typ zobrazit.
	 */
	public static boolean spustitAsociovanouAplikaci(String typ, String soubor, Context context) {
		// Types without a mapping here, such as csv or sql, open as plain text.
		String mime = "text/plain";
		if (typ.equals("xls")) mime = "application/vnd.ms-excel";
		else if (typ.equals("html")) mime = "text/html";
		else if (typ.equals("db")) mime = "application/x-sql";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(soubor)), mime);
		// Needed because starting an activity from a context that is not an Activity requires a
		// new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, context.getResources().getString(R.string.application_not_found), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Odstrani diakritiku a vse mimo tisknutelne ASCII.
	 */
	public static String toAscii(String text) {
		if (text == null) return "";
		// NFD splits accented letters into a base letter and a combining mark, \p{M} removes the
		// marks, and the last step drops anything outside space to tilde: "Příliš" becomes
		// "Prilis".
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replaceAll("[^\\x20-\\x7E]", "");
	}

	/**
	 * Tyden rozvrhu pro aktualni tyden v roce: tydny "1#2#" se stridaji dokola.
	 */
	public static int dejTyden(String tydny) {
		ArrayList<Integer> seznam = new ArrayList<Integer>();
		// Non-numeric parts are skipped, and split drops trailing empty parts, so "1#2#" yields 1
		// and 2.
		for (String tyden : tydny.split("#")) {
			try {
				seznam.add(Integer.parseInt(tyden.trim()));
			} catch (NumberFormatException e) {
			}
		}
		// No numbers at all give week 1.
		if (seznam.isEmpty()) return 1;
		Collections.sort(seznam);
		int k = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
		// Week of year k picks entry (k - 1) modulo the count: for "1#2#", week 5 gives index 0
		// and schedule week 1, and week 6 gives week 2. Duplicate entries stay, so such a week
		// comes up more often.
		return seznam.get((k - 1) % seznam.size());
	}

	public static boolean netConnect(Activity activity) {
		ConnectivityManager spravce = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo sit = spravce == null ? null : spravce.getActiveNetworkInfo();
		// A missing service or no active network counts as offline.
		return sit != null && sit.isConnected();
	}
}
