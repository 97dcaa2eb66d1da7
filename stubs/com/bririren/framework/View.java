/*
 * Stand-in for the host point-of-sale program's base panel: the program that loads this library
 * is not available here.
 */
package com.bririren.framework;

import java.awt.Window;
import java.awt.event.KeyEvent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class View extends JPanel {

    protected static final KeyStroke KEY_STROKE_ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    public abstract void cleanup();

    public void cleanUpAndDisposeContainer() {
        cleanup();
        JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, this);
        if (frame != null) {
            frame.dispose();
            return;
        }
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.dispose();
        }
    }
}
