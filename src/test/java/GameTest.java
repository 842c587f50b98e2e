/*
 * Drives the real game through the Phone harness, key by key and tick by tick, and checks the menu
 * screen, highlight and game state that each input leads to. select moves the highlight down from
 * wherever it stands, fires and runs one tick, so tests reset menuIndex before they choose again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest extends Phone
{
	void toMainMenu() throws Exception
	{
		for (int i = 0; i < 20 && menu.screen == 0; i++)
			step();
		assertEquals("the splash leads to the intro", 1, menu.screen);
		menu.keyPressed(key(Canvas.FIRE));
	}

	void select(int index) throws Exception
	{
		for (int i = 0; i < index; i++)
			menu.keyPressed(key(Canvas.DOWN));
		menu.keyPressed(key(Canvas.FIRE));
		step();
	}

	@Test
	public void splashLeadsToIntroAndFireToTheMainMenuWhoseHighlightWraps() throws Exception
	{
		toMainMenu();
		assertEquals(2, menu.screen);
		menu.keyPressed(key(Canvas.UP));
		// UP from the first entry wraps to index 6, so the main menu has seven entries.
		assertEquals(6, menu.menuIndex);
		menu.keyPressed(key(Canvas.DOWN));
		assertEquals(0, menu.menuIndex);
	}

	@Test
	public void eachMenuEntryOpensItsScreenAndLeadsBack() throws Exception
	{
		toMainMenu();
		select(0);
		assertEquals("story", 10, menu.screen);
		menu.keyPressed(key(Canvas.DOWN));
		assertEquals(1, menu.textScroll);
		menu.keyPressed(key(Canvas.UP));
		assertEquals(0, menu.textScroll);

		// Entries 1, 3 and 5 open screens 11, 13 and 15, and FIRE leaves each of them. Entry 4,
		// the scorecard, is left with '#' instead.
		for (int entry = 1; entry <= 5; entry += 2)
		{
			menu.screen = 2;
			menu.menuIndex = 0;
			select(entry);
			assertEquals(10 + entry, menu.screen);
			menu.keyPressed(key(Canvas.FIRE));
			assertEquals(2, menu.screen);
		}

		menu.menuIndex = 0;
		select(4);
		assertEquals("Global Scorecard", 14, menu.screen);
		menu.keyPressed('#');
		assertEquals(2, menu.screen);
	}

	@Test
	public void soundTogglesItsLabel() throws Exception
	{
		toMainMenu();
		select(2);
		assertEquals(2, menu.screen);
		assertEquals("Sound OFF", menu.mainMenuItems[2]);
		assertEquals(1, menu.soundOff);
		menu.menuIndex = 0;
		select(2);
		assertEquals("Sound ON", menu.mainMenuItems[2]);
		assertEquals(0, menu.soundOff);
	}

	@Test
	public void startGameThrowsStrikesPinsThatSlideSidewaysAndScoresTheThrow() throws Exception
	{
		toMainMenu();
		select(0);
		menu.keyPressed(key(Canvas.FIRE));
		step();
		assertEquals(1, midlet.ticker.mode);
		shown(game);

		// Fires at power 10, then again when the aim index reaches 3, then again in phase 3,
		// running ticks until each state is reached.
		while (game.powerLevel < 10)
			step();
		game.keyPressed(key(Canvas.FIRE));
		while (game.aimIndex != 3)
			step();
		game.keyPressed(key(Canvas.FIRE));
		while (game.gamePhase != 3)
			step();
		game.keyPressed(key(Canvas.FIRE));

		boolean slid = false;
		// Watches pin 0 for up to 300 ticks, until the first frame is over. A move counts only
		// while the pin is struck (state above 0) and its x is strictly between 30 and 210.
		for (int i = 0; i < 300 && game.frameIndex == 0; i++)
		{
			int x = game.pinX[0];
			step();
			if (game.pinStates[0] > 0 && x > 30 && x < 210)
				slid |= game.pinX[0] != x;
		}
		assertTrue("the struck head pin moves sideways", slid);
		assertTrue("pins are scored in frame 1", game.scoreMarks[0] > 0);
	}

	@Test
	public void hashPausesAndStarOpensThePauseMenu() throws Exception
	{
		newGame();
		roll(4);
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		shown(game);
		assertEquals("the phone's pause and resume keep the game", 1, game.frameIndex);
		game.keyPressed('#');
		assertTrue(game.paused);
		int power = game.powerLevel;
		step();
		// While paused, a tick leaves powerLevel alone. After the second '#', one tick raises it
		// by one.
		assertEquals(power, game.powerLevel);
		game.keyPressed('#');
		step();
		assertEquals(power + 1, game.powerLevel);

		game.keyPressed('*');
		assertEquals(3, menu.screen);
		select(0);
		for (int i = 0; i < 3 && midlet.ticker.mode == 0; i++)
			step();
		assertEquals("Continue Game", 1, midlet.ticker.mode);
		assertFalse(game.paused);
		assertEquals(1, game.frameIndex);

		game.keyPressed('*');
		select(1);
		assertEquals("New Game tells the story", 10, menu.screen);
		menu.keyPressed(key(Canvas.FIRE));
		step();
		assertEquals(0, game.frameIndex);
		// The game started through the story begins again at frame index 0, with -5 as its first
		// mark.
		assertEquals(-5, game.scoreMarks[0]);

		game.keyPressed('*');
		select(2);
		assertEquals("Main menu", 2, menu.screen);

		menu.screen = 3;
		menu.menuIndex = 0;
		select(3);
		assertEquals("Exit", 16, menu.screen);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		toMainMenu();
		select(6);
		// Exit, at index 6, has worked when the emulator's current MIDlet is no longer this one.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
