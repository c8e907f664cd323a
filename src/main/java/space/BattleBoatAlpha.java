package space;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BattleBoatAlpha extends MIDlet {

    private GameCanvas canvas;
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
        } catch (Exception e) {
        }

    }

    public void constructorMainApp() {
    }

    public void startMainApp() {
        try {
            
            Timer timer = new Timer();
            timer.schedule(new AdTask(this, Display.getDisplay(this)), 4000, 20000);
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
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void inneractiveOnFailedToReceiveAd() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void inneractiveOnClickAd() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void inneractiveOnSkipAd() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void inneractiveOnReceiveDefaultAd() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
