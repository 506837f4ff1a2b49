// Stand-in for a BeeCloud bill as the stand-in billing service recorded it.
package cn.beecloud.entity;

import java.util.Map;

public class BCBillOrder {
    private final String id;
    private final String billNum;
    private final Integer totalFee;
    private final String channel;
    private final Boolean payResult;
    private final Long createdTime;
    private final Map<String, String> optional;

    public BCBillOrder(String id, String billNum, Integer totalFee, String channel, Boolean payResult,
                       Long createdTime, Map<String, String> optional) {
        this.id = id;
        this.billNum = billNum;
        this.totalFee = totalFee;
        this.channel = channel;
        this.payResult = payResult;
        this.createdTime = createdTime;
        this.optional = optional;
    }

    public String getId() {
        return id;
    }

    public String getBillNum() {
        return billNum;
    }

    /** In fen. */
    public Integer getTotalFee() {
        return totalFee;
    }

    public String getChannel() {
        return channel;
    }

    /** No sub-channel in the stand-in. */
    public String getSubChannel() {
        return null;
    }

    public Boolean getPayResult() {
        return payResult;
    }

    /** No channel trade number: nothing is paid through a channel. */
    public String getTradeNum() {
        return null;
    }

    /**
     * Always false, so no bill here is ever revoked or refunded; a BeeCloud bill reports the state
     * its server holds.
     */
    public Boolean getRevertResult() {
        return false;
    }

    public Boolean getRefundResult() {
        return false;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public Map<String, String> getOptional() {
        return optional;
    }

    public String getMessageDetail() {
        return "stand-in billing service";
    }
}
