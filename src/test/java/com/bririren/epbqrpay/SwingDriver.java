/*
 * Answers modal dialogs from a background thread in tests. clickInTurn starts a daemon thread that
 * plays its steps in order. click polls every 100 ms, for up to 20 s, over all windows for a
 * showing, enabled button with the exact text. It then types any pending text and clicks the
 * button on the event thread. A step that times out or fails ends the whole sequence, and later
 * steps are not played.
 */
package com.bririren.epbqrpay;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Plays the cashier on the modal dialogs: clicks the buttons named, in turn, each as soon as it
 * shows and is enabled. A step "=text" types the text into the first editable field of the
 * window of the next click.
 */
public class SwingDriver {

    /**
     * Runs a call that opens a dialog on the event thread, as the host's Swing screens do, and
     * returns its result.
     */
    public static <T> T onEventThread(java.util.concurrent.Callable<T> call) throws Exception {
        java.util.concurrent.atomic.AtomicReference<T> result = new java.util.concurrent.atomic.AtomicReference<>();
        // invokeAndWait must not be called from the event thread itself. An exception from the
        // call is wrapped in IllegalStateException and then again by invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return result.get();
    }

    public static void clickInTurn(String... steps) {
        Thread driver = new Thread(() -> {
            String typed = null;
            for (String step : steps) {
                if (step.startsWith("=")) {
                    typed = step.substring(1);
                } else if (!click(step, typed)) {
                    return;
                } else {
                    // Typed text serves one click only and is then cleared.
                    typed = null;
                }
            }
        });
        driver.setDaemon(true);
        driver.start();
    }

    private static boolean click(String buttonText, String typed) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                AbstractButton button = window.isShowing() ? find(window, AbstractButton.class, buttonText) : null;
                if (button != null && button.isEnabled()) {
                    try {
                        SwingUtilities.invokeAndWait(() -> {
                            // The field is searched for in the button's own window, so the text is
                            // set just before the click that reads it.
                            JTextComponent field = find(window, JTextComponent.class, null);
                            if (typed != null && field != null) {
                                field.setText(typed);
                            }
                            button.doClick();
                        });
                        return true;
                    } catch (Exception ex) {
                        return false;
                    }
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                return false;
            }
        }
        return false;
    }

    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            // A null text means look for an editable text component, and any other text means look
            // for a button with exactly that label. The casts rely on both callers keeping this
            // pairing.
            if (type.isInstance(component) && component.isShowing()
                    && (text == null ? ((JTextComponent) component).isEditable() : text.equals(((AbstractButton) component).getText()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
