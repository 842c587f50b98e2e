/*
 * Shows the player's name, email, country and score and, once confirmed, sends them in one HTTP
 * request. OK does not send at once: it sets submitTicks to 1, and tickSubmit counts up and sends
 * when the count reaches 10. Success clears the form and returns to the main menu. Failure shows
 * Connection Failed with a Try Again command that starts the same countdown.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class SubmitScoreForm 
extends Form
implements CommandListener
{
	private Command okCommand;
	private Command cancelCommand;
	private Command retryCommand;
	private int score;
	private String playerName;

	/**
	 * 0 means idle; 1 starts the countdown.
	 */
	public  int submitTicks;
	/**
	 * Counts OK or retry presses since the last reset; only the first one starts a countdown, so
	 * repeated presses don't queue extra sends.
	 */
	private int attempts;

	ToiletBowlin midlet;
	
	SubmitScoreForm(ToiletBowlin midlet)
	{
		super("Submit Points");
		this.midlet = midlet;
		
		okCommand = new Command("OK", Command.SCREEN, 1);
		retryCommand = new Command("Try Again", Command.SCREEN, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);

		addCommand(cancelCommand);
		setCommandListener(this);
	}
	
	// Called on every timer tick; the submission starts once the counter reaches 10
	final void tickSubmit() 
	{
		// Counts only once started, so from 1 it takes nine ticks to reach 10; past 10 it keeps
		// climbing, so the send runs once.
		if (submitTicks > 0) 
			submitTicks++;
  
		if (submitTicks == 10) 
			submitScore(); 
	}
  
	private void submitScore() 
	{
		HttpConnection hc = null;

		try 
		{
			// Spaces in the name become underscores before encoding.
			String s = "http://www.gamestudio.example/backend/scoresubmission.asp?game=ToiletBowlin&name=" 
					+ encode(playerName.replace(' ', '_')) + "&score=" + score + "&series=SE1" 
					+ "&email=" + encode(midlet.profile.email) + "&country=" + encode(midlet.profile.country);
      
			hc = (HttpConnection) Connector.open(s);
			hc.getResponseCode();
      
			// Clears the form and both commands, so only Cancel stays for the next showSubmission.
			while (size() > 0) 
				delete(size() - 1);
      
			removeCommand(okCommand);
			removeCommand(retryCommand);

			midlet.menuCanvas.screen = 2;
			midlet.ticker.mode = 0;
			midlet.display.setCurrent(midlet.menuCanvas);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
      
			removeCommand(okCommand);
			addCommand(retryCommand);
      
			while (size() >= 1) 
				delete(size() - 1);
      
			// Setting attempts back to 0 lets the next Try Again start a fresh countdown.
			attempts = 0;
			append("Connection Failed\n");
		}
		finally
		{
			try
			{
				if (hc != null)
					hc.close();
			}
			catch (Exception ex) {}
		}
	}

	// A query value percent-encoded from its UTF-8 bytes
	static String encode(String value) throws java.io.UnsupportedEncodingException
	{
		byte[] bytes = value.getBytes("UTF-8");
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < bytes.length; i++)
		{
			// Masking gives 0 to 255; letters, digits and -_.~ pass through, and every other byte
			// becomes % plus two uppercase hex digits, so a space gives %20 and é gives %C3%A9.
			int b = bytes[i] & 0xff;

			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.~".indexOf(b) >= 0)
				sb.append((char) b);
			else
				sb.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
		}

		return sb.toString();
	}

	public final void commandAction(Command c, Displayable d) 
	{ 
		if (c == cancelCommand) 
		{            
			while (size() > 0) 
				delete(size() - 1);
      
			removeCommand(okCommand);
			removeCommand(retryCommand);

			attempts = 0;
			midlet.menuCanvas.screen = 2;
			midlet.ticker.mode = 0;
			midlet.display.setCurrent(midlet.menuCanvas);

			return;
		} 
	
		if (c == okCommand) 
		{
			attempts++;
      
			if (attempts == 1) 
			{
				submitTicks = 1;
				append("Submiting your score please wait...");
			}
      
			return;
		} 
		else 
		if (c == retryCommand) 
		{
			attempts++;
      
			if (attempts == 1) 
			{
				submitTicks = 1;
        
				// Keeps the first item, the Connection Failed line, and removes any older wait
				// message.
				while (size() > 1) 
					delete(size() - 1);
        
				append("Submiting your score please wait...");
			}
		}
	}
  
	/**
	 * Resets both counters so the next OK can start a new countdown.
	 */
	final void showSubmission(int sc, String name) 
	{
		score = sc;

		submitTicks = 0;
		attempts = 0;

		playerName = name;

		append("Name: " + name + "\nEmail: " + midlet.profile.email + 
			   "\nContry: " + midlet.profile.country +  
			   "\nScore: " + score + "\n");
    
		addCommand(okCommand);
	}
}
