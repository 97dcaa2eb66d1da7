/*
 * Runs a modal Swing dialog that carries out one card-terminal transaction over a TCP socket and
 * returns the outcome to the caller. showDialog builds the view. The constructor lays out the
 * controls, opens the socket, fills the mode combo box from the request JSON and starts a
 * SocketClient thread. Pressing Send lets doSent build a typed request through TwtaishinApi, frame
 * it with STX, ETX and an XOR check value in getHexString, and write it in sendMessage. Replies
 * handed to responseReceived are unframed by replaceHexString and handled in execResponse, which
 * records success and closes the dialog, asks for an approval code and resends, or re-enables the
 * buttons on failure. showDialog reads the result from msgId, msg and responseData after
 * setVisible returns.
 */
package com.bririren.epbqrpay.twtaishin;

import com.alibaba.fastjson.JSONObject;
import com.bririren.epbqrpay.utility.CLog;
import com.bririren.epbqrpay.utility.EpbqrpayUtils;
import com.bririren.epbqrpay.utility.MyTrustManager;
import com.bririren.framework.BundleControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements IUserInterface so that it can be passed to the SocketClient started in postInit. Each
 * showDialog call creates its own view, and the socket, writer, thread and result fields belong to
 * that view alone.
 */
public class TwTaishinPayView extends JPanel implements IUserInterface {

   /**
    * Drops null replies and replies shorter than 6 characters before logging or parsing them, so a
    * stray short read never reaches execResponse. Every reply that passes is written to the
    * "twtaishin" log file before it is handled.
    */
   @Override
   @SuppressWarnings({"static-access", "CallToPrintStackTrace"})
   public void responseReceived(String req) {
      LOG.info("******responseReceived******");
      if (req != null && req.length() >= 6) {
         CLog.fLogToFile("twtaishin", req);
         execResponse(req);
      }
   }

   /**
    * Exposes the flag that cleanup and doCancel set just before they interrupt the listener
    * thread.
    */
   @Override
   public boolean getExitScheduled() {
      return exitScheduled;
   }

   /**
    * The body is empty, so the calls to it in execResponse and doSent have no visible effect in
    * this class.
    */
   @Override
   public void appendnoNewLine(String responseString) {
   }

   /**
    * Errors reported through the interface are only logged, at info level, and change no dialog
    * state.
    */
   @Override
   public void error(String err) {
      LOG.info(err);
   }

   /**
    * Returns the live socket, or null before connect succeeds and after cleanup, doCancel or
    * disconnect has cleared it.
    */
   @Override
   public Socket getSocket() {
      return socket;
   }

   /**
    * Closes the socket and stops the listener like doCancel does, but leaves eventListener set and
    * does not dispose the dialog. Any Throwable is logged rather than thrown.
    */
   @SuppressWarnings("CallToThreadDumpStack")
   public void cleanup() {
      try {
         LOG.info("clean up");
         if (socket != null) {
            LOG.info("*****close socket******");
            socket.close();
            socket = null;
         }
         // The exit flag is set before interrupt so that the thread sees it once it wakes.
         if (eventListener != null) {
            exitScheduled = true;
            eventListener.interrupt();
         }
      } catch (Throwable throwable) {
         LOG.error("error cleanup", throwable);
      }
   }

   /**
    * The method is static synchronized, so concurrent callers queue on the class lock and only one
    * payment dialog is open at a time. The call blocks until the dialog is disposed and then
    * returns msgId, msg and responseData. If the user cancels before any reply, those keep their
    * initial empty strings.
    */
   public synchronized static Map<String, Object> showDialog(final String requestData) {
      final TwTaishinPayView view = new TwTaishinPayView(requestData);
      // The dialog is modal with no owner frame, which is why setVisible below does not return
      // until disposeContainer disposes it.
      final JDialog dialog = new JDialog((Frame) null, true);
      // Closing the window is routed through the cancel action instead of a plain dispose, so the
      // socket and listener thread are shut down as well.
      dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      dialog.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent e) {
            view.getCancelAction().actionPerformed(null);
         }
      });
      dialog.getContentPane().add(view);
      dialog.pack();
      dialog.setLocationRelativeTo(null);
      dialog.setTitle(bundle.getString("STRING_PAY"));
      dialog.setAlwaysOnTop(true);
      // This call blocks here while the dialog is shown. The lines after it run only after
      // doCancel has disposed the window.
      dialog.setVisible(true);
      Map<String, Object> returnMap = new HashMap<String, Object>();
      returnMap.put("msgId", view.msgId);
      returnMap.put("msg", view.msg);
      returnMap.put("responseData", view.responseData);
      return returnMap;
   }

   //<editor-fold defaultstate="collapsed" desc=" Private Variables ">
   private final Action cancelAction;
   /**
    * Send is disabled while a request is in flight and enabled again only when a failure reply
    * arrives.
    */
   private final Action sendAction;
   /**
    * Bypass is disabled while doSent runs, re-enabled in its finally block, and also enabled on a
    * failure reply.
    */
   private final Action bypassAction;
   //</editor-fold>

   private Action getCancelAction() {
      return cancelAction;
   }

   /**
    * Handles one framed reply. It strips the framing, reads the "A920_Response" string from the
    * JSON, and parses it with TwtaishinApi into a response whose ECR response code picks one of
    * four paths. An empty code leaves everything unchanged. The OK code finishes the dialog, the
    * recall code resends, and any other code is recorded as a failure.
    */
   private void execResponse(String responseStr) {

      appendnoNewLine(responseStr);
      // After this call the text holds only the payload between STX and ETX. It can be null if a
      // hex pair failed to parse.
      responseStr = replaceHexString(responseStr);

      JSONObject responseJsonObj = JSONObject.parseObject(responseStr);
      String a920Response = responseJsonObj.getString("A920_Response");

      TwtaishinResponseInfo twtaishinResponseInfo = TwtaishinApi.getTwtaishinResponseInfo(a920Response);
      String info = "ReceiptNo = " + twtaishinResponseInfo.getReceiptNo() + ","
              + "TransType = " + twtaishinResponseInfo.getTransType() + ","
              + "TransDate = " + twtaishinResponseInfo.getTransDate() + ","
              + "CardNo = " + twtaishinResponseInfo.getCardNo() + ","
              + "ReferenceNo = " + twtaishinResponseInfo.getReferenceNo() + ","
              + "TransAmount = " + twtaishinResponseInfo.getTransAmount();
      // The reply summary is logged before the code is checked, so unsuccessful and unrecognised
      // replies also leave a trace.
      CLog.fLogToFile("twtaishin", info);
      if (twtaishinResponseInfo.getEcrResponseCode() == null || twtaishinResponseInfo.getEcrResponseCode().length() == 0) {
         //无效结果
      } else if (TwtaishinApi.RESPONSE_OK.equals(twtaishinResponseInfo.getEcrResponseCode())) {//交易成功
         // On success the result becomes msgId "OK", an empty msg, and responseData as a JSON
         // object with the receipt, type, date, card, reference and amount fields copied from the
         // terminal reply.
         isCancelled = false;
         msgId = "OK";
         msg = "";
         JSONObject responseJOB = new JSONObject();
         responseJOB.put("Receipt_No", twtaishinResponseInfo.getReceiptNo());
         responseJOB.put("Trans_Type", twtaishinResponseInfo.getTransType());
         responseJOB.put("Trans_Date", twtaishinResponseInfo.getTransDate());
         responseJOB.put("Card_No", twtaishinResponseInfo.getCardNo());
         responseJOB.put("Reference_No", twtaishinResponseInfo.getReferenceNo());
         responseJOB.put("Trans_Amount", twtaishinResponseInfo.getTransAmount());

         responseData = responseJOB.toJSONString();
         LOG.info("responseData:" + responseData);
         
         // doCancel disposes the dialog, which lets the blocked showDialog call return this
         // result.
         doCancel();

      } else if (TwtaishinApi.RESPONSE_RECALL.equals(twtaishinResponseInfo.getEcrResponseCode())) { //需要重发       
         // For a recall, the original request JSON is parsed again so the resent request carries
         // the same organisation, location, shop, POS, document, amount and installment values.
         TwtaishinRequestData twtaishinRequestData = TwtaishinApi.getTwtaishinRequestData(this.requestData);
         String approvalNo = null;
         // showDialog on the approval view blocks until the user closes it. If it reports
         // cancellation, nothing is sent, and this dialog stays open with its buttons in their
         // current state.
         boolean cancelled = TwTaishinApprovalView.showDialog();
         if (cancelled){
            return;
         }
         approvalNo = TwTaishinApprovalView.getLastApprovalCode();
         
         // An empty or null installment number is sent as 0. Otherwise the text is parsed as an
         // int, for example "6" becomes 6.
         String reqData = TwtaishinApi.getRecallRequestData(twtaishinRequestData.getOrgId(),
                 twtaishinRequestData.getLocId(), twtaishinRequestData.getShopId(), twtaishinRequestData.getPosNo(),
                 TwtaishinApi.TRANS_TYPE_RECALL, twtaishinRequestData.getDocId(), new Date(), new BigDecimal(twtaishinRequestData.getTransAmount()),
                 null, (twtaishinRequestData.getInstallmentNo() == null || twtaishinRequestData.getInstallmentNo().length() == 0) ? 0 : Integer.parseInt(twtaishinRequestData.getInstallmentNo()),
                 null, approvalNo);
         // The recall request is framed the same way as a first send before it goes out on the
         // same socket.
         reqData = getHexString(reqData);
         appendnoNewLine(reqData);
         sendMessage(reqData);
      } else {// 交易失败
         // On failure the terminal's response code is stored in both msgId and msg, so a caller
         // that closes the dialog now gets that code instead of "OK".
         msgId = twtaishinResponseInfo.getEcrResponseCode();
         msg = twtaishinResponseInfo.getEcrResponseCode();
         //当执行异常时，发送和bypass按钮都可以使用
         sendAction.setEnabled(true);
         bypassAction.setEnabled(true);
      }
   }

   /**
    * Frames a request. The text is turned into hex and "03" (ETX) is appended. getCheckXOR is run
    * over the upper-case hex, and its result is padded to two digits, for example "A" becomes
    * "0A". Then "02" (STX) is prepended and the whole hex string is turned back into characters.
    * The result is STX, payload, ETX and the check value.
    */
   private String getHexString(String requestData) {
      String hexStr = EpbqrpayUtils.stringToHex(requestData);
      hexStr = hexStr + ASCII_HEX_ETX;
      LOG.info("String:" + hexStr.toUpperCase());
      // The check value is computed over the payload plus ETX but before STX is added, so STX is
      // never part of it.
      suffix = EpbqrpayUtils.getCheckXOR(hexStr.toUpperCase());
      if (suffix.length() == 1) {
         suffix = ("0" + suffix).toUpperCase();
      }
      LOG.info("LRC value:" + suffix);
      String newString = EpbqrpayUtils.hexStringToString(ASCII_HEX_STX + hexStr + suffix);
      LOG.info("newString:" + newString);
      LOG.info("newString to 16:" + EpbqrpayUtils.stringToHex(newString));
      return newString;
   }
   
   
   /**
    * Reverses the framing from getHexString. The reply is turned into hex with spaces removed, and
    * the first byte and the last two bytes are dropped, which are STX and then ETX plus the check
    * value. The remaining bytes are decoded as UTF-8. Empty input gives "", and an unparsable hex
    * pair gives null.
    */
   private String replaceHexString(String responseData) {
      if (responseData == null || responseData.length() == 0) {
         return "";
      }
      String s = EpbqrpayUtils.stringToHex(responseData);
      s = s.replace(" ", "");
      // N hex pairs give N - 3 payload bytes. For a 10-byte frame that is 7 bytes, taken from
      // source positions 1 to 7.
      byte[] bytes = new byte[s.length() / 2 - 3];
      int i =1 ;
      //处理去除STX和ETX和LRC
      while (i <= bytes.length) {
         try {
            // Pair i starts at hex offset 2*i, so i = 1 reads characters 2 to 3, the second byte.
            // This skips the leading STX, and stopping at bytes.length leaves out the last two
            // bytes.
            bytes[i-1] = (byte) (0xff & Integer.parseInt(s.substring(i*2, i*2 + 2), 16));
            i++;
         } catch (Exception e) {
            return null;
         }
      }
      try {
         s = new String(bytes,"UTF-8");
      } catch (Exception e) {
         LOG.error("Failed to replaceHexString", e);
         return null;
      }
      return s;
   }

   /**
    * Builds and sends the request for the transaction type given in requestData. Both buttons are
    * disabled first, so a second press cannot send twice. Whatever path is taken, including the
    * early returns, the finally block turns Bypass back on, while Send stays off until
    * execResponse sees a failure.
    */
   private void doSent() {

      try {
         if (requestData == null || requestData.length() == 0) {
            return;
         }
         
         //当执行某事件时，发送和bypass按钮都不可以使用
         sendAction.setEnabled(false);
         bypassAction.setEnabled(false);
         
         System.out.println("epb requestData:" + requestData);
         TwtaishinRequestData twtaishinRequestData = TwtaishinApi.getTwtaishinRequestData(this.requestData);
         String reqData;

         if (TwtaishinApi.TRANS_TYPE_SALES.equals(twtaishinRequestData.getType())
                 || TwtaishinApi.TRANS_TYPE_INSTALLMENT.equals(twtaishinRequestData.getType())
                 || TwtaishinApi.TRANS_TYPE_CASHREBATE.equals(twtaishinRequestData.getType())) {
            // For sales-type requests, the type actually sent comes from the user's combo
            // selection, mapped from display text back to a type code by getId, not from the type
            // in requestData.
            String newType = getId(modeComboBox.getSelectedItem() + "");
            reqData = TwtaishinApi.getSalesRequestData(twtaishinRequestData.getOrgId(),
                    twtaishinRequestData.getLocId(), twtaishinRequestData.getShopId(), twtaishinRequestData.getPosNo(),
                    newType, twtaishinRequestData.getDocId(), new Date(), new BigDecimal(twtaishinRequestData.getTransAmount()),
                    null, (twtaishinRequestData.getInstallmentNo() == null || twtaishinRequestData.getInstallmentNo().length() == 0) ? 0 : Integer.parseInt(twtaishinRequestData.getInstallmentNo()),
                    null);
            reqData = getHexString(reqData);
            System.out.println("tw reqData:" + reqData);
         } else if (TwtaishinApi.TRANS_TYPE_REFUND.equals(twtaishinRequestData.getType())
                 || TwtaishinApi.TRANS_TYPE_REFUND_INSTALLMENT.equals(twtaishinRequestData.getType())
                 || TwtaishinApi.TRANS_TYPE_REFUND_CASHREBATE.equals(twtaishinRequestData.getType())) {
            // Refunds, voids and reprints read the original transaction from the remark field,
            // parsing it as a stored terminal response to get its receipt number, reference number
            // and type.
            String remark = twtaishinRequestData.getRemark();
            TwtaishinResponseInfo oriResponseData = TwtaishinApi.getTwtaishinResponseInfo(remark);
            String oriReferenceNo = oriResponseData.getReferenceNo();
            String oriTransType = oriResponseData.getTransType();
            String oriReceiptNo = oriResponseData.getReceiptNo();

            // The refund type follows the original sale: installment becomes installment refund,
            // cash rebate becomes cash-rebate refund, and anything else becomes a plain refund.
            // customizeUI repeats this rule for the combo box.
            String returnTransType = null;
            if (TwtaishinApi.TRANS_TYPE_INSTALLMENT.equals(oriTransType)) {
               returnTransType = TwtaishinApi.TRANS_TYPE_REFUND_INSTALLMENT;
            } else if (TwtaishinApi.TRANS_TYPE_CASHREBATE.equals(oriTransType)) {
               returnTransType = TwtaishinApi.TRANS_TYPE_REFUND_CASHREBATE;
            } else {
               returnTransType = TwtaishinApi.TRANS_TYPE_REFUND;
            }
            reqData = TwtaishinApi.getRefundRequestData(twtaishinRequestData.getOrgId(),
                    twtaishinRequestData.getLocId(), twtaishinRequestData.getShopId(), twtaishinRequestData.getPosNo(),
                    returnTransType, twtaishinRequestData.getDocId(), new Date(), new BigDecimal(twtaishinRequestData.getTransAmount()),
                    oriReceiptNo, oriReferenceNo);
            reqData = getHexString(reqData);
            System.out.println("tw reqData:" + reqData);
         } else if (TwtaishinApi.TRANS_TYPE_VOID.equals(twtaishinRequestData.getType())) {
            String remark = twtaishinRequestData.getRemark();
            LOG.info("remark:" + remark);
            TwtaishinResponseInfo oriResponseData = TwtaishinApi.getTwtaishinResponseInfo(remark);
            String oriReceiptNo = oriResponseData.getReceiptNo();
            reqData = TwtaishinApi.getVoidRequestData(twtaishinRequestData.getOrgId(),
                    twtaishinRequestData.getLocId(), twtaishinRequestData.getShopId(), twtaishinRequestData.getPosNo(),
                    twtaishinRequestData.getDocId(), new Date(), new BigDecimal(twtaishinRequestData.getTransAmount()),
                    oriReceiptNo);
            reqData = getHexString(reqData);
            System.out.println("tw reqData:" + reqData);
         } else if (TwtaishinApi.TRANS_TYPE_REPRINT.equals(twtaishinRequestData.getType())) {
            String remark = twtaishinRequestData.getRemark();
            TwtaishinResponseInfo oriResponseData = TwtaishinApi.getTwtaishinResponseInfo(remark);
            String oriReceiptNo = oriResponseData.getReceiptNo();
            reqData = TwtaishinApi.getReprintRequestData(twtaishinRequestData.getOrgId(),
                    twtaishinRequestData.getLocId(), twtaishinRequestData.getShopId(), twtaishinRequestData.getPosNo(),
                    twtaishinRequestData.getDocId(), new Date(), oriReceiptNo);
            reqData = getHexString(reqData);
            System.out.println("tw reqData:" + reqData);
         } else if (TwtaishinApi.TRANS_TYPE_SETTLEMENT.equals(twtaishinRequestData.getType())) {
            // Settlement needs only the organisation, location, shop and POS identifiers. No
            // amount, date or earlier receipt is involved.
            reqData = TwtaishinApi.getSettlementRequestData(twtaishinRequestData.getOrgId(),
                    twtaishinRequestData.getLocId(), twtaishinRequestData.getShopId(), twtaishinRequestData.getPosNo());
            reqData = getHexString(reqData);
            System.out.println("tw reqData:" + reqData);
         } else {
            reqData = null;
         }

         // An unknown type leaves reqData null, and nothing is sent.
         if (reqData == null || reqData.length() == 0) {
            return;
         }
         appendnoNewLine(reqData);
         sendMessage(reqData);
      } finally {
         //当执行某事件后，bypass按钮可以使用
         bypassAction.setEnabled(true);
      }
      
   }

   /**
    * Completes the dialog without the terminal. The same success fields are set, but responseData
    * is the fixed JSON {"Bypass":"Y"} instead of transaction details, and the dialog then closes
    * through doCancel.
    */
   private void doBypass() {
      isCancelled = false;
      msgId = "OK";
      msg = "";
      responseData = "{\"Bypass\":\"Y\"}";
      LOG.info("Bypass");       
      doCancel();
   }

   /**
    * Writes one framed command followed by CRLF. If connect never produced a socket, the command
    * is only logged as skipped. Write errors are logged and not rethrown, so the caller cannot
    * tell a failed send from a successful one.
    */
   private void sendMessage(String command) {

      try {
         if (socket != null) {
            // The writer is created on first use and reused afterwards. It wraps the socket's
            // output stream with the platform default charset and autoflush. disconnect clears it
            // together with the socket.
            if (out == null)
               out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

            CLog.fLogToFile("twtaishin", "command:" + command);
            out.print(command + "\r\n");
            out.flush();
         } else {
            LOG.info("Sockect is closed, early return");
         }
      } catch (Exception ex) {
         LOG.error("Error Sending Message", ex);
      }
   }

   /**
    * Shuts the transaction down and closes the window. The socket is closed and cleared, the
    * listener thread is told to exit and then dropped, and the enclosing window is disposed. Every
    * result path ends here: success, bypass, cancel button and window close.
    */
   @SuppressWarnings("CallToThreadDumpStack")
   private void doCancel() {
      try {
         if (socket != null) {
            LOG.info("*****close socket******");
            socket.close();
            socket = null;
         }
         if (eventListener != null) {
            exitScheduled = true;
            eventListener.interrupt();
            eventListener = null;
         }
         // Disposing is done last, after the socket and thread are stopped, because disposing is
         // what lets the blocked showDialog call return.
         disposeContainer();
      } catch (Throwable throwable) {
         LOG.error("Failed to doExit", throwable);
      }
   }

   /**
    * Walks up the parent chain from this panel until it finds a Window or a JInternalFrame and
    * disposes that container. If the panel has no such ancestor, the walk ends at null and nothing
    * is disposed. Inside showDialog, the walk goes through the content pane, layered pane and root
    * pane, and stops at the JDialog.
    */
   protected void disposeContainer() {
      Container pane = this;
      for (;;) {
         if (pane == null) {
            break;
         }
         pane = pane.getParent();
         if (pane instanceof Window || pane instanceof JInternalFrame) {
            break;
         }
      }
      if (pane instanceof Window) {
         ((Window) pane).dispose();
      } else if (pane instanceof JInternalFrame) {
         ((JInternalFrame) pane).dispose();
      }
   }

   /**
    * The order matters here. The actions must already exist, which the constructor ensures before
    * this call, so the buttons can use them. The socket is opened before the listener thread
    * starts, so the thread finds it through getSocket.
    */
   private void postInit() {

      sendButton.setAction(sendAction);
      bypassButton.setAction(bypassAction);
      cancelButton.setAction(cancelAction);

      connect();
      customizeUI();
      modeLabel.setText(bundle.getString("STRING_MODE"));
      installNoLabel.setText(bundle.getString("STRING_INSTALLMENT_NO"));
      moneyLabel.setText(bundle.getString("STRING_MONEY"));

      // The listener is given this view as its IUserInterface. Its run loop is in SocketClient.
      eventListener = new Thread(new SocketClient(this));
      eventListener.start();
   }

   /**
    * Rebuilds the mode combo box and modeToIdMapping from the request type. Sales-type requests
    * get sales and cash-rebate choices, or a single installment entry when the installment count
    * is 2 or more. Refunds get all three refund kinds, with the one matching the original sale
    * preselected. Void, reprint and settlement get one fixed entry. Any exception, including a
    * non-numeric installment number, is only logged, which can leave the box partly filled.
    */
   private void customizeUI() {
      try {
         modeComboBox.removeAllItems();
         // The map is keyed by display text so that getId can turn the selected text back into a
         // type code when doSent runs.
         modeToIdMapping.clear();

         TwtaishinRequestData twtaishinRequestData = TwtaishinApi.getTwtaishinRequestData(this.requestData);
         if (TwtaishinApi.TRANS_TYPE_SALES.equals(twtaishinRequestData.getType())
                 || TwtaishinApi.TRANS_TYPE_INSTALLMENT.equals(twtaishinRequestData.getType())
                 || TwtaishinApi.TRANS_TYPE_CASHREBATE.equals(twtaishinRequestData.getType())) {
            // An empty installment number, or one below 2 such as "1", counts as a plain sale. For
            // example, "3" takes the installment branch instead.
            if (twtaishinRequestData.getInstallmentNo() == null || twtaishinRequestData.getInstallmentNo().length() == 0
                    || Integer.parseInt(twtaishinRequestData.getInstallmentNo()) < 2) {
               for (int i = 0; i < 2; ++i) {
                  String key = i == 0 ? TwtaishinApi.TRANS_TYPE_SALES : TwtaishinApi.TRANS_TYPE_CASHREBATE;
                  String modeDesc = i == 0 ? bundle.getString("MESSAGE_SALES")
                          : bundle.getString("MESSAGE_SALES_REBATE");
                  modeComboBox.addItem(modeDesc);
                  modeToIdMapping.put(modeDesc, key);
               }
               // getName finds the display text whose code equals the request type. If the type is
               // installment here, no entry matches, nothing is selected, and the fallback below
               // picks sales.
               modeComboBox.setSelectedItem(getName(twtaishinRequestData.getType()));
               moneyTextField.setText(twtaishinRequestData.getTransAmount());
               installNoTextField.setText(twtaishinRequestData.getInstallmentNo());
               if (modeComboBox.getSelectedItem() == null) {
                  modeComboBox.setSelectedItem(getName(TwtaishinApi.TRANS_TYPE_SALES));
               }
               // Only this branch leaves the combo box editable, so it is the only case where the
               // user can change the type that doSent sends.
               modeComboBox.setEditable(true);
            } else {
               String modeDesc = bundle.getString("MESSAGE_SALES_INSTALLMENT");
               modeComboBox.addItem(modeDesc);
               modeToIdMapping.put(modeDesc, TwtaishinApi.TRANS_TYPE_INSTALLMENT);

               modeComboBox.setSelectedItem(modeDesc);
               moneyTextField.setText(twtaishinRequestData.getTransAmount());
               installNoTextField.setText(twtaishinRequestData.getInstallmentNo());
               modeComboBox.setSelectedItem(modeDesc);
               modeComboBox.setEditable(false);
            }

         } else if (TwtaishinApi.TRANS_TYPE_REFUND.equals(twtaishinRequestData.getType())
                 || TwtaishinApi.TRANS_TYPE_REFUND_INSTALLMENT.equals(twtaishinRequestData.getType())
                 || TwtaishinApi.TRANS_TYPE_REFUND_CASHREBATE.equals(twtaishinRequestData.getType())) {
            // The original transaction is read from the remark field to choose which refund kind
            // to preselect.
            String remark = twtaishinRequestData.getRemark();
            TwtaishinResponseInfo oriResponseData = TwtaishinApi.getTwtaishinResponseInfo(remark);
            String oriTransType = oriResponseData.getTransType();

            String returnTransType = null;
            if (TwtaishinApi.TRANS_TYPE_INSTALLMENT.equals(oriTransType)) {
               returnTransType = TwtaishinApi.TRANS_TYPE_REFUND_INSTALLMENT;
            } else if (TwtaishinApi.TRANS_TYPE_CASHREBATE.equals(oriTransType)) {
               returnTransType = TwtaishinApi.TRANS_TYPE_REFUND_CASHREBATE;
            } else {
               returnTransType = TwtaishinApi.TRANS_TYPE_REFUND;
            }

            for (int i = 0; i < 3; ++i) {
               String key = i == 0 ? TwtaishinApi.TRANS_TYPE_REFUND_INSTALLMENT
                       : i == 1 ? TwtaishinApi.TRANS_TYPE_REFUND_CASHREBATE : TwtaishinApi.TRANS_TYPE_REFUND;
               String modeDesc = i == 0 ? bundle.getString("MESSAGE_REFUND_INSTALLMENT")
                       : i == 1 ? bundle.getString("MESSAGE_REFUND_CASHREBATE") : bundle.getString("MESSAGE_REFUND");
               modeComboBox.addItem(modeDesc);
               modeToIdMapping.put(modeDesc, key);
            }
            modeComboBox.setSelectedItem(getName(returnTransType));
            moneyTextField.setText(twtaishinRequestData.getTransAmount());
            modeComboBox.setEditable(false);
         } else if (TwtaishinApi.TRANS_TYPE_VOID.equals(twtaishinRequestData.getType())) {
            String modeDesc = bundle.getString("MESSAGE_VOID");
            modeComboBox.addItem(modeDesc);
            modeToIdMapping.put(modeDesc, TwtaishinApi.TRANS_TYPE_VOID);
            modeComboBox.setSelectedItem(getName(TwtaishinApi.TRANS_TYPE_VOID));
            modeComboBox.setEditable(false);
         } else if (TwtaishinApi.TRANS_TYPE_REPRINT.equals(twtaishinRequestData.getType())) {
            String modeDesc = bundle.getString("MESSAGE_REPRINT");
            modeComboBox.addItem(modeDesc);
            modeToIdMapping.put(modeDesc, TwtaishinApi.TRANS_TYPE_REPRINT);
            modeComboBox.setSelectedItem(getName(TwtaishinApi.TRANS_TYPE_REPRINT));
            modeComboBox.setEditable(false);
         } else if (TwtaishinApi.TRANS_TYPE_SETTLEMENT.equals(twtaishinRequestData.getType())) {
            String modeDesc = bundle.getString("MESSAGE_SETTLEMENT");
            modeComboBox.addItem(modeDesc);
            modeToIdMapping.put(modeDesc, TwtaishinApi.TRANS_TYPE_SETTLEMENT);
            modeComboBox.setSelectedItem(getName(TwtaishinApi.TRANS_TYPE_SETTLEMENT));
            modeComboBox.setEditable(false);
         }
         // The renderer shows each item's string form, and null is rendered as an empty label
         // text.
         modeComboBox.setRenderer(new BasicComboBoxRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value,
                    int index, boolean isSelected, boolean cellHasFocus) {
               JLabel label = (JLabel) super.getListCellRendererComponent(list,
                       value, index, isSelected, cellHasFocus);
               label.setText(value == null ? null : value + "");
               return label;
            }
         });
      } catch (Throwable throwable) {
         LOG.error(throwable);
      }

   }

   /**
    * Reads the terminal address and port from the TWTAISHINIPADDR and TWTAISHINIPORT system
    * properties. Both must be set before the class is first used. A missing or non-numeric port
    * makes Integer.parseInt throw inside the static initializer, and class initialisation then
    * fails.
    */
   private static void loadProperties() {
      ipAddr = System.getProperty("TWTAISHINIPADDR");
      ipPort = Integer.parseInt(System.getProperty("TWTAISHINIPORT"));
   }

   static {
      loadProperties();
   }

   /**
    * Opens the socket once. If a socket already exists, nothing happens. If checkHost rejects the
    * configured address, no socket is made. Any exception is logged and also leaves the socket
    * null, and in that case sendMessage later skips every send.
    */
   @SuppressWarnings("CallToThreadDumpStack")
   private void connect() {
      try {
         if (socket != null) {
            return;
         }
         
         
         if (!EpbqrpayUtils.checkHost(ipAddr)) {
            System.out.println("Bad IP Address, Error connecting");
            return;
         }

         // isSecure starts false and nothing in this class sets it, so the plain Socket branch is
         // the one that runs. The TLS branch uses MyTrustManager and an empty key manager list.
         if (!isSecure) {
            socket = new Socket(ipAddr, ipPort);
            LOG.info("Connectig in normal mode : " + ipAddr + ":" + ipPort);
         } else {
            TrustManager[] trustManagers = new TrustManager[]{new MyTrustManager(null)};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(new KeyManager[]{}, trustManagers, new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            socket = socketFactory.createSocket(ipAddr, ipPort);
            LOG.info("Connectig in secure mode : " + ipAddr + ":" + ipPort);

         }
      } catch (Throwable throwable) {
         LOG.error("error connection", throwable);
      }

   }

   /**
    * Closes the socket if there is one and always clears both the socket and the writer. A later
    * sendMessage would then create a new writer only if a new socket had been set.
    */
   public synchronized void disconnect() {
      try {
         if (socket != null) {
            socket.close();
         }
      } catch (Exception ex) {
         LOG.error("Error closing client", ex);
      }
      socket = null;
      out = null;
   }

   //<editor-fold defaultstate="collapsed" desc=" Generated Code ">
   private TwTaishinPayView(String requestData) {
      // Components must exist before postInit assigns actions and texts to them. The final action
      // fields are assigned before postInit, which reads them.
      initComponents();
      this.requestData = requestData;
      LOG.info("requestData:" + requestData);
      cancelAction = new AbstractAction(bundle.getString("ACTION_CANCEL")) {
         public void actionPerformed(ActionEvent evt) {
            doCancel();
         }
      };
      sendAction = new AbstractAction(bundle.getString("ACTION_SEND")) {
         @Override
         public void actionPerformed(ActionEvent e) {
            doSent();
         }
      };
      bypassAction = new AbstractAction(bundle.getString("ACTION_BYPASS")) {
         @Override
         public void actionPerformed(ActionEvent e) {
            doBypass();
         }
      };
      // After postInit returns, the socket is open (if the host check and connection succeeded)
      // and the listener thread is already running, before the view is added to any dialog.
      postInit();
   }

   /**
    * Creates the three form rows (mode, installment number, amount) and the Send, Cancel and
    * Bypass buttons between two fillers. postInit later replaces the fixed label and button texts
    * with bundle strings through setText and setAction.
    */
   private void initComponents() {

      buttonGroup = new javax.swing.ButtonGroup();
      mainPanel = new javax.swing.JPanel();
      modeLabel = new javax.swing.JLabel();
      modeComboBox = new javax.swing.JComboBox();
      installNoLabel = new javax.swing.JLabel();
      installNoTextField = new javax.swing.JTextField();
      moneyLabel = new javax.swing.JLabel();
      moneyTextField = new javax.swing.JTextField();
      sendButton = new javax.swing.JButton();
      cancelButton = new javax.swing.JButton();
      bypassButton = new javax.swing.JButton();
      filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
      filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));

      mainPanel.setOpaque(false);

      modeLabel.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
      modeLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
      modeLabel.setText("Mode:");
      modeLabel.setMaximumSize(new java.awt.Dimension(80, 23));
      modeLabel.setMinimumSize(new java.awt.Dimension(80, 23));
      modeLabel.setName("urlLabel"); // NOI18N
      modeLabel.setPreferredSize(new java.awt.Dimension(80, 23));

      modeComboBox.setEditable(true);
      modeComboBox.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
      modeComboBox.setName("accId2ComboBox"); // NOI18N

      installNoLabel.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
      installNoLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
      installNoLabel.setText("Installment NO:");
      installNoLabel.setMaximumSize(new java.awt.Dimension(80, 23));
      installNoLabel.setMinimumSize(new java.awt.Dimension(80, 23));
      installNoLabel.setName("urlLabel"); // NOI18N
      installNoLabel.setPreferredSize(new java.awt.Dimension(80, 23));

      // The installment and amount fields are read-only. They only show values copied from
      // requestData in customizeUI, and doSent reads those values from requestData, not from these
      // fields.
      installNoTextField.setEditable(false);
      installNoTextField.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
      installNoTextField.setMaximumSize(new java.awt.Dimension(150, 23));
      installNoTextField.setMinimumSize(new java.awt.Dimension(150, 23));
      installNoTextField.setName("urlTextField"); // NOI18N
      installNoTextField.setPreferredSize(new java.awt.Dimension(150, 23));

      moneyLabel.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
      moneyLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
      moneyLabel.setText("Money:");
      moneyLabel.setMaximumSize(new java.awt.Dimension(80, 23));
      moneyLabel.setMinimumSize(new java.awt.Dimension(80, 23));
      moneyLabel.setName("urlLabel"); // NOI18N
      moneyLabel.setPreferredSize(new java.awt.Dimension(80, 23));

      moneyTextField.setEditable(false);
      moneyTextField.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
      moneyTextField.setMaximumSize(new java.awt.Dimension(150, 23));
      moneyTextField.setMinimumSize(new java.awt.Dimension(150, 23));
      moneyTextField.setName("urlTextField"); // NOI18N
      moneyTextField.setPreferredSize(new java.awt.Dimension(150, 23));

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

      bypassButton.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
      bypassButton.setText("Bypass");
      bypassButton.setMaximumSize(new java.awt.Dimension(80, 23));
      bypassButton.setMinimumSize(new java.awt.Dimension(80, 23));
      bypassButton.setName("cancelButton"); // NOI18N
      bypassButton.setPreferredSize(new java.awt.Dimension(80, 23));

      javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
      mainPanel.setLayout(mainPanelLayout);
      mainPanelLayout.setHorizontalGroup(
              mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(mainPanelLayout.createSequentialGroup()
              .addContainerGap()
              .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(mainPanelLayout.createSequentialGroup()
              .addComponent(filler1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(sendButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
              .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addGap(10, 10, 10)
              .addComponent(bypassButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(filler2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addGap(7, 7, 7))
              .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
              .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
              .addGroup(javax.swing.GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
              .addComponent(installNoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(installNoTextField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
              .addGroup(javax.swing.GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
              .addComponent(moneyLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(moneyTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE))
              .addGroup(javax.swing.GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
              .addComponent(modeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(modeComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
              .addGap(28, 28, 28)))));
      mainPanelLayout.setVerticalGroup(
              mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(mainPanelLayout.createSequentialGroup()
              .addContainerGap()
              .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
              .addComponent(modeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addComponent(modeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
              .addComponent(installNoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addComponent(installNoTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
              .addComponent(moneyLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addComponent(moneyTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
              .addGap(18, 18, 18)
              .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
              .addComponent(sendButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addComponent(filler1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addComponent(filler2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addComponent(bypassButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
              .addGap(15, 15, 15)));

      javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
              layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
              .addGap(0, 0, 0)
              .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addGap(0, 0, 0)));
      layout.setVerticalGroup(
              layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
              .addGap(0, 0, 0)
              .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addGap(0, 0, 0)));
   }

   //</editor-fold>
   private static final Log LOG = LogFactory.getLog(TwTaishinPayView.class);
   /**
    * The bundle supplies the dialog title, label texts, action names and the mode descriptions
    * used as keys of modeToIdMapping.
    */
   private static final ResourceBundle bundle = ResourceBundle.getBundle("epbqrpay", BundleControl.getLibBundleControl());
   private static final char ASCII_NULL = 0x00; /*ASCII value for NUL*/

   private static final char ASCII_STX = 0x02; /*ASCII value for STX*/
   private static final char ASCII_ETX = 0x03; /*ASCII value for ETX*/

   /**
    * These two-character hex values are the frame markers added in getHexString. replaceHexString
    * removes them by position, not by value.
    */
   private static final String ASCII_HEX_STX = "02"; /*ASCII value for STX*/
   private static final String ASCII_HEX_ETX = "03"; /*ASCII value for ETX*/
   /**
    * Holds the two-digit check value of the most recently framed request. It is overwritten on
    * every getHexString call.
    */
   private String suffix = "0";

   /**
    * Set only by connect and cleared by cleanup, doCancel and disconnect. The same socket carries
    * every request and reply for this dialog.
    */
   private Socket socket = null;
   private PrintWriter out;
   private static String ipAddr;
   private static int ipPort;
   private boolean isSecure = false;
   /**
    * Once set to true, it stays true for the lifetime of this view.
    */
   private boolean exitScheduled = false;
   private boolean isCancelled = true;
   /**
    * Started in postInit. doCancel sets it to null after interrupting it, while cleanup leaves it
    * set.
    */
   Thread eventListener;
   /**
    * The caller's request JSON. It is parsed again by TwtaishinApi in customizeUI, doSent and the
    * recall branch instead of being cached.
    */
   private final String requestData;
   /**
    * msgId, msg and responseData form the result that showDialog returns. They are set in
    * execResponse and doBypass, and stay as empty strings if the dialog is cancelled first.
    */
   private String msgId = "";
   private String msg = "";

   private String responseData = "";

   /**
    * Maps combo display text to a transaction type code. customizeUI clears and refills it, getId
    * reads it forward and getName reads it backwards.
    */
   Map<String, String> modeToIdMapping = new HashMap<String, String>();

   // Variables declaration - do not modify
   private javax.swing.ButtonGroup buttonGroup;
   public javax.swing.JButton bypassButton;
   public javax.swing.JButton cancelButton;
   private javax.swing.Box.Filler filler1;
   private javax.swing.Box.Filler filler2;
   public javax.swing.JLabel installNoLabel;
   public javax.swing.JTextField installNoTextField;
   private javax.swing.JPanel mainPanel;
   public javax.swing.JComboBox modeComboBox;
   public javax.swing.JLabel modeLabel;
   public javax.swing.JLabel moneyLabel;
   public javax.swing.JTextField moneyTextField;
   public javax.swing.JButton sendButton;
   // End of variables declaration 

   @SuppressWarnings("unchecked")
   private String getId(String mode) {
      // Returns null for text that is not a key, such as free text typed into the editable combo
      // box.
      return modeToIdMapping.get(mode);
   }

   /**
    * Linear reverse lookup that returns the first display text mapped to the given code, or null
    * if no entry has it.
    */
   private String getName(String tId) {
      for (String key : modeToIdMapping.keySet()) {
         if (tId.equals(modeToIdMapping.get(key))) {
            return key;
         }
      }
      return null;
   }
}
