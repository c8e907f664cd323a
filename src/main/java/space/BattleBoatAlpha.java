/*
 * MIDlet entry point: startApp schedules a repeating ad task and, on the first start only, creates
 * the GameCanvas, shows it and runs it on its own thread. pauseApp moves a running game (state 3)
 * to the pause screen and cancels the timer. The listener callbacks are empty.
 */
package space;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import inneractive.InneractiveListener;

public class BattleBoatAlpha extends MIDlet implements InneractiveListener {

    private GameCanvas canvas;
    private Timer timer;
    public boolean gamestart;

    public BattleBoatAlpha() {
        
        
    }

    @Override
    protected void startApp() {
        startMainApp();
        
    }

    @Override
    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
        try {
            if (GameState.state == 3) {
                GameState.state = 1;
                this.canvas.stopMusic();
            }
            this.timer.cancel();
        } catch (Exception e) {
        }

    }

    public void constructorMainApp() {
    }

    public void startMainApp() {
        try {
            
            // A cancelled Timer cannot be scheduled again, so each start makes a new one; the
            // first ad runs after 4000 ms, then every 20000 ms.
            timer = new Timer();
            timer.schedule(new AdTask(this, Display.getDisplay(this)), 4000, 20000);
            // gamestart keeps a resume after pauseApp from building and starting a second canvas
            // and thread.
            if (!gamestart) {
                this.canvas = new GameCanvas(this);
                Display.getDisplay(this).setCurrent(this.canvas);
                Thread th = new Thread(this.canvas);
                th.start();
                gamestart = true;
            }
        } catch (Exception e) {
        }
    }

    public void inneractiveOnReceiveAd() {
    }

    public void inneractiveOnFailedToReceiveAd() {
    }

    public void inneractiveOnClickAd() {
    }

    public void inneractiveOnSkipAd() {
    }

    public void inneractiveOnReceiveDefaultAd() {
    }
}
