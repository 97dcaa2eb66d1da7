/*
 * Runs a modal dialog that shows progress while one payment or refund call runs on a background
 * thread, then returns the outcome. showDialog builds the view, whose constructor registers it as
 * TwtlinxpayApi's response listener and starts payAction; the dialog's setVisible call blocks
 * until payAction or a cancel disposes the window. payAction calls PayRefundDemo.payRefund when
 * TRANS_TYPE is 'E' and PayOrderDemo.payOrder otherwise, and stores msgId, msg and responseData.
 * showDialog then copies those fields, together with the static twtlinxpayMap, into the map it
 * returns. Progress text from the API and the final message reach the progress bar through the
 * event dispatch thread.
 */
package com.bririren.epbqrpay.twtlinx;

import com.bririren.epbqrpay.utility.EpbqrpayUtils;
import com.bririren.framework.BundleControl;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TwtlinxpayView extends javax.swing.JPanel implements TwtlinxResponseListener{

    /**
     * To receive response from QR API.
     *
     * @param response the message to show on the progress bar
     */
    @Override
    public void receivedMessage(String response) {
        // Null or empty messages are dropped, so the bar keeps its last text; any other text shows
        // the bar in indeterminate mode with that text.
        if(response != null && response.length() != 0) {
            adjustProgressBar(true, response);
        }
    }
       
    
    /**
     * To release references to prevent memory leak.
     */
    public void cleanup() {
        try {
            // Only logs and releases nothing itself; the try block keeps a logging failure from
            // reaching the caller.
            LOG.info("clean up");
        } catch (final Throwable thrl) {
            LOG.error("error cleanup",thrl);
        }
    }
    
    /**
     * Static and synchronized, so only one caller at a time runs a dialog through here and uses
     * the shared twtlinxpayMap. params must hold the keys payAction reads; TRANS_TYPE is cast to
     * Character and selects the refund title when it equals 'E'.
     */
    public static synchronized Map<String, Object> showDialog(Map<String, Object> params) {

        final TwtlinxpayView view = new TwtlinxpayView(params);
        Character transType = (Character)params.get("TRANS_TYPE");
        // Modal with no owner frame: setVisible below blocks the calling thread until the window
        // is disposed, so the result fields can be read right after it.
        final JDialog dialog = new JDialog((Frame)null, true);

        // The default close is switched off so the listener decides; closing then goes through the
        // same doCancel path as the button.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Like the button, closing the window cancels only while cancelAction is enabled,
                // not while payAction's call is in progress.
                if (view.getCancelAction().isEnabled()) {
                    view.getCancelAction().actionPerformed(null);
                }
            }

        });
        
        dialog.getContentPane().add(view);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setTitle(Character.valueOf('E').equals(transType) ? bundle.getString("STRING_REFUND"): bundle.getString("STRING_PAY")); // NOI18N

        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
        // The disposed view no longer takes progress messages.
        TwtlinxpayApi.setResponseListener(null);

        // Read after the dialog has closed: after a cancel, msgId is "Failed" and msg is
        // "Cancelled by user"; if nothing assigned them, the empty-string defaults come back.
        final Map<String, Object> returnMap = new HashMap<String, Object>();
        returnMap.put("msgId", view.msgId);
        returnMap.put("msg", view.msg);
        returnMap.put("responseData", view.responseData);
        // putAll runs last, so a key in twtlinxpayMap named msgId, msg or responseData replaces
        // the view's value.
        returnMap.putAll(twtlinxpayMap);
        return returnMap;
    }
    
    private Action getCancelAction() {
        return cancelAction;
    }

    private void doCancel() {
        // These values replace whatever payAction stored, and doExit then disposes the dialog,
        // which releases the blocked showDialog.
        msgId = "Failed";
        msg = "Cancelled by user";
        doExit();
    }

    private void doExit() {
        // Errors while disposing are logged, not thrown, so the cancel action does not fail on its
        // caller.
        try {
            disposeContainer();
        } catch (final Throwable throwable) {
            LOG.error("Failed to doExit", throwable);
        }
    }

    protected void disposeContainer() {
        // The payment thread starts in the constructor, before showDialog makes the dialog
        // visible, so this helper call comes before the parent walk and the disposal.
        EpbqrpayUtils.waitUntilShowing(this);
        Container container = this;
        // Climbs the parents to the first Window or JInternalFrame; if neither is found, the loop
        // ends with null and nothing is disposed.
        while (container != null) {
            container = container.getParent();
            if (container instanceof Window || container instanceof JInternalFrame) {
                break;
            }
        }
        if (container instanceof Window) {
            ((Window) container).dispose();
        } else if (container instanceof JInternalFrame) {
            ((JInternalFrame) container).dispose();
        }
    }

    /**
     * Creates new form TwtlinxpayView
     */
    private TwtlinxpayView(Map<String, Object> params) {
        // Order matters: the components are built first, then cancelAction, because postInit binds
        // it to the button. The listener is registered before the thread starts, so early progress
        // messages reach this view.
        initComponents();
        // twtlinxpayMap is static, so each new view empties whatever a previous one left in it
        // before showDialog copies it.
        twtlinxpayMap.clear();
        // The caller's entries are copied here and later read on the background thread.
        this.params.putAll(params);
        cancelAction = new AbstractAction(bundle.getString("ACTION_CANCEL")) { // NOI18N

            @Override
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        };

        postInit();

        TwtlinxpayApi.setResponseListener(this);
        
        //run the payment in the background
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    payAction();
                } catch (final Throwable ex) {
                    LOG.error("Failed to payAction", ex);
                }
            }
        });
        thread.start();
    }
    
    private void postInit() {

        cancelButton.setAction(cancelAction);

        customizeUI();

        progressBar.setStringPainted(true);
        progressBar.setFont(progressBar.getFont().deriveFont(Font.BOLD));
        // The bar starts hidden. Only receivedMessage shows it, and payAction's final call hides
        // it again while setting the result text.
        adjustProgressBar(false, null);
    }    
    private void customizeUI() {
        
    }
    
    private void payAction() {
    
        // Cancel stays disabled during the call, for both the button and the window-close
        // listener; the finally block enables it again.
        cancelAction.setEnabled(false);
        try{
            Character transType = (Character)params.get("TRANS_TYPE");
            // 'E' selects a refund; any other value, including a missing TRANS_TYPE, takes the
            // payment branch.
            if (Character.valueOf('E').equals(transType)) {
                final String refundDocId = (String)params.get("REFUND_OUT_NO");
                final String salesDocId = (String)params.get("DOC_ID");
                final String shopPass = params.containsKey("SHOP_PASS") ? (String)params.get("SHOP_PASS") : "";
                final BigDecimal refundMoney =(BigDecimal)params.get("REFUND_MONEY");
                // The amount is passed as an int through intValue, which drops the fraction: a
                // REFUND_MONEY of 12.75 is sent as 12.
                Map<String, Object> returnMapping = PayRefundDemo.payRefund(salesDocId,refundDocId,"",refundMoney.intValue(),"",TLinxSHA.SHA1(shopPass));
              
                // A key missing from the reply map leaves the field as an empty string.
                msgId = returnMapping.containsKey("msgId") ? (String)returnMapping.get("msgId") : "";
                msg = returnMapping.containsKey("msg") ? (String)returnMapping.get("msg") : "";  
            }else{
                final String docId = (String)params.get("DOC_ID");
                // String concatenation turns a missing MAS_NO into the text "null" and a number
                // such as 12 into "12".
                final String masNo = params.get("MAS_NO")+"";
                final String pmId = (String)params.get("PM_ID");                
                // pmName falls back to pmId when PM_NAME is absent.
                final String pmName = params.containsKey("PM_NAME") ? (String)params.get("PM_NAME") : pmId;                                 
                final String authCode = (String)params.get("AUTH_CODE");
                final BigDecimal payMoney =(BigDecimal)params.get("PAY_MONEY");
                final String installmentNo = params.containsKey("INSTALLMENT_NO") ? (String)params.get("INSTALLMENT_NO") : "";

                // payMoney.intValue() fills two argument positions, with zeros between them; a
                // PAY_MONEY of 30.50 is sent as 30.
                Map<String, Object> returnMapping = PayOrderDemo.payOrder(docId,pmId, 
                        pmName, 
                        "", 
                        payMoney.intValue(), 
                        0, 
                        0, 
                        payMoney.intValue(), 
                        null, 
                        null, 
                        null, 
                        null, 
                        authCode,
                        masNo,
                        installmentNo, 
                        null, 
                        null);
              
                msgId = returnMapping.containsKey("msgId") ? (String)returnMapping.get("msgId") : "";
                msg = returnMapping.containsKey("msg") ? (String)returnMapping.get("msg") : "";  
                // Only the payment branch sets responseData; after a refund it stays the empty
                // string.
                responseData = returnMapping.containsKey("response") ? (String)returnMapping.get("response") : "";                 
            }
            
            // Disposing releases the blocked setVisible in showDialog. This line runs only when
            // the call returned without throwing.
            disposeContainer();            
        }catch(Throwable thrl){
           // After an error the dialog is not disposed; the finally block enables cancel so the
           // user can close it.
           LOG.error("error payAction",thrl);
        }finally {
            // Runs on success and failure alike: cancel becomes usable again, and the bar stops
            // and shows msg.
            cancelAction.setEnabled(true);
            adjustProgressBar(false, msg);
        }
    }
    
    private void adjustProgressBar(final boolean active, final String description) {
        // payAction calls this from its background thread, so the Swing changes are queued to the
        // event dispatch thread instead of made directly.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // With active false the bar is hidden and its animation stops; the text and
                // tooltip are set either way.
                progressBar.setVisible(active);
                progressBar.setIndeterminate(active);
                progressBar.setString(description);
                progressBar.setToolTipText(description);
            }
        });
    }

    private static final Log LOG = LogFactory.getLog(TwtlinxpayView.class);
    private static final ResourceBundle bundle = ResourceBundle.getBundle("epbqrpay",BundleControl.getLibBundleControl()); // NOI18N
    private static final String OK = "OK"; // NOI18N
    private static final String EMPTY = ""; // NOI18N
    /**
     * Created in the constructor before postInit, which binds it to cancelButton.
     */
    private final Action cancelAction;
    /**
     * Shared by every instance; cleared in the constructor and copied into each result map.
     */
    private static final Map<String, String> twtlinxpayMap = new HashMap<String, String>();
    /**
     * These default to empty strings, which is what showDialog returns if nothing assigns them.
     */
    private String msgId = "";
    private String msg = "";
    private String responseData = "";
    /**
     * The constructor fills this from the caller's parameters.
     */
    private final Map<String, Object> params = new HashMap<String, Object>();
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        mainPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        // Both fillers have a maximum width of 32767 and take up the spare space on each side,
        // which keeps the 80-pixel cancel button centred.
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        progressBar = new javax.swing.JProgressBar();

        mainPanel.setOpaque(false);

        cancelButton.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setMaximumSize(new java.awt.Dimension(80, 23));
        cancelButton.setMinimumSize(new java.awt.Dimension(80, 23));
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.setPreferredSize(new java.awt.Dimension(80, 23));

        progressBar.setPreferredSize(new java.awt.Dimension(100, 14));

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Two overlapping rows: the button row is centred by the fillers, and the 416-pixel
        // progress bar is pushed to the trailing edge by a stretchable gap.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(filler1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filler2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 416, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Vertically, the 36-pixel bar sits above the 23-pixel button row with an 18-pixel gap
        // between them.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(filler1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(filler2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The outer layout wraps mainPanel with zero gaps, so the panel's preferred size becomes
        // the view's size.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup;
    public javax.swing.JButton cancelButton;
    private javax.swing.Box.Filler filler1;
    private javax.swing.Box.Filler filler2;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JProgressBar progressBar;
    // End of variables declaration//GEN-END:variables
}
