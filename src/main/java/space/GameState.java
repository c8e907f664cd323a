/*
 * Static state shared across classes: screen state, health, screen size, sound flag and one
 * Random.
 */
package space;

import java.util.Random;

public final class GameState {

    public static int health = 107;
    public static Random random = new Random();
    public static int state;
    static float screenWidth, screenHeight;
    public static boolean soundEnabled = true;
}
