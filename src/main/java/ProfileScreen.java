/*
 * Lets the player edit a name and an email, and on OK puts the finished game's score in the
 * top-five list. The form opens with the values of the "profile" record, and saveProfile writes
 * them back as name, email and country, in that order. OK then hands the display to the menu
 * canvas.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ProfileScreen 
extends Form
implements CommandListener
{
	private Command okCommand;
	private TextField nameField;
	private TextField emailField;

	String name = "";
	String email = "";
	String country = "";
	int score;
	boolean submitFlow;

	ToiletBowlin midlet;

	ProfileScreen(ToiletBowlin midlet)
	{
		super("Profile");
		this.midlet = midlet;

		// The saved profile fills in the form
		try 
		{
			byte[] data = ScoreStore.readRecord("profile");

			if (data != null) 
			{
				// The three reads must follow the write order in saveProfile. If a short record
				// throws, the fields not yet read keep their earlier values.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				name = in.readUTF();
				email = in.readUTF();
				country = in.readUTF();
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}

		nameField = new TextField("Name", name, 32, TextField.ANY);
		emailField = new TextField("Email", email, 64, TextField.EMAILADDR);
		append(nameField);
		append(emailField);

		okCommand = new Command("OK", Command.SCREEN, 1);
		addCommand(okCommand);
		setCommandListener(this);
	}

	final void saveProfile() 
	{
		try 
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(name);
			out.writeUTF(email);
			out.writeUTF(country);

			ScoreStore.writeRecord("profile", bytes.toByteArray());
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	public final void commandAction(Command c, Displayable d) 
	{ 
		if (c != okCommand) 
			return;

		name = nameField.getString();
		email = emailField.getString();
		score = midlet.gameplayCanvas.totalScore;

		// A score that beats one of the five takes its place, and the lowest drops out
		int[] scores = midlet.scoreStore.scores;

		for (int i = 0; i < scores.length; i++) 
		{
			if (score > scores[i]) 
			{
				// Example: with {50, 30, 10, 0, 0} and a score of 20 the loop stops at i = 2. The
				// 10 and the 0 move down one place and the last 0 falls off, giving {50, 30, 20,
				// 10, 0}. A score that ties an entry goes below it.
				System.arraycopy(scores, i, scores, i + 1, scores.length - 1 - i);
				scores[i] = score;
				break;
			}
		}

		// The country screen of the menu canvas comes next
		midlet.menuCanvas.screen = 60;
		midlet.display.setCurrent(midlet.menuCanvas);
	}
}
