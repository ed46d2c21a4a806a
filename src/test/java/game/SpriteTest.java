/*
 * Tests Sprite's movement in thousandths of a pixel and its circle collision, without a display.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteTest {
    @Test
    public void moveCarriesRemainderBothWays() {
        Sprite s = new Sprite();
        // 1500 moves one pixel and carries 500, which the next 500 completes; the -999 leaves both
        // positions as they are, so a remainder under a whole pixel never moves the sprite in
        // either direction.
        s.move(1500, -1500);
        assertEquals(1, s.posX);
        assertEquals(-1, s.posY);
        s.move(500, -500);
        assertEquals(2, s.posX);
        assertEquals(-2, s.posY);
        s.move(-999, 999);
        assertEquals(2, s.posX);
        assertEquals(-2, s.posY);
    }

    @Test
    public void collisionCountsTouchingOnly() {
        Sprite a = new Sprite();
        Sprite b = new Sprite();
        a.radius = 6;
        b.radius = 4;
        b.posX = 10;
        // Radii 6 and 4 reach exactly 10 apart, and touching counts as a hit.
        assertTrue(a.collidesWith(b));
        b.posX = 11;
        assertFalse(a.collidesWith(b));
    }

    @Test
    public void hitCirclesKeepNearTheFrames() {
        // An Image that gives only its size, enough for the Sprite constructor.
        Image frame = new Image() {
            public int getWidth() { return 16; }
            public int getHeight() { return 24; }
        };
        Sprite a = new Sprite(frame, 1, 1);
        Sprite b = new Sprite(frame, 1, 1);
        b.posX = 30;
        assertFalse(a.collidesWith(b));
        // The point lies 8 pixels past the 16-wide frame, so it falls outside.
        assertFalse(a.containsPoint(24, 12));
    }
}
