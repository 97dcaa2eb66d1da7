/*
 * Modal Swing dialog that asks the user to type an approval code. showDialog builds the panel,
 * puts it in a modal JDialog and blocks in setVisible until doOK or doCancel closes the container.
 * It then copies the view's code into the static lastApprovalCode and returns the cancelled flag.
 * The OK and Cancel buttons, the Escape key and the window close box all end in doOK or doCancel,
 * so only those two methods change the result.
 */
package com.bririren.epbqrpay.twtaishin;

import com.bririren.framework.BundleControl;
import com.bririren.framework.View;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TwTaishinApprovalView extends View {

    private static final Log LOG = LogFactory.getLog(TwTaishinApprovalView.class);
    /**
     * Field initializers run in textual order, so the bundle must stay declared above the two
     * actions that read their labels from it.
     */
    private final ResourceBundle bundle
            = ResourceBundle.getBundle("epbqrpay", BundleControl.getLibBundleControl());
    /**
     * Its ACTION_OK label replaces the "OK" text set in initComponents, because setAction in
     * postInit copies the action's name onto the button.
     */
    private final Action okAction = new AbstractAction(bundle.getString("ACTION_OK")) {
        @Override
        public void actionPerformed(ActionEvent e) {
            doOK();
        }
    };
    private final Action cancelAction = new AbstractAction(bundle.getString("ACTION_CANCEL")) {
        @Override
        public void actionPerformed(ActionEvent e) {
            doCancel();
        }
    };
    /**
     * Starts true, so any way of closing other than a successful doOK reports the dialog as
     * cancelled.
     */
    private boolean cancelled = true;
    /**
     * Only doOK sets this, so it keeps its initial value when the dialog is cancelled.
     */
    private String approvalCode = "";
    /**
     * The code typed in the last dialog that was not cancelled.
     */
    private static String lastApprovalCode = "";

    /**
     * Show the modal dialog asking for the approval code.
     *
     * @return true if the dialog was cancelled else false
     */

    public static boolean showDialog() {
        TwTaishinApprovalView newView = new TwTaishinApprovalView();
        ResourceBundle bundle = ResourceBundle.getBundle("epbqrpay", BundleControl.getLibBundleControl());
        // A null owner gives an ownerless dialog, and modal=true makes setVisible below block
        // until the dialog is closed.
        JDialog d = new JDialog((Frame)null, bundle.getString("STRING_APPROVAL"), true); 
        
        // The close box does nothing by itself; the listener routes it to doCancel, so the
        // cancelled flag is set the same way as with the Cancel button.
        d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        d.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                newView.doCancel();
            }
        });
        d.getContentPane().add(newView);
        d.pack();
        d.setLocationRelativeTo(null);
        d.setVisible(true);

        // This runs only after the modal dialog has closed, so the code is final; after a cancel
        // it copies the unset initial value.
        lastApprovalCode = newView.getApprovalCode();
        return newView.isCancelled();
    }

    /**
     * Creates new TwTaishinApprovalView
     */
    public TwTaishinApprovalView() {
        initComponents();

        postInit();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    /**
     * Being static, this holds the result of the most recent showDialog call and is meant to be
     * read after that call returns.
     */
    public static String getLastApprovalCode() {
        return lastApprovalCode;
    }

    @Override
    public void cleanup() {
    }

    /**
     * This method is called after the constructor call.
     */
    private void postInit() {
        // hook up default actions
        okButton.setAction(okAction);
        cancelButton.setAction(cancelAction);

        // make ESCAPE close the Dialog
        final String ACTION_ESCAPE = "escape";
        // Escape is bound to cancelAction, so it runs the same doCancel as the Cancel button.
        getInputMap().put(KEY_STROKE_ESCAPE, ACTION_ESCAPE);
        getActionMap().put(ACTION_ESCAPE, cancelAction);

        setupTriggers();
    }

    private void setupTriggers() {
    }

    //<editor-fold defaultstate="collapsed" desc="Actions">
    private static final String OK = "OK";

    /**
     * Accepts the text only when it is non-empty; otherwise the dialog stays open and focus goes
     * back to the text area. The text is not trimmed, so whitespace alone counts as a code.
     */
    private void doOK() {
        try {
            String code = textArea.getText();

            if (code == null || code.length() == 0) {
                textArea.requestFocusInWindow();
            }
            else {
                this.approvalCode = code;
                cancelled = false;
                // The code and flag are set before the container is closed, so showDialog reads
                // them once setVisible returns.
                cleanUpAndDisposeContainer();
            }
        }
        catch (Throwable ex) {
            // A failure is only logged and not rethrown to the Swing event thread.
            LOG.error("Failed to update", ex);
        }
    }

    /**
     * The Cancel button, Escape and the window close box all end here; approvalCode is left
     * untouched.
     */
    private void doCancel() {
        cancelled = true;
        super.cleanUpAndDisposeContainer();
    }
    //</editor-fold>

    private void initComponents() {
                                            
        scrollPane = new JScrollPane();
        textArea = new JTextArea();
        // Fillers that can grow to 32767 pixels wide sit on both sides of the buttons and split
        // the spare width, which keeps the buttons centred.
        filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        okButton = new JButton();
        cancelButton = new JButton();
        filler2 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        dummyLabel1 = new JLabel();

        // Five rows of twenty columns, wrapping long text at word boundaries instead of scrolling
        // sideways.
        textArea.setColumns(20);
        textArea.setLineWrap(true);
        textArea.setRows(5);
        textArea.setWrapStyleWord(true);
        scrollPane.setViewportView(textArea);

        okButton.setText("OK");
        okButton.setOpaque(false);

        cancelButton.setText("Cancel");
        cancelButton.setOpaque(false);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(dummyLabel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(filler1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filler2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // From top to bottom: the scroll pane (preferred height 181, grows with the dialog), the
        // button row centred on one line, then dummyLabel1.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(filler1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(okButton)
                    .addComponent(cancelButton)
                    .addComponent(filler2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dummyLabel1))
        );
    }


    // Variables declaration - do not modify                     
    private JButton cancelButton;
    private JLabel dummyLabel1;
    private Box.Filler filler1;
    private Box.Filler filler2;
    private JButton okButton;
    private JScrollPane scrollPane;
    private JTextArea textArea;
    // End of variables declaration                   

}
