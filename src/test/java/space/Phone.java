package space;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.sound.sampled.Clip;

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
        // Record stores live in memory, so each start has no saved score; 240x320 matches the
        // image frames() paints on.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
            "--resizableDevice", "240", "320", "space.BattleBoatAlpha"});
        midlet = (BattleBoatAlpha) MIDletBridge.getCurrentMIDlet();
        // Up to four seconds for a GameCanvas other than the last test's, in state 2; if none
        // comes, the cast below throws.
        for (int i = 0; i < 400 && !(shown() instanceof GameCanvas && shown() != canvas
                && GameState.state == 2); i++) {
            Thread.sleep(10);
        }
        canvas = (GameCanvas) shown();
        return canvas;
    }

    /** How many java.util.Timer threads live, once those of cancelled timers have ended. */
    static int timers() throws InterruptedException {
        // Gives the threads of cancelled timers time to end, so they are not counted.
        Thread.sleep(100);
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                n++;
            }
        }
        return n;
    }

    static Object shown() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Starts the MIDlet and hides its canvas from the host, so that only the test paints it. */
    static GameCanvas hold() throws InterruptedException {
        start();
        Display.getDisplay(midlet).setCurrent(new Form(""));
        // The switch happens on another thread; once it has, frames() alone steps the game.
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
        press(canvas.getKeyCode(gameAction));
    }

    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    static void tap(float x, float y) {
        canvas.pointerPressed(InputHandler.normXToPixel(x), InputHandler.normYToPixel(y));
        canvas.pointerReleased(InputHandler.normXToPixel(x), InputHandler.normYToPixel(y));
    }

    /** The emulator's Java Sound clip behind one of the game's players: 0 music, 1 electric, 2 blast. */
    static Clip clip(int player) throws Exception {
        // Private fields read by reflection: renaming players, or the emulator player's clip,
        // breaks every sound test.
        Field players = GameCanvas.class.getDeclaredField("players");
        players.setAccessible(true);
        Object p = ((Object[]) players.get(canvas))[player];
        Field clip = p.getClass().getDeclaredField("clip");
        clip.setAccessible(true);
        return (Clip) clip.get(p);
    }

    /** Whether the clip plays, or has played to its end (the emulator closes a clip when it stops). */
    static boolean sounds(Clip clip) throws InterruptedException {
        for (int i = 0; i < 100 && clip.isOpen() && !clip.isRunning(); i++) {
            Thread.sleep(5);
        }
        return clip.isRunning() || !clip.isOpen();
    }
}
