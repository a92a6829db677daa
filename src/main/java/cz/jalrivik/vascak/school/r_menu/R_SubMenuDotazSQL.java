/*
 * Parses one import statement. getType matches it against the INSERT pattern, splits the values
 * with rozdelit, takes or numbers the columns, and returns an insertSQL holding the table,
 * columns, values and original text. When anything does not fit, it returns the input string
 * itself, so callers tell the two cases apart by the returned type.
 */
package cz.jalrivik.vascak.school.r_menu;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rozbor SQL prikazu importu: INSERT INTO tabulka [(sloupce)] VALUES (hodnoty); je insertSQL,
 * jiny prikaz se vraci jako text (import ho zahodi). Bez seznamu sloupcu jsou sloupce cisla
 * pozic "1", "2", ...; textove hodnoty jsou bez apostrofu.
 */
public class R_SubMenuDotazSQL {

	/**
	 * The table name may be in backticks, and matching ignores case. The VALUES group is greedy up
	 * to the last closing parenthesis, so parentheses inside values are kept, and DOTALL lets
	 * values span lines.
	 */
	private static final Pattern INSERT = Pattern.compile(
			"INSERT\\s+INTO\\s+`?(\\w+)`?\\s*(?:\\(([^)]*)\\))?\\s*VALUES\\s*\\((.*)\\)\\s*;?", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * Holds its arrays as getType built them and returns them without copying, so callers share
	 * them.
	 */
	public static class insertSQL {
		private final String tabulka;
		private final String[] sloupce;
		private final String[] hodnoty;
		private final String dotaz;

		insertSQL(String tabulka, String[] sloupce, String[] hodnoty, String dotaz) {
			this.tabulka = tabulka;
			this.sloupce = sloupce;
			this.hodnoty = hodnoty;
			this.dotaz = dotaz;
		}

		public String getTableName() {
			return tabulka;
		}

		public String[] getSloupce() {
			return sloupce;
		}

		public String[] getHodnoty() {
			return hodnoty;
		}

		public String getDotaz() {
			return dotaz;
		}
	}

	public Object getType(String dotaz) {
		Matcher shoda = INSERT.matcher(dotaz.trim());
		if (!shoda.matches()) return dotaz;
		// Example: "INSERT INTO `t` (a, `b`) VALUES (1, 'x''y');" gives table t, columns a and b,
		// and values "1" and "x'y".
		String[] hodnoty = rozdelit(shoda.group(3));
		String[] sloupce;
		if (shoda.group(2) == null) {
			sloupce = new String[hodnoty.length];
			for (int i = 0; i < sloupce.length; i++) sloupce[i] = String.valueOf(i + 1);
		} else {
			sloupce = shoda.group(2).split(",");
			for (int i = 0; i < sloupce.length; i++) sloupce[i] = sloupce[i].replace("`", "").trim();
		}
		// A column list whose length differs from the values, such as two columns for three
		// values, makes the statement plain text.
		if (hodnoty == null || sloupce.length != hodnoty.length) return dotaz;
		return new insertSQL(shoda.group(1), sloupce, hodnoty, dotaz);
	}

	/**
	 * Hodnoty oddelene carkami mimo apostrofy; '' uvnitr textu je apostrof. null pri neuzavrenem textu.
	 */
	private static String[] rozdelit(String text) {
		ArrayList<String> hodnoty = new ArrayList<String>();
		StringBuilder hodnota = new StringBuilder();
		boolean vTextu = false, bylText = false;
		for (int i = 0; i < text.length(); i++) {
			char znak = text.charAt(i);
			if (vTextu) {
				if (znak == '\'' && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
					hodnota.append('\'');
					i++;
				} else if (znak == '\'') {
					vTextu = false;
				} else {
					hodnota.append(znak);
				}
			} else if (znak == '\'') {
				vTextu = true;
				bylText = true;
				// Discards anything gathered before the opening quote, such as the space after a
				// comma.
				hodnota.setLength(0);
			} else if (znak == ',') {
				hodnoty.add(bylText ? hodnota.toString() : hodnota.toString().trim());
				hodnota.setLength(0);
				bylText = false;
			} else if (!bylText) {
				hodnota.append(znak);
			}
		}
		if (vTextu) return null;
		hodnoty.add(bylText ? hodnota.toString() : hodnota.toString().trim());
		return hodnoty.toArray(new String[0]);
	}
}
