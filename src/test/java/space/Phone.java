package space;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The game as the phone runs it: started by MicroEmulator's headless mode, its frames stepped by the test. */
final class Phone {

    static BattleBoatAlpha midlet;
    static GameCanvas canvas;

    /** Starts the MIDlet anew, as the phone does, and waits for the main menu. */
    static GameCanvas start() throws InterruptedException {
        if (MIDletBridge.getCurrentMIDlet() instanceof BattleBoatAlpha) {
            MIDletBridge.getCurrentMIDlet().notifyDestroyed();
        }
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
            "--resizableDevice", "240", "320", "space.BattleBoatAlpha"});
        midlet = (BattleBoatAlpha) MIDletBridge.getCurrentMIDlet();
        for (int i = 0; i < 400 && !(shown() instanceof GameCanvas && shown() != canvas
                && GameState.state == 2); i++) {
            Thread.sleep(10);
        }
        canvas = (GameCanvas) shown();
        return canvas;
    }

    static Object shown() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Hides the canvas from the host, so that only the test paints it. */
    static GameCanvas hold() throws InterruptedException {
        start();
        Display.getDisplay(midlet).setCurrent(new Form(""));
        while (shown() == canvas) {
            Thread.sleep(10);
        }
        return canvas;
    }

    static void frames(int n) {
        Image screen = Image.createImage(240, 320);
        for (int i = 0; i < n; i++) {
            canvas.paint(screen.getGraphics());
        }
    }

    static void key(int gameAction) {
        int code = canvas.getKeyCode(gameAction);
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    static void tap(float x, float y) {
        canvas.pointerPressed(InputHandler.normXToPixel(x), InputHandler.normYToPixel(y));
        canvas.pointerReleased(InputHandler.normXToPixel(x), InputHandler.normYToPixel(y));
    }
}
