/*
 * Lays out the single child of a container at the largest size that fits while keeping its width
 * divided by its height equal to the given ratio, and centres it in the container. layoutContainer
 * works the size out again from the parent's current size on every layout pass, and the preferred
 * and minimum sizes are fixed whatever the child is.
 */
package se.jalnonia.DA343A.VT25.projekt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

class FixedAspectRatioLayoutManager implements LayoutManager {

    private final double aspectRatio;
    private Dimension childSize;

    public FixedAspectRatioLayoutManager(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {

    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return new Dimension(1000, 1000);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(100, 100);
    }

    @Override
    public void layoutContainer(Container parent) {
        Dimension parentSize = parent.getSize();
        int childWidth = parentSize.width; //try to fill width
        // Width divided by the ratio gives the matching height; the int cast drops any fraction.
        int childHeight = (int) (childWidth / aspectRatio);

        // Example with ratio 1.2 in a 600x400 parent: 600/1.2 gives a height of 500, which is too
        // tall, so the height becomes 400 and the width 480.
        if (childHeight > parentSize.height) { //too big, so scale down 
            childHeight = parentSize.height;
            childWidth = (int) (childHeight * aspectRatio);
        }

        childSize = new Dimension(childWidth, childHeight);
        
        System.out.println(parentSize+" "+childWidth+" "+childHeight);

        Component components[] = parent.getComponents();

        Component comp = components.length > 0 ? components[0] : null;
        // This check runs after the size is worked out but before any bounds are set, so with two
        // or more children nothing is moved.
        if (components.length > 1) {
            throw new RuntimeException("only one component allowed");
        }

        if (comp != null) {
            // Half the leftover space on each axis centres the child; in the 600x400 example the
            // child is placed at 60,0.
            comp.setBounds((parentSize.width - childSize.width) / 2, (parentSize.height - childSize.height) / 2, childSize.width, childSize.height);
        }
    }
}
