/*
 * Runs one card or NETS terminal transaction over a serial port behind a modal Swing dialog and
 * hands its outcome back to the caller. showDialog builds the view, whose constructor opens the
 * port, registers the view as the response listener, starts a timer thread and sends the command
 * at once; the dialog then blocks the caller until something disposes it. Replies reach
 * responseReceived, which parses them in execResponse and either waits for more (logon retry,
 * unmatched replies) or records a result and calls doExit. The timer queries the last approved
 * transaction after 120 seconds and gives up with a timeout soon after. Results live in msgId,
 * msg, responseData and the static uobecrMap, which showDialog copies into the returned map.
 */
package com.bririren.epbqrpay.uobecr;

import com.bririren.epbqrpay.utility.CLog;
import com.bririren.epbqrpay.utility.EpbqrpayUtils;
import com.bririren.framework.BundleControl;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UobecrpayView extends javax.swing.JPanel implements UobecrResponseListener {
	private static final Log LOG = LogFactory.getLog(UobecrpayView.class);
	private static final ResourceBundle bundle = ResourceBundle.getBundle("epbqrpay", BundleControl.getLibBundleControl());
	private static final String OK = "OK";
	private static final String EMPTY = "";

	private final Action cancelAction;
	private final Action sendAction;

	private boolean isSecure = false;
	private volatile boolean exitScheduled = false;
	private boolean isCancelled = true;
	private final boolean netPay;
	private final String command;
	private final String ecrRefNo;
	private final String ecrUniqueKey;
	/**
	 * Static, so shared by every view: the constructor clears it and showDialog reads it after the
	 * dialog closes, so it only ever holds the parsed reply fields of the latest transaction.
	 */
	private static final Map<String, String> uobecrMap = new HashMap<>();
	/**
	 * Ends as "OK" on approval, the terminal's response code on refusal, "timeout", the text after
	 * err=, or stays empty when the user cancels before any reply sets it.
	 */
	private String msgId = EMPTY;
    private String msg = EMPTY;
	private String responseData = EMPTY;
    private String stan = "";  // Systems Trace Audit Number
    private Character transType;
    Map<String, String> modeToIdMapping = new HashMap<String, String>();
    
    /**
     * Static and replaced by each constructor, so it always refers to the port of the most
     * recently built view.
     */
    private static SerialTimeoutPortUtils serialPort;
    
    private final Thread timerThread;
	/**
	 * Start of the timeout window; set in the constructor and again in postInit, and not moved
	 * afterwards, so the limits count from start-up rather than from the last reply.
	 */
	private long _lastActionPerformedTime = System.currentTimeMillis();
	/**
	 * Set by the timer once it has sent the last-transaction query; responseReceived then marks
	 * any later reply as the answer through lastApprovalAnswered.
	 */
	private volatile boolean lastApprovalSent = false;
	private volatile boolean lastApprovalAnswered = false; 
	
    @Override
    public synchronized void responseReceived(String response) {
        LOG.info("******responseReceived******");
        if (response == null ||response.length() < 6 ) {
        	LOG.info("the length of response less than 6:"+response);
            return;
        }      
        if(response.startsWith("err=")){
        	LOG.info("err response:"+response);
			// replaceAll removes every "err=" occurrence, so "err=port busy" gives "port busy" in
			// both msgId and msg before the dialog exits.
			msgId = response.replaceAll("err=", "");
	       	msg = response.replaceAll("err=", "");
			doExit();
			return;
		}	
        execResponse(response);
        // The flag is set after execResponse has run, so any response arriving after the timeout
        // query lets the timer exit on its next tick. If execResponse already exited, the timer has
        // stopped anyway.
        if(lastApprovalSent ){
			lastApprovalAnswered = true;
		}
    }

	/**
	 * exitScheduled is volatile, so this reflects doExit or cleanup run on any thread.
	 */
	public boolean getExitScheduled(){
		return exitScheduled;
	}

	@Override
    public void appendnoNewLine(String paramString) {
		// Listener callback: the text goes to the "uobecr" log file only.
		CLog.fLogToFile("uobecr", paramString);
    }
	
	@Override
	public void error(String message) {
		// Errors reported by the port are logged at info level only; they neither set a result nor
		// close the dialog.
		LOG.info(message);
	}
	
	/**
	 * Releases the port and stops the timer like doExit but does not dispose the dialog, so a
	 * blocked showDialog keeps waiting until the window is closed another way.
	 */
	public void cleanup() {
        try {
            LOG.info("clean up");
            if (serialPort != null) { 
            	LOG.info("*****close serial port******");
            	serialPort.closeSerialPort();
            }
			if(timerThread != null){
				timerThread.interrupt();
			}
            exitScheduled = true;
        } catch (Throwable x) {
           LOG.error("error cleanup", x);
		   // Interrupts again here so the timer stops even when closing the port threw.
		   if(timerThread != null){
				timerThread.interrupt();
			}
        }
    }

	/**
	 * Static synchronized, so only one transaction runs at a time across the class, which matters
	 * because the port, the response listener and uobecrMap are all static. The calling thread
	 * blocks inside setVisible until the modal dialog is disposed, then the result fields are
	 * read.
	 */
	public static synchronized Map<String, Object> showDialog(final Character transType, final String ecrRefNo, final boolean netPay, final String command,final String ecrUniqueKey) {
		final UobecrpayView view = new UobecrpayView(transType, ecrRefNo, netPay, command, ecrUniqueKey);
		// A modal dialog with no owner: setVisible(true) below returns only after dispose, which
		// doExit triggers through disposeContainer.
		javax.swing.JDialog dialog = new javax.swing.JDialog((Frame) null, true);
		// The close button does nothing by itself; it is routed to the cancel action so the port
		// is closed and the timer stopped before the dialog goes away, leaving msgId as any reply
		// left it.
		dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				view.getCancelAction().actionPerformed(null);
			}
		});

		dialog.getContentPane().add(view);
		dialog.pack();
		// Position the dialog at the screen center.
		dialog.setLocationRelativeTo(null);
		// Only a transType equal to the refund constant gets the refund title; any other value,
		// null included, gets the pay title.
		dialog.setTitle(UobecrConstants.TRANS_TYPE_REFUND.equals(transType) ? bundle.getString("STRING_REFUND") : bundle.getString("STRING_PAY"));
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
		// when dialog is closed, return values.
		Map<String,  Object> returnMap = new HashMap< String,  Object>();
		returnMap.put("msgId", view.msgId);
		returnMap.put("msg", view.msg);
		returnMap.put("responseData", view.responseData);
		// putAll runs last, so a key in uobecrMap named msgId, msg or responseData would replace
		// the value put above.
		returnMap.putAll(uobecrMap);
		return returnMap;
	}

	private Action getCancelAction() {
		return cancelAction;
	}

	/**
	 * Parses the reply with UobecrUtils.getResponse and dispatches on FUNCTION_CODE; a reply
	 * without that key, or with an unlisted code, is ignored and the dialog stays open.
	 */
	private void execResponse(String responseDataHex) {
		CLog.fLogToFile("uobecr", "Response Data:" + responseDataHex);
		Map<String,String> responseMap = UobecrUtils.getResponse(netPay, responseDataHex);
		// Dumps every parsed field to standard output as key:value lines.
		for(String key:responseMap.keySet()){
			System.out.println(key+":"+responseMap.get(key));
		}
		// Filled only when a refusal with code LR needs a logon request sent.
		String requestData = EMPTY;
		
		// check responseMap to dispatch accordingly
		if(responseMap.containsKey("FUNCTION_CODE")){
			System.out.println("functionCode:"+responseMap.get("FUNCTION_CODE"));
			// Terminal status replies are only logged; they never end the dialog.
			if(UobecrConstants.FUNCTION_CODE_REQUEST_TERMINAL_STATUS.equals(responseMap.get("FUNCTION_CODE"))){
				CLog.fLogToFile("uobecr", "Request Terminal Status Response");
	            if (UobecrConstants.RESPONSE_APPROVE.equals(responseMap.get("RESPONSE_CODE"))) {
	            	CLog.fLogToFile("uobecr", "Approved");
	            }
			} else if(UobecrConstants.FUNCTION_CODE_LOGON.equals(responseMap.get("FUNCTION_CODE"))){
				CLog.fLogToFile("uobecr", "Logon Response");
	            if (UobecrConstants.RESPONSE_APPROVE.equals(responseMap.get("RESPONSE_CODE"))) {
	            	CLog.fLogToFile("uobecr", "Approved");
	            	doSent();
	            }
			} else if(UobecrConstants.FUNCTION_CODE_LAST_APPROVE_TRANSACTION.equals(responseMap.get("FUNCTION_CODE"))){
				CLog.fLogToFile("uobecr", "Last approved transaction Response");
	            if (UobecrConstants.RESPONSE_APPROVE.equals(responseMap.get("RESPONSE_CODE")) && ecrRefNo.equals(responseMap.get(UobecrConstants.FIELD_CODE_NETS_ECR_REFERENCE_NUMBER))) {
	            	CLog.fLogToFile("uobecr", "Approved");
	            	msgId = OK;
	            	msg = EMPTY;
                    responseData = responseDataHex;
                    uobecrMap.putAll(responseMap);
	            	doExit();
	            }
			} else if(UobecrConstants.FUNCTION_CODE_PAY_CREDIT_CART.equals(responseMap.get("FUNCTION_CODE"))){
				CLog.fLogToFile("uobecr", "Pay With Credit Card");
				// Any card payment reply hides the progress bar before its code is checked.
				adjustProgressBar(false, null);
		         if (UobecrConstants.RESPONSE_APPROVE.equals(responseMap.get("RESPONSE_CODE"))) {
		        	CLog.fLogToFile("uobecr", "Approved");
                   	msgId = OK;
                   	msg = EMPTY;
                    responseData = responseDataHex;
                    uobecrMap.putAll(responseMap);
                   	doExit();
		         } else {
		        	 CLog.fLogToFile("uobecr", "responseCode:"+responseMap.get("RESPONSE_CODE"));
    		         msgId = responseMap.get("RESPONSE_CODE");
    		         // Code NA gets a fixed message; any other refusal code is used as the message
    		         // itself.
    		         msg = "NA".equals(responseMap.get("RESPONSE_CODE")) ? "Transaction not valiable" : responseMap.get("RESPONSE_CODE");
    		         // LR sends a logon request and returns before uobecrMap is filled and doExit
    		         // runs, so the dialog stays open; msgId and msg keep the LR values until a
    		         // later reply or the timer overwrites them.
    		         if("LR".equals(responseMap.get("RESPONSE_CODE"))){
	            		 requestData =UobecrUtils.getNetsRequestLogon();
	            		 adjustProgressBar(true, bundle.getString("MESSAGE_LOGIN"));
	            		 serialPort.sendComm(requestData);
	            		 return;
	            	 }
                    uobecrMap.putAll(responseMap);
                    doExit();
    		    }
			} else if(UobecrConstants.FUNCTION_CODE_PAY_NETS.equals(responseMap.get("FUNCTION_CODE"))){
				CLog.fLogToFile("uobecr", "Pay With Nets");
		        adjustProgressBar(false, null);
	            if (UobecrConstants.RESPONSE_APPROVE.equals(responseMap.get("RESPONSE_CODE"))) {
	            	CLog.fLogToFile("uobecr", "Approved");
	            	msgId = OK;
	            	msg = EMPTY;
                      responseData = responseDataHex;
                      uobecrMap.putAll(responseMap);
	            	doExit();
	            } else { 
	            	CLog.fLogToFile("uobecr", "responseCode:"+responseMap.get("RESPONSE_CODE"));
	                msgId =responseMap.get("RESPONSE_CODE");
	                msg = "US".equals(responseMap.get("RESPONSE_CODE")) ? "Cancelled by user" : responseMap.get(UobecrConstants.FIELD_CODE_RESPONSE_TEXT);
	            	if("LR".equals(responseMap.get("RESPONSE_CODE"))){
	            		 requestData =UobecrUtils.getNetsRequestLogon();
	            		 adjustProgressBar(true, bundle.getString("MESSAGE_LOGIN"));
	            		 serialPort.sendComm(requestData);
	            		 return;
	            	 }
	                uobecrMap.putAll(responseMap);
	                doExit();
	            }
			} else if(UobecrConstants.FUNCTION_CODE_VOID_NETS.equals(responseMap.get("FUNCTION_CODE"))){
				CLog.fLogToFile("uobecr", "NETS void");
		        adjustProgressBar(false, null);
	            if (UobecrConstants.RESPONSE_APPROVE.equals(responseMap.get("RESPONSE_CODE"))) {
	            	CLog.fLogToFile("uobecr", "Approved");
	            	msgId = OK;
	            	msg = EMPTY;
                      responseData = responseDataHex;
                      uobecrMap.putAll(responseMap);
	            	doExit();
	            } else { 
	            	CLog.fLogToFile("uobecr", "responseCode:"+responseMap.get("RESPONSE_CODE"));
	                msgId =responseMap.get("RESPONSE_CODE");
	                msg = responseMap.get(UobecrConstants.FIELD_CODE_RESPONSE_TEXT);
	            	if("LR".equals(responseMap.get("RESPONSE_CODE"))){
	            		 requestData =UobecrUtils.getNetsRequestLogon();
	            		 adjustProgressBar(true, bundle.getString("MESSAGE_LOGIN"));
	            		 serialPort.sendComm(requestData);
	            		 return;
	            	 }
	                uobecrMap.putAll(responseMap);
	                doExit();
	            }
			}  else if(UobecrConstants.FUNCTION_CODE_VOID_CREDIT_CART.equals(responseMap.get("FUNCTION_CODE"))){
				CLog.fLogToFile("uobecr", "Credit Card void");
			        adjustProgressBar(false, null);
		            if (UobecrConstants.RESPONSE_APPROVE.equals(responseMap.get("RESPONSE_CODE"))) {
		            	CLog.fLogToFile("uobecr", "Approved");
		            	msgId = OK;
		            	msg = EMPTY;
                              responseData = responseDataHex;
                              uobecrMap.putAll(responseMap);
		            	doExit();
		            } else { 
		            	CLog.fLogToFile("uobecr", "responseCode:"+responseMap.get("RESPONSE_CODE"));
		                msgId =responseMap.get("RESPONSE_CODE");
		                msg = responseMap.get(UobecrConstants.FIELD_CODE_RESPONSE_TEXT);
		            	if("LR".equals(responseMap.get("RESPONSE_CODE"))){
		            		 requestData =UobecrUtils.getNetsRequestLogon();
		            		 adjustProgressBar(true, bundle.getString("MESSAGE_LOGIN"));
		            		 serialPort.sendComm(requestData);
		            		 return;
		            	 }
		                uobecrMap.putAll(responseMap);
		                doExit();
		            }
				}  
		}
	}

       /**
        * Sends the stored command; a null or empty command returns quietly, leaving the dialog to
        * end by cancel or timeout. It runs from postInit and again after an approved logon.
        */
       private void doSent() {
    	   String requestData = command;
    	   if(requestData == null || requestData.length() == 0) return;
           // Disabled before sending, so the Send button cannot resend while a request is
           // outstanding.
           sendAction.setEnabled(false);
		   CLog.fLogToFile("uobecr", "epb requestData:"+requestData);
           // The progress text depends on refund versus payment and NETS versus card: a refund
           // with netPay true shows MESSAGE_REFUND_WITH_NET.
           if (UobecrConstants.TRANS_TYPE_REFUND.equals(transType)) {
        	   adjustProgressBar(true, netPay ? 
        			   					bundle.getString("MESSAGE_REFUND_WITH_NET") : 
        			   						bundle.getString("MESSAGE_REFUND_WITH_CREDITCARD"));
           } else {
        	   adjustProgressBar(true, netPay ? 
        			   					bundle.getString("MESSAGE_PAY_WITH_NET") : 
        			   						bundle.getString("MESSAGE_PAY_WITH_CREDITCARD"));
           }
		   // The port's try count is reset before every send, as the timer also does before its
		   // query.
		   serialPort.resetTryCount();
		   serialPort.sendComm(requestData);
       }
       
       /**
        * Reached from replies, the timer and the cancel action. exitScheduled is set before the
        * interrupt so the timer loop stops at its next check even if the interrupt lands outside
        * sleep; disposeContainer comes last and ends the modal wait in showDialog.
        */
       private void doExit() {
	       try {
	            if (serialPort != null) {
	                LOG.info("*****close serial port******");
	                serialPort.closeSerialPort();
	            }
	            exitScheduled = true;
	            if(timerThread != null){
			    	  timerThread.interrupt();
			      }
	            LOG.info("exist uobecrpay");
	            disposeContainer();
	        } catch (Throwable x) {
	            LOG.error("Failed to doExit", x);
			    if(timerThread != null){
			    	  timerThread.interrupt();
			    }
	        }
       }
       
	protected void disposeContainer() {
		// Called before the parent search, which finds nothing while the view is not yet inside
		// the dialog; a reply can arrive that early because the constructor already sent the
		// command.
		EpbqrpayUtils.waitUntilShowing(this);
	    // search top-most view
		Container parent = this;
		Container top = null;
		// Walks up to the first Window or JInternalFrame; if neither is found, nothing is disposed
		// and the dialog stays up.
		while((parent = parent.getParent()) != null) {
			if(parent instanceof java.awt.Window || parent instanceof javax.swing.JInternalFrame) {
				top = parent;
				break;
			}
		}
		// dispose window or internal frame
		if(top instanceof java.awt.Window) {
			((java.awt.Window)top).dispose();
		} else if(top instanceof javax.swing.JInternalFrame) {
			((javax.swing.JInternalFrame)top).dispose();
		}
	}

    /**
     * initComponents must run before postInit, which uses the buttons and progress bar; the static
     * uobecrMap is cleared here so a previous transaction's fields do not leak into this result.
     */
    private UobecrpayView(Character transType, String ecrRefNo, boolean netPay, String command, String ecrUniqueKey) {
        initComponents();
        uobecrMap.clear();
        this.netPay = netPay;
        this.command = command;
        this.transType = transType;
        this.ecrRefNo = ecrRefNo;
        this.ecrUniqueKey = ecrUniqueKey;
        cancelAction = new javax.swing.AbstractAction(bundle.getString("ACTION_CANCEL")) {
        	@Override
            public void actionPerformed(final ActionEvent e) {
        		doExit();
            }
        };
        sendAction = new javax.swing.AbstractAction(bundle.getString("ACTION_SEND")) {
        	@Override
            public void actionPerformed(final ActionEvent e) {
        		doSent();
            }
        };
        // The port name and its numeric parameters are fixed here, not taken from the caller.
        COMPortParameters comPortParameters = UobecrUtils.parseCOMPortParameters("COM2", 9600, 0, 8, 1);
        serialPort = new SerialTimeoutPortUtils(); 
        serialPort.init(comPortParameters);
        // The listener is set statically, so replies on the port are delivered to this view's
        // responseReceived.
        SerialTimeoutPortUtils.setResponseListener(this);
        this._lastActionPerformedTime = System.currentTimeMillis();

	        // Polls once a second; it ends when exitScheduled is set or when doExit or cleanup
	        // interrupts its sleep.
	        timerThread = new Thread(new Runnable() {
	        	public void run() {
	    			// At 120 s the last-transaction query is sent; the extra 10 s is the wait for
	    			// its answer before giving up.
	    			long operationTimeLimit = 120 * 1000;
	    			long additionalTimeLimit = 10 * 1000;
	    			try {
		            	  while(_lastActionPerformedTime > 0 && !exitScheduled){
				              Thread.sleep(1000);
				              long now = System.currentTimeMillis();
				              long span = now - _lastActionPerformedTime;
		            		  // Trace: at span 120 s the query goes out once; a reply at 123 s
		            		  // sets the answered flag and the next tick exits with timeout. With
		            		  // no reply, the first tick past 130 s exits.
		            		  if (span >= operationTimeLimit) {
		            			  if(!lastApprovalSent){
			            			  lastApprovalSent = true; 
			            			  lastApprovalAnswered = false;
									  serialPort.resetTryCount();
			            			  serialPort.doSendLastCommAfterTimeout();
			            		  }
								  // && binds tighter than ||, so this is (sent and answered) or
								  // past 130 s.
								  if(lastApprovalSent && lastApprovalAnswered || span > operationTimeLimit + additionalTimeLimit){
										// Locked with responseReceived: a reply handled meanwhile may
										// have ended the dialog with its own result, which stays.
										synchronized (UobecrpayView.this) {
											if (!exitScheduled) {
												LOG.info("Time out, exit program.");
												msgId = "timeout";
												msg  = bundle.getString("STRING_TIMEOUT");
												doExit();
											}
										}
								 }
		            		  }
			              }
			        	} catch(final Throwable t) {
			        		// An interrupt from doExit or cleanup is the normal way to stop and is
			        		// logged only at debug level.
			        		if(t instanceof InterruptedException) {
			        			LOG.debug("timer thread interrupted");
			        		} else {
				        	    LOG.error("error in timer thread", t);       			        			
			        		}
			        	} finally {
			        		LOG.debug("timer thread terminated");
			        	}
		        }
			});
        postInit();
    }

    private void postInit() {
         	// Setting the actions replaces the generated button texts with the bundle's action
         	// names.
         	sendButton.setAction(sendAction);
    	      cancelButton.setAction(cancelAction);
             connect();
           	 // Started before doSent so the timeout window covers the first send; the start time
           	 // is then reset to just after the thread starts.
           	 timerThread.start();
           	 _lastActionPerformedTime = System.currentTimeMillis();
            customizeUI();
            // The bar shows its string in bold; it starts hidden until doSent shows it with a
            // message.
            progressBar.setStringPainted(true);
		    progressBar.setFont(progressBar.getFont().deriveFont(java.awt.Font.BOLD));
		    adjustProgressBar(false, null);
		    // Sends the command during construction, before showDialog has shown the dialog.
		    doSent();
    }
    
     private void customizeUI() {}
     
    private void connect() {}
    
    /**
	 * update ui according to transaction status
	 */
	private void adjustProgressBar(final boolean active, final String description) {
		//Schedule an event to run on the event-dispatching thread.
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	// active true shows the bar as indeterminate; false with a null description, as
            	// the reply handlers pass, hides it and clears its text and tooltip. The change is
            	// queued with invokeLater because callers include the timer thread and reply
            	// handling.
            	progressBar.setVisible(active);
            	progressBar.setIndeterminate(active);
		        progressBar.setString(description);
		        progressBar.setToolTipText(description);
            }
        });
	}


    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds a progress bar above a centred row with the Send and Cancel buttons.
        buttonGroup = new javax.swing.ButtonGroup();
        mainPanel = new javax.swing.JPanel();
        sendButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        progressBar = new javax.swing.JProgressBar();

        mainPanel.setOpaque(false);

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

        progressBar.setPreferredSize(new java.awt.Dimension(100, 14));

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Horizontally the fillers stretch up to Short.MAX_VALUE on both sides, centring the
        // buttons; the progress bar sits 416 wide at the trailing edge.
        mainPanelLayout.setHorizontalGroup(
        	mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        		.addGroup(mainPanelLayout.createSequentialGroup()
        			.addComponent(filler1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        			.addComponent(sendButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
        			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        			.addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
        			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        			.addComponent(filler2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        		.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
        			.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        			.addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 416, javax.swing.GroupLayout.PREFERRED_SIZE)
        			.addContainerGap())
        );
        // Vertically the 36-high bar comes first, then a gap of at least 18 that can stretch, then
        // the 23-high button row.
        mainPanelLayout.setVerticalGroup(
        	mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        		.addGroup(mainPanelLayout.createSequentialGroup()
        			.addContainerGap()
        			.addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
        			.addGap(18, 18, Short.MAX_VALUE)
        			.addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
        				.addComponent(sendButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
        				.addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
        				.addComponent(filler1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        				.addComponent(filler2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        			.addContainerGap())
        );

        // The view wraps mainPanel with zero gaps, so the panel's own layout sets the dialog size
        // on pack.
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
    }// </editor-fold>

    private javax.swing.ButtonGroup buttonGroup;
    /**
     * Public, but postInit attaches the view's own actions to both buttons.
     */
    public javax.swing.JButton cancelButton;
    private javax.swing.Box.Filler filler1;
    private javax.swing.Box.Filler filler2;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JProgressBar progressBar;
    public javax.swing.JButton sendButton;
}
