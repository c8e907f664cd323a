package space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

public class AdTest {

    @Test
    public void adTaskAsksForAnAdAndTheGameGoesOn() throws Exception {
        GameCanvas canvas = Phone.start();
        new AdTask(Phone.midlet, Display.getDisplay(Phone.midlet)).run();
        assertSame(canvas, Phone.shown());
        Phone.key(Canvas.DOWN);
        assertEquals(2, canvas.menuIndex);
    }
}
