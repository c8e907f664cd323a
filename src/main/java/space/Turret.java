package space;

public final class Turret {

    float aimX, aimY, recoil, spin;
    int[] ammo = new int[3];
    int weapon;
    int cooldown = 0;
}
