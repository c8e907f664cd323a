/*
 * Drives the game through the whole MIDlet, as the emulator runs it, one test per job. Each test
 * starts from a fresh launch through Phone, then feeds keys, taps and frames and reads the static
 * GameState and the canvas fields. GameState is static and shared across tests, so a value one
 * test sets stays for the next unless reset. Frames advance only when the test calls Phone.frames.
 */
package space;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test a job of ../shared/JOBS.md, each through the MIDlet as the emulator runs it. */
public class JobsTest {

    /**
     * The sound and exit tests turn sound off, and a fresh launch leaves the static flag as it
     * was, so it is put back on after each test.
     */
    @After
    public void soundBackOn() {
        GameState.soundEnabled = true;
    }

    @Test
    public void startShowsTheCanvasWhichGoesFromLogoToMainMenu() throws Exception {
        // start returns only once a new canvas is shown in state 2, or gives up after about four
        // seconds.
        GameCanvas canvas = Phone.start();
        assertSame(canvas, Phone.shown());
        assertEquals(2, GameState.state);
        assertEquals(1, canvas.menuIndex);
    }

    @Test
    public void mainMenuByKeys() throws Exception {
        GameCanvas canvas = Phone.hold();
        // UP from the first item wraps to the last, so the index goes from 1 to 4.
        Phone.key(Canvas.UP);
        assertEquals(4, canvas.menuIndex);
        Phone.key(Canvas.FIRE);
        assertEquals(7, GameState.state);
        // Soft key -7 leaves state 7 for the menu, where DOWN then lands on item 2.
        Phone.press(-7);
        Phone.key(Canvas.DOWN);
        assertEquals(2, canvas.menuIndex);
        // In the main menu, soft key -6 turns sound off.
        Phone.press(-6);
        assertFalse(GameState.soundEnabled);
    }

    @Test
    public void mainMenuByPointer() throws Exception {
        GameCanvas canvas = Phone.hold();
        // This spot in normalized coordinates toggles sound, as -6 does.
        Phone.tap(-0.75F, -0.9F);
        assertFalse(GameState.soundEnabled);
        // Pressing only selects item 3. Dragging to pixel (120, 160), the screen centre, selects
        // item 1, and the release opens it, giving the same state 3 as FIRE on item 1.
        canvas.pointerPressed(120, InputHandler.normYToPixel(-0.36F));
        assertEquals(3, canvas.menuIndex);
        canvas.pointerDragged(120, 160);
        assertEquals(1, canvas.menuIndex);
        canvas.pointerReleased(120, 160);
        assertEquals(3, GameState.state);
    }

    @Test
    public void playMovesTheShipShootsEnemiesAndLosesHealth() throws Exception {
        GameCanvas canvas = Phone.hold();
        Phone.key(Canvas.FIRE);
        assertEquals(3, GameState.state);
        // Holding RIGHT for five frames moves the turret to x 0.2.
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        Phone.frames(5);
        canvas.keyReleased(canvas.getKeyCode(Canvas.RIGHT));
        assertEquals(0.2F, canvas.turret.x, 1e-4F);

        // Debris spawned at the turret's x is shot within 12 frames. It scores 2 and is parked at
        // y -100, and its sparks lie on screen.
        canvas.debris[0].spawn(0.2F, 0.3F, 0, 0, 0);
        Phone.frames(12);
        assertEquals(2, canvas.score);
        assertEquals(-100, canvas.debris[0].y, 0);
        assertTrue(canvas.sparks[0].x > -1 && canvas.sparks[0].x < 1);

        // Debris low on the right, moving down, hits within one frame, and health falls to 105.
        canvas.debris[1].spawn(0.9F, -1.39F, 0, -0.02F, 0);
        Phone.frames(1);
        assertEquals(105, GameState.health);

        // Runs at most 1000 frames, so a level that never rises fails the test instead of hanging.
        for (int i = 0; i < 1000 && canvas.level == 1; i++) {
            Phone.frames(1);
        }
        assertEquals(2, canvas.level);
        assertTrue(canvas.levelUpTimer > 0);
    }

    @Test
    public void powerUpsAreCaughtAndUsed() throws Exception {
        GameCanvas canvas = Phone.hold();
        Phone.key(Canvas.FIRE);
        GameState.health = 100;
        for (int kind = 0; kind < 5; kind++) {
            canvas.powerup.launch(0, 0, 0, 0, 0);
            // Kinds 3 and 4 both use frame 3. The five catches fill each of the three power-up
            // counts once and raise health from 100 to 107.
            canvas.powerup.frame = Math.min(kind, 3);
            Phone.frames(1);
        }
        assertArrayEquals(new int[] {1, 1, 1}, canvas.turret.powerups);
        assertEquals(107, GameState.health);

        // Key 1 gives weapon 1 with a 500 timer, and the tap at (0.81, 0.05) switches to weapon 2.
        Phone.press(Canvas.KEY_NUM1);
        assertEquals(1, canvas.turret.weapon);
        assertEquals(500, canvas.turret.weaponTimer);
        Phone.tap(0.81F, 0.05F);
        assertEquals(2, canvas.turret.weapon);

        // Key 3 clears the debris at x 0.6 within ten frames. It plays player 1 and leaves all
        // three counts at 0.
        canvas.debris[0].spawn(0.6F, 0, 0, 0, 0);
        Phone.press(Canvas.KEY_NUM3);
        Phone.frames(10);
        assertEquals(-100, canvas.debris[0].y, 0);
        assertTrue(Phone.sounds(Phone.clip(1)));
        assertArrayEquals(new int[] {0, 0, 0}, canvas.turret.powerups);
    }

    @Test
    public void pauseAndContinue() throws Exception {
        GameCanvas canvas = Phone.hold();
        Phone.key(Canvas.FIRE);
        // Soft key -7 in play pauses, giving state 1. LEFT then RIGHT and FIRE resume, and the
        // taps at the top and at (0.6, -0.5) pause and resume again.
        Phone.press(-7);
        assertEquals(1, GameState.state);
        Phone.key(Canvas.LEFT);
        Phone.key(Canvas.RIGHT);
        Phone.key(Canvas.FIRE);
        assertEquals(3, GameState.state);
        Phone.tap(0, -0.85F);
        assertEquals(1, GameState.state);
        Phone.tap(0.6F, -0.5F);
        assertEquals(3, GameState.state);
        // An emulator pause and restart must not leave an extra Timer thread alive.
        int timers = Phone.timers();
        MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
        assertEquals(1, GameState.state);
        MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
        assertEquals(timers, Phone.timers());
        Phone.tap(0.6F, -0.5F);

        // Hiding the canvas behind a form pauses play. The loop polls for up to a second because
        // the change happens on another thread.
        Display.getDisplay(Phone.midlet).setCurrent(canvas);
        Display.getDisplay(Phone.midlet).setCurrent(new Form(""));
        for (int i = 0; i < 100 && GameState.state == 3; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, GameState.state);
        Phone.tap(0, -0.5F);
        assertEquals(2, GameState.state);
    }

    @Test
    public void gameOverAndRetry() throws Exception {
        GameCanvas canvas = Phone.hold();
        Phone.key(Canvas.FIRE);
        // With health at 1, one hit gives state 5. FIRE retries in state 3 with health back to
        // 107.
        GameState.health = 1;
        canvas.debris[0].spawn(0.9F, -1.39F, 0, -0.02F, 0);
        Phone.frames(1);
        assertEquals(5, GameState.state);
        Phone.key(Canvas.FIRE);
        assertEquals(3, GameState.state);
        assertEquals(107, GameState.health);
    }

    @Test
    public void helpAndAboutGoBackToMainMenu() throws Exception {
        Phone.hold();
        // Two DOWNs from item 1 select item 3, whose FIRE gives state 6. The tap at (0, -0.18)
        // gives state 4, and the same spot that exits from the main menu returns here to state 2.
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.FIRE);
        assertEquals(6, GameState.state);
        Phone.press(-7);
        assertEquals(2, GameState.state);
        Phone.tap(0, -0.18F);
        assertEquals(4, GameState.state);
        Phone.tap(0.75F, -0.9F);
        assertEquals(2, GameState.state);
    }

    @Test
    public void bestScoreIsSavedAndLoadedAtTheNextStart() throws Exception {
        GameCanvas canvas = Phone.hold();
        assertEquals(0, canvas.bestScore);
        Phone.key(Canvas.FIRE);
        canvas.debris[0].spawn(0, 0.3F, 0, 0, 0);
        Phone.frames(12);
        assertEquals(2, canvas.bestScore);
        // The best score is stored in slot 0, so a newly built canvas reads 2 back.
        assertEquals(2, new ScoreStore().loadScore(0));
        assertEquals(2, new GameCanvas(Phone.midlet).bestScore);
    }

    @Test
    public void musicAndEffectsPlayOnlyWithSoundOn() throws Exception {
        GameCanvas canvas = Phone.hold();
        // Sound is switched off before play starts, so neither the music nor the blast player
        // sounds.
        Phone.press(-6);
        Phone.key(Canvas.FIRE);
        canvas.debris[0].spawn(0, 0.3F, 0, 0, 0);
        Phone.frames(12);
        assertFalse(Phone.sounds(Phone.clip(0)));
        assertFalse(Phone.sounds(Phone.clip(2)));

        GameState.soundEnabled = true;
        // A fresh launch with sound on starts the music with play, and pausing stops it.
        canvas = Phone.hold();
        Phone.key(Canvas.FIRE);
        assertTrue(Phone.sounds(Phone.clip(0)));
        canvas.debris[0].spawn(0, 0.3F, 0, 0, 0);
        Phone.frames(12);
        assertTrue(Phone.sounds(Phone.clip(2)));
        Phone.press(-7);
        assertFalse(Phone.clip(0).isRunning());
    }

    @Test
    public void adTaskAsksForAnAdAndTheGameGoesOn() throws Exception {
        GameCanvas canvas = Phone.start();
        // The ad task's listener hears a failure, and the canvas stays shown and keeps taking
        // keys.
        new AdTask(Phone.midlet, Display.getDisplay(Phone.midlet)).run();
        assertSame(canvas, Phone.shown());
        Phone.key(Canvas.DOWN);
        assertEquals(2, canvas.menuIndex);
    }

    @Test
    public void exitByRightSoftKeyOrExitButton() throws Exception {
        Phone.hold();
        // Both soft key -7 and the tap at (0.75, -0.9) in the main menu end the MIDlet.
        Phone.press(-7);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof BattleBoatAlpha);
        Phone.hold();
        Phone.tap(0.75F, -0.9F);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof BattleBoatAlpha);
    }
}
