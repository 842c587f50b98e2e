import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Canvas subclass whose fields carry the whole game: tick and keyPressed change them and paint
 * reads them, except that drawPaperRoll, called from paint, also moves the ball into the field
 * view.
 */
public final class BowlingCanvas extends Canvas
{
    /**
     * Image fields stay null until loadImages fills them and go back to null in releaseImages;
     * paint draws them without null checks, so loadImages has to run before this canvas is
     * painted.
     */
    Image bgImage;
    Image powerBarImage;
    Image arrow1Image;
    Image arrow2Image;
    Image arrow3Image;
    Image arrow4Image;
    Image arrow5Image;
    Image arrow6Image;
    Image arrow7Image;
    Image spinBarImage;
    Image spinLineImage;
    Image spinImage;
    /**
     * bot0Image to bot8Image are picked by drawBot from a pin's state, so state 0 draws the
     * standing sprite and each moving state 1 to 8 its own sprite.
     */
    Image bot0Image;
    Image bot1Image;
    Image bot2Image;
    Image bot3Image;
    Image bot4Image;
    Image bot5Image;
    Image bot6Image;
    Image bot7Image;
    Image bot8Image;
    /**
     * roll2Image to roll6Image draw the roll in five y bands in drawPaperRoll; roll4Image is also
     * the ball sprite in the field view.
     */
    Image roll2Image;
    Image roll3Image;
    Image roll4Image;
    Image roll5Image;
    Image roll6Image;
    /**
     * bottle1Image to bottle4Image draw the standing rack in the frame view, one image per row
     * from the front pin to the back row.
     */
    Image bottle1Image;
    Image bottle2Image;
    Image bottle3Image;
    Image bottle4Image;
    Image topBgImage;
    Image scoreBgImage;
    /**
     * missedImage, spareImage and strikeImage are the banner labels uncovered from the right while
     * strikeTimer runs.
     */
    Image missedImage;
    Image spareImage;
    Image strikeImage;
    Image topBg2Image;
    /**
     * paper2Image to paper6Image mark the roll's trail in the frame view, chosen by the same y
     * bands as the roll sprites.
     */
    Image paper2Image;
    Image paper3Image;
    Image paper4Image;
    Image paper5Image;
    Image paper6Image;
    Image rollBottomImage;
    /**
     * The man, eyes and lip images alternate on manAnimFrame and eyeAnimFrame to animate the frame
     * view.
     */
    Image man1Image;
    Image man0Image;
    Image eyes0Image;
    Image eyes1Image;
    Image lip0Image;
    Image lip1Image;
    /**
     * strike0Image to strike4Image play in sequence, five ticks each, during the first 25 ticks of
     * a strike banner.
     */
    Image strike0Image;
    Image strike1Image;
    Image strike2Image;
    Image strike3Image;
    Image strike4Image;
    Image broomImage;
    /**
     * True while the close-up lane with the pins is shown; paint tests it before showScoreboard,
     * so the scoreboard only appears after the banner ends and tick clears this flag.
     */
    boolean fieldVisible;
    /**
     * Set when a frame's result is final; once the banner has ended tick only repaints, and FIRE
     * either racks new pins or, when frameIndex has reached 21, returns to the menu.
     */
    boolean showScoreboard;
    /**
     * 0 means no banner; any positive value is a tick count that tick advances until it hits 76,
     * so a banner lasts 75 ticks before the next ball or the scoreboard.
     */
    int strikeTimer;
    int markType;        // 0=normal, 1=strike, 2=spare
    /**
     * The scroll pairs each move 4 per tick in the frame view and jump when their position counter
     * reaches 408 or 816; resetRound restores their start values.
     */
    int scrollLeft;
    int scrollRight;
    int scrollLeftPos;
    int scrollRightPos;
    /**
     * Counts ticks between aim steps, so aimIndex moves one step every second tick.
     */
    int aimSubTick;
    /**
     * Sum of every frame score resolved so far; pending codes in frameScores add nothing until
     * they turn into real scores.
     */
    int totalScore;
    /**
     * Starts at 0, then oscillates between 1 and 10 in phase 0; it scales the roll speed as
     * (powerLevel + 2) * 300 per tick, the field speed as (powerLevel + 2) * 800 and the speeds of
     * pins in the field.
     */
    int powerLevel;
    int gamePhase;       // 0=power, 1=aim, 2=wait, 3=spin, 4=roll
    /**
     * 0 raises powerLevel each tick and 1 lowers it; the direction flips at 10 and at 1.
     */
    int powerDir;
    /**
     * Aim arrow index 0 to 6; each step adds 500 thousandths of a pixel of sideways drift per
     * tick, from -1500 at 0 through 0 at 3 to +1500 at 6.
     */
    int aimIndex;
    /**
     * 0 moves aimIndex up and 1 down; it flips at 6 and at 0.
     */
    int aimDir;
    int phaseTimer;      // counts frames in phase 2
    /**
     * Spin marker x, swept in steps of 4 between 6 and 86; the drift uses spinPos - 46, so 46 adds
     * no curve and the ends add -1600 or +1600 thousandths of a pixel per tick.
     */
    int spinPos;
    /**
     * 0 moves spinPos right and 1 left.
     */
    int spinDir;
    /**
     * Whole-pixel ball position used for drawing and collision tests; after each move it is
     * recomputed from the fixed fields by dividing by 1000.
     */
    int ballX;
    int ballY;
    /**
     * Ball position in thousandths of a pixel, so small drifts such as 100 per tick still add up;
     * Java division truncates toward zero, so -1500 gives a ballX of -1.
     */
    int ballXFixed;
    int ballYFixed;
    int ballState;       // 0=in lane, 1 and 2=off the lane on either side
    /**
     * While true, tick changes nothing and paint draws only the pause box.
     */
    boolean paused;
    /**
     * Set when the player leaves the game for the menu with the soft key.
     */
    boolean exitToMenu;
    /**
     * Index into scoreMarks of the ball being thrown: frame n of 1 to 9 uses slots 2n - 2 and 2n -
     * 1, the tenth frame slots 18 to 20, and 21 means the game is over. A strike skips its frame's
     * second slot.
     */
    int frameIndex;
    /**
     * Counts 0 to 15 in the frame view; below 8 paint draws man1Image, otherwise man0Image.
     */
    int manAnimFrame;
    /**
     * Counts 0 to 19 and picks the eyes and lip pair in bands of 8, 8 and 4 ticks.
     */
    int eyeAnimFrame;
    /**
     * When true, tick skips every update but still repaints.
     */
    boolean updateLocked;
    /**
     * Count for one ball only; 10 on a first ball is a strike.
     */
    int pinsDownCount;
    /**
     * Digit sprites 0 to 9, indexed by digit value in drawNumber and in the total score display.
     */
    Image[] digitImages = new Image[10];
    /**
     * Per pin: 0 standing, 1 to 8 moving after a hit (the value also picks its sprite and its
     * chain-hit box), -1 knocked down by an earlier ball of this rack and no longer drawn or hit.
     * Index 0 is the front pin, 1 and 2 the second row, 3 to 5 the third and 6 to 9 the back row.
     */
    int[] pinStates = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * resetGame swaps in new arrays with a different layout, so these starting values only last
     * until it first runs.
     */
    int[] pinX = {120, 100, 140, 80, 120, 160, 60, 100, 140, 180};
    int[] pinY = {230, 195, 195, 160, 160, 160, 125, 125, 125, 125};
    /**
     * Per-pin velocity in thousandths of a pixel per tick; x is multiplied by powerLevel + 2 when
     * applied and y is subtracted as is, so moving pins travel up the screen.
     */
    int[] pinVelX = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] pinVelY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Fixed-point pin positions, 1000 times pinX and pinY; the whole-pixel arrays are derived from
     * these after each move.
     */
    int[] pinPosX = {120000, 100000, 140000, 80000, 120000, 160000, 60000, 100000, 140000, 180000};
    int[] pinPosY = {230000, 195000, 195000, 160000, 160000, 160000, 125000, 125000, 125000, 125000};
    /**
     * Per-frame score, or a code: -1 not played, -10 strike waiting for two balls, -20 strike that
     * has one strike bonus and waits for one more ball, -11 spare waiting for one ball. The
     * scoreboard shows a running sum only at frames whose entry is 0 or more.
     */
    int[] frameScores = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Per-ball marks in 21 slots: a pin count, -1 for X in a strike's second slot, -2 for a spare,
     * -3 for a zero second ball shown as '-', and -5 for not thrown yet, which the scoreboard
     * leaves blank.
     */
    int[] scoreMarks = {-5, -5, -5, -5, -5, -5, -5, -5, -5, -5,
                        -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5};

    /**
     * Trail points are stored as decimal Strings, paired by index with trailY, and paint parses
     * them back to ints.
     */
    Vector trailX;
    Vector trailY;
    /**
     * Supplies the random state and velocities a standing pin gets when a moving pin hits it.
     */
    Random random;
    /**
     * Gives access to the menu canvas, its sound setting, the ticker and the display used when
     * leaving the game.
     */
    ToiletBowlin midlet;
    Player bottleHitSound;   // sound 0
    Player missedSound;      // sound 1
    Player rollSound;        // sound 2
    Player strikeSound;      // sound 3

    /**
     * Creates the trail vectors and the random source, then loads four MIDI players from resources
     * and realizes each one.
     */
    public BowlingCanvas(ToiletBowlin midlet)
    {
        trailX = new Vector();
        trailY = new Vector();
        random = new Random();
        this.midlet = midlet;
        // One try covers all four players, so a failure leaves that player and every later one
        // null; playSound swallows the exceptions that follow.
        try
        {
            bottleHitSound = Manager.createPlayer(getClass().getResourceAsStream("/sound/bottle_hit.mid"), "audio/midi");
            bottleHitSound.realize();
            missedSound = Manager.createPlayer(getClass().getResourceAsStream("/sound/missed.mid"), "audio/midi");
            missedSound.realize();
            rollSound = Manager.createPlayer(getClass().getResourceAsStream("/sound/roll.mid"), "audio/midi");
            rollSound.realize();
            strikeSound = Manager.createPlayer(getClass().getResourceAsStream("/sound/strike.mid"), "audio/midi");
            strikeSound.realize();
        }
        catch(IOException e)
        {
            System.out.println(e);
        }
        catch(MediaException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Plays sound 0 to 3 after stopping the other three players, or stops all four for 4; any
     * other number does nothing.
     */
    private void playSound(int sound)
    {
        try
        {
            // Any nonzero soundOff in the menu canvas mutes the game.
            if(midlet.menuCanvas.soundOff != 0) return;
            // Exceptions from stopping or starting a player, including a null player left by a
            // failed load, are ignored, so sound failures never interrupt the game.
            switch(sound)
            {
            case 0: // bottle_hit
                // Stopping the other players first keeps only one game sound playing at a time.
                missedSound.stop();
                rollSound.stop();
                strikeSound.stop();
                bottleHitSound.start();
                break;

            case 1: // missed
                bottleHitSound.stop();
                rollSound.stop();
                strikeSound.stop();
                missedSound.start();
                break;

            case 2: // roll
                bottleHitSound.stop();
                missedSound.stop();
                strikeSound.stop();
                rollSound.start();
                break;

            case 3: // strike
                bottleHitSound.stop();
                missedSound.stop();
                rollSound.stop();
                strikeSound.start();
                break;

            case 4: // stop all
                bottleHitSound.stop();
                missedSound.stop();
                rollSound.stop();
                strikeSound.stop();
                break;
            }
        }
        catch(Exception e) { }
    }

    /**
     * Racks a fresh set of pins and starts a new ball; frameIndex, scoreMarks, frameScores and
     * totalScore are left alone, so when keyPressed calls it from the scoreboard the score carries
     * on.
     */
    public final void resetGame()
    {
        // resetRound also hides the field view, and clearing showScoreboard after it brings the
        // screen back to the frame view.
        resetRound();
        showScoreboard = false;
        // All ten pins stand again, including those marked -1 by the previous frame.
        pinStates = new int[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        // Rack layout in whole pixels: the front pin at x 58, pins 20 pixels apart within a row
        // and rows 18 pixels apart, up to the back row at y 72.
        pinX = new int[] {
            58, 48, 68, 38, 58, 78, 28, 48, 68, 88
        };
        pinY = new int[] {
            126, 108, 108, 90, 90, 90, 72, 72, 72, 72
        };
        pinVelX = new int[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        pinVelY = new int[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        // Each fixed value is 1000 times the matching pinX or pinY; the two must agree because
        // movement updates the fixed value and derives the pixel value from it.
        pinPosX = new int[] {
            58000, 48000, 68000, 38000, 58000, 78000, 28000, 48000, 68000, 88000
        };
        pinPosY = new int[] {
            126000, 108000, 108000, 90000, 90000, 90000, 72000, 72000, 72000, 72000
        };
    }

    /**
     * Prepares the next ball without touching pins or scores: pins already at -1 stay down, so the
     * second ball of a frame faces only the standing ones.
     */
    private void resetRound()
    {
        // Without clearing, the old trail would be drawn at the start of the next roll.
        trailX.removeAllElements();
        trailY.removeAllElements();
        strikeTimer = 0;
        markType = 0;
        scrollLeft = 79;
        scrollRight = 439;
        scrollLeftPos = 0;
        scrollRightPos = 0;
        fieldVisible = false;
        // Every new ball starts at the power meter with power, aim, spin and their directions at
        // their start values.
        gamePhase = 0;
        powerLevel = 0;
        aimSubTick = 0;
        aimIndex = 0;
        pinsDownCount = 0;
        powerDir = 0;
        aimDir = 0;
        spinDir = 0;
        ballState = 0;
        phaseTimer = 0;
        // 46 is the spin centre, where the drift term spinPos - 46 is zero.
        spinPos = 46;
        // The ball starts at (34, 170) in the frame view, with matching fixed values 34000 and
        // 170000.
        ballX = 34;
        ballY = 170;
        ballXFixed = 34000;
        ballYFixed = 170000;
        manAnimFrame = 0;
        eyeAnimFrame = 0;
    }

    /**
     * Loads every sprite from the application resources; it must run before this canvas is
     * painted.
     */
    final void loadImages()
    {
        // One catch covers all loads, so the first failure silently stops loading and leaves that
        // image and all later ones null.
        try
        {
            bgImage = Image.createImage("/gamebg.png");
            powerBarImage = Image.createImage("/powerbg.png");
            arrow1Image = Image.createImage("/arr1.png");
            arrow2Image = Image.createImage("/arr2.png");
            arrow3Image = Image.createImage("/arr3.png");
            arrow4Image = Image.createImage("/arr4.png");
            arrow5Image = Image.createImage("/arr5.png");
            arrow6Image = Image.createImage("/arr6.png");
            arrow7Image = Image.createImage("/arr7.png");
            spinBarImage = Image.createImage("/spinBar.png");
            spinLineImage = Image.createImage("/spinLine.png");
            spinImage = Image.createImage("/spin.png");
            bottle1Image = Image.createImage("/bottle/1.png");
            bottle2Image = Image.createImage("/bottle/2.png");
            bottle3Image = Image.createImage("/bottle/3.png");
            bottle4Image = Image.createImage("/bottle/4.png");
            bot0Image = Image.createImage("/bot/0.png");
            bot1Image = Image.createImage("/bot/1.png");
            bot2Image = Image.createImage("/bot/2.png");
            bot3Image = Image.createImage("/bot/3.png");
            bot4Image = Image.createImage("/bot/4.png");
            bot5Image = Image.createImage("/bot/5.png");
            bot6Image = Image.createImage("/bot/6.png");
            bot7Image = Image.createImage("/bot/7.png");
            bot8Image = Image.createImage("/bot/8.png");
            topBgImage = Image.createImage("/topbg.png");
            scoreBgImage = Image.createImage("/sbg.png");
            topBg2Image = Image.createImage("/topbg2.png");
            digitImages[0] = Image.createImage("/big/0.png");
            digitImages[1] = Image.createImage("/big/1.png");
            digitImages[2] = Image.createImage("/big/2.png");
            digitImages[3] = Image.createImage("/big/3.png");
            digitImages[4] = Image.createImage("/big/4.png");
            digitImages[5] = Image.createImage("/big/5.png");
            digitImages[6] = Image.createImage("/big/6.png");
            digitImages[7] = Image.createImage("/big/7.png");
            digitImages[8] = Image.createImage("/big/8.png");
            digitImages[9] = Image.createImage("/big/9.png");
            missedImage = Image.createImage("/missed.png");
            spareImage = Image.createImage("/spare.png");
            strikeImage = Image.createImage("/strike.png");
            roll2Image = Image.createImage("/paper/roll2.png");
            roll3Image = Image.createImage("/paper/roll3.png");
            roll4Image = Image.createImage("/paper/roll4.png");
            roll5Image = Image.createImage("/paper/roll5.png");
            roll6Image = Image.createImage("/paper/roll6.png");
            paper2Image = Image.createImage("/paper/paper2.png");
            paper3Image = Image.createImage("/paper/paper3.png");
            paper4Image = Image.createImage("/paper/paper4.png");
            paper5Image = Image.createImage("/paper/paper5.png");
            paper6Image = Image.createImage("/paper/paper6.png");
            rollBottomImage = Image.createImage("/paper/roll_bottom.png");
            man0Image = Image.createImage("/man0.png");
            man1Image = Image.createImage("/man1.png");
            eyes0Image = Image.createImage("/eyes0.png");
            eyes1Image = Image.createImage("/eyes1.png");
            lip0Image = Image.createImage("/lip0.png");
            lip1Image = Image.createImage("/lip1.png");
            strike0Image = Image.createImage("/strike0.png");
            strike1Image = Image.createImage("/strike1.png");
            strike2Image = Image.createImage("/strike2.png");
            strike3Image = Image.createImage("/strike3.png");
            strike4Image = Image.createImage("/strike4.png");
            broomImage = Image.createImage("/broom.png");
        }
        catch(Exception e) { }
    }

    /**
     * Drops this canvas's image references while the menu is shown; loadImages has to run again
     * before this canvas paints.
     */
    private void releaseImages()
    {
        bgImage = null;
        powerBarImage = null;
        topBg2Image = null;
        arrow1Image = null;
        arrow2Image = null;
        arrow3Image = null;
        arrow4Image = null;
        arrow5Image = null;
        arrow6Image = null;
        arrow7Image = null;
        spinBarImage = null;
        spinLineImage = null;
        spinImage = null;
        bottle1Image = null;
        bottle2Image = null;
        bottle3Image = null;
        bottle4Image = null;
        roll4Image = null;
        bot0Image = null;
        bot1Image = null;
        bot2Image = null;
        bot3Image = null;
        bot4Image = null;
        bot5Image = null;
        bot6Image = null;
        bot7Image = null;
        bot8Image = null;
        topBgImage = null;
        scoreBgImage = null;
        digitImages[0] = null;
        digitImages[1] = null;
        digitImages[2] = null;
        digitImages[3] = null;
        digitImages[4] = null;
        digitImages[5] = null;
        digitImages[6] = null;
        digitImages[7] = null;
        digitImages[8] = null;
        digitImages[9] = null;
        missedImage = null;
        spareImage = null;
        strikeImage = null;
        roll2Image = null;
        roll3Image = null;
        roll4Image = null;
        roll5Image = null;
        roll6Image = null;
        paper2Image = null;
        paper3Image = null;
        paper4Image = null;
        paper5Image = null;
        paper6Image = null;
        rollBottomImage = null;
        man0Image = null;
        man1Image = null;
        eyes0Image = null;
        eyes1Image = null;
        lip0Image = null;
        lip1Image = null;
        strike0Image = null;
        strike1Image = null;
        strike2Image = null;
        strike3Image = null;
        strike4Image = null;
        broomImage = null;
    }

    /**
     * Draws the roll with the sprite for its y band, each higher band shifted a few pixels further
     * right, and once y is 70 or less switches to the field view instead of drawing.
     */
    private void drawPaperRoll(Graphics g, int x, int y)
    {
        if(y > 150)
        {
            g.drawImage(roll2Image, x, y, 20);
        } else
        if(y > 130 && y <= 150)
        {
            g.drawImage(roll3Image, x + 2, y, 20);
        } else
        if(y > 110 && y <= 130)
        {
            g.drawImage(roll4Image, x + 3, y, 20);
        } else
        if(y > 90 && y <= 110)
        {
            g.drawImage(roll5Image, x + 4, y, 20);
        } else
        if(y > 70 && y <= 90)
        {
            g.drawImage(roll6Image, x + 5, y, 20);
        } else
        {
            // This branch runs from paint, so the change to the field view happens on the first
            // repaint after the roll passes y 70; the frame-view trail is cleared so the field
            // view starts its own.
            fieldVisible = true;
            trailX.removeAllElements();
            trailY.removeAllElements();
            // An off-lane ball is placed at x 116 for state 1 or -13 for state 2, and tick then
            // only moves it up.
            if(ballState == 1)
            {
                ballX = 116;
                ballXFixed = 116000;
                ballYFixed = 160000;
                ballY = 170;
            } else
            if(ballState == 2)
            {
                ballX = -13;
                ballXFixed = -13000;
                ballYFixed = 160000;
                ballY = 170;
            } else
            {
                // Maps the frame-view x onto the wider field view, 3.36 field pixels per
                // frame-view pixel with frame x 26 landing at 22: for ballX 34, 22000 + 8 * 3360 =
                // 48880, so ballX becomes 48.
                ballXFixed = 22000 + (ballX - 26) * 3360;
                ballX = ballXFixed / 1000;
                // ballY stays 170 while the fixed value is 160000, so updatePins sees 170 on the
                // first field tick and ballY comes from the fixed value, near 160, after the first
                // move.
                ballYFixed = 160000;
                ballY = 170;
            }
        }
    }

    /**
     * Detects the roll leaving the frame-view lane, whose edges narrow as y falls; tick calls this
     * before moving, so the test uses the previous tick's position.
     */
    private void clampBall()
    {
        // Right edge: the ball is off when ballXFixed + 1000 exceeds 71000 - 317 * (90 - ballY);
        // at ballY 130 the limit is 71000 + 12680 = 83680, so a ballXFixed above 82680 leaves the
        // lane.
        if(ballXFixed + 1000 > 71000 - 317 * (90 - ballY))
        {
            ballState = 1;
            playSound(1);
            // Once ballState is nonzero tick stops calling this, so the shift and the missed sound
            // happen once per throw.
            ballXFixed -= 3000;
            ballX = ballXFixed / 1000;
        } else
        if(ballXFixed + 11000 < 9000 + 270 * (90 - ballY))
        {
            // Left edge: the ball is off when ballXFixed + 11000 is below 9000 + 270 * (90 -
            // ballY); at ballY 130 that is 9000 - 10800 = -1800, so a ballXFixed below -12800
            // leaves the lane.
            ballState = 2;
            playSound(1);
            ballXFixed -= 10000;
            ballX = ballXFixed / 1000;
        }
    }

    /**
     * Runs once per field tick before the ball moves: it checks the field's side edges, lets the
     * ball hit standing pins and lets moving pins topple standing ones, with at most one such
     * chain hit per call.
     */
    private void updatePins()
    {
        // ballX below -2 sets state 1 and parks the ball at -13, above 103 sets state 2 and parks
        // it at 116; tick then only moves it up, and the pin loop below still runs in this call.
        if(ballX < -2)
        {
            ballState = 1;
            playSound(1);
            ballX = -13;
            ballXFixed = -13000;
        } else
        if(ballX > 103)
        {
            ballState = 2;
            playSound(1);
            ballX = 116;
            ballXFixed = 116000;
        }
        // Each pin is handled by its state at the moment the loop reaches it; state -1 has no case
        // and is skipped.
        for(int i = 0; i < pinStates.length; i++)
        {
            switch(pinStates[i])
            {
            case 0:
                // Overlap test between the pin box (pinX to pinX + 18, pinY to pinY + 8) and the
                // ball box (ballX + 1 to ballX + 24, ballY + 1 to ballY + 18).
                if(pinY[i] + 8 >= ballY + 1 && pinY[i] <= ballY + 18 && pinX[i] <= ballX + 24 && pinX[i] + 18 >= ballX + 1)
                {
                    // Sideways push from the horizontal offset over the vertical gap: a pin at
                    // (58, 126) and the ball at (50, 120) give (58 + 11 - 50 + 17) * 1000 / (120 +
                    // 17 - 126 + 11) = 36000 / 22 = 1636. The overlap test keeps the numerator
                    // between 11 and 52 and the divisor between 10 and 35, so the result lies from
                    // 314 to 5200 and the division never hits zero.
                    pinVelX[i] = ((pinX[i] + 11 - ballX + 17) * 1000) / ((ballY + 17 - pinY[i]) + 11);
                    // Forward speed grows with power: power 5 gives 8400, so the pin climbs 8.4
                    // pixels per tick.
                    pinVelY[i] = (powerLevel + 2) * 1200;
                    playSound(0);
                    // 1636 is above 500, so that pin takes state 2; values from 400 to 500 give
                    // state 1 and lower ones state 8, and the state then picks both the sprite and
                    // the chain-hit box.
                    if(pinVelX[i] > 500)
                    {
                        pinStates[i] = 2;
                    } else
                    if(pinVelX[i] < 400)
                    {
                        pinStates[i] = 8;
                    } else
                    {
                        pinStates[i] = 1;
                    }
                }
                break;

            // A state 1 pin topples the first standing pin whose pinY is from 7 above to 21 below
            // its own and whose pinX is within 12 on either side.
            case 1:
                for(int j = 0; j < pinStates.length; j++)
                {
                    if(j == i || pinStates[j] != 0 || pinY[j] + 8 < pinY[i] + 1 || pinY[j] > pinY[i] + 21 || pinX[j] > pinX[i] + 12 || pinX[j] + 12 < pinX[i])
                    {
                        continue;
                    }
                    // nextInt() % 7 lies in -6 to 6, so its absolute value plus one gives states 1
                    // to 7; state 8 only comes from a ball hit. The velocity factors here give 0
                    // to 2100 sideways and 0 to 2375 forward.
                    pinStates[j] = Math.abs(random.nextInt() % 7) + 1;
                    pinVelX[j] = Math.abs(random.nextInt() % 15) * 150;
                    pinVelY[j] = Math.abs(random.nextInt() % 20) * 125;
                    // Returning ends the whole updatePins call, so pins later in the array,
                    // including standing pins the ball may be touching, wait for the next tick.
                    return;
                }

                break;

            // States 2, 4 and 6 share one box, pinY from 3 above to 20 below and pinX from 10 left
            // to 25 right; their victims get at most 900 sideways and 1125 forward.
            case 2:
                for(int k = 0; k < pinStates.length; k++)
                {
                    if(k == i || pinStates[k] != 0 || pinY[k] + 8 < pinY[i] + 5 || pinY[k] > pinY[i] + 20 || pinX[k] > pinX[i] + 25 || pinX[k] + 12 < pinX[i] + 2)
                    {
                        continue;
                    }
                    pinStates[k] = Math.abs(random.nextInt() % 7) + 1;
                    pinVelX[k] = Math.abs(random.nextInt() % 7) * 150;
                    pinVelY[k] = Math.abs(random.nextInt() % 10) * 125;
                    return;
                }

                break;

            // States 3 and 7 use a flat, wide box: pinY from 7 above to 8 below and pinX from 11
            // left to 30 right.
            case 3:
                for(int l = 0; l < pinStates.length; l++)
                {
                    if(l == i || pinStates[l] != 0 || pinY[l] + 8 < pinY[i] + 1 || pinY[l] > pinY[i] + 8 || pinX[l] > pinX[i] + 30 || pinX[l] + 12 < pinX[i] + 1)
                    {
                        continue;
                    }
                    pinStates[l] = Math.abs(random.nextInt() % 7) + 1;
                    pinVelX[l] = Math.abs(random.nextInt() % 7) * 150;
                    pinVelY[l] = Math.abs(random.nextInt() % 10) * 125;
                    return;
                }

                break;

            // Same box and velocities as state 2.
            case 4:
                for(int j = 0; j < pinStates.length; j++)
                {
                    if(j == i || pinStates[j] != 0 || pinY[j] + 8 < pinY[i] + 5 || pinY[j] > pinY[i] + 20 || pinX[j] > pinX[i] + 25 || pinX[j] + 12 < pinX[i] + 2)
                    {
                        continue;
                    }
                    pinStates[j] = Math.abs(random.nextInt() % 7) + 1;
                    pinVelX[j] = Math.abs(random.nextInt() % 7) * 150;
                    pinVelY[j] = Math.abs(random.nextInt() % 10) * 125;
                    return;
                }

                break;

            // State 5 reaches only 11 pixels to the right: pinY from 7 above to 20 below and pinX
            // from 11 left to 11 right.
            case 5:
                for(int j = 0; j < pinStates.length; j++)
                {
                    if(j == i || pinStates[j] != 0 || pinY[j] + 8 < pinY[i] + 1 || pinY[j] > pinY[i] + 20 || pinX[j] > pinX[i] + 11 || pinX[j] + 12 < pinX[i] + 1)
                    {
                        continue;
                    }
                    pinStates[j] = Math.abs(random.nextInt() % 7) + 1;
                    pinVelX[j] = Math.abs(random.nextInt() % 7) * 150;
                    pinVelY[j] = Math.abs(random.nextInt() % 10) * 125;
                    return;
                }

                break;

            // Same box and velocities as states 2 and 4.
            case 6:
                for(int j = 0; j < pinStates.length; j++)
                {
                    if(j == i || pinStates[j] != 0 || pinY[j] + 8 < pinY[i] + 5 || pinY[j] > pinY[i] + 20 || pinX[j] > pinX[i] + 25 || pinX[j] + 12 < pinX[i] + 2)
                    {
                        continue;
                    }
                    pinStates[j] = Math.abs(random.nextInt() % 7) + 1;
                    pinVelX[j] = Math.abs(random.nextInt() % 7) * 150;
                    pinVelY[j] = Math.abs(random.nextInt() % 10) * 125;
                    return;
                }

                break;

            // Same box and velocities as state 3.
            case 7:
                for(int j = 0; j < pinStates.length; j++)
                {
                    if(j == i || pinStates[j] != 0 || pinY[j] + 8 < pinY[i] + 1 || pinY[j] > pinY[i] + 8 || pinX[j] > pinX[i] + 30 || pinX[j] + 12 < pinX[i] + 1)
                    {
                        continue;
                    }
                    pinStates[j] = Math.abs(random.nextInt() % 7) + 1;
                    pinVelX[j] = Math.abs(random.nextInt() % 7) * 150;
                    pinVelY[j] = Math.abs(random.nextInt() % 10) * 125;
                    return;
                }

                break;

            // State 8 reaches further up than state 2: pinY from 12 above to 20 below and pinX
            // from 10 left to 25 right.
            case 8:
                for(int j = 0; j < pinStates.length; j++)
                {
                    if(j == i || pinStates[j] != 0 || pinY[j] + 17 < pinY[i] + 5 || pinY[j] > pinY[i] + 20 || pinX[j] > pinX[i] + 25 || pinX[j] + 12 < pinX[i] + 2)
                    {
                        continue;
                    }
                    pinStates[j] = Math.abs(random.nextInt() % 7) + 1;
                    pinVelX[j] = Math.abs(random.nextInt() % 7) * 150;
                    pinVelY[j] = Math.abs(random.nextInt() % 10) * 125;
                    return;
                }

                break;
            }
        }

    }

    /**
     * Draws the sprite for a pin state at its top-left corner (anchor 20 is TOP | LEFT); states
     * outside 0 to 8, such as -1, draw nothing.
     */
    private void drawBot(Graphics g, int type, int x, int y)
    {
        switch(type)
        {
        case 0:
            g.drawImage(bot0Image, x, y, 20);
            break;

        case 1:
            g.drawImage(bot1Image, x, y, 20);
            break;

        case 2:
            g.drawImage(bot2Image, x, y, 20);
            break;

        case 3:
            g.drawImage(bot3Image, x, y, 20);
            break;

        case 4:
            g.drawImage(bot4Image, x, y, 20);
            break;

        case 5:
            g.drawImage(bot5Image, x, y, 20);
            break;

        case 6:
            g.drawImage(bot6Image, x, y, 20);
            break;

        case 7:
            g.drawImage(bot7Image, x, y, 20);
            break;

        case 8:
            g.drawImage(bot8Image, x, y, 20);
            break;
        }
    }

    /**
     * Draws a value from 0 to 999 with digit sprites placed in a cell starting at x: one digit at
     * x + 11, two at x + 8 and x + 15, three at x + 4, x + 11 and x + 18; other values draw
     * nothing.
     */
    private void drawNumber(Graphics g, int num, int x, int y)
    {
        if(num >= 0 && num < 10)
        {
            g.drawImage(digitImages[num], x + 11, y, 20);
        } else
        if(num >= 10 && num < 100)
        {
            // Digits come from the decimal string: 47 draws digitImages[4] and then
            // digitImages[7].
            String s = String.valueOf(num);
            g.drawImage(digitImages[Integer.parseInt(s.substring(0, 1))], x + 8, y, 20);
            g.drawImage(digitImages[Integer.parseInt(s.substring(1))], x + 15, y, 20);
        } else
        if(num >= 100 && num < 1000)
        {
            String s = String.valueOf(num);
            g.drawImage(digitImages[Integer.parseInt(s.substring(0, 1))], x + 4, y, 20);
            g.drawImage(digitImages[Integer.parseInt(s.substring(1, 2))], x + 11, y, 20);
            g.drawImage(digitImages[Integer.parseInt(s.substring(2))], x + 18, y, 20);
        }
    }

    /**
     * Draws one of four views, tested in this order: the pause box, the field view while
     * fieldVisible, the scoreboard while showScoreboard, otherwise the frame view with the power,
     * aim, spin or roll of the current phase.
     */
    public final void paint(Graphics g)
    {
        // Returning after the pause box means nothing else is drawn while paused.
        if(paused)
        {
            g.setColor(158, 158, 158);
            g.fillRect(5, 60, 118, 20);
            TextDrawer.drawString(g, "PAUSA", 64, 67, 20, TextDrawer.pauseStyle);
            return;
        }
        if(fieldVisible)
        {
            g.drawImage(topBgImage, 0, 0, 20);
            // Clipping to the strip from y 50 to 160 keeps pins, trail and ball outside the lane
            // from being drawn.
            g.setClip(0, 50, 128, 110);
            // Pins come first and the trail and ball after them, so the ball is drawn over the
            // pins.
            for(int i = 0; i < pinStates.length; i++)
            {
                drawBot(g, pinStates[i], pinX[i], pinY[i]);
            }

            // Each trail point is drawn 7 pixels below the recorded ball position.
            for(int j = 0; j < trailX.size(); j++)
            {
                int x = Integer.parseInt(trailX.elementAt(j).toString());
                int y = Integer.parseInt(trailY.elementAt(j).toString());
                g.drawImage(rollBottomImage, x, y + 7, 20);
            }

            g.drawImage(roll4Image, ballX, ballY, 20);
            // The clip is widened again so the top overlay and banners can draw outside the lane
            // strip.
            g.setClip(0, 0, 240, 320);
            g.drawImage(topBg2Image, 64, 0, 17);
            // The strike animation moves to the next sprite every 5 ticks of strikeTimer and ends
            // after tick 24.
            if(markType == 1)
            {
                if(strikeTimer < 5)
                {
                    g.drawImage(strike0Image, 42, 22, 20);
                } else
                if(strikeTimer >= 5 && strikeTimer < 10)
                {
                    g.drawImage(strike1Image, 43, 22, 20);
                } else
                if(strikeTimer >= 10 && strikeTimer < 15)
                {
                    g.drawImage(strike2Image, 44, 23, 20);
                } else
                if(strikeTimer >= 15 && strikeTimer < 20)
                {
                    g.drawImage(strike3Image, 49, 30, 20);
                } else
                if(strikeTimer >= 20 && strikeTimer < 25)
                {
                    g.drawImage(strike4Image, 54, 33, 20);
                }
            }
            if(strikeTimer > 0)
            {
                if(markType == 1)
                {
                    // The broom starts at x -2 and moves 5 pixels left per tick, while the clip, 5
                    // * strikeTimer wide and ending at x 128, uncovers the label from the right;
                    // by tick 26 it covers the whole 128-pixel width.
                    g.drawImage(broomImage, 3 - strikeTimer * 5, 120, 20);
                    g.setClip(128 - strikeTimer * 5, 120, strikeTimer * 5, 55);
                    g.drawImage(strikeImage, 64, 133, 17);
                } else
                if(markType == 2)
                {
                    g.drawImage(broomImage, 3 - strikeTimer * 5, 120, 20);
                    g.setClip(128 - strikeTimer * 5, 120, strikeTimer * 5, 55);
                    g.drawImage(spareImage, 64, 133, 17);
                } else
                if(ballState != 0)
                {
                    // The missed label only appears for an off-lane ball; an in-lane throw without
                    // a strike or spare shows no label during its 75 ticks.
                    g.drawImage(broomImage, 3 - strikeTimer * 5, 120, 20);
                    g.setClip(128 - strikeTimer * 5, 120, strikeTimer * 5, 55);
                    g.drawImage(missedImage, 64, 123, 17);
                }
                // The clip is restored before returning so later drawing is not limited to the
                // banner strip.
                g.setClip(0, 0, 240, 320);
                return;
            }
        } else
        if(showScoreboard)
        {
            // Scoreboard with four frames per row at y 33, 65 and 97, each with a first-ball cell
            // and a mark cell to its right; running totals sit at y 48, 80 and 112.
            g.drawImage(topBgImage, 0, 0, 20);
            g.drawImage(scoreBgImage, 64, 15, 17);
            // First-ball slots are drawn only for 0 to 9; a strike's 10 is shown instead by the X
            // in the frame's second slot, and -5 leaves the cell empty.
            if(scoreMarks[0] >= 0 && scoreMarks[0] < 10)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[0]), 9, 33, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[2] >= 0 && scoreMarks[2] < 10)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[2]), 41, 33, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[4] >= 0 && scoreMarks[4] < 10)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[4]), 73, 33, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[6] >= 0 && scoreMarks[6] < 10)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[6]), 103, 33, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[8] >= 0 && scoreMarks[8] < 10)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[8]), 9, 65, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[10] >= 0 && scoreMarks[10] < 10)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[10]), 41, 65, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[12] >= 0 && scoreMarks[12] < 10)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[12]), 73, 65, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[14] >= 0 && scoreMarks[14] < 10)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[14]), 103, 65, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[16] >= 0 && scoreMarks[16] < 10)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[16]), 9, 97, 20, TextDrawer.scoreStyle);
            }
            // Second-ball slots turn codes into symbols: -1 X, -2 /, -3 -, otherwise the count; -5
            // draws nothing.
            if(scoreMarks[1] == -1)
            {
                TextDrawer.drawString(g, "X", 24, 33, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[1] == -2)
            {
                TextDrawer.drawString(g, "/", 24, 33, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[1] == -3)
            {
                TextDrawer.drawString(g, "-", 24, 33, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[1] >= 0)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[1]), 24, 33, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[3] == -1)
            {
                TextDrawer.drawString(g, "X", 56, 33, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[3] == -2)
            {
                TextDrawer.drawString(g, "/", 56, 33, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[3] == -3)
            {
                TextDrawer.drawString(g, "-", 56, 33, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[3] >= 0)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[3]), 56, 33, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[5] == -1)
            {
                TextDrawer.drawString(g, "X", 88, 33, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[5] == -2)
            {
                TextDrawer.drawString(g, "/", 88, 33, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[5] == -3)
            {
                TextDrawer.drawString(g, "-", 88, 33, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[5] >= 0)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[5]), 88, 33, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[7] == -1)
            {
                TextDrawer.drawString(g, "X", 120, 33, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[7] == -2)
            {
                TextDrawer.drawString(g, "/", 120, 33, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[7] == -3)
            {
                TextDrawer.drawString(g, "-", 120, 33, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[7] >= 0)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[7]), 120, 33, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[9] == -1)
            {
                TextDrawer.drawString(g, "X", 24, 65, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[9] == -2)
            {
                TextDrawer.drawString(g, "/", 24, 65, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[9] == -3)
            {
                TextDrawer.drawString(g, "-", 24, 65, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[9] >= 0)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[9]), 24, 65, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[11] == -1)
            {
                TextDrawer.drawString(g, "X", 56, 65, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[11] == -2)
            {
                TextDrawer.drawString(g, "/", 56, 65, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[11] == -3)
            {
                TextDrawer.drawString(g, "-", 56, 65, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[11] >= 0)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[11]), 56, 65, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[13] == -1)
            {
                TextDrawer.drawString(g, "X", 88, 65, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[13] == -2)
            {
                TextDrawer.drawString(g, "/", 88, 65, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[13] == -3)
            {
                TextDrawer.drawString(g, "-", 88, 65, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[13] >= 0)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[13]), 88, 65, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[15] == -1)
            {
                TextDrawer.drawString(g, "X", 120, 65, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[15] == -2)
            {
                TextDrawer.drawString(g, "/", 120, 65, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[15] == -3)
            {
                TextDrawer.drawString(g, "-", 120, 65, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[15] >= 0)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[15]), 120, 65, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[17] == -1)
            {
                TextDrawer.drawString(g, "X", 24, 97, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[17] == -2)
            {
                TextDrawer.drawString(g, "/", 24, 97, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[17] == -3)
            {
                TextDrawer.drawString(g, "-", 24, 97, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[17] >= 0)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[17]), 24, 97, 20, TextDrawer.scoreStyle);
            }
            // The tenth frame's slots can hold a real 10, so 10 is drawn as X here; slot 18 is a
            // first ball and has no spare or dash case.
            if(scoreMarks[18] == 10)
            {
                TextDrawer.drawString(g, "X", 41, 97, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[18] >= 0)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[18]), 41, 97, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[19] == 10)
            {
                TextDrawer.drawString(g, "X", 57, 97, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[19] == -2)
            {
                TextDrawer.drawString(g, "/", 57, 97, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[19] == -3)
            {
                TextDrawer.drawString(g, "-", 57, 97, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[19] >= 0)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[19]), 57, 97, 20, TextDrawer.scoreStyle);
            }
            if(scoreMarks[20] == 10)
            {
                TextDrawer.drawString(g, "X", 74, 97, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[20] == -2)
            {
                TextDrawer.drawString(g, "/", 74, 97, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[20] == -3)
            {
                TextDrawer.drawString(g, "-", 74, 97, 20, TextDrawer.scoreStyle);
            } else
            if(scoreMarks[20] >= 0)
            {
                TextDrawer.drawString(g, String.valueOf(scoreMarks[20]), 74, 97, 20, TextDrawer.scoreStyle);
            }
            // Each cell shows the running sum up to that frame once that frame's score is known:
            // frames scored 15 and 7 read 15 and 22.
            if(frameScores[0] >= 0)
            {
                drawNumber(g, frameScores[0], 1, 48);
            }
            if(frameScores[1] >= 0)
            {
                drawNumber(g, frameScores[0] + frameScores[1], 33, 48);
            }
            if(frameScores[2] >= 0)
            {
                drawNumber(g, frameScores[0] + frameScores[1] + frameScores[2], 65, 48);
            }
            if(frameScores[3] >= 0)
            {
                drawNumber(g, frameScores[0] + frameScores[1] + frameScores[2] + frameScores[3], 98, 48);
            }
            if(frameScores[4] >= 0)
            {
                drawNumber(g, frameScores[0] + frameScores[1] + frameScores[2] + frameScores[3] + frameScores[4], 1, 80);
            }
            if(frameScores[5] >= 0)
            {
                drawNumber(g, frameScores[0] + frameScores[1] + frameScores[2] + frameScores[3] + frameScores[4] + frameScores[5], 33, 80);
            }
            if(frameScores[6] >= 0)
            {
                drawNumber(g, frameScores[0] + frameScores[1] + frameScores[2] + frameScores[3] + frameScores[4] + frameScores[5] + frameScores[6], 65, 80);
            }
            if(frameScores[7] >= 0)
            {
                drawNumber(g, frameScores[0] + frameScores[1] + frameScores[2] + frameScores[3] + frameScores[4] + frameScores[5] + frameScores[6] + frameScores[7], 98, 80);
            }
            if(frameScores[8] >= 0)
            {
                drawNumber(g, frameScores[0] + frameScores[1] + frameScores[2] + frameScores[3] + frameScores[4] + frameScores[5] + frameScores[6] + frameScores[7] + frameScores[8], 1, 112);
            }
            if(frameScores[9] >= 0)
            {
                drawNumber(g, frameScores[0] + frameScores[1] + frameScores[2] + frameScores[3] + frameScores[4] + frameScores[5] + frameScores[6] + frameScores[7] + frameScores[8] + frameScores[9], 43, 112);
            }
            // Draws totalScore with one, two or three digit sprites between x 91 and 109.
            if(totalScore >= 0 && totalScore < 10)
            {
                g.drawImage(digitImages[totalScore], 100, 103, 20);
            } else
            if(totalScore >= 10 && totalScore < 100)
            {
                String s = String.valueOf(totalScore);
                g.drawImage(digitImages[Integer.parseInt(s.substring(0, 1))], 95, 103, 20);
                g.drawImage(digitImages[Integer.parseInt(s.substring(1))], 104, 103, 20);
            } else
            if(totalScore >= 100 && totalScore < 1000)
            {
                String s = String.valueOf(totalScore);
                g.drawImage(digitImages[Integer.parseInt(s.substring(0, 1))], 91, 103, 20);
                g.drawImage(digitImages[Integer.parseInt(s.substring(1, 2))], 100, 103, 20);
                g.drawImage(digitImages[Integer.parseInt(s.substring(2))], 109, 103, 20);
            }
        } else
        {
            // Frame view: background, animated figures, power bar, standing rack, then the
            // indicator for the current phase.
            g.drawImage(bgImage, 0, 0, 20);
            if(manAnimFrame < 8)
            {
                g.drawImage(man1Image, 9, 51, 20);
            } else
            {
                g.drawImage(man0Image, 9, 49, 20);
            }
            // eyeAnimFrame 0 to 7 uses lip0, 8 to 15 lip1, and 16 to 19 the other eyes sprite one
            // pixel lower.
            if(eyeAnimFrame < 8)
            {
                g.drawImage(eyes1Image, 99, 31, 20);
                g.drawImage(lip0Image, 103, 41, 20);
            } else
            if(eyeAnimFrame >= 8 && eyeAnimFrame < 16)
            {
                g.drawImage(eyes1Image, 99, 31, 20);
                g.drawImage(lip1Image, 103, 41, 20);
            } else
            {
                g.drawImage(eyes0Image, 99, 32, 20);
                g.drawImage(lip1Image, 103, 41, 20);
            }
            // The clip shows the power bar from the bottom up: power 5 clips from y 127 with
            // height 45, power 10 from y 97 with height 90, and power 0 leaves nothing visible.
            g.setClip(109, 157 - powerLevel * 6, 17, powerLevel * 9);
            g.drawImage(powerBarImage, 109, 96, 20);
            g.setClip(0, 0, 128, 160);
            // Rows are drawn back to front, from pins 6 to 9 to the front pin 0, so nearer bottles
            // overlap farther ones; only standing pins (state 0) appear.
            if(pinStates[6] == 0)
            {
                g.drawImage(bottle4Image, 31, 50, 20);
            }
            if(pinStates[7] == 0)
            {
                g.drawImage(bottle4Image, 37, 50, 20);
            }
            if(pinStates[8] == 0)
            {
                g.drawImage(bottle4Image, 44, 50, 20);
            }
            if(pinStates[9] == 0)
            {
                g.drawImage(bottle4Image, 51, 50, 20);
            }
            if(pinStates[3] == 0)
            {
                g.drawImage(bottle3Image, 33, 50, 20);
            }
            if(pinStates[4] == 0)
            {
                g.drawImage(bottle3Image, 41, 50, 20);
            }
            if(pinStates[5] == 0)
            {
                g.drawImage(bottle3Image, 48, 50, 20);
            }
            if(pinStates[1] == 0)
            {
                g.drawImage(bottle2Image, 36, 50, 20);
            }
            if(pinStates[2] == 0)
            {
                g.drawImage(bottle2Image, 44, 50, 20);
            }
            if(pinStates[0] == 0)
            {
                g.drawImage(bottle1Image, 40, 50, 20);
            }
            // Java precedence reads this as phase 1, or phase 2 with phaseTimer under 15, so after
            // FIRE the chosen arrow stays for 15 of the 30 waiting ticks.
            if(gamePhase == 1 || gamePhase == 2 && phaseTimer < 15)
            {
                switch(aimIndex)
                {
                case 0:
                    g.drawImage(arrow1Image, 3, 131, 20);
                    break;

                case 1:
                    g.drawImage(arrow2Image, 14, 124, 20);
                    break;

                case 2:
                    g.drawImage(arrow3Image, 26, 119, 20);
                    break;

                case 3:
                    g.drawImage(arrow4Image, 36, 119, 20);
                    break;

                case 4:
                    g.drawImage(arrow5Image, 47, 119, 20);
                    break;

                case 5:
                    g.drawImage(arrow6Image, 53, 124, 20);
                    break;

                case 6:
                    g.drawImage(arrow7Image, 59, 131, 20);
                    break;
                }
                return;
            }
            // Phase 3 shows the spin bar with its marker at spinPos.
            if(gamePhase == 3)
            {
                g.drawImage(spinImage, 36, 118, 20);
                g.drawImage(spinBarImage, 3, 139, 20);
                g.drawImage(spinLineImage, spinPos, 134, 20);
                return;
            }
            if(gamePhase == 4)
            {
                // Frame-view trail: each point uses the paper sprite for its y band with its own
                // offset, and points at y 70 or less are not drawn.
                for(int k = 0; k < trailX.size(); k++)
                {
                    int x = Integer.parseInt(trailX.elementAt(k).toString());
                    int y = Integer.parseInt(trailY.elementAt(k).toString());
                    if(y > 150)
                    {
                        g.drawImage(paper2Image, x - 3, y + 16, 20);
                    } else
                    if(y > 130 && y <= 150)
                    {
                        g.drawImage(paper3Image, x, y + 14, 20);
                    } else
                    if(y > 110 && y <= 130)
                    {
                        g.drawImage(paper4Image, x + 1, y + 12, 20);
                    } else
                    if(y > 90 && y <= 110)
                    {
                        g.drawImage(paper5Image, x + 3, y + 10, 20);
                    } else
                    if(y > 70 && y <= 90)
                    {
                        g.drawImage(paper6Image, x + 4, y + 8, 20);
                    }
                }

                // Drawn last so the roll sits over its trail; this call may switch the game to the
                // field view.
                drawPaperRoll(g, ballX, ballY);
            }
        }
    }

    /**
     * Handles FIRE for the current screen and the soft keys for leaving or pausing; FIRE changes
     * nothing in phases 2 and 4.
     */
    public final void keyPressed(int keyCode)
    {
        int gameAction = getGameAction(keyCode);
        switch(gameAction)
        {
        // Direction keys have no effect in the game.
        case UP:
        case '2':
            break;

        case LEFT:
        case '4':
            break;

        case RIGHT:
        case '6':
            break;

        case DOWN:
        case '8':
            break;

        case FIRE:
        case '5':
            // At the scoreboard FIRE moves on: another ball or frame while frameIndex is under 21,
            // otherwise the end of the game.
            if(showScoreboard)
            {
                if(frameIndex < 21)
                {
                    // resetGame racks all ten pins, which is why tick brings up the scoreboard
                    // before every ball that needs a full rack, such as the tenth-frame balls
                    // after a strike or spare.
                    resetGame();
                } else
                {
                    // Game over: paused stops tick from changing state, the images are dropped and
                    // the display goes to the menu canvas after its images are loaded.
                    paused = true;
                    releaseImages();
                    midlet.menuCanvas.loadImages();
                    midlet.menuCanvas.mainMenuItems[0] = "Start Game";
                    midlet.menuCanvas.screen = 29;
                    midlet.ticker.mode = 0;
                    midlet.display.setCurrent(midlet.menuCanvas);
                }
            } else
            if(gamePhase == 0)
            {
                // Each FIRE freezes the oscillating value of the current phase, power here and aim
                // in phase 1; phase 2 then runs out in tick on its own.
                gamePhase = 1;
            } else
            if(gamePhase == 1)
            {
                gamePhase = 2;
            } else
            if(gamePhase == 3)
            {
                // FIRE in phase 3 freezes the spin and starts the roll and its sound.
                gamePhase = 4;
                playSound(2);
            }
            break;

        default:
            // soft keys: left one leaves to the menu, right one toggles pause
            if(keyCode == -6 || keyCode == '*')
            {
                // Leaving mid-game also sets paused, so tick stops changing the game state while
                // the menu is shown.
                paused = true;
                exitToMenu = true;
                releaseImages();
                midlet.menuCanvas.loadImages();
                midlet.menuCanvas.menuIndex = 0;
                midlet.menuCanvas.screen = 3;
                midlet.ticker.mode = 0;
                midlet.display.setCurrent(midlet.menuCanvas);
            } else
            if(keyCode == -7 || keyCode == '#')
            {
                // The pause toggle repaints at once so the pause box appears or disappears.
                paused = !paused;
                repaint();
            }
            break;
        }
    }

    /**
     * Advances the game by one step and always requests a repaint; the branches are exclusive, in
     * order: banner countdown, idle scoreboard, field view, frame view.
     */
    public final void tick()
    {
        if(!paused && !updateLocked)
        {
            if(strikeTimer > 0)
            {
                strikeTimer++;
                // At 76 the banner ends: with no scoreboard pending the next ball starts against
                // the standing pins, otherwise the field closes so paint can reach the scoreboard.
                if(strikeTimer == 76)
                {
                    strikeTimer = 0;
                    if(!showScoreboard)
                    {
                        resetRound();
                    } else
                    {
                        fieldVisible = false;
                        trailX.removeAllElements();
                        trailY.removeAllElements();
                    }
                }
            } else
            if(showScoreboard)
            {
            } else
            if(fieldVisible)
            {
                // Only ballY > 55 matters here, because this branch is reached only with
                // strikeTimer 0 and showScoreboard false.
                if(ballY > 55 || showScoreboard || strikeTimer != 0)
                {
                    // An off-lane ball just climbs 4 pixels per tick and is not tested against
                    // pins.
                    if(ballState == 1)
                    {
                        ballYFixed -= 4000;
                        ballY = ballYFixed / 1000;
                    } else
                    if(ballState == 2)
                    {
                        ballYFixed -= 4000;
                        ballY = ballYFixed / 1000;
                    } else
                    {
                        // Collisions use the position from before this tick's move.
                        updatePins();
                        if(ballY > 55)
                        {
                            // Field speed: power 5 gives 5600 per tick, 5.6 pixels, so the ball
                            // climbs from about 160 to 55 in about 19 ticks.
                            ballYFixed -= (powerLevel + 2) * 800;
                            ballY = ballYFixed / 1000;
                            // Sideways drift per tick is the aim step plus (spinPos - 46) * 40:
                            // aim 0 with spinPos 86 gives -1500 + 1600 = +100, a slow move right.
                            switch(aimIndex)
                            {
                            case 0:
                                ballXFixed -= 1500 - (spinPos - 46) * 40;
                                ballX = ballXFixed / 1000;
                                break;

                            case 1:
                                ballXFixed -= 1000 - (spinPos - 46) * 40;
                                ballX = ballXFixed / 1000;
                                break;

                            case 2:
                                ballXFixed -= 500 - (spinPos - 46) * 40;
                                ballX = ballXFixed / 1000;
                                break;

                            case 3:
                                ballXFixed += (spinPos - 46) * 40;
                                ballX = ballXFixed / 1000;
                                break;

                            case 4:
                                ballXFixed += 500 + (spinPos - 46) * 40;
                                ballX = ballXFixed / 1000;
                                break;

                            case 5:
                                ballXFixed += 1000 + (spinPos - 46) * 40;
                                ballX = ballXFixed / 1000;
                                break;

                            case 6:
                                ballXFixed += 1500 + (spinPos - 46) * 40;
                                ballX = ballXFixed / 1000;
                                break;
                            }
                        }
                    }
                    // Trail points are recorded only while the ball is still on the lane.
                    if(ballY > 55)
                    {
                        trailX.addElement(String.valueOf(ballX));
                        trailY.addElement(String.valueOf(ballY));
                    }
                    // Every pin hit so far keeps moving each tick until the throw ends.
                    for(int i = 0; i < pinStates.length; i++)
                    {
                        if(pinStates[i] > 0)
                        {
                            // Horizontal pin movement stops once a pin leaves the 30..210
                            // pixel range. Vertical movement continues until the throw ends.
                            if(pinX[i] > 30 && pinX[i] < 210)
                            {
                                // With power 5 and a pinVelX of 1636 a pin moves 7 * 1636 = 11452
                                // thousandths, about 11 pixels right per tick. With the resetGame
                                // layout pin 6 starts at x 28, outside this range, so only its y
                                // changes.
                                pinPosX[i] += (powerLevel + 2) * pinVelX[i];
                                pinX[i] = pinPosX[i] / 1000;
                            }
                            pinPosY[i] -= pinVelY[i];
                            pinY[i] = pinPosY[i] / 1000;
                        }
                    }

                } else
                {
                    // The ball has passed the pins (ballY <= 55), so the throw is over. Every pin
                    // with a state above 0 was hit this throw. Setting it to -1 keeps it from
                    // being counted again on the second ball of the frame.
                    strikeTimer = 1;
                    for(int k = 0; k < pinStates.length; k++)
                    {
                        if(pinStates[k] > 0)
                        {
                            pinStates[k] = -1;
                            // pinsDownCount is reset by resetRound, which the tick handler calls
                            // after every ball that does not bring up the scoreboard. So on the
                            // second ball it counts only the pins that ball knocked down.
                            pinsDownCount++;
                        }
                    }

                    // The raw count is stored first; the branches below may replace it with a mark
                    // code.
                    scoreMarks[frameIndex] = pinsDownCount;
                    // Frames 1 to 9 use slots 0 to 17; the tenth frame's slots 18 to 20 have their
                    // own rules below.
                    if(frameIndex < 18)
                    {
                        // An odd slot is the second ball of a frame whose first ball was not a
                        // strike.
                        if(frameIndex % 2 != 0)
                        {
                            // scoreMarks[frameIndex] holds the second ball alone, so 7 then 3
                            // stores 7 and 3, which make a spare.
                            if(scoreMarks[frameIndex] + scoreMarks[frameIndex - 1] == 10)
                            {
                                markType = 2;
                                scoreMarks[frameIndex] = -2;
                                // A spare pays a strike from the frame before: -10 takes both
                                // balls of this frame, 10 pins in all, so it becomes 20.
                                for(int j = 0; j < frameIndex / 2; j++)
                                {
                                    if(frameScores[j] == -10)
                                    {
                                        frameScores[j] = 20;
                                        totalScore += 20;
                                    } else
                                    if(frameScores[j] == -20)
                                    {
                                        frameScores[j] = 30;
                                        totalScore += 30;
                                    }
                                }

                                // This spare waits for the next ball's pins. It is resolved by the
                                // next frame's first ball, or as 20 by a strike.
                                frameScores[frameIndex / 2] = -11;
                                // The scoreboard follows the banner, and FIRE there racks new pins
                                // for the next frame.
                                showScoreboard = true;
                                frameIndex++;
                            } else
                            if(scoreMarks[frameIndex] == 0)
                            {
                                // A zero second ball is marked '-' and the frame scores its first
                                // ball alone, so 6 then 0 scores 6.
                                scoreMarks[frameIndex] = -3;
                                frameScores[frameIndex / 2] = scoreMarks[frameIndex - 1];
                                // A strike from the frame before takes this frame's total, 10 + 6
                                // = 16 in that example.
                                for(int l = 0; l < frameIndex / 2; l++)
                                {
                                    if(frameScores[l] == -10)
                                    {
                                        frameScores[l] = 10 + frameScores[frameIndex / 2];
                                        totalScore += 10 + frameScores[frameIndex / 2];
                                    } else
                                    if(frameScores[l] == -20)
                                    {
                                        frameScores[l] = 20 + frameScores[frameIndex / 2];
                                        totalScore += 20 + frameScores[frameIndex / 2];
                                    }
                                }

                                totalScore += frameScores[frameIndex / 2];
                                showScoreboard = true;
                                frameIndex++;
                            } else
                            {
                                // Both slots are summed here, so a 4 then 3 frame stores 4 and 3
                                // and scores 7.
                                frameScores[frameIndex / 2] = scoreMarks[frameIndex] + scoreMarks[frameIndex - 1];
                                // A -10 strike from the frame before is paid here with both balls:
                                // a strike followed by 3 and 4 becomes 17.
                                for(int j = 0; j < frameIndex / 2; j++)
                                {
                                    if(frameScores[j] == -10)
                                    {
                                        frameScores[j] = 10 + frameScores[frameIndex / 2];
                                        totalScore += 10 + frameScores[frameIndex / 2];
                                    } else
                                    if(frameScores[j] == -20)
                                    {
                                        frameScores[j] = 20 + frameScores[frameIndex / 2];
                                        totalScore += 20 + frameScores[frameIndex / 2];
                                    }
                                }

                                totalScore += frameScores[frameIndex / 2];
                                showScoreboard = true;
                                frameIndex++;
                            }
                        } else
                        if(pinsDownCount == 10)
                        {
                            // A strike on a first ball: X goes in the frame's second slot, which
                            // frameIndex += 2 then skips.
                            markType = 1;
                            playSound(3);
                            scoreMarks[frameIndex] = 10;
                            scoreMarks[frameIndex + 1] = -1;
                            // A new strike pays earlier frames: a spare (-11) gets 10 + 10 = 20, a
                            // strike two back (-20) gets 30, and the last frame's strike (-10)
                            // moves to -20. Example: X, X, 3, 4 leaves frame 1 at -20 after the
                            // second X; the 3 then gives it 23 and the 4 gives frame 2 10 + 7 =
                            // 17, for running totals 23, 40 and 47.
                            for(int j = 0; j < frameIndex / 2; j++)
                            {
                                if(frameScores[j] == -10)
                                {
                                    frameScores[j] = -20;
                                } else
                                if(frameScores[j] == -20)
                                {
                                    frameScores[j] = 30;
                                    totalScore += 30;
                                } else
                                if(frameScores[j] == -11)
                                {
                                    frameScores[j] = 20;
                                    totalScore += 20;
                                }
                            }

                            // This frame now waits for its two bonus balls.
                            frameScores[frameIndex / 2] = -10;
                            frameIndex += 2;
                            showScoreboard = true;
                        } else
                        {
                            // First ball without a strike: pending spares and double strikes are
                            // paid with this ball's pins, so a spare followed by 5 becomes 15.
                            for(int j = 0; j < frameIndex / 2; j++)
                            {
                                if(frameScores[j] == -11)
                                {
                                    // -10 strikes are deliberately left alone here. They are paid
                                    // after the second ball of this frame, using the whole frame
                                    // total.
                                    frameScores[j] = 10 + pinsDownCount;
                                    totalScore += 10 + pinsDownCount;
                                } else
                                if(frameScores[j] == -20)
                                {
                                    frameScores[j] = 20 + pinsDownCount;
                                    totalScore += 20 + pinsDownCount;
                                }
                            }

                            // The scoreboard is not shown here, so after the banner resetRound
                            // sets up the second ball with the standing pins and a count of 0.
                            frameIndex++;
                        }
                    } else
                    if(frameIndex == 18)
                    {
                        // Tenth frame, first ball: a strike also pays earlier frames, marks the
                        // frame -10 and brings up the scoreboard so FIRE racks new pins for the
                        // next ball.
                        if(pinsDownCount == 10)
                        {
                            markType = 1;
                            playSound(3);
                            for(int j = 0; j < frameIndex / 2; j++)
                            {
                                if(frameScores[j] == -10)
                                {
                                    frameScores[j] = -20;
                                } else
                                if(frameScores[j] == -20)
                                {
                                    frameScores[j] = 30;
                                    totalScore += 30;
                                } else
                                if(frameScores[j] == -11)
                                {
                                    frameScores[j] = 20;
                                    totalScore += 20;
                                }
                            }

                            // The tenth frame's strike starts as -10. A second strike turns it
                            // into -20, and the last ball later negates that code and adds its
                            // pins.
                            frameScores[9] = -10;
                            showScoreboard = true;
                            frameIndex++;
                        } else
                        {
                            // No strike: earlier frames are paid with this ball, and the second
                            // ball is thrown at the pins still standing.
                            for(int j = 0; j < frameIndex / 2; j++)
                            {
                                if(frameScores[j] == -11)
                                {
                                    frameScores[j] = 10 + pinsDownCount;
                                    totalScore += 10 + pinsDownCount;
                                } else
                                if(frameScores[j] == -20)
                                {
                                    frameScores[j] = 20 + pinsDownCount;
                                    totalScore += 20 + pinsDownCount;
                                }
                            }

                            frameIndex++;
                        }
                    } else
                    if(frameIndex == 19)
                    {
                        // Second ball of the tenth frame after a first-ball strike; it is thrown
                        // at a full rack and both outcomes lead to a third ball.
                        if(scoreMarks[18] == 10)
                        {
                            if(pinsDownCount == 10)
                            {
                                markType = 1;
                                playSound(3);
                                // A -11 cannot remain here, because the first tenth-frame ball
                                // already paid any spare before it.
                                for(int j = 0; j < frameIndex / 2; j++)
                                {
                                    if(frameScores[j] == -10)
                                    {
                                        frameScores[j] = -20;
                                    } else
                                    if(frameScores[j] == -20)
                                    {
                                        frameScores[j] = 30;
                                        totalScore += 30;
                                    }
                                }

                                // Two strikes: the frame code becomes -20, which the third ball
                                // turns into 20 plus its pins.
                                frameScores[9] = -20;
                                frameIndex++;
                                showScoreboard = true;
                            } else
                            {
                                // No second strike: a strike in frame 9 (now -20) gets 20 plus
                                // these pins, so X then X, 6 gives frame 9 a 26; frameScores[9]
                                // stays -10 and the third ball faces the pins still standing.
                                for(int j = 0; j < frameIndex / 2; j++)
                                {
                                    if(frameScores[j] == -11)
                                    {
                                        frameScores[j] = 10 + pinsDownCount;
                                        totalScore += 10 + pinsDownCount;
                                    } else
                                    if(frameScores[j] == -20)
                                    {
                                        frameScores[j] = 20 + pinsDownCount;
                                        totalScore += 20 + pinsDownCount;
                                    }
                                }

                                frameIndex++;
                            }
                        } else
                        if(scoreMarks[19] + scoreMarks[18] == 10)
                        {
                            // A tenth-frame spare earns one fill ball on a fresh rack, and the
                            // frame waits as -11.
                            markType = 2;
                            scoreMarks[19] = -2;
                            for(int j = 0; j < frameIndex / 2; j++)
                            {
                                if(frameScores[j] == -10)
                                {
                                    frameScores[j] = 20;
                                    totalScore += 20;
                                } else
                                if(frameScores[j] == -20)
                                {
                                    frameScores[j] = 30;
                                    totalScore += 30;
                                }
                            }

                            frameScores[9] = -11;
                            showScoreboard = true;
                            frameIndex++;
                        } else
                        if(scoreMarks[19] == 0)
                        {
                            // A tenth frame with a zero second ball ends the game at frameIndex 21
                            // with no third ball.
                            scoreMarks[19] = -3;
                            frameScores[9] = scoreMarks[18];
                            for(int j = 0; j < frameIndex / 2; j++)
                            {
                                if(frameScores[j] == -10)
                                {
                                    frameScores[j] = 10 + frameScores[frameIndex / 2];
                                    totalScore += 10 + frameScores[frameIndex / 2];
                                } else
                                if(frameScores[j] == -20)
                                {
                                    frameScores[j] = 20 + frameScores[frameIndex / 2];
                                    totalScore += 20 + frameScores[frameIndex / 2];
                                }
                            }

                            totalScore += frameScores[9];
                            showScoreboard = true;
                            frameIndex = 21;
                        } else
                        {
                            // Open tenth frame, such as 4 and 3: the frame scores 7 and a strike
                            // in frame 9 gets 17, again with no third ball.
                            frameScores[9] = scoreMarks[19] + scoreMarks[18];
                            for(int j = 0; j < frameIndex / 2; j++)
                            {
                                if(frameScores[j] == -10)
                                {
                                    frameScores[j] = 10 + frameScores[frameIndex / 2];
                                    totalScore += 10 + frameScores[frameIndex / 2];
                                } else
                                if(frameScores[j] == -20)
                                {
                                    frameScores[j] = 20 + frameScores[frameIndex / 2];
                                    totalScore += 20 + frameScores[frameIndex / 2];
                                }
                            }

                            totalScore += frameScores[9];
                            showScoreboard = true;
                            frameIndex = 21;
                        }
                    } else
                    if(frameIndex == 20)
                    {
                        // Third ball after two strikes: the -20 code is negated and the pins
                        // added, so X, X, 7 scores 20 + 7 = 27.
                        if(scoreMarks[19] == 10)
                        {
                            if(pinsDownCount == 10)
                            {
                                markType = 1;
                                playSound(3);
                            }
                            frameScores[9] = -frameScores[9] + pinsDownCount;
                            totalScore += frameScores[9];
                            showScoreboard = true;
                            frameIndex++;
                        } else
                        if(frameScores[9] == -11)
                        {
                            // Fill ball after a tenth-frame spare: 7, /, 5 scores 10 + 5 = 15.
                            frameScores[9] = 10 + pinsDownCount;
                            totalScore += frameScores[9];
                            showScoreboard = true;
                            frameIndex++;
                        } else
                        if(scoreMarks[20] + scoreMarks[19] == 10)
                        {
                            // A strike followed by a spare in the two fill balls, such as X, 6, 4,
                            // scores 10 + 6 + 4 = 20.
                            markType = 2;
                            scoreMarks[20] = -2;
                            // The tenth frame's strike code (-10) is negated and both fill balls
                            // are added: the one in slot 19 and this one.
                            frameScores[9] = -frameScores[9] + scoreMarks[19] + pinsDownCount;
                            totalScore += frameScores[9];
                            showScoreboard = true;
                            frameIndex++;
                        } else
                        if(scoreMarks[20] == 0)
                        {
                            // A strike followed by 6 and 0 scores 10 + 6 = 16.
                            scoreMarks[20] = -3;
                            frameScores[9] = -frameScores[9] + scoreMarks[19];
                            totalScore += frameScores[9];
                            showScoreboard = true;
                            frameIndex = 21;
                        } else
                        {
                            // A strike followed by 6 and 2 scores 10 + 2 + 6 = 18.
                            frameScores[9] = -frameScores[9] + scoreMarks[20] + scoreMarks[19];
                            totalScore += frameScores[9];
                            showScoreboard = true;
                            frameIndex = 21;
                        }
                    }
                }
            } else
            {
                // Frame view: the figure animations run in every phase, before the phase-specific
                // update.
                manAnimFrame++;
                if(manAnimFrame == 16)
                {
                    manAnimFrame = 0;
                }
                eyeAnimFrame++;
                if(eyeAnimFrame == 20)
                {
                    eyeAnimFrame = 0;
                }
                // Both scroll pairs advance 4 per tick; the left pair jumps when scrollLeftPos
                // reaches 408 and the right pair when scrollRightPos reaches 816, each placed 360
                // beyond the other.
                scrollLeftPos += 4;
                scrollLeft -= 4;
                scrollRightPos += 4;
                scrollRight -= 4;
                if(scrollLeftPos == 408)
                {
                    scrollLeft = scrollRight + 360;
                    scrollLeftPos = -405;
                } else
                if(scrollRightPos == 816)
                {
                    scrollRight = scrollLeft + 360;
                    scrollRightPos = 0;
                }

                switch(gamePhase)
                {
                case 0:
                    // Power sweeps up and down one step per tick: from 0 it reads 1, 2 up to 10,
                    // then 9 down to 1, and back up again.
                    if(powerDir == 0)
                    {
                        powerLevel++;
                        if(powerLevel == 10)
                        {
                            powerDir = 1;
                        }
                    } else
                    if(powerDir == 1)
                    {
                        powerLevel--;
                        if(powerLevel == 1)
                        {
                            powerDir = 0;
                        }
                    }
                    break;

                case 1:
                    // Aim sweeps 0 to 6 and back one step every second tick, so a full sweep takes
                    // 24 ticks.
                    if(aimDir == 0)
                    {
                        aimSubTick++;
                        if(aimSubTick == 2)
                        {
                            aimIndex++;
                            if(aimIndex == 6)
                            {
                                aimDir = 1;
                            }
                            aimSubTick = 0;
                        }
                    } else
                    if(aimDir == 1)
                    {
                        aimSubTick++;
                        if(aimSubTick == 2)
                        {
                            aimIndex--;
                            if(aimIndex == 0)
                            {
                                aimDir = 0;
                            }
                            aimSubTick = 0;
                        }
                    }
                    break;

                case 2:
                    // After FIRE freezes the aim the game waits 30 ticks before the spin meter
                    // starts.
                    phaseTimer++;
                    if(phaseTimer == 30)
                    {
                        gamePhase = 3;
                    }
                    break;

                case 3:
                    // Spin sweeps from 46 up to 86 and then between 6 and 86, 4 per tick; 46 + 4k
                    // lands exactly on 86 and 6, where the direction flips.
                    if(spinDir == 0)
                    {
                        spinPos += 4;
                        if(spinPos >= 86)
                        {
                            spinDir = 1;
                        }
                    } else
                    if(spinDir == 1)
                    {
                        spinPos -= 4;
                        if(spinPos <= 6)
                        {
                            spinDir = 0;
                        }
                    }
                    break;

                case 4:
                    // An off-lane roll moves diagonally, 1.5 pixels sideways and 4 up per tick,
                    // until drawPaperRoll places it in the field view.
                    if(ballState == 1)
                    {
                        ballXFixed -= 1500;
                        ballYFixed -= 4000;
                        ballY = ballYFixed / 1000;
                        ballX = ballXFixed / 1000;
                    } else
                    if(ballState == 2)
                    {
                        ballXFixed += 1500;
                        ballYFixed -= 4000;
                        ballY = ballYFixed / 1000;
                        ballX = ballXFixed / 1000;
                    } else
                    {
                        // clampBall runs before the move, so the edge test uses the previous
                        // tick's position.
                        clampBall();
                        // Roll speed: power 10 gives 3600, 3.6 pixels per tick, reaching y 70 from
                        // 170 in about 28 ticks, while power 1 gives 900 and takes about 110.
                        ballYFixed -= (powerLevel + 2) * 300;
                        ballY = ballYFixed / 1000;
                        // Same aim-and-spin drift as in the field view: aim 6 with spinPos 46
                        // moves 1.5 pixels right per tick.
                        switch(aimIndex)
                        {
                        case 0:
                            ballXFixed -= 1500 - (spinPos - 46) * 40;
                            ballX = ballXFixed / 1000;
                            break;

                        case 1:
                            ballXFixed -= 1000 - (spinPos - 46) * 40;
                            ballX = ballXFixed / 1000;
                            break;

                        case 2:
                            ballXFixed -= 500 - (spinPos - 46) * 40;
                            ballX = ballXFixed / 1000;
                            break;

                        case 3:
                            ballXFixed += (spinPos - 46) * 40;
                            ballX = ballXFixed / 1000;
                            break;

                        case 4:
                            ballXFixed += 500 + (spinPos - 46) * 40;
                            ballX = ballXFixed / 1000;
                            break;

                        case 5:
                            ballXFixed += 1000 + (spinPos - 46) * 40;
                            ballX = ballXFixed / 1000;
                            break;

                        case 6:
                            ballXFixed += 1500 + (spinPos - 46) * 40;
                            ballX = ballXFixed / 1000;
                            break;
                        }
                    }
                    // The frame-view trail grows on every tick of phase 4, whether the roll is on
                    // the lane or not.
                    trailX.addElement(String.valueOf(ballX));
                    trailY.addElement(String.valueOf(ballY));
                    break;
                }
            }
        }
        // A repaint is requested even while paused or locked.
        repaint();
    }
}
