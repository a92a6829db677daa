/*
 * Unit tests, without Android, of R_SubMenuDotazSQL.getType, which turns a single SQL statement
 * into an insertSQL with table name, columns and values when it can parse an INSERT and into
 * something else otherwise. The cases cover backquotes, doubled quotes, a semicolon inside a
 * string, a missing column list and statements that must be refused.
 */
package cz.jalrivik.vascak.school.r_menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DotazSQLTest {

	private final R_SubMenuDotazSQL dotazSQL = new R_SubMenuDotazSQL();

	@Test
	public void insertSeRozlozi() {
		R_SubMenuDotazSQL.insertSQL vlozit = (R_SubMenuDotazSQL.insertSQL) dotazSQL.getType(
				"INSERT INTO `timetables` (`id`, what, page) VALUES (3, 'It''s; a name', '');");
		assertEquals("timetables", vlozit.getTableName());
		assertArrayEquals(new String[] { "id", "what", "page" }, vlozit.getSloupce());
		assertArrayEquals(new String[] { "3", "It's; a name", "" }, vlozit.getHodnoty());
		// Without a column list the columns are the positions.
		vlozit = (R_SubMenuDotazSQL.insertSQL) dotazSQL.getType("insert into data_timetables values (1, '08:00')");
		// The positions are counted from 1: two values give columns "1" and "2".
		assertArrayEquals(new String[] { "1", "2" }, vlozit.getSloupce());
		// There is exactly one quote in "VALUES ('a;b".
		assertEquals(1, R_SubMenuUtility.pocetZnaku("'", "VALUES ('a;b"));
	}

	@Test
	public void jinyPrikazSeNeRozlozi() {
		assertFalse(dotazSQL.getType("CREATE TABLE timetables (id INTEGER);") instanceof R_SubMenuDotazSQL.insertSQL);
		// Two columns but one value: no insertSQL.
		assertFalse(dotazSQL.getType("INSERT INTO timetables (id, what) VALUES (1);") instanceof R_SubMenuDotazSQL.insertSQL);
		// An unclosed quote also gives no insertSQL.
		assertFalse(dotazSQL.getType("INSERT INTO timetables (id) VALUES ('open);") instanceof R_SubMenuDotazSQL.insertSQL);
	}
}
