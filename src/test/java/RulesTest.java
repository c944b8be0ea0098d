/*
 * Checks the rules of play by putting a ball, a wall or the event ball in front of the held head
 * and stepping one cell. eat wraps that pair of calls. The tests cover tail colour matching,
 * wrapping at the edges, refusing a straight-back turn, and the four kinds of event ball.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RulesTest {
	static void eat(SpaceBallPlay p, int code) throws Exception {
		Game.put(p, code);
		Game.step(p);
	}

	@Test
	public void tailColourAtLengthFourAndTheTenPointPair() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(1);
		Game.hold(p);
		// Colour 0 matches the tail at length 4, so nothing grows and the score gains 1.
		eat(p, 2 + 0);
		assertEquals("the tail's colour at length 4 does not grow", 4, p.vLength.size());
		assertEquals(1, p.score);
		// Two colour 1 balls grow the snake to 6 and score 3. A third ball of colour 1 removes
		// both colour 1 segments, adds 10 for 13, and plays tune 4.
		eat(p, 2 + 1);
		eat(p, 2 + 1);
		assertEquals(6, p.vLength.size());
		assertEquals(3, p.score);
		eat(p, 2 + 1);
		assertEquals("both segments of the eaten colour go", 4, p.vLength.size());
		assertSame(p.imgBall[0], p.vLength.lastElement());
		assertEquals(13, p.score);
		assertTrue(g.sb.played.contains(4));
	}

	@Test
	public void leavingAnEdgeEntersAtTheOppositeOne() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(1);
		// Each row gives course, start x, start y, expected x and expected y; for example, course
		// 1 from (1, 0) wraps to (1, 13).
		int[][] moves = {{1, 1, 0, 1, 13}, {2, 0, 5, 13, 5}, {5, 13, 3, 0, 3}, {6, 6, 13, 6, 0}};
		for (int[] m : moves) {
			Game.hold(p);
			p.coursePosition = m[0];
			p.startPositionX = m[1];
			p.startPositionY = m[2];
			// The target cell is emptied, so the wrap is not stopped by a wall or ball.
			p.stageMap[m[4]][m[3]] = 0;
			Game.step(p);
			assertEquals(m[3], p.startPositionX);
			assertEquals(m[4], p.startPositionY);
		}
	}

	@Test
	public void noTurnStraightBack() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(1);
		// DOWN while heading up (course 1) is ignored. '4' turns to course 2, and '6' back the
		// other way is then ignored too.
		g.press(Game.DOWN);
		assertEquals(1, p.coursePosition);
		g.press('4');
		assertEquals(2, p.coursePosition);
		Game.waitFor(() -> p.startPositionX == 0, 1000);
		g.press('6');
		assertEquals(2, p.coursePosition);
		Game.hold(p);
	}

	@Test
	public void theEventBallsFourEffects() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(1);
		Game.hold(p);
		// Three segments make the snake 7 long, so kind 0 has something to cut back to 4.
		for (int i = 0; i < 3; i++) p.vLength.addElement(p.imgBall[1]);
		eatEvent(p, 0);
		assertEquals("cut to head and three", 4, p.vLength.size());
		assertEquals(0, p.eventBall[0]);

		p.time = 50;
		eatEvent(p, 1);
		assertEquals(0, p.time);

		Set<Integer> before = cells(p);
		eatEvent(p, 2);
		Set<Integer> after = cells(p);
		// Kind 2 moves the balls to other cells, with one ball on the field for each ball left in
		// stageBallMax[0].
		assertEquals(p.stageBallMax[0], after.size());
		assertNotEquals(before, after);

		eatEvent(p, 3);
		for (int[] ball : p.stageBall)
			if (ball[0] == 1) {
				assertEquals("the tail's colour", 0, ball[1]);
				assertEquals(2, p.stageMap[ball[3]][ball[2]]);
			}
	}

	static void eatEvent(SpaceBallPlay p, int kind) throws Exception {
		int[] c = Game.ahead(p);
		p.eventBall[0] = 1;
		p.eventBall[1] = kind;
		p.eventBall[2] = c[0];
		p.eventBall[3] = c[1];
		eat(p, 7);
	}

	/** The cells of the balls on the field. */
	static Set<Integer> cells(SpaceBallPlay p) {
		Set<Integer> s = new HashSet<Integer>();
		for (int[] ball : p.stageBall)
			if (ball[0] == 1) s.add(ball[3] * 14 + ball[2]);
		return s;
	}
}
