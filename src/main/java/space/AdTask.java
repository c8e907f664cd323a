package space;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

public final class AdTask extends TimerTask {

    public AdTask(BattleBoatAlpha battleBoatAlpha, Display display) {
    }

    public final void run() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
