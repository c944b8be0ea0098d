/*
 * Checks that the title stays with menuStatus 0 for over a second while tune 1 plays, then turns
 * into the menu on the same screen with entry 1 highlighted.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void titleThenMenuWithStartHighlighted() throws Exception {
		Game g = Game.start();
		SpaceBallMain title = (SpaceBallMain) Game.waitFor(g::current, 5000);
		assertEquals(0, title.menuStatus);
		Thread.sleep(1200);
		assertEquals("the title holds 2 s", 0, title.menuStatus);
		assertTrue(g.sb.played.contains(1));
		assertSame(title, g.menu());
		assertEquals(1, title.menuStatus);
	}
}
