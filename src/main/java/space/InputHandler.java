/*
 * Turns pointer events into game and menu actions and draws images and numbers, working in
 * normalized coordinates where x and y run from -1 to 1 with y pointing up. handlePointer reads
 * and writes the shared GameState.state, switching between menus and play, and changes the
 * GameCanvas it holds: menu highlight index, turret position and weapon, shield launch and music.
 * Hit tests convert each button's normalized centre to pixels and compare it with the raw pointer
 * position. spawnSparks reuses idle slots in the canvas's spark pool.
 */
package space;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InputHandler {

    GameCanvas game;
    int frameCount = 0;

    InputHandler(GameCanvas game) {
        this.game = game;
    }

    /**
     * Converts a length, not a position: no offset is added, so an image 12 pixels wide on a
     * 240-pixel screen gives 0.1 in normalized units.
     */
    static float pixelToNormX(int x) {
        return x / GameState.screenWidth * 2.0f;
    }

    /**
     * Maps -1..1 onto 0..screenWidth; with width 240, x = 0.8 gives 1.8 * 120 = 216. The cast
     * truncates.
     */
    static int normXToPixel(float x) {
        return (int) ((x + 1.0f) * GameState.screenWidth / 2.0f);
    }

    /**
     * Flips y so +1 is the top row and -1 the bottom; with height 320, y = -0.85 gives 1.85 * 160
     * = 296.
     */
    static int normYToPixel(float y) {
        return (int) ((1.0f - y) * GameState.screenHeight / 2.0f);
    }

    /**
     * Anchors the image's centre at the point, so callers need not offset by half the image size.
     */
    final void drawCentered(Graphics canvas, Image image, float x, float y) {
        canvas.drawImage(image, normXToPixel(x),
                normYToPixel(y), Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Box test where width and height are half-extents; a point exactly on the widened edge still
     * counts as a hit. Units are the caller's: every caller here passes pixel centres, pixel
     * half-sizes and a 5-pixel tolerance.
     */
    static boolean hitTest(float centerX, float centerY, float width, float height, float x, float y, float tolerance) {
        if (Math.abs(x - centerX) > width + tolerance) {
            return false;
        }
        if (Math.abs(y - centerY) > height + tolerance) {
            return false;
        }
        return true;
    }

    final void spawnSparks(float x, float y) {
        final int max = 30;
        int spawned = 0;

        // A slot counts as idle only while its x is below -10, so live sparks are not overwritten;
        // the loop ends after 30 spawns or at the end of the pool, whichever comes first.
        for (int n = 0; n < game.sparks.length && spawned < max; n++) {
            if (game.sparks[n].x >= -10.0f) {
                continue;
            }
            // Each spark starts at scale and alpha 1 with each velocity component in (-0.01,
            // 0.01), its sign chosen by a separate coin flip.
            game.sparks[n].spawn(x, y, 1.0f,
                    (randomBool() ? GameState.random.nextFloat()
                    : -GameState.random.nextFloat()) * 0.01f,
                    (randomBool() ? GameState.random.nextFloat()
                    : -GameState.random.nextFloat()) * 0.01f, 1.0f);
            ++spawned;
        }
    }

    public static boolean randomBool() {
        // True when the random number is odd.
        int r = Math.abs(new Random().nextInt() % 2);
        // nextInt() % 2 is -1, 0 or 1, so Math.abs folds negative odd values into 1 and the two
        // results come out at about even odds.
        if (r > 0) {
            return true;
        }
        return false;
    }

    /**
     * Draws the decimal digits of num left to right, one step apart from x; 305 at x = 0 puts 3 at
     * 0, 0 at skip and 5 at 2 * skip. The step uses the width of digits[0] for every digit.
     */
    final void drawNumber(Graphics canvas, int num, float x, float y) {
        float skip = pixelToNormX(game.digits[0].getWidth());
        String str = num + "";
        for (int c = 0; c < str.length(); c++) {
            int digit = str.charAt(c) - '0';
            // A minus sign gives a negative index and is skipped, but it still takes up a
            // position, so the digits after it shift right by one step.
            if (digit < 0 || digit >= game.digits.length) {
                continue;
            }
            drawCentered(canvas, game.digits[digit],
                    x + c * skip, y);
        }
    }

    /**
     * Always returns true. Only action 2 commits a choice; in the menu states other actions just
     * set menuIndex to the button under the pointer, after resetting it to 0 so nothing stays
     * selected once the pointer moves off.
     */
    public final boolean handlePointer(int action, int x_pressed, int y_pressed) {
        // state == 1 is the pause menu.
        // state == 2 is the start menu.
        // state == 3 is the game.
        // state == 4, 6 and 7 are screens with a back button.
        // state == 5 uses the same buttons as the pause menu.

        switch (GameState.state) {
            case 3:
                if (action == 2) {
                    // The pause button sits at (0, -0.85), sized by the pause image. Switching to
                    // state 1 does not end this case: the powerup and turret checks below still
                    // run for the same event.
                    if (hitTest(normXToPixel(0.0f), normYToPixel(-0.85f), (game.pause.getWidth() * 0.5f), (game.pause.getHeight() * 0.5f), x_pressed, y_pressed, 5.0f)) {
                        GameState.state = 1;
                        game.stopMusic();
                    }

                    //Check to see if any of our buttons are being pressed.
                    for (int i = 0; i < game.turret.powerups.length; i++) {
                        float x = 0.81f;
                        // Buttons stack down the right edge at x = 0.81: i = 0 at y = 0.3, i = 1
                        // at 0.05, i = 2 at -0.2, all sized by userFrames[0].
                        float y = 0.3f - (i * 0.25f);

                        if (hitTest(normXToPixel(x), normYToPixel(y), (game.userFrames[0].getWidth() * 0.5f), (game.userFrames[0].getHeight() * 0.5f), x_pressed, y_pressed, 5.0f)) {
                            // We're pressing this button. should we have ammo?
                            if (game.turret.powerups[i] > 0) {
                                // First weapon button.
                                if (i == 0) {
                                    // Choosing the weapon already active costs nothing; otherwise
                                    // one charge is spent and weapon becomes i + 1 with a timer of
                                    // 500.
                                    if (game.turret.weapon != 1) {
                                        game.turret.powerups[i]--;
                                        game.turret.weapon = i + 1;
                                        game.turret.weaponTimer = 500;
                                    }
                                }
                                // Second weapon button.
                                if (i == 1) {
                                    if (game.turret.weapon != 2) {
                                        game.turret.powerups[i]--;
                                        game.turret.weapon = i + 1;
                                        game.turret.weaponTimer = 500;
                                    }
                                }
                                // Launch button.
                                if (game.shield.y > 1.1) {
                                    if ((i == 2)) {
                                        game.turret.powerups[i]--;
                                        game.shield.launch(0.0f, -1.1f, 0.0f, 0.05f, 0);
                                    }
                                }
                            }
                        }
                    }
                }
                // Turret controls.
                // Convert from screen coordinates to game coordinates.
                float normY = (y_pressed / GameState.screenHeight
                        - 0.5f) * -2.0f;
                // normY is 1 at the top pixel row and -1 at the bottom, so touches in the top
                // tenth of the screen (y below 32 on a 320-pixel screen) never move the turret.
                // These checks run for every action, not only action 2.
                if (normY < 0.8f) {
                    // Each limit is checked before the 0.04 step, so the turret can end up one
                    // step past ±0.8, for example moving from 0.79 to 0.83.
                    if (game.turret.x > -0.8f) {
                        if (hitTest(normXToPixel(-0.8f), normYToPixel(-0.85f), (game.leftArrow.getWidth() * 0.5f), (game.leftArrow.getHeight() * 0.5f), x_pressed, y_pressed, 5.0f)) {
                            game.turret.x -= 0.04f;
                        }
                    }

                    if (game.turret.x < 0.8f) {
                        if (hitTest(normXToPixel(0.8f), normYToPixel(-0.85f), (game.rightArrow.getWidth() * 0.5f), (game.rightArrow.getHeight() * 0.5f), x_pressed, y_pressed, 5.0f)) {
                            game.turret.x += 0.04f;
                        }
                    }

                    if (game.turret.y < 0.8f) {
                        // The up arrow sits above the left arrow and the down arrow above the
                        // right arrow, both at y = -0.6.
                        if (hitTest(normXToPixel(-0.8f), normYToPixel(-0.6f), (game.upArrow.getWidth() * 0.5f), (game.upArrow.getHeight() * 0.5f), x_pressed, y_pressed, 5.0f)) {
                            game.turret.y += 0.04f;
                        }
                    }

                    if (game.turret.y > -0.8f) {
                        if (hitTest(normXToPixel(0.8f), normYToPixel(-0.6f), (game.downArrow.getWidth() * 0.5f), (game.downArrow.getHeight() * 0.5f), x_pressed, y_pressed, 5.0f)) {
                            game.turret.y -= 0.04f;
                        }
                    }
                }
                break;
            case 4:
            case 6:
            case 7:
                game.menuIndex = 0;
             
                
                // The back button at (0.75, -0.9) is the only target; menuIndex 100 marks it, and
                // action 2 on it returns to the start menu.
                if (hitTest(normXToPixel(0.75f), normYToPixel(-0.9f), (game.back.getWidth() / 2), (game.back.getHeight() / 2), x_pressed, y_pressed, 5.0f)) {
                    game.menuIndex = 100;
                }

                if (action == 2) {
                    switch (game.menuIndex) {
                        case 100:
                            GameState.state = 2;
                            break;
                    }

                    game.menuIndex = 0;
                }
                break;
            case 2:
                game.menuIndex = 0;
                // Both divisions happen on ints before the float conversion, so an odd width of
                // 101 gives a half-width of 50.
                float w = (game.newGameButton.getWidth() / 2);
                float h = (game.newGameButton.getHeight() / 2);
                
                if (hitTest(normXToPixel(0.0f), normYToPixel(0.0f), w, h, x_pressed, y_pressed, 5.0f)) {
                    game.menuIndex = 1;
                }

                // Later tests overwrite earlier ones, so where button boxes overlap the lower
                // button wins.
                if (hitTest(normXToPixel(0.0f), normYToPixel(-0.18f), w, h, x_pressed, y_pressed, 5.0f)) {
                    game.menuIndex = 2;
                }

                if (hitTest(normXToPixel(0.0f), normYToPixel(-0.36f), w, h, x_pressed, y_pressed, 5.0f)) {
                    game.menuIndex = 3;
                }

                if (hitTest(normXToPixel(0.0f), normYToPixel(-0.54f), w, h, x_pressed, y_pressed, 5.0f)) {
                    game.menuIndex = 4;
                }

                // The two corner buttons at x = ±0.75, y = -0.9 are half as wide as the main
                // buttons.
                if (hitTest(normXToPixel(-0.75f), normYToPixel(-0.9f),
                        (game.newGameButton.getWidth() / 2) / 2.0f,
                        (game.newGameButton.getHeight() / 2), x_pressed, y_pressed, 5.0f)) {
                    game.menuIndex = 5;
                }

                if (hitTest(normXToPixel(0.75f), normYToPixel(-0.9f),
                        (game.newGameButton.getWidth() / 2) / 2.0f,
                        (game.newGameButton.getHeight() / 2), x_pressed, y_pressed, 5.0f)) {
                    game.menuIndex = 6;
                }

                if (action == 2) {
                    switch (game.menuIndex) {
                        case 1:
                            
                            if(GameState.soundEnabled){
                            // Music follows the sound flag before the game is reset and shown as
                            // state 3.
                            game.loopMusic(0);
                            }else{
                            game.stopMusic();
                            }
                            
                            
                            GameState.state = 3;
                            game.reset();
                            break;
                        case 2:
                            GameState.state = 4;
                            break;
                        case 3:
                            GameState.state = 6;
                            break;
                        case 4:
                            GameState.state = 7;
                            break;
                        case 5:
                            // Only the flag changes here; music starts or stops the next time a
                            // game starts.
                            GameState.soundEnabled =
                                    (!GameState.soundEnabled);
                            break;
                        case 6:
                            game.exit();
                            break;
                        default:
                            break;
                    }

                    game.menuIndex = 0;
                }
                break;
            case 1:
            case 5:
                game.menuIndex = 0;
                // w and h are the variables declared in case 2, since all cases share one scope;
                // each button's half-width is a quarter of the menu image width, at x = -0.6, 0
                // and 0.6 with y = -0.5.
                w = (game.menu.getWidth() / 2);
                h = (game.menu.getHeight() / 2);

                if (hitTest(normXToPixel(-0.6f), normYToPixel(-0.5f), w / 2, h, x_pressed, y_pressed, 5.0f)) {
                    game.menuIndex = 1;
                }

                if (hitTest(normXToPixel(0.0f), normYToPixel(-0.5f), w / 2, h, x_pressed, y_pressed, 5.0f)) {
                    game.menuIndex = 2;
                }

                if (hitTest(normXToPixel(0.6f), normYToPixel(-0.5f), w / 2, h, x_pressed, y_pressed, 5.0f)) {
                    game.menuIndex = 3;
                }


                if (action == 2) {
                    switch (game.menuIndex) {
                        case 1: // Sound toggle.
                            // As in the start menu, the music itself is not started or stopped
                            // until the player goes back to the game.
                            GameState.soundEnabled = !GameState.soundEnabled;
                            break;
                        case 2: // Go to main menu.
                            GameState.state = 2;
                            break;
                        case 3: // Go back to the game.
                            // From the pause menu the game resumes,
                            // otherwise it is restarted.
                            if (GameState.state == 1) {
                                
                                if(GameState.soundEnabled){
                                game.loopMusic(0);
                                }else{
                                game.stopMusic();
                                }
                                GameState.state = 3;
                            } else {
                                
                                if(GameState.soundEnabled){
                                game.loopMusic(0);
                                }else{
                                game.stopMusic();
                                }
                                game.reset();
                                GameState.state = 3;
                            }
                            break;
                        default:
                            break;
                    }

                    game.menuIndex = 0;
                }
                break;
        }
        return true;
    }
}
