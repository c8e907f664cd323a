/*
 * Timer task that, on each run, calls InneractiveAd.displayAd with this MIDlet (passed again as
 * the listener) and its Display.
 */
package space;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

import inneractive.InneractiveAd;

public final class AdTask extends TimerTask {

    private final BattleBoatAlpha battleBoatAlpha;
    private final Display display;

    public AdTask(BattleBoatAlpha battleBoatAlpha, Display display) {
        this.battleBoatAlpha = battleBoatAlpha;
        this.display = display;
    }

    public final void run() {
        InneractiveAd.displayAd(battleBoatAlpha, display, battleBoatAlpha);
    }
}
