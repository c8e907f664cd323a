/*
 * Particle record: spawn sets position, scale, per-step velocity, alpha and a random starting
 * frame 0–2.
 */
package space;

public final class Spark {

    float x, y, scale, velocityX, velocityY, alpha;
    int frame;

    final void spawn(float x, float y, float scale,
            float velocityX, float velocityY, float alpha) {

        this.x = x;
        this.y = y;
        this.scale = scale;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.alpha = alpha;

        this.frame = GameState.random.nextInt(3);
    }
}
