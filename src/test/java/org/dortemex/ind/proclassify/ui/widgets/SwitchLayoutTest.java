/*
 * Checks that SwitchLayout, once its only component is removed, still lays out a newly added one
 * across the panel's full 100 px width.
 */
package org.dortemex.ind.proclassify.ui.widgets;

import static org.junit.Assert.assertEquals;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class SwitchLayoutTest {

    @Test
    public void aComponentAddedAfterTheOnlyOneWasRemovedIsShown() {
        JPanel panel = new JPanel();
        panel.setLayout(new SwitchLayout(panel));
        // A fixed size gives doLayout an area to fill without showing a window.
        panel.setSize(100, 50);
        JLabel first = new JLabel("first");
        panel.add(first);
        panel.remove(first);
        JLabel second = new JLabel("second");
        panel.add(second);
        panel.doLayout();
        assertEquals(100, second.getWidth());
    }
}
