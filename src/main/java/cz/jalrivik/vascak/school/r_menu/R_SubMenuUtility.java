/*
 * Counts non-overlapping occurrences by resuming after each match: "aa" in "aaaa" counts 2, not 3.
 */
package cz.jalrivik.vascak.school.r_menu;

public class R_SubMenuUtility {

	/**
	 * Pocet vyskytu znaku (nebo retezce) znak v textu.
	 */
	public static int pocetZnaku(String znak, String text) {
		int pocet = 0;
		for (int pozice = text.indexOf(znak); pozice > -1; pozice = text.indexOf(znak, pozice + znak.length())) pocet++;
		return pocet;
	}
}
