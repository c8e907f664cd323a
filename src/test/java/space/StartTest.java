package space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void hostStartsTheMidletWhichGoesFromLogoToMainMenu() throws Exception {
        GameCanvas canvas = Phone.start();
        assertTrue(Phone.shown() == canvas);
        assertEquals(2, GameState.state);
        assertEquals(1, canvas.menuIndex);
    }
}
