import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the real ToiletBowlin in MicroEmulator headless and drives it as its timer and keys do:
// the timer is stopped, and step() runs one of its ticks and waits for the paint.
public abstract class Phone
{
	ToiletBowlin midlet;
	GameCanvas menu;
	BowlingCanvas game;

	@Before
	public void start() throws Exception
	{
		// The system class loader makes the emulator's ToiletBowlin the same class as the test's,
		// so the cast below works.
		Headless.main(new String[] { "--usesystemclassloader", "ToiletBowlin" });
		midlet = (ToiletBowlin) MIDletBridge.getCurrentMIDlet();
		menu = midlet.menuCanvas;
		game = midlet.gameplayCanvas;
		// With the timer stopped, only step() ticks, so each test controls every frame.
		midlet.ticker.cancel();
		shown(menu);
	}

	void step() throws Exception
	{
		midlet.ticker.run();
		// Mode 3 shows a Form, which has no canvas repaint to wait for.
		if (midlet.ticker.mode == 3)
			return;
		Canvas canvas = midlet.ticker.mode == 1 ? (Canvas) game : menu;
		shown(canvas);
		// Returns only after pending paints of the canvas are done.
		canvas.serviceRepaints();
	}

	void shown(Displayable screen) throws Exception
	{
		// Waits at most 300 × 10 ms, which is 3 s.
		for (int i = 0; i < 300 && !screen.isShown(); i++)
			Thread.sleep(10);
		assertTrue(screen + " is shown", screen.isShown());
	}

	// The key code of a game action, such as Canvas.FIRE
	int key(int action)
	{
		// Key codes differ between devices, so the canvas is asked for the code of a game action.
		return menu.getKeyCode(action);
	}

	// Presses the command with this label on the screen
	void command(Displayable screen, String label) throws Exception
	{
		// Displayable declares getCommands without public access, so it is reached by reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(screen))
			if (((Command) c).getLabel().equals(label))
			{
				((CommandListener) screen).commandAction((Command) c, screen);
				return;
			}
		throw new AssertionError("no command " + label);
	}

	// A new game, as Start Game leads to it through the story screen
	void newGame() throws Exception
	{
		// Frame 21 is a finished game, and FIRE leaves it first.
		if (game.frameIndex == 21)
			game.keyPressed(key(Canvas.FIRE));
		menu.screen = 40;
		step();
	}

	// One ball that knocks down this many standing pins, ended by tick() as a throw in play ends
	void roll(int pins)
	{
		if (game.showScoreboard)
			game.keyPressed(key(Canvas.FIRE));
		// pins must not exceed the number of pins still standing, or the loop runs past the array.
		for (int i = 0; pins > 0; i++)
			if (game.pinStates[i] == 0)
			{
				game.pinStates[i] = 1;
				pins--;
			}
		game.fieldVisible = true;
		game.ballY = 55;
		// tick runs at least once and then until the strike timer reaches 0.
		do
			game.tick();
		while (game.strikeTimer > 0);
	}

	// Ends the game and answers "Submit your score" with '*' (Yes) or '#' (No), then fills in the profile
	void endGameAndFillProfile(char answer, String name) throws Exception
	{
		game.keyPressed(key(Canvas.FIRE));
		shown(menu);
		menu.keyPressed(answer);
		// Items 0 and 1 are the name and email fields, in the order ProfileScreen appends them.
		shown(midlet.profile);
		((TextField) midlet.profile.get(0)).setString(name);
		((TextField) midlet.profile.get(1)).setString(name + "@example.org");
		command(midlet.profile, "OK");
		step();
	}
}
