/*
 * Debris record whose kind, size and speed scale depend on how long the game has run.
 */
package space;

public final class Debris {

    float x, y, drift, velocity;
    int kind, size;

    final void spawn(float x,
            float y, float drift, float speed, int frameCount) {

        this.x = x;
        this.y = y;
        // drift starts at 0 whatever is passed; only kinds 8 to 11 get 0.01 below.
        this.drift = 0.0f;
        this.velocity = speed;
        // The kind range shifts with frameCount: below 1000 kinds 0–3, below 2000 0–7, below 3000
        // only 4–7, below 5000 0–11, otherwise 0–14.
        if (frameCount < 1000) {
            kind = GameState.random.nextInt(4);
        } else if (frameCount < 2000) {
            kind = GameState.random.nextInt(8);
        } else if (frameCount < 3000) {
            kind = GameState.random.nextInt(4) + 4;
        } else if (frameCount < 5000) {
            kind = GameState.random.nextInt(12);
        } else {
            kind = GameState.random.nextInt(15);
        }

        // Bigger kinds move slower: kind 14 gets size 32 and a fifth of the speed, so a speed of
        // 0.05 becomes 0.01.
        switch (kind) {


            case 14:

                size = 32;
                velocity *= 0.2f;

                break;
            case 13:

                size = 16;
                velocity *= 0.4f;

                break;
            case 12:

                size = 12;
                velocity *= 0.7f;
                break;
            case 8:
            case 9:
            case 10:
            case 11:

                size = 8;
                velocity *= 0.8f;
                this.drift = 0.01f;

                break;

            case 4:
            case 5:
            case 6:
            case 7:


                size = 4;
                velocity *= 0.9f;
                break;

            case 3:
            case 2:
            case 1:
            case 0:
            default:

                size = 2;
                velocity *= 0.9f;

                break;

        }
    }
}
