/*
 * Holds the fields of one payment order as plain strings, with a getter and setter for each field
 * and no other logic. Every field starts as null, and each setter stores the value exactly as
 * given. Amounts, dates, times, codes and the signature therefore carry whatever text format the
 * caller chooses, because nothing here parses, checks or formats them. No field depends on
 * another, so setters can be called in any order and any field may be left unset.
 */
package cn.fenritor.vip.ui.ypk.pay;

public class OrderInfo {

    /** 版本号 **/
    private String version;
    /** 业务类型 **/
    private String busiType;
    /** 商户号 **/
    private String merId;
    /** 商户订单号 **/
    private String merOrderNo;
    /** 交易金额 **/
    private String orderAmt;
    /** 商户后台通知地址 **/
    private String merBgUrl;
    /** 交易发起系统IP **/
    private String remoteAddr;
    /** 交易日期 **/
    private String tranDate;
    /** 交易时间 **/
    private String tranTime;
    /** 风控参数 **/
    private String riskData;
    /** 渠道类型码 **/
    private String accessType;
    /** 机构编号 **/
    private String instuId;
    /** 支付方式编码 **/
    private String acqCode;
    /** 交易类型 **/
    private String tranType;
    /** 币种 **/
    private String curryNo;
    /** 分账方标识 **/
    private String splitType;
    /** 分账方号 **/
    private String splitMethod;
    /** 商户自定义分账信息 **/
    private String merSplitMsg;
    /** 银行机构代码 **/
    private String bankInstNo;
    /** 页面返回地址 **/
    private String merPageUrl;
    /** 商品信息 **/
    private String commodityMsg;
    /** 商户保留域 **/
    private String merResv;
    /** 银行卡传输数据 **/
    private String cardTranData;
    /** 交易保留域 **/
    private String tranReserved;
    /** 支付超时 **/
    private String payTimeOut;
    /** 时间戳 **/
    private String timeStamp;
    /** 数字签名 **/
    private String signature;

    /**
     * @return 版本号
     */
    public String getVersion() {
        // Returns null until setVersion has been called.
        return version;
    }

    /**
     * 版本号
     *
     * @param version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return 业务类型
     */
    public String getBusiType() {
        return busiType;
    }

    /**
     * 设置业务类型
     *
     * @param busiType
     */
    public void setBusiType(String busiType) {
        this.busiType = busiType;
    }

    /**
     *
     * @return 商户号
     */
    public String getMerId() {
        return merId;
    }

    /**
     * 商户号
     *
     * @param merId
     */
    public void setMerId(String merId) {
        this.merId = merId;
    }

    /**
     *
     * @return 商户后台通知地址
     */
    public String getMerBgUrl() {
        return merBgUrl;
    }

    /**
     * 商户后台通知地址
     *
     * @param merBgUrl
     */
    public void setMerBgUrl(String merBgUrl) {
        this.merBgUrl = merBgUrl;
    }

    /**
     *
     * @return 交易发起系统IP
     */
    public String getRemoteAddr() {
        return remoteAddr;
    }

    /**
     * 交易发起系统IP
     *
     * @param remoteAddr
     */
    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    /**
     *
     * @return 商户订单号
     */
    public String getMerOrderNo() {
        return merOrderNo;
    }

    /**
     * 商户订单号
     *
     * @param merOrderNo
     */
    public void setMerOrderNo(String merOrderNo) {
        this.merOrderNo = merOrderNo;
    }

    /**
     *
     * @return 交易金额
     */
    public String getOrderAmt() {
        return orderAmt;
    }

    /**
     * Stores the amount text unchanged; with no numeric check, "10.00", "1000" or null are all
     * kept exactly as passed, and the caller decides the unit.
     */
    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    /**
     *
     * @return 交易日期
     */
    public String getTranDate() {
        return tranDate;
    }

    /**
     * 交易日期
     *
     * @param tranDate
     */
    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    /**
     *
     * @return 交易时间
     */
    public String getTranTime() {
        return tranTime;
    }

    /**
     * Kept apart from tranDate; this class never combines the two strings or checks them against
     * each other or against timeStamp.
     */
    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    /**
     *
     * @return 渠道类型码
     */
    public String getAccessType() {
        return accessType;
    }

    /**
     * 渠道类型码
     *
     * @param accessType
     */
    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    /**
     *
     * @return 机构编号
     */
    public String getInstuId() {
        return instuId;
    }

    /**
     * 机构编号
     *
     * @param instuId
     */
    public void setInstuId(String instuId) {
        this.instuId = instuId;
    }

    /**
     *
     * @return 支付方式编码
     */
    public String getAcqCode() {
        return acqCode;
    }

    /**
     * Takes the payment method code as a raw string; no set of allowed codes is enforced here.
     */
    public void setAcqCode(String acqCode) {
        this.acqCode = acqCode;
    }

    /**
     *
     * @return 交易类型
     */
    public String getTranType() {
        return tranType;
    }

    /**
     * Accepts any string as the transaction type; this class holds no list of valid values.
     */
    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    /**
     *
     * @return 币种
     */
    public String getCurryNo() {
        return curryNo;
    }

    /**
     * The currency is stored as given; no default is applied, so it stays null unless this is
     * called.
     */
    public void setCurryNo(String curryNo) {
        this.curryNo = curryNo;
    }

    /**
     *
     * @return 分账方标识
     */
    public String getSplitType() {
        return splitType;
    }

    /**
     * 分账方标识
     *
     * @param splitType
     */
    public void setSplitType(String splitType) {
        this.splitType = splitType;
    }

    /**
     *
     * @return 分账方号
     */
    public String getSplitMethod() {
        return splitMethod;
    }

    /**
     * 分账方号
     *
     * @param splitMethod
     */
    public void setSplitMethod(String splitMethod) {
        this.splitMethod = splitMethod;
    }

    /**
     * @return 商户自定义分账信息
     */
    public String getMerSplitMsg() {
        return merSplitMsg;
    }

    /**
     * Free-form split text stored unchanged; nothing here requires splitType or splitMethod to be
     * set alongside it.
     */
    public void setMerSplitMsg(String merSplitMsg) {
        this.merSplitMsg = merSplitMsg;
    }

    /**
     *
     * @return 银行卡机构
     */
    public String getBankInstNo() {
        return bankInstNo;
    }

    /**
     * 银行卡机构编号
     *
     * @param bankInstNo
     */
    public void setBankInstNo(String bankInstNo) {
        // The institution code is held as text, so leading zeros in it are kept as passed.
        this.bankInstNo = bankInstNo;
    }

    /**
     *
     * @return 商家页面返回地址
     */
    public String getMerPageUrl() {
        return merPageUrl;
    }

    /**
     * 商家页面返回地址
     *
     * @param merPageUrl
     */
    public void setMerPageUrl(String merPageUrl) {
        this.merPageUrl = merPageUrl;
    }

    /**
     * Returns the commodity text last stored, or null if setCommodityMsg was never called.
     */
    public String getCommodityMsg() {
        return commodityMsg;
    }

    /**
     * A second call replaces the earlier commodity text rather than appending to it.
     */
    public void setCommodityMsg(String commodityMsg) {
        this.commodityMsg = commodityMsg;
    }

    /**
     * Returns the merchant reserved text as stored, null by default.
     */
    public String getMerResv() {
        return merResv;
    }

    /**
     * Any string, including an empty one, replaces the previous reserved value.
     */
    public void setMerResv(String merResv) {
        this.merResv = merResv;
    }

    /**
     * Returns the transaction reserved text as stored, null by default.
     */
    public String getTranReserved() {
        return tranReserved;
    }

    /**
     * Stored without validation; this field is independent of merResv and neither one overwrites
     * the other.
     */
    public void setTranReserved(String tranReserved) {
        this.tranReserved = tranReserved;
    }

    /**
     *
     * @return 银行卡传输数据
     */
    public String getCardTranData() {
        return cardTranData;
    }

    /**
     * 银行卡传输数据
     *
     * @param cardTranData
     */
    public void setCardTranData(String cardTranData) {
        // Card data is held as one opaque string; this class neither splits it nor converts it.
        this.cardTranData = cardTranData;
    }

    /**
     *
     * @return 交易超时时间
     */
    public String getPayTimeOut() {
        return payTimeOut;
    }

    /**
     * 交易超时时间
     *
     * @param payTimeout
     */
    public void setPayTimeOut(String payTimeout) {
        // Stores the timeout text with no unit or range check.
        this.payTimeOut = payTimeout;
    }

    /**
     *
     * @return 时间戳
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * 时间戳
     *
     * @param timeStamp
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Stores the risk parameter text verbatim; any structure inside it is left to the caller and
     * is not parsed here.
     */
    public void setRiskData(String riskData) {
        this.riskData = riskData;
    }

    /**
     * Returns the risk text exactly as last set, or null.
     */
    public String getRiskData() {
        return riskData;
    }

    /**
     * 数字签名
     *
     * @param signature
     */
    public void setSignature(String signature) {
        // The signature is only stored. Nothing in this class computes or refreshes it, so
        // changing another field afterwards leaves this value as it was.
        this.signature = signature;
    }

    /**
     *
     * @return 数字签名
     */
    public String getSignature() {
        // Returns the stored signature, or null if none was set.
        return signature;
    }

}
