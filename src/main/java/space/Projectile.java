/*
 * Moving object: launch sets position, per-step velocity, kind and a random starting frame 0–3;
 * move adds the velocity once per call.
 */
package space;

public final class Projectile {

    float x, y, velocityX, velocityY;
    int frame = 0, kind;

    final void launch(float x, float y,
            float velocityX, float velocityY, int kind) {

        this.x = x;
        this.y = y;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.frame = GameState.random.nextInt(4);
        this.kind = kind;
    }

    final void move() {
        x += velocityX;
        y += velocityY;
    }
}
