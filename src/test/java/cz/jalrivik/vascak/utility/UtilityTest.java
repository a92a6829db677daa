/*
 * Tests Utility helpers for numbered file families, HTML colour strings, time checks, ASCII
 * folding and picking the week from a week list.
 */
package cz.jalrivik.vascak.utility;

import static org.junit.Assert.assertEquals;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.ZakladTestu;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;

public class UtilityTest extends ZakladTestu {

	@Test
	public void rodinaPoznamekJeRazenaPodleCisla() throws Exception {
		File adresar = new File(GlobalniData.CESTA_SCHOOL);
		adresar.mkdirs();
		String cesta = adresar.getPath();
		// In an empty directory there is no note.txt yet, so no suffix is needed.
		assertEquals("", Utility.dejNovyNazev(cesta, "note", "txt"));
		for (String jmeno : new String[] { "note.txt", "note2.txt", "note10.txt", "notes.txt", "note1.csv" }) {
			new File(adresar, jmeno).createNewFile();
		}
		// With note.txt present the next free suffix is 1; note1.csv has another extension and
		// does not count.
		assertEquals("1", Utility.dejNovyNazev(cesta + "/", "note", "txt"));
		// Counts note, note2 and note10 but not notes.txt, whose suffix is not a number.
		assertEquals(3, Utility.dejPocetSouboru(cesta + "/note.txt", "note", "txt"));
		// Stepping goes in numeric order, so note2 is followed by note10, and note10 wraps round
		// to note.txt.
		assertEquals(cesta + "/note10.txt", Utility.dejNazevSouboru(cesta + "/note2.txt", "note", "txt", true));
		assertEquals(cesta + "/note.txt", Utility.dejNazevSouboru(cesta + "/note10.txt", "note", "txt", true));
		assertEquals(cesta + "/note.txt", Utility.dejNazevSouboru(cesta + "/note7.txt", "note", "txt", false));
		// For a file that does not exist, or a directory that does not exist, the base name
		// note.txt comes back.
		assertEquals("/missing/note.txt", Utility.dejNazevSouboru("/missing/note3.txt", "note", "txt", false));
	}

	@Test
	public void barvyACasyImportu() {
		// -13408564 is 0xFF3366CC; the alpha byte is dropped and the rest is written in upper-case
		// hex.
		assertEquals("#3366CC", Utility.barvaDoHTML(-13408564));
		assertEquals(-13408564, (int) Long.parseLong(Utility.barvaZHTML(Utility.barvaDoHTML(-13408564))));
		assertEquals("-65536", Utility.barvaZHTML("-65536"));
		// Text that is not a valid #RRGGBB value comes back unchanged.
		assertEquals("#GG0000", Utility.barvaZHTML("#GG0000"));
		assertEquals(0, Utility.kontrolaCasu(480, 525));
		assertEquals(3, Utility.kontrolaCasu(525, 480));
		// Returns 0 for a valid range, 3 when the start follows the end, and 2 when the end passes
		// 1440 minutes.
		assertEquals(2, Utility.kontrolaCasu(480, 1500));
		// 90 is the smallest multiple of 30 above 70.
		assertEquals(90, Utility.dejNasobekVetsiNez(70, 30));
	}

	@Test
	public void asciiATydny() {
		assertEquals("Prilis zlutoucky kun ESCRZ", Utility.toAscii("Příliš žluťoučký kůň ĚŠČŘŽ"));
		// Letters that have no ASCII base are dropped, not replaced.
		assertEquals("", Utility.toAscii("Расписание"));
		int tyden = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
		// With the list "1#2#", odd weeks of the year pick 1 and even weeks pick 2; a single entry
		// is always chosen, and an empty list gives 1.
		assertEquals(tyden % 2 == 1 ? 1 : 2, Utility.dejTyden("1#2#"));
		assertEquals(5, Utility.dejTyden("5#"));
		assertEquals(1, Utility.dejTyden(""));
	}
}
