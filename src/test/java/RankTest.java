/*
 * Fills the "spaceball" store with seven scores, from 70 down to 20, and builds SpaceBallRank
 * directly to check where a new score goes and which records are rewritten.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RankTest {
	@Test
	public void aNewScoreTakesItsPlaceAndTheSeventhDropsOff() throws Exception {
		Game g = Game.start();
		g.menu();
		RecordStore rs = RecordStore.openRecordStore("spaceball", true);
		for (int i = 0; i < 7; i++) {
			// Record i+1 holds date 26/01/0(i+1), stage i+1 and score 70-10i.
			byte[] b = ("26/01/0" + (i + 1) + "&" + (i + 1) + "&" + (70 - 10 * i) + "&").getBytes();
			rs.addRecord(b, 0, b.length);
		}
		rs.closeRecordStore();

		// The new 40 at stage 9 goes before the stored 40, which pushes the old 20 off the end.
		SpaceBallRank rank = new SpaceBallRank(g.sb, 40, 1, 9, null);
		assertArrayEquals(new String[] {"70", "60", "50", "40", "40", "30", "20"}, rank.arr_score);
		assertArrayEquals(new String[] {"1", "2", "3", "9", "4", "5", "6"}, rank.arr_stage);
		assertTrue(rank.arr_data[3].matches("\\d\\d/\\d\\d/\\d\\d"));
		rs = RecordStore.openRecordStore("spaceball", false);
		assertEquals(rank.arr_data[3] + "&9&40&", new String(rs.getRecord(4)));
		// Record 7 now holds what record 6 held before, since each row below the new score shifts
		// down one.
		assertEquals("26/01/06&6&20&", new String(rs.getRecord(7)));
		rs.closeRecordStore();

		rank = new SpaceBallRank(g.sb, 5, 1, 2, null);
		assertArrayEquals("a score below all leaves the table", new String[] {"70", "60", "50", "40", "40", "30", "20"}, rank.arr_score);
	}
}
