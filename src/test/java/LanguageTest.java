/*
 * Sets the language property to CHINESE before starting, then checks that the MIDlet picks
 * language set 1 and that the menu and game images it loads are present.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LanguageTest {
	@Test
	public void chinesePropertyLoadsTheChineseSet() throws Exception {
		System.setProperty("LGE.language", "CHINESE");
		Game g = Game.start();
		assertEquals(1, g.sb.lang);
		SpaceBallMain m = g.menu();
		assertNotNull(m.spaceBall_txt);
		assertNotNull(m.menusoundyes);
		SpaceBallPlay p = g.play(1);
		assertNotNull(p.imgReady[1]);
		assertNotNull(p.imgPause);
		Game.hold(p);
	}
}
