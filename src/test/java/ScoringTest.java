/*
 * Plays whole games through Phone.roll and checks the scores against standard ten-pin rules: eight
 * tenth-frame cases, the running totals of one mixed game, and a restart after a finished game.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ScoringTest extends Phone
{
	void rolls(int... pins)
	{
		for (int i = 0; i < pins.length; i++)
			roll(pins[i]);
	}

	@Test
	public void tenthFrameScoresByTheStandardRules() throws Exception
	{
		// the tenth frame's balls and its standard score, after nine frames of gutter balls
		int[][] tenth = { { 10, 10, 10, 30 }, { 10, 10, 7, 27 }, { 10, 7, 3, 20 }, { 10, 7, 2, 19 }, { 10, 7, 0, 17 },
				{ 7, 3, 5, 15 }, { 7, 2, 9 }, { 7, 0, 7 } };

		// Each row ends with the expected total. For example, 7 and 3 after a strike give 10 + 7 +
		// 3 = 20. Rows with only two balls get no third ball, yet frameIndex must still reach 21.
		for (int t = 0; t < tenth.length; t++)
		{
			newGame();
			for (int i = 0; i < 18; i++)
				roll(0);
			for (int i = 0; i < tenth[t].length - 1; i++)
				roll(tenth[t][i]);
			assertEquals("case " + t, 21, game.frameIndex);
			assertEquals("case " + t, tenth[t][tenth[t].length - 1], game.totalScore);
		}
	}

	@Test
	public void aGameOfStrikesSparesAndOpenFramesGivesTheStandardRunningTotals() throws Exception
	{
		newGame();
		rolls(10, 7, 3, 9, 0, 10, 10, 10, 4, 5, 6, 4, 10, 10, 7, 3);

		int[] running = new int[10];
		for (int f = 0, sum = 0; f < 10; f++)
			running[f] = sum += game.frameScores[f];
		// The first frames: a strike plus 7 and 3 is 20, the spare 7, 3 plus 9 adds 19 for 39, and
		// the open 9, 0 gives 48.
		assertArrayEquals(new int[] { 20, 39, 48, 78, 102, 121, 130, 150, 177, 197 }, running);
		assertEquals(197, game.totalScore);
	}

	@Test
	public void aNewGameAfterAFinishedOneStartsAtFrameOne() throws Exception
	{
		newGame();
		for (int i = 0; i < 20; i++)
			roll(0);
		game.keyPressed(key(Canvas.FIRE));
		shown(menu);
		menu.keyPressed('#');
		assertEquals("a score that beats none of the five goes straight to the menu", 2, menu.screen);

		menu.keyPressed(key(Canvas.FIRE));
		menu.keyPressed(key(Canvas.FIRE));
		step();
		rolls(3, 4);
		assertEquals(7, game.frameScores[0]);
		assertEquals(7, game.totalScore);
	}
}
