/*
 * Builds each shared object once and exposes them as fields, which the canvases and forms reach
 * through the MIDlet. A timer runs the ticker every 60 milliseconds from the first start until the
 * app is destroyed.
 */
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ToiletBowlin extends MIDlet
{
    Display display; 
    Timer scoreTimer;
    Ticker ticker;
    GameCanvas menuCanvas;
    BowlingCanvas gameplayCanvas;
    TextDrawer textRenderer;
    ScoreStore scoreStore; 
    ProfileScreen profile;
    SubmitScoreForm submitForm;
    
    public ToiletBowlin()
    {
    	display = Display.getDisplay(this);
       	
    	scoreTimer = new java.util.Timer();
    	ticker = new Ticker(this);

    	menuCanvas = new GameCanvas(this);
    	menuCanvas.setFullScreenMode(true);

    	gameplayCanvas = new BowlingCanvas(this);
    	gameplayCanvas.setFullScreenMode(true);

    	textRenderer = new TextDrawer();
    	// TextDrawer.init is static and is called once here, before startApp shows any canvas.
    	TextDrawer.init();
         	
    	scoreStore = new ScoreStore();
    	
    	profile = new ProfileScreen(this);    	
    	submitForm = new SubmitScoreForm(this);
    }
    
    public void startApp() 
    {
    	// A resume finds its screen still current and the timer still running
    	if (display.getCurrent() != null)
    		return;

    	// Runs the ticker at once, then with 60 ms between runs.
    	scoreTimer.schedule(ticker, 0, 60);
		display.setCurrent(menuCanvas);			
    }
    
    public void pauseApp() {}    
    public void destroyApp(boolean unconditional) 
    {
    	scoreTimer.cancel();
    }
}
