/*
 * Checks that the series drops its oldest points beyond its limit, and that addValue must run on
 * the Swing event thread.
 */
package se.jalnonia.DA343A.VT25.projekt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LiveXYSeriesTest {

    @Test
    void keepsOnlyTheNewestMaxItemsPoints() throws Exception {
        LiveXYSeries<Double> series = new LiveXYSeries<>("meter", 3);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 1; i <= 5; i++) {
                series.addValue((double) i, i * 10.0);
            }
        });
        // Five points with a limit of 3 keep x = 3, 4 and 5, so the first x is 3 and the last y is
        // 5 × 10 = 50.
        assertEquals(3, series.xySeries.getItemCount());
        assertEquals(3.0, series.xySeries.getX(0).doubleValue());
        assertEquals(50.0, series.xySeries.getY(2).doubleValue());
    }

    @Test
    void addValueOffTheEventThreadThrows() {
        LiveXYSeries<Double> series = new LiveXYSeries<>("meter", 3);
        assertThrows(RuntimeException.class, () -> series.addValue(1.0, 2.0));
    }
}
