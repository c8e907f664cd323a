/*
 * Checks the pure rules under the jobs: coordinate mapping, hit testing, and how enemy kinds,
 * sizes and speeds follow the frame count. None of these tests starts the MIDlet.
 */
package space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the jobs rest on. */
public class RulesTest {

    @Test
    public void gameCoordinatesMapToTheScreenAndBack() {
        // The mapping reads these static sizes. On 240 by 320, x maps as (x+1)*120, so 0.8 gives
        // 216, and y as (1-y)*160, so -0.85 gives 296. pixelToNormX turns 24 pixels into 0.2.
        GameState.screenWidth = 240;
        GameState.screenHeight = 320;
        assertEquals(0, InputHandler.normXToPixel(-1));
        assertEquals(216, InputHandler.normXToPixel(0.8F));
        assertEquals(0, InputHandler.normYToPixel(1));
        assertEquals(296, InputHandler.normYToPixel(-0.85F));
        assertEquals(0.2F, InputHandler.pixelToNormX(24), 1e-6F);
    }

    @Test
    public void hitTestReachesTheSizesPlusTheTolerance() {
        // Reach is size plus tolerance: 10+4 = 14 across and 4+4 = 8 up and down. So 114 and 108
        // hit, while 115 and 91 miss.
        assertTrue(InputHandler.hitTest(100, 100, 10, 4, 114, 108, 4));
        assertFalse(InputHandler.hitTest(100, 100, 10, 4, 115, 100, 4));
        assertFalse(InputHandler.hitTest(100, 100, 10, 4, 100, 91, 4));
    }

    @Test
    public void enemyKindsGrowWithTheGameAndSetSizeAndSpeed() {
        // Each row holds a frame count and the least and most kind seen in 500 spawns at that
        // count. At 2500 only kinds 4 to 7 appear. Size and speed follow the kind, velocity is the
        // negated speed, and only kinds 8 to 11 drift.
        int[][] frameCounts = {{0, 0, 3}, {1500, 0, 7}, {2500, 4, 7}, {4000, 0, 11}, {9000, 0, 14}};
        int[] sizes = {2, 2, 2, 2, 4, 4, 4, 4, 8, 8, 8, 8, 12, 16, 32};
        float[] speeds = {0.9F, 0.9F, 0.9F, 0.9F, 0.9F, 0.9F, 0.9F, 0.9F, 0.8F, 0.8F, 0.8F, 0.8F, 0.7F, 0.4F, 0.2F};
        Debris debris = new Debris();
        for (int[] frameCount : frameCounts) {
            int least = 99, most = -1;
            for (int i = 0; i < 500; i++) {
                debris.spawn(0, 1.5F, 0, -1, frameCount[0]);
                least = Math.min(least, debris.kind);
                most = Math.max(most, debris.kind);
                assertEquals(sizes[debris.kind], debris.size);
                assertEquals(-speeds[debris.kind], debris.velocity, 1e-6F);
                assertEquals(debris.kind >= 8 && debris.kind <= 11 ? 0.01F : 0, debris.drift, 0);
            }
            assertEquals(frameCount[1], least);
            assertEquals(frameCount[2], most);
        }
    }
}
