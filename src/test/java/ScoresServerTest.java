/*
 * Runs the stub scores server as a separate Java process, points the game at it through the HTTP
 * proxy properties, and checks that a submitted score comes back in the Global Scorecard. A second
 * test holds the proxy port open without answering, to show that the scorecard key returns at
 * once. It then closes the port, so a submission fails.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

public class ScoresServerTest extends Phone
{
	Process server;

	// The game reaches the scores server through the proxy setting, at this port on this machine
	int proxyPort() throws Exception
	{
		// Binding port 0 picks a free port. The socket closes on return, which leaves the port
		// free for the server to take.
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
		endGameAndFillProfile('*', "Ann & Bo");
		menu.keyPressed(key(Canvas.FIRE));
		shown(midlet.submitForm);
		assertEquals(3, midlet.ticker.mode);

		// Up to 300 tries, 100 ms apart, until the server process accepts connections.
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
		await(28);
		// The entry shows the name's spaces as underscores, with rank 1 and score 20.
		assertEquals("1. Ann_&_Bo 20", menu.scoreNames[0]);
		menu.keyPressed(key(Canvas.DOWN));
		assertEquals("one entry does not scroll", 0, menu.scoreScroll);
		menu.paint(Image.createImage(128, 160).getGraphics());
	}

	@Test(timeout = 20000)
	public void theScorecardKeyDoesNotWaitForTheServerAndWithNoServerOkGivesConnectionFailed() throws Exception
	{
		// With a backlog of 1 and no accept, the game's request connects but never gets a reply.
		ServerSocket silent = new ServerSocket(proxyPort(), 1, InetAddress.getByName("127.0.0.1"));
		menu.screen = 14;
		menu.keyPressed('*');
		assertEquals("the key is back while the server is silent", 14, menu.screen);
		silent.close();
		// Once the port is closed, the scores thread gives up and the menu moves to screen 2.
		await(2);

		midlet.ticker.mode = 3;
		midlet.submitForm.showSubmission(20, "Ann");
		command(midlet.submitForm, "OK");
		for (int i = 0; i < 10; i++)
			step();
		assertEquals("Connection Failed\n", ((StringItem) midlet.submitForm.get(0)).getText());
		command(midlet.submitForm, "Try Again");
	}

	// Waits for the scores' own thread to reach this screen
	void await(int screen) throws Exception
	{
		for (int i = 0; i < 300 && menu.screen != screen; i++)
			Thread.sleep(10);
		assertEquals(screen, menu.screen);
	}
}
