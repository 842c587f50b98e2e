/*
 * Checks that the top-five scores survive a save and a reload. It also checks that a better score
 * answered No still goes through the profile and country screens, and that the new list and the
 * profile are stored.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ProfileTest extends Phone
{
	@Test
	public void scoresSavedByOneStoreAreReadBackByANewOne()
	{
		midlet.scoreStore.scores = new int[] { 190, 120, 80, 40, 10 };
		midlet.scoreStore.keyPrefix = "Ann::ann@example.org::Peru::";
		midlet.scoreStore.save();
		assertArrayEquals(new int[] { 190, 120, 80, 40, 10 }, new ScoreStore().scores);
	}

	@Test
	public void noWithABetterScoreLeadsThroughProfileAndCountryToTheMenu() throws Exception
	{
		midlet.scoreStore.scores = new int[] { 50, 30, 10, 0, 0 };
		newGame();
		for (int i = 0; i < 20; i++)
			roll(1);
		endGameAndFillProfile('#', "Ann");
		assertEquals("country screen", 60, menu.screen);

		menu.keyPressed(key(Canvas.RIGHT));
		menu.keyPressed(key(Canvas.DOWN));
		menu.keyPressed(key(Canvas.FIRE));
		assertEquals(2, menu.screen);
		// A new ScoreStore reads the stored record, so the 20 was inserted and saved by the time
		// the menu came back.
		assertArrayEquals(new int[] { 50, 30, 20, 10, 0 }, new ScoreStore().scores);

		ProfileScreen saved = new ProfileScreen(midlet);
		assertEquals("Ann", saved.name);
		assertEquals("Ann@example.org", saved.email);
		assertEquals("Bangladesh", saved.country);
	}
}
