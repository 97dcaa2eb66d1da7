/*
 * Builds a modal Swing test panel that sends sale requests and raw requests to a payment terminal
 * over a serial port and echoes the exchange into a text area. showDialog builds the view. The
 * constructor lays out the components, creates four actions, opens the serial port through
 * SerialPortUtils, registers the view as the static response listener, and then binds the actions
 * to buttons. Each send action writes the request to the result area and passes it to sendComm;
 * replies come back through responseReceived, which hands them to execResponse for parsing and
 * console logging. Cancelling, or closing the window, closes the port, marks exit as scheduled and
 * disposes the dialog, which releases showDialog's blocking setVisible call so it can return the
 * three result fields in a map.
 */
package com.bririren.epbqrpay.uobecr;

import com.bririren.epbqrpay.utility.EpbqrpayUtils;
import com.bririren.framework.BundleControl;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serves both as the dialog content and as the UobecrResponseListener that the serial layer
 * reports to; the overridden listener methods below are those callbacks.
 */
public class UobecrpayTestView extends javax.swing.JPanel implements UobecrResponseListener {

    private static final Log LOG = LogFactory.getLog(UobecrpayTestView.class);
    /**
     * Resolved once when the class loads. The keys ACTION_CANCEL, ACTION_SEND and STRING_PAY must
     * exist, or getString throws MissingResourceException while the view or dialog is being built.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("epbqrpay", BundleControl.getLibBundleControl());

    /**
     * Each action is final and is created in the constructor before postInit binds it to its
     * button. The Credit Card and Nets names are literals rather than bundle keys.
     */
    private final Action cancelAction;
    private final Action sendAction;
    private final Action sendCreditCardAction;
    private final Action sendNetsAction; 
    
    private boolean isSecure = false;
    /**
     * Set to true by cleanup and doCancel and reported through getExitScheduled. Nothing here
     * resets it, so once set it stays true for this view.
     */
    private boolean exitScheduled = false;
    private boolean isCancelled = true;
    /**
     * Set by the last sale button pressed: false after Credit Card, true after Nets. It is passed
     * to getResponse so that replies are parsed for that mode. A raw Send keeps whatever the
     * previous sale left, starting from false.
     */
    private boolean netPay = false;    

    /**
     * Returned by showDialog under the keys msgId, msg and responseData. They start empty and are
     * read only after the dialog has closed.
     */
    private String msgId = "";
    private String msg = "";
    private String responseData = "";


    /**
     * Private, so views are made only through showDialog. The order matters: initComponents
     * creates the buttons and text areas, the actions must exist before postInit calls setAction,
     * and the port is opened before the panel is shown so replies can arrive as soon as a request
     * is sent.
     */
    private UobecrpayTestView() {
        //----------
        // Components
        //----------   
        initComponents();
        //----------
        // Actions
        //----------  
        this.cancelAction = new AbstractAction(bundle.getString("ACTION_CANCEL")) {
            public void actionPerformed(ActionEvent e) {                
                doCancel();
            }
        };
        
        this.sendAction = new AbstractAction(bundle.getString("ACTION_SEND")) {
            public void actionPerformed(ActionEvent e) {                
                doSent();
            }
        };

        this.sendCreditCardAction = new AbstractAction("Credit Card") {
            public void actionPerformed(ActionEvent e) {                
                doSentCreditCard();
            }
        };

        this.sendNetsAction = new AbstractAction("Nets") {
            public void actionPerformed(ActionEvent e) {                
                doSentNets();
            }
        };

        // The port name and the numeric settings are fixed here, so changing the terminal
        // connection means editing these arguments.
        COMPortParameters comPortParameters = UobecrUtils.parseCOMPortParameters("COM2", 9600, 0,8,1);
        
        // serialPort is static, so each new view replaces the port held by any earlier one, and
        // every instance sends through the latest.
        serialPort = new SerialPortUtils();
        serialPort.init(comPortParameters);
        // Registered through a static setter, so responseReceived is called on the most recently
        // built view.
        SerialPortUtils.setResponseListener(this);

        postInit();
    }

    @Override
    public void responseReceived(String response) {
        LOG.info("******responseReceived******");   
        // A null reply, or one shorter than six characters, is dropped without being written to
        // the text area. For example, a five-character reply such as 0A1B2 never reaches
        // execResponse.
        if (response == null || response.length()<6)
            return;
        
        execResponse(response);
    }

    @Override
    public boolean getExitScheduled() {
        // Becomes true once cleanup or doCancel has closed the port. The listener interface
        // exposes it so the serial side can query it.
        return exitScheduled;
    }

    @Override
    public void appendnoNewLine(String text) {
        // A CRLF follows every text, so each call produces its own line. The label and data lines
        // written by the send methods and by execResponse rely on this to stay separate.
        resultTextArea.append(text);
        resultTextArea.append("\r\n");
    }

    @Override
    public void error(String message) {
        // Errors reported here are only logged at info level and are never shown in the result
        // area.
        LOG.info(message);
    }

    /**
     * Closes the port and marks exit like doCancel, but leaves the window open. Any Throwable,
     * including one from closeSerialPort, is logged and swallowed; in that case exitScheduled
     * stays false because its assignment is skipped.
     */
    public void cleanup() {
        try {
            LOG.info("clean up");
            if (serialPort != null) {
                LOG.info("*****close serial port******");
                serialPort.closeSerialPort();
            }
            this.exitScheduled = true;
        } catch (Throwable throwable) {
            LOG.error("error cleanup", throwable);
        }
    }    

    /**
     * Static and synchronized on the class, so concurrent callers wait their turn. The dialog is
     * modal with a null owner, so setVisible(true) blocks until the dialog is disposed. Only then
     * are the fields copied into the map, so the caller receives their values as they stood at
     * close.
     */
    public static synchronized Map<String, Object> showDialog() {
        final UobecrpayTestView view = new UobecrpayTestView();
        final JDialog dialog = new JDialog((Frame) null, true);
        // DO_NOTHING_ON_CLOSE sends the title-bar close through the listener below. Closing that
        // way takes the same path as the Cancel button, so the port is closed before the dialog
        // goes away.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // A null event is passed; doCancel never reads it.
                view.getCancelAction().actionPerformed(null);
            }
        });
        dialog.getContentPane().add(view);
        dialog.pack();
        // Passing null centres the dialog on the screen.
        dialog.setLocationRelativeTo(null);
        dialog.setTitle(bundle.getString("STRING_PAY"));
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
        // A fresh HashMap is built on every call, so the caller owns it and no two dialogs share a
        // map.
        Map<String, Object> returnMap = new HashMap<String, Object>();
        returnMap.put("msgId", view.msgId);
        returnMap.put("msg", view.msg);
        returnMap.put("responseData", view.responseData);
        return returnMap;
    }

    /**
     * @return the cancelAction
     */
    private Action getCancelAction() {
        return cancelAction;
    }
   
    /**
     * Always writes the raw hex first. getResponse, given the current netPay, then splits it into
     * named fields. FUNCTION_CODE picks one of three branches by comparison with the hex form of a
     * two-character code, and a RESPONSE_CODE equal to the hex of 00 prints Approved. Results go
     * only to standard output; no field that showDialog returns is set here. Calling equals on the
     * constant means a missing RESPONSE_CODE just fails the test instead of throwing.
     */
    private void execResponse(String responseDataHex) {      
        this.appendnoNewLine("Response Data:");
        this.appendnoNewLine(responseDataHex);
        
        Map<String, String> responseMap = UobecrUtils.getResponse(netPay,responseDataHex);                
        // A reply without FUNCTION_CODE is echoed above and otherwise ignored. An unrecognised
        // code falls through all three branches with nothing printed beyond the code itself.
        if (responseMap.containsKey("FUNCTION_CODE")) {
            System.out.println("functionCode:"+responseMap.get("FUNCTION_CODE"));
            if (EpbqrpayUtils.stringToHex("55").equals(responseMap.get("FUNCTION_CODE"))) {
                System.out.println("Request Terminal Status Response");
                
                // In the status branch a non-approved code prints nothing, unlike the two sale
                // branches below, which print the raw code.
                if (EpbqrpayUtils.stringToHex("00").equals(responseMap.get("RESPONSE_CODE"))) {
                    System.out.println("Approved");
                }
            }
            else     
            if (EpbqrpayUtils.stringToHex("20").equals(responseMap.get("FUNCTION_CODE"))) {
                System.out.println("Pay With Credit Card");
                
                if (EpbqrpayUtils.stringToHex("00").equals(responseMap.get("RESPONSE_CODE"))) {
                    System.out.println("Approved");
                }
                else
                {
                    System.out.println(responseMap.get("RESPONSE_CODE"));                    
                }
                
            }
            else     
            if (EpbqrpayUtils.stringToHex("30").equals(responseMap.get("FUNCTION_CODE"))) {
                System.out.println("Pay With Nets");
                
                if (EpbqrpayUtils.stringToHex("00").equals(responseMap.get("RESPONSE_CODE"))) {
                    System.out.println("Approved");
                }
                else
                {
                    System.out.println(responseMap.get("RESPONSE_CODE"));                    
                }
                
            }            
        }       
    }
    
    /**
     * Sends whatever is typed in the Command field, unchanged. An empty field does nothing and
     * leaves the button state alone.
     */
    private void doSent() {
        try {
            String requestData = commandTextField.getText();
            if (requestData==null || requestData.length()==0)
                return;
            
            // Disabled only while sendComm runs on this thread. The finally block re-enables it
            // even if sending throws, so a failure cannot leave Send stuck off, and the exception
            // still propagates.
            sendAction.setEnabled(false);
            
            System.out.println("epb requestData:"+requestData);
            this.appendnoNewLine("Request Data:");
            this.appendnoNewLine(requestData);
            serialPort.sendComm(requestData);

        } finally {
            sendAction.setEnabled(true);
        }
    }    

    /**
     * Builds a fixed credit card sale request for 1.1, with the literal reference 123456, an empty
     * third argument and a fresh ECR unique key each time, and sends it. The request is also
     * placed in the Command field, so Send can resend the identical request, key included.
     */
    private void doSentCreditCard() {
        try {
            // Must be set before sending so that the reply, parsed in execResponse, is read in
            // credit card mode.
            netPay = false;
            
            // Cleared first, so if building the request throws, the field is left empty rather
            // than showing the previous request.
            commandTextField.setText("");
            
            String ecrUniqueKey = UobecrUtils.getEcrUniquekey();
            String requestData = UobecrUtils.getCreditCardSaleRequestData(new BigDecimal("1.1"), "123456", "", ecrUniqueKey);
            commandTextField.setText(requestData);
            
            sendCreditCardAction.setEnabled(false);
            
            System.out.println("credit card requestData:"+requestData);
            this.appendnoNewLine("Request Data:");
            this.appendnoNewLine(requestData);
            serialPort.sendComm(requestData);

        } finally {
            sendCreditCardAction.setEnabled(true);
        }
    }    
    
    /**
     * Same flow as doSentCreditCard, but for a Nets sale of 1.2. netPay is set to true so the
     * reply is parsed in Nets mode.
     */
    private void doSentNets() {
        try {
            netPay = true;
            
            commandTextField.setText("");
            
            String ecrUniqueKey = UobecrUtils.getEcrUniquekey();            
            String requestData = UobecrUtils.getNetsSaleRequestData(new BigDecimal("1.2"), "123456", "", ecrUniqueKey);
            commandTextField.setText(requestData); 

            sendNetsAction.setEnabled(false);            
            
            System.out.println("nets requestData:"+requestData);
            this.appendnoNewLine("Request Data:");
            this.appendnoNewLine(requestData);
            serialPort.sendComm(requestData);

        } finally {
            sendNetsAction.setEnabled(true);
        }
    }      

    /**
     * Closes the port, marks exit, then disposes the window, in that order. Disposing the modal
     * dialog is what lets showDialog return. A Throwable from any step is logged and the remaining
     * steps are skipped, so a failing closeSerialPort leaves the dialog open.
     */
    private void doCancel() {
        try {
            if (serialPort != null) {
                LOG.info("*****close serial port******");
                serialPort.closeSerialPort();
            }
            
            this.exitScheduled = true;
            
            disposeContainer();
        } catch (Throwable throwable) {
            LOG.error("Failed to doExit", throwable);
        }
    }

    // Disposes the nearest enclosing window or internal frame
    protected void disposeContainer() {
        // Walks up from this panel until it finds a Window or JInternalFrame, or runs out of
        // parents. Inside showDialog the chain passes through the content pane and root pane to
        // the JDialog. If the panel sits in no such container, nothing is disposed.
        Container container = this;
        while (true) {
            container = container.getParent();
            if (container == null || container instanceof Window || container instanceof JInternalFrame) {
                break;
            }
        }
        // Only the first matching ancestor is disposed. For the modal dialog built in showDialog,
        // this ends the blocking setVisible call.
        if (container instanceof Window) {
            ((Window) container).dispose();
        } else if (container instanceof JInternalFrame) {
            ((JInternalFrame) container).dispose();
        }
    }

    /**
     * setAction replaces each button's text with the action's name, so the Send and Cancel labels
     * set in initComponents are overridden by the bundle strings. Each button's enabled state then
     * follows its action.
     */
    private void postInit() {
        sendButton.setAction(sendAction);
        cancelButton.setAction(cancelAction);
        sendCreditCardButton.setAction(sendCreditCardAction);
        sendNetButton.setAction(sendNetsAction);
        
        // Both calls are empty hooks at present, run after the actions are bound.
        this.connect();
        customizeUI();
    }

    private void customizeUI() {
    }

    private void connect() {
    }    

    Map<String, String> modeToIdMapping = new HashMap<String, String>();
    /**
     * Static and assigned by the constructor. doCancel and cleanup check it for null before
     * closing.
     */
    private static SerialPortUtils serialPort;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup;
    public javax.swing.JButton cancelButton;
    public javax.swing.JLabel commandLabel;
    public javax.swing.JTextField commandTextField;
    private javax.swing.Box.Filler filler1;
    private javax.swing.Box.Filler filler2;
    private javax.swing.JPanel mainPanel;
    public javax.swing.JLabel resultLabel;
    public javax.swing.JScrollPane resultScrollPane;
    public javax.swing.JTextArea resultTextArea;
    public javax.swing.JButton sendButton;
    public javax.swing.JButton sendCreditCardButton;
    public javax.swing.JButton sendNetButton;
    // End of variables declaration//GEN-END:variables

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        mainPanel = new javax.swing.JPanel();
        commandLabel = new javax.swing.JLabel();
        commandTextField = new javax.swing.JTextField();
        resultLabel = new javax.swing.JLabel();
        resultScrollPane = new javax.swing.JScrollPane();
        resultTextArea = new javax.swing.JTextArea();
        sendButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        // Both fillers can grow to 32767 wide. Placed on either side of the button row, they share
        // the spare width, which keeps the four buttons centred.
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        sendCreditCardButton = new javax.swing.JButton();
        sendNetButton = new javax.swing.JButton();

        mainPanel.setOpaque(false);

        commandLabel.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        commandLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        commandLabel.setText("Command:");
        commandLabel.setMaximumSize(new java.awt.Dimension(80, 23));
        commandLabel.setMinimumSize(new java.awt.Dimension(80, 23));
        commandLabel.setName("urlLabel"); // NOI18N
        commandLabel.setPreferredSize(new java.awt.Dimension(80, 23));

        commandTextField.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        commandTextField.setMaximumSize(new java.awt.Dimension(150, 23));
        commandTextField.setMinimumSize(new java.awt.Dimension(150, 23));
        commandTextField.setName("urlTextField"); // NOI18N
        commandTextField.setPreferredSize(new java.awt.Dimension(150, 23));

        resultLabel.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        resultLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        resultLabel.setText("Result:");
        resultLabel.setMaximumSize(new java.awt.Dimension(80, 23));
        resultLabel.setMinimumSize(new java.awt.Dimension(80, 23));
        resultLabel.setName("urlLabel"); // NOI18N
        resultLabel.setPreferredSize(new java.awt.Dimension(80, 23));

        resultScrollPane.setName("resultScrollPane"); // NOI18N

        resultTextArea.setEditable(false);
        resultTextArea.setColumns(20);
        resultTextArea.setFont(new java.awt.Font("SansSerif", 0, 14)); // NOI18N
        resultTextArea.setRows(3);
        resultTextArea.setName("resultTextArea"); // NOI18N
        resultScrollPane.setViewportView(resultTextArea);

        sendButton.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        sendButton.setText("Send");
        sendButton.setMaximumSize(new java.awt.Dimension(80, 23));
        sendButton.setMinimumSize(new java.awt.Dimension(80, 23));
        sendButton.setName("cancelButton"); // NOI18N
        sendButton.setPreferredSize(new java.awt.Dimension(80, 23));

        cancelButton.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setMaximumSize(new java.awt.Dimension(80, 23));
        cancelButton.setMinimumSize(new java.awt.Dimension(80, 23));
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.setPreferredSize(new java.awt.Dimension(80, 23));

        sendCreditCardButton.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        sendCreditCardButton.setText("Credit Card");
        sendCreditCardButton.setMaximumSize(new java.awt.Dimension(80, 23));
        sendCreditCardButton.setMinimumSize(new java.awt.Dimension(80, 23));
        sendCreditCardButton.setName("cancelButton"); // NOI18N
        sendCreditCardButton.setPreferredSize(new java.awt.Dimension(80, 23));

        sendNetButton.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        sendNetButton.setText("Nets");
        sendNetButton.setMaximumSize(new java.awt.Dimension(80, 23));
        sendNetButton.setMinimumSize(new java.awt.Dimension(80, 23));
        sendNetButton.setName("cancelButton"); // NOI18N
        sendNetButton.setPreferredSize(new java.awt.Dimension(80, 23));

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Horizontally, the command and result rows share a trailing group with 100-wide labels
        // and a 28 pixel right margin. The button row sits in its own sequence, with Cancel set
        // apart by an unrelated gap.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
                        .addComponent(resultLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(resultScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 458, Short.MAX_VALUE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(commandLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(commandTextField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(28, 28, 28))
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(filler1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sendCreditCardButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sendNetButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sendButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filler2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically: a 39 pixel top gap, the command row, then the result row, whose scroll pane
        // starts 200 high and can stretch. An 18 pixel gap follows, then the buttons centred on
        // one line.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(39, 39, 39)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(commandLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(commandTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(resultLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(resultScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(sendButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(filler1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(filler2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(sendCreditCardButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(sendNetButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Zero gaps on every side make mainPanel fill this view completely in both directions.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents
}
