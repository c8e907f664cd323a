/*
 * Turret state: position, velocity, three powerup charge counts, active weapon and its timer.
 */
package space;

public final class Turret {

    float x, y, velocityX, velocityY, recoil, spin;
    int[] powerups = new int[3];
    int weapon;
    int weaponTimer = 0;
}
