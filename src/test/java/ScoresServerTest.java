import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

public class ScoresServerTest extends Phone
{
	Process server;

	// The game reaches the scores server through the proxy setting, at this port on this machine
	int proxyPort() throws Exception
	{
		try (ServerSocket free = new ServerSocket(0))
		{
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + free.getLocalPort());
			return free.getLocalPort();
		}
	}

	@After
	public void stopServer()
	{
		if (server != null)
			server.destroy();
	}

	@Test
	public void aSubmittedScoreComesBackInTheGlobalScorecard() throws Exception
	{
		int port = proxyPort();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/ScoresServer.java", "" + port).inheritIO().start();

		newGame();
		for (int i = 0; i < 20; i++)
			roll(1);
		endGameAndFillProfile('*', "Ann");
		menu.keyPressed(key(Canvas.FIRE));
		shown(midlet.submitForm);
		assertEquals(3, midlet.ticker.mode);

		for (int i = 0; i < 300; i++)
			try (Socket up = new Socket("127.0.0.1", port))
			{
				break;
			}
			catch (Exception notYet)
			{
				Thread.sleep(100);
			}
		command(midlet.submitForm, "OK");
		for (int i = 0; i < 10; i++)
			step();
		assertEquals("submitted, back to the menu", 2, menu.screen);

		menu.screen = 14;
		menu.keyPressed('*');
		assertEquals(28, menu.screen);
		assertEquals("1. Ann 20", menu.scoreNames[0]);
		assertEquals("2.", menu.scoreNames[1]);
	}

	@Test
	public void withNoServerOkGivesConnectionFailedAndTryAgainAndTheScorecardGoesBack() throws Exception
	{
		proxyPort();
		midlet.ticker.mode = 3;
		midlet.submitForm.showResult(20, "Ann");
		command(midlet.submitForm, "OK");
		for (int i = 0; i < 10; i++)
			step();
		assertEquals("Connection Failed\n", ((StringItem) midlet.submitForm.get(0)).getText());
		command(midlet.submitForm, "Try Again");

		menu.screen = 14;
		menu.keyPressed('*');
		assertEquals(2, menu.screen);
	}
}
