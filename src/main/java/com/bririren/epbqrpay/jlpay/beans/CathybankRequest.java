/*
 * Holds one card transaction as flat String fields, each with a plain getter and setter and no
 * other logic. Nothing is checked, parsed or converted, so amounts, dates, times, points and
 * hashes stay as the exact text that was set. A field that was never set reads back as null. No
 * field depends on another and no call order is needed, so a caller fills only the fields its
 * message uses and leaves the rest null.
 */
package com.bririren.epbqrpay.jlpay.beans;

public class CathybankRequest {
    /**
     * These first three fields carry no numbered trailing comment, and this class puts no limit on
     * their content or length.
     */
    private String transType;
    private String hostId;
    private String receiptNo;
    /**
     * The card number is stored as given; nothing here masks it, and the encrypted forms live in
     * the separate encryptedCardNo and encryptedCardNoNew fields.
     */
    private String cardNumber;//卡号
    private String installmentPeriod;//02分期比例: N/A
    private String cupFlag;//03 01银联 00不是银联
    /**
     * The amount is kept as text and never parsed, so leading zeros or a decimal point survive
     * unchanged, and comparing two amounts needs parsing by the caller.
     */
    private String transAmount;//04交易金额
    /**
     * Date and time are held in two separate strings, and nothing combines or checks them against
     * each other.
     */
    private String transDate;//05交易日期
    private String transTime;//06交易时间
    private String approvalNo;//07授权码
    private String authAmount;//08付款人金额
    private String ecrResponseCode;//09收银机返回码（此栏暂不使用）
    /**
     * Unlike its neighbours, this field has no number in its trailing comment, and its text is
     * stored as is.
     */
    private String terminalId;//交易使用的终端机
    private String referenceNo;//12调阅编号(Retrieval Number)
    private String reserveBatchNo;//13保留批次号
    private String storeId;//14保留门店号
    private String startTransType;//15启动交易：N/A
    private String reserve;//16保留域
    private String cardType;//17卡别/商店在订餐平台注册用餐类别编号
    /**
     * The redeem fields are independent: setting transAmount "100" and redeemAmt "30" does not
     * make redeemBalance "70"; the caller must compute and set it.
     */
    private String redeemAmt;//18兑换金额
    private String redeemPoint;//19兑换点数
    private String redeemBalance;//20折抵后实付余额
    private String downPaymentAmount;//21预付金额：N/A
    private String installmentPayment;//24分期交易每期付款金额:N/A
    private String encryptedCardNo;//25加密卡号
    private String ticketType;//26票证类型
    private String ticketCardNo;//27票证卡号
    private String ticketReferenceNo;//28票证编号
    private String ticketBonusAdd;//29票证增加点数
    private String ticketBonusDeduct;//30票证扣除点数
    private String ticketBonusAccumulation;//31票证累计点数
    private String ticketBalance;//32票证剩余点数
    /**
     * The trailing comments mark this field and requestHashValue as required, but no code here
     * enforces that, so an unset value stays null.
     */
    private String posRequestTime;//33请款时间（必填）
    private String requestHashValue;//34请款杂凑值（必填）
    /**
     * The response time and response hash are set separately, and nothing ties them to the request
     * time and hash above.
     */
    private String edcResponseTime;//35回覆时间
    private String responseHashValue;//36回覆杂凑值
    private String merchantId;//37商户代号：N/A
    /**
     * The six eccTag fields are unrelated plain strings, and their numeric suffixes carry no
     * meaning inside this class.
     */
    private String eccTag0211;//38福利金使用ID：N/A
    private String eccTag0411;//39福利金编码：N/A
    private String eccTag4803;//40福利金使用数额：N/A
    private String eccTag5501;//41福利金剩余数额：N/A
    private String eccTag3912;//42福利金发卡行：N/A
    private String eccTagStatus;//43福利金扣款状态或交易结果：N/A
    private String encryptedCardNoNew;//44卡号：N/A
    /**
     * This is the last field; the trailing numbers in the comments above skip some values, so they
     * do not equal a count of fields.
     */
    private String reserve2;//45保留域：N/A

    /**
     * Every getter returns the stored reference as is, and that is null if its setter was never
     * called.
     */
    public String getTransType() {
        return transType;
    }

    /**
     * Every setter overwrites the field with the given reference, and it accepts null or empty
     * text without any check.
     */
    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getInstallmentPeriod() {
        return installmentPeriod;
    }

    public void setInstallmentPeriod(String installmentPeriod) {
        this.installmentPeriod = installmentPeriod;
    }

    public String getCupFlag() {
        return cupFlag;
    }

    public void setCupFlag(String cupFlag) {
        this.cupFlag = cupFlag;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getApprovalNo() {
        return approvalNo;
    }

    public void setApprovalNo(String approvalNo) {
        this.approvalNo = approvalNo;
    }

    public String getAuthAmount() {
        return authAmount;
    }

    public void setAuthAmount(String authAmount) {
        this.authAmount = authAmount;
    }

    public String getEcrResponseCode() {
        return ecrResponseCode;
    }

    public void setEcrResponseCode(String ecrResponseCode) {
        this.ecrResponseCode = ecrResponseCode;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getReserveBatchNo() {
        return reserveBatchNo;
    }

    public void setReserveBatchNo(String reserveBatchNo) {
        this.reserveBatchNo = reserveBatchNo;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStartTransType() {
        return startTransType;
    }

    public void setStartTransType(String startTransType) {
        this.startTransType = startTransType;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Returns the redeemed amount exactly as set; it is not derived from the other amount fields.
     */
    public String getRedeemAmt() {
        return redeemAmt;
    }

    public void setRedeemAmt(String redeemAmt) {
        this.redeemAmt = redeemAmt;
    }

    public String getRedeemPoint() {
        return redeemPoint;
    }

    public void setRedeemPoint(String redeemPoint) {
        this.redeemPoint = redeemPoint;
    }

    public String getRedeemBalance() {
        return redeemBalance;
    }

    public void setRedeemBalance(String redeemBalance) {
        this.redeemBalance = redeemBalance;
    }

    public String getDownPaymentAmount() {
        return downPaymentAmount;
    }

    public void setDownPaymentAmount(String downPaymentAmount) {
        this.downPaymentAmount = downPaymentAmount;
    }

    public String getInstallmentPayment() {
        return installmentPayment;
    }

    public void setInstallmentPayment(String installmentPayment) {
        this.installmentPayment = installmentPayment;
    }

    public String getEncryptedCardNo() {
        return encryptedCardNo;
    }

    public void setEncryptedCardNo(String encryptedCardNo) {
        this.encryptedCardNo = encryptedCardNo;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getTicketCardNo() {
        return ticketCardNo;
    }

    public void setTicketCardNo(String ticketCardNo) {
        this.ticketCardNo = ticketCardNo;
    }

    public String getTicketReferenceNo() {
        return ticketReferenceNo;
    }

    public void setTicketReferenceNo(String ticketReferenceNo) {
        this.ticketReferenceNo = ticketReferenceNo;
    }

    public String getTicketBonusAdd() {
        return ticketBonusAdd;
    }

    public void setTicketBonusAdd(String ticketBonusAdd) {
        this.ticketBonusAdd = ticketBonusAdd;
    }

    public String getTicketBonusDeduct() {
        return ticketBonusDeduct;
    }

    public void setTicketBonusDeduct(String ticketBonusDeduct) {
        this.ticketBonusDeduct = ticketBonusDeduct;
    }

    public String getTicketBonusAccumulation() {
        return ticketBonusAccumulation;
    }

    public void setTicketBonusAccumulation(String ticketBonusAccumulation) {
        this.ticketBonusAccumulation = ticketBonusAccumulation;
    }

    public String getTicketBalance() {
        return ticketBalance;
    }

    public void setTicketBalance(String ticketBalance) {
        this.ticketBalance = ticketBalance;
    }

    public String getPosRequestTime() {
        return posRequestTime;
    }

    /**
     * Stores the request time without checking its format, so a wrongly shaped time is only caught
     * by whatever reads it later.
     */
    public void setPosRequestTime(String posRequestTime) {
        this.posRequestTime = posRequestTime;
    }

    public String getRequestHashValue() {
        return requestHashValue;
    }

    /**
     * Stores the request hash as given; nothing here computes it or checks it against the other
     * fields.
     */
    public void setRequestHashValue(String requestHashValue) {
        this.requestHashValue = requestHashValue;
    }

    public String getEdcResponseTime() {
        return edcResponseTime;
    }

    public void setEdcResponseTime(String edcResponseTime) {
        this.edcResponseTime = edcResponseTime;
    }

    public String getResponseHashValue() {
        return responseHashValue;
    }

    public void setResponseHashValue(String responseHashValue) {
        this.responseHashValue = responseHashValue;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getEccTag0211() {
        return eccTag0211;
    }

    public void setEccTag0211(String eccTag0211) {
        this.eccTag0211 = eccTag0211;
    }

    public String getEccTag0411() {
        return eccTag0411;
    }

    public void setEccTag0411(String eccTag0411) {
        this.eccTag0411 = eccTag0411;
    }

    public String getEccTag4803() {
        return eccTag4803;
    }

    public void setEccTag4803(String eccTag4803) {
        this.eccTag4803 = eccTag4803;
    }

    public String getEccTag5501() {
        return eccTag5501;
    }

    public void setEccTag5501(String eccTag5501) {
        this.eccTag5501 = eccTag5501;
    }

    public String getEccTag3912() {
        return eccTag3912;
    }

    public void setEccTag3912(String eccTag3912) {
        this.eccTag3912 = eccTag3912;
    }

    public String getEccTagStatus() {
        return eccTagStatus;
    }

    public void setEccTagStatus(String eccTagStatus) {
        this.eccTagStatus = eccTagStatus;
    }

    public String getEncryptedCardNoNew() {
        return encryptedCardNoNew;
    }

    public void setEncryptedCardNoNew(String encryptedCardNoNew) {
        this.encryptedCardNoNew = encryptedCardNoNew;
    }

    public String getReserve2() {
        return reserve2;
    }

    /**
     * Like every setter above, this one replaces any earlier value, so calling it twice keeps only
     * the last value.
     */
    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }
}
