package org.dortemex.ind.proclassify.ui.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

/**
 * Displays one component only. Switches that component when the <code>showComponent</code> method
 * is called
 *
 */
public class SwitchLayout implements LayoutManager2 {

    /**
     * The one visible child. Only it gets bounds in layoutContainer; other children keep their
     * last bounds and visibility.
     */
    private Component current = null;
    /**
     * Size methods read this container, not the target passed in, so an instance serves only this
     * container.
     */
    private Container container;
    private static final int PREFERRED = 1;
    private static final int MINIMUM   = 2;
    private static final int MAXIMUM   = 3;

    /*
     * Creates a layout manager that will examine the components within the
     * given container's child components in order to determine how the
     * component can be laid out.
     */
    public SwitchLayout(Container parent) {
        this.container = parent;
    }

    /**
     * Sets the current visible component.
     */
    public void showComponent(Component comp) {
        showComponent(comp, true);
    }

    /**
     * Sets the current visible component. If <code>verifyContainsComponent</code> is
     * true this method only changes the current visible component if the component is
     * a member of the container
     */
    protected void showComponent(Component comp, boolean verifyContainsComponent) {
        // Same component again: nothing changes, not even its visibility.
        if (comp == this.current) {
            return;
        }

        Component newTop = null;
        // A component that is not a child leaves the current one unchanged.
        if (verifyContainsComponent) {
            // verify the component
            for (int i = 0; i < container.getComponentCount(); i++) {
                Component child = container.getComponent(i);
                if (child == comp) {
                    newTop = child;
                    break;
                }
            }
        } else {
            // Unchecked; used by the add and remove callbacks.
            newTop = comp;
        }

        if (newTop != null) {
            if (this.current != null) {
                this.current.setVisible(false);
            }
            
            this.current = newTop;
            this.current.setVisible(true);
        }
    }

    // LayoutManager/LayoutManager2 interface ///////////////////////////////////////////////
    /**
     * Called by the AWT when the specified container needs to be laid out.
     * <p>    
     * @param target the specified component being laid out.
     * @see       java.awt.Container#doLayout
     */
    public void layoutContainer (Container target) {
        if (this.current != null) {
            // The current child fills the whole container; insets are ignored.
            this.current.setBounds(0, 0, target.getWidth(), target.getHeight());
        }
    }


    /**
     * Calculates the minimum dimensions for the specified panel given the components
     * in the specified parent container.
     * @param target the component which needs to be laid out 
     * @see #preferredLayoutSize
     * @return the minimum dimensions needed to lay out the subcomponents of
     * the specified container.
     */
    public Dimension minimumLayoutSize (Container target) {
	    return computeSize(MINIMUM);
    }

    /**
     * Returns the maximum dimensions for this layout given the components
     * in the specified target container.
     * @see Component#getMinimumSize
     * @see #preferredLayoutSize
     */
    public Dimension maximumLayoutSize (Container target) {
	    return computeSize(MAXIMUM);
    }

    /**
     * Calculates the preferred size dimensions for the specified
     * panel given the components in the specified parent container.
     * @param target the component to be laid out
     * 
     * @see #minimumLayoutSize
     * @return the dimension needed for layout
     */
    public Dimension preferredLayoutSize (Container target) {
        return computeSize(PREFERRED);
    }
    
    /**
     * Takes the largest width and height over all children, visible or not, so switching never
     * changes the container size. Example: 200x50 and 120x80 give 200x80.
     */
    protected Dimension computeSize(int sizeType) {
        int w = 0;
        int h = 0;
        int maxHeight = 0;
        int maxWidth = 0;
        for (int i = 0 ; i < container.getComponentCount() ; i++) {
            Component comp = container.getComponent(i);
            if (comp != null) {
                // An unknown size type leaves d at 0x0.
                Dimension d = new Dimension();
       		    switch(sizeType) {
                case PREFERRED:
        		    d = comp.getPreferredSize();
    	            break;
                case MINIMUM:
            	    d = comp.getMinimumSize();
            	    break;
                case MAXIMUM:
            	    d = comp.getMaximumSize();
            	    break;
    		    }
                if (d != null) {
                    maxHeight = Math.max(d.height, maxHeight);
                    maxWidth = Math.max(d.width, maxWidth);
                }
            }
        }
        w += maxWidth;
        h += maxHeight;
        return new Dimension(w, h);    
    }

    /**
     * Returns the alignment along the x axis.  This specifies how
     * the component would like to be aligned relative to other 
     * components.  The value should be a number between 0 and 1
     * where 0 represents alignment along the origin, 1 is aligned
     * the furthest away from the origin, 0.5 is centered, etc.
     */
    public float getLayoutAlignmentX (Container target) {
        // Centered on both axes.
        return 0.5f;
    }

    /**
     * Returns the alignment along the y axis.  This specifies how
     * the component would like to be aligned relative to other 
     * components.  The value should be a number between 0 and 1
     * where 0 represents alignment along the origin, 1 is aligned
     * the furthest away from the origin, 0.5 is centered, etc.
     */
    public float getLayoutAlignmentY (Container target) {
        return 0.5f;
    }

    // Methods of less importance //////////////////////////////////////////

    /**
     * Invalidates the layout, indicating that if the layout manager
     * has cached information it should be discarded.
     */
    public void invalidateLayout(Container target) {
    }

    // LayoutManager interface /////////////////////////////////////////////
    public void addLayoutComponent(Component comp, Object constraints) {
        // The first added component becomes current; later additions do not replace it.
        if (this.current == null) {
            showComponent(comp, false);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, null);
    }

    public void removeLayoutComponent (Component comp) {
        if (this.current == comp) {
            // Searches the container for comp, so this must run while comp is still a child;
            // otherwise currentIdx stays -1.
            int count = container.getComponentCount();
            int currentIdx = -1;
            for (int i = 0; i < count; i++) {
                if (comp == container.getComponent(i)) {
                    currentIdx = i;
                    break;
                }
            }
            
            // Removing the current child shows the previous sibling, or index 1 when it was first.
            // Example: A, B, C: removing B shows A; removing A shows B. Removing the only child
            // leaves none current, so the next added component becomes current.
            if (currentIdx > 0) {
                showComponent(container.getComponent(currentIdx-1), false);
            } else if (count > 1) {
                showComponent(container.getComponent(1), false);
            } else {
                this.current = null;
            }
        }
    }
}
