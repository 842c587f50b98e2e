import java.util.TimerTask;

// Runs every 60 ms on the MIDlet's timer and drives the screen of the current mode
public final class Ticker extends TimerTask
{
	ToiletBowlin midlet;

	/**
	 * Mode 2 has no case, so a tick in that mode does nothing.
	 */
	int mode;	// 0 menu canvas, 1 gameplay canvas, 3 submit form

	Ticker(ToiletBowlin midlet)
	{
		this.midlet = midlet;
	}

	public final void run()
	{
		switch (mode)
		{
			case 0:
				midlet.menuCanvas.refresh();
				break;

			case 1:
				midlet.gameplayCanvas.tick();
				break;

			case 3:
				midlet.submitForm.tickSubmit();
				break;
		}
	}
}
