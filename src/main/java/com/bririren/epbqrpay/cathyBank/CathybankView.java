/*
 * showDialog builds the panel, hands it to EpbqrpayUtils.showModal and, once that returns, copies
 * the panel's msgId and mode into a new map. The constructor fills modeToIdMapping with bundle
 * labels chosen by the installment count, loads its keys into the combo box in insertion order,
 * and lays out read-only fields for the count and the amount. The OK action writes mode and msgId
 * before it disposes the window. Cancel, or closing the window any other way, leaves the initial
 * values in place.
 */
package com.bririren.epbqrpay.cathyBank;

import com.bririren.epbqrpay.utility.EpbqrpayUtils;
import com.bririren.framework.BundleControl;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Modal dialog in which the cashier checks the amount and installment count and picks the host id
 * ("mode") that the sale goes to. A sale of two or more installments can go only to the
 * installment host.
 */
public class CathybankView extends JPanel {

    /**
     * Loaded once for the class with the library's bundle control; every label and button text
     * comes from it, so a missing key makes getString throw MissingResourceException.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("epbqrpay", BundleControl.getLibBundleControl());

    /**
     * Host ids handed back as mode: HOST_CARD and HOST_UNIONPAY are offered only below two
     * installments, HOST_INSTALLMENT only from two up.
     */
    private static final String HOST_CARD = "01";
    private static final String HOST_INSTALLMENT = "02";
    private static final String HOST_UNIONPAY = "03";

    /**
     * LinkedHashMap keeps insertion order, so the combo box lists the labels in the order they are
     * put and preselects the first; two equal labels would collapse into one item.
     */
    private final Map<String, String> modeToIdMapping = new LinkedHashMap<String, String>();
    private final JComboBox<String> modeComboBox = new JComboBox<String>();
    /**
     * These stay "Cancelled" and "" unless the OK action runs.
     */
    private String msgId = "Cancelled";
    private String mode = "";

    /**
     * The amount must not be null, since its plain string is shown; for example, installmentNo 3
     * offers only the installment label, and OK then yields msgId "OK" and mode "02".
     */
    public static Map<String, Object> showDialog(int installmentNo, BigDecimal amount) {
        final CathybankView view = new CathybankView(installmentNo, amount);
        EpbqrpayUtils.showModal(view, bundle.getString("STRING_PAY"));
        Map<String, Object> returnMap = new HashMap<String, Object>();
        returnMap.put("msgId", view.msgId);
        returnMap.put("mode", view.mode);
        return returnMap;
    }

    private CathybankView(int installmentNo, BigDecimal amount) {
        // Zero, one and negative counts all take this branch as a single payment.
        if (installmentNo < 2) {
            modeToIdMapping.put(bundle.getString("MESSAGE_SALES"), HOST_CARD);
            modeToIdMapping.put(bundle.getString("MESSAGE_SALES_UNIONPAY"), HOST_UNIONPAY);
        } else {
            modeToIdMapping.put(bundle.getString("MESSAGE_SALES_INSTALLMENT"), HOST_INSTALLMENT);
        }
        for (String modeDesc : modeToIdMapping.keySet()) {
            modeComboBox.addItem(modeDesc);
        }
        JLabel modeLabel = new JLabel(bundle.getString("STRING_MODE"));
        JLabel installNoLabel = new JLabel(bundle.getString("STRING_INSTALLMENT_NO"));
        JLabel moneyLabel = new JLabel(bundle.getString("STRING_MONEY"));
        // The count is shown as plain digits, and toPlainString shows an amount such as 1E+3 as
        // 1000 rather than in exponent form.
        JTextField installNoTextField = new JTextField(installmentNo + "", 12);
        JTextField moneyTextField = new JTextField(amount.toPlainString(), 12);
        installNoTextField.setEditable(false);
        moneyTextField.setEditable(false);
        Action okAction = new AbstractAction(bundle.getString("ACTION_OK")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The selected label is turned back into its host id, e.g. the installment label
                // into "02"; each branch above adds at least one item, so a selection exists.
                mode = modeToIdMapping.get((String) modeComboBox.getSelectedItem());
                // mode and msgId are set before the window is disposed, so both are in place
                // whatever runs when the dialog closes.
                msgId = "OK";
                SwingUtilities.getWindowAncestor(CathybankView.this).dispose();
            }
        };
        Action cancelAction = new AbstractAction(bundle.getString("ACTION_CANCEL")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Leaves msgId and mode at their initial values.
                SwingUtilities.getWindowAncestor(CathybankView.this).dispose();
            }
        };
        JButton okButton = new JButton(okAction);
        JButton cancelButton = new JButton(cancelAction);

        // The label array and the field array are given in matching order: mode, installment
        // count, amount.
        EpbqrpayUtils.layoutForm(this, new JComponent[]{modeLabel, installNoLabel, moneyLabel},
                new JComponent[]{modeComboBox, installNoTextField, moneyTextField}, okButton, cancelButton);
    }
}
