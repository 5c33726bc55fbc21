/*
 * Wraps a JFreeChart XYSeries that keeps at most maxItems points and drops those with the lowest x
 * as new ones arrive. It must be changed only on the GUI thread.
 */
package se.jalnonia.DA343A.VT25.projekt;

import org.jfree.data.xy.XYSeries;

public final class LiveXYSeries<T extends Number> {
    /**
     * Package-private so that ServerGUI.addSeries can register the series with the chart dataset.
     */
    final XYSeries xySeries;
    private final int maxItems;

    public LiveXYSeries(String seriesName, int maxItems) {
        if (maxItems < 1) {
            throw new IllegalArgumentException("maxItems must be greater than 0");
        }

        if (seriesName == null) {
            throw new IllegalArgumentException("seriesName must not be null");
        }
        
        // The two true flags keep the points sorted by x and allow repeated x values.
        xySeries = new XYSeries(seriesName, true, true);
        this.maxItems = maxItems;
    }

    public void addValue(T x, T y) {        
        ThreadHelp.throwIfNotGUIThread();
        xySeries.add(x, y, true);
        
        // With maxItems 3 and 5 points, 2 are removed through delete(0, 1), an inclusive range;
        // because of the sorting, index 0 holds the lowest x.
        int itemsToRemove = xySeries.getItemCount() - maxItems;
        if(itemsToRemove > 0) {
            xySeries.delete(0, itemsToRemove-1);
        }
    }
}
