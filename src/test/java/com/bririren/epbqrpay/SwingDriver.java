package com.bririren.epbqrpay;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Plays the cashier: waits for a showing window with a button of the given text, fills text
 * fields where asked, and clicks the button on the event thread.
 */
public class SwingDriver {

    public static void clickWhenShown(String buttonText) {
        clickWhenShown(buttonText, null);
    }

    /** Types the text into the first editable text field of the window before clicking. */
    public static void clickWhenShown(String buttonText, String typed) {
        Thread driver = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (Window window : Window.getWindows()) {
                    AbstractButton button = window.isShowing() ? find(window, AbstractButton.class, buttonText) : null;
                    if (button != null && button.isEnabled()) {
                        SwingUtilities.invokeLater(() -> {
                            JTextComponent field = find(window, JTextComponent.class, null);
                            if (typed != null && field != null) {
                                field.setText(typed);
                            }
                            button.doClick();
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        driver.setDaemon(true);
        driver.start();
    }

    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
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
