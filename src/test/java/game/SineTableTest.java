/*
 * Checks that normalizeAngle wraps indexes into one period of 180: 181 to 1, 400 to 40, -200 to
 * 160.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SineTableTest {
    @Test
    public void normalizeAngleWrapsIntoOnePeriod() {
        assertEquals(1, SineTable.normalizeAngle(181));
        assertEquals(40, SineTable.normalizeAngle(400));
        assertEquals(160, SineTable.normalizeAngle(-200));
    }
}
