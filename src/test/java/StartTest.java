import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void titleThenMenuWithStartHighlighted() throws Exception {
		Game g = Game.start();
		SpaceBallMain title = (SpaceBallMain) Game.waitFor(g::current, 5000);
		assertEquals(0, title.menuStatus);
		Game.waitFor(() -> g.sb.played.contains(1), 2000);
		Thread.sleep(1000);
		assertEquals("the title holds 2 s", 0, title.menuStatus);
		assertSame(title, g.menu());
		assertEquals(1, title.menuStatus);
	}
}
