/*
 * Stand-in for the Inneractive ad service's listener, which can't be had here:
 * the callbacks through which the ad service reports back to the MIDlet.
 */
package inneractive;

public interface InneractiveListener {

    void inneractiveOnReceiveAd();

    void inneractiveOnFailedToReceiveAd();

    void inneractiveOnClickAd();

    void inneractiveOnSkipAd();

    void inneractiveOnReceiveDefaultAd();
}
