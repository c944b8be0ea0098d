/*
 * Checks the result codes that GameOver shows after a round ends. The codes used here are 1 for a
 * wall, 2 for the body, 3 for too long, 4 for time over, 5 for game over and 6 for a clear.
 * outcome holds the game, lets each test change fields or put a wall or ball in front of the head,
 * and then lets the game run until a GameOver screen accepts keys. Later asserts check stage,
 * hearts and score on the next round.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class OutcomeTest {
	/** Holds the game, lets the test set it up, then lets it run until a result screen shows. */
	interface Setup {
		void on(SpaceBallPlay p) throws Exception;
	}

	/**
	 * Holding first keeps the game thread from moving the head while the setup lambda edits the
	 * map.
	 */
	static GameOver outcome(Game g, SpaceBallPlay p, Setup setup) throws Exception {
		Game.hold(p);
		setup.on(p);
		p.pause = false;
		return g.screen(GameOver.class);
	}

	@Test
	public void aWallHitCostsAHeartAndAKeyReplaysTheStage() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(2);
		GameOver over = outcome(g, p, s -> {
			s.score = 7;
			Game.put(s, 1);
		});
		// Hearts fall from 3 to 2 while the score of 7 carries over, and the same stage 2 is
		// replayed on a new SpaceBallPlay.
		assertEquals(1, over.num);
		assertTrue(g.sb.played.contains(8));
		g.interrupt();
		g.press(Game.FIRE);
		SpaceBallPlay again = g.playing();
		assertNotSame(p, again);
		assertEquals(2, again.stage);
		assertEquals(2, again.energy);
		assertEquals(7, again.score);
		Game.hold(again);
	}

	@Test
	public void bodyHitAndTimeOverEachCostAHeart() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(1);
		Game.hold(p);
		// Clearing the map removes walls and balls, and two extra segments make the snake six
		// long. Three steps lay the body out behind the head, so the three turns that follow bring
		// the head back onto its own body.
		for (int[] row : p.stageMap) java.util.Arrays.fill(row, 0);
		p.vLength.addElement(p.imgBall[1]);
		p.vLength.addElement(p.imgBall[2]);
		for (int i = 0; i < 3; i++) Game.step(p);
		p.pause = false;
		for (int key : new int[] {Game.RIGHT, Game.DOWN, Game.LEFT}) {
			int x = p.startPositionX, y = p.startPositionY;
			g.press(key);
			Game.moved(p, x, y, 1000);
		}
		GameOver over = g.screen(GameOver.class);
		assertEquals(2, over.num);
		assertEquals(2, over.energy);

		g.press(Game.FIRE);
		over = outcome(g, g.playing(), s -> {
			// With time at 104 and no wait before the next tick, the clock reaches 105, stage 1's
			// limit, and time runs out.
			s.time = 104;
			s.threadTerm = 0;
		});
		assertEquals(4, over.num);
		assertEquals(1, over.energy);
	}

	@Test
	public void theLastBallClearsTheStageOrCostsAHeartWhenTooLong() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(1);
		GameOver over = outcome(g, p, s -> {
			// The snake is 4 long plus 12, so eating the last ball makes it 17.
			for (int i = 0; i < 12; i++) s.vLength.addElement(s.imgBall[1]);
			s.stageBallMax[0] = 1;
			Game.put(s, 2 + 3);
		});
		assertEquals("17 is over stage 1's limit of 15", 3, over.num);
		assertEquals(2, over.energy);
		g.press(Game.FIRE);

		p = g.playing();
		over = outcome(g, p, s -> {
			// With one ball left, eating it clears the stage and plays tune 7; the next round is
			// stage 2 with score 2, one point from each ball eaten over the two rounds.
			s.stageBallMax[0] = 1;
			Game.put(s, 2 + 3);
		});
		assertEquals(6, over.num);
		assertTrue(g.sb.played.contains(7));
		g.press(Game.FIRE);
		p = g.playing();
		assertEquals(2, p.stage);
		assertEquals(2, p.score);
		Game.hold(p);
	}

	@Test
	public void clearingStageTwentyRepeatsIt() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(20);
		GameOver over = outcome(g, p, s -> {
			// stageBallMax is indexed from 0, so index 19 is stage 20.
			s.stageBallMax[19] = 1;
			Game.put(s, 2 + 3);
		});
		assertEquals(6, over.num);
		g.press(Game.FIRE);
		p = g.playing();
		assertEquals(20, p.stage);
		Game.hold(p);
	}

	@Test
	public void aFailureWithNoHeartLeftIsGameOverThenTheRankTable() throws Exception {
		Game g = Game.start();
		SpaceBallPlay p = g.play(1);
		GameOver over = outcome(g, p, s -> {
			// With no heart left, any failure shows code 5. A key then opens the rank table, where
			// the score of 42 at stage 1 is in the first row.
			s.energy = 0;
			s.score = 42;
			Game.put(s, 1);
		});
		assertEquals(5, over.num);
		g.press('1');
		SpaceBallRank rank = g.screen(SpaceBallRank.class);
		assertEquals("42", rank.arr_score[0]);
		assertEquals("1", rank.arr_stage[0]);
		g.press(Game.GAME_C);
		assertNull(g.menu().play);
	}
}
