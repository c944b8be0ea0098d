/*
 * Checks play itself: how a chosen stage starts, turning, drawing walls, eating a ball, the event
 * ball and time warning, pausing, and coming back from the in-game menu or a host pause. Tests use
 * Game.hold and Game.step to stop the game thread, change fields, and advance exactly one cell.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {
	@Test
	public void fireStartsTheChosenStageWithThreeHearts() throws Exception {
		Game g = Game.start();
		g.menu();
		// DOWN to entry 2, RIGHT twice picks stage 3, and UP returns to entry 1; FIRE there still
		// starts the chosen stage 3.
		g.press(Game.DOWN);
		g.press(Game.RIGHT);
		g.press(Game.RIGHT);
		g.press(Game.UP);
		g.press(Game.FIRE);
		// While readyTerm is above 0, READY is still on show and the snake has not moved, so the
		// start position can be read.
		SpaceBallPlay p = Game.waitFor(() -> {
			SpaceBallPlay s = g.screen(SpaceBallPlay.class);
			return s.vLength != null && s.readyTerm > 0 ? s : null;
		}, 8000);
		assertEquals(3, p.stage);
		assertEquals(3, p.energy);
		assertEquals(0, p.score);
		assertEquals(4, p.vLength.size());
		assertEquals(1, p.startPositionX);
		assertEquals(9, p.startPositionY);
		// Tune 3 plays during READY. Once READY is over, the head moves up one cell, from y 9 to
		// 8.
		Game.waitFor(() -> g.sb.played.contains(3), 1000);
		g.playing();
		Game.waitFor(() -> p.startPositionY == 8, 1000);
		assertEquals(1, p.startPositionX);
		Game.hold(p);
	}

	@Test
	public void arrowsTurnTheHeadAndWallsAreDrawn() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(4);
		int[][] walls = g.sb.sm.stageMap4;
		for (int y = 0; y < 14; y++)
			for (int x = 0; x < 14; x++)
				if (walls[y][x] == 1) {
					assertEquals(1, p.stageMap[y][x]);
					int[] rgb = new int[1];
					// Each wall cell is checked both in the map and in the drawn image, at a point
					// 6 pixels into the cell.
					p.imgCapture.getRGB(rgb, 0, 1, p.groundPositionX[x] + 6, p.groundPositionY[y] + 6, 1, 1);
					assertEquals(0x785028, rgb[0] & 0xFFFFFF);
				}
		// '6' turns the head to course 5, so x goes from 1 to 2 while y stays the same.
		g.press('6');
		int y = p.startPositionY;
		Game.waitFor(() -> p.startPositionX == 2, 1000);
		assertEquals(5, p.coursePosition);
		assertEquals("one cell a tick", y, p.startPositionY);
		Game.hold(p);
	}

	@Test
	public void eatingABallGrowsTheSnakeAndScores() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(1);
		Game.hold(p);
		int[] c = Game.ahead(p);
		// Eating a ball of colour 3 adds one segment of that colour at the tail. It also scores
		// one point, lowers the stage's ball count, clears the cell and plays tune 6.
		Game.put(p, 2 + 3);
		int left = p.stageBallMax[0];
		Game.step(p);
		assertEquals(5, p.vLength.size());
		assertSame(p.imgBall[3], p.vLength.lastElement());
		assertEquals(1, p.score);
		assertEquals(left - 1, p.stageBallMax[0]);
		assertEquals(0, p.stageMap[c[1]][c[0]]);
		assertTrue(g.sb.played.contains(6));
	}

	@Test
	public void eventBallAtAQuarterOfTheTimeAndWarningBeforeTheEnd() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(1);
		Game.hold(p);
		// 105 / 4 is 26 by integer division. Time 25 with threadTerm 0 ticks to 26, which places
		// the event ball as code 7 on the map.
		p.time = 105 / 4 - 1;
		p.threadTerm = 0;
		p.pause = false;
		Game.waitFor(() -> p.eventBall[0] == 1, 2000);
		Game.hold(p);
		assertEquals(105 / 4, p.time);
		assertEquals(7, p.stageMap[p.eventBall[3]][p.eventBall[2]]);
		// Time 94 ticks to 95, ten before the limit of 105, which plays warning tune 5.
		p.time = 105 - 11;
		p.threadTerm = 0;
		p.pause = false;
		Game.waitFor(() -> g.sb.played.contains(5), 2000);
		Game.hold(p);
		assertEquals(105 - 10, p.time);
	}

	@Test
	public void gameCPausesAndFireResumes() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(1);
		g.press(Game.GAME_C);
		assertTrue(p.pause);
		// The sleep lets any tick already under way finish before y is sampled.
		Thread.sleep(300);
		int y = p.startPositionY;
		Thread.sleep(600);
		assertEquals(y, p.startPositionY);
		g.press(Game.FIRE);
		assertFalse(p.pause);
		Game.waitFor(() -> p.startPositionY != y, 1000);
		Game.hold(p);
	}

	@Test
	public void inGameMenuContinuesTheSameGame() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(1);
		// GAME_B opens the menu on entry 2 and keeps the running game in m.play.
		g.press(Game.GAME_B);
		SpaceBallMain m = g.menu();
		assertSame(p, m.play);
		assertEquals(2, m.menuStatus);
		int y = p.startPositionY;
		Thread.sleep(600);
		assertEquals("the game stands behind the menu", y, p.startPositionY);
		g.press(Game.DOWN);
		g.press(Game.FIRE);
		g.screen(HelpKeyinfo.class);
		g.press(Game.GAME_C);
		m = g.menu();
		assertSame(p, m.play);
		assertEquals(3, m.menuStatus);
		g.press(Game.UP);
		// Clearing keyTurn makes screen() wait until the game has opened its input again, and not
		// just accept the old state.
		p.keyTurn = false;
		g.press(Game.FIRE);
		assertSame(p, g.screen(SpaceBallPlay.class));
		Game.hold(p);
		int x = p.startPositionX, y1 = p.startPositionY;
		// headPositionX and headPositionY hold one cell per segment, each beside the one before
		// it.
		for (int i = 1; i < p.vLength.size(); i++) {
			assertTrue("each segment keeps beside the one before it", beside(p.headPositionX[i], p.headPositionY[i], x, y1));
			x = p.headPositionX[i];
			y1 = p.headPositionY[i];
		}
		Game.step(p);
		// The resumed game steps on without losing a heart.
		assertEquals(3, p.energy);
	}

	@Test
	public void theScreenOnShowReturnsAfterTheHostPausesTheMidlet() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(1);
		Game.hold(p);
		g.interrupt();
		assertSame(p, g.current());
	}

	/** Whether two cells are side by side, across the field's edges too. */
	static boolean beside(int x1, int y1, int x2, int y2) {
		// For example, x 0 and 13 give dx 13, and min(13, 1) is 1, so cells across the edge count
		// as neighbours.
		int dx = Math.abs(x1 - x2), dy = Math.abs(y1 - y2);
		return Math.min(dx, 14 - dx) + Math.min(dy, 14 - dy) == 1;
	}
}
