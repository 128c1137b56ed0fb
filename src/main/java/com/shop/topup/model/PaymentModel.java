/*
 * One payment request as stored under Payment_Request, mapped to the database through its bean
 * properties. The request screens filter these by userid, and compareTo sorts them by date. Its
 * status starts as "pending" and becomes "completed" or "cancel" when an admin acts on the
 * request.
 */
package com.shop.topup.model;

import java.util.Date;

public class PaymentModel implements Comparable<PaymentModel> {

    /**
     * Matched with String.equals against a uid by the request lists, so it must equal the account
     * id exactly.
     */
    private String userid;
    private String useremail;
    private String transectionid;
    private double amount;
    private String paymenttype;
    private String status;
    /**
     * Equals the request's own key under Payment_Request, since each request is stored under its
     * pushid.
     */
    private String pushid;
    /**
     * Needed by compareTo, so every request sorted with others must carry a date.
     */
    private Date date;
    private String operatorname;
    private String requesttype;
    private String transecnumber;
    private String acid;
    private String branchname;
    private String fullname;

    /**
     * Public no-argument constructor, which Firebase needs to map a stored request into this
     * class.
     */
    public PaymentModel() {
    }

    /**
     * Arguments run userid, email, transaction id, amount, payment type, status, pushid, date,
     * operator and request type, then four more strings. A pending Bkash request of 300 is built
     * this way with the last four left empty.
     */
    public PaymentModel(String userid, String useremail, String transectionid, double amount, String paymenttype, String status, String pushid, Date date, String operatorname, String requesttype, String transecnumber, String acid, String branchname, String fullname) {
        this.userid = userid;
        this.useremail = useremail;
        this.transectionid = transectionid;
        this.amount = amount;
        this.paymenttype = paymenttype;
        this.status = status;
        this.pushid = pushid;
        this.date = date;
        this.operatorname = operatorname;
        this.requesttype = requesttype;
        this.transecnumber = transecnumber;
        this.acid = acid;
        this.branchname = branchname;
        this.fullname = fullname;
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

    public String getTransectionid() {
        return transectionid;
    }

    public void setTransectionid(String transectionid) {
        this.transectionid = transectionid;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPushid() {
        return pushid;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    public String getRequesttype() {
        return requesttype;
    }

    public void setRequesttype(String requesttype) {
        this.requesttype = requesttype;
    }

    public String getTransecnumber() {
        return transecnumber;
    }

    public void setTransecnumber(String transecnumber) {
        this.transecnumber = transecnumber;
    }

    public String getAcid() {
        return acid;
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public String getBranchname() {
        return branchname;
    }

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    /** Orders requests by their date, the oldest first. */
    @Override
    public int compareTo(PaymentModel other) {
        return date.compareTo(other.date);
    }
}
