/*
 * Drives the main menu through key presses on the headless device and checks menuStatus, stageNum,
 * the help and rank screens, and the sound setting. Most tests reach a menu entry with open, which
 * presses DOWN until that entry is highlighted and then presses FIRE. The sound test relies on
 * Game.start reusing one emulator in the JVM, so the "setting" record store written by one start
 * is read by the next.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class MenuTest {
	@Test
	public void upAndDownWrapOverTheSixEntries() throws Exception {
		Game g = Game.start();
		SpaceBallMain m = g.menu();
		g.sb.played.clear();
		// From entry 1, six DOWN presses visit 2 to 6 and then wrap to 1.
		for (int expected : new int[] {2, 3, 4, 5, 6, 1}) {
			g.press(Game.DOWN);
			assertEquals(expected, g.menu().menuStatus);
		}
		// '2' moves up from entry 1 and wraps to 6; '8' then moves down from 6 back to 1.
		g.press('2');
		assertEquals(6, g.menu().menuStatus);
		g.press('8');
		assertEquals(1, m.menuStatus);
		// Six DOWN presses plus '2' and '8' make eight moves, and each one plays tune 2.
		assertEquals(8, g.sb.played.stream().filter(n -> n == 2).count());
	}

	@Test
	public void leftAndRightChangeTheStageOnEntryTwoOnly() throws Exception {
		Game g = Game.start();
		g.press(Game.RIGHT);
		assertEquals("entry 1 leaves the stage alone", 1, g.menu().stageNum);
		g.press(Game.DOWN);
		g.press(Game.RIGHT);
		assertEquals(2, g.menu().stageNum);
		// Stage 2, then '4' gives 1, then LEFT wraps to 20, then '6' wraps back to 1, so stages
		// run 1 to 20 in a ring.
		g.press('4');
		g.press(Game.LEFT);
		assertEquals(20, g.menu().stageNum);
		g.press('6');
		assertEquals(1, g.menu().stageNum);
	}

	@Test
	public void keyGuideReturnsWithGameC() throws Exception {
		Game g = Game.start();
		// Entry 3 opens the key guide as page 1, which only GAME_C leaves.
		open(g, 3);
		HelpKeyinfo key = g.screen(HelpKeyinfo.class);
		assertEquals(1, key.num);
		g.press(Game.FIRE);
		assertSame("FIRE does not leave the key guide", key, g.screen(HelpKeyinfo.class));
		g.press(Game.GAME_C);
		assertEquals(3, g.menu().menuStatus);
	}

	@Test
	public void helpPagesCycleWithFire() throws Exception {
		Game g = Game.start();
		open(g, 4);
		assertEquals(2, g.screen(HelpKeyinfo.class).num);
		// Entry 4 opens page 2, and FIRE cycles 2, 3, 4 and back to 2; page 1 is never reached
		// from here.
		for (int page : new int[] {3, 4, 2}) {
			g.press(Game.FIRE);
			assertEquals(page, g.screen(HelpKeyinfo.class).num);
		}
		g.press(Game.GAME_C);
		SpaceBallMain m = g.menu();
		assertEquals(4, m.menuStatus);
		// No game was started, so the menu holds no game to continue.
		assertNull(m.play);
	}

	@Test
	public void helpAndMenuAnswerAfterTheHostPausesAndStartsTheMidlet() throws Exception {
		Game g = Game.start();
		open(g, 4);
		HelpKeyinfo help = g.screen(HelpKeyinfo.class);
		MIDletAccess host = MIDletBridge.getMIDletAccess(g.sb);
		// A bare pause and start, with no screen of the host shown between them, must leave the
		// help screen current; the sleep gives the MIDlet time to react first.
		host.pauseApp();
		host.startApp();
		Thread.sleep(300);
		assertSame(help, g.current());
		g.press(Game.FIRE);
		assertEquals(3, g.screen(HelpKeyinfo.class).num);
		g.interrupt();
		g.press(Game.FIRE);
		assertEquals(4, g.screen(HelpKeyinfo.class).num);
		g.press(Game.GAME_C);
		assertEquals(4, g.menu().menuStatus);
		g.interrupt();
		g.press(Game.DOWN);
		assertEquals(5, g.menu().menuStatus);
	}

	@Test
	public void rankTableShowsTheStoredScores() throws Exception {
		Game g = Game.start();
		// The store is padded to seven records with empty fields, so that setRecord(1) has a
		// record to replace and the table has rows to read.
		RecordStore rs = RecordStore.openRecordStore("spaceball", true);
		while (rs.getNumRecords() < 7) rs.addRecord("&&&".getBytes(), 0, 3);
		// Each record holds date, stage and score, each followed by '&'; the table's first row
		// must show these three fields.
		rs.setRecord(1, "26/12/01&7&120&".getBytes(), 0, 15);
		rs.closeRecordStore();
		open(g, 5);
		SpaceBallRank rank = g.screen(SpaceBallRank.class);
		assertEquals("26/12/01", rank.arr_data[0]);
		assertEquals("7", rank.arr_stage[0]);
		assertEquals("120", rank.arr_score[0]);
		g.press(Game.GAME_C);
		assertEquals(5, g.menu().menuStatus);
	}

	@Test
	public void soundSettingIsKeptAndReadAtTheNextStart() throws Exception {
		Game g = Game.start();
		g.menu();
		introEnded(g);
		g.press(Game.DOWN);
		assertNotNull("the tick after an ended tune plays", g.sb.player);
		open(g, 6);
		// Sound starts on, so entry 6 switches it off and stores "1"; GAME_B then ends the MIDlet,
		// and the next start reads "1" and begins silent.
		Game.waitFor(() -> !g.sb.isSound, 2000);
		assertEquals("1", setting());
		g.press(Game.GAME_B);
		Game next = Game.start();
		assertFalse(next.sb.isSound);
		open(next, 6);
		Game.waitFor(() -> next.sb.isSound, 2000);
		assertEquals("0", setting());
		assertTrue("switching it on plays the intro", next.sb.played.contains(1));
	}

	@Test
	public void gameBEndsTheMidlet() throws Exception {
		Game g = Game.start();
		g.menu();
		introEnded(g);
		g.press(Game.GAME_B);
		// Once the MIDlet has ended, the emulator's launcher becomes the current MIDlet.
		Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher, 2000);
	}

	/** Waits until the intro tune has played to its end, where MicroEmulator closes its player. */
	static void introEnded(Game g) throws Exception {
		Game.waitFor(() -> g.sb.player.getState() == Player.CLOSED, 3000);
	}

	/** Moves down to a main menu entry and chooses it. */
	static void open(Game g, int entry) throws Exception {
		while (g.menu().menuStatus != entry) g.press(Game.DOWN);
		g.press(Game.FIRE);
	}

	/**
	 * Reads record 1 of the "setting" store as text. The store is opened without create, so this
	 * fails if no setting has been saved yet.
	 */
	static String setting() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("setting", false);
		String s = new String(rs.getRecord(1));
		rs.closeRecordStore();
		return s;
	}
}
