/*
 * Runs a full-screen vertical shooter on a MIDP canvas: it loads every image and sound once,
 * preallocates fixed pools of enemies, smoke puffs and shots, and switches between logo, menu,
 * help, pause, play and score screens through the shared GameState.state value. Key and pointer
 * events change menu selection, state and turret velocity. paint both draws the current screen
 * and, while playing, advances the whole simulation by one step, using the frame counter held by
 * InputHandler for all timing. run requests a repaint about every 25 ms, so game speed follows
 * that loop. Objects are taken out of play by moving them far outside the ±1.5 window, and reset
 * returns every pool to that parked state before a new game.
 */
package space;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

// Game states: 0 logo, 1 paused, 2 main menu, 3 playing, 4 help, 5 game over, 6 about, 7 high score
public final class GameCanvas extends Canvas implements Runnable 
{
    /**
     * Held only so a key press on the main menu or exit can end the application through
     * notifyDestroyed.
     */
    private MIDlet midlet;

    /**
     * Three prefetched players: index 0 is the looping background music, 1 plays when the shield
     * hits an enemy and 2 when a shot destroys one.
     */
    private Player[] players;

    /**
     * Supplies the frame counter and the drawing helpers; it must exist before loadImages runs,
     * because reset writes input.frameCount.
     */
    private InputHandler input = null;
    private ScoreStore scores;

    /**
     * Selected entry of the current menu: 1 to 4 from top to bottom on the main menu, and 1 sound,
     * 2 menu, 3 continue or retry on the pause and game-over screens.
     */
    int menuIndex = 1;
    
    /**
     * True after a touch and false after any key press; while it is true, paint stops applying
     * turret velocity, so keys and touch do not both move the turret.
     */
    boolean pointerActive;

    /**
     * Indexed by enemy kind, then by animation frame 0 or 1; paint alternates the frames using the
     * parity of the frame counter.
     */
    Image[][] enemyFrames;
    Image[]    bulletFrames;     
    Image[]    smokeFrames;
    Image[]    userFrames;

    Image[]    soundIcons; 
    Image[]    digits;     
    /**
     * Slot order matches the powerup frame and the turret.powerups counters: 0 and 1 are weapons,
     * 2 is the shield, 3 is health.
     */
    Image[]    powerIcons;
    Image[] shieldFrames;

    Image splash;
    Image newGameButton;
    Image helpButton;
    Image aboutButton;
    Image hscoreButton;
    Image exitButton;
    
    Image bigSelection;
    Image smallSelection;
    Image logo;

    Image menu;
    Image continueButton;
    Image retry;

    Image gamePaused;
    Image gameOver;
    Image newScoreText;
    Image bestScoreText;
    Image scoreText;
    
    Image pause;

    Image help;
    Image aboutUs;
    Image highScoreBg;
    Image back;

    Image bullet2;
    Image lifeBar;
    Image levelText;
    Image levelUp;
    Image transBox;
    
    /**
     * Background 0 is the normal play screen; 1 and 2 are drawn on frames selected by flashOn and
     * flashAlt.
     */
    Image[] backgrounds;
    Image leftArrow;
    Image rightArrow;
    Image upArrow;
    Image downArrow;

    /**
     * Set at the end of each play frame and read at the start of the next one to pick the
     * background.
     */
    boolean flashOn;
    boolean flashAlt;

    int score;
    int bestScore;
    int level;
    /**
     * Counts down once per play frame; the level-up banner shows while it is above zero.
     */
    int levelUpTimer;

    /**
     * Fixed-size pools: a slot counts as active only while its coordinates lie inside the ±1.5
     * window, and a free slot is reused in place, so no objects are created during play.
     */
    Debris[] debris;
    Spark[] sparks;
    Projectile[]  projectiles;
    /**
     * One falling pickup reused for every spawn; its frame field selects both the icon and the
     * reward.
     */
    Projectile powerup;
    /**
     * One shield projectile; it is active while its y is below 1.2 and can be relaunched only
     * after it has passed 1.1.
     */
    Projectile shield;
    Turret turret;

    /**
     * Coordinates elsewhere are normalised, so the screen size is stored in GameState after
     * full-screen mode is set, when getWidth and getHeight report the full area.
     */
    public GameCanvas(MIDlet midlet) 
    {
        this.midlet = midlet;
        setFullScreenMode(true);

        GameState.screenWidth  = getWidth();
        GameState.screenHeight = getHeight();

        // Starts on the logo screen; paint moves on to the main menu after about twenty frames.
        GameState.state = 0;

        try 
        {
            // Order matters: loadImages calls reset, which uses input, and it reads the best score
            // through scores. If any step throws, the later steps are skipped without any report.
            input      = new InputHandler(this);
            scores     = new ScoreStore();
            loadImages();
            loadSounds();
        } 
        catch (Exception e) { }
    }

    /**
     * Loads every asset, then builds the object pools and resets them. A missing image becomes
     * null through loadImage instead of stopping the load.
     */
    private void loadImages() 
    {
        try 
        {
            backgrounds = new Image[3];
            backgrounds[0] = loadImage("gamebg.jpg");
            backgrounds[1] = loadImage("gamebg1.jpg");
            backgrounds[2] = loadImage("gamebg2.jpg");

            downArrow = loadImage("downarrow.png");
            upArrow = loadImage("uparrow.png");
            leftArrow = loadImage("leftarrow.png");
            rightArrow = loadImage("rightarrow.png");
            
            levelText = loadImage("level_text.png");
            levelUp = loadImage("level_up.png");
            transBox = loadImage("trans_box.png");
            
            pause = loadImage("pause.png");
            gamePaused = loadImage("gamepaused.jpg");
            gameOver = loadImage("gameover.jpg");
            newScoreText = loadImage("newscore_text.png");
            bestScoreText = loadImage("bestscore_text.png");
            scoreText = loadImage("score_text.png");
            
            menu = loadImage("menu.png");
            continueButton = loadImage("continue.png");
            retry = loadImage("retry.png");

            help = loadImage("help.jpg");
            aboutUs = loadImage("aboutus.jpg");
            highScoreBg = loadImage("highscorebg.jpg");
            back = loadImage("back.png");
            
            logo = loadImage("logo.jpg");
            splash = loadImage("splash.jpg");
            newGameButton = loadImage("ngame_button.png");
            helpButton = loadImage("help_button.png");
            aboutButton = loadImage("about_button.png");
            hscoreButton = loadImage("hscore_button.png");
            loadImage("rateus.png");
            loadImage("share.png");
            exitButton = loadImage("exit.png");
            
            bigSelection = loadImage("bigselection.png");
            smallSelection = loadImage("smallselection.png");
            
            soundIcons = new Image[2];
            soundIcons[0] = loadImage("soundon.png");
            soundIcons[1] = loadImage("soundoff.png");

            powerIcons = new Image[4];
            powerIcons[0] = loadImage("bullet1_power.png");
            powerIcons[1] = loadImage("bullet2_power.png");
            powerIcons[2] = loadImage("shield_power.png");
            powerIcons[3] = loadImage("health_power.png");

            shieldFrames = new Image[2];
            shieldFrames[0] = loadImage("shield0.png");
            shieldFrames[1] = loadImage("shield1.png");
            
            bullet2 = loadImage("bullet2.png");
            lifeBar = loadImage("lifebaar.png");
            
            // Fifteen enemy kinds, each with its own resource folder named by its index and
            // holding a two-frame animation.
            enemyFrames = new Image[15][];
            for(int i = 0; i < enemyFrames.length; i++) 
            {
                enemyFrames[i] = new Image[2];
                enemyFrames[i][0] = loadImage(i + "/0.png");
                enemyFrames[i][1] = loadImage(i + "/1.png");
            }

            bulletFrames = new Image[4];
            for(int i = 0; i < bulletFrames.length; i++) 
            {
                bulletFrames[i] = loadImage("bullet_1.png") ;
            }

            smokeFrames = new Image[3];
            for(int i = 0; i < smokeFrames.length; i++) 
            {
                smokeFrames[i] = loadImage("smoke" + i + ".png");
            }

            userFrames = new Image[3];
            userFrames[0] = loadImage("user/0.png");
            userFrames[1] = loadImage("user/1.png");

            loadFont();

            // Pool sizes fix the limits of play: at most 20 enemies, 100 smoke puffs and 60 shots
            // exist at once.
            debris = new Debris[20];
            for(int i = 0; i < debris.length; i++) 
            {
                debris[i] = new Debris();
            }

            sparks = new Spark[100];
            for(int i = 0; i < sparks.length; i++) 
            {
                sparks[i] = new Spark();
            }

            powerup = new Projectile();
            shield = new Projectile();
        
            projectiles  = new Projectile[60];
            for(int i = 0; i < projectiles.length; i++) 
            {
                projectiles[i] = new Projectile();
            }

            turret = new Turret();
            // reset parks every pooled object outside the visible window, so the first game starts
            // empty.
            reset();
            
            // Slot 0 of the score store holds the best score; a stored value of zero triggers
            // resetRecords.
            bestScore = scores.loadScore(0);
            if(bestScore == 0) { scores.resetRecords(); }           
        } 
        catch (Exception e) {}
    }

    /**
     * Cuts one strip image into ten equal digit tiles; digit i starts at width*i/10. With a
     * 200-pixel strip each tile is 20 pixels wide and digit 3 starts at x 60. Multiplying before
     * dividing keeps later tiles from drifting when the width is not a multiple of ten.
     */
    private void loadFont() 
    {
        digits = new Image[10];
        Image digitsLine = loadImage("fontstrip.png");
        for(int i = 0; i < digits.length; i++) 
        {
            digits[i] = Image.createImage(
                    digitsLine,
                    (digitsLine.getWidth() * i) / digits.length,
                    0, 
                    digitsLine.getWidth() / digits.length, 
                    digitsLine.getHeight(), Sprite.TRANS_NONE);
        }
    }

    /**
     * Prepares a new game: every pool is parked outside the ±1.5 window, the turret is centred and
     * stopped, stored powerups and the weapon are cleared, and score, health, level and frame
     * counter are restarted.
     */
    final void reset() 
    {
        for(int i = 0; i < debris.length; i++) 
        {
            // y of -100 is below the -1.5 activity threshold, so each enemy slot is treated as
            // free and can be reused by the spawn step.
            debris[i].spawn(-100, -11, 0, 0, 0);
        }

        for(int i = 0; i < sparks.length; i++) 
        {
        	sparks[i].spawn(-100, 0, 0, 0, 0, 0);
        }
        
        for(int i = 0; i < projectiles.length; i++)
        {
            projectiles[i].launch(-10, 0, 0, 0, 0);
        }
        
        turret.x = 0; 
        turret.y = 0;
        turret.velocityX = 0;
        turret.velocityY = 0;
 
        for(int i = 0; i < turret.powerups.length; i++) 
        {
            turret.powerups[i] = 0;
        }
        turret.weapon = 0;
        turret.weaponTimer = 0;

        // A shield y of 100 is above 1.1, so key 3 may launch it, and above 1.2, so it is neither
        // drawn nor tested for hits.
        shield.launch(110, 100, 0, 0, 0);
        // Parked below the window; the pickup reappears only at the next 300-frame spawn.
        powerup.launch(-110, -100, 0, 0, 0);
        
        // Frame timing restarts, so level-ups, spawns and flashes count from the start of this
        // game.
        input.frameCount = 1;
        score = 0;
        // 107 is full health; the health bar is drawn 2 pixels per point, so a full bar is 214
        // pixels wide.
        GameState.health = 107;
        level = 1;
    }

    /**
     * Creates and prefetches the three MP3 players from the resource root. If one fails, the
     * remaining players are not created.
     */
    private void loadSounds() 
    {
        try 
        {
            players = new Player[3];
            players[0] = Manager.createPlayer(getClass().getResourceAsStream("/bg.mp3"), "audio/mpeg");
            players[1] = Manager.createPlayer(getClass().getResourceAsStream("/electric.mp3"), "audio/mpeg");
            players[2] = Manager.createPlayer(getClass().getResourceAsStream("/blast1.mp3"), "audio/mpeg");
            
            for(int i = 0; i < players.length; i++) 
            {
                players[i].prefetch();
                players[i].realize();
            }
        } 
        catch (Exception e) {}
    }

    /**
     * Starts one of the prefetched players only when sound is enabled. It forces a garbage
     * collection first, and a MediaException leaves the sound unplayed.
     */
    public final void playSound(int index) 
    {
        Runtime.getRuntime().gc();
        try 
        {
            if (GameState.soundEnabled) 
            {
                players[index].start();
            }
        } 
        catch (MediaException e) {}
    }

    /**
     * Sets player 0 to an endless loop count of -1 and starts it, provided sound is enabled.
     */
    public final void loopMusic(int index) 
    {
        Runtime.getRuntime().gc();
        try 
        {
            if (GameState.soundEnabled) 
            {
                players[0].setLoopCount(-1);
                players[0].start();
            }
        } 
        catch (MediaException e) {}
    }

    /**
     * Stops every player; pause, game over and turning sound off all go through here.
     */
    public final void stopMusic() 
    {
        try 
        {
            for(int i = 0; i < players.length; i++) 
            {
                players[i].stop();
            }
        } 
        catch (MediaException e){}
    }

    /**
     * InputHandler receives the action as a code: 0 press, 1 drag, 2 release.
     */
    public final void pointerPressed(int x, int y) 
    {
        pointerActive = true;     
        input.handlePointer(0, x, y);
    }

    protected final void pointerDragged(int x, int y) 
    {
        input.handlePointer(1, x, y);
    }

    public final void pointerReleased(int x, int y) 
    {
         input.handlePointer(2, x, y);
    }

    /**
     * Handles keys in two passes: raw codes -7 and -6 first, then per-state handling of game
     * actions and number keys. The second switch sees any state change made by the first.
     */
    public final void keyPressed(int keyCode) 
    {
        pointerActive = false;

        // key is the portable game action, such as UP or FIRE, while keyCode is the raw code used
        // for -7, -6 and the number keys.
        int key = getGameAction(keyCode);
        
        switch (keyCode) 
        {
	        // Code -7 works as a back key: it exits from the main menu, pauses a game with
	        // Continue preselected, and returns from help, about and high score to the main menu.
	        case -7:
	        {
	            switch (GameState.state) 
	            {
	                case 2:
	                { 
	                    midlet.notifyDestroyed();
	                    break;
	                }

	                // Music stops on pause; choosing Continue restarts it when sound is enabled.
	                case 3: 
	                {
	                	stopMusic();
	                    GameState.state = 1;
	                    menuIndex = 3;
	                    break;
	                }
	
	                case 4:
	                case 6:
	                case 7:
	                { 
	                    GameState.state = 2;
	                    menuIndex = 1;
	                    break;
	                }
	            }
	            break;
	        }
	        
	        // Code -6 toggles sound only on the main menu; on the pause screen sound is toggled
	        // through menu entry 1 instead.
	        case -6: 
	        {
	            if (GameState.state == 2) 
	            {
	                GameState.soundEnabled = !GameState.soundEnabled;
	            }
	            break;
	        }
	    }
        
        switch (GameState.state) 
        {
	        case 1: 
	        case 5: 
	        {
	            // Pause and game over share one horizontal row of three entries, and LEFT or RIGHT
	            // wrap around between 1 and 3.
	            switch (key) 
	            {
	                case LEFT:
	                { 
	                    menuIndex--;
	                    if (menuIndex <= 0) 
	                    {
	                        menuIndex = 3;
	                    }
	                    break;
	                }
	                
	                case RIGHT:
	                { 
	                    menuIndex++;
	                    if (menuIndex > 3) 
	                    { 
	                        menuIndex = 1;
	                    }
	                    break;
	                }
	
	                case FIRE:
	                {
	                    switch (menuIndex) 
	                    {
	                        case 1: 
	                        { 
	                            GameState.soundEnabled = !GameState.soundEnabled; 
	                            break;
	                        }
	                        
	                        case 2: 
	                        { 
	                        	GameState.state = 2;
	                            menuIndex = 1;
	                            break;
	                        }
	                        
	                        // Entry 3 is Continue when paused, which keeps the current game, and
	                        // Retry after game over, which resets first.
	                        case 3: 
	                        {
	                            if (GameState.state == 1) 
	                            { 
	                            	GameState.state = 3;
	                                if (GameState.soundEnabled) 
	                                {
	                                	loopMusic(0);
	                                } 
	                                else 
	                                {
	                                	stopMusic();
	                                }
	                                break;
	                            }
	                            // Only the game-over screen reaches this line, because the paused
	                            // case breaks out above.
	                            reset();
	                            GameState.state = 3;
	                            
	                            if (GameState.soundEnabled) 
	                            { 
	                            	loopMusic(0);
	                            } 
	                            else 
	                            { 
	                            	stopMusic(); 
	                            }
	                            break;
	                        }
	                    }
	                    break;
	                }
	            }
	            break;
	        }
            
            // The main menu is a vertical list of four entries; UP and DOWN wrap between 1 and 4.
            case 2: 
            {   
            	switch(key) 
                {
            		case UP: 
                    {
                        menuIndex--;
                        if (menuIndex <= 0) 
                        {
                        	menuIndex = 4;
                        }
                        break;
                    }

                	case DOWN:
                    { 
                        menuIndex++;
                        if (menuIndex > 4) 
                        { 
                            menuIndex = 1;
                        }
                        break;
                    }
                	
            		case FIRE: 
                    {
                        switch (menuIndex) 
                        {
                        	// Starting a game resets every pool, so nothing from an earlier game
                        	// remains.
                        	case 1: 
                        	{ 
                                if (GameState.soundEnabled) 
                                {
                                	loopMusic(0);    
                                } 
                                else 
                                {
                                	stopMusic(); 
                                } 
                                GameState.state = 3;
                                reset();
                                break; 
                            }
                        	
                        	case 2: { GameState.state = 4; break; }
                        	
                            case 3: { GameState.state = 6; break; }
                            
                            case 4: { GameState.state = 7; break; }
                        }
                        break;
                    }
                }
                break;
            }
            
            // Number keys 1 to 3 spend a stored powerup; arrows set turret velocity. Both are
            // checked, since a key may match a raw code and a game action.
            case 3: 
            {
                switch(keyCode) 
                {
                	case Canvas.KEY_NUM1: 
                	{
                        // A weapon powerup is spent only when that weapon is not already active,
                        // and it lasts 500 play frames before paint reverts it to weapon 0.
                        if (turret.weapon != 1 && turret.powerups[0] > 0) 
                        {
                            turret.powerups[0]--;
                            turret.weapon = 1;
                            turret.weaponTimer = 500;
                        }
                        break; 
                    }
                	
                    case Canvas.KEY_NUM2: 
                    {
                        if (turret.weapon != 2 && turret.powerups[1] > 0) 
                        {
                            turret.powerups[1]--;
                            turret.weapon = 2;
                            turret.weaponTimer = 500;
                        }
                        break; 
                    }
                    
                    case Canvas.KEY_NUM3:
                    { 
                    	// The shield can be launched only after the previous one has risen past
                    	// 1.1; it starts below the screen at -1.1 and climbs at 0.05 per step.
                    	if (shield.y > 1.1 && turret.powerups[2] > 0) 
                        {
                            turret.powerups[2]--;
                            shield.launch(0, -1.1F, 0, 0.05F, 0);
                        }
                        break; 
                    }
                }

                // Positive y is up here: UP gives +0.04 per frame. paint applies the velocity and
                // clamps the turret to ±0.8.
                switch (key) 
                {
                    case UP:
                    { 
                        turret.velocityY = 0.04F;
                        break;
                    }

                	case LEFT: 
                    {
                        turret.velocityX = -0.04F;
                        break;
                    }
                
                    case RIGHT:
                    {
                        turret.velocityX = 0.04F;
                        break;
                    }
                
                    case DOWN:
                    { 
                        turret.velocityY = -0.04F;
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Any key release stops the turret on both axes, even a release of a non-arrow key.
     */
    public final void keyReleased(int keyCode) 
    {
        turret.velocityX = 0;
        turret.velocityY = 0;
    }

    /**
     * Clears to black, advances the frame counter and draws the current state. In state 3 it also
     * runs one simulation step after drawing, so what is shown lags the update by one frame.
     */
    public final void paint(Graphics g) 
    {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());

        // This single counter drives every timed event: the logo delay, animation parity, flashes,
        // spawn intervals and level-ups.
        input.frameCount++;
        
        switch (GameState.state) 
        {
            // After reset the counter is 1, so the logo shows alone until frame 10, the splash is
            // drawn over it from frame 11, and the menu opens at frame 21.
            case 0:
            {
                input.drawCentered(g, input.game.logo, 0, 0);
                if (input.frameCount > 10) 
                {
                    input.drawCentered(g, input.game.splash, 0, 0);
                    if (input.frameCount > 20) 
                    {
                    	GameState.state = 2;
                    }
                }
                break;
            }
            
            case 1:
            case 5:
            {
                if (GameState.state == 1) 
                {
                    input.drawCentered(g, input.game.gamePaused, 0, 0);
                } 
                else 
                {
                    input.drawCentered(g, input.game.gameOver, 0, 0);
                }
                
                input.drawCentered(g, input.game.newScoreText, -0.5F, 0.1F);
                // Shifts the score left by half a digit width for every two digits, using integer
                // division: 123 has length 3, 3/2 is 1, so the number moves one half-digit left.
                float position = ("" + input.game.score).length() / 2
                        * InputHandler.pixelToNormX(input.game.digits[0].getWidth() / 2);
                input.drawNumber(g, input.game.score, 0.24F - position, 0.11F);
                        
                input.drawCentered(g, input.game.bestScoreText, -0.5F, -0.1F);
                float position2 = ("" + input.game.bestScore).length() / 2
                        * InputHandler.pixelToNormX(input.game.digits[0].getWidth() / 2);
                input.drawNumber(g, input.game.bestScore, 0.24F - position2, -0.09F);

                if (GameState.soundEnabled) 
                {
                    input.drawCentered(g, input.game.soundIcons[0],  -0.6F, -0.5F);
                }
                else
                {
                    input.drawCentered(g, input.game.soundIcons[1],  -0.6F, -0.5F);
                }

                input.drawCentered(g, input.game.menu, 0, -0.5F);
                
                if (GameState.state == 1) 
                {
                    input.drawCentered(g, input.game.continueButton, 0.6F, -0.5F);
                } 
                else 
                {
                    input.drawCentered(g, input.game.retry, 0.6F, -0.5F);
                }

                // Highlights the active entry at the same x position as its button: -0.6, 0 or
                // 0.6.
                switch (input.game.menuIndex) 
                {
                    case 1: { input.drawCentered(g, input.game.smallSelection, -0.6F, -0.5F); break; }
                    case 2: { input.drawCentered(g, input.game.smallSelection, 0, -0.5F); break; }
                    case 3: { input.drawCentered(g, input.game.smallSelection, 0.6F, -0.5F); break; }
                }
                break;
            }

            case 2:
            {
                input.drawCentered(g, input.game.splash, 0, 0);
                input.drawCentered(g, input.game.newGameButton, 0, 0);
                input.drawCentered(g, input.game.helpButton, 0, -0.18F);
                input.drawCentered(g, input.game.aboutButton, 0, -0.36F);
                input.drawCentered(g, input.game.hscoreButton, 0, -0.54F);

                if (GameState.soundEnabled) 
                {
                    input.drawCentered(g, input.game.soundIcons[0], -0.75F, -0.9F);
                }
                else
                {
                    input.drawCentered(g, input.game.soundIcons[1], -0.75F, -0.9F);
                }
                input.drawCentered(g, input.game.exitButton, 0.75F, -0.9F);

                switch (input.game.menuIndex) 
                {
                    case 1: { input.drawCentered(g, input.game.bigSelection, 0, 0); break; }
                    case 2: { input.drawCentered(g, input.game.bigSelection, 0, -0.18F); break; }
                    case 3: { input.drawCentered(g, input.game.bigSelection, 0, -0.36F); break; }
                    case 4: { input.drawCentered(g, input.game.bigSelection, 0, -0.54F); break; }
                    case 5: { input.drawCentered(g, input.game.smallSelection, -0.75F, -0.9F); break; }
                    case 6: { input.drawCentered(g, input.game.smallSelection, 0.75F, -0.9F); break; }
                }
                break;
            }

            // Draws every active object, the HUD and the controls, then updates turret, enemies,
            // spawns, smoke, shots, collisions, pickups, shield, weapon timer and best score, in
            // that order.
            case 3:
            {
                // flashOn takes priority over flashAlt, since even frames set both flags.
                if (input.game.flashOn) 
                {
                	input.drawCentered(g, input.game.backgrounds[1], 0, 0);
                } 
                else if (input.game.flashAlt) 
                {
                	input.drawCentered(g, input.game.backgrounds[2], 0, 0);
                } 
                else 
                { 
                	input.drawCentered(g, input.game.backgrounds[0], 0, 0);
                }
                
                for(int i = 0; i < input.game.debris.length; i++) 
                {
                    // Only enemies inside the ±1.5 band are drawn; parked slots at -100 are
                    // skipped.
                    if (input.game.debris[i].y > -1.5 && input.game.debris[i].y < 1.5) 
                    {
                        // frameCount % 2 swaps between the two animation frames on every repaint.
                        input.drawCentered(g, input.game.enemyFrames[input.game.debris[i].kind][input.frameCount % 2], input.game.debris[i].x, input.game.debris[i].y);
                    }
                }
                
                for(int i = 0; i < input.game.sparks.length; i++) 
                {
                    if (input.game.sparks[i].x > -1.5 && input.game.sparks[i].x < 1.5 
                            && input.game.sparks[i].y > -1.5 && input.game.sparks[i].y < 1.5) 
                    {
                        input.drawCentered(g, input.game.smokeFrames[input.game.sparks[i].frame], input.game.sparks[i].x, input.game.sparks[i].y);
                    }
                }

                for(int i = 0; i < input.game.projectiles.length; i++) 
                {
                    if((input.game.projectiles[i].x > -1.5 && input.game.projectiles[i].x < 1.5) &&
                            (input.game.projectiles[i].y > -1.5) && (input.game.projectiles[i].y < 1.5)) 
                    {
                        // Weapon kind 1 is drawn as three bullets: left, centre raised by 0.05,
                        // and right. It is still a single projectile for movement and hits.
                        if (input.game.projectiles[i].kind == 1) 
                        {
                            input.drawCentered(g, input.game.bulletFrames[input.game.projectiles[i].frame], input.game.projectiles[i].x - 0.02F, input.game.projectiles[i].y);
                            input.drawCentered(g, input.game.bulletFrames[input.game.projectiles[i].frame], input.game.projectiles[i].x + 0.0F, input.game.projectiles[i].y + 0.05F);
                            input.drawCentered(g, input.game.bulletFrames[input.game.projectiles[i].frame], input.game.projectiles[i].x + 0.02F, input.game.projectiles[i].y);
                        } 
                        else if (input.game.projectiles[i].kind == 2) 
                        {
                            input.drawCentered(g, input.game.bullet2, input.game.projectiles[i].x, input.game.projectiles[i].y);
                        } 
                        else 
                        {
                            input.drawCentered(g, input.game.bulletFrames[input.game.projectiles[i].frame], input.game.projectiles[i].x, input.game.projectiles[i].y);
                        }
                    }
                }

                if(input.game.powerup.y < 1 && input.game.powerup.y > -1) 
                {
                    input.drawCentered(g, input.game.powerIcons[input.game.powerup.frame], input.game.powerup.x, input.game.powerup.y);
                }
                
                // The turret sprite alternates between frames 0 and 1 of userFrames with the frame
                // counter.
                input.drawCentered(g, input.game.userFrames[input.frameCount % 2], input.game.turret.x, input.game.turret.y);
                if (input.game.shield.y < 1.2) 
                {
                    input.drawCentered(g, input.game.shieldFrames[input.frameCount % 2], input.game.shield.x, input.game.shield.y);
                }
                
                input.drawCentered(g, input.game.scoreText, -0.8F, 0.7F);
                input.drawNumber(g, input.game.score, -0.57F, 0.7F);
                
                input.drawCentered(g, input.game.levelText, -0.8F, 0.45F);
                input.drawNumber(g, input.game.level, -0.57F, 0.45F);
                
                if (input.game.levelUpTimer > 0) 
                {
                    input.drawCentered(g, input.game.levelUp, 0.0F, 0.0F);
                }

                input.drawCentered(g, input.game.pause, 0, -0.85F);
                input.drawCentered(g, input.game.leftArrow, -0.8F, -0.85F);
                input.drawCentered(g, input.game.rightArrow, 0.8F, -0.85F);
                input.drawCentered(g, input.game.upArrow, -0.8F, -0.6F);
                input.drawCentered(g, input.game.downArrow, 0.8F, -0.6F);

                input.drawCentered(g, input.game.lifeBar, 0, 0.92F);
                g.setColor(0, 255, 0);
                // The bar starts at normalised (-0.79, 0.97) and is 2 pixels wide per health
                // point, so 107 health gives 214 pixels.
                g.fillRect(
                    InputHandler.normXToPixel(-0.79F), InputHandler.normYToPixel(0.97F), 
                        2 * GameState.health, 16);
                
                // Each stored powerup slot shows its icon with a key number of i+1. An empty slot
                // is dimmed by the transparent box drawn over it.
                for(int i = 0; i < input.game.turret.powerups.length; i++) 
                {
                    if (input.game.turret.powerups[i] > 0) 
                    {
                        input.drawCentered(g, input.game.powerIcons[i], 0.81F, 0.3F - i * 0.25F);
                        input.drawNumber(g, i + 1, 0.81F,  0.3F - i * 0.25F);
                    } 
                    else 
                    {
                        input.drawCentered(g, input.game.powerIcons[i], 0.81F, 0.3F - i * 0.25F);
                        input.drawCentered(g, input.game.transBox, 0.81F, 0.3F - i * 0.25F);
                    }
                }

                // Key-driven movement: velocity is added each frame and the position is clamped to
                // ±0.8 on both axes.
                if (!input.game.pointerActive) 
                {
                    Turret pt = input.game.turret;
                    pt.x += pt.velocityX;
                    pt.y += pt.velocityY;
                    
                    if (pt.x <= -0.8F) 
                    {
                        pt.x = -0.8F;
                    }
                    if (pt.x >= 0.8F) 
                    {
                        pt.x = 0.8F;
                    }
                    if (pt.y >= 0.8F) 
                    {
                        pt.y = 0.8F;
                    }
                    if (pt.y <= -0.8F) 
                    {
                        pt.y = -0.8F;
                    }
                }

                // Moves every active enemy by drift and velocity. It bounces horizontally at ±0.9
                // by forcing the sign of drift, and charges health when the enemy passes -1.4.
                for(int i = 0; i < input.game.debris.length; i++) 
                {
                    if (input.game.debris[i].y > -1.5F) 
                    {
                        Debris debris = input.game.debris[i];
                        debris.x += debris.drift;
                        debris.y += debris.velocity;
                        // Using Math.abs instead of negating keeps the direction correct even if
                        // an enemy stays past the edge for more than one frame.
                        if (debris.x > 0.9) 
                        {
                            debris.drift = -Math.abs(debris.drift);
                        }
                        if (debris.x < -0.9) 
                        {
                            debris.drift = Math.abs(debris.drift);
                        }
                        // an enemy that slipped past the bottom costs health
                        if (debris.y < -1.4F) 
                        {
                            debris.y = -100.0F;
                            GameState.health -= debris.size;
                            debris.size = 0;
                            if (GameState.health < 0) 
                            {
                            	GameState.state = 5;
                            }
                        }
                    }

                    // On game over, Retry is preselected and all sound stops.
                    if (GameState.state == 5) 
                    { 
                    	input.game.menuIndex = 3;
                    	input.game.stopMusic(); 
                    }
                }
                
                // A level-up every 1000 frames; with the 25 ms sleep in run this is at least 25
                // seconds. The banner then shows for 50 frames.
                if (input.frameCount % 1000 == 0) 
                {
                	input.game.level++;
                	input.game.levelUpTimer = 50;
                }

                // Example: frames 2 and 4 use background 1, frames 3 and 9 use background 2, and
                // frames 1, 5 and 7 use background 0.
                if(input.frameCount % 2 == 0) 
                {
                    input.game.flashOn = true;
                    input.game.flashAlt = true;
                } 
                else if (input.frameCount % 3 == 0) 
                {
                    input.game.flashAlt = true;
                    input.game.flashOn  = false;
                } 
                else 
                {
                    input.game.flashAlt = false;
                    input.game.flashOn = false;
                }
                
                input.game.levelUpTimer--;
                
                // Every 300 frames the pickup restarts at y 1.2 at a random x in (-1, 1). Its
                // horizontal speed is 0.005 to 0.009, since nextInt(5) gives 0 to 4. It falls by
                // 0.008 per frame and gets a random reward type from 0 to 3.
                if (input.frameCount % 300 == 0) 
                {
                    input.game.powerup.launch(InputHandler.randomBool() ? 
                            GameState.random.nextFloat() : -GameState.random.nextFloat(), 1.2F, 
                                (5 + GameState.random.nextInt(5)) / 1000.0F, 
                                        -0.008F, 0);
                    
                    input.game.powerup.frame = GameState.random.nextInt(4);
                }

                // Every 20 frames, at most one free enemy slot, meaning one with y below -1.5, is
                // respawned just above the top at a random x within ±0.9.
                if(input.frameCount % 20 == 0) 
                {
                    for(int i = 0; i < input.game.debris.length; i++) 
                    {
                        if (input.game.debris[i].y < -1.5) 
                        {
                            input.game.debris[i].spawn(InputHandler.randomBool() ? 
                                   GameState.random.nextFloat() * 0.9F : 
                                       -GameState.random.nextFloat() * 0.9F, 
                                                1.5F, 0.0F, -0.008F, input.frameCount);
                            break;
                        }
                    }
                }

                // Active smoke moves, grows by 0.03 and fades by 0.03 per frame. It is parked once
                // it leaves ±1 or its alpha drops below 0.2; a puff starting at alpha 1.0 lasts 27
                // updates.
                for(int i = 0; i < input.game.sparks.length; i++) 
                {
                    if((input.game.sparks[i].y > -1.5F && input.game.sparks[i].y < 1.5F) && 
                            (input.game.sparks[i].x > -1.5F && input.game.sparks[i].x < 1.5F)) 
                    {
                        Spark spark = input.game.sparks[i];
                        spark.x += spark.velocityX;
                        spark.y += spark.velocityY;
                        spark.scale += 0.03F;
                        spark.alpha -= 0.03F;
                        if (spark.x > 1.0F || spark.x < -1.0F || spark.y > 1.0F || 
                                spark.y < -1.0F || spark.alpha < 0.2F) 
                        {
                            spark.x = -100.0F;
                            spark.y = -100.0F;
                            spark.alpha = 0;
                            spark.velocityY = 0;
                            spark.velocityX = 0;
                        }
                    }
                }
                
                // at most one new projectile every fourth frame
                boolean load = false;
                
                // Shots inside the band and below 1.1 keep moving. A shot that is out of the band,
                // or parked at x -10 after a hit, is free, and on frames divisible by 4 the first
                // free one is fired from just above the turret with the current weapon as its
                // kind.
                for(int i = 0; i < input.game.projectiles.length; i++) 
                {
                    if (input.game.projectiles[i].y > -1.5F && input.game.projectiles[i].y < 1.1F && 
                            input.game.projectiles[i].x > -1.5F && input.game.projectiles[i].x < 1.5F) 
                    {
                        input.game.projectiles[i].move();
                    } 
                    else if (!load && input.frameCount % 4 == 0)
                    {
                        input.game.projectiles[i].launch(input.game.turret.x, 
                                input.game.turret.y + 0.05F, 0f, 0.04F, input.game.turret.weapon);
                        load = true;
                    }   
                }
                
                for(int i = 0; i < input.game.debris.length; i++) 
                {
                    if((input.game.debris[i].y > -1.5F && input.game.debris[i].y < 1.5F) && 
                            (input.game.debris[i].x > -1.5F && input.game.debris[i].x < 1.5F)) 
                    {
                        for(int j = 0; j < input.game.projectiles.length; j++) 
                        {
                        	if((input.game.projectiles[j].y > -1.5F && input.game.projectiles[j].y < 1.0F) && 
                                    (input.game.projectiles[j].x > -1.5F && input.game.projectiles[j].x < 1.5F)) 
                            {
                                // Enemy kinds below 5 use 0.9 times the height of kind 0's first
                                // frame as hit radius; other kinds use 0.4 times their own frame
                                // width.
                                float enemyRadius = input.game.enemyFrames[input.game.debris[i].kind][0].getWidth() * 0.4F;

                                if (input.game.debris[i].kind < 5) 
                                {
                                    enemyRadius = input.game.enemyFrames[0][0].getHeight() * 0.9F;
                                }

                                if(InputHandler.hitTest(InputHandler.normXToPixel(input.game.projectiles[j].x), 
                                        InputHandler.normYToPixel(input.game.projectiles[j].y), 
                                        input.game.bulletFrames[0].getWidth() * 0.4F, 
                                        input.game.bulletFrames[0].getWidth() * 0.4F, 
                                        InputHandler.normXToPixel(input.game.debris[i].x),
                                        InputHandler.normYToPixel(input.game.debris[i].y), enemyRadius)) 
                                {
                                    // Weapon kind k removes k+1 from the enemy's remaining size
                                    // and adds the same amount to the score, so weapon 2 deals 3
                                    // per hit.
                                    input.game.debris[i].size -= input.game.projectiles[j].kind + 1;
                                    input.game.score += input.game.projectiles[j].kind + 1;
                                    
                                    if (input.game.debris[i].size <= 0) 
                                    {
                                        input.game.playSound(2);
                                        input.spawnSparks(input.game.debris[i].x, input.game.debris[i].y);
                                        Debris debris = input.game.debris[i];

                                        input.game.debris[i].y = -100;
                                        debris.x = -100;

                                        input.game.debris[i].velocity = 0;
                                        debris.drift = 0;
                                    }
                                    // Moving the shot to x -10 frees its slot at once, so it
                                    // cannot hit a second enemy and can be refired.
                                    input.game.projectiles[j].x = -10;
                                }
                            }
                        }
                    }
                }

                // The pickup is collected when it overlaps the turret; it is then parked at -100
                // until the next 300-frame spawn.
                if ((input.game.powerup.y > -1.5F && input.game.powerup.y < 1.5F) && 
                        (input.game.powerup.x > -1.5F && input.game.powerup.x < 1.5F)) 
                {
                    if (InputHandler.hitTest(InputHandler.normXToPixel(input.game.turret.x), 
                            InputHandler.normYToPixel(input.game.turret.y), 
                            input.game.userFrames[0].getWidth() * 0.4F, 
                            input.game.userFrames[0].getWidth() * 0.4F, 
                            InputHandler.normXToPixel(input.game.powerup.x), 
                            InputHandler.normYToPixel(input.game.powerup.y), 
                            input.game.powerIcons[0].getWidth())) 
                    {
                       input.game.powerup.x = -100;
                       input.game.powerup.y = -100;
                        // Frames 0 to 2 add one to the matching stored-powerup counter; frame 3
                        // heals 5 health, capped at 107.
                        if (input.game.powerup.frame < 3) 
                        {
                        	input.game.turret.powerups[input.game.powerup.frame]++;
                        } 
                        else 
                        {
                        	GameState.health += 5;
                            if (GameState.health > 107) 
                            {
                            	GameState.health = 107;
                            }
                        }
                    }
                }
                
                // The pickup moves by its own velocity fields here and bounces off x = ±1.0 the
                // same way enemies do.
                input.game.powerup.x += input.game.powerup.velocityX;
                input.game.powerup.y += input.game.powerup.velocityY;
                if (input.game.powerup.x > 1.0F) 
                {
                	input.game.powerup.velocityX = -Math.abs(input.game.powerup.velocityX);
                }
                if (input.game.powerup.x < -1.0F) 
                {
                	input.game.powerup.velocityX = Math.abs(input.game.powerup.velocityX);
                }

                // While the shield is active it is stepped twice per frame and destroys any enemy
                // it touches, scoring that enemy's remaining size.
                input.game.shield.move();

                if (input.game.shield.y < 1.2F) 
                {
                    input.game.shield.move();   
                    for(int i = 0; i < input.game.debris.length; i++) 
                    {
                        if((input.game.debris[i].y > -1.5F && input.game.debris[i].y < 1.5F) && 
                                (input.game.debris[i].x > -1.5F && input.game.debris[i].x < 1.5F) && 
                                InputHandler.hitTest(InputHandler.normXToPixel(input.game.shield.x),
                                    InputHandler.normYToPixel(input.game.shield.y), 
                                        input.game.shieldFrames[0].getWidth() * 0.5F, 
                                        input.game.shieldFrames[0].getWidth() * 0.4F, 
                                        InputHandler.normXToPixel(input.game.debris[i].x), 
                                        InputHandler.normYToPixel(input.game.debris[i].y), 
                                        input.game.enemyFrames[input.game.debris[i].kind][0].getWidth() * 0.4F)) 
                        {
                            input.game.playSound(1);
                            input.game.score += input.game.debris[i].size;
                            input.game.debris[i].size = 0;
                            input.spawnSparks(input.game.debris[i].x, input.game.debris[i].y);
                                    
                            Debris debris = input.game.debris[i];

                            input.game.debris[i].y = -100;
                            debris.x  = -100;

                            input.game.debris[i].velocity    = 0;
                            debris.drift     = 0;
                        }
                    }
                }

                // The weapon powerup expires once weaponTimer reaches zero, falling back to weapon
                // 0.
                if (input.game.turret.weaponTimer > 0) 
                {                        
                	input.game.turret.weaponTimer--;
                } 
                else 
                {
                	input.game.turret.weapon = 0;
                }

                // The best score is raised and written to store slot 0 on each frame in which the
                // current score exceeds it.
                if (input.game.score > input.game.bestScore) 
                {
                	input.game.bestScore = input.game.score;
                    input.game.scores.saveScore(input.game.score, 0);
                }
                break;
            }
            
            // Help and about share a layout: a full-screen image plus a back button, highlighted
            // when menuIndex is 100.
            case 4: 
            case 6: 
            {
                if (GameState.state == 4) 
                {
                    input.drawCentered(g, input.game.help, 0, 0);
                }
                if(GameState.state == 6)                 
                { 
                 input.drawCentered(g, input.game.aboutUs, 0, 0);
                } 
                input.drawCentered(g, input.game.back, 0.75F, -0.9F);
                if (input.game.menuIndex == 100) 
                {
                    input.drawCentered(g, input.game.smallSelection, 0.75F, -0.9F);
                }
                break;
            }
            
            case 7: 
            {
                input.drawCentered(g, input.game.highScoreBg, 0, 0);
                // Unlike the pause screen, this division is in floating point, so three digits
                // shift by 1.5 half-digit widths to centre the number.
                float position = ("" + input.game.bestScore).length()
                        * InputHandler.pixelToNormX(input.game.digits[0].getWidth() / 2) / 2.0F;

                input.drawNumber(g, input.game.bestScore,  -position , 0.0F);
                input.drawCentered(g, input.game.back, 0.75F, -0.9F);
                if (input.game.menuIndex == 100) 
                {
                    input.drawCentered(g, input.game.smallSelection, 0.75F, -0.9F);
                }
                break;
            }
        }
        // Each frame ends with a forced garbage collection.
        Runtime.getRuntime().gc();
    }

    /**
     * Frame loop: sleeps 25 ms, requests a repaint, collects garbage, and repeats until the thread
     * is interrupted.
     */
    public final void run() 
    {
        try 
        {
            while (true) 
            {
                Thread.sleep(25);
                repaint();
                Runtime.getRuntime().gc();
            }
        } 
        catch (InterruptedException e) 
        {   
        }
    }

    /**
     * Names are resolved from the resource root; any failure returns null rather than throwing.
     */
    private static Image loadImage(String fileName) 
    {
        try 
        {
            return Image.createImage("/" + fileName);
        } 
        catch (Exception e){}
        return null;
    }

    /**
     * Losing visibility during play pauses the game and stops sound, so play resumes only through
     * the pause menu.
     */
    protected final void hideNotify() 
    {
    	if (GameState.state == 3) 
        {
    		GameState.state = 1;
            stopMusic();
        }
    }

    protected final void showNotify() 
    {
    }

    /**
     * Ends the application through the MIDlet passed to the constructor.
     */
    final void exit() 
    {
        midlet.notifyDestroyed();
    }
}
