/*
 * Checks the layout against worked sizes: the only child keeps width:height 2:1, fills the side
 * that runs out first, is centred on the other side, and a second child makes layout throw.
 */
package se.jalnonia.DA343A.VT25.projekt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class FixedAspectRatioLayoutManagerTest {

    @Test
    void childKeepsTheRatioFillsTheLimitingSideAndIsCentred() {
        JPanel parent = new JPanel(new FixedAspectRatioLayoutManager(2.0));
        JPanel child = new JPanel();
        parent.add(child);

        parent.setSize(400, 100); // height limits
        parent.doLayout();
        // At 400×100, height 100 gives width 200, which leaves (400 − 200) / 2 = 100 on the left.
        assertEquals(new Rectangle(100, 0, 200, 100), child.getBounds());

        parent.setSize(200, 400); // width limits
        parent.doLayout();
        // At 200×400, width 200 gives height 100, which is centred at (400 − 100) / 2 = 150.
        assertEquals(new Rectangle(0, 150, 200, 100), child.getBounds());
    }

    @Test
    void aSecondChildThrows() {
        JPanel parent = new JPanel(new FixedAspectRatioLayoutManager(1.2));
        parent.add(new JPanel());
        parent.add(new JPanel());
        parent.setSize(100, 100);
        assertThrows(RuntimeException.class, parent::doLayout);
    }
}
