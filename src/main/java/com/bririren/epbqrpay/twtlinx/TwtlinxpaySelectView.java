/*
 * Builds the installment dialog, and showDialog blocks until the cashier closes it. returnMap
 * starts with CANCELLED set to Y, and only the OK action overwrites it with N plus the chosen
 * method and count. Closing the window and pressing Cancel therefore both leave it cancelled. The
 * amount is shown read-only.
 */
package com.bririren.epbqrpay.twtlinx;

import com.bririren.epbqrpay.utility.EpbqrpayUtils;
import com.bririren.framework.BundleControl;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Modal dialog in which the cashier chooses the installment payment method and the number of
 * installments. Returns CANCELLED ("Y" unless OK was pressed), PM_ID and INSTALLMENT_NO.
 */
public class TwtlinxpaySelectView extends javax.swing.JPanel {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("epbqrpay", BundleControl.getLibBundleControl()); // NOI18N

    private final JComboBox<String> pmComboBox = new JComboBox<String>(new String[]{TwtlinxConstants.PM_ZEROCARDTW, TwtlinxConstants.PM_FULAPAY});
    private final JComboBox<String> installmentNoComboBox = new JComboBox<String>(new String[]{"3", "6", "12", "24"});
    private final Map<String, Object> returnMap = new HashMap<String, Object>();

    /**
     * Synchronized on the class, so a second call from another thread waits until the first dialog
     * has closed.
     */
    public static synchronized Map<String, Object> showDialog(BigDecimal payMoney) {
        final TwtlinxpaySelectView view = new TwtlinxpaySelectView(payMoney);
        EpbqrpayUtils.showModal(view, bundle.getString("STRING_INSTALLMENT"));
        return view.returnMap;
    }

    private TwtlinxpaySelectView(BigDecimal payMoney) {
        returnMap.put("CANCELLED", "Y");
        // Editable, so INSTALLMENT_NO may come back as typed text outside 3, 6, 12 and 24; nothing
        // here checks it.
        installmentNoComboBox.setEditable(true);
        JLabel moneyLabel = new JLabel(bundle.getString("STRING_MONEY"));
        JLabel pmLabel = new JLabel(bundle.getString("STRING_PAYMENT_METHOD"));
        JLabel installmentNoLabel = new JLabel(bundle.getString("STRING_INSTALLMENT_NO"));
        JTextField moneyTextField = new JTextField(payMoney.toPlainString(), 12);
        moneyTextField.setEditable(false);
        JButton okButton = new JButton(new AbstractAction(bundle.getString("ACTION_OK")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                returnMap.put("CANCELLED", "N");
                returnMap.put("PM_ID", pmComboBox.getSelectedItem());
                // Appending an empty string turns the selection into text; with no selection at
                // all this yields the text "null".
                returnMap.put("INSTALLMENT_NO", installmentNoComboBox.getSelectedItem() + "");
                // Disposing the window ends the modal showModal call, so showDialog returns the
                // map just filled.
                SwingUtilities.getWindowAncestor(TwtlinxpaySelectView.this).dispose();
            }
        });
        JButton cancelButton = new JButton(new AbstractAction(bundle.getString("ACTION_CANCEL")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.getWindowAncestor(TwtlinxpaySelectView.this).dispose();
            }
        });

        EpbqrpayUtils.layoutForm(this, new JComponent[]{moneyLabel, pmLabel, installmentNoLabel},
                new JComponent[]{moneyTextField, pmComboBox, installmentNoComboBox}, okButton, cancelButton);
    }
}
