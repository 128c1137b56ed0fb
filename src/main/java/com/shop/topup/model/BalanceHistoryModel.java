/*
 * Record of one change to a user's balance, mapped field by field to a database entry through its
 * getters and setters. Entries are read back as lists under BalanceHistory/<uid>. In each entry,
 * type tells how the balance moved and amount holds its size.
 */
package com.shop.topup.model;

import java.util.Date;

public class BalanceHistoryModel {

    private String pushid;
    private String userid;
    private String useremail;
    /**
     * Values seen include "Admin added" and "Admin subtracted".
     */
    private String type;
    /**
     * A text stamp kept beside date; month is text too, and neither is derived from date in this
     * class.
     */
    private String datestemp;
    private String month;
    private String paymenttype;
    private String operatorname;
    private String transectionid;
    private String status;
    /**
     * Kept positive even for a subtraction, with type giving the sign: taking off 100 is stored as
     * 100 with "Admin subtracted".
     */
    private double amount;
    private Date date;

    /**
     * Firebase needs this public no-argument constructor to build an instance before filling it
     * through the setters.
     */
    public BalanceHistoryModel() {
    }

    /**
     * Arguments follow the field order above, with amount and date last; swapping two of the many
     * string arguments would still compile but store the values under the wrong keys.
     */
    public BalanceHistoryModel(String pushid, String userid, String useremail, String type, String datestemp, String month, String paymenttype, String operatorname, String transectionid, String status, double amount, Date date) {
        this.pushid = pushid;
        this.userid = userid;
        this.useremail = useremail;
        this.type = type;
        this.datestemp = datestemp;
        this.month = month;
        this.paymenttype = paymenttype;
        this.operatorname = operatorname;
        this.transectionid = transectionid;
        this.status = status;
        this.amount = amount;
        this.date = date;
    }

    public String getPushid() {
        return pushid;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUseremail() {
        return useremail;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDatestemp() {
        return datestemp;
    }

    public void setDatestemp(String datestemp) {
        this.datestemp = datestemp;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    public String getTransectionid() {
        return transectionid;
    }

    public void setTransectionid(String transectionid) {
        this.transectionid = transectionid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
