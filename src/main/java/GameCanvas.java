/*
 * Runs every screen outside gameplay as one state machine keyed by screen. paint draws the current
 * screen and also carries out one-shot transitions, keyPressed moves selections and scroll
 * positions, and selectAction turns a confirm into the next screen number. Main-menu and
 * pause-menu choices become screens by adding the selected index to 10 or 20, so menu order and
 * case numbers must stay in step. The global scorecard is fetched over HTTP on its own thread
 * while inputLocked blocks keys. The country picker saves the profile and the score key before
 * handing over to the submit form.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas	{
	/**
	 * Owning MIDlet; through it this canvas reaches the gameplay canvas, score store, profile,
	 * submit form, ticker and display.
	 */
	ToiletBowlin midlet;

	/**
	 * Current screen id, starting at 0, the loading bar; cases 12, 16, 20 to 23, 30 and 40 act
	 * once and move on instead of drawing a page.
	 */
	int screen;
	/**
	 * Width in pixels of the filled part of the loading bar; grows by 5 on each paint of screen 0.
	 */
	int animProgress;
	int menuIndex;
	/**
	 * 0 while music is on, 1 after the sound item turns it off.
	 */
	int soundOff;
	/**
	 * Index of the first global-score name shown; the arrow keys keep it between 0 and scoreCount
	 * minus 5.
	 */
	int scoreScroll;
	int scoreCount;
	/**
	 * First visible line of aboutText, 0 to 11, since 8 of its 19 lines fit on screen.
	 */
	int textScroll;
	/**
	 * True while fetchScores runs on its own thread; keyPressed drops every key until then.
	 */
	boolean inputLocked;

	Player music;
	/**
	 * Raw reply text from the score fetch; parseScores cuts names off its front as it reads them.
	 */
	private String scoreData;
	String[] scoreNames;

	Image introImage;
	Image menuImage;
	Image logoImage;

	/**
	 * Index 2 is rewritten to Sound ON or Sound OFF when toggled; each position must match the
	 * case reached through menuIndex + 10.
	 */
	String[] mainMenuItems = { "Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard", "About Gamestudio", "Exit" };	
	/**
	 * Positions map to screens 20 to 23 through menuIndex + 20.
	 */
	String[] pauseMenuItems = { "Continue Game", "New Game", "Main menu", "Exit" };	
	String[] globalScoreText = { "Retrieval of", "Global Scorecard", "will depend on", "carrier networks", "and handset", "compatibility" };	
	String[] submitText = { "Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)" };	
	
	String[] didYouKnowText =
	{ 
		"Did you know that", "Fugu is a fatal", "delicacy? Now",
		"experience the", "same heart", "pounding but", "yet deliciously",
		"prepared menu", "of games @ www.", "gamestudio.example.",
		"What r u waiting", "for? Get Hooked!"
	};

	String[] controlsText =
	{ 
		"Simple one key play.", "Press joystick / 5", "to select power,",
		"press it again to", "aim and finally press", "once more to set the",
		"spin on the roll."
	};

	String[] aboutText =
	{ 
		"Most Toilet Bowlers", "flushed with success", "own their personal",
		"Toilet rolls, but for", "those who can stomach", "it, the vast majority", 
		"of the nation's toilets", "come suitably equipped", "for their urgent needs.", 
		"So grab some friends", "and visit the closest", "toilet facility to spill", 
		"your guts in a game.", "Leave the crap behind,", "hit a royal flush and", 
		"be crowned the 'Toilet", "Bowlin' King' with a", "chance to sit on your", "very own Throne."
	};

	//profiling
	String[] alphabet = { "a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z" };
	/**
	 * Letter index, 0 to 25, into both alphabet and countries; moved by left and right.
	 */
	int countryRow;
	/**
	 * Position within countries[countryRow]; reset to 0 whenever the letter changes.
	 */
	int countryColumn;
	/**
	 * One row per letter in the same order as alphabet, each ending with other, so every row has
	 * at least one entry and letters with no listed country still offer a choice.
	 */
	String[][] countries;
	
	
	public GameCanvas(ToiletBowlin m) 
	{ 
		midlet = m;
		loadImages();

		try 
		{
			// If opening or realizing the MIDI player fails, the error is only printed and music
			// stays null; later start and stop calls sit inside empty catches.
			music = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/intro.mid"), "audio/midi");
			music.realize();
		} 
		catch (IOException e) 
		{ 
			// Error in loading MIDI sound 
			System.out.println(e);
      } 
      catch (MediaException e) 
      {
              e.printStackTrace();
      }
      
      countries = new String[][]
	{   
		   {"Algeria" ,"Argentina" ,"Armenia" , "Australia","Austria", "Azerbaijan" , "other"},   //a 
		   {"Bahrain", "Bangladesh", "Belgium", "Bolivia","Bosnia", "Botswana", "Brazil", "Brunei","Bulgaria" , "other"},  //b 
		   { "Cambodia" ,"Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"},   	//c
		   {"Denmark", "other"},  //,d 
		   {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},   //e 
		   {"Finland","France", "other"}, //,f 
		   {"Germany", "Ghana", "Greece", "other"}, //g 
		   { "Hong Kong", "Hungary", "other"},   //h		
		   { "India","Indonesia","Iran" ,  "Ireland", "Israel","Italy", "other"},  //,i 
		   {"Jamaica","Japan" , "Jordan", "other"},   //,j 
		   { "Kazakhstan", "Kenya", "Kuwait", "other"}, //k 
		   { "Latvia", "Lebanon", "Libya", "Lithuania",  "other"},   //l 
		   { "Macao", "Macedonia", "Malaysia", "Mauritius","Mexico", "Morocco", "other" },   //m 
		   { "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other" }, //n
		   {"Oman","other"}, //,o 
		   { "Pakistan", "Paraguay", "Peru", "Philippines","Poland", "Portugal", "other" },   //p 
		   {"Qatar", "other" },  //q
		   {"Romania","Russia", "other"} , //r
		   { "Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa","Spain" , "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"}, //s 
		   {"Taiwan", "Tanzania", "Thailand", "Turkey",  "other"},  //t 
		   { "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other" },   //u 
		   { "Venezuela", "Vietnam", "other"},   	// v
		   {"other"},//,w  
		   {"other"},//,x  
		   { "Yemen", "other"} , //y
		   {"Zambia", "Zimbabwe","other"}	//z
	};
	
   }


	/**
	 * Keeps only the first three images in fields; the other five are created and dropped, and the
	 * first failure returns at once, leaving any later field unset.
	 */
	final void loadImages() 
	{
		try 
		{
			logoImage = Image.createImage("/fuguLogo.png");
			introImage= Image.createImage("/intro.png");
			menuImage=Image.createImage("/menu.png");
			Image.createImage("/green/ball4.png");
			Image.createImage("/red/ball4.png");
			Image.createImage("/black/ball4.png");
			Image.createImage("/blue/ball4.png");
			Image.createImage("/pess.png");
		} 
		catch (Exception e) 
		{
			return; 
		}
   }
         
	/**
	 * Drops the three menu image references before the gameplay canvas takes over the display.
	 */
	private void releaseImages() 
	{
		logoImage = null;
		introImage= null;
		menuImage=null;
	}
   
	/**
	 * Draws each string step pixels below the one before, starting at y.
	 */
	private void drawItems(Graphics g, String[] items, int x, int y, int step) 
	{
		for (int i = 0; i < items.length; i++) 
			TextDrawer.drawText(g, items[i], x, y + i * step, 20, TextDrawer.NORMAL);
	}

	/**
	 * Same layout as drawItems with a fixed x of 64 and 15-pixel rows; only the entry at selection
	 * uses the HIGHLIGHT style.
	 */
	private void drawMenu(Graphics g, String[] items, int selection, int y) 
	{
		for (int i = 0; i < items.length; i++) 
		{
			if (i == selection) 
				TextDrawer.drawText(g, items[i], 64, y + i * 15, 20, TextDrawer.HIGHLIGHT);
			else
				TextDrawer.drawText(g, items[i], 64, y + i * 15, 20, TextDrawer.NORMAL);
		}
	}

   public final void paint(Graphics g)
   {
      int i;
 
      // Cases that only change screen draw nothing, so the new screen shows on the next paint.
      switch (screen)
      {
      case 0: 
              g.setColor(255, 255, 255);
              g.fillRect(0, 0, 128, 160);
 
              // Advances before drawing: after 14 paints the bar reaches 70 pixels, the full red
              // track, and the intro screen follows.
              animProgress += 5;
 
              g.drawImage(logoImage, 64, 84, Graphics.HCENTER | Graphics.VCENTER);
              g.setColor(255, 0, 0);
              g.fillRect(28, 140, 70, 8);
              g.setColor(0, 0, 0);
              g.fillRect(28, 140, animProgress, 8);

              // The test is for equality, so the step of 5 must divide the 70-pixel track exactly.
              if (animProgress == 70)
              {
                 screen = 1;
                 animProgress = 0;
              }

              break;

      case 1:
    	  g.drawImage(introImage,0, 0, 20);
    	  break;

      case 2: 
    	  g.drawImage(menuImage,0, 0, 20);
    	  drawMenu(g, mainMenuItems, menuIndex, 50);
          break;
          
      case 3: 
    	  g.drawImage(menuImage,0, 0, 20);
    	  drawMenu(g, pauseMenuItems, menuIndex, 63);
    	  break;

      case 10:
    	  
    	  // While the gameplay canvas has exitToMenu set, the story page is skipped and screen 30
    	  // resumes play.
    	  if(midlet.gameplayCanvas.exitToMenu)
    	  {
    		  screen = 30;
    		  break;
    	  }
    	  
    	  g.drawImage(menuImage,0, 0, 20);

    	  // Shows 8 of the 19 story lines from textScroll; at textScroll 11 the last one shown is
    	  // index 18.
    	  for (i=0;i<8;i++)
    		  TextDrawer.drawText(g, aboutText[i+textScroll], 64, 50 + (i*12), 20, TextDrawer.NORMAL);
          
          // The markers show where more text lies: the first when earlier lines are hidden, the
          // second when later ones are.
          if (textScroll > 0)
        	  TextDrawer.drawText(g, "}", 64, 151, 20, TextDrawer.NORMAL);
         
          if (textScroll < 11)
            TextDrawer.drawText(g, "{", 64, 145, 20, TextDrawer.NORMAL);
 
          break;

      case 11:
    	  
    	  g.drawImage(menuImage,0, 0, 20);
    	  drawItems(g, controlsText, 64, 50, 11);
    	  break;

      case 12: 
    	  
    	  // From on, stops the player and relabels the item; otherwise restarts it. Both paths go
    	  // back to the main menu and repaint, since this case draws nothing.
    	  if(soundOff == 0)
    	  { 
    		 try { music.stop(); }  catch(Exception ex) { }
    	     soundOff = 1;
    	     mainMenuItems[2] = "Sound OFF";
    		 screen = 2;
            
    		 repaint();
    		 break;
    	  }
  
          try { music.start(); } catch(Exception ex) { }
         soundOff = 0;
         mainMenuItems[2] = "Sound ON";
 		 screen = 2; 

   	     repaint();
         break;

      case 13: 
    	  
    	  g.drawImage(menuImage,0, 0, 20);

    	  // Row 0 is the heading; rows 1 to 5 show scoreStore.scores[0] to [4], each with a red
    	  // rule 12 pixels below its text.
    	  String[] topScoreHeadings = { "Top5", "1", "2", "3", "4", "5" };
    	  String[] topScores = { "Score", midlet.scoreStore.scores[0] + "",  midlet.scoreStore.scores[1] + "", 
    			  midlet.scoreStore.scores[2] + "", midlet.scoreStore.scores[3] + "", midlet.scoreStore.scores[4] + "" };

    	  for (i=0;i<topScoreHeadings.length;i++)
    	  {
    		  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    		  g.setColor(255, 255, 255);

    		  g.drawString(topScoreHeadings[i], 40, 60 + (i*15), Graphics.HCENTER|Graphics.TOP);
    		  g.drawString(topScores[i], 90, 60 + (i*15), Graphics.HCENTER|Graphics.TOP);
    		  g.setColor(255, 0, 0);
    		  g.drawLine(15, 72 + (i*15), 113, 72 + (i*15));
    	  }
    	
    	  break;

      case 14: 
    	  g.drawImage(menuImage,0, 0, 20);
    	  drawItems(g, globalScoreText, 64, 50, 11);
    	  TextDrawer.drawText(g, "(#)Back", 100, 140, 20, TextDrawer.NORMAL);
    	  TextDrawer.drawText(g, "Continue(*)", 30, 140, 20, TextDrawer.NORMAL);
    	  break;

      case 15: 

    	  g.drawImage(menuImage,0, 0, 20);
    	  drawItems(g, didYouKnowText, 64, 45, 9);
    	  break;

      case 16: 
    	  // destroyApp cancels the shared timer before the MIDlet reports it has finished.
    	  midlet.destroyApp(false);
    	  midlet.notifyDestroyed();
    	  break;

      case 20: 
    	  // Continue passes through the story screen, which forwards to 30 while exitToMenu is
    	  // still set.
    	  screen = 10;
    	  break;

      case 21: 
    	  // New game clears exitToMenu so the story screen is really shown; its confirm then leads
    	  // to screen 40.
    	  midlet.gameplayCanvas.exitToMenu = false;
    	  screen = 10;
    	  break;

      case 22:
    	  // Returning to the main menu puts the selection back on its first item.
    	  menuIndex = 0;
    	  screen = 2;
      	  break;

      case 23: 
    	  screen = 16;
    	  break;

      case 28: 
    	  g.drawImage(menuImage,0, 0, 20);
           TextDrawer.drawText(g, "GLOBAL SCORECARD", 64, 50, 20, TextDrawer.NORMAL);
 
           // Five rules are always drawn, but names fill only rows that exist, so a list of 3
           // leaves the last two rows empty.
           for (i=0;i<5;i++)
           { 
              g.setColor(255, 0, 0);
              g.drawLine(15, 82 + (i*15), 113, 82 + (i*15));
               
              if (i + scoreScroll < scoreCount)
                 TextDrawer.drawText(g, scoreNames[i+scoreScroll], 64, 70 + (i*15), 20, TextDrawer.NORMAL);
           }
 
           if (scoreScroll > 0)
        	   TextDrawer.drawText(g, "}", 64, 151, 20, TextDrawer.NORMAL);
            
           // With fewer than five names, scoreCount - 5 is negative, so the down marker never
           // appears.
           if (scoreScroll < scoreCount - 5)
        	   TextDrawer.drawText(g, "{", 64, 145, 20, TextDrawer.NORMAL);

           break;

      case 29: 
    	  g.drawImage(menuImage,0, 0, 20);
    	  drawItems(g, submitText, 64, 50, 12);
    	  TextDrawer.drawText(g, "(#)No", 100, 140, 20, TextDrawer.NORMAL);
    	  TextDrawer.drawText(g, "Yes(*)", 30, 140, 20, TextDrawer.NORMAL);
    	  break;

      case 30: 
		  // Resume: swaps the menu images for the gameplay ones, clears both pause flags, sets
		  // ticker mode 1 and shows the gameplay canvas.
		  releaseImages();
		  midlet.gameplayCanvas.loadImages();
		  midlet.gameplayCanvas.exitToMenu = false;
		  midlet.gameplayCanvas.paused = false;

		  midlet.ticker.mode = 1;
		  midlet.display.setCurrent(midlet.gameplayCanvas);  
          break;

      case 40: 
    	  
    	  // New game: stops the music, then resets the gameplay canvas with ten frameScores of -1
    	  // and twenty-one scoreMarks of -5.
    	  try { music.stop(); }  catch(Exception ex) { }
		  
    	  releaseImages();

     	  midlet.gameplayCanvas.loadImages();
    	  midlet.gameplayCanvas.resetGame();
    	  midlet.gameplayCanvas.frameIndex = 0;
    	  midlet.gameplayCanvas.totalScore = 0;
    	  midlet.gameplayCanvas.frameScores = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
    	  midlet.gameplayCanvas.scoreMarks = new int[] { -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5 };

    	  midlet.ticker.mode = 1;
    	  midlet.gameplayCanvas.paused = false;
    	  midlet.gameplayCanvas.exitToMenu = false;
    	  midlet.display.setCurrent(midlet.gameplayCanvas);

    	  break;

      case 60:
    	  g.setColor(255, 255, 255);
    	  g.fillRect(0, 0, 128, 160);
    	  TextDrawer.drawText(g, "your country", 64, 5, 20, 0, TextDrawer.MUTED);
    	  TextDrawer.drawText(g, "{", 5, 17, 20, 0, TextDrawer.MUTED);
    	  TextDrawer.drawText(g, "}", 124, 17, 20, 0, TextDrawer.MUTED);
    		    			
    		// Eleven letters fit on the strip; past that it scrolls so the selected letter stays last
    		for(i=0;i<11;i++)
    		{
    			// For example, countryRow 15 shows alphabet[5] to [15], f to p, with p highlighted
    			// in the last slot; rows 0 to 10 show a to k without moving.
    			if(countryRow < 11)
    			{
    				if(i == countryRow)
    					TextDrawer.drawText(g, alphabet[i], 13 + (i*10), 17, 20, 0, TextDrawer.SELECTED);
        			else
        				TextDrawer.drawText(g, alphabet[i], 13 + (i*10), 17, 20, 0, TextDrawer.MUTED);
    			}
    			else
    			{
    				if(i == 10)
    				{
    					TextDrawer.drawText(g, alphabet[i+(countryRow-10)], 13 + (i*10), 17, 20, 0, TextDrawer.SELECTED);
    				}
    				else
    				{
					TextDrawer.drawText(g, alphabet[i+(countryRow-10)], 13 + (i*10), 17, 20, 0, TextDrawer.MUTED);
    				}
    			}
    	    }
    		
    		// Rows of up to five countries are listed whole; longer rows use a five-line window.
    		if(countries[countryRow].length <= 5)
    		{
    			for(i=0;i<countries[countryRow].length;i++)
    			{
    				if(i == countryColumn)
    					TextDrawer.drawText(g, countries[countryRow][i], 64, 37 + (i*10), 20, 0, TextDrawer.SELECTED);
        			else
        				TextDrawer.drawText(g, countries[countryRow][i], 64, 37 + (i*10), 20, 0, TextDrawer.MUTED);
    			}
    		}
    		else
    		{
    			for(i=0;i<5;i++)
    			{
    				// The window stays at the top until the selection passes index 4, then slides
    				// so the selection is the fifth line; in the s row of 12 entries,
    				// countryColumn 7 shows entries 3 to 7.
    				if(countryColumn < 5)
    				{
		  				if(i == countryColumn)
		  					TextDrawer.drawText(g, countries[countryRow][i], 64, 37 + (i*10), 20, 0, TextDrawer.SELECTED);
		        		else
		        			TextDrawer.drawText(g, countries[countryRow][i], 64, 37 + (i*10), 20, 0, TextDrawer.MUTED);
		  			}
		  			else
		  			{
		  				if(i == 4)
		  					TextDrawer.drawText(g, countries[countryRow][i+(countryColumn-4)], 64, 37 + (i*10), 20, 0, TextDrawer.SELECTED);
		        		else
		        			TextDrawer.drawText(g, countries[countryRow][i+(countryColumn-4)], 64, 37 + (i*10), 20, 0, TextDrawer.MUTED);
		  			}
    			}
    		}
    		
    		break;
      }
   }

   /**
    * Moves a selection or scroll position, or passes a confirm on to selectAction; any exception
    * raised while handling the key is swallowed by the outer catch.
    */
   public final void keyPressed(int key)
   {
      int action;
 
 		try {
      // While the fetch thread runs, every key is ignored.
      if (inputLocked)
         return;
 
      action = getGameAction(key);
 
      switch (action)
      {
      case Canvas.UP:
      case '2':
      {
                                          
        // Up wraps from the first menu item to the last; on the scorecard and story screens it
        // moves back one line and stops at 0, while the country list wraps to its end.
        if (screen == 2)
           menuIndex = (menuIndex <= 0) ? menuIndex + (mainMenuItems.length - 1) : menuIndex - 1;
        else 
        if (screen == 3)
           menuIndex = (menuIndex <= 0) ? menuIndex + (pauseMenuItems.length - 1) : menuIndex - 1;
        else 
        if (screen == 28) 
        {
           if (scoreScroll > 0)
              scoreScroll -= 1;
           else
              return;
        } 
        else 
        if (screen == 10)
           if (textScroll > 0)
              textScroll -= 1;
           else
              return;
        else if (screen == 60)
        	countryColumn = (countryColumn <= 0)?countryColumn + (countries[countryRow].length - 1) : countryColumn - 1;
        else
          return;
      }
      break;
 
      case Canvas.LEFT:
      case '4':
      {
    	  if(screen == 60)
    	  {
    		  // Left and right wrap across all 26 letters; the column resets because rows differ
    		  // in length, and an old column could lie past the end of the new row.
    		  countryRow = (countryRow <= 0)? countryRow + 25 : countryRow - 1;
    		  countryColumn = 0;
    	  }
    	  else
    	  return;
      }
      break;
 
      case Canvas.RIGHT:
      case '6':
    	  if(screen == 60)
    	  {
    		  countryRow = (countryRow >= 25)? 0 : countryRow+1;
    		  countryColumn = 0;
    	  }
    	  else
    	  return;
         break;     
 
      case Canvas.DOWN:
      case '8':
      {

    	  // Down mirrors up: menus wrap to the first item, the scorecard stops at scoreCount - 5,
    	  // the story at 11, and the country list wraps to 0.
    	  if (screen == 2)
           menuIndex = (menuIndex >= mainMenuItems.length - 1) ? 0 : menuIndex + 1;
        else 
        if (screen == 3)
           menuIndex = (menuIndex >= pauseMenuItems.length - 1) ? 0 : menuIndex + 1;
        else 
        if (screen == 28) 
        {
           if (scoreScroll < scoreCount - 5)
              scoreScroll += 1;
           else
              return;
        } 
        else 
        if (screen == 10) 
            if (textScroll < 11)
               textScroll += 1;
            else
               return;
         else if(screen == 60)
         {
        	 countryColumn = (countryColumn >= countries[countryRow].length - 1)?  0: countryColumn + 1;	 
         }
         else
         return;
      }
      break;
 
      case Canvas.FIRE:
      case '5':
         selectAction();
         break;
 
      default:
      {
  
    	  // Keys with no game action: code -6 or * accepts and -7 or # goes back, matching the (*)
    	  // and (#) labels on these screens; on screen 14, accept starts the fetch.
    	  if ((key == -6 && screen == 14) || (key == '*' && screen == 14))
          {
             // The scores come on their own thread; keys wait for them
             inputLocked = true;
             new Thread()
             {
                public void run()
                {
                   fetchScores();
                   inputLocked = false;
                }
             }.start();
          }
          else 
          if ((key == -7 && screen == 14) || (key == '#' && screen == 14))
          {
             screen = 2;
          }
          else 
          if ((key == -6 && screen == 29) || (key == '*' && screen == 29))
          {
        	 // Yes opens the profile screen with submitFlow set, which case 60 of selectAction
        	 // later reads to go on to the submit form.
        	 midlet.profile.submitFlow = true;
        	 midlet.display.setCurrent(midlet.profile);
          }
          else 
          if ((key == -7 && screen == 29) || (key == '#' && screen == 29))
          {
        	  // No: if the total is not above any of the five stored scores, it goes straight back
        	  // to the menu; otherwise the profile screen still opens, with submitFlow cleared.
        	  if(midlet.scoreStore.scores[0] >= midlet.gameplayCanvas.totalScore && 
        	     midlet.scoreStore.scores[1] >= midlet.gameplayCanvas.totalScore &&
        	     midlet.scoreStore.scores[2] >=  midlet.gameplayCanvas.totalScore &&
        	     midlet.scoreStore.scores[3] >=  midlet.gameplayCanvas.totalScore &&
        	     midlet.scoreStore.scores[4] >=  midlet.gameplayCanvas.totalScore)
        	     screen = 2;
        	  else
        	  {
        		  midlet.profile.submitFlow = false;
        		  midlet.display.setCurrent(midlet.profile);
        	  }
           }
          else 
          if ((key == -6) || (key == '*'))
          {
             // On any other screen the accept key acts like fire.
             selectAction();
             return;
          }
          else
            return;

      }
      break;
      }
		} catch(Exception ex) {}
   }

   /**
    * Requests the global list using the encoded profile name and email, gathers the reply as text
    * and hands it to parseScores; any failure returns to the main menu.
    */
   private void fetchScores()    
   {
      HttpConnection c = null;
      InputStream is = null;

      try
      {
         String url = "http://www.gamestudio.example/backend/globalhighscore1.asp?game=ToiletBowlin&name=" 
         + SubmitScoreForm.encode(midlet.profile.name) + "&email=" + SubmitScoreForm.encode(midlet.profile.email);
         // Emptied before reading so text from an earlier reply is never mixed into this one.
         scoreData = "";
 
         c = (HttpConnection)Connector.open(url);
         is = c.openInputStream();
         // A known length is read in chunks of at most 512 bytes until it is used up, so 1300
         // bytes needs at least three reads: 512, 512 and 276. An unknown length, reported as -1,
         // is read one byte at a time to the end of the stream.
         int len = (int) c.getLength();
         c.getResponseCode();
 
         int i;

         if (len > 0)
         {
            byte[] data = new byte[Math.min(len, 512)];
            int remaining = len;
            int n;

            while (remaining > 0 && (n = is.read(data, 0, Math.min(remaining, data.length))) != -1)
            {
               for (i=0;i<n;i++)
                  scoreData += (char)data[i];
               remaining -= n;
            }
         } 
         else 
         {
            int ch;
            while ((ch = is.read()) != -1)
               scoreData += (char)ch;
         }
 
         parseScores();
      } 
      catch (Exception e)
      {
         screen = 2;
         e.printStackTrace();
      }
      finally
      {
         // Closing in finally also runs after a failed read or parse.
         try
         {
            if (is != null)
               is.close();
            if (c != null)
               c.close();
         }
         catch (Exception e) {}
      }
   }
   
	// The reply lists names separated by "~~" and ends with '{' followed by the entry count
	private void parseScores() 
	{
		try 
		{
			// The count is everything after the first '{'. A reply with no '{' turns the whole
			// text into the number, which fails to parse and returns to the menu.
			int index = scoreData.indexOf('{');
			String s = scoreData.substring(index + 1, scoreData.length());
			scoreCount = Integer.parseInt(s);
			if (scoreCount < 0 || scoreCount > scoreData.length())
				throw new IllegalArgumentException(s);
			scoreNames = new String[scoreCount];

			int sc = 0;

			// Each pass cuts one name off the front. For ann~~bob~~{2 the count is 2, then ann and
			// bob are stored, and the second one switches to screen 28 with this canvas made
			// current.
			while (scoreData.indexOf("~~") != -1) 
			{
				scoreNames[sc] = scoreData.substring(0, scoreData.indexOf("~~"));
				scoreData = scoreData.substring(scoreData.indexOf("~~") + 2);
	         
				if (sc < scoreCount) 
				{
					sc++;
					
					if (sc == scoreCount) 
					{
						screen = 28;
						midlet.display.setCurrent(midlet.menuCanvas);
					}
	            }
	         }
		} 
		catch (Exception e) 
		{
			screen = 2;
			e.printStackTrace();
		}
	}

    
	/**
	 * Turns a confirm into the next screen: from the menus by index offset, and from the info
	 * screens back to the main menu; any other screen ignores it.
	 */
	private void selectAction()
	{
		switch (screen)
		{
			case 1:
			{
				screen = 2;
				break;
			}
		  
			case 2:
			{
		    	screen = menuIndex + 10;
		    	break;
			}
		  
			case 3:
				screen = menuIndex + 20;
			break;
		  
			case 10:
			{
		    	// Confirming the story starts a new game through screen 40; textScroll resets so
		    	// the story opens at its top next time.
		    	screen = 40;
		    	textScroll = 0;
		    	break;
			}
		  
			case 11:
			{
		    	screen = 2;
		    	break;
			}
		  
			case 13:
			{
		    	screen = 2;
		    	break;
			}
		  
			case 15:
			{
		    	screen = 2;
		    	break;
			}
		  
			case 28:
			{
		    	screen = 2;
		    	break;
			}
	    
			case 60:
			{
				// Stores the chosen country, saves the profile, then saves scores under a key
				// prefix built from the profile as name::email::country::.
				midlet.profile.country = countries[countryRow][countryColumn];

				midlet.profile.saveProfile();
		    	
				midlet.scoreStore.keyPrefix = midlet.profile.name + "::" + midlet.profile.email + "::" + midlet.profile.country +"::";
		    	midlet.scoreStore.save();
		    	
		    	// In the submit flow, ticker mode becomes 3 and the submit form shows the profile
		    	// score; otherwise the menu returns.
		    	if(midlet.profile.submitFlow)
		    	{ 
		    		midlet.ticker.mode = 3;
		    		midlet.submitForm.showSubmission(midlet.profile.score, midlet.profile.name);
			    	midlet.display.setCurrent(midlet.submitForm);
		    	}
		    	else
		    		screen = 2;
		    	break;
		    }
		}
	 }
	 
   /**
    * Requests a repaint; the transition cases in paint only run when a repaint happens.
    */
   public final void refresh()
   {
      repaint();
   }
}
