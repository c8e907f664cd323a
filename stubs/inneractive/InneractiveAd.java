/*
 * Stand-in for the Inneractive ad service, which can't be had here. Having no ad
 * server to ask, it shows no ad and tells the listener that it failed to receive one.
 */
package inneractive;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class InneractiveAd {

    /** Asks for an ad to be shown on the display; the answer goes to the listener. */
    public static void displayAd(MIDlet midlet, Display display, InneractiveListener listener) {
        listener.inneractiveOnFailedToReceiveAd();
    }
}
