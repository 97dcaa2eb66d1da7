package com.bririren.epbqrpay.utility;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Hex and frame helpers shared by the terminal channels. A string stands for a frame one
 * character per byte, so text and hex convert both ways without loss.
 */
public class EpbqrpayUtils {

    public static String stringToHex(String str) {
        StringBuilder hex = new StringBuilder();
        for (char c : str.toCharArray()) {
            hex.append(String.format("%02x", c & 0xFF));
        }
        return hex.toString();
    }

    public static String hexStringToString(String hex) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            str.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return str.toString();
    }

    /**
     * XOR of the bytes of a hex text, as upper-case hex without a leading zero.
     */
    public static String getCheckXOR(String hex) {
        int xor = 0;
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            xor ^= Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return Integer.toHexString(xor).toUpperCase();
    }

    /**
     * What has arrived so far, one character per byte, or null when nothing has.
     */
    public static String readInputStream(BufferedInputStream inputStream) throws IOException {
        int len = inputStream.available();
        if (len <= 0) {
            return null;
        }
        byte[] buffer = new byte[len];
        int read = inputStream.read(buffer);
        return read <= 0 ? null : new String(buffer, 0, read, StandardCharsets.ISO_8859_1);
    }

    public static boolean checkHost(String host) {
        if (host == null || host.trim().isEmpty()) {
            return false;
        }
        try {
            InetAddress.getByName(host.trim());
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Waits, at most 5 s and never on the event thread, until the component is showing: an
     * answer can come before its modal dialog is shown, and closing the dialog then is lost.
     */
    public static void waitUntilShowing(Component component) {
        for (int i = 0; i < 100 && !component.isShowing() && !SwingUtilities.isEventDispatchThread(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    /**
     * Shows the panel in a modal dialog, always on top and centred, and returns when it is closed.
     */
    public static void showModal(JPanel view, String title) {
        final JDialog dialog = new JDialog((Frame) null, title, true);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                dialog.dispose();
            }
        });
        dialog.getContentPane().add(view);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
    }

    /**
     * Lays a dialog's panel out as rows of a label beside its field, with the buttons in a row
     * below, to the right.
     */
    public static void layoutForm(JPanel panel, JComponent[] labels, JComponent[] fields, JComponent... buttons) {
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup();
        GroupLayout.SequentialGroup buttonRow = layout.createSequentialGroup();
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        for (int i = 0; i < labels.length; i++) {
            labelColumn.addComponent(labels[i]);
            fieldColumn.addComponent(fields[i]);
            rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labels[i]).addComponent(fields[i]));
        }
        GroupLayout.ParallelGroup buttonLine = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
        for (JComponent button : buttons) {
            buttonRow.addComponent(button);
            buttonLine.addComponent(button);
        }
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup().addGroup(labelColumn).addGroup(fieldColumn))
                .addGroup(buttonRow));
        layout.setVerticalGroup(rows.addGroup(buttonLine));
    }
}
